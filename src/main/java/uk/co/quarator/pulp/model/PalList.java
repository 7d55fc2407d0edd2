package uk.co.quarator.pulp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of PAL favourites. The page and page size that the response holds are replaced by the
 * requested ones, see PulpConcreteApi.
 */
public class PalList<T> extends PulpObject {
    private List<T> data;
    private int total;
    private int page;
    @SerializedName("page_size")
    private int pageSize;

    public List<T> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setRequestedPage(int page) {
        this.page = page;
    }

    public void setRequestedLimit(int limit) {
        this.pageSize = limit;
    }
}
