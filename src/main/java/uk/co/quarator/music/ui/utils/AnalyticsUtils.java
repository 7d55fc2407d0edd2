/*
 * Builds analytics labels: a map describing a playing media item, and selection strings that turn
 * chosen genre, station or playlist ids into titles. Each selection method walks the whole
 * catalogue list in its own order and keeps entries whose id is in the selected list. It then
 * passes their titles through the shared sanitizer, which lowercases them, turns every run of
 * other characters into a hyphen and joins entries with "!".
 */
package uk.co.quarator.music.ui.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import uk.co.quarator.music.player.playables.MediaItem;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicStation;

public class AnalyticsUtils {

    /**
     * Clips label their id as clip_id and tracks as record_id, and any other type gets neither.
     * playback_location is put even when the area is null.
     */
    public static HashMap<String, String> labelsForMediaItem(MediaItem mediaItem) {
        HashMap<String, String> labels = new HashMap<>();

        if (mediaItem.getType() == MediaItem.Type.CLIP) {
            labels.put("clip_id", mediaItem.getId());
        }

        if (mediaItem.getType() == MediaItem.Type.TRACK) {
            labels.put("record_id", mediaItem.getId());
        }

        if (mediaItem.getPlaylistId() != null) {
            labels.put("playlist_id", mediaItem.getPlaylistId());
        }

        // An item with neither a next nor a previous item counts as single playback. A neighbour
        // on either side makes it continuous.
        boolean isSinglePlayback = !(mediaItem.hasNext() || mediaItem.hasPrevious());
        labels.put("playback_mode", isSinglePlayback ? "single" : "continuous");

        labels.put("playback_location", mediaItem.getPlayingFromArea());

        return labels;
    }

    /**
     * Returns null when genres is null and an empty string when nothing matches. selectedIds must
     * be non-null whenever genres is. The output order follows genres, not selectedIds.
     */
    public static String getSelectedGenreString(List<String> selectedIds, List<MusicGenre> genres) {
        String selectedGenresString = null;

        if (genres != null) {
            List<String> genreArray = new ArrayList<>();
            for (MusicGenre genre : genres) {
                if (selectedIds.contains(genre.getPipsId())) {
                    genreArray.add(genre.getEnglishTitle());
                }
            }
            selectedGenresString = sanitizeString(genreArray);
        }

        return selectedGenresString;
    }

    public static String getSelectedStationsString(List<String> selectedIds, List<MusicStation> stations) {
        String selectedStationsString = null;
        if (stations != null) {
            List<String> stationArray = new ArrayList<>();
            for (MusicStation station : stations) {
                if (selectedIds.contains(station.getId())) {
                    stationArray.add(station.getDisplayNameShort());
                }
            }
            selectedStationsString = sanitizeString(stationArray);
        }

        return selectedStationsString;
    }

    public static String getSelectedPlaylistsString(List<String> selectedIds, List<MusicRecommendedPlaylist> playlists) {
        String selectedStationsString = null;
        if (playlists != null) {
            List<String> playlistArray = new ArrayList<>();
            for (MusicRecommendedPlaylist playlist : playlists) {
                if (selectedIds.contains(playlist.getId())) {
                    playlistArray.add(playlist.getTitle());
                }
            }
            selectedStationsString = sanitizeString(playlistArray);
        }

        return selectedStationsString;
    }

    /**
     * Example: the titles "Rock & Roll" and "Jazz" give "rock-roll!jazz". The separator goes
     * before every entry but the first.
     */
    private static String sanitizeString(List<String> strings){
        StringBuilder sb = new StringBuilder();
        for (String s : strings){
            if (sb.length() > 0) {
                sb.append("!");
            }
            sb.append(sanitizeString(s));
        }
        return sb.toString();
    }

    public static String sanitizeString(String s) {
        // Letters, digits and hyphens are kept, and each run of other characters becomes one
        // hyphen, so "Drum 'n' Bass" becomes "drum-n-bass".
        return s.replaceAll("[^a-zA-Z0-9-]+","-").toLowerCase(Locale.ROOT);
    }
}
