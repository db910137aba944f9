/*
 * Fills SmartPickV2Fragment's view fields from a source view and routes clicks on the empty-view
 * button to onSearchClick. Required lookups fail when an id is missing or has the wrong type.
 * unbind nulls the fields and detaches the listener, and may be called only once.
 */
package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ListViewDisabledScroll;

public class SmartPickV2Fragment_ViewBinding<T extends SmartPickV2Fragment> implements Unbinder {
    protected T target;
    private View searchButtonView;

    public SmartPickV2Fragment_ViewBinding(final T target, final Finder finder, Object source) {
        this.target = target;

        // The empty and hide-mode views are stored as plain View with no type check; only the text
        // view, button and list are cast.
        target.viewStubEmptySmartPick = finder.findRequiredView(source, R.id.smartPickEmptyView,
                "field 'viewStubEmptySmartPick'");
        target.viewSmartPickHideMode = finder.findRequiredView(source, R.id.smartPickHideModeView,
                "field 'viewSmartPickHideMode'");
        target.textViewEmptyView = finder.findRequiredViewAsType(source, R.id.textViewEmptyView,
                "field 'textViewEmptyView'", TextView.class);
        View view = finder.findRequiredView(source, R.id.buttonEmptyView,
                "field 'buttonEmptyView' and method 'onSearchClick'");
        target.buttonEmptyView = finder.castView(view, R.id.buttonEmptyView,
                "field 'buttonEmptyView'", Button.class);
        // Kept so that unbind can remove the listener after buttonEmptyView has been nulled.
        this.searchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // castParam casts the clicked view to Button for onSearchClick's first parameter;
                // the method names and positions appear only in its error message if the cast
                // fails.
                target.onSearchClick((Button) finder.castParam(clickedView, "doClick",
                        0, "onSearchClick", 0));
            }
        });
        target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'",
                ListViewDisabledScroll.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means bindings were already cleared, and a repeated unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.viewStubEmptySmartPick = null;
        target.viewSmartPickHideMode = null;
        target.textViewEmptyView = null;
        target.buttonEmptyView = null;
        target.listView = null;
        // The listener is detached before the view reference is dropped, so later clicks no longer
        // reach the fragment.
        this.searchButtonView.setOnClickListener(null);
        this.searchButtonView = null;
        this.target = null;
    }
}
