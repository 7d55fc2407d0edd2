/*
 * Set of links to external music services, built from a list of partner entries. The constructors
 * inflate a layout into this view and cache its children. setExternalPartners then reveals one
 * view per recognised partner type and wires it to an ExternalPartnerClickListener carrying that
 * partner's value, or it reveals a not-available view when the list is empty. Dividers are shown
 * only between views that are actually present.
 */
package uk.co.quarator.music.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import uk.co.quarator.music.R;
import uk.co.quarator.musicservice.model.MusicExternalPartner;

public class ListenInFullButton extends FrameLayout {
    private LinearLayout linearLayout;
    private View deezerView;
    private View spotifyView;
    private View youTubeView;
    private View divider1;
    private View divider2;
    private View notAvailableView;

    public ListenInFullButton(Context context) {
        super(context);

        initialise(context);
    }

    public ListenInFullButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise(context);
    }

    public ListenInFullButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialise(context);
    }

    @TargetApi(21)
    public ListenInFullButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialise(context);
    }

    private void initialise(Context context) {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout,
        // so the returned view is this view and the lookups below search its children.
        View contentView = View.inflate(context, R.layout.view_listen_in_full_button, this);

        linearLayout = (LinearLayout) contentView.findViewById(R.id.list);
        deezerView = contentView.findViewById(R.id.deezer);
        spotifyView = contentView.findViewById(R.id.spotify);
        youTubeView = contentView.findViewById(R.id.youtube);
        divider1 = contentView.findViewById(R.id.divider1);
        divider2 = contentView.findViewById(R.id.divider2);
        notAvailableView = contentView.findViewById(R.id.not_available);
    }

    /**
     * Only ever makes views visible, so calling it again with a shorter list leaves the earlier
     * partners showing.
     */
    public void setExternalPartners(List<MusicExternalPartner> externalPartners) {
        if (externalPartners.isEmpty()) {
            notAvailableView.setVisibility(View.VISIBLE);
        } else {
            // The weight sum is the number of entries, not the number of views shown, so entries
            // of unknown or repeated types are counted too.
            linearLayout.setWeightSum(externalPartners.size());

            // The flags record SPOTIFY (added1), YOUTUBE (added2) and DEEZER (added3) as set
            // below, and they feed the divider rules after the loop.
            boolean added1 = false;
            boolean added2 = false;
            boolean added3 = false;

            for (MusicExternalPartner externalPartner : externalPartners) {
                switch (externalPartner.getType()) {
                    case "SPOTIFY":
                        spotifyView.setVisibility(View.VISIBLE);
                        // A repeated type replaces the earlier listener, so the last entry of that
                        // type wins.
                        spotifyView.setOnClickListener(new ExternalPartnerClickListener(this, "SPOTIFY", externalPartner.getValue()));

                        added1 = true;
                        break;

                    case "DEEZER":
                        deezerView.setVisibility(View.VISIBLE);
                        deezerView.setOnClickListener(new ExternalPartnerClickListener(this, "DEEZER", externalPartner.getValue()));

                        added3 = true;
                        break;

                    case "YOUTUBE":
                        youTubeView.setVisibility(View.VISIBLE);
                        youTubeView.setOnClickListener(new ExternalPartnerClickListener(this, "YOUTUBE", externalPartner.getValue()));

                        added2 = true;
                        break;

                    default:
                        break;
                }
            }

            // divider1 appears when DEEZER is present together with SPOTIFY or YOUTUBE, and
            // divider2 when SPOTIFY and YOUTUBE are both present. For example, DEEZER plus YOUTUBE
            // shows divider1 only, while all three show both dividers.
            if (added3 && (added1 || added2)) {
                divider1.setVisibility(View.VISIBLE);
            }

            if (added1 && added2) {
                divider2.setVisibility(View.VISIBLE);
            }
        }
    }

    private String[] deezerLinks(String value) {
        return new String[]{"deezer://www.deezer.com/playlist/" + value, "http://www.deezer.com/playlist/" + value};
    }

    private String[] spotifyLinks(String value) {
        return new String[]{value, value.replaceAll(":", "/").replace("spotify", "http://open.spotify.com")};
    }

    private String[] youtubeLinks(String value) {
        return new String[]{"vnd.youtube://www.youtube.com/playlist?list=" + value, "http://www.youtube.com/playlist?list=" + value};
    }
}
