/*
 * Holds one clip row and can be bound from either a MusicClip or a PulpClip. Both setClip
 * overloads fill the title, a formatted duration-and-type line, a 16:9 image and a content
 * description, then attach the shared click listener. Only the PulpClip overload sets up the
 * AddShareExpanded panel, using AddRemoveListener for favourite state, removal and sharing. The
 * constructor chooses between that panel and a single share button, and a row click reports the
 * bound clip or clips to ClipsSelected.
 */
package uk.co.quarator.music.ui.clips;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.quarator.music.R;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.pulp.model.PulpClip;

public class ClipsRecyclerViewHolderClipsCell extends RecyclerView.ViewHolder {

    /**
     * One overload per clip model, matching the two setClip overloads.
     */
    public interface ClipsSelected {
        void selected(MusicClip musicClip);
        void selected(PulpClip pulpClip);
    }

    private Context context;
    private ImageView imageView;
    private TextView titleText;
    private TextView durationAndTypeText;
    private View mainContentView;
    private AddShareExpanded addShareExpanded;

    final ClipsSelected clipsSelected;
    final AddRemoveListener addRemoveListener;

    /**
     * Each setClip sets only its own field and neither clears the other, so itemSelected reports
     * every clip this holder has been given, at most one of each type.
     */
    MusicClip musicClip;
    PulpClip pulpClip;

    public ClipsRecyclerViewHolderClipsCell(ViewGroup parent, boolean showAddShareExpanded, AddRemoveListener addRemoveListener, ClipsSelected clipsSelected) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(2130903069, parent, false));
        this.addRemoveListener = addRemoveListener;
        this.clipsSelected = clipsSelected;
        context = parent.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.clipImage);
        titleText = (TextView) itemView.findViewById(R.id.titleText);
        durationAndTypeText = (TextView) itemView.findViewById(R.id.timeText);
        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.addShareExpanded);

        // Exactly one of the expanded add/share panel and the standalone share button is visible;
        // the favourites adapter passes true.
        if (!showAddShareExpanded) {
            addShareExpanded.setVisibility(View.GONE);
            itemView.findViewById(R.id.buttonShare).setVisibility(View.VISIBLE);
        } else {
            addShareExpanded.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.buttonShare).setVisibility(View.GONE);

        }
        mainContentView = (View) itemView.findViewById(R.id.CellLinearLayout);

    }

    public void setClip(MusicClip clip) {

        musicClip = clip;

        // Defaults ensure that a duration string which fails to parse leaves an empty duration in
        // the text instead of aborting the bind.
        long versionDuration = 0;
        String formattedVersionDuration = "";
        try {
            versionDuration = TimeUtils.durationStringToMillis(clip.getVersion().getDuration());
            formattedVersionDuration = TimeUtils.toDescriptiveDuration(context, versionDuration, false, true, false, true, TimeUtils.Time.DAY);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        titleText.setText(clip.getTitle());

        // The format string receives the formatted duration first and the clip type second.
        String formattedDurationAndType = String.format(context.getResources().getString(2131099704), formattedVersionDuration, clip.getType());
        durationAndTypeText.setText(formattedDurationAndType);

        ImageUtils.download(clip.getImagePid(), ImageUtils.ImageAspectRatio.SIXTEEN_TO_NINE, imageView, context);
        mainContentView.setContentDescription(String.format(context.getString(2131099686), clip.getTitle()));

        mainContentView.setOnClickListener(itemSelected);
    }

    public void setClip(final PulpClip clip) {

        pulpClip = clip;

        titleText.setText(clip.getTitle());

        // The playback duration is multiplied by 1000 and truncated to a long for
        // toDescriptiveDuration; for example, 90.5 becomes 90500.
        long durationLong = (long) (clip.getPlaybackDuration() * 1000d);
        String duration = TimeUtils.toDescriptiveDuration(context, durationLong, false, true, false, true, TimeUtils.Time.DAY);
        String durationAndTypeFormatString = String.format(context.getResources().getString(2131099704), duration, clip.getMediaType()) ;

        durationAndTypeText.setText(durationAndTypeFormatString);

        ImageUtils.download(clip.getImagePid(), ImageUtils.ImageAspectRatio.SIXTEEN_TO_NINE, imageView, context);
        mainContentView.setContentDescription(String.format(context.getString(2131099686), clip.getTitle()));

        // A case-insensitive "audio" picks one content-type string, and any other media type picks
        // the other.
        if(clip.getMediaType().equalsIgnoreCase("audio")){
            addShareExpanded.setContentType(context.getString(2131099672));
        }else{
            addShareExpanded.setContentType(context.getString(2131099673));
        }
        addShareExpanded.setContentTitle(clip.getTitle());
        // The state is rebuilt from the listener on every bind, so a recycled row shows the
        // current favourite, removing and status values for this pid.
        addShareExpanded.setState(AddShareExpanded.stateFromFavoriteStatus(
                addRemoveListener.isAdded(clip.getPid()),
                addRemoveListener.isRemoving(clip.getPid()),
                addRemoveListener.status(clip.getPid())));

        // These listeners capture this bind's clip and are replaced on every bind, so a recycled
        // row acts on the clip it currently shows.
        addShareExpanded.setRemoveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.remove(clip.getPid());
            }
        });

        addShareExpanded.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemoveListener.share(clip.getTitle(), clip.getPid());
            }
        });


        mainContentView.setOnClickListener(itemSelected);

    }


    private View.OnClickListener itemSelected = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two checks are independent, so a holder bound with both types reports both.
            if (musicClip != null) {
                clipsSelected.selected(musicClip);
            }

            if (pulpClip != null) {
                clipsSelected.selected(pulpClip);
            }
        }
    };

}
