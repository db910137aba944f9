/*
 * Binds a FeatureListViewModel to the feature list screen. It sets the button tint, icon and
 * title, the list layout's padding, the count text, the button's enabled state and the spinner's
 * visibility. Six observable fields of the view model are registered under local ids 0 to 5, each
 * with its own dirty bit, so a change to one field re-reads and re-applies only the views that
 * depend on it. Setting a new view model, or invalidating, sets bits that cover everything.
 * executeBindings copies and clears the mask under the lock, reads each needed value with null
 * falling back to a default, then pushes the values to the views. Button clicks reach the view
 * model's onBenefitsClick.
 */
package com.cyderix.cyderix.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.carousel.FeatureListViewModel;

import me.grantland.widget.AutofitTextView;

public class FeatureListBindingImpl extends FeatureListBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();
        // Only the recycler view is found by id, at slot 8. The other slots of the 9-slot array
        // come from binding tags.
        VIEW_IDS.put(R.id.recyclerView_featureList, 8);
    }

    private final View.OnClickListener clickListener;
    /**
     * Bits 0x1 to 0x20 belong to local fields 0 to 5: hasAddOns for padding,
     * multipleAddOnsVisibility, singleAddOnVisibility, hasAddOns again for the button, iconRes and
     * addOnTitle. Bit 0x40 means a new view model and 0x80 means full invalidation. Each view's
     * mask is its own bit plus 0xc0, so a new view model or an invalidation refreshes every view.
     */
    private long dirtyFlags = -1;
    private final LinearLayout buttonLayout;
    private final TextView countText;
    private final LinearLayout featureListLayout;
    private final AutofitTextView titleText;
    private final Button button;
    private final ScrollView scrollView;

    public FeatureListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, INCLUDES, VIEW_IDS));
    }

    private FeatureListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the action button, slot 8 the recycler view and slot 5 the spinner. The count
        // 6 is the number of observable fields tracked.
        super(bindingComponent, root, 6, (FloatingActionButton) bindings[3], (RecyclerView) bindings[8],
                (Spinner) bindings[5]);
        this.floatingActionButton.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.featureListLayout = (LinearLayout) bindings[1];
        this.featureListLayout.setTag(null);
        this.titleText = (AutofitTextView) bindings[2];
        this.titleText.setTag(null);
        this.buttonLayout = (LinearLayout) bindings[4];
        this.buttonLayout.setTag(null);
        this.countText = (TextView) bindings[6];
        this.countText.setTag(null);
        this.button = (Button) bindings[7];
        this.button.setTag(null);
        this.spinner.setTag(null);
        setRootTag(root);
        // Source id 1 is handed back to onViewClicked, which ignores it because this is the only
        // callback.
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 on its own forces every view, and the click listener, to be set on the next
            // pass.
            dirtyFlags = 0x80L;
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
        // Variable id 14 selects the view model; other ids return false.
        if (14 == variableId) {
            setViewModel((FeatureListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(FeatureListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local id matches the observable registered under that id in executeBindings. In the
        // handlers below, fieldId 0 means the observable's value changed, and each handler sets
        // its own bit.
        switch (localFieldId) {
            case 0:
                return onExpandedChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onSpinnerVisibilityChanged((ObservableInt) object, fieldId);
            case 2:
                return onTextVisibilityChanged((ObservableInt) object, fieldId);
            case 3:
                return onButtonEnabledChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onImageResourceChanged((ObservableInt) object, fieldId);
            case 5:
                // This cast is unchecked; local id 5 is only ever registered with the addOnTitle
                // field.
                return onTitleChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onExpandedChanged(ObservableBoolean viewModelExpanded, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSpinnerVisibilityChanged(ObservableInt viewModelSpinnerVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onTextVisibilityChanged(ObservableInt viewModelCountTextVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onButtonEnabledChanged(ObservableBoolean viewModelButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onImageResourceChanged(ObservableInt viewModelImageResource, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(ObservableField<String> viewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        FeatureListViewModel viewModel = this.viewModel;
        float featureListLayoutPadding;
        int viewModelCountTextVisibility;
        int floatingActionButtonTint;
        int viewModelImageResource;
        int viewModelSpinnerVisibility;
        int titleTextRes;
        boolean viewModelButtonEnabled;
        String viewModelTitle;

        // 0xff covers every input bit. When none is set, all values fall back to defaults and none
        // of the view updates below run.
        if ((dirtyFlags & 0xffL) != 0) {
            // Example: toggling hasAddOns sets both 0x1 and 0x8, because it is registered under
            // ids 0 and 3. Padding and the button's enabled state are then recomputed, while the
            // spinner, count text and icon are left alone.
            long expandedFlags = dirtyFlags & 0xc1L;
            if (expandedFlags != 0) {
                ObservableBoolean viewModelExpanded;
                if (viewModel != null) {
                    viewModelExpanded = viewModel.hasAddOns;
                } else {
                    viewModelExpanded = null;
                }
                // Registering under id 0 replaces whatever was observed there before, so switching
                // view models stops listening to the old one. Passing null simply drops the
                // registration.
                updateRegistration(0, viewModelExpanded);
                boolean expanded;
                if (viewModelExpanded != null) {
                    expanded = viewModelExpanded.get();
                } else {
                    expanded = false;
                }
                if (expandedFlags != 0) {
                    if (expanded) {
                        // 0x200 and 0x100 record which expanded branch was taken; neither is read
                        // again in this pass.
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // the layout's padding depends on whether the list is expanded
                Resources resources;
                int dimenRes;
                // When expanded, the header padding dimension is used, otherwise the low margin.
                // getDimension returns pixels as a float, and the adapter below applies it to all
                // four sides.
                if (expanded) {
                    resources = featureListLayout.getResources();
                    dimenRes = R.dimen.dialog_content_padding_header;
                } else {
                    resources = featureListLayout.getResources();
                    dimenRes = R.dimen.dialog_content_margin_low;
                }
                featureListLayoutPadding = resources.getDimension(dimenRes);
            } else {
                featureListLayoutPadding = 0.0f;
            }

            // Reads multipleAddOnsVisibility for the spinner. The integer goes straight to
            // setVisibility, so without a view model it is 0, which is View.VISIBLE.
            if ((dirtyFlags & 0xc2L) != 0) {
                ObservableInt viewModelSpinnerVisibility1;
                if (viewModel != null) {
                    viewModelSpinnerVisibility1 = viewModel.multipleAddOnsVisibility;
                } else {
                    viewModelSpinnerVisibility1 = null;
                }
                updateRegistration(1, viewModelSpinnerVisibility1);
                if (viewModelSpinnerVisibility1 != null) {
                    viewModelSpinnerVisibility = viewModelSpinnerVisibility1.get();
                } else {
                    viewModelSpinnerVisibility = 0;
                }
            } else {
                viewModelSpinnerVisibility = 0;
            }

            if ((dirtyFlags & 0xc4L) != 0) {
                ObservableInt viewModelCountTextVisibility1;
                if (viewModel != null) {
                    viewModelCountTextVisibility1 = viewModel.singleAddOnVisibility;
                } else {
                    viewModelCountTextVisibility1 = null;
                }
                updateRegistration(2, viewModelCountTextVisibility1);
                if (viewModelCountTextVisibility1 != null) {
                    viewModelCountTextVisibility = viewModelCountTextVisibility1.get();
                } else {
                    viewModelCountTextVisibility = 0;
                }
            } else {
                viewModelCountTextVisibility = 0;
            }

            // hasAddOns is read a second time, under local id 3, to drive the button's enabled
            // state. With no view model it is false, which disables the button.
            if ((dirtyFlags & 0xc8L) != 0) {
                ObservableBoolean viewModelButtonEnabled1;
                if (viewModel != null) {
                    viewModelButtonEnabled1 = viewModel.hasAddOns;
                } else {
                    viewModelButtonEnabled1 = null;
                }
                updateRegistration(3, viewModelButtonEnabled1);
                if (viewModelButtonEnabled1 != null) {
                    viewModelButtonEnabled = viewModelButtonEnabled1.get();
                } else {
                    viewModelButtonEnabled = false;
                }
            } else {
                viewModelButtonEnabled = false;
            }

            // The tint and the title resource come from plain getters, not observables. They are
            // only refreshed when the view model is replaced or everything is invalidated.
            if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {
                floatingActionButtonTint = viewModel.getBackgroundColorRes();
                titleTextRes = viewModel.getStartButtonTextRes();
            } else {
                floatingActionButtonTint = 0;
                titleTextRes = 0;
            }

            // Bit 0x10 on its own, for example from an iconRes change, reaches only this block and
            // the icon update below.
            if ((dirtyFlags & 0xd0L) != 0) {
                ObservableInt viewModelImageResource1;
                if (viewModel != null) {
                    viewModelImageResource1 = viewModel.iconRes;
                } else {
                    viewModelImageResource1 = null;
                }
                updateRegistration(4, viewModelImageResource1);
                if (viewModelImageResource1 != null) {
                    viewModelImageResource = viewModelImageResource1.get();
                } else {
                    viewModelImageResource = 0;
                }
            } else {
                viewModelImageResource = 0;
            }

            if ((dirtyFlags & 0xe0L) != 0) {
                ObservableField<String> viewModelTitle1;
                if (viewModel != null) {
                    viewModelTitle1 = viewModel.addOnTitle;
                } else {
                    viewModelTitle1 = null;
                }
                updateRegistration(5, viewModelTitle1);
                if (viewModelTitle1 != null) {
                    viewModelTitle = viewModelTitle1.get();
                } else {
                    viewModelTitle = null;
                }
            } else {
                viewModelTitle = null;
            }
        } else {
            viewModelTitle = null;
            titleTextRes = 0;
            featureListLayoutPadding = 0.0f;
            viewModelButtonEnabled = false;
            viewModelImageResource = 0;
            viewModelSpinnerVisibility = 0;
            viewModelCountTextVisibility = 0;
            floatingActionButtonTint = 0;
        }

        if ((dirtyFlags & 0xc0L) != 0) {
            BindingAdapters.setBackgroundTintRes(this.floatingActionButton, floatingActionButtonTint);
            // The resource from getStartButtonTextRes is set on the autofit title view.
            this.titleText.setText(titleTextRes);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            BindingAdapters.setImageResourceId(this.floatingActionButton, viewModelImageResource);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPadding(this.featureListLayout, featureListLayoutPadding);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // countText shows the add-on title. Its visibility is applied separately, from
            // singleAddOnVisibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, viewModelTitle);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            this.countText.setVisibility(viewModelCountTextVisibility);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The click listener is attached only on full invalidation. It reads the view model at
            // click time, so replacing the view model needs no reattachment.
            this.button.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            this.button.setEnabled(viewModelButtonEnabled);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.spinner.setVisibility(viewModelSpinnerVisibility);
        }
    }

    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        FeatureListViewModel viewModel = this.viewModel;
        // Clicks made while no view model is set are ignored.
        if (viewModel != null) {
            viewModel.onBenefitsClick();
        }
    }

}
