/*
 * A RecyclerView row that shows one played track: its title, artist, time played, artwork, station
 * name, a play button and an add/remove/share control. setPlayedMessage binds a message to the row
 * and stores it in a field, and the three click listeners read that field, so they act on
 * whichever message was bound last. Add and remove set the control to LOADING and pass the record
 * id to the AddRemoveListener, which also supplies the favourite state used during binding.
 * Station names come from the StationsProvider, looked up by the message's service id.
 */
package uk.co.quarator.music.ui.tracks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.providers.StationsProvider;
import uk.co.quarator.music.ui.AddRemoveListener;
import uk.co.quarator.music.ui.components.AddShareExpanded;
import uk.co.quarator.music.ui.components.playbutton.PlayCallback;
import uk.co.quarator.music.ui.components.playbutton.TrackPlayButton;
import uk.co.quarator.music.ui.utils.ImageUtils;
import uk.co.quarator.music.ui.utils.TimeUtils;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.prism.model.PrismPlayedMessage;

public class TracksFindRecyclerViewHolder extends RecyclerView.ViewHolder
{
    private final ImageView image;
    private final TrackPlayButton playButton;
    private final TextView header;
    private final TextView subheader;
    /**
     * Package-private so code outside this class can reach the add/share control directly.
     */
    final AddShareExpanded addShareExpanded;
    private final TextView timestamp;
    private final TextView station;
    private final StationsProvider stationsProvider;
    final AddRemoveListener addRemoveListener;
    private final PlayCallback playCallback;
    private final String playingFrom;
    private final String playingFromArea;
    private final Context context;
    /**
     * Image id used for the artwork whenever a played message has no record image of its own.
     */
    private final String placeHolderImagePid;

    /**
     * Null until setPlayedMessage is first called; the click listeners dereference it, so binding
     * must come before any click.
     */
    PrismPlayedMessage playedMessage;
    private static final long ONE_HOUR_MILLIS = 3600000;

    /**
     * Convenience form that always picks the layout with the add/share views.
     */
    public TracksFindRecyclerViewHolder(ViewGroup parent,
                                        StationsProvider stationsProvider,
                                        AddRemoveListener addRemoveListener,
                                        PlayCallback playCallback,
                                        String playingFrom,
                                        String playingFromArea,
                                        String placeHolderImagePid)
    {
        this(parent,
             stationsProvider,
             addRemoveListener,
             playCallback,
             true,
             playingFrom,
             playingFromArea,
             placeHolderImagePid);
    }

    public TracksFindRecyclerViewHolder(ViewGroup parent,
                                        StationsProvider stationsProvider,
                                        AddRemoveListener addRemoveListener,
                                        PlayCallback playCallback,
                                        boolean showAddShareViews,
                                        String playingFrom,
                                        String playingFromArea,
                                        String placeHolderImagePid)
    {
        // The flag only chooses which layout to inflate; the ids below are looked up in either
        // one, and addShareExpanded is used right away, so both layouts must contain it.
        // attachToRoot is false because RecyclerView adds item views to the list itself.
        super(LayoutInflater.from(parent.getContext()).inflate(showAddShareViews
                                                                       ? R.layout.listitem_tracks_found_playedmessage
                                                                       : R.layout.listitem_tracks_found_playedmessage_rec,
                                                               parent, false));
        this.placeHolderImagePid = placeHolderImagePid;
        // Taken from the parent, so formatting and string lookups follow that view's resources and
        // locale.
        context = parent.getContext();
        this.stationsProvider = stationsProvider;
        this.addRemoveListener = addRemoveListener;
        this.playCallback = playCallback;
        this.playingFrom = playingFrom;
        this.playingFromArea = playingFromArea;
        image = (ImageView) itemView.findViewById(R.id.playedmessage_item_image);
        playButton = (TrackPlayButton) itemView.findViewById(R.id.playedmessage_play_button);
        header = (TextView) itemView.findViewById(R.id.playedmessage_item_header);
        subheader = (TextView) itemView.findViewById(R.id.playedmessage_item_subheader);
        timestamp = (TextView) itemView.findViewById(R.id.playedmessage_item_timestamp);
        station = (TextView) itemView.findViewById(R.id.playedmessage_item_station);

        addShareExpanded = (AddShareExpanded) itemView.findViewById(R.id.add_share_expanded);
        addShareExpanded.setAddOnClickListener(positiveClickListener);
        addShareExpanded.setRemoveOnClickListener(negativeClickListener);
        addShareExpanded.setShareOnClickListener(shareListener);
    }

    /**
     * Elapsed time is now minus the start time; strictly more than one hour uses the
     * clock-and-date format, anything else, including exactly one hour or a start time in the
     * future, uses a relative duration.
     */
    private static String getDurationString(Context context, Date date)
    {
        String timePlayed = "";
        try
        {
            // For example, a start 90 minutes ago gives 5,400,000 ms, which is above 3,600,000 and
            // goes to the formatted branch; 20 minutes ago gives 1,200,000 ms and gets the
            // relative text.
            long difference = new Date().getTime() - date.getTime();
            //older than an hour: show the clock time and date, otherwise a relative duration
            if (difference > ONE_HOUR_MILLIS)
            {
                // "HH" is a 24-hour clock, so 21:05 shows as "21:05". Day and
                // month names follow the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm EEE d MMMM",
                                                            context.getResources().getConfiguration().locale);
                timePlayed = sdf.format(date);
            }
            else
            {
                // The descriptive duration is lower-cased so it reads as a phrase inside the row.
                timePlayed = TimeUtils.toDescriptiveDuration(context, difference, true, false, false, true, TimeUtils.Time.DAY)
                                      .toLowerCase();
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        // If the caught exception occurs, the empty string set at the top is returned and the
        // timestamp shows blank.
        return timePlayed;
    }

    public void setPlayedMessage(PrismPlayedMessage playedMessage, boolean dividerRemoved)
    {
        this.playedMessage = playedMessage;

        // The callback is set before setTrack so the button is ready for the new track before it
        // is told about it.
        playButton.setPlayCallback(playCallback);
        playButton.setTrack(playedMessage, dividerRemoved, playingFrom, playingFromArea);
        // The row's selected state copies whether the play button reports this track as playing,
        // so it is read only after setTrack.
        itemView.setSelected(playButton.isPlaying());
        playButton.setContentDescription(
                String.format(context.getString(R.string.tts_player_button_play), playedMessage.getTitle()));

        // The control's state is derived from three separate queries to the listener, all keyed by
        // the same record id.
        addShareExpanded
                .setState(AddShareExpanded.stateFromFavoriteStatus(addRemoveListener.isAdded(playedMessage.getRecordId()),
                                                                   addRemoveListener
                                                                           .isRemoving(playedMessage.getRecordId()),
                                                                   addRemoveListener.status(playedMessage.getRecordId())));

        addShareExpanded.setContentTitle(playedMessage.getTitle());

        header.setText(playedMessage.getTitle());
        subheader.setText(playedMessage.getArtist());
        timestamp.setText(getDurationString(context, playedMessage.getStartTime()));

        String recordImagePid = playedMessage.getRecordImagePid();

        // Falls back to the placeholder only when the record image id is null; the image is
        // requested as a square.
        ImageUtils.download(recordImagePid == null ? placeHolderImagePid : recordImagePid,
                            ImageUtils.ImageAspectRatio.SQUARE, image, image.getContext());

        // The station is found by the service id of the message and shown by its short display
        // name.
        MusicStation musicStation = stationsProvider.getStationMetaData(playedMessage.getService().getSid());
        station.setText(musicStation.getDisplayNameShort());
    }

    /**
     * The control shows LOADING before the request is made, so the user sees a response straight
     * away while the listener handles the add.
     */
    private View.OnClickListener positiveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            addShareExpanded.setState(AddShareExpanded.State.LOADING);
            addRemoveListener.add(playedMessage.getRecordId());
        }
    };
    private View.OnClickListener negativeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            addShareExpanded.setState(AddShareExpanded.State.LOADING);
            addRemoveListener.remove(playedMessage.getRecordId());
        }
    };
    private View.OnClickListener shareListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The shared text is title, space-dash-space, artist; for example a title "Song" by
            // "Band" becomes "Song - Band", sent along with the record id.
            addRemoveListener.share(playedMessage.getTitle() + " - " + playedMessage.getArtist(),
                                    playedMessage.getRecordId());
        }
    };
}
