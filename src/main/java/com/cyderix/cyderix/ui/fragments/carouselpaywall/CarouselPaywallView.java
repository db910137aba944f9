/*
 * Callbacks that hand the paywall screen its lists: feature benefits for the list, add-ons for the
 * spinner.
 */
package com.cyderix.cyderix.ui.fragments.carouselpaywall;

import com.cyderix.cyderix.data.undo.FeatureAction;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;

import java.util.List;

public interface CarouselPaywallView {

    void showBenefits(List<FeatureAction> featureActions);
    void showAddOns(List<AddOnV2> addOns);
}
