package uk.co.quarator.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.quarator.music.player.radio.service.PlayerService;
import uk.co.quarator.music.ui.LaunchActivity;
import uk.co.quarator.music.ui.start.StartHomeFragment;
import uk.co.quarator.stubs.LocalServer;

/**
 * The program's start, in its host Robolectric: the local server on the port that R.string.config_url
 * names, then the manifest's application (MusicApplication) and launcher (LaunchActivity). It runs the
 * main looper until the first screen has loaded and prints the texts that screen shows.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static final int PORT = 8089;

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start(PORT);
        try {
            LaunchActivity activity = launch().get();
            runUntil(() -> !(screen(activity) instanceof StartHomeFragment) || screen(activity).getView().findViewById(R.id.error_view).isShown());
            System.out.println(screen(activity).getClass().getSimpleName() + ": " + visibleTexts(activity.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the launcher activity. The host first gives the device the id that a real device has, and
     * stands in for the system's binding of the app's player service, which Robolectric leaves unbound.
     */
    public static ActivityController<LaunchActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), player.onBind(null));
        return Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    public static Fragment screen(LaunchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper, while the app's requests go to the server, until done or ten seconds. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
