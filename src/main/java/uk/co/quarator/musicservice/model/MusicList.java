/*
 * An immutable page of results whose continuation is described by per-kind offsets in
 * MusicNextOffsets.
 */
package uk.co.quarator.musicservice.model;

import java.util.List;

/** List with nextOffset */
public class MusicList<T> extends MusicObject {
    private final boolean hasMore;
    private final MusicNextOffsets nextOffsets;
    private final List<T> objects;

    public MusicList(boolean hasMore, MusicNextOffsets nextOffsets, List<T> objects) {
        this.hasMore = hasMore;
        this.nextOffsets = nextOffsets;
        // The list reference is stored as passed, so later changes by the caller show through
        // getObjects.
        this.objects = objects;
    }

    public boolean hasMore() {
    	return hasMore;
    }
    
    public MusicNextOffsets getNextOffset() {
    	return nextOffsets;
    }
    
    public List<T> getObjects() { 
        return objects;
    }
}
