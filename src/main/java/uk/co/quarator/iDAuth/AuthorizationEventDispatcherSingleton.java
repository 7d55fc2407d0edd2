/*
 * Holds the process-wide event dispatcher, created lazily on first use, with delivery posted to
 * the Android main looper. createInstanceWithAnyThreadDispatch replaces it with a dispatcher that
 * runs listeners at once on the posting thread. The replacement starts with an empty listener
 * list, so listeners have to be added after the swap.
 */
package uk.co.quarator.iDAuth;

import android.os.Handler;
import android.os.Looper;

public class AuthorizationEventDispatcherSingleton {

    private static AuthorizationEventDispatcher mInstance;

    public static AuthorizationEventDispatcher getInstance() {
        if (mInstance == null) {
            mInstance = createInstanceWithMainThreadDispatch();
        }

        return mInstance;
    }

    public static void createInstanceWithAnyThreadDispatch() {
        mInstance = new AuthorizationEventDispatcher(new AuthorizationEventDispatcher.ThreadEventPoster() {
            @Override
            public void post(Runnable runnable) {
                runnable.run();
            }
        });
    }

    private static AuthorizationEventDispatcher createInstanceWithMainThreadDispatch() {
        return new AuthorizationEventDispatcher(new AuthorizationEventDispatcher.ThreadEventPoster() {
            Handler mHandler = new Handler(Looper.getMainLooper());

            @Override
            public void post(Runnable runnable) {
                mHandler.post(runnable);
            }
        });
    }
}
