/*
 * Coordinates loading for one slot. setListener checks connectivity and that the slot has
 * adapters, stores the listener and calls loadAds(true). loadAds asks every source without a ready
 * ad to load, sets pendingCount and arms a main-thread timeout. Sources report back through
 * onAdError, or through network callbacks that call decrementPending. When the count reaches zero
 * or the timeout fires, deliverAd polls the sources in list order and either hands the listener an
 * ad or reports a failure. For an AppCompatActivity, init also drops the listener and loaded ads
 * when that screen is destroyed.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import app.ads.manager.AdError;
import app.ads.manager.AdInstance;
import app.ads.manager.AdLoader;

public class AdFetcher implements AdLoader, AdLoadable.LoadCallback {
    public final long slotId;
    /**
     * The handler runs on the main looper, so the timeout task, and the delivery it triggers, run
     * on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable timeoutTask = this::onTimeout;
    public final AdRequestHolder holder;
    public AdLoaderListener pendingCallback;
    public LifecycleEventObserver lifecycleObserver;
    public AdSourceBase adStore;
    /**
     * This is the number of sources still loading for the waiting listener. Zero means nothing is
     * being counted.
     */
    public int pendingCount = 0;

    public AdFetcher(Context context, long slotId) {
        this.slotId = slotId;
        this.adStore = new AdNetworkManager(context, slotId);
        this.holder = new AdRequestHolder(adStore);
    }

    @Override
    public void load() {
        // A background prefetch. It is skipped while a listener waits, while that listener's loads
        // are outstanding, or when the slot has no adapters.
        if (pendingCallback != null) return;
        if (pendingCount > 0) return;
        if (((AdNetworkManager) adStore).adapters.isEmpty()) return;
        loadAds(false);
    }

    public final void loadAds(boolean isWithCallback) {
        List<AdLoadable> pending = new ArrayList<>(7);
        // The adapters list is cast to a list of AbstractAdItem so that each source's requestState
        // can be read.
        for (AbstractAdItem<?> item : (List<AbstractAdItem<?>>) (List) ((AdNetworkManager) adStore).adapters) {
            if (!item.requestState.hasReadyItem()) {
                pending.add(item);
            }
        }

        // An empty pending list means every source already holds a ready ad. Delivery then happens
        // at once, with no timeout armed.
        if (pending.size() == 0 && isWithCallback) {
            deliverAd(false);
            return;
        }

        // Only a waiting listener's loads are counted: the holders count down only while one waits.
        if (isWithCallback) {
            pendingCount = pending.size();
            // Any earlier timeout is dropped before the new one is posted, so at most one timeout
            // is live.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timeoutTask, ((AdNetworkManager) adStore).lastUpdate);
        }
        for (AdLoadable ad : pending) {
            // The callback is set before load(), so a source that answers at once, such as with
            // LOADER_BUSY, still reaches this fetcher.
            ad.setCallback(this);
            ad.load();
        }
    }

    /**
     * Calls made while the count is zero do nothing, so late results after delivery or a timeout
     * are ignored. For example, pendingCount 2 becomes 1 on the first call; the second call
     * reaches 0, cancels the timeout and delivers.
     */
    public final synchronized void decrementPending() {
        if (pendingCount > 0 && --pendingCount <= 0) {
            handler.removeCallbacksAndMessages(null);
            deliverAd(false);
        }
    }

    public final void onTimeout() {
        // Zeroing the count makes later decrementPending calls do nothing once the timeout has
        // delivered.
        pendingCount = 0;
        CompositeTargeting targeting = CompositeTargeting.create(slotId);
        targeting.withName((String) null);
        targeting.build().withData(1).send();
        deliverAd(true);
    }

    public final void deliverAd(boolean timedOut) {
        // The listener is taken and cleared first, so it gets at most one result per setListener
        // call even if deliverAd runs again.
        final AdLoaderListener l = pendingCallback;
        pendingCallback = null;

        if (l != null) {
            AdInstance ad = null;
            AdNetworkManager source = (AdNetworkManager) holder.request;
            if (!source.adapters.isEmpty()) {
                for (AdLoadable item : source.adapters) {
                    AdInstance candidate = ((AbstractAdItem<?>) item).requestState.poll();
                    if (candidate != null) {
                        // Refill the source that just handed out its ad.
                        if (item.isReady()) {
                            item.load();
                        }
                        ad = candidate;
                        break;
                    }
                }
            }

            if (ad != null) {
                l.onAdLoaded(ad);
                return;
            }
        }
        // This is reached when no listener waits or when no source had an ad. The event is sent
        // before any failure callback.
        CompositeTargeting targeting = CompositeTargeting.create(slotId);
        targeting.withName((String) null);
        targeting.build().withData(3).send();

        if (l != null) {
            // A timeout reports TIMEOUT. A count that reaches zero with no ad, or a slot with
            // nothing to load, reports LOAD_FAIL.
            l.onAdFailed(timedOut ? AdError.TIMEOUT : AdError.LOAD_FAIL);
        }
    }

    @Override
    public void init(Context context) {
        adStore.attachContext(context);
        observeLifecycle(context);
    }

    @Nullable
    @Override
    public AdInstance getAd() {
        // The poll order matches deliverAd: the first source in list order with a queued ad wins,
        // and only that source is asked to refill.
        AdNetworkManager source = (AdNetworkManager) holder.request;
        if (source.adapters.isEmpty()) {
            return null;
        }
        for (AdLoadable item : source.adapters) {
            AdInstance candidate = ((AbstractAdItem<?>) item).requestState.poll();
            if (candidate != null) {
                // Refill the source that just handed out its ad.
                if (item.isReady()) {
                    item.load();
                }
                return candidate;
            }
        }
        return null;
    }

    public final void observeLifecycle(Context context) {
        // Only AppCompatActivity contexts get lifecycle tracking. For other contexts,
        // adStore.releaseLoaded() is never called from this class.
        if (context instanceof AppCompatActivity) {
            if (lifecycleObserver == null) {
                // A single observer instance is created once and reused by later init calls.
                lifecycleObserver = this::onLifecycleEvent;
            }
            ((AppCompatActivity) context).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    public void setListener(@NonNull AdLoaderListener callback) {
        // The ConnectivityManager comes from the application context. It is created on first use
        // and then shared through AdUtils.
        Context context = AdRegistry.INSTANCE.application;
        if (AdUtils.connectivityManager == null) {
            AdUtils.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        ConnectivityManager manager = AdUtils.connectivityManager;
        NetworkInfo activeNetworkInfo;
        // The device counts as connected only when a manager exists, an active network is present
        // and that network reports connected.
        boolean connected = manager != null
                && (activeNetworkInfo = manager.getActiveNetworkInfo()) != null
                && activeNetworkInfo.isConnected();
        if (!connected) {
            CompositeTargeting targeting = CompositeTargeting.create(slotId);
            targeting.withName((String) null);
            targeting.build().withData(2).send();
            callback.onAdFailed(AdError.NETWORK_ERROR);
            return;
        }
        if (((AdNetworkManager) adStore).adapters.isEmpty()) {
            // Unlike the offline case, a slot with no channel sends no targeting event.
            callback.onAdFailed(AdError.NO_CHANNEL);
            return;
        }
        // The new listener replaces any listener already waiting, and that earlier one then gets
        // no result.
        pendingCallback = callback;
        loadAds(true);
    }

    private void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // The observer is removed before the context check, so it detaches from every
            // destroyed owner.
            owner.getLifecycle().removeObserver(lifecycleObserver);
            // An earlier screen going leaves the ads of the one the slot now works with.
            if (owner != ((AdNetworkManager) adStore).currentContext()) return;
            adStore.releaseLoaded();
            pendingCallback = null;
        }
    }

    @Override
    public void onAdError(AdError error) {
        if (pendingCallback != null) {
            // LOADER_BUSY does not lower pendingCount. A source that refused a second load leaves
            // the count to the load already running or to the timeout.
            if (error != AdError.LOADER_BUSY) {
                decrementPending();
            }
        }
    }
}
