/*
 * Callback-based client contract for the PAL service: every call takes a PulpCallback for its
 * outcome and returns a PulpRequest handle. Pulp.with builds the PulpConcreteApi implementation
 * from a PulpHttpClient and PulpConfig. Tracks and clips are addressed by item key, while
 * playlists, genres and stations are addressed by link string.
 */
package uk.co.quarator.pulp;

import java.util.List;

import uk.co.quarator.pulp.model.PalList;
import uk.co.quarator.pulp.model.PulpClip;
import uk.co.quarator.pulp.model.PulpClipMediaType;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpExportRequest;
import uk.co.quarator.pulp.model.PulpGenre;
import uk.co.quarator.pulp.model.PulpHasFavourited;
import uk.co.quarator.pulp.model.PulpItemGroup;
import uk.co.quarator.pulp.model.PulpList;
import uk.co.quarator.pulp.model.PulpParterExportInfo;
import uk.co.quarator.pulp.model.PulpPlaylist;
import uk.co.quarator.pulp.model.PulpStation;
import uk.co.quarator.pulp.model.PulpTrack;

public interface PulpApi {

    /**
     * Paging uses a primitive page and page size, so both are always supplied; results arrive
     * wrapped in a PalList.
     */
    PulpRequest getUserTracks(int page, int perPage, PulpCallback<PalList<PulpTrack>> callback);

    /**
     * Void callbacks only signal success, since a Void result can only be null.
     */
    PulpRequest addUserTrack(String itemKey, PulpCallback<Void> callback);

    PulpRequest removeUserTrack(String itemKey, PulpCallback<Void> callback);

    PulpRequest hasFavouritedUserTrack(String itemKey, PulpCallback<PulpHasFavourited> callback);

    /**
     * Adds a PulpClipMediaType filter to the same paging as user tracks.
     */
    PulpRequest getUserClips(int page, int perPage, PulpClipMediaType type, PulpCallback<PalList<PulpClip>> callback);

    PulpRequest addUserClip(String itemKey, PulpCallback<Void> callback);

    PulpRequest removeUserClip(String itemKey, PulpCallback<Void> callback);

    PulpRequest hasFavouritedUserClip(String itemKey, PulpCallback<PulpHasFavourited> callback);

    /**
     * Boxed Integer paging arguments accept null, unlike the primitive paging of the user track
     * and clip calls.
     */
    PulpRequest getFollowedItems(Integer offset, Integer limit, PulpCallback<PulpItemGroup> callback);

    /**
     * Takes an offset and a page together, plus a limit.
     */
    PulpRequest getFollowedPlaylists(Integer offset, Integer page, Integer limit, PulpCallback<PulpList<PulpPlaylist>> callback);

    PulpRequest getFollowedPlaylist(String link, PulpCallback<PulpPlaylist> callback);

    PulpRequest followPlaylist(String link, PulpCallback<Void> callback);

    PulpRequest unfollowPlaylist(String link, PulpCallback<Void> callback);

    PulpRequest getFollowedGenres(Integer offset, Integer limit, PulpCallback<PulpList<PulpGenre>> callback);

    PulpRequest followGenre(String link, PulpCallback<Void> callback);

    PulpRequest unfollowGenre(String link, PulpCallback<Void> callback);

    PulpRequest getFollowedStations(Integer offset, Integer limit, PulpCallback<PulpList<PulpStation>> callback);

    PulpRequest followStations(String link, PulpCallback<Void> callback);

    PulpRequest unfollowStations(String link, PulpCallback<Void> callback);

    /**
     * Follows artists, playlists and stations in one request from three separate lists.
     */
    PulpRequest bulkFollow(List<String> artists, List<String> playlists, List<String> stations, PulpCallback<Void> callback);

    PulpRequest getExportProgress(String exportId, PulpCallback<List<PulpParterExportInfo>> callback);

    PulpRequest getExportPartners(PulpCallback<List<PulpExport3rdParty>> callback);

    PulpRequest removeExportPartner(String partnerId, PulpCallback<Void> callback);

    /**
     * Both startExport and getExportProgress report a list of PulpParterExportInfo.
     */
    PulpRequest startExport(List<PulpExportRequest> partnersList, boolean overwriteExisting, PulpCallback<List<PulpParterExportInfo>> callback);

}
