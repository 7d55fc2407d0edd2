/*
 * Offers to install an external media player. showInstallMediaPlayerDialog shows a confirm dialog
 * whose positive button calls onInstallMediaPlayer. That method opens a VIEW intent on a link
 * built from two string resources. If no activity can handle the link, it shows an error dialog
 * with a single OK button instead.
 */
package uk.co.quarator.music.player.radio;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import uk.co.quarator.music.R;

public final class BBCMediaPlayerInstallHelper {

    public static void showInstallMediaPlayerDialog(final Context context) {

        final DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                onInstallMediaPlayer(context);
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.mps_install_player_title);
        builder.setMessage(R.string.mps_install_player_message);
        builder.setPositiveButton(R.string.mps_install_player_yes, o);
        // A null listener means the negative button only closes the dialog.
        builder.setNegativeButton(R.string.mps_install_player_no, null);
        builder.create().show();
    }

    static void onInstallMediaPlayer(final Context context) {
        try {
            // Store link made of the market base URL followed by the player's package id.
            final Uri uri = Uri.parse(context.getString(R.string.mps_market_url_base)
                    + context.getString(R.string.mps_app_id));
            // startActivity throws ActivityNotFoundException when nothing installed handles this
            // VIEW intent. The catch below shows a message instead of letting the exception
            // escape.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (final ActivityNotFoundException e) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.error_no_browser);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
