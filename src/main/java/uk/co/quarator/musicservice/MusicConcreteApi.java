/*
 * Implements MusicApi by turning each call into an HTTP GET. Most methods build a URL with
 * MusicURL from the configured base URL and build a parser. They then hand the URL, the parser,
 * the headers from getMusicHeaders and the caller's callback to MusicHttpClient. Each parser is an
 * anonymous GsonTranslatingParser. It decodes the response bytes as UTF-8, maps the JSON onto a
 * network envelope type with the shared Gson instance, and then translates that envelope into the
 * model object passed to the callback. Paged calls work out a more-results flag from the total
 * item count, while recommendation calls take it from checks on the response. JSON errors surface
 * as MusicParseException.
 */
package uk.co.quarator.musicservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.musicservice.MusicHttpClient.Parser;
import uk.co.quarator.musicservice.model.MusicClip;
import uk.co.quarator.musicservice.model.MusicGenre;
import uk.co.quarator.musicservice.model.MusicList;
import uk.co.quarator.musicservice.model.MusicNextOffsets;
import uk.co.quarator.musicservice.model.MusicPagingList;
import uk.co.quarator.musicservice.model.MusicPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedClip;
import uk.co.quarator.musicservice.model.MusicRecommendedPlaylist;
import uk.co.quarator.musicservice.model.MusicRecommendedTrack;
import uk.co.quarator.musicservice.model.MusicStation;
import uk.co.quarator.musicservice.model.MusicTrack;
import uk.co.quarator.musicservice.networkmodel.MusicGet;
import uk.co.quarator.musicservice.networkmodel.MusicListGet;
import uk.co.quarator.musicservice.networkmodel.MusicRecommendationsGet;

/**
 * The Concrete API implementation which fetches and parses data from a JSON API with a GET HTTP method.
 *
 * {@link MusicHttpClient} is used to make the GET requests.
 *
 * {@link GsonTranslatingParser} is used for the JSON parsing logic.
 */
public class MusicConcreteApi implements MusicApi {

    /**
     * These are relative paths for list and reference endpoints, and MusicURL.path replaces the
     * base URL's path with them.
     */
    private static final String RECOMMENDATIONS = "music/v2/recommendations";
    private static final String GENRES = "music/v2/reference/genres";
    private static final String CLIPS = "music/v2/clips";
    private static final String PLAYLISTS = "music/v2/playlists";
    /**
     * These are format templates: String.format puts the ID in before the result becomes the URL
     * path.
     */
    private static final String PLAYLIST = "/music/v2/playlists/%s";
    private static final String RECORD = "/music/v2/records/%s";
    private static final String SERVICES = "music/v2/reference/popularity-services";


    private final MusicHttpClient musicHttpClient;
    private final MusicConfig musicConfig;
    /**
     * This Gson instance is package-visible and shared by every GsonTranslatingParser, which reads
     * it from the enclosing object.
     */
    final Gson gson;
    /**
     * Sent unchanged as the maxTime query parameter on all three recommendation calls.
     */
    private static final int RECOMMENDATIONS_MAX_TIME = 10;

    public MusicConcreteApi(MusicConfig musicConfig, MusicHttpClient musicHttpClient) {
        this.musicConfig = musicConfig;
        this.musicHttpClient = musicHttpClient;
        // Sets the pattern Gson uses for Date fields in every parser this object creates.
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                .create();
    }

    @Override
    public MusicRequest getRecommendedPlaylists(
            MusicNextOffsets offsets,
            int limit,
            MusicCallback<MusicList<MusicRecommendedPlaylist>> callback
    ) {
        // All four offsets from the caller are sent even though only the playlist limit is set,
        // and offsets must be non-null because each getter is called on it.
        String url = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                                  .path(RECOMMENDATIONS)
                                  .playlistOffset(offsets.getNextPlaylistOffset())
                                  .trackOffset(offsets.getNextTrackOffset())
                                  .genreOffset(offsets.getNextGenreOffset())
                                  .stationOffset(offsets.getNextStationOffset())
                                  .playlistLimit(limit)
                                  .maxTime(RECOMMENDATIONS_MAX_TIME)
                                  .build();

        Parser<MusicList<MusicRecommendedPlaylist>> parser = new GsonTranslatingParser<MusicList<MusicRecommendedPlaylist>, MusicRecommendationsGet>(MusicRecommendationsGet.class) {
            @Override
            MusicList<MusicRecommendedPlaylist> translate(MusicRecommendationsGet musicRecommendationsGet) {
                Integer nextPlaylistOffset = null;
                // The more-results flag is true only when the response has playlists and the
                // populated check for this limit passes. The offset value is only tested for null,
                // and the caller's next request uses getNextOffsets instead.
                if (musicRecommendationsGet.hasPlaylists() && musicRecommendationsGet.limitedPlaylistListIsPopulated(limit)) {
                    nextPlaylistOffset = musicRecommendationsGet.getNextPlaylistOffset();
                }
                // The double cast through List<?> compiles without checking elements, so the
                // element types are not verified at run time.
                return new MusicList<>(nextPlaylistOffset != null, musicRecommendationsGet.getNextOffsets(), (List<MusicRecommendedPlaylist>)(List<?>) musicRecommendationsGet.limitPlaylists(limit));
            }
        };
        // The returned request comes straight from the HTTP client, so cancellation and threading
        // are whatever that client provides.
        return musicHttpClient.get(url, getMusicHeaders(),
                                   parser,
                                   callback);
    }

    @Override
    public MusicRequest getAllPlaylists(int page,
                                        int resultsPerPage,
                                        MusicCallback<MusicPagingList<MusicPlaylist>> callback) {
        // Sorted a-z and limited to two playlist kinds; the repeated kinds key yields two kinds
        // parameters because addQuery appends rather than replaces.
        String url = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                .path(PLAYLISTS)
                .page(page)
                .resultsPerPage(resultsPerPage)
                .sort("a-z")
                .addQuery("kinds", "CURATED_PLAYLIST")
                .addQuery("kinds", "PRESENTER_PLAYLIST")
                .build();

        Parser<MusicPagingList<MusicPlaylist>> parser =
                new GsonTranslatingParser<MusicPagingList<MusicPlaylist>, MusicListGet<MusicPlaylist>>(
                        new TypeToken<MusicListGet<MusicPlaylist>>() {
                        }) {
                    @Override
                    MusicPagingList<MusicPlaylist> translate(MusicListGet<MusicPlaylist> musicListGet) {
                        // Page count is totalItems divided by resultsPerPage, rounded up, e.g. 41
                        // items at 20 per page gives 3. resultsPerPage must be non-zero. page is
                        // echoed from the request, not read from the response.
                        return new MusicPagingList<>(page < (musicListGet.getTotalItems() + resultsPerPage - 1)/resultsPerPage, resultsPerPage, page + 1, musicListGet.getData());
                    }
                };

        return musicHttpClient.get(url,
                getMusicHeaders(),
                parser,
                callback);
    }

    @Override
    public MusicRequest getRecommendedTracks(
            MusicNextOffsets offsets,
            int limit,
            MusicCallback<MusicList<MusicRecommendedTrack>> callback
    ) {
        // Same offsets as the playlist call, but with trackLimit, so only the track count is
        // capped.
        String url = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                                  .path(RECOMMENDATIONS)
                                  .playlistOffset(offsets.getNextPlaylistOffset())
                                  .trackOffset(offsets.getNextTrackOffset())
                                  .genreOffset(offsets.getNextGenreOffset())
                                  .stationOffset(offsets.getNextStationOffset())
                                  .trackLimit(limit)
                                  .maxTime(RECOMMENDATIONS_MAX_TIME)
                                  .build();

        Parser<MusicList<MusicRecommendedTrack>> parser = new GsonTranslatingParser<MusicList<MusicRecommendedTrack>, MusicRecommendationsGet>(MusicRecommendationsGet.class) {
            @Override
            MusicList<MusicRecommendedTrack> translate(MusicRecommendationsGet musicRecommendationsGet) {
                Integer nextTrackOffset = null;
                // Mirrors the playlist case using the track checks; the flag is true only if both
                // pass.
                if (musicRecommendationsGet.hasTracks() && musicRecommendationsGet.limitedTrackListIsPopulated(limit)) {
                    nextTrackOffset = musicRecommendationsGet.getNextTrackOffset();
                }
                return new MusicList<>(nextTrackOffset != null, musicRecommendationsGet.getNextOffsets(), (List<MusicRecommendedTrack>)(List<?>) musicRecommendationsGet.limitTracks(limit));
            }
        };

        return musicHttpClient.get(url, getMusicHeaders(),
                                   parser,
                                   callback);
    }

    @Override
    public MusicRequest getRecommendedClips(MusicNextOffsets offsets,
                                            int limit,
                                            MusicCallback<MusicList<MusicRecommendedClip>> callback) {
        // Adds a mixin query of clip-versions next to clipLimit; otherwise the query matches the
        // other recommendation calls.
        String url = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                                  .path(RECOMMENDATIONS)
                                  .playlistOffset(offsets.getNextPlaylistOffset())
                                  .trackOffset(offsets.getNextTrackOffset())
                                  .genreOffset(offsets.getNextGenreOffset())
                                  .stationOffset(offsets.getNextStationOffset())
                                  .clipLimit(limit)
                                  .maxTime(RECOMMENDATIONS_MAX_TIME)
                                  .addQuery("mixin", "clip-versions")
                                  .build();

         Parser<MusicList<MusicRecommendedClip>> parser = new GsonTranslatingParser<MusicList<MusicRecommendedClip>, MusicRecommendationsGet>(MusicRecommendationsGet.class) {
            @Override
            MusicList<MusicRecommendedClip> translate(MusicRecommendationsGet musicRecommendationsGet) {
                Integer nextTrackOffset = null;
                if (musicRecommendationsGet.hasClips() && musicRecommendationsGet.limitedClipListIsPopulated(limit)) {
                    nextTrackOffset = musicRecommendationsGet.getNextTrackOffset();
                }
                return new MusicList<>(nextTrackOffset != null, musicRecommendationsGet.getNextOffsets(), (List<MusicRecommendedClip>)(List<?>) musicRecommendationsGet.limitClips(limit));
            }
        };

        return musicHttpClient.get(url, getMusicHeaders(),
                                   parser,
                                   callback);
    }

    @Override
    public MusicRequest getAllClips(
            int page,
            int resultsPerPage,
            List<MusicGenre> genres,
            boolean includeOnlyAudio,
            MusicCallback<MusicPagingList<MusicClip>> callback
    ) {
            // Sorted by just_added, and the genre and format parameters below are added only under
            // their conditions before build is called.
            MusicURL musicURL = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                                    .path(CLIPS)
                                    .page(page)
                                    .resultsPerPage(resultsPerPage)
                                    .sort("just_added");
            // A null list sends no genre filter, and each entry adds its own genre parameter by
            // name, so a duplicated genre is sent twice.
            if (genres != null) {
                for (MusicGenre genre : genres) {
                    musicURL.genre(genre.getName());
                }
            }
            if (includeOnlyAudio) {
                // Adds a fixed format code only when audio-only is requested; otherwise no format
                // parameter is sent.
                musicURL.format("PT011");
            }
            String url = musicURL.build();
            Parser<MusicPagingList<MusicClip>> parser =
                    new GsonTranslatingParser<MusicPagingList<MusicClip>, MusicListGet<MusicClip>>(
                            new TypeToken<MusicListGet<MusicClip>>() {
                            }) {
                        @Override
                        MusicPagingList<MusicClip> translate(MusicListGet<MusicClip> musicListGet) {
                            // Example: page 2 with 45 items at 20 per page gives (45 + 19) / 20 =
                            // 3 pages, so 2 < 3 reports more results and the next page is 3.
                            return new MusicPagingList<>(page < (musicListGet.getTotalItems() + resultsPerPage - 1)/resultsPerPage, resultsPerPage, page + 1, musicListGet.getData());
                        }
                    };

        return musicHttpClient.get(url,
                getMusicHeaders(),
                parser,
                callback);
    }

    @Override
    public MusicRequest getAvailableGenres(MusicCallback<List<MusicGenre>> callback) {
        // No query parameters are added, and the data list from the response envelope is returned
        // as is.
        String url = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                .path(GENRES)
                .build();

        Parser<List<MusicGenre>> parser =
                new GsonTranslatingParser<List<MusicGenre>, MusicListGet<MusicGenre>>(
                        new TypeToken<MusicListGet<MusicGenre>>() {
                        }) {
                    @Override
                    List<MusicGenre> translate(MusicListGet<MusicGenre> musicListGe) {
                        return musicListGe.getData();
                    }
                };

        return musicHttpClient.get(url,
                getMusicHeaders(),
                parser,
                callback);
    }

    @Override
    public MusicRequest getAvailableStations(MusicCallback<List<MusicStation>> callback)
    {
        // Uses the full stations URL from config instead of the base URL builder and passes null
        // headers, so none of the getMusicHeaders values are supplied.
        String url = musicConfig.getStationsUrl();

        Parser<List<MusicStation>> parser =
                new GsonTranslatingParser<List<MusicStation>, MusicListGet<MusicStation>>(
                        new TypeToken<MusicListGet<MusicStation>>() {
                        }) {
                    @Override
                    List<MusicStation> translate(MusicListGet<MusicStation> musicListGe) {
                        return musicListGe.getData();
                    }
                };

        return musicHttpClient.get(url,
                null,
                parser,
                callback);
    }

    @Override
    public MusicRequest getPlaylist(String playlistId, boolean ukOnly, MusicCallback<MusicPlaylist> callback) {
        // uk is sent as 1 or 0, and the context and mixin values are fixed for playlist lookups.
        String url = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                .path(String.format(PLAYLIST, playlistId))
                .addQuery("uk", ukOnly ? "1" : "0")
                .addQuery("context", "music_playlist")
                .addQuery("mixin", "current-tracks")
                .build();

        Parser<MusicPlaylist> parser =
                new GsonTranslatingParser<MusicPlaylist, MusicGet<MusicPlaylist>>(
                        new TypeToken<MusicGet<MusicPlaylist>>() {
                        }) {
                    @Override
                    MusicPlaylist translate(MusicGet<MusicPlaylist> musicGet) {
                        // Copies the popularity and the number of services to display from the
                        // envelope onto the playlist before returning it, which assumes the
                        // envelope carries data.
                        musicGet.getData().setPopularity(musicGet.getPopularity(), musicGet.getNumberOfServicesToDisplay());
                        return musicGet.getData();
                    }
                };

        return musicHttpClient.get(url,
                getMusicHeaders(),
                parser,
                callback);
    }

    @Override
    public MusicRequest getRecord(String recordId, boolean ukOnly, MusicCallback<MusicTrack> callback) {
        // Like getPlaylist, but with a music context and no mixin.
        String url = MusicURL.withBase(musicConfig.getMusicBaseUrl())
                .path(String.format(RECORD, recordId))
                .addQuery("uk", ukOnly ? "1" : "0")
                .addQuery("context", "music")
                .build();

        Parser<MusicTrack> parser =
                new GsonTranslatingParser<MusicTrack, MusicGet<MusicTrack>>(
                        new TypeToken<MusicGet<MusicTrack>>() {
                        }) {
                    @Override
                    MusicTrack translate(MusicGet<MusicTrack> musicGet) {
                        // Does the same envelope-to-data popularity copy as getPlaylist, applied
                        // to the track.
                        musicGet.getData().setPopularity(musicGet.getPopularity(), musicGet.getNumberOfServicesToDisplay());
                        return musicGet.getData();
                    }

                };

        return musicHttpClient.get(url,
                getMusicHeaders(),
                parser,
                callback);
    }

    /**
     * Builds a new map on each call. The IdP and User-Agent headers are conditional, while the
     * other three are always put. A null token becomes the text "Bearer null" through string
     * concatenation.
     */
    private Map<String, String> getMusicHeaders() {
        Map<String, String> headers = new HashMap<>();

        if (musicConfig.isIdp()) {
            headers.put("X-Authentication-Provider", "IdP");
        }

        if (musicConfig.getUserAgent() != null) {
            headers.put("User-Agent", musicConfig.getUserAgent());
        }

        headers.put("Authorization", "Bearer " + musicConfig.getBbcIdOAuthToken());
        // HashMap accepts null values, so a null key or client name is stored as null.
        headers.put("X-API-Key", musicConfig.getApigeeApiKey());
        headers.put("X-API-Client", musicConfig.getApigeeClientName());

        return headers;
    }

    /**
     * Response bytes are always decoded as UTF-8, since the parser receives only raw bytes.
     */
    static Charset defaultCharset() {
        return Charset.forName("UTF-8");
    }

    /**
     * An inner, not static, class, so parsers use the outer gson. Subclasses supply translate,
     * which turns the parsed network envelope K into the result T handed to the callback.
     */
    abstract class GsonTranslatingParser<T, K> implements Parser<T> {

        /**
         * Each constructor sets only one of these two fields.
         */
        private Class<K> clazz;
        private TypeToken<K> typeToken;

        private GsonTranslatingParser(Class clazz) {
            this.clazz = clazz;
        }

        /**
         * A TypeToken keeps generic arguments such as MusicListGet<MusicClip> that a Class object
         * loses to erasure, so generic envelopes use this constructor.
         */
        private GsonTranslatingParser(TypeToken typeToken) {
            this.typeToken = typeToken;
        }

        @Override
        public T parse(byte[] data) throws MusicParseException {
            try {
                String json = new String(data, defaultCharset());
                // typeToken is used when it is set; otherwise the plain class is used.
                Object musicGet = (typeToken != null ? gson.fromJson(json, typeToken.getType()) : gson.fromJson(json, clazz));
                // Only JsonParseException is converted to MusicParseException; exceptions thrown
                // by translate propagate unchanged.
                return translate((K) musicGet);
            } catch (JsonParseException e) {
                throw new MusicParseException(e);
            }
        }
        abstract T translate(K k);
    }
}
