/*
 * Tracks the next page to fetch, and its size, for a list loaded page by page. Once a removal or
 * clear marks it invalid, it asks for page 1 with a size that covers everything loaded so far.
 */
package uk.co.quarator.music.engine;

import android.support.annotation.NonNull;

import java.util.List;

public class PagingList<T> extends PageableList<T> {


    private boolean invalid = true;

    private int page;

    private int pageSize;

    private final int defaultPageSize;


    public PagingList(int defaultPageSize) {
        this.pageSize = defaultPageSize;
        this.defaultPageSize = defaultPageSize;
    }

    public void addData(@NonNull List<T> data, boolean hasMore, int nextPage, int nextPageSize) {

        if (invalid() || nextPage == 1) {
            reset();
        }

        //remember the next page info
        this.page = nextPage;
        this.pageSize = nextPageSize;

        getData().addAll(data);
        setHasMore(hasMore);
    }

    @Override
    public void reset() {
        page = 0;
        invalid = false;
        pageSize = defaultPageSize;
        super.reset();
    }

    public boolean invalid() {
        return invalid;
    }

    public void remove(T item) {
        invalid = true;
        getData().remove(item);
    }

    public void invalidateAndClear() {
        invalid = true;
        getData().clear();
    }

    public int nextPage() {
        return invalid ? 1 : (page + (pageSize / defaultPageSize));
    }

    public int nextPageSize() {
        // With default 20, after addData(…, 3, 20): nextPage() is 3 + 20/20 = 4 with size 20. Once
        // invalid, it is page 1 with size 20 * 4 = 80. Integer division means a stored size below
        // the default adds nothing to the page.
        return invalid ? (defaultPageSize * (page + (pageSize / defaultPageSize))) : defaultPageSize;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
