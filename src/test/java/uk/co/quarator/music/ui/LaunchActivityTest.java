package uk.co.quarator.music.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

  @Test
  public void startScreenShowsItsErrorWithoutServer() throws Exception {
    android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "robolectric");
    LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    StringBuilder sb = new StringBuilder();
    texts(activity.getWindow().getDecorView(), sb);
    System.out.println("SCREEN: " + sb + " fragment=" + activity.getSupportFragmentManager().findFragmentById(uk.co.quarator.music.R.id.container));
  }

  static void texts(View v, StringBuilder sb) {
    if (!v.isShown()) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
  }
}
