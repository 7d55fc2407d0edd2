/*
 * Sends the user's tracks to partner services through the Pulp API, tracks the state of each
 * request, and tells every registered listener how it went. request3rdParties loads the partners.
 * requestExportTo3rdParty either hands out a sign-in URL or starts the export, and
 * authenticationReceiver resumes it once the callback URI carries a token. Progress comes in as
 * local "EXPORT_UPDATE" broadcasts, which didReceiverExportInfo matches to the current job, and
 * exportComplete turns a finished job into notification text. The partner list, current info,
 * exporting partner and unlink flags are shared by all these paths and reset by clear().
 */
package uk.co.quarator.music.engine.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.music.R;
import uk.co.quarator.music.engine.ControllerBaseImp;
import uk.co.quarator.music.engine.NotAuthenticatedException;
import uk.co.quarator.music.engine.RequestStatus;
import uk.co.quarator.music.engine.comms.CommsContext;
import uk.co.quarator.music.engine.config.ConfigManager;
import uk.co.quarator.music.ui.ThirdPartyIntentBuilder;
import uk.co.quarator.music.ui.utils.PulpUtils;
import uk.co.quarator.pulp.PulpCallback;
import uk.co.quarator.pulp.PulpException;
import uk.co.quarator.pulp.model.PulpExport3rdParty;
import uk.co.quarator.pulp.model.PulpExportRequest;
import uk.co.quarator.pulp.model.PulpParterExportInfo;

public class ExportControllerImp extends ControllerBaseImp<ExportControllerListener> implements ExportController {

    /**
     * Keys for the request states kept by the base class through setStatus and getStatus, one for
     * loading partners and one for starting an export.
     */
    private static final String EXPORT_3RD_PARTIES_REQUEST = "EXPORT_3RD_PARTIES_REQUEST";
    private static final String EXPORT_REQUEST = "EXPORT_REQUEST";

    private final CommsContext commsContext;
    private final ConfigManager configManager;
    List<PulpExport3rdParty> export3rdParties;
    PulpParterExportInfo exportInfo;
    /**
     * Holds only partners with an unlink in flight. Each entry is removed on success, error or
     * authentication failure, so if a key is present, that unlink is in progress.
     */
    Map<PulpExport3rdParty, RequestStatus> unlinkStatuses;
    boolean hasFailedUpdatingExportInfo;
    /**
     * The partner the current export targets. requestExportTo3rdParty sets it. When it is null,
     * didReceiverExportInfo infers it from incoming info, and it is cleared once the info shows no
     * export in progress.
     */
    private PulpExport3rdParty exporting3rdParty;

    public ExportControllerImp(final CommsContext commsContext,
                               final ConfigManager configManager,
                               final Context context) {
        super(context);
        this.commsContext = commsContext;
        this.configManager = configManager;

        // Runs before the receiver is registered so that unlinkStatuses and the status keys exist
        // before any callback or broadcast can touch them.
        clear();
        // Progress updates arrive as local broadcasts with action EXPORT_UPDATE, and
        // broadcastReceiver below handles them.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("EXPORT_UPDATE"));
    }

    /**
     * Prefix of the sign-in callback URL. For vendor "deezer", the {CALLBACK_URL} placeholder
     * becomes this prefix followed by "deezer", and authenticationReceiver later receives that
     * vendor back.
     */
    private static final String SCHEME = "bbcmusic://www.quarator.co.uk/music/export/";

    @Override
    public void clear() {
        // Resets all export state and puts both request keys back to IDLE, so every is/has query
        // reports false until a new request is made.
        super.clear();
        hasFailedUpdatingExportInfo = false;
        export3rdParties = null;
        exportInfo = null;
        exporting3rdParty = null;
        unlinkStatuses = new HashMap<>();

        setStatus(EXPORT_3RD_PARTIES_REQUEST, RequestStatus.IDLE);
        setStatus(EXPORT_REQUEST, RequestStatus.IDLE);
    }

    @Override
    public List<PulpExport3rdParty> get3rdParties() {
        return export3rdParties;
    }

    @Override
    public void request3rdParties() {
        try {
            // Set before the call so that isRequesting3rdParties is true for the whole time the
            // callback is pending.
            setStatus(EXPORT_3RD_PARTIES_REQUEST, RequestStatus.IN_PROGRESS);
            commsContext.getPulpApi().getExportPartners(new PulpCallback<List<PulpExport3rdParty>>() {
                @Override
                public void onComplete(List<PulpExport3rdParty> data) {
                    // A null response becomes an empty list, so later contains, add and remove on
                    // export3rdParties work on a real list.
                    export3rdParties = data == null ? new ArrayList<PulpExport3rdParty>() : data;
                    setStatus(EXPORT_3RD_PARTIES_REQUEST, RequestStatus.COMPLETE);
                    for (ExportControllerListener observer : getObservers()) {
                        observer.exportController3rdPartyReceived(export3rdParties);
                    }
                }

                @Override
                public void onError(PulpException error) {
                    // Records the failure from the status code. hasFailedRequesting3rdParties
                    // treats both FAILED and NO_CONNECTION as failure.
                    setNetworkError(EXPORT_3RD_PARTIES_REQUEST, error.getStatusCode());

                    for (ExportControllerListener observer : getObservers()) {
                        observer.exportController3rdPartyError(error);
                    }
                }
            });
        } catch (NotAuthenticatedException e) {
            // The request could not be made while unauthenticated. The status becomes FAILED, but
            // no listener is notified.
            setStatus(EXPORT_3RD_PARTIES_REQUEST, RequestStatus.FAILED);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRequesting3rdParties() {
        return getStatus(EXPORT_3RD_PARTIES_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public boolean hasFailedRequesting3rdParties() {
        return getStatus(EXPORT_3RD_PARTIES_REQUEST) == RequestStatus.FAILED || hadNetworkFailureRequesting3rdParties();
    }

    @Override
    public boolean hadNetworkFailureRequesting3rdParties() {
        return getStatus(EXPORT_3RD_PARTIES_REQUEST) == RequestStatus.NO_CONNECTION;
    }

    @Override
    public void requestUnlinkOf3rdParty(final PulpExport3rdParty thirdParty) {

        try {
            // Marked before the call so isRequestingUnlinkOf3rdParty is true while the request is
            // pending. A second unlink of the same partner just overwrites the entry.
            unlinkStatuses.put(thirdParty, RequestStatus.IN_PROGRESS);
            commsContext.getPulpApi().removeExportPartner(thirdParty.getVendor(), new PulpCallback<Void>() {
                @Override
                public void onComplete(Void data) {
                    unlinkStatuses.remove(thirdParty);
                    // List removal and the map key both use PulpExport3rdParty equality, so the
                    // same partner object leaves both.
                    export3rdParties.remove(thirdParty);

                    for (ExportControllerListener observer : getObservers()) {
                        observer.exportControllerUnlinkOf3rdPartyComplete(thirdParty);
                    }
                }

                @Override
                public void onError(PulpException error) {
                    unlinkStatuses.remove(thirdParty);

                    for (ExportControllerListener observer : getObservers()) {
                        observer.exportControllerUnlinkOf3rdPartyFailed(thirdParty, error);
                    }
                }
            });
        } catch (NotAuthenticatedException e) {
            // Drops the flag so the partner no longer shows as unlinking. Listeners are not told
            // about this failure.
            unlinkStatuses.remove(thirdParty);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRequestingUnlinkOf3rdParty(PulpExport3rdParty thirdParty) {
        return unlinkStatuses.containsKey(thirdParty);
    }

    @Override
    public void requestExportTo3rdParty(PulpExport3rdParty thirdParty) {
        // Stored first because requestExportAuthentication and the later authenticationReceiver
        // both read this field to know which partner is pending.
        exporting3rdParty = thirdParty;
        // A partner with no stored authorization code must sign in first. Otherwise the export
        // starts straight away without a new token.
        if (thirdParty.getAuthorizationCode() == null) {
            requestExportAuthentication();
        } else {
            requestExportTo3rdParty(thirdParty, null);
        }
    }

    /**
     * Builds the sign-in URL from the remote config's provider entry for the exporting vendor,
     * putting the callback URL in place of {CALLBACK_URL}, and passes it to every listener. It
     * needs exporting3rdParty to be set, and it is also reached when the server rejects a token.
     */
    final void requestExportAuthentication() {
        String authUrl = configManager.getRemoteConfig().exportProviderForVendor(exporting3rdParty.getVendor())
                .getAuthUrl().replace("{CALLBACK_URL}", SCHEME + exporting3rdParty.getVendor());

        for (ExportControllerListener observer : getObservers()) {
            observer.exportControllerRequiresAuthentication(exporting3rdParty, authUrl);
        }
    }


    private void requestExportTo3rdParty(final PulpExport3rdParty thirdParty, final String oAuthToken) {

        try {
            // Marked in progress before the listeners are told, so any listener that queries
            // isRequestingExportTo3rdParty during exportControllerExportRequestStarted sees true.
            setStatus(EXPORT_REQUEST, RequestStatus.IN_PROGRESS);

            for (ExportControllerListener observer : getObservers()) {
                observer.exportControllerExportRequestStarted(thirdParty);
            }

            // oAuthToken is null when the partner already has an authorization code, and it is the
            // fresh token when the call comes from authenticationReceiver.
            PulpExportRequest pulpExportRequest = new PulpExportRequest(thirdParty.areTermsAgreed(), thirdParty.getVendor(), oAuthToken);

            commsContext.getPulpApi().startExport(Collections.singletonList(pulpExportRequest),
                    true, new PulpCallback<List<PulpParterExportInfo>>() {

                        @Override
                        public void onComplete(List<PulpParterExportInfo> data) {
                            setStatus(EXPORT_REQUEST, RequestStatus.COMPLETE);

                            // Only one request was sent, so only the first result entry and its
                            // first message are checked.
                            final List<String> messages = data.get(0).getMessages();
                            // Any of these three first messages means the token is missing or was
                            // rejected. The user is sent through sign-in again instead of the
                            // export being treated as started, even though the request status is
                            // already COMPLETE.
                            if (messages != null &&
                                    !messages.isEmpty() &&
                                    (messages.get(0).equals("invalid_authorization_code") ||
                                            messages.get(0).equals("authorization_code_required") ||
                                            messages.get(0).equals("token_required"))) {
                                requestExportAuthentication();
                            } else {
                                if (oAuthToken != null) {
                                    // The token is saved only after the server accepts it, so the
                                    // next export for this partner skips sign-in.
                                    thirdParty.setAuthorizationCode(oAuthToken);
                                }
                                if (!export3rdParties.contains(thirdParty)) {
                                    // Adds a newly linked partner so that findThirdParty can match
                                    // it by vendor when later updates arrive.
                                    export3rdParties.add(thirdParty);
                                }
                                // Set before didReceiverExportInfo so that findInfo can match the
                                // same job by its id.
                                exportInfo = data.get(0);

                                // Passing true means that if the returned job already shows no
                                // progress, exportComplete fires at once, before the listeners
                                // hear exportControllerExportStarted.
                                didReceiverExportInfo(data, true);
                                for (ExportControllerListener observer : getObservers()) {
                                    observer.exportControllerExportStarted(thirdParty, exportInfo);
                                }

                                // Polling is started only for a job that is still running.
                                if(PulpUtils.exportInProgress(exportInfo)) {
                                    updateExportInfo();
                                }
                            }
                        }

                        @Override
                        public void onError(PulpException error) {
                            // Start failures are recorded by status code, and listeners get the
                            // partner and the error.
                            setNetworkError(EXPORT_REQUEST, error.getStatusCode());

                            for (ExportControllerListener observer : getObservers()) {
                                observer.exportControllerFailedStartingExport(thirdParty, error);
                            }
                        }
                    });
        } catch (NotAuthenticatedException e) {
            setStatus(EXPORT_REQUEST, RequestStatus.FAILED);
            e.printStackTrace();
        }

    }

    @Override
    public boolean isRequestingExportTo3rdParty() {
        return getStatus(EXPORT_REQUEST) == RequestStatus.IN_PROGRESS;
    }

    @Override
    public PulpParterExportInfo getExportInfo() {
        return exportInfo;
    }

    @Override
    public void updateExportInfo() {
        // With a known partner, polling starts for its vendor. Without one, performUpdate is
        // called instead, and didReceiverExportInfo can infer the partner from the result.
        if(exporting3rdParty != null) {
            ExportPollingService.startUpdating(getContext(), exporting3rdParty.getVendor());
        } else {
            ExportPollingService.performUpdate(getContext());
        }
    }

    @Override
    public boolean hasFailedUpdatingExportInfo() {
        return hasFailedUpdatingExportInfo;
    }

    @Override
    public void authenticationReceiver(String vendor, Uri uri) {
        // Callbacks for a different vendor, or arriving when no export is pending, are ignored.
        if (exporting3rdParty != null && vendor.equals(exporting3rdParty.getVendor())) {
            String index = null;
            // The token is read from a different query parameter per vendor: "access_token" for
            // youtube, and "code" for spotify and deezer.
            switch (vendor) {
                case "youtube":
                    index = "access_token";
                    break;
                case "spotify":
                case "deezer":
                    index = "code";
                    break;
            }

            String token = uri.getQueryParameter(index);
            // With no token in the URI nothing is sent, and the partner stays pending as
            // exporting3rdParty.
            if (token != null) {
                requestExportTo3rdParty(exporting3rdParty, token);
            }
        }
    }

    @Override
    public PulpExport3rdParty getExportingThirdParty() {
        return exporting3rdParty;
    }

    // We have to infer on which of the 3rdParties ar being exported

    final void didReceiverExportInfo(List<PulpParterExportInfo> info, boolean isExporting) {

        // The entry with the same job id as the current info is preferred, so updates keep
        // following one job even when several are listed.
        exportInfo = findInfo(info, exportInfo);

        if (exportInfo == null) {
            // Otherwise the first job still in progress is used.
            exportInfo = findInProgressInfo(info);
        }

        if (exportInfo == null) {
            // Nothing matched, so the info is replaced with an empty one and isExporting is
            // cleared. Listeners get an info update, never a completion.
            exportInfo = new PulpParterExportInfo();
            isExporting = false;
        }

        if (PulpUtils.exportInProgress(exportInfo)) {
            if (exporting3rdParty == null) {
                // The partner is looked up by vendor in the cached list. That list must have been
                // loaded for this to succeed.
                exporting3rdParty = findThirdParty(exportInfo);
                if(exporting3rdParty != null) {
                    // We've found who the 3rd party is, so now we can actually start updating
                    updateExportInfo();
                } else {
                    // A running job for an unknown partner is discarded and treated as if no
                    // export were running.
                    exportInfo = new PulpParterExportInfo();
                    isExporting = false;
                }
            }
        } else {
            // No export is running, so the partner is cleared and the next updateExportInfo does a
            // plain update instead of polling a vendor.
            exporting3rdParty = null;
        }

        // Completion is reported only when the caller was tracking an export that no longer shows
        // progress. A start response that is already finished reaches exportComplete, while a
        // broadcast with IS_EXPORTING false only produces an info update.
        if (isExporting && !PulpUtils.exportInProgress(exportInfo)) {
            exportComplete();
        } else {
            for (ExportControllerListener observer : getObservers()) {
                observer.exportControllerExportInfoUpdated(exportInfo);
            }
        }
    }

    /**
     * Turns the finished exportInfo into a notification title and text, track counts and an
     * optional intent to open the partner, then gives them to every listener.
     */
    private void exportComplete() {
        String notificationTitle;
        String notificationText;
        int completions;
        int failed;
        Intent thirdPartIntent = null;
        boolean hasTrackOrderIntent = false;

        // The partner's display name from remote config, which is filled into several of the
        // messages below.
        String displayName = configManager
                .getRemoteConfig().exportProviderForVendor(exportInfo.getVendor()).getDisplayName();

        // The status is compared ignoring case. When there are no messages, the empty string falls
        // through to the generic error case.
        if (exportInfo.getStatus().equalsIgnoreCase("failed")) {
            String message = "";
            if (exportInfo.getMessages() != null && !exportInfo.getMessages().isEmpty()) {
                message = exportInfo.getMessages().get(0);
            }
            // Every failure case reports zero exported and zero failed tracks. The listed codes,
            // along with any unlisted one, share the generic error title and text.
            switch (message) {
                case "token_required":
                case "retrieve_preferences_failed":
                case "incorrect_oauth_permissions":
                case "authorization_code_required":
                case "invalid_authorization_code":
                case "unknown":
                default:
                    notificationTitle = getContext().getString(R.string.export_error_title);
                    notificationText = getContext().getString(R.string.export_error_message);
                    completions = 0;
                    failed = 0;
                    break;

                case "vendor_is_missing":
                    notificationTitle = String.format(getContext().getString(R.string.export_error_missing_partner_title), displayName);
                    notificationText = getContext().getString(R.string.export_error_missing_partner_message);
                    completions = 0;
                    failed = 0;
                    break;

                case "vendor_unavailable":
                    notificationTitle = String.format(getContext().getString(R.string.export_error_partner_unavailable_title), displayName);
                    notificationText = getContext().getString(R.string.export_error_message);
                    completions = 0;
                    failed = 0;
                    break;

                case "youtube_channel_required":
                    notificationTitle = getContext().getString(R.string.export_error_missing_youtube_title);
                    notificationText = getContext().getString(R.string.export_error_missing_youtube_message);
                    completions = 0;
                    failed = 0;
                    break;

                case "vendor_not_supported":
                    notificationTitle = String.format(getContext().getString(R.string.export_error_partner_not_supported_title), displayName);
                    notificationText = getContext().getString(R.string.export_error_message);
                    completions = 0;
                    failed = 0;
                    break;

                case "no_tracks_found":
                    completions = 0;
                    failed = 0;
                    notificationTitle = getContext().getString(R.string.export_no_tracks_found_title);
                    notificationText = String.format(getContext().getString(R.string.export_no_tracks_found_message), displayName);
                    // This is the only failure case that offers an intent to open the partner.
                    hasTrackOrderIntent = true;
                    break;

            }
        } else {
            // Counts come from PulpUtils and decide which of the three success messages is used.
            failed = PulpUtils.failed(exportInfo);
            completions = PulpUtils.done(exportInfo);

            // For example, 0 done gives "no tracks transferred", 8 done with 0 failed gives
            // "complete", and 8 done with 2 failed gives "partial" with the arguments displayName,
            // 8 and 10.
            if (completions == 0) {
                notificationTitle = getContext().getString(R.string.export_no_tracks_transferred_title);
                notificationText = getContext().getString(R.string.export_no_tracks_transferred_message);
                hasTrackOrderIntent = true;
            } else if (failed == 0) {
                notificationTitle = getContext().getString(R.string.export_complete_title);
                notificationText = String.format(getContext().getString(R.string.export_complete_message), displayName);
                hasTrackOrderIntent = true;
            } else {
                notificationTitle = getContext().getString(R.string.export_partial_complete_title);
                notificationText = String.format(getContext().getString(R.string.export_partial_complete_message),
                        displayName, completions, completions + failed);
                hasTrackOrderIntent = true;
            }
        }

        // The intent is built only when a message allows it and the info has a partner id.
        // Otherwise listeners receive null.
        if (hasTrackOrderIntent && exportInfo.getPartnerId() != null) {
            thirdPartIntent = new ThirdPartyIntentBuilder(getContext())
                    .build(exportInfo.getVendor(), exportInfo.getPartnerId());
        }

        // Each listener's boolean return value is ignored.
        for (ExportControllerListener observer : getObservers()) {
            observer.exportControllerExportCompleted(exportInfo, notificationTitle,
                    notificationText, thirdPartIntent, completions, failed);
        }
    }

    /**
     * Returns the entry whose job id equals the target's. It returns null when the target, its job
     * id or the list is null, or when nothing matches.
     */
    private PulpParterExportInfo findInfo(List<PulpParterExportInfo> infos, PulpParterExportInfo target) {
        if (target != null && target.getJobId() != null && infos != null) {
            for (PulpParterExportInfo info : infos) {
                if (info.getJobId().equals(target.getJobId())) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first entry in list order that PulpUtils reports as in progress, or null.
     */
    private PulpParterExportInfo findInProgressInfo(List<PulpParterExportInfo> infos) {
        if (infos != null) {
            for (PulpParterExportInfo info : infos) {
                if (PulpUtils.exportInProgress(info)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Matches by vendor against the cached partner list. It returns null if the list was never
     * loaded or no partner matches.
     */
    private PulpExport3rdParty findThirdParty(PulpParterExportInfo info) {
        if (export3rdParties == null) {
            return null;
        }
        for (PulpExport3rdParty thirdParty : export3rdParties) {
            if (info.getVendor().equals(thirdParty.getVendor())) {
                return thirdParty;
            }
        }
        return null;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On success, EXPORT_INFO is parsed from JSON into a list with Gson. If the extra is
            // missing the list stays null, and didReceiverExportInfo then falls back to an empty
            // info and just notifies listeners.
            if (!intent.getBooleanExtra("HAS_FAILED", false)) {
                List<PulpParterExportInfo> info = null;
                if (intent.hasExtra("EXPORT_INFO")) {
                    info = new Gson().fromJson(intent.getStringExtra("EXPORT_INFO"),
                            new TypeToken<List<PulpParterExportInfo>>(){}.getType());
                }

                didReceiverExportInfo(info, intent.getBooleanExtra("IS_EXPORTING", false));
            } else {
                // On failure, the current info is dropped and the flag is set. Only clear() resets
                // the flag.
                exportInfo = null;

                hasFailedUpdatingExportInfo = true;
                for (ExportControllerListener observer : getObservers()) {
                    observer.exportControllerFailedExportInfoUpdate();
                }
            }
        }
    };
}
