/*
 * Checks the engine's two paged list types through their public calls. PagingList counts pages of
 * a fixed size, and RecommendationsList tracks the offsets a server returns. Each test feeds data
 * through addData in the order a loader would. It then checks the collected data, the next request
 * the list asks for, and what reset clears.
 */
package uk.co.quarator.music.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;

import uk.co.quarator.musicservice.model.MusicNextOffsets;

public class PageableListTest {

    @Test
    public void pagesAppendUntilInvalidatedThenReloadFromPageOne() {
        // Page size is 2, and an empty list asks for page 1 first.
        PagingList<String> list = new PagingList<>(2);
        assertEquals(1, list.nextPage());

        // Handing the list its own nextPage and nextPageSize back acts as a loader answering the
        // request it was given. True marks that more data follows.
        list.addData(Arrays.asList("a", "b"), true, list.nextPage(), list.nextPageSize());
        list.addData(Arrays.asList("c", "d"), true, list.nextPage(), list.nextPageSize());
        assertEquals(Arrays.asList("a", "b", "c", "d"), list.getData());
        // Two pages of two items are loaded, so the next request is page 3.
        assertEquals(3, list.nextPage());
        assertEquals(2, list.nextPageSize());

        // Removing an item shifts the pages: the next load asks for everything again from page 1.
        list.remove("b");
        assertEquals(1, list.nextPage());
        // A size of 6 is larger than the four items loaded before, so the single reload request
        // covers them all.
        assertEquals(6, list.nextPageSize());
        // Answering page 1 with false replaces the contents instead of appending, and marks the
        // end of the data.
        list.addData(Arrays.asList("a", "c", "d", "e"), false, 1, 6);
        assertEquals(Arrays.asList("a", "c", "d", "e"), list.getData());
        assertFalse(list.hasMore());
        assertEquals(4, list.nextPage());

        list.reset();
        assertEquals(0, list.size());
        assertEquals(1, list.nextPage());
    }

    @Test
    public void recommendationsAppendAfterTheFirstOffsetsAndReplaceOnThem() {
        RecommendationsList<String> list = new RecommendationsList<>();
        MusicNextOffsets start = new MusicNextOffsets();
        // Gson builds offsets whose track offset is 2, while start keeps the default offsets.
        MusicNextOffsets next = new Gson().fromJson("{\"nextTrackOffset\":2}", MusicNextOffsets.class);

        // Data for the starting offsets begins the list, and the data for later offsets on the
        // next line is appended to it.
        list.addData(Arrays.asList("a", "b"), true, start, next);
        list.addData(Arrays.asList("c"), false, next, next);
        assertEquals(Arrays.asList("a", "b", "c"), list.getData());
        assertFalse(list.hasMore());

        // The starting offsets again replace everything loaded, and true brings hasMore back.
        list.addData(Arrays.asList("x"), true, start, next);
        assertEquals(Arrays.asList("x"), list.getData());
        assertTrue(list.hasMore());

        list.reset();
        // Reset returns the next offsets to a track offset of zero.
        assertEquals(0, list.getNextOffsets().getNextTrackOffset());
        assertTrue(list.getData().isEmpty());
    }
}
