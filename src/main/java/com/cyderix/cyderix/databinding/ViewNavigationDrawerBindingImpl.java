/*
 * Keeps the navigation drawer header in step with a NavigationMenuViewModel. setViewModel and
 * changes to five observables from the model set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes the flags, re-reads and re-registers only the affected observables,
 * and writes them to the badge, app bar padding, user image, texts and title visibility. Clicks on
 * four views go through ClickListener objects into onViewClicked, which calls the current view
 * model. mDirtyFlags is read and written only inside synchronized blocks.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.viewmodel.NavigationMenuViewModel;
import com.cyderix.cyderix.ui.widgets.Badge;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

public class ViewNavigationDrawerBindingImpl extends ViewNavigationDrawerBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only the RecyclerView is listed by id, in slot 7; the other views are found through the tags
     * that the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final ConstraintLayout drawerLayout;

    private final View.OnClickListener titleClickListener;

    private final View.OnClickListener logoutClickListener;

    private final View.OnClickListener menuClickListener;

    private final View.OnClickListener userImageClickListener;

    private final TextView logoutText;

    /**
     * Bits 0x1 to 0x10 track observable slots 0 to 4, 0x20 tracks the view model and 0x40 a full
     * rebind; -1 marks everything dirty until invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.recycler_navigation_items, 7);
    }

    public ViewNavigationDrawerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ViewNavigationDrawerBindingImpl(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        // Five local fields match the observable slots 0 to 4 used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 5
            , (Badge) bindings[3]
            , (ImageButton) bindings[5]
            , (UserImageView) bindings[2]
            , (AppBarLayout) bindings[1]
            , (RecyclerView) bindings[7]
            , (TextView) bindings[6]
        );
        this.badge.setTag(null);
        this.menuButton.setTag(null);
        this.userImage.setTag(null);
        this.appBar.setTag(null);
        this.drawerLayout = (ConstraintLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.logoutText = (TextView) bindings[4];
        this.logoutText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        this.menuClickListener = new ClickListener(this, 3);
        this.titleClickListener = new ClickListener(this, 4);
        this.userImageClickListener = new ClickListener(this, 1);
        this.logoutClickListener = new ClickListener(this, 2);
        // Makes the first executeBindings attach the listeners and read every observable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x40 is set, but every mask tested in executeBindings includes 0x40, so all
            // of its blocks run.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 31 is the variable id for viewModel, the same id that setViewModel notifies; any other
        // id returns false without storing anything.
        if (31 == variableId) {
            setViewModel((NavigationMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(NavigationMenuViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x20 is part of every read mask from 0x61 to 0x70, so a new model causes all
            // five observables to be re-read and re-registered.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings, so each
        // cast matches the type registered in that slot.
        switch (localFieldId) {
            case 0:
                return onChangeBadgeCount((ObservableInt) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField) object, fieldId);
            case 2:
                return onChangeItemsVisibility((ObservableInt) object, fieldId);
            case 3:
                return onChangeMenuPadding((ObservableInt) object, fieldId);
            case 4:
                return onChangeLogoutText((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBadgeCount(ObservableInt badgeCount, int fieldId) {
        // Only field id 0, meaning the whole observable changed, marks the slot dirty and returns
        // true to ask for a rebind; other ids are ignored. The four handlers below follow the same
        // rule with their own bits.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemsVisibility(ObservableInt itemsVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMenuPadding(ObservableInt menuPadding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLogoutText(ObservableField<String> logoutText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NavigationMenuViewModel ViewModel = mViewModel;
        String viewModelTitleGet = null;
        String viewModelLogoutTextGet = null;
        int badgeCountInt = 0;
        int itemsVisibilityInt = 0;
        int menuPaddingInt = 0;
        // 0x7f covers every flag bit, so no observable is read when nothing is dirty.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: after a badge change alone the flags are 0x1, so 0x1 & 0x61 is nonzero
            // while the other four read masks give zero, and only the badge is re-read and
            // written.
            if ((dirtyFlags & 0x61L) != 0) {

                        // read viewModel.badgeCount
                        ObservableInt viewModelBadgeCount = null;
                if (ViewModel != null) {
                    // read viewModel.badgeCount
                    viewModelBadgeCount = ViewModel.getWizardBadge();
                }
                // Moves slot 0's listener to the current observable and drops the old one; with a
                // null model the slot is cleared and the count stays 0.
                updateRegistration(0, viewModelBadgeCount);
                if (viewModelBadgeCount != null) {
                    // read viewModel.badgeCount.get()
                    badgeCountInt = viewModelBadgeCount.get();
                }
            }
            // The display name observable read here is later written into logoutText.
            if ((dirtyFlags & 0x62L) != 0) {

                        // read viewModel.title
                        ObservableField<String> viewModelTitle = null;
                if (ViewModel != null) {
                    // read viewModel.title
                    viewModelTitle = ViewModel.getDisplayName();
                }
                updateRegistration(1, viewModelTitle);


                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // Visibility stays 0, the value of View.VISIBLE, when the model or its observable is
            // null.
            if ((dirtyFlags & 0x64L) != 0) {

                        // read viewModel.itemsVisibility
                        ObservableInt viewModelItemsVisibility = null;
                if (ViewModel != null) {
                    // read viewModel.itemsVisibility
                    viewModelItemsVisibility = ViewModel.getMenuVisibility();
                }
                updateRegistration(2, viewModelItemsVisibility);
                if (viewModelItemsVisibility != null) {
                    // read viewModel.itemsVisibility.get()
                    itemsVisibilityInt = viewModelItemsVisibility.get();
                }
            }
            // The inbox badge value read here is applied below as the app bar's padding.
            if ((dirtyFlags & 0x68L) != 0) {

                        // read viewModel.menuPadding
                        ObservableInt viewModelMenuPadding = null;
                if (ViewModel != null) {
                    // read viewModel.menuPadding
                    viewModelMenuPadding = ViewModel.getInboxBadge();
                }
                updateRegistration(3, viewModelMenuPadding);
                if (viewModelMenuPadding != null) {
                    // read viewModel.menuPadding.get()
                    menuPaddingInt = viewModelMenuPadding.get();
                }
            }
            // The guid observable read here feeds setUserGuid on the user image.
            if ((dirtyFlags & 0x70L) != 0) {

                        // read viewModel.logoutText
                        ObservableField<String> viewModelLogoutText = null;
                if (ViewModel != null) {
                    // read viewModel.logoutText
                    viewModelLogoutText = ViewModel.getGuid();
                }
                updateRegistration(4, viewModelLogoutText);


                if (viewModelLogoutText != null) {
                    // read viewModel.logoutText.get()
                    viewModelLogoutTextGet = viewModelLogoutText.get();
                }
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            BindingAdapters.setBadgeValue(this.badge, badgeCountInt);
        }
        // Listeners and the elliptical and force-square image settings are applied only on a full
        // rebind, because nothing else sets bit 0x40.
        if ((dirtyFlags & 0x40L) != 0) {

            this.menuButton.setOnClickListener(this.menuClickListener);
            this.userImage.setOnClickListener(this.userImageClickListener);
            BindingAdapters.setElliptical(this.userImage, true);
            BindingAdapters.setForceSquare((ZBetterImageView) this.userImage, true);
            this.logoutText.setOnClickListener(this.logoutClickListener);
            this.titleText.setOnClickListener(this.titleClickListener);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            BindingAdapters.setUserGuid(this.userImage, viewModelLogoutTextGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPadding(this.appBar, menuPaddingInt);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Under mask 0x62 the display name is written into logoutText, not titleText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logoutText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // titleText takes its visibility from the menu visibility observable read under mask
            // 0x64.
            this.titleText.setVisibility(itemsVisibilityInt);
        }
    }
    @Override
    public final void onViewClicked(int viewId, View viewView) {
        // viewModel
            NavigationMenuViewModel ViewModel = mViewModel;
        // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



        // Each case re-reads mViewModel, and a null model turns the click into a no-op; ids 1 and
        // 2 both call onUserClick.
        switch(viewId) {
            case 1: {
                // viewModel
                ViewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    ViewModel.onUserClick();
                }
                break;
            }
            case 2: {
                // viewModel
                ViewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    ViewModel.onUserClick();
                }
                break;
            }
            case 3: {
                // viewModel
                ViewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    ViewModel.onHomeClick();
                }
                break;
            }
            case 4: {
                // viewModel
                ViewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    ViewModel.openSettings();
                }
                break;
            }
        }
    }
}
