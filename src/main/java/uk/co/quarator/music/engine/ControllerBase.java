package uk.co.quarator.music.engine;

/**
 * T is the observer type. Observers are held weakly, so each caller must keep its own strong
 * reference.
 */
public interface ControllerBase<T> {
    /**
     * Forgets all requests and their statuses
     */
    void clear();

    /**
     * Attaches an observer to the controller. Only weak references of the observers are kept.
     */
    void addObserver(T observer);

    /**
     * Removes an observer from the controller.
     */
    void removeObserver(T observer);

    /**
     * Cancel all requests
     */
    void cancel();
}
