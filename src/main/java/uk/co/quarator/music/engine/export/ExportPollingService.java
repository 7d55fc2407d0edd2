/*
 * Polls export progress for a vendor in the background and broadcasts each result inside the app
 * as JSON until no export is still in progress. Callers start it with startUpdating (with a
 * vendor) or performUpdate (without one). onStartCommand stores the vendor, replays any cached
 * result and posts the single polling runnable once. The runnable asks the comms context's API for
 * progress: a success caches the list, broadcasts it, and then either stops the service or posts
 * another fetch, while an error posts a retry with a growing delay until MAX_FAILS is reached. The
 * vendor, the cached list, the fail count and the polling flag are shared by onStartCommand, the
 * runnable and its callbacks.
 */
package uk.co.quarator.music.engine.export;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.List;

import uk.co.quarator.music.engine.Engine;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public class ExportPollingService extends Service {

    /**
     * The number of consecutive failed fetches that are retried; once failCount equals it, the
     * next error ends polling.
     */
    public static final int MAX_FAILS = 5;

    /**
     * VENDOR is the extra on the start intent, EXPORT_UPDATE is the broadcast action, and the
     * three keys after it are extras on that broadcast.
     */
    public static final String VENDOR = "VENDOR";
    public static final String EXPORT_UPDATE = "EXPORT_UPDATE";
    public static final String EXPORT_INFO = "EXPORT_INFO";
    public static final String IS_EXPORTING = "IS_EXPORTING";
    public static final String HAS_FAILED = "HAS_FAILED";

    CommsContext commsContext;

    /**
     * Assigned only when a start intent carries VENDOR, so once given it stays for the service's
     * lifetime; null means each start does a single fetch.
     */
    String vendor;
    /**
     * The last successful response, kept so a later start command can replay it at once; it is
     * null before the first success and after polling gives up.
     */
    List<PulpParterExportInfo> infos;
    int failCount = 0;
    /**
     * Stops a second runnable chain from being posted when the service is started again while it
     * is already polling.
     */
    private boolean polling;
    /**
     * The delay in milliseconds passed to postDelayed; it stays 0 when there is no remote config,
     * and fetches and retries are then posted with no delay.
     */
    long pollingRate = 0;


    final Handler handler = new Handler();
    /**
     * Each run makes one fetch, and each callback either posts this same runnable again or stops
     * the service, keeping a single chain of fetches.
     */
    final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                commsContext
                        .getPulpApi()
                        .getExportProgress(vendor, new PulpCallback<List<PulpParterExportInfo>>() {

                            @Override
                            public void onComplete(List<PulpParterExportInfo> response) {
                                // successfully got info, reset failCount
                                failCount = 0;
                                infos = response;
                                sendUpdate();

                                // Without a vendor this is a one-off refresh, so the service stops
                                // after one successful fetch.
                                if (vendor == null || shouldFinishPolling()) {
                                    stopSelf();
                                } else {
                                    // schedule next fetch
                                    handler.postDelayed(runnable, pollingRate);
                                }
                            }

                            @Override
                            public void onError(PulpException e) {
                                // For example, with pollingRate 10000 consecutive errors wait 10,
                                // 20, 30, 40 and then 50 seconds, and the sixth consecutive error
                                // gives up.
                                if (failCount < MAX_FAILS) {
                                    // schedule next fetch, waiting longer after each failure
                                    failCount++;
                                    handler.postDelayed(runnable, pollingRate * failCount);
                                } else {
                                    // give up
                                    infos = null;
                                    // This broadcast has no EXPORT_INFO and HAS_FAILED is true,
                                    // because failCount equals MAX_FAILS here.
                                    sendUpdate();
                                    stopSelf();
                                }
                            }
                        });
            } catch (NotAuthenticatedException e) {
                // Without authentication the progress call cannot be made, so polling ends without
                // a broadcast.
                stopSelf();
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service only supports being started, so binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes any fetch still waiting in the handler so that it does not run after the service
        // is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        commsContext = Engine.getInstance().getCommsContext();

        // get polling rate from remote config
        if (Engine.getInstance().getConfigManager().getRemoteConfig() != null) {
            pollingRate = Engine
                    .getInstance()
                    .getConfigManager()
                    .getRemoteConfig()
                    .getExport()
                    .getPollingInterval();
        }
    }

    /**
     * Returns true when PulpUtils.exportInProgress is false for every entry, and also for an empty
     * list; it iterates infos, so it is called only after onComplete has assigned the response.
     */
    final boolean shouldFinishPolling() {
        // only want to stop polling if all exports are completed/failed
        for (PulpParterExportInfo info : infos) {
            if (PulpUtils.exportInProgress(info)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // set vendor if one has been provided
        if (intent.hasExtra(VENDOR)) {
            vendor = intent.getStringExtra(VENDOR);
        }

        // if we already have info, return it to caller
        if (infos != null) {
            sendUpdate();
        }

        // start polling only once; the first request is delayed by the polling rate
        // when a vendor has been provided, otherwise it is made immediately
        if (!polling) {
            polling = true;
            handler.postDelayed(runnable, vendor != null ? pollingRate : 0);
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // polling resumes only when a caller starts it again.
        return Service.START_NOT_STICKY;
    }

    final void sendUpdate() {
        // broadcast EXPORT_UPDATE with the following data:
        //  EXPORT_INFO = List<PulpParterExportInfo> as JSON, if not null
        //  IS_EXPORTING = true if a vendor has been provided
        //  HAS_FAILED = true if the last attempt to get export progress failed
        Intent intent = new Intent(EXPORT_UPDATE);
        if (infos != null) {
            intent.putExtra(EXPORT_INFO, new Gson().toJson(infos));
        }
        intent.putExtra(IS_EXPORTING, vendor != null);
        // onComplete resets failCount to 0 before it broadcasts, but a replay from onStartCommand
        // during retries reports true.
        intent.putExtra(HAS_FAILED, failCount > 0);

        // The broadcast stays within the app process; receivers register for EXPORT_UPDATE.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Starts or continues polling for the given vendor; if polling was not running yet, the first
     * fetch waits one polling interval.
     */
    public static void startUpdating(Context context, String vendor) {
        Intent intent = new Intent(context, ExportPollingService.class);
        intent.putExtra(VENDOR, vendor);
        context.startService(intent);
    }

    public static void performUpdate(Context context) {
        // If the service is not already running, this fetches once immediately, broadcasts and
        // stops; if it is running, it only replays the cached info.
        context.startService(new Intent(context, ExportPollingService.class));
    }
}
