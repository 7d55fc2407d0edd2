/*
 * Forwards both outcomes of the available-genres request to the fragment's updateGenres, which
 * reads the genres provider itself and ignores the list or exception delivered here.
 */
package uk.co.quarator.music.ui.coldstart.genres;

import java.util.List;

import uk.co.quarator.music.engine.providers.GenresProviderListener;
import uk.co.quarator.musicservice.MusicException;
import uk.co.quarator.musicservice.model.MusicGenre;

class FragmentGenresBase$2
    implements GenresProviderListener
{

    final FragmentGenresBase this$0;

    public void availableGenresReceived(List<MusicGenre> list)
    {
        this$0.updateGenres();
    }

    public void availableGenresError(MusicException musicexception)
    {
        this$0.updateGenres();
    }

    FragmentGenresBase$2(FragmentGenresBase base)
    {
        super();
        this$0 = base;
    }
}
