/*
 * Binds the smart pick profile layout onto the view fields declared by UserProfileBinding; it has
 * no variables and observes no fields of its own. The public constructor has mapBindings walk the
 * inflated tree into a 33-slot array, using sViewsWithIds to place each view that has an id. The
 * private constructor then casts those slots into the superclass fields, clears the tags on the
 * two containers and marks the binding dirty. executeBindings only clears the dirty flags, so once
 * it has run, hasPendingBindings reports false until invalidateAll is called again.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class SmartPickProfileBinding extends UserProfileBinding {

    /**
     * Null because this layout has no includes, so mapBindings only collects plain views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0 and 1 belong to the root
     * RelativeLayout and the first LinearLayout, which are found by tag rather than id. The ids
     * therefore run from 2 to 32, and that is why mapBindings is asked for 33 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.progressView, 2);
        sViewsWithIds.put(R.id.retryView, 3);
        sViewsWithIds.put(R.id.profileBasicsView, 4);
        sViewsWithIds.put(R.id.extendedProfileView, 5);
        sViewsWithIds.put(R.id.layoutSmartPick, 6);
        sViewsWithIds.put(R.id.scrollViewSmartPickProfileContent, 7);
        sViewsWithIds.put(R.id.imageViewCloseButton, 8);
        sViewsWithIds.put(R.id.textViewDescription, 9);
        sViewsWithIds.put(R.id.layoutOtherUserImageView, 10);
        sViewsWithIds.put(R.id.userImageViewOther, 11);
        sViewsWithIds.put(R.id.imageViewHeart, 12);
        sViewsWithIds.put(R.id.linearLayoutUserInfo, 13);
        sViewsWithIds.put(R.id.text_age_title, 14);
        sViewsWithIds.put(R.id.textViewAge, 15);
        sViewsWithIds.put(R.id.view_age_divider, 16);
        sViewsWithIds.put(R.id.text_height_title, 17);
        sViewsWithIds.put(R.id.textViewHeight, 18);
        sViewsWithIds.put(R.id.view_height_divider, 19);
        sViewsWithIds.put(R.id.text_distance_title, 20);
        sViewsWithIds.put(R.id.textViewDistance, 21);
        sViewsWithIds.put(R.id.divider, 22);
        sViewsWithIds.put(R.id.linearLayoutInterests, 23);
        sViewsWithIds.put(R.id.linearLayoutNoInterests, 24);
        sViewsWithIds.put(R.id.textViewNoInterestsTitle, 25);
        sViewsWithIds.put(R.id.textViewNoInterestsDescription, 26);
        sViewsWithIds.put(R.id.buttonAddInterests, 27);
        sViewsWithIds.put(R.id.linearLayoutCommonInterests, 28);
        sViewsWithIds.put(R.id.linearLayoutResponse, 29);
        sViewsWithIds.put(R.id.textViewResponseExpiration, 30);
        sViewsWithIds.put(R.id.buttonDecline, 31);
        sViewsWithIds.put(R.id.buttonAccept, 32);
    }
    /**
     * Kept only so the constructor can clear its tag. No binding expression writes to it.
     */
    private final RelativeLayout mboundView0;
    private final LinearLayout mboundView1;
    // bit flags of bindings that still have to be executed
    private long mDirtyFlags = -1L;

    /**
     * Entry point used when the layout is inflated or bound. The mapped array is handed straight
     * to the private constructor, which does the casts.
     */
    public SmartPickProfileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private SmartPickProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the UserProfileBinding constructor's parameter order, not slot order.
        // Each cast must match the view type in the layout, or construction throws
        // ClassCastException. The 0 is the local field count: nothing is observed here, which is
        // why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.Button) bindings[27]
            , (android.widget.ImageButton) bindings[31]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[30]
            , (com.cyderix.cyderix.ui.widgets.UserImageView) bindings[11]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[19]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tag is only needed while mapBindings locates this view, so it is cleared once the
        // view has been captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil lookups on the root return this
        // instance.
        setRootTag(root);
        // Leaves mDirtyFlags at 0x1, so the first frame after construction runs executeBindings
        // once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x1 is the only flag this binding uses. Any
                // non-zero value makes hasPendingBindings return true.
                mDirtyFlags = 0x1L;
        }
        // Rebinding is deferred to the next frame; executePendingBindings applies it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that executeBindings uses to clear the flags, so a pass in
            // progress is not seen half done.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and zeroes the flags atomically. No view is updated from the snapshot, because
        // nothing in this layout has a binding expression.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // The switch has no cases, so every change notification is declined and never triggers a
        // rebind.
        return false;
    }

}
