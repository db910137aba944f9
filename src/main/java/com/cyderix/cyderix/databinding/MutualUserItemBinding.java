/*
 * Concrete binding for the mutual-user row layout. It maps twelve views, hands eleven of them to
 * MutualUserBinding, keeps the ConstraintLayout root itself and wires three click listeners.
 * setVariable routes variable id 4 to setViewModel, which stores the view model and requests a
 * rebind; executeBindings attaches the listeners only when the full-rebind bit is set. Each
 * ClickListener is built with this class and an id, and onViewClicked dispatches on that id to the
 * matching view-model method, so a click is forwarded only while a view model is set.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.adapters.MutualsAdapter;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

import me.grantland.widget.AutofitTextView;

public class MutualUserItemBinding extends MutualUserBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views at slots 4 through 11 are found by resource id; slots 0 to 3 are found through
        // their layout tags instead, which is why only those four views get setTag(null) in the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar_mutuals_user_image, 4);
        sViewsWithIds.put(R.id.text_new_view_tag, 5);
        sViewsWithIds.put(R.id.text_connection_source, 6);
        sViewsWithIds.put(R.id.new_offline_mutual_hint, 7);
        sViewsWithIds.put(R.id.new_online_mutual_hint, 8);
        sViewsWithIds.put(R.id.user_details_container, 9);
        sViewsWithIds.put(R.id.image_online_indicator, 10);
        sViewsWithIds.put(R.id.text_user_name, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mRoot;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    /**
     * The ids 1, 2 and 3 given to these listeners match the cases in onViewClicked: 1 is attached
     * to the user image, 2 to the new-view image and 3 to the user name.
     */
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback2;
    // bit 0: view model changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;

    public MutualUserItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MutualUserItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass parameter order, not slot order, and a view whose
        // type differs from its cast makes construction throw ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[10]
            , (ImageView) bindings[2]
            , (MaterialUserImageView) bindings[1]
            , (View) bindings[7]
            , (View) bindings[8]
            , (ProgressBar) bindings[4]
            , (TextView) bindings[6]
            , (AutofitTextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[9]
            );
        // Clears the binding tags the layout used to locate these views.
        this.imageNewView.setTag(null);
        this.userImage.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        mCallback3 = new ClickListener(this, 3);
        mCallback2 = new ClickListener(this, 2);
        // invalidateAll runs after the listeners are created, so the first executeBindings has
        // non-null listeners to attach.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1 with only the full-rebind bit; a following setViewModel
                // turns it into 0x2 | 0x1 = 0x3, and the next executeBindings sees bit 0x2 and
                // attaches the listeners.
                mDirtyFlags = 0x2L;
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
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (4 == variableId) {
            setViewModel((MutualsAdapter.MutualViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(@Nullable MutualsAdapter.MutualViewHolder ViewModel) {
        // The field is written before the flag is set, so the rebind that follows reads the new
        // value.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that property 4 changed.
        notifyPropertyChanged(4);
        // After the first bind clears the flags to 0, a later call leaves only 0x1, and 0x1 & 0x2
        // is 0, so no listener is reattached; clicks still reach the new model because
        // onViewClicked reads mViewModel at click time.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With localFieldCount 0 there are no observed fields, so no change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cyderix.cyderix.ui.adapters.MutualsAdapter.MutualViewHolder viewModel = mViewModel;
        // The listeners are attached only on a full rebind; their target is looked up at click
        // time, so a view-model change needs no reattachment.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imageNewView.setOnClickListener(mCallback2);
            this.userImage.setOnClickListener(mCallback1);
            this.userName.setOnClickListener(mCallback3);
        }
    }

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        switch(sourceId) {
            // Case 1 comes from the user-image listener; the view model is read at click time, and
            // a null view model drops the click.
            case 1: {
                com.cyderix.cyderix.ui.adapters.MutualsAdapter.MutualViewHolder viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onProfileClicked();
                }
            }
            break;
            // Case 2, from the new-view image, opens the view model's popup menu.
            case 2: {
                com.cyderix.cyderix.ui.adapters.MutualsAdapter.MutualViewHolder viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.showPopupMenu();
                }
            }
            break;
            // Case 3, from the user-name view, forwards a message click; an id outside 1 to 3
            // matches no case and does nothing.
            case 3: {
                com.cyderix.cyderix.ui.adapters.MutualsAdapter.MutualViewHolder viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onMessageClicked();
                }
            }
            break;
        }
    }
}
