/*
 * Relays every cold-start controller callback about followed genres to the owning genres fragment,
 * which rebuilds its display through updateGenres from the controller's own state rather than from
 * the values passed in. A failed follow or unfollow also shows a general error first.
 */
package uk.co.quarator.music.ui.coldstart.genres;

import java.util.List;

import uk.co.quarator.music.engine.coldstart.DefaultColdStartControllerListener;
import uk.co.quarator.pulp.PulpException;

class FragmentGenresBase$1 extends DefaultColdStartControllerListener
{

    final FragmentGenresBase this$0;

    public void followedGenresReceived(List<String> list)
    {
        this$0.updateGenres();
    }

    public void followedGenresError(PulpException pulpexception)
    {
        this$0.updateGenres();
    }

    public void followedGenre(String s)
    {
        this$0.updateGenres();
    }

    public void errorFollowingGenre(PulpException pulpexception, String s)
    {
        // The error is shown first, and updateGenres then redraws the list from the controller's
        // unchanged followed set.
        this$0.showGeneralError();
        this$0.updateGenres();
    }

    public void unfollowedGenre(String s)
    {
        this$0.updateGenres();
    }

    public void errorUnfollowingGenre(PulpException pulpexception, String s)
    {
        this$0.showGeneralError();
        this$0.updateGenres();
    }

    FragmentGenresBase$1(FragmentGenresBase base)
    {
        super();
        this$0 = base;
    }
}
