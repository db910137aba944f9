/*
 * Binds a UserContentViewModel to a carousel content layout that has several top-level views. It
 * watches five observables from the model and pushes their values into the avatar image, the photo
 * and the note. Observable callbacks and setViewModel only set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock, re-reads only the
 * values whose bits are set, and writes them to the views. The constructor maps the views, clears
 * their tags and invalidates everything, so the first pass also sets the note's fixed error text.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.carousel.UserContentViewModel;

public class CarouselSwipeItemUserContentBindingImpl extends CarouselSwipeItemUserContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id, so every slot in the bindings array comes from mapBindings.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout contentLayout;

    public CarouselSwipeItemUserContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The layout has more than one top-level view, so mapBindings scans all of roots; 4 is the
        // number of view slots.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private CarouselSwipeItemUserContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // This 5 is the number of observable listener slots (local fields 0 to 4), separate from
        // the 4 view slots. View slots map as 0 photo, 1 contentLayout, 2 avatar, 3 note, and the
        // first root becomes the binding's root.
        super(bindingComponent, roots[0], 5
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        this.avatar.setTag(null);
        // The base class has no field for this layout, so the subclass keeps its own reference to
        // it.
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.note.setTag(null);
        this.photo.setTag(null);
        // Tags every root view with this binding, not only the first one.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 6 (0x40) alone marks everything dirty, because every mask tested in
                // executeBindings includes it; it is also the only bit that sets the note text.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 31 is accepted, and it is routed to setViewModel. Any other id returns
        // false, telling the caller this binding has no such variable.
        if (31 == variableId) {
            setViewModel((UserContentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UserContentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 5 (0x20) is in every value mask except the note-text one, so a new model
            // re-reads and re-registers all five observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration in executeBindings: 0
        // getLoadingVisibility, 1 getPhotoSet, 2 getImageVisibility, 3 getPhotoPosition, 4
        // getBitmap. Returning true marks the binding dirty, so a rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNoteVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelPhotoSet((androidx.databinding.ObservableField<com.cyderix.cyderix.data.objects.gson.PhotoSet>) object, fieldId);
            case 2 :
                return onChangeViewModelAvatarVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelAvatarResource((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelBitmap((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelNoteVisibility(androidx.databinding.ObservableInt ViewModelNoteVisibility, int fieldId) {
        // set() on an ObservableInt or ObservableField notifies with field id 0; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhotoSet(androidx.databinding.ObservableField<com.cyderix.cyderix.data.objects.gson.PhotoSet> ViewModelPhotoSet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAvatarVisibility(androidx.databinding.ObservableInt ViewModelAvatarVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAvatarResource(androidx.databinding.ObservableInt ViewModelAvatarResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBitmap(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelBitmap, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives during binding sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelNoteVisibilityGet = 0;
        com.cyderix.cyderix.data.objects.gson.PhotoSet viewModelPhotoSetObservableGet = null;
        com.cyderix.cyderix.ui.util.ImageUtils.ImageCallback viewModelImageCallback = null;
        int viewModelAvatarVisibilityGet = 0;
        int viewModelAvatarResourceGet = 0;
        android.graphics.Bitmap viewModelBitmapGet = null;
        androidx.databinding.ObservableInt viewModelNoteVisibility = null;
        androidx.databinding.ObservableField<com.cyderix.cyderix.data.objects.gson.PhotoSet> viewModelPhotoSetObservable = null;
        androidx.databinding.ObservableInt viewModelAvatarVisibility = null;
        androidx.databinding.ObservableInt viewModelAvatarResource = null;
        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelBitmap = null;
        UserContentViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 covers flags 0, 5 and 6, so note visibility is re-read when its observable
            // fires, when the model changes, or when everything is invalidated.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.noteVisibility
                        viewModelNoteVisibility = viewModel.getLoadingVisibility();
                    }
                    // updateRegistration moves this slot's listener to the current observable, or
                    // drops it when the model is null, so observables of a replaced model stop
                    // marking this binding dirty.
                    updateRegistration(0, viewModelNoteVisibility);


                    if (viewModelNoteVisibility != null) {
                        // read viewModel.noteVisibility.get()
                        viewModelNoteVisibilityGet = viewModelNoteVisibility.get();
                    }
            }
            // The image callback is not observable, so it is re-read only together with the photo
            // set (flags 1, 5 and 6) and reaches loadPhoto alongside it.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imageCallback
                        viewModelImageCallback = viewModel.getBitmapLoadListener();
                        // read viewModel.photoSetObservable
                        viewModelPhotoSetObservable = viewModel.getPhotoSet();
                    }
                    updateRegistration(1, viewModelPhotoSetObservable);


                    if (viewModelPhotoSetObservable != null) {
                        // read viewModel.photoSetObservable.get()
                        viewModelPhotoSetObservableGet = viewModelPhotoSetObservable.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatarVisibility
                        viewModelAvatarVisibility = viewModel.getImageVisibility();
                    }
                    updateRegistration(2, viewModelAvatarVisibility);


                    if (viewModelAvatarVisibility != null) {
                        // read viewModel.avatarVisibility.get()
                        viewModelAvatarVisibilityGet = viewModelAvatarVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatarResource
                        viewModelAvatarResource = viewModel.getPhotoPosition();
                    }
                    updateRegistration(3, viewModelAvatarResource);


                    if (viewModelAvatarResource != null) {
                        // read viewModel.avatarResource.get()
                        viewModelAvatarResourceGet = viewModelAvatarResource.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.bitmap
                        viewModelBitmap = viewModel.getBitmap();
                    }
                    updateRegistration(4, viewModelBitmap);


                    if (viewModelBitmap != null) {
                        // read viewModel.bitmap.get()
                        viewModelBitmapGet = viewModelBitmap.get();
                    }
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // With a null model the value stays 0, which is View.VISIBLE.
            this.avatar.setVisibility(viewModelAvatarVisibilityGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // The resource id comes from getPhotoPosition; the second argument is always 0 here.
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setImageResourceOrTint(this.avatar, viewModelAvatarResourceGet, 0);
        }
        // setBitmap and loadPhoto both target the photo view. When both masks are dirty in one
        // pass, as on the first bind, setBitmap runs first and loadPhoto runs last.
        if ((dirtyFlags & 0x70L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setBitmap(this.photo, viewModelBitmapGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            com.cyderix.cyderix.ui.bindings.BindingAdapters.loadPhoto(this.photo, viewModelPhotoSetObservableGet, viewModelImageCallback);
        }
        // Only flag 6 triggers this, so the text is set on the first pass and after invalidateAll,
        // but not when only the model changes. Example: setViewModel sets 0x20, and 0x20 & 0x40 is
        // 0.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.note,
                com.cyderix.cyderix.ui.util.SpannableUtils.decorate(this.note.getResources().getString(R.string.views_network_error_message)));
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.note.setVisibility(viewModelNoteVisibilityGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.noteVisibility
        flag 1 (0x2L): viewModel.photoSetObservable
        flag 2 (0x4L): viewModel.avatarVisibility
        flag 3 (0x8L): viewModel.avatarResource
        flag 4 (0x10L): viewModel.bitmap
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
