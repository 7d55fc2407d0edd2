/*
 * On a tap, records a sign-in click event whose screen_name is "screen-" plus the pager's current
 * index, for example "screen-0" on the first page. It then starts sign-in through the auth
 * controller, with SignInActivity as the target.
 */
package uk.co.quarator.music.ui.coldstart.splash;

import android.view.View;

import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.SignInActivity;

/*package*/ class SignInClickListener implements View.OnClickListener {

    final SplashScreenFragment fragment;

    SignInClickListener(SplashScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> context = new HashMap<>();
        context.put("screen_name", "screen-" + Integer.toString(fragment.viewPager.getCurrentItem()));
        Engine.getInstance().getAnalyticsManager().clickActionEvent("sign-in", context);
        Engine.getInstance().getAuthController().signIn(SignInActivity.class);
    }
}
