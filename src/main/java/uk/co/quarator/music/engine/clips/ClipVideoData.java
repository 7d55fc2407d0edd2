/*
 * Holds what is needed to play one clip: a media set, clip id, source area and a playlist payload
 * built from a vpid, duration and title. getContent turns that payload into a string by
 * serialising the nested playlist object to JSON with Gson and passing the result through
 * Encoder.encode. Parental permission acts as a one-way latch: parentalPermissionRequired reports
 * true only until parentalPermissionGranted has been called on the same instance.
 */
package uk.co.quarator.music.engine.clips;

import com.google.gson.Gson;

import uk.co.quarator.music.player.radio.Encoder;

public class ClipVideoData {
    private final String mediaSet;
    private final ClipVideoData.PlaylistData playlistData;
    private final boolean parentalPermissionRequired;
    private final String clipId;
    private final String playingFromArea;

    /**
     * Starts false and is only ever set to true, so one grant lasts for the object's lifetime.
     */
    private boolean parentalPermissionGranted = false;

    public ClipVideoData(String mediaSet, String vpid, String duration, String title, boolean parentalPermissionRequired, String clipId, String playingFromArea) {
        this.mediaSet = mediaSet;
        this.parentalPermissionRequired = parentalPermissionRequired;
        this.playlistData = new PlaylistData(vpid, duration, title);
        this.clipId = clipId;
        this.playingFromArea = playingFromArea;
    }

    public String getMediaSet() {
        return mediaSet;
    }

    /**
     * Gson uses the private field names, so the JSON has the shape
     * {"items":[{"vpid":...,"duration":...}],"title":...}.
     */
    public String getContent() {
        Gson gson = new Gson();
        String json = gson.toJson(playlistData);
        return Encoder.encode(json);
    }

    public String getClipId() {
        return clipId;
    }

    public String getPlayingFromArea() {
        return playingFromArea;
    }

    /**
     * Example: with required true it returns true until parentalPermissionGranted is called, then
     * false; with required false it always returns false.
     */
    public boolean parentalPermissionRequired() {
        return (parentalPermissionRequired && !parentalPermissionGranted);
    }

    public void parentalPermissionGranted() {
        parentalPermissionGranted = true;
    }

    private class PlaylistData {
        private ClipVideoData.PlaylistData.Item[] items;
        private String title;

        public PlaylistData(String vpid, String duration, String title) {
            // The playlist always holds exactly one item, made from this clip's vpid and duration.
            items = new Item[]{ new Item(vpid, duration) };
            this.title = title;
        }

        class Item {
            private final String vpid;
            private final String duration;

            public Item(String vpid, String duration) {
                this.vpid = vpid;
                this.duration = duration;
            }
        }
    }
}
