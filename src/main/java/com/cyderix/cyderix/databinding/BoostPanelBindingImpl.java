/*
 * Binds the boost panel layout: it finds the views once, wires the boost button to a click
 * callback, and drives the included campaign layout's bindings along with its own. The constructor
 * maps the views into a 23-slot array, hands them to the parent, then calls invalidateAll so that
 * the first executeBindings attaches the listener. Pending work is kept as a bit mask guarded by
 * this object's lock. Setters and change callbacks set bits and request a rebind, and
 * executeBindings copies and clears the mask in one step. Clicks travel through ClickListener to
 * onViewClicked, which looks up the presenter only when the click happens.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.SquareLight;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class BoostPanelBindingImpl extends BoostPanelBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        // Slot 0 (the root layout) contains one include. It lands in slot 3 of the bindings array
        // and is inflated from boost_active_campaign_phone.
        INCLUDES = new ViewDataBinding.IncludedLayouts(23);
        INCLUDES.setIncludes(0, new String[]{"boost_active_campaign_phone"}, new int[]{3}, new int[]{
                R.layout.boost_active_campaign_phone});
        // Maps view ids to array slots. Slots 0, 1 and 3 are not listed here; mapBindings finds
        // those through their binding tags instead.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.progressView, 2);
        VIEW_IDS.put(R.id.textViewReceiveMoreViews, 4);
        VIEW_IDS.put(R.id.layoutConstrainedLayout, 5);
        VIEW_IDS.put(R.id.imageViewBackground, 6);
        VIEW_IDS.put(R.id.userImageView, 7);
        VIEW_IDS.put(R.id.imageViewBoostWedge, 8);
        VIEW_IDS.put(R.id.textViewBoostButtonTitle, 9);
        VIEW_IDS.put(R.id.layoutSquareLights, 10);
        VIEW_IDS.put(R.id.lastLight, 11);
        VIEW_IDS.put(R.id.layoutBoostInfo, 12);
        VIEW_IDS.put(R.id.textViewBoostsLeft, 13);
        VIEW_IDS.put(R.id.layoutCoinCount, 14);
        VIEW_IDS.put(R.id.textViewCoinCount, 15);
        VIEW_IDS.put(R.id.layoutBoostingUp, 16);
        VIEW_IDS.put(R.id.layoutBoostHistory, 17);
        VIEW_IDS.put(R.id.adapterLinearLayoutHistory, 18);
        VIEW_IDS.put(R.id.progressButtonBoostPanelFragmentSeeMoreBoostHistory, 19);
        VIEW_IDS.put(R.id.layoutNoBoostHistory, 20);
        VIEW_IDS.put(R.id.textViewGetNoticed, 21);
        VIEW_IDS.put(R.id.progressBarBoostHistory, 22);
    }

    private final View.OnClickListener callback;
    /**
     * Bit 0x1 means the included binding changed, 0x2 means a presenter was set, and 0x4 means
     * full invalidation. The field starts at -1 (all bits set) until the constructor's
     * invalidateAll narrows it to 0x4.
     */
    private long dirtyFlags = -1;

    public BoostPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, INCLUDES, VIEW_IDS));
    }

    private BoostPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (AdapterLinearLayout) bindings[18], (ImageView) bindings[6], (ImageView) bindings[8],
                (SquareLight) bindings[11], (BoostResultsBinding) bindings[3], (RelativeLayout) bindings[1], (RelativeLayout) bindings[0],
                (LinearLayout) bindings[17], (LinearLayout) bindings[12], (LinearLayout) bindings[16], (FrameLayout) bindings[14],
                (ConstrainedFrameLayout) bindings[5], (LinearLayout) bindings[20], (LinearLayout) bindings[10],
                (ProgressBar) bindings[22], (ProgressButton) bindings[19], (View) bindings[2],
                (TextView) bindings[9], (TextView) bindings[13], (TextView) bindings[15],
                (TextView) bindings[21], (TextView) bindings[4], (UserImageView) bindings[7]);
        // Clears the binding tags on the two views that were located by tag, now that they are
        // mapped.
        this.boostButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Source id 1 is handed back to onViewClicked; with only one callback, the id is never
        // inspected.
        this.callback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        // Invalidation cascades into the included binding so that its views are re-applied too.
        boostActiveCampaignPhone.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (boostActiveCampaignPhone.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 31 selects the presenter. Any other id is rejected by returning false.
        if (31 == variableId) {
            setPresenter((BoostFragment.HideModeClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setPresenter(BoostFragment.HideModeClickHandler presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onIncludedLayoutChanged((BoostResultsBinding) object, fieldId);
        }
        return false;
    }

    private boolean onIncludedLayoutChanged(BoostResultsBinding imp, int fieldId) {
        // Field id 0 signals a general change of the included binding. Other ids are ignored so
        // they do not cause a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and reset under the lock, so bits that another thread sets during
        // binding are kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        BoostFragment.HideModeClickHandler presenter = this.presenter;
        // The listener is attached only on full invalidation. A presenter change needs no work
        // here because the handler is looked up when the click happens.
        if ((dirtyFlags & 0x4L) != 0) {
            this.boostButton.setOnClickListener(this.callback);
        }
        // Runs the included binding's pending updates after this binding's own.
        executeBindingsOn(boostActiveCampaignPhone);
    }

    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        BoostFragment.HideModeClickHandler presenter = this.presenter;
        // Clicks that arrive before setPresenter are ignored.
        if (presenter != null) {
            presenter.onClick();
        }
    }
}
