/*
 * Binds the header row of the favourites list. The constructor inflates the header layout, keeps
 * the play callback and looks up the viewing text, play-all button and last-updated view once.
 * setHeaderInfo then fills them from a HeaderInfo value object that carries the filter name, item
 * count, first clip and update time.
 */
package uk.co.quarator.music.ui.clips;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.components.LastUpdatedView;
import uk.co.quarator.music.ui.components.playbutton.ClipsAudioPlayAllButton;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.pulp.model.PulpClip;

public class ClipsRecyclerViewHolderFavoritesHeaderCell extends RecyclerView.ViewHolder {
    private PlayCallback playCallback;
    private ClipsAudioPlayAllButton clipsAudioPlayAllButton;
    private TextView viewingText;
    private LastUpdatedView lastUpdatedText;

    public ClipsRecyclerViewHolderFavoritesHeaderCell(ViewGroup parent, PlayCallback playCallback) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_favorites_header, parent, false));

        this.playCallback = playCallback;

        clipsAudioPlayAllButton = (ClipsAudioPlayAllButton) itemView.findViewById(R.id.clips_audio_plat_all_button);
        viewingText = (TextView) itemView.findViewById(R.id.viewing_text);
        lastUpdatedText = (LastUpdatedView) itemView.findViewById(R.id.last_updated_text);
    }

    /**
     * A null argument leaves every view as it was, so a recycled holder keeps the previous
     * header's content.
     */
    public void setHeaderInfo(HeaderInfo headerInfo) {
        if (headerInfo != null) {
            // Exactly one item picks the singular string, which takes only the filter name. Any
            // other count, including zero, uses the plural string with both name and count, for
            // example "Rock" and 3.
            if (headerInfo.itemCount == 1) {
                viewingText.setText(String.format(itemView.getContext().getResources().getString(R.string.viewing_text_single_item), headerInfo.filterName));
            } else {
                viewingText.setText(String.format(itemView.getContext().getResources().getString(R.string.viewing_text), headerInfo.filterName, headerInfo.itemCount));
            }
            // Copies the formatted text so screen readers announce the same sentence that is
            // shown.
            viewingText.setContentDescription(viewingText.getText());

            // The stored callback is handed to the button on every bind, along with the first
            // clip, the analytics name and the display flag.
            clipsAudioPlayAllButton.setPlayCallback(playCallback);
            clipsAudioPlayAllButton.setFirstClip(headerInfo.firstClip, headerInfo.filterAnalyticsName, headerInfo.displayPlayAllButton);

            lastUpdatedText.setLastUpdatedTime(headerInfo.lastUpdatedTime);
        }
    }

    public static class HeaderInfo {
        protected long lastUpdatedTime;
        protected boolean displayPlayAllButton;
        protected String filterName;
        protected int itemCount;
        protected PulpClip firstClip;
        protected String filterAnalyticsName;

        public HeaderInfo(long lastUpdatedTime, boolean displayPlayAllButton, String filterName, int itemCount, PulpClip firstClip, String filterAnalyticsName) {
            this.lastUpdatedTime = lastUpdatedTime;
            this.displayPlayAllButton = displayPlayAllButton;
            this.filterName = filterName;
            this.itemCount = itemCount;
            this.firstClip = firstClip;
            this.filterAnalyticsName = filterAnalyticsName;
        }


        /**
         * Lets a caller change the count after construction; the new count only appears on the
         * next setHeaderInfo call.
         */
        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }
    }
}
