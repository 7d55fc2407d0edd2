/*
 * Supplies the genre filter choices from the engine's genres provider. fetchData registers an
 * observer, then either asks the provider to load genres or, if they are already cached, builds
 * the list at once. A successful load ends in gotData, which passes the titles and the current
 * selection to dataReceived; a failure ends in errorReceiving. Selecting a title maps it back to a
 * genre and stores it on the clips controller, and destroy removes the observer.
 */
package uk.co.quarator.music.ui.clips;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.providers.GenresProviderListener;
import uk.co.quarator.music.ui.filter.FilterDataProvider;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicGenre;

public class GenreFilterDataProvider extends FilterDataProvider {
    private Map<String,MusicGenre> genreMap = new HashMap<>();
    private String allGenreString;

    public GenreFilterDataProvider(Listener listener, Context context) {
        super(listener);
        allGenreString = context.getString(R.string.all_genres_filter_title);
    }

    @Override
    public void fetchData() {
        Engine.getInstance().getGenresProvider().addObserver(genresProviderListener);

        // A new request is made when the list is missing or empty, after a failed request, or
        // while a request is already in flight; otherwise the cached list is used straight away.
        if (Engine.getInstance().getGenresProvider().availableGenres() == null || Engine.getInstance().getGenresProvider().availableGenres().size() == 0
                || isError() || isFetchingData()) {
            Engine.getInstance().getGenresProvider().requestAvailableGenres();
        }
        else {
            gotData();
        }
    }

    @Override
    public void destroy() {
        Engine.getInstance().getGenresProvider().removeObserver(genresProviderListener);

        super.destroy();
    }

    @Override
    public boolean isFetchingData() {
        return Engine.getInstance().getGenresProvider().isRequestingAvailableGenres();
    }

    @Override
    public boolean isError() {
        return Engine.getInstance().getGenresProvider().hasFailedRequestingAvailableGenres();
    }

    @Override
    public boolean hadNetworkError() {
        return Engine.getInstance().getGenresProvider().hadNetworkFailureRequestingAvailableGenres();
    }

    private GenresProviderListener genresProviderListener = new GenresProviderListener() {
        @Override
        public void availableGenresReceived(List<MusicGenre> musicGenreList) {
            gotData();
        }

        @Override
        public void availableGenresError(MusicException ex) {
            errorReceiving();
        }
    };

    final void gotData() {
        List<MusicGenre> genres = Engine.getInstance().getGenresProvider().availableGenres();

        List<String> genreStrings = new ArrayList<>(genres.size()+1);

        // The all-genres label maps to null, so choosing it clears the genre filter. Titles are
        // the map keys, so two genres with the same English title keep only the later one. For
        // genres Rock and Jazz, the list becomes all-genres, Rock, Jazz.
        genreMap.put(allGenreString, null);
        genreStrings.add(allGenreString);
        for (MusicGenre genre : genres) {
            genreMap.put(genre.getEnglishTitle(), genre);
            genreStrings.add(genre.getEnglishTitle());
        }
        MusicGenre filterGenre = Engine.getInstance().getClipsController().getAllClipsFilterGenre();
        // If no filter genre is stored, the all-genres entry is selected.
        String selectedGenre = ((filterGenre != null) ? filterGenre.getEnglishTitle() : allGenreString);

        dataReceived(genreStrings, selectedGenre);
    }

    @Override
    public void onFilterSelect(int index, String name) {
        // A name missing from the map also yields null, which has the same effect as picking all
        // genres.
        Engine.getInstance().getClipsController().setAllClipsFilterGenre(genreMap.get(name));
    }
}
