/*
 * Binds the main drawer screen's views to a MainActivityV2 and routes their clicks to it. The
 * constructor finds views through ViewDataBinding.mapBindings, passes them to MainActivityBinding,
 * and calls invalidateAll to schedule a first pass. Setting the activity marks a dirty bit, and
 * executeBindings later reads and clears the bits under the lock, then rebinds only the listeners
 * those bits cover. Clicks reach the activity through two cached listener objects and through this
 * binding's own onViewClicked.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import me.grantland.widget.AutofitTextView;

public class MainActivityV2Binding extends MainActivityBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    /**
     * Always null, so mapBindings treats no layouts as included.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 5–18 of the 19-slot bindings array; slots 0–4 aren't in this map, and
     * the constructor clears their tags after mapping.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.menu_item_promote_yourself, 5);
        sViewsWithIds.put(R.id.menu_item_events, 6);
        sViewsWithIds.put(R.id.boostToolbarView, 7);
        sViewsWithIds.put(R.id.appBarLayout, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.text_screenTitle, 10);
        sViewsWithIds.put(R.id.text_coin_count, 11);
        sViewsWithIds.put(R.id.mainFragmentContainer, 12);
        sViewsWithIds.put(R.id.overlayFragmentContainer, 13);
        sViewsWithIds.put(R.id.toolbar_shadow, 14);
        sViewsWithIds.put(R.id.bottombar_shadow, 15);
        sViewsWithIds.put(R.id.navViewLeft, 16);
        sViewsWithIds.put(R.id.navViewRight, 17);
        sViewsWithIds.put(R.id.eventFragmentContainer, 18);
    }
    
    /**
     * Bit value 1 means the activity changed; bit value 2 means a full rebind was requested.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mboundView4;
    /**
     * Shared by all clicks on leftOverlay; it is built with this binding as its handler and 1 as
     * its id.
     */
    private final View.OnClickListener mCallback8;
    /**
     * Reused across binding passes so a new activity doesn't allocate a new listener.
     */
    @Nullable
    private PromoteYourselfClickListener promoteClickCache;
    @Nullable
    private SubOrCoinsClickListener subOrCoinsClickCache;

    public MainActivityV2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, MainActivityV2Binding.sIncludes, MainActivityV2Binding.sViewsWithIds));
    }

    private MainActivityV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot; a changed layout would throw
        // ClassCastException here.
        super(bindingComponent, root, 0, (AppBarLayout)bindings[8], (View)bindings[7], (View)bindings[15], (FrameLayout)bindings[1], (LinearLayout)bindings[2], (DrawerLayout)bindings[0], (FrameLayout)bindings[18], (FrameLayout)bindings[12], (View)bindings[6], (View)bindings[5], (ImageView)bindings[3], (NavigationView)bindings[16], (NavigationView)bindings[17], (FrameLayout)bindings[13], (TextView)bindings[11], (AutofitTextView)bindings[10], (Toolbar)bindings[9], (View)bindings[14]);
        this.contentFrame.setTag(null);
        this.contentLayout.setTag(null);
        this.drawerLayout.setTag(null);
        this.mboundView4 = ((FrameLayout)bindings[4]);
        this.mboundView4.setTag(null);
        this.avatarImage.setTag(null);
        this.setRootTag(root);
        this.mCallback8 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 1);
        // Without this first invalidation no listeners would be set until an activity is assigned.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs, so a pending activity bit is folded into this full
            // rebind.
            this.mDirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags == 0) {
                return false;
            }

            return true;
        }
    }

    @Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the super constructor was given a local field
        // count of 0.
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false and changes nothing.
        if (2 == variableId) {
            setMainActivity((MainActivityV2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setMainActivity(@Nullable MainActivityV2 mainActivity) {
        this.mMainActivity = mainActivity;
        synchronized(this) {
            this.mDirtyFlags |= 1;
        }

        // Id 2 matches the id that setVariable accepts.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
	protected void executeBindings() {
        SubOrCoinsClickListener subOrCoinsListener;
        long dirtyFlags;
        // Taking and clearing the flags under the lock lets a setter that runs during the pass
        // mark bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        MainActivityV2 mainActivity = this.mMainActivity;
        PromoteYourselfClickListener promoteListener = null;
        // With a null activity both listeners stay null, so the views below lose their click
        // handlers.
        if((3 & dirtyFlags) == 0 || mainActivity == null) {
            subOrCoinsListener = null;
        }
        else {
            if(this.promoteClickCache == null) {
                this.promoteClickCache = new PromoteYourselfClickListener();
            }

            promoteListener = this.promoteClickCache.withActivity(mainActivity);
            if(this.subOrCoinsClickCache == null) {
                this.subOrCoinsClickCache = new SubOrCoinsClickListener();
            }

            subOrCoinsListener = this.subOrCoinsClickCache.withActivity(mainActivity);
        }

        // Only a full rebind touches leftOverlay; after setMainActivity alone the flags are 1, and
        // 2 & 1 is 0, so this is skipped.
        if((2 & dirtyFlags) != 0) {
            this.leftOverlay.setOnClickListener(this.mCallback8);
        }

        // Both bits reach here: flags 1 after setMainActivity or 2 after invalidateAll give a
        // non-zero result with 3.
        if((3 & dirtyFlags) != 0) {
            this.rightOverlay.setOnClickListener(promoteListener);
            this.avatarImage.setOnClickListener(subOrCoinsListener);
        }
    }

    @Override
    public final void onViewClicked(int group, View view) {
        // Read at click time, so the current activity is used, and a click is ignored while none
        // is set.
        MainActivityV2 mainActivity = this.mMainActivity;
        if(mainActivity != null) {
            mainActivity.broadcastInvisibilityMode();
        }
    }

    /**
     * Its withActivity returns null for a null activity so the caller gets no listener to set.
     */
    public static class SubOrCoinsClickListener implements View.OnClickListener {
        private MainActivityV2 activity;

        @Override
        public void onClick(View v) {
            this.activity.onSubOrCoinsClick(v);
        }

        /**
         * Stores the activity before returning, so this shared instance now points at it for every
         * view that holds it.
         */
        public SubOrCoinsClickListener withActivity(MainActivityV2 activity) {
            this.activity = activity;
            if(activity == null) {
                return null;
            }

            return this;
        }
    }

    public static class PromoteYourselfClickListener implements View.OnClickListener {
        private MainActivityV2 activity;

        @Override
        public void onClick(View v) {
            this.activity.onPromoteYourselfClick(v);
        }

        public PromoteYourselfClickListener withActivity(MainActivityV2 activity) {
            this.activity = activity;
            if(activity == null) {
                return null;
            }

            return this;
        }
    }

}
