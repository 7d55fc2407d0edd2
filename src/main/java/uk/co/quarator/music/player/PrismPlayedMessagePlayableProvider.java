/*
 * Turns a played-track message into a playable item by first looking up the record through the
 * music API. If the track's preferred audio is an MP3, its identifier is used directly as the
 * stream URL. If it is a vpid, that vpid replaces the inherited id and the parent's media selector
 * lookup takes over with the same listener. Any other type, or a track with no audio, is reported
 * as an expired playlist. getPlayableId always returns the record id, so items built by the parent
 * also carry the record id rather than the looked-up vpid.
 */
package uk.co.quarator.music.player;

import java.net.MalformedURLException;
import java.net.URL;

import android.content.Context;

import uk.co.quarator.android.iplayerradio.mediaplayer.PlayableItem;
import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.music.engine.LocaleUtils;
import uk.co.quarator.music.engine.config.RemoteConfig;
import uk.co.quarator.music.player.radio.service.RetryMediaPlayerWrapper;
import uk.co.quarator.musicservice.MusicApi;
import uk.co.quarator.musicservice.MusicCallback;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicTrack;
import uk.co.quarator.prism.model.PrismPlayedMessage;

public class PrismPlayedMessagePlayableProvider extends MediaSelectorPlayableProvider implements RetryMediaPlayerWrapper.PlayableProvider {


    final PrismPlayedMessage prismPlayedMessage;
    private final MusicApi musicApi;
    /**
     * Kept separately because the parent's context is private; it supplies the UK flag for the
     * record lookup.
     */
    private final Context context;

    public PrismPlayedMessagePlayableProvider(PrismPlayedMessage prismPlayedMessage, MusicApi musicApi, MediaSelectorClient mediaSelectorClient, RemoteConfig remoteConfig, Context context) {
        super(prismPlayedMessage.getRecordId(), mediaSelectorClient, remoteConfig, context);
        this.prismPlayedMessage = prismPlayedMessage;
        this.musicApi = musicApi;
        this.context = context;
    }

    @Override
    public void requestPlayable(final RetryMediaPlayerWrapper.OnPlayableReceivedListener listener) {
        musicApi.getRecord(prismPlayedMessage.getRecordId(), LocaleUtils.isUK(context), new MusicCallback<MusicTrack>() {
            @Override
            public void onComplete(MusicTrack musicTrack) {
                // After cancel() the record is dropped, as in the parent's media selector request.
                if (canceled) {
                    return;
                }
                try {
                    if (musicTrack.hasAudio()) {
                        switch (musicTrack.getPreferredRecordAudio().getResourceType()) {
                            case MP3:
                                String url = musicTrack.getPreferredRecordAudio().getIdentifier();
                                listener.onPlayableReceived(new PlayableItem(false, prismPlayedMessage.getRecordId(), new URL(url)));
                                break;

                            case VPID:
                                setPlayableId(musicTrack.getPreferredRecordAudio().getIdentifier());
                                // Calls the parent's implementation, not this override, so the
                                // media selector request runs with the new vpid instead of
                                // repeating the record lookup.
                                PrismPlayedMessagePlayableProvider.super.requestPlayable(listener);
                                break;

                            default:
                                // An audio type that is neither MP3 nor vpid is treated the same
                                // as a track without audio.
                                listener.onPlayListExpired();
                        }
                    } else {
                        listener.onPlayListExpired();
                    }
                } catch (MalformedURLException e) {
                    // Only the MP3 branch builds a URL here, so this case covers an MP3 identifier
                    // that is not a valid URL.
                    listener.onRetrievePlaylistFailed();
                }
            }

            @Override
            public void onError(MusicException e) {
                if (!canceled) {
                    listener.onRetrievePlaylistFailed();
                }
            }
        });
    }

    @Override
    public String getPlayableId() {
        return prismPlayedMessage.getRecordId();
    }
}
