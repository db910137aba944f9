/*
 * Binds an InboxPaywallViewModel to a paywall card: a button, a frame, three images and two texts.
 * The values come from five observables on the model (two texts and three visibility values), plus
 * a click handler for the button. executeBindings registers the observables as local fields 0 to
 * 4. A change routes through onFieldChange to a handler that sets that field's dirty bit, and the
 * next pass re-reads and re-applies only the matching values. A new view model (bit 0x20) or
 * invalidateAll (bit 0x40) is part of every mask and forces a full pass. One visibility value can
 * drive several views, so a single change may show or hide four views together.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallViewModel;

public class ProfileCardBinding extends CardBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.image_background, 8);
        viewsWithIds.put(R.id.barrier, 9);
        viewsWithIds.put(R.id.guideline_left, 10);
        viewsWithIds.put(R.id.guideline_right, 11);
        viewsWithIds.put(R.id.guideline_button_left, 12);
        viewsWithIds.put(R.id.guideline_button_right, 13);
    }
    private ClickHandler clickHandler;
    // One bit per observed field, plus bit 0x20 for the view model itself
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    public ProfileCardBinding(@NonNull final DataBindingComponent component,
                              @NonNull final View view) {
        // Fourteen slots, matching the highest index 13 read in the constructor below.
        this(component, view, mapBindings(component, view, 14, includes, viewsWithIds));
    }

    private ProfileCardBinding(@NonNull final DataBindingComponent component,
                               @NonNull final View view,
                               @NonNull final Object[] bindings) {
        // 5 is the number of local field ids and must cover ids 0 to 4, which executeBindings
        // registers.
        super(component, view, 5
                , (Barrier) bindings[9]
                , (Button) bindings[7]
                , (FrameLayout) bindings[1]
                , (Guideline) bindings[12]
                , (Guideline) bindings[13]
                , (Guideline) bindings[10]
                , (Guideline) bindings[11]
                , (ImageView) bindings[8]
                , (ImageView) bindings[2]
                , (ImageView) bindings[4]
                , (ImageView) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
        );
        this.button.setTag(null);
        this.frameLayout.setTag(null);
        this.imageSecond.setTag(null);
        this.imageThird.setTag(null);
        this.imageFourth.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        // Runs a first full bind, so every bound view is set before any model is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40, the invalidate-all bit. Every mask in executeBindings includes it, for
            // example 0x61 = 0x40 | 0x20 | 0x1, so all five values are re-read.
            dirtyFlags = 64;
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
        // Only variable id 31 is handled; any other id returns false.
        if (31 == variableId) {
            setViewModel((InboxPaywallViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(@Nullable InboxPaywallViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 32 is 0x20, which is also in every mask. A new model, even null, re-reads all five
            // observables and moves each registration to the new model's fields.
            dirtyFlags |= 32;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case N must match local field N in executeBindings. Those fields are 0 description text,
        // 1 banner visibility, 2 CTA visibility, 3 headline text and 4 description visibility.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableField) object, fieldId);
            case 1 :
                return onLikesChanged((ObservableInt) object, fieldId);
            case 2 :
                return onCountChanged((ObservableInt) object, fieldId);
            case 3 :
                return onSubtitleChanged((ObservableField) object, fieldId);
            case 4 :
                return onVisibilityChanged((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Field 0, the getDescriptionText observable. Only fieldId 0, which an ObservableField reports
     * when set, marks bit 0x1, which re-applies titleText's text. Returning true makes the library
     * schedule a rebind.
     */
    private boolean onTitleChanged(ObservableField<CharSequence> checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 1, the getBannerVisibility observable; bit 0x2 re-applies the visibility of the
     * button, the third and fourth images and subtitleText.
     */
    private boolean onLikesChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 2, the getCtaVisibility observable; bit 0x4 re-applies the visibility of the frame and
     * the second image.
     */
    private boolean onCountChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 3, the getHeadlineText observable; bit 0x8 re-applies subtitleText's text.
     */
    private boolean onSubtitleChanged(ObservableField<CharSequence> checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 4, the getDescriptionVisibility observable; bit 0x10 re-applies titleText's
     * visibility.
     */
    private boolean onVisibilityChanged(ObservableInt checkedSomething, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock, so bits set during this pass are
        // kept for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        InboxPaywallViewModel viewModel = this.viewModel;
        int viewModelBannerVisibility = 0;
        int viewModelCtaVisibility = 0;
        CharSequence viewModelHeadlineText = null;
        CharSequence viewModelDescriptionText = null;
        ClickHandler viewModelCtaClick = null;
        int viewModelDescriptionVisibility = 0;
        // 0x7f is the five field bits plus 0x20 and 0x40. A zero snapshot reads nothing and writes
        // no view.
        if ((dirtyFlags & 0x7fL) != 0) {
            // A change to field 0 alone leaves flags 0x1. Only this block and the matching
            // titleText write below then run, since 0x1 & 0x61 is nonzero and every other mask
            // gives zero.
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<CharSequence> viewModelDescriptionTextGet = null;
                if (viewModel != null) {
                    viewModelDescriptionTextGet = viewModel.getDescriptionText();
                }
                // Registering even a null observable drops the listener on the previous model's
                // field; a null here leaves titleText's text null.
                updateRegistration(0, viewModelDescriptionTextGet);
                if (viewModelDescriptionTextGet != null) {
                    viewModelDescriptionText = viewModelDescriptionTextGet.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableInt viewModelBannerVisibilityGet = null;
                if (viewModel != null) {
                    viewModelBannerVisibilityGet = viewModel.getBannerVisibility();
                }
                updateRegistration(1, viewModelBannerVisibilityGet);
                if (viewModelBannerVisibilityGet != null) {
                    viewModelBannerVisibility = viewModelBannerVisibilityGet.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableInt viewModelCtaVisibilityGet = null;
                if (viewModel != null) {
                    viewModelCtaVisibilityGet = viewModel.getCtaVisibility();
                }
                updateRegistration(2, viewModelCtaVisibilityGet);
                if (viewModelCtaVisibilityGet != null) {
                    viewModelCtaVisibility = viewModelCtaVisibilityGet.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableField<CharSequence> viewModelHeadlineTextGet = null;
                if (viewModel != null) {
                    viewModelHeadlineTextGet = viewModel.getHeadlineText();
                }
                updateRegistration(3, viewModelHeadlineTextGet);
                if (viewModelHeadlineTextGet != null) {
                    viewModelHeadlineText = viewModelHeadlineTextGet.get();
                }
            }
            // 0x60 has no field bit, so the click handler is rebuilt only for a new model or
            // invalidate-all. With a null model it stays null and the button's listener is
            // cleared.
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModel != null) {
                    if (clickHandler == null) {
                        clickHandler = new ClickHandler();
                    }
                    viewModelCtaClick = clickHandler.withModel(viewModel);
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                ObservableInt viewModelDescriptionVisibilityGet = null;
                if (viewModel != null) {
                    viewModelDescriptionVisibilityGet = viewModel.getDescriptionVisibility();
                }
                updateRegistration(4, viewModelDescriptionVisibilityGet);
                if (viewModelDescriptionVisibilityGet != null) {
                    viewModelDescriptionVisibility = viewModelDescriptionVisibilityGet.get();
                }
            }
        }
        // Each write mask matches its read mask exactly. Default 0 or null locals are therefore
        // never written to views whose values were not re-read.
        if ((dirtyFlags & 0x60L) != 0) {
            this.button.setOnClickListener(viewModelCtaClick);
        }
        // One banner-visibility value drives four views, so they always show or hide together.
        // subtitleText's visibility comes from here, while its text comes from the headline field.
        if ((dirtyFlags & 0x62L) != 0) {
            this.button.setVisibility(viewModelBannerVisibility);
            this.imageThird.setVisibility(viewModelBannerVisibility);
            this.imageFourth.setVisibility(viewModelBannerVisibility);
            this.subtitleText.setVisibility(viewModelBannerVisibility);
        }
        // The frame and the second image share the CTA visibility value.
        if ((dirtyFlags & 0x64L) != 0) {
            this.frameLayout.setVisibility(viewModelCtaVisibility);
            this.imageSecond.setVisibility(viewModelCtaVisibility);
        }
        // titleText takes its text from field 0 and its visibility from field 4, in separate
        // blocks, so the two update independently.
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelDescriptionText);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.titleText.setVisibility(viewModelDescriptionVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelHeadlineText);
        }
    }
    /**
     * Listener that passes the clicked view to the model's onCtaClick.
     */
    public static class ClickHandler implements android.view.View.OnClickListener{
        private InboxPaywallViewModel model;
        public ClickHandler withModel(InboxPaywallViewModel value) {
            this.model = value;
            // A null model yields a null listener, so the button gets no listener instead of one
            // without a model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.model.onCtaClick(arg0);
        }
    }
}
