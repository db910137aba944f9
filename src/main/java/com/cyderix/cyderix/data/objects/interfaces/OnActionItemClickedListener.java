/*
 * Callback invoked with the ProfileView action item that was clicked.
 */
package com.cyderix.cyderix.data.objects.interfaces;

import com.cyderix.cyderix.ui.views.profile.ProfileView;

public interface OnActionItemClickedListener {
    void onActionItemClicked(ProfileView.ActionItem actionItem);
}
