/*
 * An immutable page of results that uses a page size and a next page number instead of the offsets
 * used by MusicList.
 */
package uk.co.quarator.musicservice.model;

import java.util.List;

public class MusicPagingList<T> extends MusicObject {
    private final boolean hasMore;
    private final int pageSize;
    private final int nextPage;
    private final List<T> objects;

    public MusicPagingList(boolean hasMore, int pageSize, int nextPage, List<T> list) {
        this.hasMore = hasMore;
        this.pageSize = pageSize;
        this.nextPage = nextPage;
        // The list is stored by reference and no value is checked, so a zero or negative page is
        // kept as given.
        this.objects = list;
    }

    public boolean hasMore() {
    	return hasMore;
    }
    
    public int getPageSize() {
    	return pageSize;
    }
    
    public int getNextPage() {
    	return nextPage;
    }

    public List<T> getObjects() { 
        return objects;
    }
}
