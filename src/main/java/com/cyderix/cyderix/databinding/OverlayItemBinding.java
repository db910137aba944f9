/*
 * Binds a UserCardViewModel to a ConstraintLayout root holding two images and two labels. The
 * model comes in through setViewState or setVariable with id 31. Nine observables read from it
 * fill slots 0 to 8, each with its own dirty bit from 0x1 to 0x100, while the model itself uses
 * 0x200 and invalidateAll uses 0x400. A change ORs its bit into mDirtyFlags and schedules a
 * rebind; executeBindings consumes the bits, re-reads only the matching observables and pushes
 * their values into the four inherited views. Some observables feed two views, so one change can
 * update both.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.UserCardViewModel;

/**
 * Supplies the view lookup, dirty bits and binding logic behind ImageTextBinding, which holds the
 * views and the model field.
 */
public class OverlayItemBinding extends ImageTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null: there are no includes and no views found by id, so every bound
        // view is located by its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts fully set and is replaced by 0x400 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public OverlayItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: index 0 is the root ConstraintLayout and 1 to 4 are the tagged child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OverlayItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 observable slots, matching cases 0 to 8; the casts fix the view order as slot 4
        // imageLeft, 1 imageRight, 3 labelTop and 2 labelBottom.
        super(bindingComponent, root, 9
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears each binding tag once mapBindings has used it, including the root's.
        this.imageLeft.setTag(null);
        this.imageRight.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelTop.setTag(null);
        this.labelBottom.setTag(null);
        setRootTag(root);
        // Forces a full first pass so default values are applied even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 appears in every mask in executeBindings, so assigning it in place of any
                // partial bits still recomputes everything.
                mDirtyFlags = 0x400L;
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
        // Id 31 is the only variable here; other ids return false, and a value that is not a
        // UserCardViewModel throws ClassCastException.
        if (31 == variableId) {
            setViewState((UserCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewState(@Nullable UserCardViewModel viewState) {
        this.viewState = viewState;
        synchronized(this) {
            // 0x200 is in every observable mask, so a new model makes all nine observables be read
            // and registered again.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes the changed observable's slot to its handler; each handler ignores field ids
        // other than 0 and sets one bit, from 0x1 for slot 0 doubling up to 0x100 for slot 8.
        switch (localFieldId) {
            case 0 :
                return onChangeIconVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeIconAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 3 :
                return onChangeLabelAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 4 :
                return onChangeLabelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeImage((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 6 :
                return onChangeProgress((androidx.databinding.ObservableFloat) object, fieldId);
            case 7 :
                return onChangeImageVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeTextVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        // A slot outside 0 to 8 reports no change and triggers no rebind.
        return false;
    }
    private boolean onChangeIconVisibility(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIconAlpha(androidx.databinding.ObservableFloat object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabelAlpha(androidx.databinding.ObservableFloat object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabelText(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImage(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(androidx.databinding.ObservableFloat object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageVisibility(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextVisibility(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets a change made during this pass set
            // new bits and schedule another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subtitleGet = null;
        java.lang.String labelTextGet = null;
        android.graphics.drawable.Drawable imageGet = null;
        float viewStateIconAlphaGet = 0;
        float viewStateLabelAlphaGet = 0;
        int viewStateImageVisibilityGet = 0;
        androidx.databinding.ObservableInt viewStateIconVisibility = null;
        int viewStateIconVisibilityGet = 0;
        // With a null viewState every read below is skipped and the defaults reach the views: both
        // images and both labels get alpha 0 on API 11 and up, visibilities become 0
        // (View.VISIBLE), texts are null and imageLeft gets a null drawable.
        com.cyderix.cyderix.ui.interactions.viewmodels.UserCardViewModel viewState = this.viewState;
        androidx.databinding.ObservableField<java.lang.String> viewStateSubtitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewStateLabelText = null;
        androidx.databinding.ObservableFloat viewStateProgress = null;
        androidx.databinding.ObservableInt viewStateTextVisibility = null;
        androidx.databinding.ObservableFloat viewStateLabelAlpha = null;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> viewStateImage = null;
        float viewStateProgressGet = 0;
        androidx.databinding.ObservableFloat viewStateIconAlpha = null;
        int viewStateTextVisibilityGet = 0;
        androidx.databinding.ObservableInt viewStateImageVisibility = null;

        // 0x7ff covers all eleven bits, so this holds whenever anything is dirty.
        if ((dirtyFlags & 0x7ffL) != 0) {


                // Each block tests its own bit plus 0x600. For example, a change to the
                // getSubtitle observable sets 0x2, and 0x2 & 0x602 is nonzero, so only the
                // subtitle read and labelBottom's text update run.
                if ((dirtyFlags & 0x601L) != 0) {

                        if (viewState != null) {
                            // read viewState.iconVisibility
                            viewStateIconVisibility = viewState.getIconVisibility();
                        }
                    // Replaces the observable watched in slot 0, so one left over from an older
                    // view model no longer triggers rebinds; null just unregisters the slot.
                    updateRegistration(0, viewStateIconVisibility);


                    if (viewStateIconVisibility != null) {
                        // read viewState.iconVisibility.get()
                        viewStateIconVisibilityGet = viewStateIconVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x602L) != 0) {

                        if (viewState != null) {
                            // read viewState.subtitle
                            viewStateSubtitle = viewState.getSubtitle();
                        }
                    updateRegistration(1, viewStateSubtitle);


                    if (viewStateSubtitle != null) {
                        // read viewState.subtitle.get()
                        subtitleGet = viewStateSubtitle.get();
                    }
                }
                if ((dirtyFlags & 0x604L) != 0) {

                        if (viewState != null) {
                            // read viewState.iconAlpha
                            viewStateIconAlpha = viewState.getIconAlpha();
                        }
                    updateRegistration(2, viewStateIconAlpha);


                    if (viewStateIconAlpha != null) {
                        // read viewState.iconAlpha.get()
                        viewStateIconAlphaGet = viewStateIconAlpha.get();
                    }
                }
                if ((dirtyFlags & 0x608L) != 0) {

                        if (viewState != null) {
                            // read viewState.labelAlpha
                            viewStateLabelAlpha = viewState.getLabelAlpha();
                        }
                    updateRegistration(3, viewStateLabelAlpha);


                    if (viewStateLabelAlpha != null) {
                        // read viewState.labelAlpha.get()
                        viewStateLabelAlphaGet = viewStateLabelAlpha.get();
                    }
                }
                if ((dirtyFlags & 0x610L) != 0) {

                        if (viewState != null) {
                            // read viewState.labelText
                            viewStateLabelText = viewState.getLabelText();
                        }
                    updateRegistration(4, viewStateLabelText);


                    if (viewStateLabelText != null) {
                        // read viewState.labelText.get()
                        labelTextGet = viewStateLabelText.get();
                    }
                }
                if ((dirtyFlags & 0x620L) != 0) {

                        if (viewState != null) {
                            // read viewState.image
                            viewStateImage = viewState.getImage();
                        }
                    updateRegistration(5, viewStateImage);


                    if (viewStateImage != null) {
                        // read viewState.image.get()
                        imageGet = viewStateImage.get();
                    }
                }
                if ((dirtyFlags & 0x640L) != 0) {

                        if (viewState != null) {
                            // read viewState.progress
                            viewStateProgress = viewState.getProgress();
                        }
                    updateRegistration(6, viewStateProgress);


                    if (viewStateProgress != null) {
                        // read viewState.progress.get()
                        viewStateProgressGet = viewStateProgress.get();
                    }
                }
                if ((dirtyFlags & 0x680L) != 0) {

                        if (viewState != null) {
                            // read viewState.imageVisibility
                            viewStateImageVisibility = viewState.getImageVisibility();
                        }
                    updateRegistration(7, viewStateImageVisibility);


                    if (viewStateImageVisibility != null) {
                        // read viewState.imageVisibility.get()
                        viewStateImageVisibilityGet = viewStateImageVisibility.get();
                    }
                }
                // 0x700 is 0x100 for slot 8 together with the model and invalidate bits.
                if ((dirtyFlags & 0x700L) != 0) {

                        if (viewState != null) {
                            // read viewState.textVisibility
                            viewStateTextVisibility = viewState.getTextVisibility();
                        }
                    updateRegistration(8, viewStateTextVisibility);


                    if (viewStateTextVisibility != null) {
                        // read viewState.textVisibility.get()
                        viewStateTextVisibilityGet = viewStateTextVisibility.get();
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x604L) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11){
                // View.setAlpha needs API 11, hence the version guard; the same getIconAlpha value
                // fades both images together.
                this.imageLeft.setAlpha(viewStateIconAlphaGet);
                this.imageRight.setAlpha(viewStateIconAlphaGet);
            }
        }
        // getImageVisibility drives imageLeft and labelBottom together, so hiding one hides the
        // other.
        if ((dirtyFlags & 0x680L) != 0) {
            // api target 1

            this.imageLeft.setVisibility(viewStateImageVisibilityGet);
            this.labelBottom.setVisibility(viewStateImageVisibilityGet);
        }
        // imageLeft's drawable is set through the project's setImageDrawableSafe adapter, with
        // whatever getImage currently holds.
        if ((dirtyFlags & 0x620L) != 0) {
            // api target 1

            com.cyderix.cyderix.ui.bindings.BindingAdapters.setImageDrawableSafe(this.imageLeft, imageGet);
        }
        // imageRight takes its visibility from getIconVisibility, separately from imageLeft.
        if ((dirtyFlags & 0x601L) != 0) {
            // api target 1

            this.imageRight.setVisibility(viewStateIconVisibilityGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11){
                // labelTop's alpha comes from the getProgress observable, while getLabelAlpha
                // feeds labelBottom.
                this.labelTop.setAlpha(viewStateProgressGet);
            }
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTop, labelTextGet);
        }
        // labelTop's visibility has its own source, getTextVisibility, and is not tied to the
        // images.
        if ((dirtyFlags & 0x700L) != 0) {
            // api target 1

            this.labelTop.setVisibility(viewStateTextVisibilityGet);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11){
                this.labelBottom.setAlpha(viewStateLabelAlphaGet);
            }
        }
        // labelBottom shows the text from getSubtitle; a null value clears it.
        if ((dirtyFlags & 0x602L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelBottom, subtitleGet);
        }
    }
}
