package uk.co.quarator.MobileDrm;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the main thread and hands results back to it.
 */
public abstract class Threader {

    public abstract void inBackground(Runnable runnable);

    public abstract void inForeground(Runnable runnable);

    /**
     * Background work runs on a new thread each time; foreground work is posted to the main looper.
     */
    public static Threader defaultThreader() {
        return new Threader() {
            @Override
            public void inBackground(Runnable runnable) {
                new Thread(runnable).start();
            }

            @Override
            public void inForeground(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        };
    }
}
