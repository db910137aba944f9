/*
 * Fills and clears the fragment's one bound view field. The constructor looks up
 * changeVisibilityView by id and assigns it, and unbind nulls that field and drops the target.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;

public class HideAndSeekImpactCardFragment_ViewBinding<T extends HideAndSeekImpactCardFragment> implements Unbinder {

    protected T target;

    public HideAndSeekImpactCardFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The field description is passed so that a missing view or a view of the wrong type fails
        // with a message naming the field.
        target.changeVisibilityView = finder.findRequiredViewAsType(source, R.id.changeVisibilityView, "field 'changeVisibilityView'", ChangeVisibilityView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, a second unbind call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.changeVisibilityView = null;

        this.target = null;
    }
}
