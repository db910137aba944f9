/*
 * Binds an add-on upsell row to its RowViewModel. setViewModel, and changes in the model's eight
 * observable fields, set bits in a dirty mask; executeBindings later reads that mask to refresh
 * only the affected views. Each observable is registered under a local field id 0-7 at the moment
 * it is read, so onFieldChange can map that id back to one bit. The two click targets forward to
 * the model through onViewClicked, which reads the current model at click time. Every read and
 * write of the mask holds this object's lock.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.adapters.AddOnUpsellAdapter.RowViewModel;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;

public class AddOnUpsellItemBindingImpl extends AddOnUpsellItemBinding implements ClickListener.ClickHandler {

  // Included layouts
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * These views are found by resource id rather than by binding tag. They fill slots 9 and 10 of
   * the eleven-slot array that mapBindings returns, after the tagged views in slots 0-8.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.divider, 9);
    sViewsWithIds.put(R.id.topLayout, 10);
  }
  // listeners
  private final View.OnClickListener mCallback2;
  private final View.OnClickListener mCallback1;

  public AddOnUpsellItemBindingImpl(DataBindingComponent _bindingComponent, View _root) {
    // mapBindings walks the inflated tree once and returns an 11-entry array, and the private
    // constructor casts each slot to its view type.
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 11, sIncludes, sViewsWithIds));
  }
  private AddOnUpsellItemBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    // The argument 8 is the number of observables this binding can watch, matching local field ids
    // 0-7 used by updateRegistration. Slots are passed in parameter order, not slot order:
    // iconView is slot 1, titleView slot 2, and container is slot 0, the root.
    super(_bindingComponent, _root, 8
        , (TextView) _bindings[2]
        , (ImageView) _bindings[3]
        , (ImageView) _bindings[1]
        , (TextView) _bindings[7]
        , (TextView) _bindings[6]
        , (TextView) _bindings[8]
        , (ImageView) _bindings[4]
        , (RelativeLayout) _bindings[5]
        , (LinearLayout) _bindings[0]
        , (View) _bindings[9]
        , (LinearLayout) _bindings[10]
        );
    // Clears the binding tags of the nine tag-located views once they are mapped; separatorView
    // and topLayout, located by id, keep their tags.
    this.titleView.setTag(null);
    this.dividerView.setTag(null);
    this.iconView.setTag(null);
    this.valueView.setTag(null);
    this.subtitleView.setTag(null);
    this.actionView.setTag(null);
    this.actionIconView.setTag(null);
    this.detailLayout.setTag(null);
    this.container.setTag(null);
    setRootTag(_root);
        // listeners
        mCallback2 = new ClickListener(this, 2);
        // Each listener carries a source id that onViewClicked switches on: 1 for the listener
        // later put on actionIconView, 2 for the one put on actionView.
        mCallback1 = new ClickListener(this, 1);
    // Replaces the all-ones start value with the full-rebind bit, so the first executeBindings
    // reads every field and attaches the click listeners.
    invalidateAll();
  }
  // Bits 0x1-0x80 mark the model's observable fields, 0x100 the model itself, 0x200 a full rebind
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is an assignment, not an OR. 0x200 alone satisfies every mask tested in
      // executeBindings, so any pending per-field bits become redundant.
      mDirtyFlags = 0x200L;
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
        // 31 is the only variable id this binding accepts; any other id is left unset and reported
        // with false.
        if (31 == variableId) {
            setViewModel((RowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


  @Override
  public void setViewModel(RowViewModel Model) {
    this.model = Model;
    synchronized(this) {
      // 0x100 is part of every per-field mask (0x301 through 0x380) but not of the 0x200 listener
      // test. A new model therefore rereads all eight fields without reattaching the click
      // listeners.
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(31);
    // Only schedules the work; the views change during the next rebind pass, not inside this call.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids are the ones passed to updateRegistration in executeBindings; ids outside
    // 0-7 are ignored and return false.
    switch (localFieldId) {
      case 0 :
        return onField0Changed((ObservableField<CharSequence>)object, fieldId);
      case 1 :
        return onField1Changed((ObservableInt)object, fieldId);
      case 2 :
        return onField2Changed((ObservableInt)object, fieldId);
      case 3 :
        return onField3Changed((ObservableInt)object, fieldId);
      case 4 :
        return onField4Changed((ObservableInt)object, fieldId);
      case 5 :
        return onField5Changed((ObservableField<CharSequence>)object, fieldId);
      case 6 :
        return onField6Changed((ObservableInt)object, fieldId);
      case 7 :
        return onField7Changed((ObservableField<CharSequence>)object, fieldId);
    }
    return false;
  }
  private boolean onField0Changed(ObservableField<CharSequence> model_Subtitle, int fieldId) {
    // Only fieldId 0 marks the subtitle bit 0x1, and any other fieldId from the same observable is
    // ignored. The same pattern repeats for fields 1-7 with bits 0x2 to 0x80.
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
  private boolean onField1Changed(ObservableInt model_ActionIconVisibility, int fieldId) {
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
  private boolean onField2Changed(ObservableInt model_DividerVisibility, int fieldId) {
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
  private boolean onField3Changed(ObservableInt model_SeparatorVisibility, int fieldId) {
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
  private boolean onField4Changed(ObservableInt model_IconResId, int fieldId) {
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
  private boolean onField5Changed(ObservableField<CharSequence> model_Title, int fieldId) {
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
  private boolean onField6Changed(ObservableInt model_DetailLayoutVisibility, int fieldId) {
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
  private boolean onField7Changed(ObservableField<CharSequence> model_Value, int fieldId) {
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

  @Override
  protected void executeBindings() {
    // The mask is copied and zeroed under the lock. A change reported while views are being
    // written then sets fresh bits for another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int modelActionIconVisibilityGet = 0;
    int modelSeparatorVisibilityGet = 0;
    int modelDividerVisibilityGet = 0;
    int modelDetailLayoutVisibilityGet = 0;
    ObservableField<CharSequence> modelValue = null;
    int modelIconResIdGet = 0;
    // Reads the model once into a local, so every getter below sees the same instance even if
    // setViewModel runs during the pass.
    RowViewModel model = this.model;
    ObservableField<CharSequence> modelTitle = null;
    ObservableField<CharSequence> modelSubtitle = null;
    ObservableInt modelActionIconVisibility = null;
    ObservableInt modelDividerVisibility = null;
    ObservableInt modelSeparatorVisibility = null;
    ObservableInt modelIconResId = null;
    ObservableInt modelDetailLayoutVisibility = null;
    CharSequence modelValueBindableInternalGet = null;
    CharSequence modelTitleBindableInternalGet = null;
    CharSequence modelSubtitleBindableInternalGet = null;

    // 0x3ff covers all ten bits; with none set, no observable is read or re-registered.
    if (((dirtyFlags & 0x3ffL) != 0)) {
      // Each block fires for a full rebind, a new model, or its own field bit. For example, a
      // subtitle change gives flags 0x1, which passes 0x301 but fails 0x302, so only the subtitle
      // is reread.
      if ((dirtyFlags & 0x301L) != 0) {
        if (model != null) {
          modelSubtitle = model.getTermsText();
        }
        // Registering even when modelSubtitle is null replaces the previous registration, so the
        // row stops listening to an old model's field; a null model leaves the text null.
        updateRegistration(0, modelSubtitle);
        if (modelSubtitle != null) {
          modelSubtitleBindableInternalGet = modelSubtitle.get();
        }
      }
      if ((dirtyFlags & 0x302L) != 0) {
        if (model != null) {
          modelActionIconVisibility = model.getSelectedVisibility();
        }
        updateRegistration(1, modelActionIconVisibility);
        if (modelActionIconVisibility != null) {
          // With a null model or a null observable the visibility stays 0, which is View.VISIBLE,
          // so a row without a model shows all four visibility-bound views.
          modelActionIconVisibilityGet = modelActionIconVisibility.get();
        }
      }
      if ((dirtyFlags & 0x304L) != 0) {
        if (model != null) {
          modelDividerVisibility = model.getSelectedHintVisibility();
        }
        updateRegistration(2, modelDividerVisibility);
        if (modelDividerVisibility != null) {
          modelDividerVisibilityGet = modelDividerVisibility.get();
        }
      }
      if ((dirtyFlags & 0x308L) != 0) {
        if (model != null) {
          modelSeparatorVisibility = model.getUnselectedHintVisibility();
        }
        updateRegistration(3, modelSeparatorVisibility);
        if (modelSeparatorVisibility != null) {
          modelSeparatorVisibilityGet = modelSeparatorVisibility.get();
        }
      }
      if ((dirtyFlags & 0x310L) != 0) {
        if (model != null) {
          modelIconResId = model.getIconResId();
        }
        updateRegistration(4, modelIconResId);
        if (modelIconResId != null) {
          modelIconResIdGet = modelIconResId.get();
        }
      }
      if ((dirtyFlags & 0x320L) != 0) {
        if (model != null) {
          modelTitle = model.getDescriptionText();
        }
        updateRegistration(5, modelTitle);
        if (modelTitle != null) {
          modelTitleBindableInternalGet = modelTitle.get();
        }
      }
      if ((dirtyFlags & 0x340L) != 0) {
        if (model != null) {
          modelDetailLayoutVisibility = model.getUnselectedVisibility();
        }
        updateRegistration(6, modelDetailLayoutVisibility);
        if (modelDetailLayoutVisibility != null) {
          modelDetailLayoutVisibilityGet = modelDetailLayoutVisibility.get();
        }
      }
      if ((dirtyFlags & 0x380L) != 0) {
        if (model != null) {
          modelValue = model.getPriceText();
        }
        updateRegistration(7, modelValue);
        if (modelValue != null) {
          modelValueBindableInternalGet = modelValue.get();
        }
      }
    }
    if ((dirtyFlags & 0x320L) != 0) {
      // View writes use the same masks as the reads, so a view is touched only when the local it
      // reads was filled in this pass. For example, titleView shows the model's getDescriptionText
      // value.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitleBindableInternalGet);
    }
    if ((dirtyFlags & 0x304L) != 0) {
      this.dividerView.setVisibility(modelDividerVisibilityGet);
    }
    if ((dirtyFlags & 0x310L) != 0) {
      BindingAdapters.setImageResourceId(this.iconView, modelIconResIdGet);
    }
    if ((dirtyFlags & 0x380L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, modelValueBindableInternalGet);
    }
    if ((dirtyFlags & 0x301L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, modelSubtitleBindableInternalGet);
    }
    // Listeners are attached only on a full rebind. They never depend on the model, because
    // onViewClicked looks up this.model when clicked.
    if ((dirtyFlags & 0x200L) != 0) {
      this.actionView.setOnClickListener(mCallback2);
      this.actionIconView.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x302L) != 0) {
      this.actionIconView.setVisibility(modelActionIconVisibilityGet);
    }
    if ((dirtyFlags & 0x340L) != 0) {
      this.detailLayout.setVisibility(modelDetailLayoutVisibilityGet);
    }
    if ((dirtyFlags & 0x308L) != 0) {
      this.separatorView.setVisibility(modelSeparatorVisibilityGet);
    }
  }

  @Override
  public final void onViewClicked(int sourceId, View callbackArg_0) {
    // A click with no model set does nothing. Case 1 (actionIconView) calls invokeSelected, case 2
    // (actionView) calls invokeDeselected, and unknown source ids fall through silently.
    switch (sourceId) {
      case 1: {
        RowViewModel model = this.model;
        if (model != null) {
          model.invokeSelected();
        }
        break;
      }
      case 2: {
        RowViewModel model = this.model;
        if (model != null) {
          model.invokeDeselected();
        }
        break;
      }
    }
  }
}
