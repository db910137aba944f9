/*
 * Lets a pager page ask to be removed: the pager installs a listener through setOnDeleteListener,
 * and delete forwards to it, doing nothing when none is set.
 */
package com.cyderix.cyderix.ui.fragments.pager;

import com.cyderix.cyderix.ui.fragments.ZFragment;

public abstract class DeletableFragment extends ZFragment {

    interface OnDeleteListener {
        void onDelete();
    }

    private OnDeleteListener onDeleteListener;

    void setOnDeleteListener(final OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    protected void delete() {
        if (onDeleteListener != null) {
            onDeleteListener.onDelete();
        }
    }

}
