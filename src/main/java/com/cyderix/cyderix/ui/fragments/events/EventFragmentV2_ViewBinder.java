/*
 * Hands ButterKnife an EventFragmentV2_ViewBinding, which binds the fragment's views and click
 * handlers and can later undo them.
 */
package com.cyderix.cyderix.ui.fragments.events;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventFragmentV2_ViewBinder implements ViewBinder<EventFragmentV2>
{
    @Override
    public Unbinder bind(Finder finder, EventFragmentV2 target, Object source)
    {
        return new EventFragmentV2_ViewBinding<>(target, finder, source);
    }
}
