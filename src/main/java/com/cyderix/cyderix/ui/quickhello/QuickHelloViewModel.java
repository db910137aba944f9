/*
 * Loads the quick-hello list for one guid and hands it to a listener on the Android main thread.
 * load subscribes to the repository stream and registers the subscription through addDisposable.
 * Each emitted list goes to whatever listener is set at the moment it arrives.
 */
package com.cyderix.cyderix.ui.quickhello;

import com.cyderix.cyderix.data.managers.QuickHelloRepository;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public final class QuickHelloViewModel extends BaseViewModel {
    public interface QuickHelloListener {
        void onQuickHellosLoaded(List<QuickHello> quickHellos);
    }

    private final String guid;
    private final QuickHelloRepository quickHelloManager;
    private QuickHelloListener listener;

    public QuickHelloViewModel(QuickHelloRepository quickHelloManager, String guid) {
        this.quickHelloManager = quickHelloManager;
        this.guid = guid;
    }

    public final QuickHelloListener getListener() {
        return listener;
    }

    public final void setListener(QuickHelloListener quickHelloListener) {
        listener = quickHelloListener;
    }

    public final void load() {
        // observeOn moves delivery to the main thread, so the listener can update views.
        addDisposable(quickHelloManager.getQuickHellos(guid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver<List<QuickHello>>() {
                    @Override
                    public void onNext(List<QuickHello> obj) {
                        deliverQuickHellos(obj);
                    }

                    public void deliverQuickHellos(List<QuickHello> quickHellos) {
                        // The listener is read at delivery time, so one set after load still
                        // receives results; with none set, the list is dropped.
                        QuickHelloListener qh = getListener();
                        if (qh != null) {
                            qh.onQuickHellosLoaded(quickHellos);
                        }
                    }
                }));
    }
}
