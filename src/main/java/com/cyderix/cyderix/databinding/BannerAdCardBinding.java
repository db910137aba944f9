/*
 * Binds the banner ad card layout. The public constructor maps the inflated view tree into a
 * twelve-slot array using the id table. The private constructor passes slots 1 to 11 to the parent
 * binding's view fields and keeps slot 0 as the root. The binding has no variables or observed
 * fields, so a rebind only clears the dirty flag.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mopub.mobileads.MoPubView;
import com.cyderix.cyderix.R;

public class BannerAdCardBinding extends ViewsAdBinderBinding {

    /**
     * There are no included layouts, so mapBindings gets null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is left for the
     * root, which is why the entries start at 1 and the count passed below is 12.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so the binding already counts as pending before invalidateAll
     * resets it to 1.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 1);
        sViewsWithIds.put(R.id.container_ad, 2);
        sViewsWithIds.put(R.id.iv_native_ad_image, 3);
        sViewsWithIds.put(R.id.layout_banner_ad_component, 4);
        sViewsWithIds.put(R.id.banner_ad_view, 5);
        sViewsWithIds.put(R.id.card_details, 6);
        sViewsWithIds.put(R.id.iv_ad_hint, 7);
        sViewsWithIds.put(R.id.tv_ad_title, 8);
        sViewsWithIds.put(R.id.tv_ad_description, 9);
        sViewsWithIds.put(R.id.btn_hide_card, 10);
        sViewsWithIds.put(R.id.iv_native_ad_icon, 11);
    }

    public BannerAdCardBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 12, sIncludes, sViewsWithIds));
    }

    private BannerAdCardBinding(DataBindingComponent component, View view, Object[] os) {
        // The slots are cast in the parent constructor's parameter order, not the id table's
        // order. For example, slot 5 (banner_ad_view) goes first as the MoPubView.
        super(component, view, 0, (MoPubView) os[5], (Button) os[10], (RelativeLayout) os[6], (FrameLayout) os[2], (ImageView) os[7], (ImageView) os[11], (ImageView) os[3], (FrameLayout) os[4], (ProgressBar) os[1], (TextView) os[9], (TextView) os[8]);
        rootLayout = (ConstraintLayout) os[0];
        // Clears the root's tag now that it has been mapped into a field.
        rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value makes hasPendingBindings return true, and 1 is the only value
            // this binding sets.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Taken and reset under the lock, so hasPendingBindings reports false once a pass has
            // run.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Reports every variable id as set without storing anything; this binding holds no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int LocalFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and no change can mark the
        // binding dirty.
        return false;
    }

}
