/*
 * Binds a TabItemViewModel to a FrameLayout container that wraps a ProfileNavigationProgressBar,
 * using dirty bits. Setting the model, or a change in one of its four observables (progress color,
 * value, fraction, max), sets a bit in dirtyFlags and requests a rebind. executeBindings then
 * takes and clears the bits under the object lock and re-reads only the model fields tied to set
 * bits. It re-registers listeners on those fields and pushes the values to the container's click
 * listener and, through BindingAdapters, to the bar.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.interactions.viewmodels.TabItemViewModel;
import com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar;

public class ProfileProgressBinding extends NavigationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout container;
    /**
     * Bits: 0x1 color, 0x2 value, 0x4 fraction, 0x8 max, 0x10 model replaced, 0x20 full
     * invalidation; the constructor's invalidateAll replaces the initial -1 with 0x20.
     */
    private long dirtyFlags = -1;

    public ProfileProgressBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the layout's 2 views by position: index 0 is the root FrameLayout
        // and index 1 is the progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ProfileProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, one for each local field id 0 to 3 handled in
        // onFieldChange.
        super(bindingComponent, root, 4
                , (ProfileNavigationProgressBar) bindings[1]
                );
        this.container = (FrameLayout) bindings[0];
        // Both views are already captured, so their tags are cleared and setRootTag marks the root
        // as belonging to this binding.
        this.container.setTag(null);
        this.navigationBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x20 alone is enough, because every mask tested in executeBindings includes
                // 0x20, so the first pass runs every block.
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 40 is the id under which this binding accepts its model; any other id is ignored and
        // reported as not set.
        if (40 == variableId) {
            setViewModel((TabItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(TabItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Every mask in executeBindings includes 0x10, so a new model re-reads all four
            // observables and the click listener.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 color, 1 value, 2 fraction, 3
        // max; an unknown slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeProgressColor((ObservableInt) object, fieldId);
            case 1 :
                return onChangeProgressValue((ObservableInt) object, fieldId);
            case 2 :
                return onChangeProgressFraction((ObservableFloat) object, fieldId);
            case 3 :
                return onChangeProgressMax((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressColor(ObservableInt ProgressColor, int fieldId) {
        // Only field id 0, the whole-value change an observable field reports on set, counts;
        // returning true makes ViewDataBinding schedule a rebind. The three methods below follow
        // the same pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressValue(ObservableInt ProgressValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressFraction(ObservableFloat ProgressFraction, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressMax(ObservableInt ProgressMax, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives while the views
        // are being updated sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int progressColorGet = 0;
        int progressValueGet = 0;
        android.view.View.OnClickListener viewModelOnContainerClickAndroidViewViewOnClickListener = null;
        float progressFractionGet = 0;
        int progressMaxGet = 0;
        TabItemViewModel viewModel = this.viewModel;
        ObservableInt progressColor = null;
        ObservableInt progressValue = null;
        ObservableInt progressMax = null;
        ObservableFloat progressFraction = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressColor
                        progressColor = viewModel.progressColor;
                    }
                    // Registration runs even when progressColor is null, so any listener left on a
                    // previous model's observable is replaced or dropped; with no model the color
                    // stays 0.
                    updateRegistration(0, progressColor);


                    if (progressColor != null) {
                        // read viewModel.progressColor.get()
                        progressColorGet = progressColor.get();
                    }
            }
            // Value and max share one mask because setStepsAndProgress takes both. If only max
            // changes, the flags are 0x8 and 0x8 & 0x3a is non-zero, so both are re-read; 0x8 &
            // 0x31 is 0, so the color is left alone.
            if ((dirtyFlags & 0x3aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressValue
                        progressValue = viewModel.progressValue;
                        // read viewModel.progressMax
                        progressMax = viewModel.progressMax;
                    }
                    updateRegistration(1, progressValue);
                    updateRegistration(3, progressMax);


                    if (progressValue != null) {
                        // read viewModel.progressValue.get()
                        progressValueGet = progressValue.get();
                    }
                    if (progressMax != null) {
                        // read viewModel.progressMax.get()
                        progressMaxGet = progressMax.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressFraction
                        progressFraction = viewModel.progressFraction;
                    }
                    updateRegistration(2, progressFraction);


                    if (progressFraction != null) {
                        // read viewModel.progressFraction.get()
                        progressFractionGet = progressFraction.get();
                    }
            }

            // The listener depends only on the model reference, not on any observable, so only
            // bits 0x10 and 0x20 re-read it.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getContainerClickListener()
                        viewModelOnContainerClickAndroidViewViewOnClickListener = viewModel.getContainerClickListener();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            // With a null model the listener is null, which clears any listener set earlier.
            this.container.setOnClickListener(viewModelOnContainerClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The fraction is 0 when the model or its field is null, and that 0 is still passed.
            BindingAdapters.setChildrenAlpha(this.navigationBar, progressFractionGet);
        }
        if ((dirtyFlags & 0x3aL) != 0) {

            BindingAdapters.setStepsAndProgress(this.navigationBar, progressMaxGet, progressValueGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            BindingAdapters.setChildrenColors(this.navigationBar, progressColorGet, 0);
        }
    }
}
