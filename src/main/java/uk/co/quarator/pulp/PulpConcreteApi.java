/*
 * Implements PulpApi as HTTP calls. Each public method builds a URL from PulpConfig with PulpURL
 * or PalURL and picks a header set. It then hands PulpHttpClient the URL, the headers, an optional
 * UTF-8 JSON body, an optional parser and the caller's callback, and returns the client's
 * PulpRequest. Responses are parsed by GsonTranslatingParser: it decodes the bytes with the shared
 * Gson into a wire type named by a TypeToken or class, then a per-call translate step reshapes the
 * result for the callback. Follow lists arrive as PulpGet<PulpResults>, which populate flattens
 * into stations, genres and playlists; writes that pass a null parser are paired with Void
 * callbacks.
 */
package uk.co.quarator.pulp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import uk.co.quarator.pulp.networkmodel.PalClipPut;
import uk.co.quarator.pulp.networkmodel.PalTrackPut;
import uk.co.quarator.pulp.networkmodel.PulpFollow;
import uk.co.quarator.pulp.networkmodel.PulpGet;
import uk.co.quarator.pulp.networkmodel.PulpResults;

public class PulpConcreteApi implements PulpApi {

    /**
     * Performs every request; this class only assembles URLs, headers and bodies and supplies the
     * parsers.
     */
    private final PulpHttpClient pulpHttpClient;
    /**
     * Supplies the base URLs, endpoint paths and bulk-follow domain, plus the credentials and user
     * agent, which are read afresh each time a header map is built.
     */
    private final PulpConfig pulpConfig;
    /**
     * Package-visible single Gson used both to serialise request bodies and, through
     * GsonTranslatingParser, to decode responses, so both share the date format set in the
     * constructor.
     */
    final Gson gson;

    /**
     * Type values written into each PulpFollow by bulkFollow, one constant per id list.
     */
    private static final String FOLLOW_SERVICE = "service";
    private static final String FOLLOW_PLAYLIST = "playlist";
    private static final String FOLLOW_GENRE = "genre";

    public PulpConcreteApi(PulpHttpClient pulpHttpClient, PulpConfig pulpConfig) {
        this.pulpHttpClient = pulpHttpClient;
        this.pulpConfig = pulpConfig;
        // The pattern expects milliseconds and an ISO 8601 zone designator such as Z or a numeric
        // offset; a date in another layout makes GsonTranslatingParser.parse fail with
        // PulpParseException.
        this.gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
                .create();
    }

    @Override
    public PulpRequest getFollowedPlaylists(final Integer offset, final Integer limit, final Integer trackCount, PulpCallback<PulpList<PulpPlaylist>> callback) {
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getFollowsPlaylistsPath())
                .offset(offset)
                .limit(limit)
                .trackCount(trackCount)
                .build();
        // The parser decodes with FollowedPlaylistsTypeToken into PulpGet<PulpResults> and keeps
        // only playlists through populate.
        return pulpHttpClient.get(
                url,
                getPulpHeaders(),
                new GsonTranslatingParser<PulpList<PulpPlaylist>, PulpGet<PulpResults>>(new FollowedPlaylistsTypeToken()) {

                    @Override
                    PulpList<PulpPlaylist> translate(PulpGet<PulpResults> result) throws PulpParseException {
                        List<PulpPlaylist> playlists = new ArrayList<PulpPlaylist>();
                        populate(result, null, null, playlists);
                        // When the response has no offset, the next offset is derived from the
                        // request: asking at offset 20 and getting 5 playlists yields 25, so the
                        // caller can keep paging; with no request offset it stays null.
                        Integer returnedOffset = result.getOffset();
                        if (returnedOffset == null) {
                            returnedOffset = offset != null ? offset + playlists.size() : null;
                        }

                        // Total and limit are copied straight from the response, with no fallback.
                        return new PulpList<PulpPlaylist>(
                                playlists,
                                result.getTotal(),
                                returnedOffset,
                                result.getLimit()
                        );
                    }
                },
                callback
        );
    }

    @Override
    public PulpRequest getFollowedPlaylist(final String id, PulpCallback<PulpPlaylist> callback) {
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getFollowsPlaylistsPath())
                .id(id)
                .build();
        // Uses the follows-playlists path with the id added by id(), and the same wire shape as
        // the list call.
        return pulpHttpClient.get(
                url,
                getPulpHeaders(),
                new GsonTranslatingParser<PulpPlaylist, PulpGet<PulpResults>>(new FollowedPlaylistTypeToken()) {

                    @Override
                    PulpPlaylist translate(PulpGet<PulpResults> result) {
                        List<PulpPlaylist> playlists = new ArrayList<PulpPlaylist>();
                        populate(result, null, null, playlists);
                        // A single-id response is flattened like a list, and only its first
                        // playlist is returned; the callback receives null when the response held
                        // no playlist.
                        return playlists.isEmpty() ? null : playlists.get(0);
                    }
                },
                callback
        );
    }


    @Override
    public PulpRequest followPlaylist(String playlistId, PulpCallback<Void> callback) {
        // Follow and unfollow for playlists, genres and stations differ only in the configured
        // path passed to the shared helpers.
        return follow(pulpConfig.getFollowsPlaylistsPath(), playlistId, callback);
    }

    @Override
    public PulpRequest unfollowPlaylist(String playlistId, PulpCallback<Void> callback) {
        return unfollow(pulpConfig.getFollowsPlaylistsPath(), playlistId, callback);
    }

    @Override
    public PulpRequest getFollowedGenres(final Integer offset, final Integer limit, PulpCallback<PulpList<PulpGenre>> callback) {
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getFollowsGenresPath())
                .offset(offset)
                .limit(limit)
                .build();
        return pulpHttpClient.get(
                url,
                getPulpHeaders(),
                new GsonTranslatingParser<PulpList<PulpGenre>, PulpGet<PulpResults>>(new FollowedGenresTypeToken()) {
                    @Override
                    PulpList<PulpGenre> translate(PulpGet<PulpResults> result) {
                        List<PulpGenre> genres = new ArrayList<PulpGenre>();
                        populate(result, null, genres, null);

                        // Same fallback as the playlist list: a request at offset 0 that returns
                        // 10 genres gives 10.
                        Integer returnedOffset = result.getOffset();
                        if (returnedOffset == null) {
                            returnedOffset = offset != null ? offset + genres.size() : null;
                        }

                        return new PulpList<PulpGenre>(
                                genres,
                                result.getTotal(),
                                returnedOffset,
                                result.getLimit()
                        );
                    }
                },
                callback
        );
    }

    @Override
    public PulpRequest followGenre(String genreId, PulpCallback<Void> callback) {
        return follow(pulpConfig.getFollowsGenresPath(), genreId, callback);
    }

    @Override
    public PulpRequest unfollowGenre(String genreId, PulpCallback<Void> callback) {
        return unfollow(pulpConfig.getFollowsGenresPath(), genreId, callback);
    }

    @Override
    public PulpRequest getFollowedStations(final Integer offset, final Integer limit, PulpCallback<PulpList<PulpStation>> callback) {
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getFollowsServicesPath())
                .offset(offset)
                .limit(limit)
                .build();
        return pulpHttpClient.get(
                url,
                getPulpHeaders(),
                new GsonTranslatingParser<PulpList<PulpStation>, PulpGet<PulpResults>>(new FollowedStationsTypeToken()) {
                    @Override
                    PulpList<PulpStation> translate(PulpGet<PulpResults> result) {
                        List<PulpStation> stations = new ArrayList<PulpStation>();
                        // Only the stations list is passed, so genre and playlist entries in the
                        // response are skipped.
                        populate(result, stations, null, null);
                        Integer returnedOffset = result.getOffset();
                        if (returnedOffset == null) {
                            returnedOffset = offset != null ? offset + stations.size() : null;
                        }

                        return new PulpList<PulpStation>(
                                stations,
                                result.getTotal(),
                                returnedOffset,
                                result.getLimit()
                        );
                    }
                },
            callback
        );
    }

    @Override
    public PulpRequest followStations(String serviceId, PulpCallback<Void> callback) {
        return follow(pulpConfig.getFollowsServicesPath(), serviceId, callback);

    }

    @Override
    public PulpRequest unfollowStations(String serviceId, PulpCallback<Void> callback) {
        return unfollow(pulpConfig.getFollowsServicesPath(), serviceId, callback);
    }

    @Override
    public PulpRequest bulkFollow(List<String> playlistIds, List<String> genreIds, List<String> serviceIds, PulpCallback<Void> onClose) {

        // Entries are added in playlist, genre, service order, each tagged with the configured
        // domain and its type constant; a null id list adds nothing, so three nulls post an empty
        // JSON array.
        List<PulpFollow> pulpFollows = new ArrayList<>();

        if (playlistIds != null) {
            for(String id: playlistIds) {
                pulpFollows.add(new PulpFollow(pulpConfig.getDomain(), id, FOLLOW_PLAYLIST));
            }
        }
        if (genreIds != null) {
            for(String id: genreIds) {
                pulpFollows.add(new PulpFollow(pulpConfig.getDomain(), id, FOLLOW_GENRE));
            }
        }
        if (serviceIds != null) {
            for(String id: serviceIds) {
                pulpFollows.add(new PulpFollow(pulpConfig.getDomain(), id, FOLLOW_SERVICE));
            }
        }

        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getBulkFollowPath())
                .build();
        String jsonBody = gson.toJson(pulpFollows);

        // No parser is supplied because the callback expects Void.
        return pulpHttpClient.post(
                url,
                getPulpPostHeaders(),
                jsonBody.getBytes(defaultCharset()),
                null,
                onClose
        );
    }

    @Override
    public PulpRequest getFollowedItems(Integer offset, Integer limit, PulpCallback<PulpItemGroup> callback) {
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getFollowedItemsPath())
                .offset(offset)
                .limit(limit)
                .build();
        return pulpHttpClient.get(
                url,
                getPulpHeaders(),
                new GsonTranslatingParser<PulpItemGroup, PulpGet<PulpResults>>(new FollowedItemsTypeToken()) {
                    @Override
                    PulpItemGroup translate(PulpGet<PulpResults> result) {
                        List<PulpStation> stations = new ArrayList<PulpStation>();
                        List<PulpGenre> genres = new ArrayList<PulpGenre>();
                        List<PulpPlaylist> playlists = new ArrayList<PulpPlaylist>();
                        // All three lists are passed, so every kind in the response is kept; the
                        // response's paging fields are not carried into PulpItemGroup.
                        populate(result, stations, genres, playlists);

                        return new PulpItemGroup(stations, genres, playlists);
                    }
                },
                callback
        );
    }

    @Override
    public PulpRequest startExport(List<PulpExportRequest> exportRequests, boolean exportInWaves, PulpCallback<List<PulpParterExportInfo>> callback) {

        // over16 receives exportInWaves unchanged.
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getExportPath())
                .over16(exportInWaves)
                .build();

        // The whole request list is serialised as one JSON array.
        String jsonBody = gson.toJson(exportRequests);

        return pulpHttpClient.post(
                url,
                getPulpPostHeaders(),
                jsonBody.getBytes(defaultCharset()),
                new GsonTranslatingParser<List<PulpParterExportInfo>, PulpGet<PulpParterExportInfo>>(new StartExportTypeToken()) {
                    @Override
                    List<PulpParterExportInfo> translate(PulpGet<PulpParterExportInfo> result) {
                        // The callback receives the response's results list as it is, and the
                        // paging fields are dropped.
                        return result.getResults();
                    }
                },
                callback
        );
    }

    @Override
    public PulpRequest getExportProgress(String exportId, PulpCallback<List<PulpParterExportInfo>> callback) {

        PulpURL builder = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getExportPath());

        // With a null exportId the request goes to the export path itself instead of one export's
        // sub-path.
        if (exportId != null) {
            builder.appendPath(exportId);
        }

        String url = builder.build();

        // Progress uses GET and decodes the same PulpGet<PulpParterExportInfo> shape that
        // startExport receives.
        return pulpHttpClient.get(
                url,
                getPulpHeaders(),
                new GsonTranslatingParser<List<PulpParterExportInfo>, PulpGet<PulpParterExportInfo>>(new ExportProgressTypeToken()) {
                    @Override
                    List<PulpParterExportInfo> translate(PulpGet<PulpParterExportInfo> result) {
                        return result.getResults();
                    }
                },
                callback
        );
    }

    /**
     * Following is a POST of a fixed action body to the item's URL, and unfollowing is a DELETE on
     * the same URL built with id().
     */
    private PulpRequest follow(String path, String id, PulpCallback<Void> callback) {
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(path)
                .id(id)
                .build();
        String jsonBody = "{\"action\":\"followed\"}";
        return pulpHttpClient.post(
                url,
                getPulpPostHeaders(),
                jsonBody.getBytes(defaultCharset()),
                null,
                callback
        );
    }

    private PulpRequest unfollow(String path, String id, PulpCallback<Void> callback) {
        String url = PulpURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(path)
                .id(id)
                .build();
        // No body is sent, so plain Pulp headers without Content-Type are used.
        return pulpHttpClient.delete(
                url,
                getPulpHeaders(),
                null,
                callback
        );
    }

    @Override
    public PulpRequest getUserTracks(
            final int page,
            final int limit,
            PulpCallback<PalList<PulpTrack>> callback
    ) {
        // Favourites are built from the Pal base URL and sent with Pal headers, which carry the
        // bearer token but no API key or client name.
        String url = PalURL.withBase(pulpConfig.getPalBaseUrl())
                .appendPath(pulpConfig.getUserFavouritesTracksPalPath())
                .page(page)
                .limit(limit)
                .build();
        return pulpHttpClient.get(
                url,
                getPalHeaders(),
                new GsonTranslatingParser<PalList<PulpTrack>, PalList<PulpTrack>>(new UserTracksTypeToken()) {
                    @Override
                    PalList<PulpTrack> translate(PalList<PulpTrack> result) {
                        // The requested page and limit are stamped onto the parsed list, so the
                        // callback knows which page it asked for whatever the body contained.
                        result.setRequestedPage(page);
                        result.setRequestedLimit(limit);
                        return result;
                    }
                },
                callback
        );
    }

    @Override
    public PulpRequest addUserTrack(String trackId, PulpCallback<Void> callback) {

        String url = PalURL.withBase(pulpConfig.getPalBaseUrl())
                .appendPath(pulpConfig.getUserFavouritesTracksPalPath())
                .build();

        // Adding is a PUT on the collection path with the id in the JSON body, while removing is a
        // DELETE with the id as the last path segment.
        PalTrackPut palTrackPut = new PalTrackPut(trackId);

        String putBody = gson.toJson(palTrackPut);

        return pulpHttpClient.put(
                url,
                getPalHeaders(),
                putBody.getBytes(defaultCharset()),
                null,
                callback
        );
    }

    @Override
    public PulpRequest removeUserTrack(String trackId, PulpCallback<Void> callback) {
        String url = PalURL.withBase(pulpConfig.getPalBaseUrl())
                .appendPath(pulpConfig.getUserFavouritesTracksPalPath())
                .appendPath(trackId)
                .build();

        return pulpHttpClient.delete(
                url,
                getPalHeaders(),
                null,
                callback
        );
    }


    @Override
    public PulpRequest hasFavouritedUserTrack(String trackId, PulpCallback<PulpHasFavourited> callback) {
        return hasFavourited(pulpConfig.getUserFavouritedTracksPalPath(), trackId, callback);
    }

    @Override
    public PulpRequest getUserClips(
            final int page,
            final int limit,
            final PulpClipMediaType type,
            PulpCallback<PalList<PulpClip>> callback
    ) {
        PalURL builder = PalURL.withBase(pulpConfig.getPalBaseUrl())
                .appendPath(pulpConfig.getUserFavouritesClipsPalPath())
                .page(page)
                .limit(limit);

        // NONE means no media-type filter; any other value is passed in its toString() form.
        if (type != PulpClipMediaType.NONE) {
            builder.mediaType(type.toString());
        }

        String url = builder.build();

        return pulpHttpClient.get(
                url,
                getPalHeaders(),
                new GsonTranslatingParser<PalList<PulpClip>, PalList<PulpClip>>(new UserClipsTypeToken()) {
                    @Override
                    PalList<PulpClip> translate(PalList<PulpClip> result) {
                        // Same stamping as in getUserTracks.
                        result.setRequestedPage(page);
                        result.setRequestedLimit(limit);
                        return result;
                    }
                },
                callback
        );
    }

    @Override
    public PulpRequest addUserClip(String clipId, PulpCallback<Void> callback) {
        String url = PalURL.withBase(pulpConfig.getPalBaseUrl())
                .appendPath(pulpConfig.getUserFavouritesClipsPalPath())
                .build();

        PalClipPut palClipPut = new PalClipPut(clipId);
        String putBody = gson.toJson(palClipPut);
        return pulpHttpClient.put(
                url,
                getPalHeaders(),
                putBody.getBytes(defaultCharset()),
                null,
                callback
        );
    }

    @Override
    public PulpRequest removeUserClip(String clipId, PulpCallback<Void> callback) {
        String url = PalURL.withBase(pulpConfig.getPalBaseUrl())
                .appendPath(pulpConfig.getUserFavouritesClipsPalPath())
                .appendPath(clipId)
                .build();

        return pulpHttpClient.delete(
                url,
                getPalHeaders(),
                null,
                callback
        );
    }


    @Override
    public PulpRequest hasFavouritedUserClip(String clipId, PulpCallback<PulpHasFavourited> callback) {
        return hasFavourited(pulpConfig.getUserFavouritedClipsPalPath(), clipId, callback);
    }

    @Override
    public PulpRequest getExportPartners(PulpCallback<List<PulpExport3rdParty>> callback) {

        // Unlike the other Pal-built URLs, this one starts from the Pulp base URL and is sent with
        // Pulp headers that include the API key.
        String url = PalURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getExportPreferencesPath())
                .build();

        return pulpHttpClient.get(
                url,
                getPulpHeaders(),
                new GsonTranslatingParser<List<PulpExport3rdParty>, PulpGet<PulpExport3rdParty>>(new ExportPartnersTypeToken()) {
                    @Override
                    List<PulpExport3rdParty> translate(PulpGet<PulpExport3rdParty> result) {
                        return result.getResults();
                    }
                },
                callback
        );

    }

    @Override
    public PulpRequest removeExportPartner(String partnerId, PulpCallback<Void> callback) {
        // Removal is a DELETE on the partner id appended to the export preferences path.
        String url = PalURL.withBase(pulpConfig.getPulpBaseUrl())
                .appendPath(pulpConfig.getExportPreferencesPath())
                .appendPath(partnerId)
                .build();

        return pulpHttpClient.delete(
                url,
                getPulpHeaders(),
                null,
                callback
        );
    }

    /**
     * Shared by the track and clip checks: a GET on the favourited path plus the id, decoded
     * straight into PulpHasFavourited by class rather than by TypeToken, with translate passing
     * the result through.
     */
    private PulpRequest hasFavourited(String path, String id, PulpCallback<PulpHasFavourited> callback) {
        String url = PalURL.withBase(pulpConfig.getPalBaseUrl())
                .appendPath(path)
                .appendPath(id)
                .build();

        return pulpHttpClient.get(
                url,
                getPalHeaders(),
                new GsonTranslatingParser<PulpHasFavourited, PulpHasFavourited>(PulpHasFavourited.class) {
                    @Override
                    PulpHasFavourited translate(PulpHasFavourited result) {
                        return result;
                    }
                },
                callback
        );
    }

    /**
     * A new map is built on each call, so getPulpHeaders and getPulpPostHeaders can add entries
     * without affecting other requests. The provider header is added only in IdP mode and
     * User-Agent only when one is configured, while Authorization is always set.
     */
    private Map<String, String> getPalHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        if (pulpConfig.isIdp()) {
            headers.put("X-Authentication-Provider", "IdP");
        }
        if (pulpConfig.getUserAgent() != null) {
            headers.put("User-Agent", pulpConfig.getUserAgent());
        }
        headers.put("Authorization", "Bearer " + pulpConfig.getBbcIdOAuthToken());
        return headers;
    }

    private Map<String, String> getPulpHeaders() {
        // Builds on the Pal headers: Pulp endpoints take the same token plus the API key and
        // client name.
        Map<String, String> headers = getPalHeaders();
        headers.put("X-API-Key", pulpConfig.getApigeeApiKey());
        headers.put("X-API-Client", pulpConfig.getApigeeClientName());
        return headers;
    }

    private Map<String, String> getPulpPostHeaders() {
        // Only requests that carry a JSON body use this set.
        Map<String, String> headers = getPulpHeaders();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * UTF-8 is used both to encode request bodies and to decode response bytes in
     * GsonTranslatingParser.
     */
    static Charset defaultCharset() {
        return Charset.forName("UTF-8");
    }

    // Copies each result's id and urn onto its items and collects them into whichever lists are non-null.
    static void populate(PulpGet<PulpResults> result, List<PulpStation> stations, List<PulpGenre> genres, List<PulpPlaylist> playlists) {
        // The id and urn come from the outer result and overwrite those on every item in its data;
        // one data entry can yield a station, a genre and a playlist at once.
        for(PulpResults pulpResult: result.getResults()) {
            String id = pulpResult.getId();
            String urn = pulpResult.getUrn();

            for(PulpResults.Data data: pulpResult.getData()) {

                PulpStation station = data.getStation();
                // A null target list means that kind is ignored and its objects are left
                // unmodified, which lets each endpoint choose the kinds it keeps.
                if(station != null && stations != null) {
                    station.setId(id);
                    station.setUrn(urn);
                    stations.add(station);
                }
                PulpGenre genre = data.getGenre();
                if(genre != null && genres != null) {
                    genre.setId(id);
                    genre.setUrn(urn);
                    genres.add(data.getGenre());
                }
                PulpPlaylist playlist = data.getPlaylist();
                if(playlist != null && playlists != null) {
                    playlist.setId(id);
                    playlist.setUrn(urn);
                    playlists.add(data.getPlaylist());
                }
            }
        }
    }

    // Parses the JSON body into K with Gson, then translates it into the type handed to the callback.
    abstract class GsonTranslatingParser<T, K> implements PulpHttpClient.Parser<T> {
        /**
         * Each constructor sets exactly one of clazz and typeToken, and parse checks typeToken
         * first.
         */
        private Class<K> clazz;
        private TypeToken<K> typeToken;

        /**
         * The class form suits non-generic responses such as PulpHasFavourited; the TypeToken form
         * is needed for generic wrappers whose type arguments Java erases.
         */
        private GsonTranslatingParser(Class clazz) {
            this.clazz = clazz;
        }

        private GsonTranslatingParser(TypeToken typeToken) {
            this.typeToken = typeToken;
        }

        @Override
        public T parse(byte[] data) throws PulpParseException {

            try {
                String jsonString = new String(data, defaultCharset());
                K parsedData = typeToken != null
                        ? gson.<K>fromJson(jsonString, typeToken.getType())
                        : gson.<K>fromJson(jsonString, clazz);
                return translate(parsedData);
            } catch (Exception e) {
                throw new PulpParseException(e);
            }
        }

        /**
         * Runs after decoding and inside the try, so its errors are wrapped as well.
         */
        abstract T translate(K gsonResult) throws PulpParseException;
    }

}
