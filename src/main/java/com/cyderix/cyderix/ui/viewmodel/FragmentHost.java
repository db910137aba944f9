/*
 * Supplies the fragment that a view model is hosted by.
 */
package com.cyderix.cyderix.ui.viewmodel;

import com.cyderix.cyderix.ui.fragments.BaseFragment;

public interface FragmentHost {
    BaseFragment getFragment();
}
