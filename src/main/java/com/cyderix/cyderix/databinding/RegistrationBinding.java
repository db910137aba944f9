/*
 * Concrete binding for a registration screen with a RelativeLayout root. It locates fourteen views
 * by resource id and passes them to RegistrationFormBinding, which exposes them as fields. It
 * declares no variables and binds no expressions, so its rebind cycle only sets and clears one
 * dirty bit. The root is found through its layout tag, and the other views fill slots 1 through 14
 * of a fifteen-slot array.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class RegistrationBinding extends RegistrationFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the bindings array; slot 0 is the root, so the size passed to
        // mapBindings is 15, one more than the largest slot here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutLogoHeader, 1);
        sViewsWithIds.put(R.id.layoutGenderPreference, 2);
        sViewsWithIds.put(R.id.textViewGenderPreferenceLabel, 3);
        sViewsWithIds.put(R.id.spinnerGenderAndPreference, 4);
        sViewsWithIds.put(R.id.layoutBirthday, 5);
        sViewsWithIds.put(R.id.editTextBirthday, 6);
        sViewsWithIds.put(R.id.layoutEmail, 7);
        sViewsWithIds.put(R.id.editTextEmail, 8);
        sViewsWithIds.put(R.id.layoutPassword, 9);
        sViewsWithIds.put(R.id.editTextPassword, 10);
        sViewsWithIds.put(R.id.switchShowPassword, 11);
        sViewsWithIds.put(R.id.progressButtonContinue, 12);
        sViewsWithIds.put(R.id.divider, 13);
        sViewsWithIds.put(R.id.textViewTerms, 14);
    }
    // views
    private final RelativeLayout mRootView;
    /**
     * Starts with all bits set; invalidateAll in the constructor reduces it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public RegistrationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RegistrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the superclass parameter order, and each cast must match the view
        // found at that slot, or construction throws ClassCastException. The email and password
        // casts name the app's own EditText class in full because android.widget.EditText is
        // imported under the same simple name.
        super(bindingComponent, root, 0
            , (View) bindings[13]
            , (EditText) bindings[6]
            , (com.cyderix.cyderix.ui.widgets.EditText) bindings[8]
            , (com.cyderix.cyderix.ui.widgets.EditText) bindings[10]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[2]
            , (FrameLayout) bindings[1]
            , (LinearLayout) bindings[9]
            , (ProgressButton) bindings[12]
            , (Spinner) bindings[4]
            , (Switch) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[14]
            );
        this.mRootView = (RelativeLayout) bindings[0];
        // Clears the root's binding tag once the root has been located.
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing is bound selectively; any non-zero value
                // counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields no field change can arrive, so nothing is marked dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock is the whole bind step; after it,
            // hasPendingBindings returns false until invalidateAll runs again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
