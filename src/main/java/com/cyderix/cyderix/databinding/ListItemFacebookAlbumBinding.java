/*
 * Concrete binding for one album row, driven by a FacebookAlbumViewModel set through setItem or
 * setVariable with id 25. Each pass registers the item's album name and photo count in slots 0 and
 * 1, so a later change to either comes back through onFieldChange and schedules a rebind. Text is
 * rewritten on every pass, while the click listener is replaced only when the item changed or a
 * full rebind was requested.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.facebookphoto.FacebookAlbumViewModel;

/**
 * Binding of list_item_facebook_album: one album card showing the item's album name and photo
 * count; a tap on the card confirms the album.
 */
public class ListItemFacebookAlbumBinding extends CardItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cardAlbum, 1);
        sViewsWithIds.put(R.id.textAlbumTitle, 2);
        sViewsWithIds.put(R.id.textAlbumSubtitle, 3);
    }

    // Bits 0x1 and 0x2 mark a changed album name and photo count, 0x4 a new item, 0x8 a full rebind.
    private long mDirtyFlags = -1L;

    public ListItemFacebookAlbumBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ListItemFacebookAlbumBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, one for the album name and one for the photo count.
        super(bindingComponent, root, 2
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit and falls in the 0xc mask, so the click listener is
                // set on the first pass.
                mDirtyFlags = 0x8L;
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
        if (25 == variableId) {
            setItem((FacebookAlbumViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(FacebookAlbumViewModel item) {
        this.item = item;
        synchronized(this) {
            // 0x4 lies in the 0xc mask, so a new item also gets a new click listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the album name, slot 1 the photo count; an ObservableField notifies with fieldId 0.
        if (fieldId == 0 && (localFieldId == 0 || localFieldId == 1)) {
            synchronized(this) {
                    // 1L << 0 gives 0x1 for the name, and 1L << 1 gives 0x2 for the count.
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final FacebookAlbumViewModel item = this.item;
        // A null item yields null for both fields, and updateRegistration with null drops that
        // slot's listener.
        ObservableField<String> albumName = item != null ? item.getAlbumName() : null;
        updateRegistration(0, albumName);
        ObservableField<String> photoCountText = item != null ? item.getPhotoCountText() : null;
        updateRegistration(1, photoCountText);
        // Set on every pass whatever the flags are; a null item or field sets null text.
        this.mTitle.setText(albumName != null ? albumName.get() : null);
        this.mSubtitle.setText(photoCountText != null ? photoCountText.get() : null);
        // 0xc holds the new-item and full-rebind bits, so a count change alone (0x2 & 0xc = 0)
        // keeps the current listener.
        if ((dirtyFlags & 0xcL) != 0) {
            // The lambda captures this pass's item; with a null item the listener is removed.
            this.mCard.setOnClickListener(item != null ? v -> item.confirmSelection() : null);
        }
    }
}
