/*
 * Binds an ActionSheetViewModel's title, subtitle and button text onto a frame layout that holds
 * two text views, a button and an image. Setting the view model, or invalidating, sets bits in
 * dirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock, and if either bit is set it copies the three strings into the views. The constructor ends
 * with invalidateAll so that the first pass runs even before any view model is set.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel;

public class EmptyBackgroundBinding extends ActionSheetBinding {

    /**
     * A null value means this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the image is located by resource id, in slot 4, while mapBindings fills slots 0 to
        // 3 from the views' binding tags.
        sViewsWithIds.put(R.id.image_emptyBackground, 4);
    }

    /**
     * Bit 1 means the view model was replaced and bit 2 means a full refresh. The starting value
     * of -1 keeps every bit set until the constructor's invalidateAll overwrites it with 2.
     */
    private long dirtyFlags = -1;
    private final FrameLayout emptyBackgroundLayout;

    public EmptyBackgroundBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private EmptyBackgroundBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the base expects, so if a view at slots 1 to 4 has a
        // different type, construction fails with ClassCastException.
        super(bindingComponent, root, 0
                , (Button) bindings[3]
                , (ImageView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // These views were found through their binding tags, and clearing the tags afterwards
        // leaves them with no tag set.
        this.mButton.setTag(null);
        this.emptyBackgroundLayout = (FrameLayout) bindings[0];
        this.emptyBackgroundLayout.setTag(null);
        this.mTitle.setTag(null);
        this.mSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning drops a pending bit 1, which does no harm because executeBindings tests
            // mask 3 and so treats both bits the same way.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 17 is accepted, and any other id returns false so that the caller knows
        // the variable does not belong to this layout. A value of the wrong type fails the cast.
        if (17 == variableId) {
            setViewModel((ActionSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(ActionSheetViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps any pending refresh bit. The base class merges rebind requests, so several
            // setter calls before the next pass lead to a single executeBindings run.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and a field change never
        // marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step, so a setter that runs during
            // this pass sets bits for the next pass and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ActionSheetViewModel viewModel = this.mViewModel;
        java.lang.String viewModelTitleText = null;
        java.lang.String viewModelSubtitleText = null;
        java.lang.String viewModelButtonText = null;

        // For example, after setViewModel alone the flags are 1, and 1 & 3 is nonzero, so the
        // texts are read. With a null view model all three strings stay null and the views are
        // given null text.
        if ((dirtyFlags & 3) != 0) {


            if (viewModel != null) {
                // read viewModel.getTitleText()
                viewModelTitleText = viewModel.getTitleText();
                // read viewModel.getSubtitleText()
                viewModelSubtitleText = viewModel.getSubtitleText();
                // read viewModel.getButtonText()
                viewModelButtonText = viewModel.getButtonText();
            }
        }
        if ((dirtyFlags & 3) != 0) {

            TextViewBindingAdapter.setText(this.mButton, viewModelButtonText);
            TextViewBindingAdapter.setText(this.mTitle, viewModelTitleText);
            TextViewBindingAdapter.setText(this.mSubtitle, viewModelSubtitleText);
        }
    }
}
