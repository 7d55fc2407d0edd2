package uk.co.quarator.music.engine;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a list that is fetched a page at a time; subclasses keep where the next page starts.
 */
public abstract class PageableList<T> {

    private boolean hasMore;
    private final List<T> data = new ArrayList<>();

    @NonNull
    public List<T> getData() {
        return data;
    }

    public int size() {
        return data.size();
    }

    public void setHasMore(final boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * hasMore is left unchanged by a reset, as in PagingMap.
     */
    public void reset() {
        data.clear();
    }
}
