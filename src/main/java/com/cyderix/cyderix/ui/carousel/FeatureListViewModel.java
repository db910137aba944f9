/*
 * Backs the carousel feature paywall for one action, crush or undo. The constructor sets the icon
 * from that action, shows the benefit list with the chosen action first and starts loading
 * instant-crush add-ons. When the add-ons arrive, they are stored and passed to the paywall view
 * if there are any. updateViews then works out the visibility of the single and the multiple
 * sections, the title and hasAddOns, all from that one list. onBenefitsClick logs an analytics
 * event for the entry point and opens the subscription screen for instant-crush add-ons.
 */
package com.cyderix.cyderix.ui.carousel;

import android.view.View;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.undo.FeatureAction;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager;
import com.cyderix.cyderix.data.objects.builders.CarouselPlusPaywallHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.carouselpaywall.CarouselPaywallView;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FeatureListViewModel extends BaseViewModel {
    private List<AddOnV2> addOns;
    private CarouselManager addOnManager;
    /**
     * Receives both the benefit order and the loaded add-on list.
     */
    private CarouselPaywallView addOnListener;

    public ObservableField<String> addOnTitle = new ObservableField<>();
    public ObservableBoolean hasAddOns = new ObservableBoolean(false);
    public ObservableInt iconRes;
    public ObservableInt multipleAddOnsVisibility;
    public ObservableBoolean paywallEnabled;
    private UpsellPlacement entryPoint;
    private final FeatureAction sendAction;

    public ObservableInt singleAddOnVisibility;

    public FeatureListViewModel(FeatureAction sendAction, CarouselManager addOnManager, CarouselPaywallView addOnListener, UpsellPlacement entryPoint) {
        // Both add-on sections stay hidden until add-ons load.
        this.multipleAddOnsVisibility = new ObservableInt(View.GONE);
        this.singleAddOnVisibility = new ObservableInt(View.GONE);
        // Read once at construction and not updated afterwards.
        this.paywallEnabled = new ObservableBoolean(ImprintHelper.isImpressumRequired());
        this.iconRes = new ObservableInt();
        this.sendAction = sendAction;
        this.addOnManager = addOnManager;
        this.addOnListener = addOnListener;
        this.entryPoint = entryPoint;
        // getIconResId reads sendAction, so this line must come after that assignment. loadAddOns
        // runs last because it uses addOnListener and sendAction.
        this.iconRes.set(this.getIconResId());
        this.loadAddOns();
    }

    private void loadAddOns() {
        // The default order puts crush first; for UNDO the list is reversed so undo leads, giving
        // [UNDO, CRUSH]. Arrays.asList is fixed-size but allows reversing in place.
        List<FeatureAction> actions = Arrays.asList(FeatureAction.CRUSH, FeatureAction.UNDO);
        if (sendAction == FeatureAction.UNDO) {
            Collections.reverse(actions);
        }

        addOnListener.showBenefits(actions);
        // The result is handled on the main thread because it updates observable fields. An error
        // is only logged, so both add-on sections stay hidden.
        addDisposable(
            this.addOnManager
                .fetchInstantCrushAddOns()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                (list) -> {
                    onAddOnsLoaded(list);
                }, 
                
                (e) -> {
                    logError(e); 
                })
        );
    }

    private void onAddOnsLoaded(List<AddOnV2> addOnList) throws Exception {
        this.addOns = addOnList;
        // An empty list skips showAddOns, but updateViews still runs, so the title becomes empty
        // and hasAddOns becomes false.
        if (addOnList.size() > 0) {
            addOnListener.showAddOns(addOnList);
        }

        this.updateViews();
    }

    private static void logError(Throwable error) throws Exception {
        // Logs only the error's message, which can be null.
        Logger.log(LogLevel.ERROR, error.getMessage());
    }

    public void onBenefitsClick() {
        this.trackBenefitsClick(this.entryPoint);
        // Passes a one-element array holding the INSTANT_CRUSH ordinal, together with the same
        // entry point that was tracked.
        MainActivityBase.launchSubscriptionForAddOns(new int[]{AddOnType.INSTANT_CRUSH.ordinal()}, this.entryPoint, true);
    }

    public int getStartButtonTextRes() {
        int resId;
        if (this.sendAction == FeatureAction.UNDO) {
            resId = R.string.start_using_undos;
        } else {
            resId = R.string.start_sending_crush;
        }

        return resId;
    }

    public int getIconResId() {
        int resId;
        if (this.sendAction == FeatureAction.UNDO) {
            resId = R.drawable.ic_undo;
        } else {
            resId = R.drawable.ic_star;
        }

        return resId;
    }

    public int getBackgroundColorRes() {
        int resId;
        if (this.sendAction == FeatureAction.UNDO) {
            resId = R.color.white;
        } else {
            resId = R.color.material_yellow;
        }

        return resId;
    }

    /**
     * Each update works only from addOns, so the order of these calls doesn't matter.
     */
    private void updateViews() {
        this.updateSingleVisibility();
        this.updateMultipleVisibility();
        this.updateTitle();
        this.updateHasAddOns();
    }

    private void updateMultipleVisibility() {
        ObservableInt visibilityField = this.multipleAddOnsVisibility;
        byte visibility;
        
        // Two or more add-ons show the multiple section. For example, with three add-ons the
        // multiple section is VISIBLE and the single section is GONE.
        if (this.addOns != null && this.addOns.size() > 1) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        visibilityField.set(visibility);
    }

    private void updateSingleVisibility() {
        ObservableInt visibilityField = this.singleAddOnVisibility;
        byte visibility;
        // Visible only for exactly one add-on; zero or several leave it GONE.
        if (this.addOns != null && this.addOns.size() == 1) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        visibilityField.set(visibility);
    }

    private void updateTitle() {
        if (this.addOns != null && !this.addOns.isEmpty()) {
            // The title is the first add-on's toString value.
            this.addOnTitle.set(this.addOns.get(0).toString());
        } else {
            this.addOnTitle.set("");
        }
    }

    private void updateHasAddOns() {
        ObservableBoolean hasAddOnsField = this.hasAddOns;
        boolean present = false;
        if (this.addOns != null && !this.addOns.isEmpty()) {
            present = true;
        }

        hasAddOnsField.set(present);
    }

    private void trackBenefitsClick(UpsellPlacement placement) {
        // The entry point is recorded as its toString value.
        CarouselPlusPaywallHiveEventDataBuilder eventDataBuilder = (new CarouselPlusPaywallHiveEventDataBuilder()).setEntryPoint(placement.toString());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CarouselPlusPaywallBenefitsClick, eventDataBuilder);
    }
}
