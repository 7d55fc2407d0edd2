/*
 * Shows a blocking screen built from the remote config status that the engine holds: a title, a
 * message and an optional button. The button appears only when the status gives both a button
 * title and a default URI. Tapping it opens a store link chosen by device manufacturer, or the
 * default URI if that store link is missing or cannot be opened.
 */
package uk.co.quarator.music.ui.start;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.config.RemoteConfigStatus;
import uk.co.quarator.music.player.radio.service.switchablemediaplayer.DeviceManufacturer;

public class KilledFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater_, @Nullable ViewGroup container_, @Nullable Bundle savedInstanceState_) {
		final View view = inflater_.inflate(R.layout.splash_screen_killed, container_, false);

		// The status is read once, when the view is built, so later config changes do not update
		// this screen.
		final RemoteConfigStatus status = Engine.getInstance().getConfigManager().getRemoteConfig().getStatus();

		((TextView) view.findViewById(R.id.title)).setText(status.getTitle());
		((TextView) view.findViewById(R.id.body)).setText(status.getMessage());

		// The default URI is launchLink's last resort, so the button is shown only when that URI
		// exists.
		if (status.getButtonTitle() != null && status.getDefaultUri() != null) {
			view.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
			Button button = (Button) view.findViewById(R.id.button);
			button.setText(status.getButtonTitle());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Amazon devices get the Amazon URI and others the Play URI; if that URI is
					// null, launchLink goes straight to the default URI.
					launchLink(DeviceManufacturer.isAmazon() ? status.getAmazonUri() : status.getPlayUri(), status.getDefaultUri());
				}
			});
		}

		return view;
	}

	// Opens the store link if possible, otherwise falls back to the default URI.
	final void launchLink(String uri, String fallbackUri) {
		if (uri != null) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				return;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// This line is reached when the store URI is null or no activity could handle it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
	}
}
