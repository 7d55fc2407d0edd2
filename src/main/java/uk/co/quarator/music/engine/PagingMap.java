/*
 * Groups values under keys in a TreeMap, so sections come back in ascending key order. It also
 * holds paging state, a page number and a hasMore flag, that callers set and read; nothing here
 * advances the page.
 */
package uk.co.quarator.music.engine;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PagingMap<K, V> {

    private boolean hasMore;
    private Map<K, List<V>> data = new TreeMap<>();
    private int page = 0;
    private final int defaultPageSize;

    public PagingMap(int defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    /**
     * The list for a key is created on first use, so values added under one key keep their
     * insertion order.
     */
    public void addObject(K key, V value) {
        if (!data.containsKey(key)) {
            data.put(key, new ArrayList<V>());
        }

        data.get(key).add(value);
    }

    @NonNull
    public Map<K, List<V> > getData() {
        return data;
    }

    public int sectionsCount(){
        return data.keySet().size();
    }

    public int dataCount() {
        int count = 0;

        for (K key : data.keySet()) {
            count += data.get(key).size();
        }

        return count;
    }

    public int getPageSize() {
        return defaultPageSize;
    }

    public void setHasMore(final boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * hasMore is left as it was.
     */
    public void reset() {
        data.clear();
        page = 0;
    }

    public void setPage(final int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
