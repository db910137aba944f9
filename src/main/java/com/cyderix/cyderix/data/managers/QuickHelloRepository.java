/*
 * Serves quick hello option lists per guid, fetching them from ReactiveAPIManager on the first
 * request and answering later requests from an in-memory map. The map is written only inside the
 * mapping function, so a guid is cached when the returned Observable emits, not when
 * getQuickHellos is called. Until that happens, repeat calls start new fetches.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.QuickHelloOptionsResponse;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A repository class that handles fetching quick hello options and quickly serving them again if they're already
 * fetched once
 */
public final class QuickHelloRepository {

    private final ReactiveAPIManager reactiveAPIManager;
     /**
      * Holds each guid's options with positions already set; emptied only by clearCache.
      */
     private final Map<String, List<QuickHello>> quickHellosByGuid;

    public QuickHelloRepository(ReactiveAPIManager reactiveAPIManager) {
        this.reactiveAPIManager = reactiveAPIManager;
        this.quickHellosByGuid = new HashMap<>();
    }

    /**
     * A cached guid gives an Observable that emits the stored list at once; any other guid gives
     * the fetch Observable.
     */
    public final Observable<List<QuickHello>> getQuickHellos(String guid) {
        if (hasQuickHellos(guid)) {
            return Observable.just(quickHellosByGuid.get(guid));
        }
        return fetchQuickHellos(guid);
    }

    public final void clearCache() {
        quickHellosByGuid.clear();
    }
    
    private boolean hasQuickHellos(String guid) {
        return quickHellosByGuid.containsKey(guid);
    }

    private Observable<List<QuickHello>> fetchQuickHellos(final String guid) {
        Observable<List<QuickHello>> avail = reactiveAPIManager.fetchQuickHelloOptions(guid)
                .map(new Function<QuickHelloOptionsResponse, List<QuickHello>>() {
                    @Override
                    public final List<QuickHello> apply(QuickHelloOptionsResponse quickHelloOptionsResponse) {

                        final List<QuickHello> options = quickHelloOptionsResponse.getOptions();

                        // Stamps each option with its index before the list is cached and emitted,
                        // so the third option gets position 2.
                        final int size = options.size();
                        for (int i = 0; i < size; i++) {
                            QuickHello quickHelloOptions = options.get(i);
                            quickHelloOptions.setPosition(i);
                        }

                        quickHellosByGuid.put(guid, options);
                        return options;
                    }
                });

        return avail;
    }
}
