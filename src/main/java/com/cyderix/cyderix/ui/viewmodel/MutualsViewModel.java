/*
 * Drives the mutuals screen from two lists, online and offline mutuals, plus a loading flag.
 * loadOnlineMutuals and loadOfflineMutuals subscribe to MutualsManager streams on the main thread;
 * each result clears loading, stores its list and hands it to the listener. Every setter funnels
 * into updateVisibility, which derives one MutualsState from the shared fields. It then sets each
 * ObservableInt to VISIBLE or GONE for the states it belongs to, along with empty-state texts,
 * padding and the canned message. The listener is optional, and every call to it is null-checked.
 */
package com.cyderix.cyderix.ui.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.util.AnalyticsTracker;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class MutualsViewModel extends BaseViewModel {

    private final MutualsManager mutualsManager;

    private final ObservableInt loadingVisibility;

    private final ObservableInt mutualsVisibility;

    private final ObservableInt mutualsOfflineVisibility;

    private final ObservableInt onlineOnlyVisibility;

    private final ObservableInt offlineVisibility;

    private final ObservableInt emptyVisibility;

    private final ObservableInt singleMutualVisibility;

    private final ObservableField<String> cannedMessage;

    private final ObservableInt emptyTitle;

    private final ObservableInt emptySubtitle;

    /**
     * Both lists start empty rather than null; a null list passed to a setter counts as empty in
     * the has-checks.
     */
    private List<UserMutual> offlineMutuals;

    private List<UserMutual> onlineMutuals;
    /**
     * Read once in the constructor and cut to whole pixels by the cast; used as the top padding in
     * the ONLINE state.
     */
    private final int emptyPaddingTop;
    private boolean loading;
    private MutualsListener listener;
    /**
     * Holds only the newest online subscription, so loadOnlineMutuals can dispose the one before
     * it.
     */
    private Disposable onlineObserver;

    /**
     * Loaded once from resources; updateVisibility picks one at random when there is a lone online
     * mutual.
     */
    private String[] cannedMessages;

    public MutualsViewModel(Context context, MutualsManager mutualsManager) {
        super(context);

        this.mutualsManager = mutualsManager;

        cannedMessages = context.getResources().getStringArray(R.array.mutuals_online_canned_messages);
        loadingVisibility = new ObservableInt();
        mutualsVisibility = new ObservableInt();
        mutualsOfflineVisibility = new ObservableInt();
        onlineOnlyVisibility = new ObservableInt();
        offlineVisibility = new ObservableInt();
        emptyVisibility = new ObservableInt();
        singleMutualVisibility = new ObservableInt();
        cannedMessage = new ObservableField<>();
        emptyTitle = new ObservableInt(R.string.mutuals_empty_mutuals_title);
        emptySubtitle = new ObservableInt(R.string.Online_Now);
        offlineMutuals = CollectionsKt.emptyList();
        onlineMutuals = CollectionsKt.emptyList();

        emptyPaddingTop = (int) context.getResources().getDimension(R.dimen.mutuals_empty_offline_mutuals_padding_top);
    }

    public final ObservableInt getLoadingVisibility() {
        return loadingVisibility;
    }

    public final ObservableInt getMutualsVisibility() {
        return mutualsVisibility;
    }

    public final ObservableInt getMutualsOfflineVisibility() {
        return mutualsOfflineVisibility;
    }

    public final ObservableInt getOnlineOnlyVisibility() {
        return onlineOnlyVisibility;
    }

    public final ObservableInt getOfflineVisibility() {
        return offlineVisibility;
    }

    public final ObservableInt getEmptyVisibility() {
        return emptyVisibility;
    }

    public final ObservableInt getSingleMutualVisibility() {
        return singleMutualVisibility;
    }

    public final ObservableField<String> getCannedMessage() {
        return cannedMessage;
    }

    public final ObservableInt getEmptyTitle() {
        return emptyTitle;
    }

    public final ObservableInt getEmptySubtitle() {
        return emptySubtitle;
    }

    public final void setOfflineMutuals(List<UserMutual> offlineMutuals) {
        this.offlineMutuals = offlineMutuals;

        updateVisibility();
    }

    public final void onRetryClick(View v) {
        if (listener != null) {
            listener.onRetry();
        }

    }

    public final void setListener(MutualsListener listener) {
        this.listener = listener;
    }

    public final MutualsListener getListener() {
        return listener;
    }

    public final void setOnlineMutuals(List<UserMutual> onlineMutuals) {
        this.onlineMutuals = onlineMutuals;

        updateVisibility();
    }

    /**
     * Visibility is recomputed before the listener is called, so a listener reading the
     * observables already sees the new state.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;

        updateVisibility();

        if (loading) {
            if (listener != null) {
                listener.showLoading();
            }
        } else {
            if (listener != null) {
                listener.onAllViewsCleared();
            }
        }
    }

    /**
     * Loading wins over any data. Otherwise two non-empty lists give ONLINE_OFFLINE, then offline
     * alone, then online alone, else NONE. Example: loading false, offline [a], online [] gives
     * OFFLINE.
     */
    private final MutualsState resolveState() {
        return loading
                ? MutualsState.LOADING
                : hasOfflineMutuals() && hasOnlineMutuals()
                ? MutualsState.ONLINE_OFFLINE
                : hasOfflineMutuals()
                ? MutualsState.OFFLINE
                : hasOnlineMutuals()
                ? MutualsState.ONLINE
                : MutualsState.NONE;
    }

    private final boolean hasOfflineMutuals() {
        return offlineMutuals != null ? !offlineMutuals.isEmpty() : false;
    }

    private final boolean hasOnlineMutuals() {
        return onlineMutuals != null ? !onlineMutuals.isEmpty() : false;
    }

    /**
     * Each emitted list replaces the offline list entirely, and onComplete tells the listener that
     * loading is over. Paging is reset only after the subscription exists.
     */
    public final void loadOfflineMutuals() {

        Observer<List<UserMutual>> observer = mutualsManager.loadOfflineMutuals()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<List<UserMutual>>() {
                    @Override
                    public void onNext(List<UserMutual> mutuals) {
                        setLoading(false);

                        setOfflineMutuals(mutuals);

                        if (listener != null) {
                            listener.showOfflineMutuals(mutuals);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A refused page ends the stream as its last page does: the loading ends.
                        setLoading(false);
                        onComplete();
                    }
                });

        // Kept in the base composite, so destroy() disposes it.
        addDisposable((Disposable) observer);

        mutualsManager.resetPaging();

    }

    public final void loadOnlineMutuals() {
        // The answer of an earlier load, come after this one's, would put back the list it replaced.
        if (onlineObserver != null) onlineObserver.dispose();
        Observer<List<UserMutual>> observer = mutualsManager.reset()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<List<UserMutual>>() {
                    @Override
                    public void onNext(List<UserMutual> mutuals) {
                        setLoading(false);

                        setOnlineMutuals(mutuals);

                        if (listener != null) {
                            listener.showOnlineMutuals(mutuals);
                        }
                    }
                });

        // Assigned and registered in one step, so the next call can dispose it and destroy()
        // reaches it too.
        addDisposable(onlineObserver = (Disposable) observer);

    }

    /**
     * Each visibilityFor call resolves the state afresh. Trace for OFFLINE: loading and empty are
     * GONE, mutuals, mutualsOffline and offline are VISIBLE, onlineOnly is GONE.
     */
    public final void updateVisibility() {
        loadingVisibility.set(visibilityFor(MutualsState.LOADING));
        // The empty view shows both when nothing is loaded and when only online mutuals exist; in
        // the ONLINE state it carries the offline-empty title.
        emptyVisibility.set(visibilityFor(MutualsState.ONLINE, MutualsState.NONE));
        mutualsVisibility.set(visibilityFor(MutualsState.ONLINE, MutualsState.OFFLINE, MutualsState.ONLINE_OFFLINE));
        mutualsOfflineVisibility.set(visibilityFor(MutualsState.ONLINE, MutualsState.OFFLINE, MutualsState.ONLINE_OFFLINE));
        offlineVisibility.set(visibilityFor(MutualsState.OFFLINE, MutualsState.ONLINE_OFFLINE));
        onlineOnlyVisibility.set(visibilityFor(MutualsState.ONLINE, MutualsState.ONLINE_OFFLINE));

        MutualsState state = resolveState();

        switch (state) {
            // Reached for NONE and LOADING: padding is cleared and the general empty title is
            // restored.
            default: {
                if (listener != null) {
                    listener.setPadding(0, 0, 0, 0);
                }
                emptyTitle.set(R.string.mutuals_empty_mutuals_title);
                break;
            }
            // The last setPadding call wins, so the view ends with emptyPaddingTop at the top and
            // zero on the other sides.
            case ONLINE: {
                if (listener != null) {
                    listener.setPadding(0, 0, 0, 0);
                }

                if (listener != null) {
                    listener.setPadding(0, emptyPaddingTop, 0, 0);
                }

                emptyTitle.set(R.string.mutuals_empty_offline_text);
                emptySubtitle.set(R.string.Online_Now);
                break;
            }
            // The analytics event fires each time updateVisibility runs in this state, so repeated
            // setter calls track it again.
            case OFFLINE: {
                emptySubtitle.set(R.string.mutuals_empty_online_mutuals_text);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.MutualsEmptyOnlineNowState, null);

                break;
            }
            case ONLINE_OFFLINE: {
                emptySubtitle.set(R.string.Online_Now);
                break;
            }
        }

        // With exactly one online mutual the single-mutual view shows.
        singleMutualVisibility.set(hasOnlineMutuals() && onlineMutuals.size() == 1 ? View.VISIBLE : View.GONE);
        // With any other number of online mutuals, cannedMessage keeps whatever it last held.
        if (hasOnlineMutuals()) {
            // With exactly one online mutual, show a randomly picked canned message
            if (onlineMutuals.size() == 1) {
                ObservableField<String> message = cannedMessage;

                // A fresh SecureRandom each time; nextInt(length) gives an index from 0 to
                // length-1, so the array needs at least one entry.
                String format = cannedMessages[(new SecureRandom()).nextInt(cannedMessages.length)];

                // The message goes through String.format with no arguments, so it must hold no
                // placeholder that needs one; %% comes out as %.
                Object[] args = new Object[0];
                String text = String.format(format, Arrays.copyOf(args, args.length));

                message.set(text);
            }
        }
    }

    /**
     * Example: visibilityFor(ONLINE, NONE) gives VISIBLE when the state is NONE and GONE when it
     * is LOADING.
     */
    private final int visibilityFor(MutualsState... states) {
        return ArraysKt.contains(states, resolveState()) ? View.VISIBLE : View.GONE;
    }

    /**
     * Callbacks the view supplies. The model calls them from the load observers, which run on the
     * main thread, and from setLoading and updateVisibility.
     */
    public interface MutualsListener {

        void setPadding(int left, int top, int right, int bottom);

        void showOnlineMutuals(List<UserMutual> mutuals);

        void showOfflineMutuals(List<UserMutual> mutuals);

        void onAllViewsCleared();

        void showLoading();

        void onRetry();

        void onLoadComplete();

    }

    /**
     * Never stored: resolveState rebuilds it from loading and the two lists on each call.
     */
    public enum MutualsState {
        NONE,
        ONLINE,
        OFFLINE,
        ONLINE_OFFLINE,
        LOADING;
    }

}
