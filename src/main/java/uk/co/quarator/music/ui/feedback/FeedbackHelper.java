/*
 * Builds a feedback email intent from remote config: recipient, subject and a body template in
 * which "{info}" is replaced by a summary of the app version, device name and Android version.
 * getInfo gathers those three values and substitutes a "none" string resource for any that are
 * missing or empty. getDeviceName derives a display name from the build manufacturer and model.
 * The chooser is started only when some activity can handle the mailto intent; otherwise sendEmail
 * does nothing.
 */
package uk.co.quarator.music.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.config.RemoteConfigFeedback;

public class FeedbackHelper {

    private final Activity activity;
    private final RemoteConfigFeedback feedbackConfig;

    public FeedbackHelper(Activity activity, RemoteConfigFeedback feedbackConfig) {
        this.activity = activity;
        this.feedbackConfig = feedbackConfig;
    }

    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        intent.setData(Uri.fromParts("mailto", feedbackConfig.getTo(), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, feedbackConfig.getSubject());

        String versionCheck = getInfo();
        // String.replace substitutes every occurrence of "{info}"; a body without the placeholder
        // is sent unchanged.
        String emailTemplate = feedbackConfig.getBody().replace("{info}", versionCheck);
        intent.putExtra(Intent.EXTRA_TEXT, emailTemplate);

        // Without a resolving app startActivity would throw, so the check turns that case into a
        // silent no-op.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_title)));
        }
    }

    private String getInfo() {
        String deviceName = getDeviceName();
        String deviceInfo = Build.VERSION.RELEASE;
        String deviceVersion = null;

        // A lookup failure is swallowed, leaving the version null so it falls back to the
        // not-applicable text below.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            deviceVersion = pInfo.versionName;
        } catch (Exception e) {
        }

        String notApplicable = activity.getString(R.string.feedback_none);
        String device = (deviceName == null || deviceName.isEmpty() ? notApplicable : deviceName);
        String androidVersion = (deviceInfo == null || deviceInfo.isEmpty() ? notApplicable : deviceInfo);
        String version = (deviceVersion == null || deviceVersion.isEmpty() ? notApplicable :  deviceVersion);

        // The feedback_body resource receives its format arguments in the order version, device,
        // Android version.
        return activity.getString(R.string.feedback_body, version, device, androidVersion);
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive and avoids repeating the maker when the model already starts
        // with it: manufacturer "Foo" with model "Foo Z1" gives "Foo Z1", while "foo" with "Z1"
        // gives "Foo Z1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Only the first character is uppercased; null or empty input yields "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }
}
