package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.adapters.NavigationAdapter.CardsFilterViewModel;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;

/**
 * Binds a CardsFilterViewModel to a filter card. Each of eight observable fields of the model owns
 * one dirty bit, and executeBindings reads and applies again only the fields whose own bit, the
 * new-model bit or the full-rebind bit is set. Two click listeners route through onViewClicked,
 * which reads the current model at click time, so they are attached once and not rebound when the
 * model changes. Registration slots 0 to 7 match the bit order, the cases of onFieldChange and the
 * count of 8 passed to the base constructor.
 */
public class ProfileCardsFilterItemBindingImpl extends ProfileCardsFilterItemBindingBase implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // One bit per observable field, plus 0x100 for the view model and 0x200 for a full rebind.
    private long dirtyFlags;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    private final ConstraintLayout cardLayout;
    private final TextView titleText;

    public ProfileCardsFilterItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects five views: the card at 0, the icon at 1, the label at 2, the title
        // at 3 and the action button at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ProfileCardsFilterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local fields are reserved, one registration slot for each observed model field.
        super(bindingComponent, root, 8
                , (Button) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        dirtyFlags = -1;
        this.actionButton.setTag(null);
        this.iconImage.setTag(null);
        this.cardLayout = (ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        // Each listener carries its source id, which onViewClicked switches on; executeBindings
        // gives id 1 to the card and id 2 to the action button.
        firstClickListener = new ClickListener(this, 1);
        secondClickListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 512 is 0x200, the full-rebind bit; overwriting the other bits loses nothing because
            // 0x200 is part of every mask executeBindings checks.
            dirtyFlags = 512;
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
        // Only variable id 31 is taken; any other id returns false.
        if (31 == variableId) {
            setViewModel((CardsFilterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(CardsFilterViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x100 is in every field mask, so a new model reads and registers all eight fields
            // again; the click listeners are left alone because 0x100 & 0x200 is 0.
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number is the index given to updateRegistration, and each handler sets bit 1 <<
        // slot; for example a change in slot 5, the sub-menu text, sets 0x20.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelField0((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModelField1((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelField2((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelField3((ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelField4((ObservableInt) object, fieldId);
            case 5:
                return onChangeViewModelField5((ObservableInt) object, fieldId);
            case 6:
                return onChangeViewModelField6((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeViewModelField7((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelField0(ObservableInt ViewModelF0, int fieldId) {
        // Field id 0 is reported for a change of the observable's whole value; other ids are
        // ignored and return false, and the seven handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField1(ObservableInt ViewModelF1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField2(ObservableInt ViewModelF2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField3(ObservableInt ViewModelF3, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField4(ObservableInt ViewModelF4, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField5(ObservableInt ViewModelF5, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField6(ObservableField<String> ViewModelF6, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField7(ObservableInt ViewModelF7, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelFVar3 = null;
        int viewModelFVar0 = 0;
        int viewModelFColor = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so changes that arrive during this pass
            // set bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CardsFilterViewModel viewModel = this.viewModel;
        // Each setter below checks the same mask as the block that reads its value, so a view
        // never gets an unread default; with a null model the defaults 0 and null are what get
        // applied.
        int viewModelFVar1 = 0;
        int viewModelFVar2 = 0;
        int viewModelFVar4 = 0;
        int viewModelFVar5 = 0;
        int viewModelFVar6 = 0;
        int viewModelFVar7 = 0;
        // 0x3ff covers all eight field bits plus the new-model and full-rebind bits, so a pass
        // with no bits set reads nothing.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Text colour and icon are read together because the icon image needs both; 0x303 is
            // their two bits plus 0x100 and 0x200.
            if ((dirtyFlags & 0x303L) != 0) {
                ObservableInt viewModelF0 = null;
                ObservableInt viewModelF1 = null;
                if (viewModel != null) {
                    viewModelF0 = viewModel.getTextColor();
                    viewModelF1 = viewModel.getIcon();
                }
                // Registering slots 0 and 1 again moves the listeners to the current model's
                // fields, and a null argument drops any earlier one.
                updateRegistration(0, viewModelF0);
                updateRegistration(1, viewModelF1);
                if (viewModelF0 != null) {
                    viewModelFVar2 = viewModelF0.get();
                }
                if (viewModelF1 != null) {
                    viewModelFVar4 = viewModelF1.get();
                }

                // The colour is resolved only for the label, and only when the colour field (0x1),
                // the model or a full rebind is flagged; an icon-only change (0x2) skips it, and
                // the label's colour setter uses the same 0x301 mask.
                if ((dirtyFlags & 0x301L) != 0) {
                    // The observable holds a colour resource id, which is turned into a colour
                    // value through the root view's resources.
                    viewModelFColor = this.getRoot().getContext().getResources().getColor(viewModelFVar2);
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableInt viewModelF2 = null;
                if (viewModel != null) {
                    viewModelF2 = viewModel.getSubMenuIcon();
                }
                updateRegistration(2, viewModelF2);
                if (viewModelF2 != null) {
                    viewModelFVar0 = viewModelF2.get();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                ObservableInt viewModelF3 = null;
                if (viewModel != null) {
                    viewModelF3 = viewModel.getText();
                }
                updateRegistration(3, viewModelF3);
                if (viewModelF3 != null) {
                    viewModelFVar5 = viewModelF3.get();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                ObservableInt viewModelF4 = null;
                if (viewModel != null) {
                    viewModelF4 = viewModel.getBadgeVisibility();
                }
                updateRegistration(4, viewModelF4);
                if (viewModelF4 != null) {
                    viewModelFVar6 = viewModelF4.get();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                ObservableInt viewModelF5 = null;
                if (viewModel != null) {
                    viewModelF5 = viewModel.getSubMenuText();
                }
                updateRegistration(5, viewModelF5);
                if (viewModelF5 != null) {
                    viewModelFVar1 = viewModelF5.get();
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                ObservableField<String> viewModelF6 = null;
                if (viewModel != null) {
                    viewModelF6 = viewModel.getBadgeText();
                }
                updateRegistration(6, viewModelF6);
                if (viewModelF6 != null) {
                    viewModelFVar3 = viewModelF6.get();
                }
            }
            if ((dirtyFlags & 0x380L) != 0) {
                ObservableInt viewModelF7 = null;
                if (viewModel != null) {
                    viewModelF7 = viewModel.getSubMenuVisibility();
                }
                updateRegistration(7, viewModelF7);
                if (viewModelF7 != null) {
                    viewModelFVar7 = viewModelF7.get();
                }
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Both listeners read this.viewModel only when clicked, so they need setting only
            // once, on the full-rebind pass.
            this.actionButton.setOnClickListener(secondClickListener);
            this.cardLayout.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            this.actionButton.setText(viewModelFVar1);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // The value goes straight to setVisibility; with no model it stays 0, which is
            // View.VISIBLE.
            this.actionButton.setVisibility(viewModelFVar7);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            BindingAdapters.setEndIcon(this.actionButton, viewModelFVar0);
        }
        if ((dirtyFlags & 0x303L) != 0) {
            // The icon image gets the raw colour resource id, not the resolved colour used for the
            // label.
            BindingAdapters.setImageResourceOrTint(this.iconImage, viewModelFVar4, viewModelFVar2);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // Badge text goes to the title view, and badge visibility goes to that same view just
            // below.
            TextViewBindingAdapter.setText(this.titleText, viewModelFVar3);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            this.titleText.setVisibility(viewModelFVar6);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // The text field holds an int, so TextView.setText(int) treats it as a string resource
            // id.
            this.labelText.setText(viewModelFVar5);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.labelText.setTextColor(viewModelFColor);
        }
    }

    @Override
    public final void onViewClicked(int mSourceId, View callbackVar0) {
        boolean viewModelVar0Null = false;
        CardsFilterViewModel viewModel;
        switch (mSourceId) {
            case 1: {
                viewModel = this.viewModel;
                viewModelVar0Null = (viewModel != null ? true : false);
                if (viewModelVar0Null) {
                    viewModel.onClick();
                }
                break;
            }
            case 2: {
                viewModel = this.viewModel;
                viewModelVar0Null = (viewModel != null ? true : false);
                if (viewModelVar0Null) {
                    // The action button's click lands here, and the card's click goes to onClick.
                    viewModel.openDiscoverFragment();
                }
                break;
            }
        }
    }
}
