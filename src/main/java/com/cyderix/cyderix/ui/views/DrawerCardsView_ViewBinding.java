/*
 * Sets DrawerCardsView's three view fields and wires debounced click listeners for the special
 * action button, the imprint text and both settings entries. Each clicked view is kept so that
 * unbind can detach its listener. Each lookup fails with a message naming the field or method when
 * its id is missing.
 */
package com.cyderix.cyderix.ui.views;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class DrawerCardsView_ViewBinding<T extends DrawerCardsView> implements Unbinder {

    protected T target;

    /**
     * One reference for each view given a listener. The two settings views have no target field
     * and are held only here.
     */
    private View fabSpecialActionView;
    private View imprintTextView;
    private View settingsButtonView;
    private View settingsTextView;

    public DrawerCardsView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.mRecyclerViewDrawerCards = finder.findRequiredViewAsType(source, R.id.recyclerView_drawerCards,
                "field 'mRecyclerViewDrawerCards'", RecyclerView.class);

        View view;
        view = finder.findRequiredView(source, R.id.fab_specialAction,
                "field 'mFabSpecialAction' and method 'onSpecialActionClick'");
        target.mFabSpecialAction = finder.castView(view, R.id.fab_specialAction, "field 'mFabSpecialAction'",
                FloatingActionButton.class);
        fabSpecialActionView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSpecialActionClick();
            }
        });

        // The same found view serves both as the typed textViewImprint field and as the click
        // source for onImprintTextClick.
        view = finder.findRequiredView(source, R.id.textView_imprint, "field 'textViewImprint' and method 'onImprintTextClick'");
        target.textViewImprint = finder.castView(view, R.id.textView_imprint, "field 'textViewImprint'", TextView.class);
        imprintTextView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImprintTextClick();
            }
        });

        // Two different ids route to the same onSettingsClick handler, each through its own
        // listener.
        view = finder.findRequiredView(source, R.id.button_settings, "method 'onSettingsClick'");
        settingsButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick();
            }
        });
        view = finder.findRequiredView(source, R.id.text_settings_item, "method 'onSettingsClick'");
        settingsTextView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws. The first clears the three target fields, removes all four
        // listeners and drops the target reference.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRecyclerViewDrawerCards = null;
        target.mFabSpecialAction = null;
        target.textViewImprint = null;

        fabSpecialActionView.setOnClickListener(null);
        fabSpecialActionView = null;
        imprintTextView.setOnClickListener(null);
        imprintTextView = null;
        settingsButtonView.setOnClickListener(null);
        settingsButtonView = null;
        settingsTextView.setOnClickListener(null);
        settingsTextView = null;

        this.target = null;
    }
}
