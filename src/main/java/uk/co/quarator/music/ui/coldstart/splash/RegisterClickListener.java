/*
 * On a tap, logs a register click event whose screen_name is "screen-" plus the pager's current
 * index, for example "screen-2" on the third page. It then starts registration through the auth
 * controller, with SignInActivity as the target.
 */
package uk.co.quarator.music.ui.coldstart.splash;

import android.view.View;

import java.util.HashMap;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.SignInActivity;

/*package*/ class RegisterClickListener implements View.OnClickListener {

    final SplashScreenFragment fragment;

    RegisterClickListener(SplashScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> context = new HashMap<>();
        context.put("screen_name", "screen-" + Integer.toString(fragment.viewPager.getCurrentItem()));
        Engine.getInstance().getAnalyticsManager().clickActionEvent("register", context);
        Engine.getInstance().getAuthController().register(SignInActivity.class);
    }
}
