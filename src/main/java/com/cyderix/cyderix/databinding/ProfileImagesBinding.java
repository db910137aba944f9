/*
 * Binds a profile screen layout to a ProfileViewModel. verifiedVisibility controls whether
 * imageSecond, footerText and captionText are shown, photoCountText fills titleText, and clicks
 * are routed to the view model. mDirtyFlags uses 0x1 for verifiedVisibility, 0x2 for
 * photoCountText, 0x4 for a new view model and 0x8 for full invalidation; setters and field
 * callbacks set bits and request a rebind, and executeBindings consumes them. The back button uses
 * a listener stub tied to the current model, while four other views use fixed ClickListener
 * callbacks that look the model up only when clicked, through onViewClicked.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.interactions.viewmodels.ProfileViewModel;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;

/**
 * Each ClickListener callback is built with this binding as its handler and an id that selects a
 * case in onViewClicked.
 */
public class ProfileImagesBinding extends ProfileBaseBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives the untagged views slots 7–12 of the bindings array; the tagged views occupy slots
        // 0–6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.gesture_frame, 9);
        sViewsWithIds.put(R.id.pager_images, 10);
        sViewsWithIds.put(R.id.view_interactionsBackground, 11);
        sViewsWithIds.put(R.id.view_profile_interactions, 12);
    }

    /**
     * These three views are not part of ProfileBaseBinding, so this class keeps its own
     * references.
     */
    private final ConstraintLayout rootLayout;
    private final TextView titleText;
    private final TextView footerText;
    /**
     * Callback ids: mCallback6 is 1 on imageFirst, mCallback7 is 2 on imageSecond, mCallback8 is 3
     * on captionText, and mCallback9 is 4 on footerText.
     */
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback6;

    /**
     * Created lazily on the first rebind with a non-null model, then re-pointed at each new model.
     */
    private ProfileClickListener clickListener;
    /**
     * All bits set until the constructor's invalidateAll narrows them to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ProfileImagesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    /**
     * The 2 passed as localFieldCount matches local ids 0 (verifiedVisibility) and 1
     * (photoCountText).
     */
    private ProfileImagesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (AppBarLayout) bindings[7]
                , (ImageButton) bindings[3]
                , (GestureFrameLayout) bindings[9]
                , (ImageView) bindings[1]
                , (ImageView) bindings[4]
                , (ViewPager) bindings[10]
                , (TextView) bindings[5]
                , (Toolbar) bindings[8]
                , (View) bindings[11]
                , (ProfileInteractionsView) bindings[12]
        );
        this.backButton.setTag(null);
        this.imageFirst.setTag(null);
        this.imageSecond.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.footerText = (TextView) bindings[6];
        this.footerText.setTag(null);
        this.captionText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new ClickListener(this, 4);
        // Built once in the constructor and independent of the view model, so they stay valid
        // across setViewModel calls.
        mCallback7 = new ClickListener(this, 2);
        mCallback8 = new ClickListener(this, 3);
        mCallback6 = new ClickListener(this, 1);
        // Ensures the first pass sees 0x8 and attaches the four callbacks, which no other bit
        // does.
        invalidateAll();
    }
    /**
     * Replaces all bits with 0x8; every mask in executeBindings includes 0x8, so a full pass
     * updates every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Only variable id 15 is accepted, the id setViewModel announces; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setViewModel((ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    /**
     * Bit 0x4 is part of masks 0xc, 0xd and 0xe, so a new model reregisters both fields and
     * rebuilds the back-button listener.
     */
    @Override
    public void setViewModel(ProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    /**
     * Local id 0 is the verifiedVisibility int and local id 1 is the photoCountText string,
     * matching the updateRegistration slots.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCount((ObservableInt) object, fieldId);
            case 1 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Example: verifiedVisibility.set(View.GONE) sets 0x1. Since 0x1 & 0xd is nonzero, the next
     * pass hides imageSecond, footerText and captionText.
     */
    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The snapshot and clear happen under the lock, so bits set during the pass survive for the
     * next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileViewModel viewModel = this.viewModel;
        String titleText1 = null;
        int countGet = 0;
        View.OnClickListener viewModelProfileClickAndroidViewViewOnClickListener = null;

        // 0xf covers all four bits.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is the verifiedVisibility bit plus the view-model and invalidation bits.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableInt countField = null;
                if ((viewModel) != null) {
                    // read viewModel.verifiedVisibility
                    countField = viewModel.verifiedVisibility;
                }
                // Re-points local id 0 at the current model's field; null stops observing it.
                updateRegistration(0, countField);
                if ((countField) != null) {
                    // read count.get()
                    countGet = countField.get();
                }
            }
            // With no model, the listener stays null and is removed from backButton below.
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                // read viewModel::profile
                viewModelProfileClickAndroidViewViewOnClickListener = (((clickListener == null) ? (clickListener = (new ProfileClickListener())) : clickListener).setViewModel(viewModel));
            }
            // 0xe is the photoCountText bit plus the view-model and invalidation bits.
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableField<String> titleField = null;
                if ((viewModel) != null) {
                    // read viewModel.photoCountText
                    titleField = viewModel.photoCountText;
                }
                updateRegistration(1, titleField);
                if ((titleField) != null) {
                    // read title.get()
                    titleText1 = titleField.get();
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.backButton.setOnClickListener(viewModelProfileClickAndroidViewViewOnClickListener);
        }
        // Set only on invalidation, since these callbacks resolve viewModel at click time.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imageFirst.setOnClickListener(mCallback6);
            this.imageSecond.setOnClickListener(mCallback7);
            this.footerText.setOnClickListener(mCallback9);
            this.captionText.setOnClickListener(mCallback8);
        }
        // One value controls all three views; with no model or field it is 0, which equals
        // View.VISIBLE.
        if ((dirtyFlags & 0xdL) != 0) {
            this.imageSecond.setVisibility(countGet);
            this.footerText.setVisibility(countGet);
            this.captionText.setVisibility(countGet);
        }
        // A missing model or field yields null text.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleText1);
        }
    }
    // Listener Stub Implementations
    public static class ProfileClickListener implements View.OnClickListener {
        /**
         * Holds the model from the last rebind; a null model returns null, so backButton ends up
         * with no listener.
         */
        private ProfileViewModel value;
        public ProfileClickListener setViewModel(ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards backButton clicks to onProfileClick with the clicked view.
            this.value.onProfileClick(arg0); 
        }
    }
    // callback impls
    @Override
    public final void onViewClicked(int callbackArg_0, View callbackArg_1) {
		// The id picks the action. Each case rereads viewModel and does nothing when it is null,
		// so clicks before a model is set are ignored.
		int sourceFlag = callbackArg_0;
		switch(sourceFlag) {
            // imageFirst: closes via the view model.
            case 1: {
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {





                    viewModel.close();
                }
                break;
            }
            case 2: {
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // imageSecond: calls onMessageClick with imageSecond.
                    viewModel.onMessageClick(imageSecond);
                }
                break;
            }
            // captionText: same call as case 2, again passing imageSecond rather than the clicked
            // view.
            case 3: {
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onMessageClick(imageSecond);
                }
                break;
            }
            // footerText: same call as case 2, passing imageSecond.
            case 4: {
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onMessageClick(imageSecond);
                }
                break;
            }
        }
    }
}
