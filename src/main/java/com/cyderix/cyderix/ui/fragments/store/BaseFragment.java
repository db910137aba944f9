/*
 * Package-level base type for store fragments; it adds no members of its own.
 */
package com.cyderix.cyderix.ui.fragments.store;

public abstract class BaseFragment extends com.cyderix.cyderix.ui.fragments.BaseFragment {
}
