/*
 * Binds a UserCardViewHolder to a user card layout by attaching click listeners only. Three views
 * get fixed callbacks that come back through onViewClicked by source id and call the holder at
 * click time. Four other views share one OnClickListenerImpl, which executeBindings re-points at
 * the current holder and which forwards clicks to onProfileClick. setViewModel sets bit 0 and
 * invalidateAll sets bit 1 in mDirtyFlags, and executeBindings takes and clears those bits under
 * the lock before applying the listeners.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.searchcards.UserCardViewHolder;

/**
 * Wires a UserCardViewHolder to click listeners; no observable fields are watched, so only a view
 * model change or a full rebind redraws.
 */
public class ViewedUserCardBindingImpl extends ViewedUserCardBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Eleven ids fill slots 8 to 18; slots 0 to 7 hold the root card and the views whose tags
        // the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_user_view_container, 8);
        sViewsWithIds.put(R.id.new_view_hint, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
        sViewsWithIds.put(R.id.tv_new_view_tag, 11);
        sViewsWithIds.put(R.id.layout_user_photo_request, 12);
        sViewsWithIds.put(R.id.iv_default_user_image, 13);
        sViewsWithIds.put(R.id.tv_request_user_image_description, 14);
        sViewsWithIds.put(R.id.card_details, 15);
        sViewsWithIds.put(R.id.user_details_container, 16);
        sViewsWithIds.put(R.id.iv_online_indicator, 17);
        sViewsWithIds.put(R.id.tv_viewed_at_timestamp, 18);
    }
    private final CardView mCardView;
    /**
     * Created lazily on the first pass that has a holder and reused afterwards; only its target
     * holder changes.
     */
    private OnClickListenerImpl mViewModelCallback;
    /**
     * The three fixed callbacks are created once with source ids 3, 1 and 2 and are never rebuilt,
     * so they do not depend on which holder is set.
     */
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    // bit 0: view model, bit 1: listeners
    private long mDirtyFlags = -1L;

    public ViewedUserCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nineteen slots, indexes 0 to 18, which the private constructor casts into the base
        // class's view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ViewedUserCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, which is why onFieldChange(int, Object, int) always returns false.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[2]
                , (android.widget.Button) bindings[6]
                , (View) bindings[15]
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.LinearLayout) bindings[12]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (View) bindings[9]
                , (android.widget.ProgressBar) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[18]
                , (android.widget.LinearLayout) bindings[16]
        );
        // Slots 0 to 7 are the views whose tags are cleared here once they have been mapped.
        this.mButtonPrimary.setTag(null);
        this.mButtonSecondary.setTag(null);
        this.mButtonTertiary.setTag(null);
        this.mFab.setTag(null);
        this.mImageOne.setTag(null);
        this.mImageTwo.setTag(null);
        this.mCardView = (CardView) bindings[0];
        this.mCardView.setTag(null);
        this.mNameText.setTag(null);
        setRootTag(root);
        // Callbacks are built before invalidateAll so the first pass, which has bit 1 set, can
        // attach them.
        mCallback3 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 3);
        mCallback1 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 1);
        mCallback2 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 marks listeners; with it, the mask 0x3 in executeBindings() also sets the view-model-based
            // listeners.
            mDirtyFlags = 0x2L;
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
        // Only variable id 4 is accepted, and the cast throws ClassCastException for a non-null
        // value of another type; other ids return false.
        if (4 == variableId) {
            setViewModel((UserCardViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(UserCardViewHolder viewModel) {
        // Bit 0 alone reruns only the 0x3 blocks, so the four shared-listener views are refreshed
        // while the fixed callbacks stay attached.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property callbacks on this binding, then schedules the pass that applies the
        // new holder.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags under the lock keeps a change made during the pass for the
        // next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnClickListenerImpl viewModelCallback = null;
        UserCardViewHolder viewModel = mViewModel;

        // With a null holder viewModelCallback stays null, so the 0x3 block below removes the
        // listeners from the four views; for example, setViewModel(null) sets 0x1 and clears them.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                if (mViewModelCallback == null) {
                    mViewModelCallback = new OnClickListenerImpl();
                }
                // withViewModel returns the same instance with its target replaced, so no new
                // listener is allocated per pass.
                viewModelCallback = mViewModelCallback.withViewModel(viewModel);
            }
        }
        // Only bit 1 reattaches the fixed callbacks: the primary button gets id 3 (removeItem),
        // the secondary button id 1 (markPhotoRequested) and imageOne id 2 (showPopupMenu).
        if ((dirtyFlags & 0x2L) != 0) {
            this.mButtonPrimary.setOnClickListener(mCallback3);
            this.mButtonSecondary.setOnClickListener(mCallback1);
            this.mImageOne.setOnClickListener(mCallback2);
        }
        // The same listener instance goes on all four views, so any of them calls onProfileClick
        // on the same holder.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mButtonTertiary.setOnClickListener(viewModelCallback);
            this.mFab.setOnClickListener(viewModelCallback);
            this.mImageTwo.setOnClickListener(viewModelCallback);
            this.mNameText.setOnClickListener(viewModelCallback);
        }
    }

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        // Reads mViewModel at click time, so a holder set after the listeners were attached is
        // still used; each case skips its call when no holder is set, and an unknown sourceId does
        // nothing.
        boolean viewModelJavaLangObjectNull = false;
        UserCardViewHolder viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull1 = false;

        switch (sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.markPhotoRequested();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {
                    viewModel.showPopupMenu();
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {
                    viewModel.removeItem();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * One reusable listener per binding; withViewModel re-targets it in place, so every view
     * holding it follows the latest holder given during executeBindings.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private UserCardViewHolder mViewModel;

        public OnClickListenerImpl withViewModel(UserCardViewHolder value) {
            this.mViewModel = value;
            // A null model yields a null listener, so onClick never runs with a null mViewModel
            // through executeBindings().
            return value == null ? null : this;
        }

        @Override
        public void onClick(View callbackArg_0) {
            // Forwards the clicked view to the holder's onProfileClick.
            mViewModel.onProfileClick(callbackArg_0);
        }
    }
}
