package com.cyderix.cyderix.ui.fragments.base;

import android.view.View;

import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * A cell of the user views list shown as a fragment: a viewer, a card or an ad. An ad cell that has
 * no ad to show, or whose ad the user closed, hides itself.
 */
public abstract class ViewListFragment extends BaseFragment {

    /**
     * The cell collapses, so the list keeps no empty ad space. Before the view exists, or once it
     * is gone, there is nothing to hide.
     */
    protected void hideAd() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
