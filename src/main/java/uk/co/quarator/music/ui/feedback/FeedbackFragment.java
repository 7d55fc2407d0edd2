/*
 * Inflates the feedback page and wires its three buttons. Each click reads the remote config's
 * feedback block afresh, so a config that changes after the page opens is still used. Facebook
 * falls back to the web address only when no app resolves the id link; Twitter has no fallback.
 * offsetContentBottom adds to the content's existing bottom padding, so repeated calls accumulate.
 */
package uk.co.quarator.music.ui.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.config.RemoteConfigFeedback;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.components.CustomToolbar;

/**
 * Asks for feedback; its button starts the mail that FeedbackHelper builds from the remote
 * config's feedback block, and its rows open the config's Facebook and Twitter links.
 */
public class FeedbackFragment extends BaseFragment {

    private View content;

    private View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // FeedbackHelper is built anew for each click with the activity and the current
            // feedback block.
            new FeedbackHelper(getActivity(), Engine.getInstance().getConfigManager().getRemoteConfig().getEmailFeedback()).sendEmail();
        }
    };

    private View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Facebook app's link first, else its web address.
            RemoteConfigFeedback feedback = Engine.getInstance().getConfigManager().getRemoteConfig().getEmailFeedback();
            // openLink returns false only when no app resolves the link, and only that case tries
            // the web address.
            if (!openLink(feedback.getFacebookId())) {
                openLink(feedback.getFacebook());
            }
        }
    };

    private View.OnClickListener twitterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result is ignored, so a Twitter link that no app handles does nothing.
            openLink(Engine.getInstance().getConfigManager().getRemoteConfig().getEmailFeedback().getTwitterId());
        }
    };

    /**
     * As with the mail, nothing is shown when no app takes the link.
     */
    private boolean openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity returns null when no installed activity handles the intent; checking
        // first keeps startActivity from throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            return false;
        }
        startActivity(intent);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // content is kept for offsetContentBottom, which relies on this view having been created.
        content = view.findViewById(R.id.feedback_content);
        view.findViewById(R.id.feedback_button).setOnClickListener(feedbackListener);
        view.findViewById(R.id.feedback_facebook).setOnClickListener(facebookListener);
        view.findViewById(R.id.feedback_twitter).setOnClickListener(twitterListener);
        return view;
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(R.string.feedback_title);
    }

    @Override
    public void offsetContentBottom(int offset) {
        // The offset adds to the current bottom padding, so two calls of 50 leave 100 extra
        // pixels, not 50.
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom() + offset);
    }
}
