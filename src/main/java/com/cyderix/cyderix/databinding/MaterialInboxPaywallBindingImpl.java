/*
 * Concrete binding for the inbox paywall: it maps six views, observes six fields of the
 * MaterialInboxPaywallViewModel, and writes them into the spinner, the header and footer
 * visibility, the headline text and the Subscribe button. Changes arrive in two ways: setViewModel
 * sets bit 0x40, and a change to any registered observable reaches onFieldChange, which sets that
 * field's bit. executeBindings takes and clears all bits under the lock. It reads and re-registers
 * only the groups whose mask meets those bits, then writes the same groups into the views. The
 * subscription click goes through one reused OnClickListenerImpl.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.BR;
import com.cyderix.cyderix.ui.inbox.paywall.MaterialInboxPaywallViewModel;

/**
 * Generated shape of fragment_material_inbox_paywall: slot 0 is the root, slots 1 and 2 the header
 * and footer views tagged binding_1 and binding_2, slot 3 the spinner, slot 4 the header's line
 * (the total count, personCountText and intoYouText) and slot 5 the footer's Subscribe
 * (subscribeText, onSubscriptionClick). The spinner follows progressVisibility, the header and
 * footer contentVisibility. Local fields: 0 progressVisibility, 1 contentVisibility, 2 totalCount,
 * 3 personCountText, 4 intoYouText, 5 subscribeText; bit 0x40 is the view model, 0x80 a full
 * rebind.
 */
public class MaterialInboxPaywallBindingImpl extends MaterialInboxPaywallBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every bound view is found by its binding tag, not by id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Slot 0, the root; kept so its tag can be cleared.
     */
    private final View mboundView0;
    private final ProgressBar mboundView3;
    private final TextView mboundView4;
    private final Button mboundView5;

    /**
     * Created the first time it is needed and then reused; each rebind with a model only swaps the
     * model it points to.
     */
    private OnClickListenerImpl mViewModelOnSubscriptionClickAndroidViewViewOnClickListener;

    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x80.
     */
    private long mDirtyFlags = -1;

    public MaterialInboxPaywallBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Six slots: root, header, footer, spinner, headline text and Subscribe button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private MaterialInboxPaywallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields, one per observable the view model exposes to this layout.
        super(bindingComponent, root, 6, (View) bindings[1], (View) bindings[2]);
        // Each tag is cleared once its view is mapped, so the view tree no longer carries binding
        // markers.
        this.headerView.setTag(null);
        this.footerView.setTag(null);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (Button) bindings[5];
        this.mboundView5.setTag(null);
        // Marks the root with this binding so the binding can be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: pending field bits are dropped because 0x80 already makes
            // every group rebind.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is handled; other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((MaterialInboxPaywallViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable MaterialInboxPaywallViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x40 alone is enough: every group mask in executeBindings includes it, so a new
            // model refreshes all views.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // every field is observed whole (fieldId 0, BR._all); its bit is 1 << localFieldId
        if (localFieldId >= 0 && localFieldId < 6 && fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and resets under the lock, so a change that arrives during the rest
            // of this method sets new bits and schedules another pass instead of being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MaterialInboxPaywallViewModel viewModel = this.viewModel;
        // Defaults used when the model or an observable is null: visibility 0, which is
        // View.VISIBLE, and null text.
        int viewModelProgressVisibilityGet = 0;
        int viewModelContentVisibilityGet = 0;
        int viewModelTotalCountGet = 0;
        String viewModelPersonCountTextGet = null;
        String viewModelIntoYouTextGet = null;
        String viewModelSubscribeTextGet = null;
        String headline = null;
        OnClickListenerImpl viewModelOnSubscriptionClick = null;

        // 0xff covers every bit, so when nothing is dirty no observable is read or re-registered.
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xc1 means a full rebind, a new model, or a change to progressVisibility (bit 0x1).
            if ((dirtyFlags & 0xc1L) != 0) {
                ObservableInt viewModelProgressVisibility = null;
                if (viewModel != null) {
                    viewModelProgressVisibility = viewModel.getProgressVisibility();
                }
                // Points local field 0 at the current observable and drops the old one; with a
                // null model it only unregisters, so a replaced model stops driving the spinner.
                updateRegistration(0, viewModelProgressVisibility);
                if (viewModelProgressVisibility != null) {
                    viewModelProgressVisibilityGet = viewModelProgressVisibility.get();
                }
            }
            // 0xc2 means a full rebind, a new model, or a change to contentVisibility (bit 0x2).
            if ((dirtyFlags & 0xc2L) != 0) {
                ObservableInt viewModelContentVisibility = null;
                if (viewModel != null) {
                    viewModelContentVisibility = viewModel.getContentVisibility();
                }
                updateRegistration(1, viewModelContentVisibility);
                if (viewModelContentVisibility != null) {
                    viewModelContentVisibilityGet = viewModelContentVisibility.get();
                }
            }
            // 0xdc joins 0x80, 0x40 and bits 0x4, 0x8 and 0x10, so a change to the count or to
            // either text rebuilds the whole headline from all three.
            if ((dirtyFlags & 0xdcL) != 0) {
                ObservableInt viewModelTotalCount = null;
                ObservableField<String> viewModelPersonCountText = null;
                ObservableField<String> viewModelIntoYouText = null;
                if (viewModel != null) {
                    viewModelTotalCount = viewModel.getTotalCount();
                    viewModelPersonCountText = viewModel.getPersonCountText();
                    viewModelIntoYouText = viewModel.getIntoYouText();
                }
                // All three are re-registered together because the headline needs every one of
                // them.
                updateRegistration(2, viewModelTotalCount);
                updateRegistration(3, viewModelPersonCountText);
                updateRegistration(4, viewModelIntoYouText);
                if (viewModelTotalCount != null) {
                    viewModelTotalCountGet = viewModelTotalCount.get();
                }
                if (viewModelPersonCountText != null) {
                    viewModelPersonCountTextGet = viewModelPersonCountText.get();
                }
                if (viewModelIntoYouText != null) {
                    viewModelIntoYouTextGet = viewModelIntoYouText.get();
                }
                // "5 people are into you"
                headline = viewModelTotalCountGet + " " + viewModelPersonCountTextGet + " " + viewModelIntoYouTextGet;
            }
            // 0xe0 means a full rebind, a new model, or a change to subscribeText (bit 0x20).
            if ((dirtyFlags & 0xe0L) != 0) {
                ObservableField<String> viewModelSubscribeText = null;
                if (viewModel != null) {
                    viewModelSubscribeText = viewModel.getSubscribeText();
                }
                updateRegistration(5, viewModelSubscribeText);
                if (viewModelSubscribeText != null) {
                    viewModelSubscribeTextGet = viewModelSubscribeText.get();
                }
            }
            // The listener depends only on the model, so field changes never touch it.
            if ((dirtyFlags & 0xc0L) != 0) {
                if (viewModel != null) {
                    // With a non-null model, setValue returns the shared listener; with a null
                    // model this branch is skipped, the local stays null, and the Subscribe
                    // button's listener is cleared below.
                    viewModelOnSubscriptionClick = (mViewModelOnSubscriptionClickAndroidViewViewOnClickListener == null
                            ? (mViewModelOnSubscriptionClickAndroidViewViewOnClickListener = new OnClickListenerImpl())
                            : mViewModelOnSubscriptionClickAndroidViewViewOnClickListener).setValue(viewModel);
                }
            }
        }
        // The write phase repeats the masks of the read phase, so each view is set only when the
        // values it shows were read in this pass.
        if ((dirtyFlags & 0xc1L) != 0) {
            this.mboundView3.setVisibility(viewModelProgressVisibilityGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // Header and footer always share one visibility value.
            this.headerView.setVisibility(viewModelContentVisibilityGet);
            this.footerView.setVisibility(viewModelContentVisibilityGet);
        }
        if ((dirtyFlags & 0xdcL) != 0) {
            // Goes through TextViewBindingAdapter, which skips the update when the text is
            // unchanged.
            TextViewBindingAdapter.setText(this.mboundView4, headline);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, viewModelSubscribeTextGet);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.mboundView5.setOnClickListener(viewModelOnSubscriptionClick);
        }
    }

    /**
     * Holds one model and forwards each click to that model's onSubscriptionClick, passing the
     * clicked view.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private MaterialInboxPaywallViewModel value;

        /**
         * Returns itself only for a non-null model, so the caller can use null to mean no
         * listener.
         */
        public OnClickListenerImpl setValue(MaterialInboxPaywallViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onSubscriptionClick(arg0);
        }
    }
}
