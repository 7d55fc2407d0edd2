/*
 * Immutable snapshot of playback: the playing id, its parent id, where it plays from, and the
 * playing and continuous-play flags. It passes through Intent extras: store writes all five values
 * under fixed keys and the Intent constructor reads them back.
 */
package uk.co.quarator.music.ui.player;

import android.content.Intent;

public class PlayState
{
    /**
     * These extra keys are shared by store and the Intent constructor, so changing one stops the
     * constructor reading values that store wrote.
     */
    private static final String PLAYING_ID = "PLAYING_ID";
    private static final String PARENT_ID = "PARENT_ID";
    private static final String PLAYING = "PLAYING";
    private static final String PLAYING_FROM = "PLAYING_FROM";
    private static final String CONTINUOUS_PLAY = "CONTINUOUS_PLAY";

    private final String playingId;
    private final String parentId;
    private final String playingFrom;
    private final boolean playing;
    private final boolean continuousPlay;

    public PlayState(String playingId, String parentId, String playingFrom, boolean playing, boolean continuousPlay)
    {
        this.playingId = playingId;
        this.parentId = parentId;
        this.playingFrom = playingFrom;
        this.playing = playing;
        this.continuousPlay = continuousPlay;
    }

    /**
     * Missing string extras read as null and missing booleans as false, so an Intent never filled
     * by store gives a not-playing state with null ids.
     */
    public PlayState(Intent intent)
    {
        playingId = intent.getStringExtra(PLAYING_ID);
        parentId = intent.getStringExtra(PARENT_ID);
        playingFrom = intent.getStringExtra(PLAYING_FROM);
        playing = intent.getBooleanExtra(PLAYING,false);
        continuousPlay = intent.getBooleanExtra(CONTINUOUS_PLAY, false);
    }

    public void store(Intent intent)
    {
        intent.putExtra(PLAYING_ID, playingId);
        intent.putExtra(PARENT_ID, parentId);
        intent.putExtra(PLAYING_FROM, playingFrom);
        intent.putExtra(PLAYING, playing);
        intent.putExtra(CONTINUOUS_PLAY, continuousPlay);
    }

    public String getPlayingId()
    {
        return playingId;
    }

    public String getParentId()
    {
        return parentId;
    }

    public String getPlayingFrom()
    {
        return playingFrom;
    }

    public boolean isPlaying()
    {
        return playing;
    }

    public boolean isContinuousPlay()
    {
        return continuousPlay;
    }
}
