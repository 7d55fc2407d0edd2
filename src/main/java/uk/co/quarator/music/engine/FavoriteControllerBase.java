package uk.co.quarator.music.engine;

/**
 * Adds per-id favorite state to ControllerBase. Observers must be FavoriteControllerListener and
 * are held weakly. Adding and removing are in-progress states, queried apart from the final
 * favorite status.
 */
public interface FavoriteControllerBase<T extends FavoriteControllerListener> extends ControllerBase<T> {
    /**
     * Check favorite status of specified element
     *
     * @param id Id of element to check against
     * @return the favorite status of the element
     */
    FavoriteStatus isFavorite(String id);

    /**
     * Adds an id to the favorites list
     *
     * @param id Id of element to check against
     */
    void addToFavorites(String id);

    /**
     * Removes an id from the favorites list
     *
     * @param id Id of element to check against
     */
    void removeFromFavorites(String id);

    /**
     * Determine if an id is in the process of being added to the favorites.
     *
     * @param id The id of element to check against
     * @return true if is in process of being added to favorites
     */
    boolean isAddingToFavorites(String id);

    /**
     * Determine if an id is in the process of being removed from the favorites.
     *
     * @param id The id of element to check against
     * @return true if is in process of being removed from favorites
     */
    boolean isRemovingFavorites(String id);
}
