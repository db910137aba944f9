/*
 * Sets the loading-row holder's progress bar from the source view and nulls it on unbind. A
 * missing view or a view of another type makes the lookup fail, and a second unbind throws because
 * the target reference is already cleared.
 */
package com.cyderix.cyderix.ui.adapters;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class OfflineMutualsAdapter$LoadingRowViewHolder_ViewBinding<T extends OfflineMutualsAdapter.LoadingRowViewHolder> implements Unbinder {
    protected T target;

    public OfflineMutualsAdapter$LoadingRowViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar_offline_mutuals, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mProgressBar = null;
        this.target = null;
    }
}
