/*
 * Binds ChangeVisibilityView's view fields to views found in the source and routes
 * change-visibility button clicks to onChangeVisibilityClick; unbind undoes all of it.
 */
package com.cyderix.cyderix.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class ChangeVisibilityView_ViewBinding<T extends ChangeVisibilityView> implements Unbinder {

    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    private View changeVisibilityButtonView;

    public ChangeVisibilityView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType fails with an error naming the field when the id is missing or
        // the view has another type.
        target.currentVisibilityImage = finder.findRequiredViewAsType(source, R.id.currentVisibilityImage,
                "field 'currentVisibilityImage'", ImageView.class);
        target.currentVisibilityTitle = finder.findRequiredViewAsType(source, R.id.currentVisibilityTitle,
                "field 'currentVisibilityTitle'", TextView.class);
        target.currentVisibilityDescription = finder.findRequiredViewAsType(source,
                R.id.currentVisibilityDescription, "field 'currentVisibilityDescription'", TextView.class);

        View view;
        view = finder.findRequiredView(source, R.id.changeVisibilityButton,
                "field 'changeVisibilityButton' and method 'onChangeVisibilityClick'");
        target.changeVisibilityButton = finder.castView(view, R.id.changeVisibilityButton,
                "field 'changeVisibilityButton'", Button.class);
        changeVisibilityButtonView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that come too soon after a
        // handled one, so rapid taps call the handler once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeVisibilityClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws. The first clears the four target fields, removes the button
        // listener and drops the target.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.currentVisibilityImage = null;
        target.currentVisibilityTitle = null;
        target.currentVisibilityDescription = null;
        target.changeVisibilityButton = null;

        changeVisibilityButtonView.setOnClickListener(null);
        changeVisibilityButtonView = null;

        this.target = null;
    }
}
