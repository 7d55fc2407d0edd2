package uk.co.quarator.mediaselector.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An executor based threader that runs tasks on a single background thread.
 */
public final class ExecutorThreader implements Threader {

    private final Executor backgroundExecutor;

    public ExecutorThreader() {
        // With a single thread, tasks run one at a time in the order they were submitted.
        backgroundExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public final void inBackground(final Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    /**
     * Provide the default basic threader used by the application.
     */
    public static Threader defaultThreader() {
        // Each call builds a new threader with its own background thread. Callers do not share
        // one.
        return new ExecutorThreader();
    }
}
