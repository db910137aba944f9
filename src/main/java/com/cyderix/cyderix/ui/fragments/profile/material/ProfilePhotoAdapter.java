/*
 * Backs a grid of exactly six photo slots in which a user can drag photos to reorder them. The
 * photo list may be shorter than six or null, and slots past its end bind a null photo set. Drags
 * may start only on filled slots while no upload is running. A move is applied to the caller's
 * list in place and reported to the slot listener. Item ids come from each photo's original id
 * hash, or from the slot position, so the drag manager can follow items.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;

import java.util.List;

/**
 * Adapter for the profile photo organizer slots, with drag-to-reorder support.
 */
public final class ProfilePhotoAdapter extends RecyclerView.Adapter<PhotoOrganizerViewHolder>
        implements DraggableItemAdapter<PhotoOrganizerViewHolder> {

    /**
     * Used only to check whether a photo upload is in progress before a drag may start.
     */
    private final SessionManager session;
    private List<PhotoSet> photoSets;
    private PhotoSlotListener listener;
    /**
     * Defaults to MALE until setGender is called; it is passed to every slot bind.
     */
    private Gender gender;
    /**
     * Passed to each bind, so every slot can render the dragging state; it is set and cleared by
     * the drag start and finish hooks.
     */
    private boolean isDragging;
    public ProfilePhotoAdapter(SessionManager mSession) {
        super();
        session = mSession;
        gender = Gender.MALE;
        // Stable ids let the draggable manager track which item is moving across rebinds.
        setHasStableIds(true);
    }
    public final void setGender(Gender gender) {
        this.gender = gender;
    }
    private void replacePhotoSets(List<PhotoSet> photoSets) {
        // The list is kept by reference, so onMoveItem reorders the caller's list too.
        this.photoSets = photoSets;
        notifyDataSetChanged();
    }
    public final void setListener(PhotoSlotListener listener) {
        this.listener = listener;
    }
    public final void setPhotoSets(List<PhotoSet> gallery) {
        replacePhotoSets(gallery);
    }
    public final int getPhotoSetCount() {
        List<PhotoSet> photoSets = this.photoSets;
        return photoSets != null ? photoSets.size() : 0;
    }
    public final PhotoSet getPhotoSet(int index) {
        List<PhotoSet> photoSets = this.photoSets;
        // Slots past the list return null as empty slots: with 3 photos, index 4 gives null.
        if ((photoSets != null) && (photoSets.size() > index)) {
            List<PhotoSet> photoSets2 = this.photoSets;
            return photoSets2.get(index);
        }
        return null;
    }
    @Override
    public long getItemId(int position) {
        PhotoSet photoSet = getPhotoSet(position);
        String originalId;
        if (photoSet != null) {
            if ((originalId = photoSet.getOriginalId()) != null) {
                // The String hash widened to long serves as the id, so a photo keeps its id when
                // it moves slots.
                return originalId.hashCode();
            }
        }
        // Empty slots, and photos without an original id, fall back to their position, e.g. an
        // empty slot 5 gets id 5.
        return (long)position;
    }
    // Fixed number of photo slots, filled or empty
    @Override
    public int getItemCount() {
        return 6;
    }
    @Override
    public PhotoOrganizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ProfilePhotoOrganizerItem itemView = new ProfilePhotoOrganizerItem(context);
        PhotoSlotListener listener;
        // Only listeners set before the holder is created are attached; holders created earlier
        // keep whatever they had.
        if ((listener = this.listener) != null) {
            itemView.setListener(listener);
        }
        return new PhotoOrganizerViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(PhotoOrganizerViewHolder holder, int position) {
        // With no list yet, slots are left unbound.
        if (photoSets != null) {
            holder.getItem().bindPhotoSet(getPhotoSet(position), position, gender, isDragging);
        }
    }
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any drop is allowed; the draggable range below limits where items can go.
        return true;
    }
    @Override
    public ItemDraggableRange onGetItemDraggableRange(PhotoOrganizerViewHolder holder, int position) {
        // Limits drags to filled slots: 4 photos give the range 0 to 3. A null list gives 0 to 0.
        return new ItemDraggableRange(0, photoSets != null ? photoSets.size() - 1 : 0);
    }
    @Override
    public boolean onCheckCanStartDrag(PhotoOrganizerViewHolder holder, int position, int x, int y) {
        // Blocks any drag during an upload; otherwise a slot may move only if its position is
        // below the photo count, and a null holder counts as position 0.
        return !session.getPhotoUploadManager().isUploadInProgress() && (holder != null ? holder.getAdapterPosition() : 0)
                < (photoSets != null ? photoSets.size() : 0);
    }
    public void onItemDragStarted(int position) {
        isDragging = true;
        PhotoSlotListener listener;
        if ((listener = this.listener) != null) {
            listener.onRefresh();
        }
        // Rebinds all six slots so each picks up isDragging = true.
        notifyDataSetChanged();
    }
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Remove, then insert at the target: moving 0 to 2 in [A, B, C] gives [B, C] and then [B,
        // C, A].
        if (fromPosition != toPosition) {
            List<PhotoSet> list = photoSets;
            PhotoSet photoSet;
            if (list != null) {
                photoSet = list.remove(fromPosition);
            } else {
                photoSet = null;
            }
            if (photoSet != null) {
                list = photoSets;
                if (list != null) {
                    list.add(toPosition, photoSet);
                }
            }
        }
        PhotoSlotListener listener;
        if ((listener = this.listener) != null) {
            // The listener hears true only when the positions differ, i.e. when the list was
            // reordered.
            listener.onVisibilityChanged(fromPosition != toPosition);
        }
    }
    /**
     * The positions and result are not used; the list was already reordered in onMoveItem, so this
     * only clears the flag and rebinds.
     */
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        isDragging = false;
        notifyDataSetChanged();
    }
}
