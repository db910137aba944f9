/*
 * Holds the bindable state of a promo-code row: the row's visibility and click listener, whether
 * the code-entry part shows, and the entered code. Each setter writes through
 * ObservableDelegatesKt with a backing field and the matching entry of delegatedProperties. The
 * backing fields are the same objects the get...Observable methods return, so a layout bound to
 * those observables sees every setter's change. The array order in the static block fixes the
 * index that each accessor uses.
 */
package com.cyderix.cyderix.ui.cardselection;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.ext.ObservableDelegatesKt;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PromoViewModel extends BaseViewModel {

    // Property metadata handed to the observable delegate helpers
    static final KProperty[] delegatedProperties;

    private final ObservableInt rootVisibility;

    private final ObservableField<View.OnClickListener> rootClickListener;

    private final ObservableInt promoEntryVisibility;

    private final ObservableField<String> promoCode;

    public final ObservableInt getRootVisibilityObservable() {
        return rootVisibility;
    }

    public final ObservableField<View.OnClickListener> getRootClickListenerObservable() {
        return rootClickListener;
    }

    public final ObservableInt getPromoEntryVisibilityObservable() {
        return promoEntryVisibility;
    }

    public final ObservableField<String> getPromoCodeObservable() {
        return promoCode;
    }

    public final void setRootVisibility(int visibility) {
        ObservableDelegatesKt.setValue(this.rootVisibilityRef, this, delegatedProperties[0], visibility);
    }

    public final void setRootClickListener(View.OnClickListener value) {
        ObservableDelegatesKt.setValue(this.rootClickListenerRef, this, delegatedProperties[1], value);
    }

    public final void setPromoCode(String promoCode) {
        ObservableDelegatesKt.setValue(this.promoCodeRef, this, delegatedProperties[2], promoCode);
    }

    /**
     * Uses the same delegate field and index 2 as setPromoCode, so it reads back the value that
     * setter writes.
     */
    public final String getPromoCode() {
        return (String) ObservableDelegatesKt.getValue(this.promoCodeRef, this, delegatedProperties[2]);
    }


    public final void setPromoEntryVisibility(int visibility) {
        ObservableDelegatesKt.setValue(this.promoEntryVisibilityRef,
               this, delegatedProperties[3], visibility);
    }


    /**
     * Each of these aliases an observable created in the constructor, which assigns the same
     * instance to both fields, so writing through a Ref updates the exposed observable.
     */
    private final ObservableInt rootVisibilityRef;

    private final ObservableField rootClickListenerRef;

    private final ObservableField promoCodeRef;

    private final ObservableInt promoEntryVisibilityRef;

    static {
        // Each entry pairs a property name with its getter signature; the name and type must match
        // the field handled at that index.
        delegatedProperties = new KProperty[]
                {
                        Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PromoViewModel.class),
                                "rootVisibility", "getRootVisibility()I")),
                        Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PromoViewModel.class),
                                "rootClickListener",
                                "getRootClickListener()Landroid/view/View$OnClickListener;")),
                        Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PromoViewModel.class),
                                "promoCode",
                                "getPromoCode()Ljava/lang/String;")),
                        Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PromoViewModel.class),
                                "promoEntryVisibility",
                                "getPromoEntryVisibility()I"))
                };
    }

    public PromoViewModel() {
        super();
        // An ObservableInt starts at 0, which equals View.VISIBLE, so the row shows until
        // setRootVisibility is called.
        this.rootVisibility = new ObservableInt();
        this.rootClickListener = new ObservableField<>();
        // Promo entry starts hidden until setPromoEntryVisibility changes it.
        this.promoEntryVisibility = new ObservableInt(View.GONE);
        this.promoCode = new ObservableField<>();
        this.rootVisibilityRef = rootVisibility;
        this.rootClickListenerRef = rootClickListener;
        this.promoCodeRef = promoCode;
        this.promoEntryVisibilityRef = promoEntryVisibility;
    }
}
