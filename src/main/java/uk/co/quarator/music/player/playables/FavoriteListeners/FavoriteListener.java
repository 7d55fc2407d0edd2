/*
 * Base for observers of one item's favourite status on a controller.
 * startObservingWithCallbackForId must be called first: it stores the controller, callback and id
 * that subclasses read through the getters, then calls addSelf to register.
 */
package uk.co.quarator.music.player.playables.FavoriteListeners;

import uk.co.quarator.music.engine.FavoriteControllerBase;
import uk.co.quarator.music.engine.FavoriteControllerListener;

public abstract class FavoriteListener<T extends FavoriteControllerBase<K>, K extends FavoriteControllerListener> {

    private FavoriteCallback favoriteCallback;
    private String id;
    private T controller;


    /**
     * Fields are set before addSelf, so events delivered once registered see them. Calling this
     * again replaces them, but nothing here unregisters from an earlier controller.
     */
    public void startObservingWithCallbackForId( final T controller, final FavoriteCallback favoriteCallback, final String id ) {
        this.controller = controller;
        this.favoriteCallback = favoriteCallback;
        this.id = id;
        addSelf( controller );
    }

    public FavoriteCallback getFavoriteCallback() {
        return favoriteCallback;
    }

    public String getId() {
        return id;
    }

    public T getController() {
        return controller;
    }

    // Registers this listener as an observer of the given controller.
    public abstract void addSelf( T controller );

}
