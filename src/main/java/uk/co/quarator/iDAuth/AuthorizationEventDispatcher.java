/*
 * Broadcasts sign-in, sign-in failure and sign-out events to registered listeners. Each public
 * event method wraps the matching listener call in an EventDispatcher. It then gives a loop over
 * the listeners to the injected ThreadEventPoster, which decides the thread it runs on. The list
 * is copy-on-write, so adding or removing listeners during a broadcast does not disturb a loop
 * that is already iterating.
 */
package uk.co.quarator.iDAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.quarator.iDAuth.events.SignInFailedEvent;
import uk.co.quarator.iDAuth.events.SignedInEvent;
import uk.co.quarator.iDAuth.events.SignedOutEvent;

public class AuthorizationEventDispatcher {

    List<AuthorizationEventListener> mListeners;
    private ThreadEventPoster mThreadEventPoster;

    AuthorizationEventDispatcher(ThreadEventPoster threadEventPoster) {
        mListeners = new CopyOnWriteArrayList<>();
        mThreadEventPoster = threadEventPoster;
    }

    /**
     * Skips a listener that is already present, so each listener gets one call per event; the
     * check uses the listener's equals.
     */
    public void addListener(AuthorizationEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AuthorizationEventListener listener) {
        mListeners.remove(listener);
    }

    public void onSignInEvent(final SignedInEvent event) {
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener listener) {
                listener.onSignIn(event);
            }
        });
    }

    public void onSignInFailed(final SignInFailedEvent event) {
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener listener) {
                listener.onSignInFailed(event);
            }
        });
    }

    public void onSignOut(final SignedOutEvent event) {
        dispatchEvent(new EventDispatcher() {
            @Override
            public void dispatch(AuthorizationEventListener listener) {
                listener.onSignedOut(event);
            }
        });
    }

    /**
     * The list is read when the poster runs the task, not when the event is raised, so a listener
     * removed before a deferred task runs is not called.
     */
    private void dispatchEvent(final EventDispatcher dispatcher) {
        mThreadEventPoster.post(new Runnable() {
            @Override
            public void run() {
                for (AuthorizationEventListener listener : mListeners) {
                    dispatcher.dispatch(listener);
                }
            }
        });
    }

    interface EventDispatcher {
        public void dispatch(AuthorizationEventListener listener);
    }

    public interface ThreadEventPoster {
        public void post(Runnable runnable);
    }

}
