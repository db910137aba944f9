/*
 * Binds an AutoReplyReceivingViewModel to the receiving-settings layout. winkReplyReceive checks
 * the On or Off radio button, and replyNotification chooses between a progress bar and the
 * settings panel. The two values together enable the submit button, and autoReplyEnabled hides the
 * description. Clicks write back to the model: On and Off set winkReplyReceive, submit calls
 * saveWinkReplyReceive and the hint calls goBack. Changes from the observed model set bits in
 * mDirtyFlags, and executeBindings recomputes and applies only the view groups whose bits are set.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler;
import com.cyderix.cyderix.ui.fragments.settings.AutoReplyReceivingFragment.AutoReplyReceivingViewModel;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class WinkReplyBindingImpl extends WinkReplyBinding implements ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These are slots 9 and 10 of the eleven-slot bindings array. Slots 1 to 8 are found by
        // binding tags, and slot 0 is the root LinearLayout.
        sViewsWithIds.put(R.id.textViewWinkReplaySettingsDescription, 9);
        sViewsWithIds.put(R.id.radioGroupWinkReplayFragment, 10);
    }

    /**
     * Bit 0x1 marks a new model or any property change, 0x2 field 21, 0x4 field 39, 0x8 field 16
     * and 0x10 a full invalidation.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout mboundView0;

    /**
     * The progress bar taken from slot 2; it is visible while replyNotification is null.
     */
    private final ProgressBar mboundView1;

    /**
     * The panel shown in place of the progress bar once replyNotification is non-null.
     */
    private final ConstrainedFrameLayout mboundView3;

    private final LinearLayout mboundView4;

    public WinkReplyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private WinkReplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slots map as follows: 7 submit, 5 On, 6 Off, 10 RadioGroup, 1 description, 9 status and
        // 8 hint. Slot 9 is the view with id textViewWinkReplaySettingsDescription.
        super(bindingComponent, root, 1, (ProgressButton) bindings[7], (RadioButton) bindings[5], (RadioButton) bindings[6], (RadioGroup) bindings[10], (TextView) bindings[1], (TextView) bindings[9], (TextView) bindings[8]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ProgressBar) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView3 = (ConstrainedFrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.buttonSubmit.setTag(null);
        this.radioButtonOn.setTag(null);
        this.radioButtonOff.setTag(null);
        this.textViewDescription.setTag(null);
        this.textViewHint.setTag(null);
        setRootTag(root);

        // These are the ids onViewClicked switches on: 1 On, 2 Off, 3 submit, 4 hint.
        mCallbackTwo = new ClickListener(this, 2);
        mCallbackThree = new ClickListener(this, 3);
        mCallbackOne = new ClickListener(this, 1);
        mCallbackFour = new ClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 lies inside every mask tested in executeBindings, so the first pass computes
            // and applies every binding and attaches the listeners.
            mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 24 is the only accepted variable; any other id returns false and changes nothing.
        if (24 == variableId) {
            setViewModel((AutoReplyReceivingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(AutoReplyReceivingViewModel viewModel) {
        // Moves observation slot 0 to the new model before storing it, so onFieldChange hears only
        // from the current model.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 is part of every data mask, so a new model refreshes every view that depends
            // on it.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((AutoReplyReceivingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(AutoReplyReceivingViewModel ViewModel, int fieldId) {
        // field 0 stands for any property; 21, 39 and 16 are the observed view model properties
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 21) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 39) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Unlisted field ids return false and set no bits, so the base class schedules no rebind
        // for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset share one lock, so a change that arrives during the pass sets new
        // bits for another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AutoReplyReceivingViewModel ViewModel = mViewModel;
        boolean radioButtonOnChecked = false;
        boolean radioButtonOffChecked = false;
        boolean buttonSubmitEnabled = false;
        int progressBarVisibility = 0;
        int settingsPanelVisibility = 0;
        int textViewDescriptionVisibility = 0;

        // Mask 0x1d (new model, fields 39 and 16, invalidation) reads winkReplyReceive and
        // replyNotification. Within it, 0x19 drives the radio buttons and 0x15 the progress bar
        // and panel. Mask 0x13 (new model, field 21, invalidation) drives the description.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x1dL) != 0) {
                java.lang.Boolean viewModelWinkReplyReceive = null;
                java.lang.Boolean viewModelReplyNotification = null;

                if (ViewModel != null) {
                    // read viewModel.winkReplyReceive
                    viewModelWinkReplyReceive = ViewModel.getWinkReplyReceive();
                    // read viewModel.replyNotification
                    viewModelReplyNotification = ViewModel.getReplyNotification();
                }

                // The button starts enabled and is cleared below when the two values match. It is
                // applied only under the same 0x1d mask.
                buttonSubmitEnabled = true;
                if ((dirtyFlags & 0x19L) != 0) {
                    // These compare identity with the Boolean constants, so null matches neither
                    // and both buttons end up unchecked. For example, winkReplyReceive FALSE gives
                    // On unchecked and Off checked.
                    radioButtonOnChecked = viewModelWinkReplyReceive == Boolean.TRUE;
                    radioButtonOffChecked = viewModelWinkReplyReceive == Boolean.FALSE;
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    // the progress bar stands in for the settings panel until replyNotification is known
                    boolean replyNotificationMissing = viewModelReplyNotification == null;
                    boolean replyNotificationLoaded = viewModelReplyNotification != null;
                    if((dirtyFlags & 0x15L) != 0) {
                        if(replyNotificationMissing) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if((dirtyFlags & 0x15L) != 0) {
                        if(replyNotificationLoaded) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }
                    // For example, a null replyNotification gives the progress bar VISIBLE and the
                    // panel GONE, while TRUE or FALSE gives the reverse.
                    progressBarVisibility = replyNotificationMissing ? View.VISIBLE : View.GONE;
                    settingsPanelVisibility = replyNotificationLoaded ? View.VISIBLE : View.GONE;
                }
                // the submit button is enabled only while both values differ
                if (viewModelWinkReplyReceive == viewModelReplyNotification) {
                    buttonSubmitEnabled = false;
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                // read viewModel.autoReplyEnabled
                boolean viewModelAutoReplyEnabled = safeUnbox(ViewModel != null ? ViewModel.getAutoReplyEnabled() : null);
                if((dirtyFlags & 0x13L) != 0) {
                    if(viewModelAutoReplyEnabled) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                textViewDescriptionVisibility = viewModelAutoReplyEnabled ? View.GONE : View.VISIBLE;
            }
        }
        // Each view group is written only under the mask its value was computed under, so values
        // left at their defaults never reach a view. For example, a field 21 change (0x2) updates
        // only the description.
        if ((dirtyFlags & 0x15L) != 0) {

            this.mboundView1.setVisibility(progressBarVisibility);
            this.mboundView3.setVisibility(settingsPanelVisibility);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            this.buttonSubmit.setEnabled(buttonSubmitEnabled);
        }
        // Listeners are attached only on the invalidation pass. They read mViewModel when clicked,
        // so a later model swap needs no new listeners.
        if ((dirtyFlags & 0x10L) != 0) {

            this.buttonSubmit.setOnClickListener(mCallbackThree);
            this.radioButtonOn.setOnClickListener(mCallbackOne);
            this.radioButtonOff.setOnClickListener(mCallbackTwo);
            this.textViewHint.setOnClickListener(mCallbackFour);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The adapter sets the checked state only when it differs from the button's current
            // state.
            CompoundButtonBindingAdapter.setChecked(this.radioButtonOn, radioButtonOnChecked);
            CompoundButtonBindingAdapter.setChecked(this.radioButtonOff, radioButtonOffChecked);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            this.textViewDescription.setVisibility(textViewDescriptionVisibility);
        }
    }

    // callbacks
    private final android.view.View.OnClickListener mCallbackTwo;
    private final android.view.View.OnClickListener mCallbackThree;
    private final android.view.View.OnClickListener mCallbackOne;
    private final android.view.View.OnClickListener mCallbackFour;

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        // Each case copies mViewModel once, skips the action if it is null, and calls one model
        // method. The source ids are those assigned in the constructor.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null



                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                AutoReplyReceivingViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The choice is only handed to the model here; case 3, the submit button, is
                    // the one that calls saveWinkReplyReceive.
                    viewModel.setWinkReplyReceive(Boolean.valueOf(true));
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null



                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                AutoReplyReceivingViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.setWinkReplyReceive(Boolean.valueOf(false));
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null



                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                AutoReplyReceivingViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.saveWinkReplyReceive();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null



                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                AutoReplyReceivingViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.goBack();
                }
                break;
            }
        }
    }
}
