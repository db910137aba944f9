/*
 * Receives the add-on map that the session's add-on stream emits and null-checks it. It disposes
 * its subscription when the stream completes.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.data.events.AddOnType;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AddOnObserver extends BaseDisposableObserver {

    AddOnObserver() {
        super();
    }

    @Override
    public void onNext(Object item) {
        // The raw item is cast without a check, so an item of any other type fails here with a
        // ClassCastException.
        this.handleAddOns((HashMap<AddOnType, AddOnV2>) item);
    }

    @Override
    public void onComplete() {
        this.dispose();
    }

    public void handleAddOns(HashMap<AddOnType, AddOnV2> addOnTypeAddOnV2HashMap) {
        Intrinsics.checkParameterIsNotNull(addOnTypeAddOnV2HashMap, "addOnTypeAddOnV2HashMap");
    }
}
