/*
 * Maps the edit-basics layout and rebinds its twelve included edit_basics_item bindings as one
 * unit. The root ScrollView holds the content layout at slot 1, into which the items are included
 * at slots 2-13; the named spinners, titles and separators are found by id at slots 14-31.
 * invalidateAll, hasPendingBindings and executeBindings each visit all twelve items in the same
 * slot order, so a full refresh reaches every item. The binding declares no variables of its own,
 * and its dirty mask only signals that a pass is due.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;

public class EditBasicsBindingImpl extends EditBasicsBinding  {

  // Included layouts
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  static {
      // Sized 32 to match the binding array. setIncludes(1, ...) says the twelve items are
      // included inside the view at slot 1; the int array gives their slots 2-13, and the layout
      // ids tell mapBindings which binding class to build for each.
      sIncludes = new ViewDataBinding.IncludedLayouts(32);
      sIncludes.setIncludes(1, new String[]{"edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item", "edit_basics_item"},
          new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13},
          new int[]{R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item, R.layout.edit_basics_item});
  }

  private static final SparseIntArray sViewsWithIds;
  static {
    // Views reached by resource id fill slots 14-31, after the root, the content layout and the
    // included items.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.spinnerHeightValues, 14);
    sViewsWithIds.put(R.id.spinnerEducationValues, 15);
    sViewsWithIds.put(R.id.spinnerEthnicityValues, 16);
    sViewsWithIds.put(R.id.spinnerReligionValues, 17);
    sViewsWithIds.put(R.id.spinnerBodyTypeValues, 18);
    sViewsWithIds.put(R.id.spinnerSmokingValues, 19);
    sViewsWithIds.put(R.id.spinnerRelationshipHistoryValues, 20);
    sViewsWithIds.put(R.id.spinnerChildrenValues, 21);
    sViewsWithIds.put(R.id.text_selfGender, 22);
    sViewsWithIds.put(R.id.spinner_selfGender, 23);
    sViewsWithIds.put(R.id.view_selfGenderSeparator, 24);
    sViewsWithIds.put(R.id.text_genderPreference, 25);
    sViewsWithIds.put(R.id.spinner_genderPreference, 26);
    sViewsWithIds.put(R.id.view_genderPreferenceSeparator, 27);
    sViewsWithIds.put(R.id.spinnerIndustryValues, 28);
    sViewsWithIds.put(R.id.text_incomeTitle, 29);
    sViewsWithIds.put(R.id.spinnerIncomeValues, 30);
    sViewsWithIds.put(R.id.view_incomeSeparator, 31);
  }
  // views
  private final LinearLayout contentLayout;

  /**
   * Maps the already-inflated _root into an array and hands it to the private constructor, which
   * casts each slot.
   */
  public EditBasicsBindingImpl(DataBindingComponent _bindingComponent, View _root) {
    // 32 slots: 0 root, 1 content layout, 2-13 items, 14-31 id-located views.
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 32, sIncludes, sViewsWithIds));
  }
  private EditBasicsBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    // 12 is one local field per included item, ids 0-11 in onFieldChange. Arguments follow the
    // parent constructor's parameter order, so slot numbers jump: editSpinnerOne is slot 6,
    // editSpinnerTwo slot 9 and editSpinnerFive slot 2.
    super(_bindingComponent, _root, 12
        , (ProgressValueBindingBase) _bindings[6]
        , (ProgressValueBindingBase) _bindings[9]
        , (ProgressValueBindingBase) _bindings[3]
        , (ProgressValueBindingBase) _bindings[4]
        , (ProgressValueBindingBase) _bindings[2]
        , (ProgressValueBindingBase) _bindings[13]
        , (ProgressValueBindingBase) _bindings[12]
        , (ProgressValueBindingBase) _bindings[8]
        , (ProgressValueBindingBase) _bindings[5]
        , (ProgressValueBindingBase) _bindings[7]
        , (ScrollView) _bindings[0]
        , (NoSelectionSpinner) _bindings[18]
        , (NoSelectionSpinner) _bindings[21]
        , (NoSelectionSpinner) _bindings[15]
        , (NoSelectionSpinner) _bindings[16]
        , (NoSelectionSpinner) _bindings[26]
        , (NoSelectionSpinner) _bindings[14]
        , (NoSelectionSpinner) _bindings[30]
        , (NoSelectionSpinner) _bindings[28]
        , (NoSelectionSpinner) _bindings[20]
        , (NoSelectionSpinner) _bindings[17]
        , (NoSelectionSpinner) _bindings[23]
        , (NoSelectionSpinner) _bindings[19]
        , (TextView) _bindings[25]
        , (TextView) _bindings[29]
        , (TextView) _bindings[22]
        , (ProgressValueBindingBase) _bindings[11]
        , (View) _bindings[27]
        , (View) _bindings[31]
        , (ProgressValueBindingBase) _bindings[10]
        , (View) _bindings[24]
        );
    this.contentLayout = (LinearLayout) _bindings[1];
    // Clears the tags of the content layout and the root; included items and id-located views are
    // left untouched.
    this.contentLayout.setTag(null);
    this.scrollView.setTag(null);
    setRootTag(_root);
    // invalidateAll dereferences all twelve item fields, so it can only run after the super call
    // has assigned them.
    invalidateAll();
  }
  // Bits 0x1-0x800 mark the included item bindings, 0x1000 a full rebind
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the full-rebind bit, then invalidates every item so each one also rebinds from
      // scratch. Items are visited in slot order 2-13: Five, Three, Four, Nine, One, Ten, Eight,
      // Two, Twelve, Eleven, Seven, Six.
      mDirtyFlags = 0x1000L;
    }
    editSpinnerFive.invalidateAll();
    editSpinnerThree.invalidateAll();
    editSpinnerFour.invalidateAll();
    editSpinnerNine.invalidateAll();
    editSpinnerOne.invalidateAll();
    editSpinnerTen.invalidateAll();
    editSpinnerEight.invalidateAll();
    editSpinnerTwo.invalidateAll();
    editSpinnerTwelve.invalidateAll();
    editSpinnerEleven.invalidateAll();
    editSpinnerSeven.invalidateAll();
    editSpinnerSix.invalidateAll();
    // Called after the items are invalidated; because each item has this binding as its container,
    // their own rebind requests are forwarded here too.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reports pending work if this binding's own mask is set or any item has pending bindings,
    // stopping at the first item that does. A new item must be added to this chain as well as to
    // invalidateAll and executeBindings.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (editSpinnerFive.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerThree.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerFour.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerNine.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerOne.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerTen.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerEight.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerTwo.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerTwelve.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerEleven.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerSeven.hasPendingBindings()) {
        return true;
    }
    if (editSpinnerSix.hasPendingBindings()) {
        return true;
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
    // Maps each item's local field id to one bit, bit = 1 << id: id 5 sets 0x20 and id 11 sets
    // 0x800. Ids outside 0-11 are ignored and return false.
    switch (localFieldId) {
      case 0 :
        return onField0Changed((ProgressValueBindingBase) object, fieldId);
      case 1 :
        return onField1Changed((ProgressValueBindingBase) object, fieldId);
      case 2 :
        return onField2Changed((ProgressValueBindingBase) object, fieldId);
      case 3 :
        return onField3Changed((ProgressValueBindingBase) object, fieldId);
      case 4 :
        return onField4Changed((ProgressValueBindingBase) object, fieldId);
      case 5 :
        return onField5Changed((ProgressValueBindingBase) object, fieldId);
      case 6 :
        return onField6Changed((ProgressValueBindingBase) object, fieldId);
      case 7 :
        return onField7Changed((ProgressValueBindingBase) object, fieldId);
      case 8 :
        return onField8Changed((ProgressValueBindingBase) object, fieldId);
      case 9 :
        return onField9Changed((ProgressValueBindingBase) object, fieldId);
      case 10 :
        return onField10Changed((ProgressValueBindingBase) object, fieldId);
      case 11 :
        return onField11Changed((ProgressValueBindingBase) object, fieldId);
    }
    return false;
  }
  private boolean onField0Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    // As in each handler below, only fieldId 0 marks the item's bit; any other fieldId returns
    // false and leaves the mask unchanged.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField1Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField2Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField3Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField4Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField5Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x20L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField6Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x40L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField7Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x80L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField8Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x100L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField9Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x200L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField10Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x400L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onField11Changed(ProgressValueBindingBase viewProgressValueViewModel, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x800L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The mask is copied and cleared under the lock, so flags set during the pass survive for the
    // next one. The copy is not consulted afterwards, and every pass visits all twelve items.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // executeBindingsOn runs each item's pending bindings now, in the same slot order used by
    // invalidateAll, so the items are bound within this pass rather than waiting for their own
    // rebind.
    executeBindingsOn(this.editSpinnerFive);
    executeBindingsOn(this.editSpinnerThree);
    executeBindingsOn(this.editSpinnerFour);
    executeBindingsOn(this.editSpinnerNine);
    executeBindingsOn(this.editSpinnerOne);
    executeBindingsOn(this.editSpinnerTen);
    executeBindingsOn(this.editSpinnerEight);
    executeBindingsOn(this.editSpinnerTwo);
    executeBindingsOn(this.editSpinnerTwelve);
    executeBindingsOn(this.editSpinnerEleven);
    executeBindingsOn(this.editSpinnerSeven);
    executeBindingsOn(this.editSpinnerSix);
  }
}
