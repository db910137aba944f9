/*
 * A SearchFragment whose isOnlineOnly() always returns true.
 */
package com.cyderix.cyderix.ui.fragments.search;

public class OnlineSearchFragment extends SearchFragment {
    
    @Override
    protected boolean isOnlineOnly() {
        return true;
    }
}
