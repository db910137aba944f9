/*
 * Binds one PhotoSlotViewModel, the handler, to a card that holds two floating action buttons, an
 * image, an avatar image, a progress bar and a text view. The handler supplies twelve observables,
 * and executeBindings registers them under local field ids 0 to 11. A change to one of them
 * reaches onFieldChange, which sets that observable's bit in mDirtyFlags so the next pass rewrites
 * only the views fed by it. Bit 0x1000 marks a new handler and bit 0x2000 a full invalidation;
 * both force every value to be re-read. Three reusable click stubs forward clicks to the handler.
 */
package com.cyderix.cyderix.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.fragments.profile.material.PhotoSlotViewModel;

public class ProfileActionsBinding extends ProfileMaterialBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Created on the first pass that has a non-null handler and reused afterwards. Only its target
     * model is swapped on later passes; the delete and move stubs below follow the same rule.
     */
    private OnPrimaryClickListener mOnPrimaryClick;
    
    private OnSecondaryClickListener mOnSecondaryClick;
    
    private OnTertiaryClickListener mOnTertiaryClick;
    
    /**
     * Starts at -1, so hasPendingBindings is true before the first pass. Bits 0x1 to 0x800 follow
     * local field ids 0 to 11 (bit = 1 << id). 0x1000 means the handler changed and 0x2000 comes
     * from invalidateAll.
     */
    private long mDirtyFlags = -1;
    
    /**
     * Comes from slot 2. Its visibility follows the handler's showVerifiedBadge observable through
     * BindingAdapters.setVisible.
     */
    private final ImageView mAvatar;
    
    /**
     * Comes from slot 6. Its visibility follows the handler's showLoading observable.
     */
    private final ProgressBar mProgress;
    public ProfileActionsBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Asks for seven slots: 0 the card, 1 the image, 2 the avatar, 3 and 4 the two buttons, 5
        // the info text and 6 the progress bar. The views are taken from every view in roots, not
        // from a single root.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ProfileActionsBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The 12 passed up is the number of local observable slots. It must match the field ids 0
        // to 11 used by updateRegistration and onFieldChange.
        super(bindingComponent, roots[0], 12
            , (FloatingActionButton) bindings[3]
            , (FloatingActionButton) bindings[4]
            , (CardView) bindings[0]
            , (ImageView) bindings[1]
            , (TextView) bindings[5]
            );
        this.likeButton.setTag(null);
        this.superLikeButton.setTag(null);
        this.cardView.setTag(null);
        this.imageView.setTag(null);
        this.mAvatar = (ImageView) bindings[2];
        this.mAvatar.setTag(null);
        this.mProgress = (ProgressBar) bindings[6];
        this.mProgress.setTag(null);
        this.infoText.setTag(null);
        setRootTag(roots);
        // Sets bit 0x2000, so the first pass re-reads everything even while handler is null. With
        // no handler, unlocked becomes true, both buttons become GONE, the card's alpha becomes 0
        // on API 11+, and the click listeners are cleared.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2000 alone. That bit is in every block's mask,
                // so no update is lost by the replacement.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Stays true while any bit is set, including bits added by onFieldChange that no pass has
        // drained yet.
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
        // Only id 31 maps to the handler, and setHandler notifies with that same id. Any other id
        // returns false.
        if (31 == variableId) {
            setHandler((PhotoSlotViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(PhotoSlotViewModel Handler) {
        this.handler = Handler;
        synchronized(this) {
            // The 0x1000 bit is in every read mask, so a new handler causes all twelve observables
            // to be fetched again. Each slot is then re-registered to the new handler's
            // observable, or released when the new one is null.
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. Returning true
        // tells the base binding that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangePhotoSet((ObservableField<PhotoSet>) object, fieldId);
            case 1 :
                return onChangeProgressVisible((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeAlpha((ObservableFloat) object, fieldId);
            case 3 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeCardVisible((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeScaleType((ObservableField<ImageView.ScaleType>) object, fieldId);
            case 7 :
                return onChangeIconVisible((ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeDividerVisible((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeImage((ObservableField<Bitmap>) object, fieldId);
            case 10 :
                return onChangeSelected((ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds photoSetData, and bit 0x1 makes the next pass call loadPhoto again. Only
     * fieldId 0 sets the bit; a change reported with any other field id is ignored and returns
     * false. Every handler below follows this pattern with its own bit.
     */
    private boolean onChangePhotoSet(ObservableField<PhotoSet> PhotoSetData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 holds showLoading. Bit 0x2 makes the next pass set the progress bar's visibility.
     */
    private boolean onChangeProgressVisible(ObservableBoolean ShowLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds the alpha float. Bit 0x4 makes the next pass set the card's alpha.
     */
    private boolean onChangeAlpha(ObservableFloat Alpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds the handler's showPhoto observable. Bit 0x8 makes the next pass set
     * superLikeButton to VISIBLE or GONE.
     */
    private boolean onChangeEnabled(ObservableBoolean ShowPhoto, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 holds showSpinner. Bit 0x10 makes the next pass set infoText's visibility.
     */
    private boolean onChangeCardVisible(ObservableBoolean ShowSpinner, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 holds positionLabel. Bit 0x20 makes the next pass set infoText's text.
     */
    private boolean onChangeTitle(ObservableField<String> PositionLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 holds the image scale type. Bit 0x40 makes the next pass call setScaleType on
     * imageView.
     */
    private boolean onChangeScaleType(ObservableField<ImageView.ScaleType> ScaleType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 holds showVerifiedBadge. Bit 0x80 makes the next pass set the avatar's visibility.
     */
    private boolean onChangeIconVisible(ObservableBoolean ShowVerifiedBadge, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 holds showAddButton. Bit 0x100 makes the next pass set likeButton to VISIBLE or GONE.
     */
    private boolean onChangeDividerVisible(ObservableBoolean ShowAddButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 holds photoBitmap. Bit 0x200 makes the next pass pass the bitmap to
     * BindingAdapters.setBitmap for imageView.
     */
    private boolean onChangeImage(ObservableField<Bitmap> PhotoBitmap, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 holds isEnabled. Bit 0x400 feeds BindingAdapters.setVisible on imageView, not
     * setEnabled.
     */
    private boolean onChangeSelected(ObservableBoolean IsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 holds isLocked. Bit 0x800 sets the enabled state of both buttons and the image to
     * the negation of its value.
     */
    private boolean onChangeLoading(ObservableBoolean IsLocked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change that arrives during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The handler is read once into a local, so every block in this pass works with the same
        // handler.
        PhotoSlotViewModel handler = this.handler;
        OnPrimaryClickListener handlerOnPhotoClick = null;
        OnSecondaryClickListener handlerOnMoveClick = null;
        OnTertiaryClickListener handlerOnDeleteClick = null;
        ObservableField<PhotoSet> handlerPhotoSetData = null;
        PhotoSet mPhotoSet = null;
        ObservableBoolean handlerShowLoading = null;
        boolean mProgressVisible = false;
        ObservableFloat handlerAlpha = null;
        float alpha = 0f;
        ObservableBoolean handlerShowPhoto = null;
        boolean showPhoto = false;
        int mShowPhotoAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        ObservableBoolean handlerShowSpinner = null;
        boolean showSpinner = false;
        ObservableField<String> handlerPositionLabel = null;
        String handlerPositionLabelGet = null;
        ObservableField<ImageView.ScaleType> handlerScaleType = null;
        ImageView.ScaleType scaleType = null;
        ObservableBoolean handlerShowVerifiedBadge = null;
        boolean showVerifiedBadge = false;
        ObservableBoolean handlerShowAddButton = null;
        boolean showAddButton = false;
        int mShowAddButtonAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        ObservableField<Bitmap> handlerPhotoBitmap = null;
        Bitmap mImage = null;
        ObservableBoolean handlerIsEnabled = null;
        boolean mEnabled = false;
        ObservableBoolean handlerIsLocked = null;
        boolean handlerIsLockedGet = false;
        boolean unlocked = false;

        // 0x3fff covers the twelve field bits plus the handler and invalidate bits. If none of
        // them is set, every local keeps its default and every view write below is skipped, since
        // each write mask is a subset.
        if ((dirtyFlags & 0x3fffL) != 0) {

                // Listeners are built only when the handler or everything changed and a handler
                // exists. With a null handler they stay null, and the write below removes all
                // three click listeners.
                if ((dirtyFlags & 0x3000L) != 0 && handler != null) {
                    // read handler::onPhotoClick
                    handlerOnPhotoClick = (((mOnPrimaryClick == null) ? (mOnPrimaryClick = new OnPrimaryClickListener()) : (mOnPrimaryClick)).setViewModel(handler));
                    // read handler::onMoveClick
                    handlerOnMoveClick = (((mOnSecondaryClick == null) ? (mOnSecondaryClick = new OnSecondaryClickListener()) : (mOnSecondaryClick)).setViewModel(handler));
                    // read handler::onDeleteClick
                    handlerOnDeleteClick = (((mOnTertiaryClick == null) ? (mOnTertiaryClick = new OnTertiaryClickListener()) : (mOnTertiaryClick)).setViewModel(handler));
                }
                // Every block below has the same shape, with mask 0x3000 plus its own bit. It
                // fetches the observable from the handler, registers it under its slot, then reads
                // its value; a null handler or observable leaves the default (null, false or 0).
                if ((dirtyFlags & 0x3001L) != 0) {
                        if (handler != null) {
                            // read handler.photoSetData
                            handlerPhotoSetData = handler.getPhotoSetData();
                        }
                        // Called even when the observable is null, so a slot held by a previous
                        // handler's observable is released.
                        updateRegistration(0, handlerPhotoSetData);


                        if (handlerPhotoSetData != null) {
                            // read handler.photoSetData.get()
                            mPhotoSet = handlerPhotoSetData.get();
                        }
                }
                if ((dirtyFlags & 0x3002L) != 0) {
                        if (handler != null) {
                            // read handler.showLoading
                            handlerShowLoading = handler.getShowLoading();
                        }
                        updateRegistration(1, handlerShowLoading);


                        if (handlerShowLoading != null) {
                            // read handler.showLoading.get()
                            mProgressVisible = handlerShowLoading.get();
                        }
                }
                if ((dirtyFlags & 0x3004L) != 0) {
                        if (handler != null) {
                            // read handler.alpha
                            handlerAlpha = handler.getAlpha();
                        }
                        updateRegistration(2, handlerAlpha);


                        if (handlerAlpha != null) {
                            // read handler.alpha.get()
                            alpha = handlerAlpha.get();
                        }
                }
                // For example, showPhoto true gives VISIBLE, while false, a null observable or a
                // null handler gives GONE for superLikeButton.
                if ((dirtyFlags & 0x3008L) != 0) {
                        if (handler != null) {
                            // read handler.showPhoto
                            handlerShowPhoto = handler.getShowPhoto();
                        }
                        updateRegistration(3, handlerShowPhoto);


                        if (handlerShowPhoto != null) {
                            // read handler.showPhoto.get()
                            showPhoto = handlerShowPhoto.get();
                        }
                    if((dirtyFlags & 0x3008L) != 0) {
                        if(showPhoto) {
                                dirtyFlags |= 0x20000L;
                        } else {
                                dirtyFlags |= 0x10000L;
                        }
                    }


                        // read handler.showPhoto.get() ? View.VISIBLE : View.GONE
                        mShowPhotoAndroidViewViewVISIBLEAndroidViewViewGONE = ((showPhoto) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x3010L) != 0) {
                        if (handler != null) {
                            // read handler.showSpinner
                            handlerShowSpinner = handler.getShowSpinner();
                        }
                        updateRegistration(4, handlerShowSpinner);


                        if (handlerShowSpinner != null) {
                            // read handler.showSpinner.get()
                            showSpinner = handlerShowSpinner.get();
                        }
                }
                if ((dirtyFlags & 0x3020L) != 0) {
                        if (handler != null) {
                            // read handler.positionLabel
                            handlerPositionLabel = handler.getPositionLabel();
                        }
                        updateRegistration(5, handlerPositionLabel);


                        if (handlerPositionLabel != null) {
                            // read handler.positionLabel.get()
                            handlerPositionLabelGet = handlerPositionLabel.get();
                        }
                }
                if ((dirtyFlags & 0x3040L) != 0) {
                        if (handler != null) {
                            // read handler.scaleType
                            handlerScaleType = handler.getScaleType();
                        }
                        updateRegistration(6, handlerScaleType);


                        if (handlerScaleType != null) {
                            // read handler.scaleType.get()
                            scaleType = handlerScaleType.get();
                        }
                }
                if ((dirtyFlags & 0x3080L) != 0) {
                        if (handler != null) {
                            // read handler.showVerifiedBadge
                            handlerShowVerifiedBadge = handler.getShowVerifiedBadge();
                        }
                        updateRegistration(7, handlerShowVerifiedBadge);


                        if (handlerShowVerifiedBadge != null) {
                            // read handler.showVerifiedBadge.get()
                            showVerifiedBadge = handlerShowVerifiedBadge.get();
                        }
                }
                // The same mapping applies here. showAddButton true gives VISIBLE for likeButton;
                // anything else gives GONE.
                if ((dirtyFlags & 0x3100L) != 0) {
                        if (handler != null) {
                            // read handler.showAddButton
                            handlerShowAddButton = handler.getShowAddButton();
                        }
                        updateRegistration(8, handlerShowAddButton);


                        if (handlerShowAddButton != null) {
                            // read handler.showAddButton.get()
                            showAddButton = handlerShowAddButton.get();
                        }
                    if((dirtyFlags & 0x3100L) != 0) {
                        if(showAddButton) {
                                dirtyFlags |= 0x8000L;
                        } else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                        // read handler.showAddButton.get() ? View.VISIBLE : View.GONE
                        mShowAddButtonAndroidViewViewVISIBLEAndroidViewViewGONE = ((showAddButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x3200L) != 0) {
                        if (handler != null) {
                            // read handler.photoBitmap
                            handlerPhotoBitmap = handler.getPhotoBitmap();
                        }
                        updateRegistration(9, handlerPhotoBitmap);


                        if (handlerPhotoBitmap != null) {
                            // read handler.photoBitmap.get()
                            mImage = handlerPhotoBitmap.get();
                        }
                }
                if ((dirtyFlags & 0x3400L) != 0) {
                        if (handler != null) {
                            // read handler.isEnabled
                            handlerIsEnabled = handler.getIsEnabled();
                        }
                        updateRegistration(10, handlerIsEnabled);


                        if (handlerIsEnabled != null) {
                            // read handler.isEnabled.get()
                            mEnabled = handlerIsEnabled.get();
                        }
                }
                // With a null handler or a null isLocked, the read value stays false, so unlocked
                // is true and both buttons and the image end up enabled.
                if ((dirtyFlags & 0x3800L) != 0) {
                        if (handler != null) {
                            // read handler.isLocked
                            handlerIsLocked = handler.getIsLocked();
                        }
                        updateRegistration(11, handlerIsLocked);


                        if (handlerIsLocked != null) {
                            // read handler.isLocked.get()
                            handlerIsLockedGet = handlerIsLocked.get();
                        }


                        // read !handler.isLocked.get()
                        unlocked = !handlerIsLockedGet;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3800L) != 0) {
            // api target 1

            this.likeButton.setEnabled(unlocked);
            this.superLikeButton.setEnabled(unlocked);
            this.imageView.setEnabled(unlocked);
        }
        // likeButton gets the photo-click stub, superLikeButton the delete stub and imageView the
        // move stub. A null stub removes that view's click listener.
        if ((dirtyFlags & 0x3000L) != 0) {
            // api target 1

            this.likeButton.setOnClickListener(handlerOnPhotoClick);
            this.superLikeButton.setOnClickListener(handlerOnDeleteClick);
            this.imageView.setOnClickListener(handlerOnMoveClick);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            // api target 1

            this.likeButton.setVisibility(mShowAddButtonAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            // api target 1

            this.superLikeButton.setVisibility(mShowPhotoAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        if (((dirtyFlags & 0x3004L) != 0)) {
            // View.setAlpha exists only from API 11, so on older builds the card's alpha is left
            // unchanged.
            if (getBuildSdkInt() >= 11) {
                // api target 11

                this.cardView.setAlpha(alpha);
            }
        }
        // Within one pass imageView is written in this order: bitmap, scale type, visibility, then
        // loadPhoto. So when bits 0x200 and 0x1 are both dirty, loadPhoto runs after setBitmap.
        if ((dirtyFlags & 0x3200L) != 0) {
            // api target 1

            BindingAdapters.setBitmap(this.imageView, mImage);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            // api target 1

            this.imageView.setScaleType(scaleType);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            // api target 1

            BindingAdapters.setVisible(this.imageView, mEnabled);
        }
        // The handler is passed along with the PhotoSet, and either may be null here.
        if ((dirtyFlags & 0x3001L) != 0) {
            // api target 1

            BindingAdapters.loadPhoto(this.imageView, mPhotoSet, handler);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            // api target 1

            BindingAdapters.setVisible(this.mAvatar, showVerifiedBadge);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            // api target 1

            BindingAdapters.setVisible(this.mProgress, mProgressVisible);
        }
        // infoText takes its text from positionLabel and its visibility from showSpinner. The two
        // are refreshed independently, each by its own bit.
        if ((dirtyFlags & 0x3020L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.infoText, handlerPositionLabelGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            // api target 1

            BindingAdapters.setVisible(this.infoText, showSpinner);
        }
    }
    // Listener Stub Implementations
    public static class OnTertiaryClickListener implements android.view.View.OnClickListener{
        private PhotoSlotViewModel value;
        /**
         * Returning null for a null model lets the caller clear the view's listener in the same
         * expression. Otherwise the one stub is returned with its target replaced.
         */
        public OnTertiaryClickListener setViewModel(PhotoSlotViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls onDeleteClick on whichever model the last setViewModel stored, passing the
            // clicked view.
            this.value.onDeleteClick(arg0);
        }
    }
    public static class OnSecondaryClickListener implements android.view.View.OnClickListener{
        private PhotoSlotViewModel value;
        /**
         * Follows the same rule as the delete stub, for the move action on imageView.
         */
        public OnSecondaryClickListener setViewModel(PhotoSlotViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMoveClick(arg0);
        }
    }
    public static class OnPrimaryClickListener implements android.view.View.OnClickListener{
        private PhotoSlotViewModel value;
        /**
         * Follows the same rule again, for the photo-click action on likeButton.
         */
        public OnPrimaryClickListener setViewModel(PhotoSlotViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPhotoClick(arg0);
        }
    }

}
