package uk.co.quarator.music.ui.settings;

import static uk.co.quarator.music.Start.runUntil;
import static uk.co.quarator.music.Start.visibleTexts;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uk.co.quarator.music.R;
import uk.co.quarator.music.Start;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.MainActivity;
import uk.co.quarator.music.ui.MainActivityTest;
import uk.co.quarator.stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsExploreTest {
    private LocalServer server;

    @After
    public void stopServer() { server.stop(); }

    static String http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        c.setRequestMethod(method);
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("Authorization", "Bearer " + Engine.getInstance().getCommsContext().getBbcIdOAuthToken());
        if (body != null) { c.setDoOutput(true); try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes("UTF-8")); } }
        int code = c.getResponseCode();
        String text = code < 400 ? new String(c.getInputStream().readAllBytes(), "UTF-8") : "";
        return code + " " + text;
    }

    static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    @Test
    public void explore() throws Exception {
        server = LocalServer.start(Start.PORT);
        MainActivity main = MainActivityTest.openMain().get();
        // link spotify
        String page = http("GET", "/partner/spotify/auth?redirect_uri=x://y", null);
        Matcher m = Pattern.compile("code=([0-9a-f-]+)").matcher(page);
        m.find();
        System.out.println("EXPORT " + http("POST", "/pulp/export?over16=true", "[{\"vendor\":\"spotify\",\"authorization_code\":\"" + m.group(1) + "\"}]"));
        System.out.println("PARTNERS " + http("GET", "/pulp/preferences/export", null));

        SettingsFragmentContainer container = SettingsFragmentTest.openSettings(main);
        RecyclerView list = (RecyclerView) container.getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(6);
        runUntil(() -> false);
        System.out.println("SETTINGS " + visibleTexts(container.getView()) + " parties=" + Engine.getInstance().getExportController().get3rdParties());

        // stations
        SettingsFragmentTest.row(container, SettingsAdapter.Cell.MY_STATIONS).performClick();
        runUntil(() -> text(container.getView(), "Rock") != null);
        System.out.println("STATIONS " + visibleTexts(container.getView()));
        up(text(container.getView(), "Rock"), R.id.recyclerview_card_station_visible).performClick();
        runUntil(() -> false);
        System.out.println("FOLLOWS " + http("GET", "/pulp/follows/radio/services", null));
        up(text(container.getView(), "Pop"), R.id.recyclerview_card_station_visible).performClick();
        runUntil(() -> false);
        System.out.println("FOLLOWS2 " + http("GET", "/pulp/follows/radio/services", null));
        System.out.println("STATIONS2 " + visibleTexts(container.getView()));
        container.consumeBack();
        runUntil(() -> SettingsFragmentTest.page(container) instanceof SettingsFragment);

        // genres
        SettingsFragmentTest.row(container, SettingsAdapter.Cell.MY_GENRES).performClick();
        runUntil(() -> text(container.getView(), "Jazz") != null);
        System.out.println("GENRES " + visibleTexts(container.getView()));
        up(text(container.getView(), "Jazz"), R.id.mainLayout).performClick();
        runUntil(() -> false);
        System.out.println("GFOLLOWS " + http("GET", "/pulp/follows/radio/genres", null));
        container.consumeBack();
        runUntil(() -> SettingsFragmentTest.page(container) instanceof SettingsFragment);

        // linked
        SettingsFragmentTest.row(container, SettingsAdapter.Cell.EXPORT_SETTINGS).performClick();
        runUntil(() -> SettingsFragmentTest.page(container) instanceof SettingsFragmentLinkedServices);
        System.out.println("LINKED " + visibleTexts(container.getView()));
        container.getView().findViewById(R.id.container_spotify).performClick();
        runUntil(() -> false);
        System.out.println("DETAILS " + visibleTexts(container.getView()));
        container.getView().findViewById(R.id.unlink_button).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> false);
        System.out.println("PARTNERS2 " + http("GET", "/pulp/preferences/export", null));
        System.out.println("AFTER " + visibleTexts(container.getView()));
    }
}
