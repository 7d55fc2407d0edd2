/*
 * Shared base for controllers: it holds observers as weak references, tracks in-flight requests
 * and their statuses in maps keyed by request name, and stores JSON snapshots in a
 * SharedPreferences file. Subclasses register a request with setRequest, update it with setStatus
 * or setNetworkError, and cancel(name) cancels the held request and resets its status to IDLE.
 * getObservers hands out only observers that are still alive, pruning cleared references as it
 * goes.
 */
package uk.co.quarator.music.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.quarator.musicservice.MusicRequest;
import uk.co.quarator.prism.PrismRequest;
import uk.co.quarator.pulp.PulpRequest;

/**
 * Observable base class used to provide the means for controllers to store and query their observers and ongoing requests
 */
public class ControllerBaseImp<T> implements ControllerBase<T> {

    /**
     * Name of the preferences file used by cache, loadCache and clearCache; request ids are its
     * keys, so ids from every controller share one namespace.
     */
    private static final String CACHE = "CACHE";

    private final Context context;
    /**
     * Weak references let observers be garbage collected without calling removeObserver.
     */
    private List<WeakReference<T>> observers;
    private Map<String, RequestHolder> requests;
    private Map<String, RequestStatus> statuses;

    public ControllerBaseImp(Context context) {
        this.observers = new ArrayList<WeakReference<T>>();
        this.requests = new HashMap<>();
        this.statuses = new HashMap<>();

        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void clear() {
        // Swaps in empty maps without cancelling anything, so requests already running keep going
        // but are no longer tracked or cancellable through this controller.
        this.requests = new HashMap<>();
        this.statuses = new HashMap<>();
    }

    @Override
    public void addObserver(T observer) {
        // No duplicate check: adding the same observer twice stores two references, and
        // removeObserver then drops only the first one.
        this.observers.add(new WeakReference<>(observer));
    }

    @Override
    public void removeObserver(T observer) {
        final WeakReference<T> find = find(observer);
        if (find != null) {
            this.observers.remove(find);
        }
    }

    @Override
    public void cancel() {
        // Iterates over a copy of the keys because cancel(name) removes entries from requests,
        // which would otherwise throw ConcurrentModificationException mid-loop.
        for(String requestName : new ArrayList<>(requests.keySet())) {
            cancel(requestName);
        }
    }

    public void setRequest(String requestName, final RequestHolder newRequestHolder) {
        this.requests.put(requestName, newRequestHolder);
    }

    public void setStatus(String requestName, final RequestStatus status) {
        this.statuses.put(requestName, status);
    }

    public RequestStatus getStatus(String requestName) {
        return this.statuses.get(requestName);
    }

    public void cancel(String requestName) {
        final RequestHolder requestHolder = requests.remove(requestName);
        if (requestHolder != null) {
            requestHolder.cancel();
        }
        // Status becomes IDLE even when no request was held under that name.
        this.statuses.put(requestName, RequestStatus.IDLE);
    }

    /**
     * Builds a fresh list of live observers; references whose target was collected are removed
     * from the backing list while iterating.
     */
    public List<T> getObservers() {
        List<T> alive = new ArrayList<>();
        final Iterator<WeakReference<T>> it = observers.iterator();

        while(it.hasNext()) {
            final WeakReference<T> ref = it.next();
            if (ref.get() == null) {
                it.remove();
            } else {
                alive.add(ref.get());
            }
        }

        return alive;
    }

    /**
     * Matches by identity (==), not equals, and returns the first match or null.
     */
    private WeakReference<T> find(T interested) {
        final Iterator<WeakReference<T>> it = observers.iterator();
        while (it.hasNext()) {
            final WeakReference<T> otherRef = it.next();
            if (interested == otherRef.get()) {
                return otherRef;
            }
        }
        return null;
    }

    /**
     * Chooses the status from current connectivity: a connected active network means the request
     * FAILED, otherwise NO_CONNECTION; the HTTP code does not affect the choice.
     */
    public void setNetworkError(String requestName, final Integer httpCode) {
        if (isNetworkAvailable()) {
            setStatus(requestName, RequestStatus.FAILED);
        } else {
            setStatus(requestName, RequestStatus.NO_CONNECTION);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void cache(String requestId, Object object) {
        SharedPreferences preferences = this.context.getSharedPreferences(CACHE, 0);
        Gson gson = new Gson();
        // commit writes synchronously, so the entry is stored before this returns.
        preferences.edit().putString(requestId, gson.toJson(object)).commit();
    }

    /**
     * Returns null when nothing is stored under the id; otherwise Gson rebuilds the value using
     * the generic type carried by the TypeToken.
     */
    public <J> J loadCache(String requestId, TypeToken<J> typeToken) {
        SharedPreferences preferences = this.context.getSharedPreferences(CACHE, 0);
        String json = preferences.getString(requestId, null);
        if (json != null) {
            Gson gson = new Gson();
            return gson.fromJson(json, typeToken.getType());
        }
        return null;
    }

    public void clearCache(String requestId) {
        SharedPreferences preferences = this.context.getSharedPreferences(CACHE, 0);
        preferences.edit().remove(requestId).apply();
    }

    /**
     * Wraps exactly one request of one of three kinds, chosen by constructor; cancel forwards to
     * whichever field is non-null.
     */
    public class RequestHolder {
        private PulpRequest pulpRequest;
        private PrismRequest prismRequest;
        private MusicRequest musicRequest;

        public RequestHolder(PulpRequest pulpRequest) {
            this.pulpRequest = pulpRequest;
        }

        public RequestHolder(PrismRequest prismRequest) {
            this.prismRequest = prismRequest;
        }

        public RequestHolder(MusicRequest musicRequest) {
            this.musicRequest = musicRequest;
        }

        final void cancel() {
            if (this.pulpRequest != null) {
                this.pulpRequest.cancel();
            }

            if (this.prismRequest != null) {
                this.prismRequest.cancel();
            }

            if (this.musicRequest != null) {
                this.musicRequest.cancel();
            }

        }
    }

}
