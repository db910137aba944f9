/*
 * Shows the carousel paywall inside a popover, with a list of feature benefits and a spinner of
 * add-ons. newInstance wraps a new fragment in a MaterialPopoverFragment and stores the source
 * action and upsell placement as strings in its arguments. onCreateView inflates the data-bound
 * layout and builds a FeatureListViewModel from those arguments, the session's carousel manager
 * and this fragment as its CarouselPaywallView. Through that interface, showBenefits fills the
 * list and showAddOns fills the spinner. onDestroy releases the view model.
 */
package com.cyderix.cyderix.ui.fragments.carouselpaywall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.undo.FeatureAction;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.objects.builders.CarouselPlusPaywallHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.databinding.FeatureListBinding;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.MaterialPopoverFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.carousel.FeatureListViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.List;

public class CarouselPaywallFragment extends BaseFragment implements CarouselPaywallView {

    private FeatureListBinding binding;
    private FeatureListViewModel viewModel;

    /**
     * Returns the popover wrapper, not this fragment, so callers show the popover. Both values are
     * stored through toString and read back in setupViewModel, so source and upsellPlacement must
     * be non-null.
     */
    public static PopoverFragment newInstance(final FeatureAction source, final UpsellPlacement upsellPlacement) {
        final PopoverFragment popoverFragment = MaterialPopoverFragment.newInstance(true);

        CarouselPaywallFragment carouselPaywallFragment = new CarouselPaywallFragment();
        Bundle args = new Bundle();
        args.putString("Source", source.toString());
        args.putString("KEY_STORE_ENTRY_POINT", upsellPlacement.toString());

        carouselPaywallFragment.setArguments(args);
        popoverFragment.setContentFragment(carouselPaywallFragment);
        return popoverFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.carousel_paywall_fragment, container, false);

        // Runs only after binding is assigned, because setupViewModel hands the new view model to
        // binding.
        setupViewModel();

        return binding.getRoot();
    }

    private void setupViewModel() {
        // getArguments is non-null only when the fragment came from newInstance. valueOf throws
        // IllegalArgumentException unless the stored string is exactly a constant name.
        FeatureAction source = FeatureAction.valueOf(getArguments().getString("Source"));
        UpsellPlacement upsellPlacement =
                UpsellPlacement.enumOf(getArguments().getString("KEY_STORE_ENTRY_POINT"));

        viewModel = new FeatureListViewModel(
                source,
                CyderixApplication.getInstance().getUserSession().getCarouselManager(),
                this,
                upsellPlacement);

        binding.setViewModel(viewModel);

        // Runs on every onCreateView call, so each time the view is created again the entry-point
        // event is logged again.
        trackEntryPoint(upsellPlacement);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view model built in setupViewModel, which holds this fragment as its view.
        viewModel.destroy();
    }

    @Override
    public void showBenefits(final List<FeatureAction> featureActions) {
        RecyclerView recyclerView = binding.recyclerView;
        // Each call replaces any earlier adapter. The 5 becomes the value every row holder writes
        // to its binding.
        recyclerView.setAdapter(
                new CarouselPaywallAdapter(LayoutInflater.from(getContext()), featureActions, 5));

    }

    @Override
    public void showAddOns(final List<AddOnV2> addOns) {
        // spinner_with_arrow shapes the closed spinner and simple_spinner_dropdown_item shapes
        // each open row. ArrayAdapter labels rows with each AddOnV2's toString by default.
        final ArrayAdapter<AddOnV2> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_with_arrow, addOns);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinner.setAdapter(adapter);
    }

    private void trackEntryPoint(UpsellPlacement upsellPlacement) {
        // The event carries only the entry point, as the placement's toString.
        final CarouselPlusPaywallHiveEventDataBuilder carouselPlusPaywallHiveEventDataBuilder =
                new CarouselPlusPaywallHiveEventDataBuilder()
                        .setEntryPoint(upsellPlacement.toString());

        AnalyticsTracker.getInstance()
                        .trackHiveEvent(AnalyticsEventId.CarouselPlusPaywallBenefits,
                                carouselPlusPaywallHiveEventDataBuilder);
    }

    @Override
    public String getTrackingName() {
        return "CarouselPaywallFragment";
    }
}
