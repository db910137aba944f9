/*
 * Binds a single text item to an InstantCrushViewModel. The text view shows the model's
 * thankYouMessage, and a click anywhere on the root frame calls onDismissClicked. setSummaryModel
 * or a change to thankYouMessage sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * then rereads the message and registers its listener again in slot 0.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.viewmodel.InstantCrushViewModel;

public class TextItemBinding extends ProfileSummaryBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id. mapBindings fills the root into slot 0 and the text view into
     * slot 1 from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 means thankYouMessage changed, 0x2 a new summary model and 0x4 a full invalidate.
     * The field starts at -1 until the constructor's invalidateAll sets it to 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    private final FrameLayout rootLayout;
    private final TextView textView;
    // listeners
    private final View.OnClickListener clickListener;

    public TextItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, slot 0, for thankYouMessage.
        super(bindingComponent, root, 1
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
     * Accepts only variable id 31 and casts the value to InstantCrushViewModel. Any other id
     * returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setSummaryModel((InstantCrushViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    /**
     * Sets 0x2, which the 0x7 mask in executeBindings includes, so the message is reread from the
     * new model. The click listener stays as it was attached, and notifyPropertyChanged(31)
     * informs observers of the binding.
     */
    @Override
    public void setSummaryModel(InstantCrushViewModel summaryModel) {
        this.summaryModel = summaryModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStringField((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to property id 0, which ObservableField sends when its value is set, and marks
     * bit 0x1.
     */
    private boolean onChangeStringField(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, so a change that arrives during the pass
        // triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        String summaryModelThankYouMessageGet = null;

        // runtime references
        InstantCrushViewModel summaryModel = this.summaryModel;
        ObservableField<String> summaryModelThankYouMessage = null;

        // Mask 0x7 covers all three bits, so any pending reason rereads the message. With a null
        // model, slot 0 is unregistered and the text is set to null. Example: after
        // setSummaryModel alone, dirtyFlags is 0x2, so the text updates, but 0x2 & 0x4 is zero and
        // the listener is not attached again.
        if ((dirtyFlags & 0x7L) != 0) {


                if (summaryModel != null) {
                    // read summaryModel.thankYouMessage
                    summaryModelThankYouMessage = summaryModel.thankYouMessage;
                }
                updateRegistration(0, summaryModelThankYouMessage);


                if (summaryModelThankYouMessage != null) {
                    // read summaryModel.thankYouMessage.get()
                    summaryModelThankYouMessageGet = summaryModelThankYouMessage.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full invalidate, because the listener calls through to whatever
            // model is current at click time.
            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.textView, summaryModelThankYouMessageGet);
        }
    }
    /**
     * Ignores sourceId and calls onDismissClicked only when a model is set, so a click before
     * setSummaryModel does nothing.
     */
    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
            // summaryModel
            InstantCrushViewModel summaryModel = this.summaryModel;
            // summaryModel != null
            boolean summaryModelJavaLangObjectNull = false;
            // summaryModel.onDismissClicked()
            summaryModelJavaLangObjectNull = (summaryModel) != (null);
            if (summaryModelJavaLangObjectNull) {


                summaryModel.onDismissClicked();
            }
    }
}
