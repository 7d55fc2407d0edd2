/*
 * Tests the home page of MainActivity against a LocalServer: it waits for the home data, follows a
 * playlist through the engine and reads every text of the home list. It then clicks three link
 * buttons and checks which page replaces home. allTexts and click both scroll the RecyclerView
 * back to its top before working down it half a screen at a time, drawing frames between scrolls
 * so rows are laid out. button finds a text view by its exact text and returns the nearest
 * ancestor with a click listener.
 */
package uk.co.quarator.music.ui.home;

import static org.junit.Assert.assertTrue;
import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.visibleTexts;
import static uk.co.quarator.music.ui.navigation.NavigationFragmentTest.frames;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.music.ui.clips.ClipsFragment;
import uk.co.quarator.music.ui.playlists.PlaylistsFragment;
import uk.co.quarator.music.ui.tracks.TracksFragment;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsItsSectionsAndItsLinksNavigate() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        HomeFragment home = (HomeFragment) root(main);
        // The sections are checked only after the home request helper has data.
        runUntil(home.homeRequestHelper::hasData);
        // A playlist followed elsewhere in the app shows up in the followed section.
        Engine.getInstance().getPlaylistsController().addToFavorites("pl_pop");
        runUntil(() -> home.followedPlaylistsSectionAdapter.getContentCount() > 0);

        String texts = allTexts(main, home.getRecyclerView());
        // Each string is a run of adjacent texts, so it checks both the texts and their order
        // within one section.
        for (String shown : new String[]{"[Latest audio and video][10 minutes][DJ Kite mix]", "[Recently played]", "[Quiet Roads][Mira Vale]",
                "[Heard a track on the radio? Find it here.]", "[Playlists you follow][Play playlist][Pop Hits]"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        click(main, "See all followed playlists");
        assertTrue(root(main) instanceof PlaylistsFragment);
        // After going back, frames let home come back before its list is scrolled again.
        main.onBackPressed();
        frames(main, 10);
        click(main, "Find a track");
        assertTrue(root(main) instanceof TracksFragment);
        main.onBackPressed();
        frames(main, 10);
        click(main, "See all audio and video");
        assertTrue(root(main) instanceof ClipsFragment);
    }

    static Fragment root(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts shown while the list scrolls from its top, half a screen at a time, past its end. */
    static String allTexts(MainActivity main, RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = -20; i < 20; i++) {
            texts.append(i < 0 ? "" : visibleTexts(list));
            list.scrollBy(0, i < 0 ? -list.getHeight() : list.getHeight() / 2);
            frames(main, 1);
        }
        return texts.toString();
    }

    /** Scrolls Home's list from its top to the button that says the text and clicks it, then lets the app move on. */
    static void click(MainActivity main, String text) {
        RecyclerView list = ((HomeFragment) root(main)).getRecyclerView();
        for (int i = -20; i < 20 && (i < 0 || button(list, text) == null); i++) {
            list.scrollBy(0, i < 0 ? -list.getHeight() : list.getHeight() / 2);
            frames(main, 1);
        }
        button(list, text).performClick();
        frames(main, 10);
    }

    /** The clickable view that holds a button's text. */
    static View button(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
