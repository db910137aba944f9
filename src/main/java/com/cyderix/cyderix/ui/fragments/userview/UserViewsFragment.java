package com.cyderix.cyderix.ui.fragments.userview;

import com.cyderix.cyderix.ui.fragments.userviews.VerticalUserViewsFragmentPager;

/**
 * The Views screen the navigation menu opens: the vertical pager of the members who viewed the
 * user, with its upsell and Hide & Seek cards, on the vertical_user_views_fragment layout.
 */
public class UserViewsFragment extends VerticalUserViewsFragmentPager {
}
