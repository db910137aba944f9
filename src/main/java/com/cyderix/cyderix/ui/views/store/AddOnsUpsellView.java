/*
 * Shows a list of purchasable add-ons with an optional select-all row above it, and keeps the
 * chosen ones in one list that the adapter, the select-all row and callers all share. The adapter
 * gets that same list in the constructor and reports each row tap back through setAddOnSelected,
 * while the select-all row drives setAllSelected and the adapter together. setAddOns must run
 * before any selection, because both selection paths read availableAddOns. A listener, when set,
 * is sent onSelectionMade or onSelectionCleared from notifySelectionChanged.
 */
package com.cyderix.cyderix.ui.views.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.databinding.SelectAllBinding;
import com.cyderix.cyderix.ui.adapters.AddOnUpsellAdapter;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AddOnsUpsellView extends LinearLayout {
    private AddOnSelectionListener addOnSelectionChangeListener;

    private List<? extends AddOn> availableAddOns;

    private SelectAllBinding binding;

    private AddOnUpsellAdapter adapter;

    /**
     * The same list object is handed to the adapter and returned by getSelectedAddons, so it is
     * only cleared and refilled here, never replaced.
     */
    private List<AddOn> selectedAddons;

    private RecyclerView recyclerView;

    // The select-all row's views as AddOnsUpsellView_ViewBinding binds them.
    CheckBox selectAllCheckbox;
    TextView selectAllTextView;
    LinearLayout selectAllItemContainer;

    public interface AddOnSelectionListener {
        void onSelectionMade();

        void onSelectionCleared();
    }

    public AddOnsUpsellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        selectedAddons = new ArrayList<>();

        // Each row toggle in the adapter comes back here with the add-on and its new state.
        adapter = new AddOnUpsellAdapter(
                selectedAddons, (addOn, isSelected) -> setAddOnSelected(addOn, isSelected));

        // Inflated with attachToRoot true, so the select-all row is added first and the
        // RecyclerView added later sits below it in this vertical layout.
        binding = (SelectAllBinding) DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.select_all_add_ons_list_item, this, true);

        setupSelectAll();

        final LinearLayoutManager layoutManger = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(adapter);

        addView(recyclerView);
    }

    public final AddOnSelectionListener getAddOnSelectionChangeListener() {
        return addOnSelectionChangeListener;
    }

    public final void setAddOnSelectionChangeListener(AddOnSelectionListener object) {
        addOnSelectionChangeListener = object;
    }

    public final List<AddOn> getSelectedAddons() {
        return selectedAddons;
    }

    private void setupSelectAll() {
        // One handler serves both the label and the checkbox. A checkbox click has already flipped
        // its state by the time the click listener runs, so only a label click needs the manual
        // toggle; either way the new checked state is then pushed to this view's list and to the
        // adapter.
        final Function1<View, Unit> clickHandler = v -> {
            if (v == binding.textViewSelectAll) {
                binding.checkBoxSelectAll.toggle();
            }

            final boolean selected = binding.checkBoxSelectAll.isChecked();

            setAllSelected(selected);
            adapter.setAllSelected(selected);
            return Unit.INSTANCE;
        };

        binding.textViewSelectAll.setOnClickListener(new ViewClickAdapter(clickHandler));
        binding.checkBoxSelectAll.setOnClickListener(new ViewClickAdapter(clickHandler));

        // Keeps the label in step with the checkbox, including flips made by toggle() in
        // updateSelectAllCheckbox, which fire this listener but not the click handler.
        binding.checkBoxSelectAll.setOnCheckedChangeListener((buttonView,isChecked) -> {
            if (isChecked) {
                TextView textViewSelectAll = binding.textViewSelectAll;
                textViewSelectAll.setText(LocalizedStrings.getString(R.string.deselect_all_add_ons));
            } else {
                TextView textViewSelectAll2 = binding.textViewSelectAll;
                textViewSelectAll2.setText(LocalizedStrings.getString(R.string.select_all_add_ons));
            }
        });

        final LinearLayout selectAllItemContainer = binding.layoutSelectAll;

        // Stays hidden until setAddOns receives more than one add-on.
        selectAllItemContainer.setVisibility(GONE);
    }

    /**
     * notifySelectionChanged runs before the list changes, so it judges the old contents. Example:
     * with 4 available, selecting all leaves 4 entries and deselecting leaves none.
     */
    public final void setAllSelected(final boolean selected) {
        notifySelectionChanged(selected, true);

        selectedAddons.clear();

        if (selected) {
            selectedAddons.addAll(availableAddOns);
        }
    }

    public final void setAddOnSelected(AddOn addOn, final boolean selected) {
        notifySelectionChanged(selected, false);

        if (selected) {
            selectedAddons.add(addOn);
        } else {
            selectedAddons.remove(addOn);
        }

        updateSelectAllCheckbox();
    }

    /**
     * Flips the select-all checkbox when every available add-on is now selected or when it is
     * currently checked. With 3 available, picking the third checks it; deselecting one while it
     * is checked unchecks it. The flip only updates the label, not the list.
     */
    private void updateSelectAllCheckbox() {
        if (!(selectedAddons.size() == availableAddOns.size() || binding.checkBoxSelectAll.isChecked())) {
            return;
        }

        binding.checkBoxSelectAll.toggle();
    }

    public final void setAddOns(List<? extends AddOn> purchasableAddOns) {
        availableAddOns = purchasableAddOns;

        // Earlier selections are dropped whenever the offer list is replaced.
        selectedAddons.clear();

        // The select-all row shows for two or more add-ons; once shown, nothing in this class
        // hides it again, even if a later call passes fewer.
        if (purchasableAddOns.size() > 1) {
            final LinearLayout selectAllItemContainer = binding.layoutSelectAll;
            selectAllItemContainer.setVisibility(VISIBLE);
        }

        adapter.setAddOns(purchasableAddOns);
    }

    /**
     * Reads the selection as it stands before the caller's change. An empty list sends
     * onSelectionCleared; a list of one, or any non-empty list during a select-all, sends
     * onSelectionMade only when selected is false. No callback is sent when no listener is set.
     */
    private void notifySelectionChanged(boolean selected, boolean allSelected) {
        if (selectedAddons.isEmpty()) {
            AddOnSelectionListener listener = addOnSelectionChangeListener;
            if (listener != null) {
                listener.onSelectionCleared();
            }
        } else if (((selectedAddons.size() == 1) || allSelected) && !selected) {
            AddOnSelectionListener listener2 = addOnSelectionChangeListener;
            if (listener2 != null) {
                listener2.onSelectionMade();
            }
        }
    }
}
