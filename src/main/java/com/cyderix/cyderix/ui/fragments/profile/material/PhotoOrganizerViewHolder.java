/*
 * Holds a ProfilePhotoOrganizerItem as a draggable RecyclerView holder: the item is the holder's
 * view and is also kept typed for getItem.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

public final class PhotoOrganizerViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder {


    public final ProfilePhotoOrganizerItem getItem() {
        return this.item;
    }

    private final ProfilePhotoOrganizerItem item;

    public PhotoOrganizerViewHolder(ProfilePhotoOrganizerItem photoOrganizerItem) {
        super(photoOrganizerItem);
        this.item = photoOrganizerItem;
    }

}
