/*
 * Binds a FunnelGuidelinesViewModel to a scroll view that holds an image and eight text views, and
 * keeps them in step with nine observable values the model exposes. setModel and invalidateAll set
 * a dirty bit and request a rebind. executeBindings then reads only the observables whose bits are
 * set, re-registers listeners on them and writes the results into the views. A later change to a
 * registered observable arrives through onFieldChange, which maps its slot to one bit, so the next
 * pass refreshes only that view. All bit updates happen under the object's monitor.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesViewModel;

public class ScrollableDetailsBinding extends FunnelGuidelinesDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds
            = new SparseIntArray();
    private final android.widget.ScrollView scrollView;

    static {
        // Only the view in slot 9 is found by ID. Slots 0 to 8 are filled by mapBindings from the
        // layout's binding tags, and the constructor then clears those tags with setTag(null).
        sViewsWithIds.put(R.id.textViewGuidelineFooter, 9);
    }

    public ScrollableDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ScrollableDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 9 reserves one listener slot for each observable registered in
        // executeBindings, slots 0 to 8.
        super(bindingComponent, root, 9
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.imageView.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.textHeader.setTag(null);
        this.textBody.setTag(null);
        this.textAction.setTag(null);
        this.textFootnote.setTag(null);
        this.textHint.setTag(null);
        this.textLabel.setTag(null);
        this.textCaption.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The existing flag comment explains 0x400; every mask in executeBindings also
            // includes it. For example, 0x400 & 0x601 is 0x400, which is nonzero, so the first
            // branch runs, and the same holds for the other eight branches. This single value
            // therefore forces every read and every write.
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 31 is accepted. Any other id leaves the model untouched and returns
        // false to report that the id is not handled here.
        if (31 == variableId) {
            setModel((com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setModel(com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesViewModel Model) {
        // The model is stored before bit 0x200 is set, so the pass that follows reads the new
        // model. 0x200 is in every branch mask, so a new model re-reads all nine observables. With
        // a null model each read yields null, updateRegistration drops the old listeners, and the
        // views get null text and visibility 0 (View.VISIBLE).
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies listeners on this binding that property 31 changed, then schedules the pass
        // that runs executeBindings.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Slot 0 holds the result of
        // getSecondaryButtonText, 1 getTitle, 2 getHeaderVisibility, 3 getButtonClickListener, 4
        // getThirdGuideline, 5 getFirstGuideline, 6 getSecondGuideline, 7 getSubtitle and 8
        // getButtonText. Each handler sets bit 1 << slot; for example, slot 4 sets 0x10.
        switch (localFieldId) {
            case 0:
                return onChangeTitleText((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeSubtitleText((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeCount((ObservableInt) object, fieldId);
            case 3:
                return onChangeClickListener((ObservableField<View.OnClickListener>) object, fieldId);
            case 4:
                return onChangeLabelText((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeValueText((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeFooterText((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeHintText((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeDescriptionText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleText(ObservableField<String> TitleText, int fieldId) {
        // fieldId 0 is what an ObservableField or ObservableInt reports when its value is set.
        // Returning true makes the base class request a rebind, while any other id returns false
        // and is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    // Bit 0x1 is tested only by the 0x601 mask, so the next pass re-reads the
                    // secondary button text and writes textHint, and nothing else.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleText(ObservableField<String> SubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    // Slot 2 is the ObservableInt from getHeaderVisibility, and its bit 0x4 drives
                    // only the visibility of textHint.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeClickListener(ObservableField<View.OnClickListener> ClickListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabelText(ObservableField<String> LabelText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeValueText(ObservableField<String> ValueText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterText(ObservableField<String> FooterText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHintText(ObservableField<String> HintText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDescriptionText(ObservableField<String> DescriptionText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock. A change that arrives during this pass
        // sets fresh bits and requests another pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            ObservableField<String> model3Title = null;
            ObservableInt model3HeaderVisibility = null;
            ObservableField<View.OnClickListener> model3ButtonClickListener = null;
            ObservableField<String> model3ThirdGuideline = null;
            ObservableField<String> model3SecondaryButtonText = null;
            ObservableField<String> model3FirstGuideline = null;
            ObservableField<String> model3Subtitle = null;
            ObservableField<String> model3SecondGuideline = null;
            ObservableField<String> model3ButtonText = null;
            // The model is read once into a local, so every branch in this pass uses the same
            // instance even if setModel runs meanwhile.
            FunnelGuidelinesViewModel Model = mModel;
            java.lang.String titleText = null;
            android.view.View.OnClickListener clickListener = null;
            java.lang.String thirdGuideline = null;
            java.lang.String buttonText1 = null;
            // Stays 0 (View.VISIBLE) when the model or its header visibility observable is null.
            int buttonVisibility = 0;
            java.lang.String firstGuideline = null;
            java.lang.String secondGuideline = null;
            java.lang.String subtitleText = null;
            java.lang.String buttonText = null;

        // 0x7ff covers bits 0 to 10, which are the nine field bits plus the model and
        // invalidateAll bits, so the reads are skipped only when nothing is dirty.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // Each mask is one field bit plus 0x600, so a branch runs when its own observable
            // changed, when the model was replaced, or when everything was invalidated. For
            // example, a change in slot 5 gives dirtyFlags of 0x20; 0x20 & 0x620 is nonzero while
            // every other mask yields zero.
            if ((dirtyFlags & 0x601L) != 0) {
                if (Model != null) {
                    // read model.secondaryButtonText
                    model3SecondaryButtonText = Model.getSecondaryButtonText();
                }
                // updateRegistration moves the slot 0 listener onto whatever observable was just
                // read, or drops it when that is null. Changes to an old model's field therefore
                // stop reaching this binding.
                updateRegistration(0, model3SecondaryButtonText);

                if (model3SecondaryButtonText != null) {
                    // read model.secondaryButtonText.get()
                    buttonText1 = model3SecondaryButtonText.get();
                }
            }
            if ((dirtyFlags & 0x602L) != 0) {
                if (Model != null) {
                    // read model.title
                    model3Title = Model.getTitle();
                }
                updateRegistration(1, model3Title);

                if (model3Title != null) {
                    // read model.title.get()
                    titleText = model3Title.get();
                }
            }
            if ((dirtyFlags & 0x604L) != 0) {
                if (Model != null) {
                    // read model.headerVisibility
                    model3HeaderVisibility = Model.getHeaderVisibility();
                }
                updateRegistration(2, model3HeaderVisibility);

                if (model3HeaderVisibility != null) {
                    // read model.headerVisibility.get()
                    buttonVisibility = model3HeaderVisibility.get();
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                if (Model != null) {
                    // read model.buttonClickListener
                    model3ButtonClickListener = Model.getButtonClickListener();
                }
                updateRegistration(3, model3ButtonClickListener);

                if (model3ButtonClickListener != null) {
                    // read model.buttonClickListener.get()
                    clickListener = model3ButtonClickListener.get();
                }
            }
            if ((dirtyFlags & 0x610L) != 0) {
                if (Model != null) {
                    // read model.thirdGuideline
                    model3ThirdGuideline = Model.getThirdGuideline();
                }
                updateRegistration(4, model3ThirdGuideline);

                if (model3ThirdGuideline != null) {
                    // read model.thirdGuideline.get()
                    thirdGuideline = model3ThirdGuideline.get();
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                if (Model != null) {
                    // read model.firstGuideline
                    model3FirstGuideline = Model.getFirstGuideline();
                }
                updateRegistration(5, model3FirstGuideline);

                if (model3FirstGuideline != null) {
                    // read model.firstGuideline.get()
                    firstGuideline = model3FirstGuideline.get();
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                if (Model != null) {
                    // read model.secondGuideline
                    model3SecondGuideline = Model.getSecondGuideline();
                }
                updateRegistration(6, model3SecondGuideline);

                if (model3SecondGuideline != null) {
                    // read model.secondGuideline.get()
                    secondGuideline = model3SecondGuideline.get();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                if (Model != null) {
                    // read model.subtitle
                    model3Subtitle = Model.getSubtitle();
                }
                updateRegistration(7, model3Subtitle);

                if (model3Subtitle != null) {
                    // read model.subtitle.get()
                    subtitleText = model3Subtitle.get();
                }
            }
            if ((dirtyFlags & 0x700L) != 0) {
                if (Model != null) {
                    // read model.buttonText
                    model3ButtonText = Model.getButtonText();
                }
                updateRegistration(8, model3ButtonText);

                if (model3ButtonText != null) {
                    // read model.buttonText.get()
                    buttonText = model3ButtonText.get();
                }
            }
        }
        // Each write is guarded by the same mask as its read, so a view is touched only when the
        // value it shows was recomputed in this pass.
        if ((dirtyFlags & 0x608L) != 0) {
            this.imageView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            TextViewBindingAdapter.setText(this.textHeader, firstGuideline);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            TextViewBindingAdapter.setText(this.textBody, secondGuideline);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            TextViewBindingAdapter.setText(this.textAction, thirdGuideline);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            TextViewBindingAdapter.setText(this.textFootnote, buttonText);
        }
        // textHint takes its text from slot 0 and its visibility from slot 2, so either one can
        // change without rewriting the other.
        if ((dirtyFlags & 0x601L) != 0) {
            TextViewBindingAdapter.setText(this.textHint, buttonText1);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            this.textHint.setVisibility(buttonVisibility);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            TextViewBindingAdapter.setText(this.textLabel, subtitleText);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            TextViewBindingAdapter.setText(this.textCaption, titleText);
        }
    }
    // dirty flag: bits 0-8 are the observed model fields, 0x200 the model, 0x400 invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
