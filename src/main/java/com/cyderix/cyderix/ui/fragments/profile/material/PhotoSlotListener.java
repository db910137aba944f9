/*
 * Callbacks a photo slot raises; click, move and delete each carry the slot's position.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

public interface PhotoSlotListener {

    public void onPhotoClicked(int position);

    public void onPhotoMoved(int position);

    public void onPhotoDeleted(int position);

    public void onVisibilityChanged(boolean visible);

    public void onRefresh();


}
