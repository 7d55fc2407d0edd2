package uk.co.quarator.music.ui.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.ui.BaseFragment;
import uk.co.quarator.music.ui.components.CustomToolbar;

/**
 * Asks for feedback; its button starts the mail that FeedbackHelper builds from the remote
 * config's feedback block.
 */
public class FeedbackFragment extends BaseFragment {

    private View content;

    private View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new FeedbackHelper(getActivity(), Engine.getInstance().getConfigManager().getRemoteConfig().getEmailFeedback()).sendEmail();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        content = view.findViewById(R.id.feedback_content);
        view.findViewById(R.id.feedback_button).setOnClickListener(feedbackListener);
        return view;
    }

    @Override
    public void configureToolbar(CustomToolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(R.string.feedback_title);
    }

    @Override
    public void offsetContentBottom(int offset) {
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom() + offset);
    }
}
