/*
 * Binds a PaywallCardViewModel to a card of two images and three texts. setViewModel stores the
 * model and sets a dirty bit, and requestRebind schedules executeBindings. That method copies the
 * flags out under the lock, reads every value from the model once and writes them all into the
 * views. No observable is registered, so the views change only when a model is set or
 * invalidateAll runs. A reused ClickHandler forwards clicks on the title view to the model.
 */
package com.cyderix.cyderix.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.inbox.paywall.PaywallCardViewModel;

public class ItemCardBinding extends BaseCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    private ClickHandler clickHandler;
    // Bit 0x1 marks the view model as changed
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    public ItemCardBinding(@NonNull final DataBindingComponent component,
                           @NonNull final View view) {
        // mapBindings fills a six-slot array from the inflated view tree. Slot 0 is the root
        // ConstraintLayout, and slots 1 to 5 go to the base class as badge, photo, caption,
        // subtitle and title.
        this(component, view, mapBindings(component, view, 6, includes, viewsWithIds));
    }

    private ItemCardBinding(@NonNull final DataBindingComponent component,
                            @NonNull final View view,
                            @NonNull final Object[] bindings) {
        super(component, view, 0
                , (ImageView) bindings[2]
                , (ImageView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
        );
        // Each view's tag is cleared once the views are mapped. setRootTag then associates the
        // root view with this binding.
        this.photo.setTag(null);
        this.badge.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.caption.setTag(null);
        setRootTag(view);
        // Forces a first full bind, so the views receive values (null drawables and text) even
        // before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is bit 0x2, the invalidate-all bit. executeBindings tests the mask 0x3, so either
            // this bit or the view-model bit 0x1 triggers the full read and write.
            dirtyFlags = 2;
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
        // Only variable id 31 is handled. Any other id returns false, which tells the caller this
        // layout does not declare it.
        if (31 == variableId) {
            setViewModel((PaywallCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(@Nullable PaywallCardViewModel viewModel) {
        this.viewModel = viewModel;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags. A model set during a pass therefore keeps its bit and gets another pass.
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered here, so no field change can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means any bit set after this point
        // survives for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PaywallCardViewModel viewModel = this.viewModel;
        String viewModelTitle = null;
        int viewModelVisibility = 0;
        Drawable viewModelActionIcon = null;
        CharSequence viewModelDescription = null;
        ClickHandler viewModelClick = null;
        String viewModelCtaText = null;
        Drawable viewModelIcon = null;
        // With a null model every local keeps its default. Both images get null drawables, all
        // three texts get null, the title loses its listener and the subtitle gets visibility 0,
        // which is View.VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                viewModelTitle = viewModel.getTitle();
                viewModelVisibility = viewModel.getVisibility();
                viewModelActionIcon = viewModel.getActionIcon();
                viewModelDescription = viewModel.getDescription();
                if (clickHandler == null) {
                    clickHandler = new ClickHandler();
                }
                // One ClickHandler instance is reused across passes; withModel only swaps the
                // model it calls.
                viewModelClick = clickHandler.withModel(viewModel);
                viewModelIcon = viewModel.getIcon();
                viewModelCtaText = viewModel.getCtaText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The pairing is set by these calls, not by the names. The action icon goes to photo,
            // the icon to badge, the CTA text to title, the description to subtitle and the
            // model's title to caption.
            BindingAdapters.setImageDrawableSafe(this.photo, viewModelActionIcon);
            BindingAdapters.setImageDrawableSafe(this.badge, viewModelIcon);
            TextViewBindingAdapter.setText(this.title, viewModelCtaText);
            this.title.setOnClickListener(viewModelClick);
            TextViewBindingAdapter.setText(this.subtitle, viewModelDescription);
            this.subtitle.setVisibility(viewModelVisibility);
            TextViewBindingAdapter.setText(this.caption, viewModelTitle);
        }
    }
    /**
     * Listener that forwards a click to the model most recently passed to withModel.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private PaywallCardViewModel model;
        public ClickHandler withModel(PaywallCardViewModel value) {
            this.model = value;
            // A null model yields a null listener, so the view is left with no listener at all
            // rather than one holding no model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.model.onClick(arg0);
        }
    }
}
