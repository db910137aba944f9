/*
 * Binds AccountPausingConfirmationFragment's description and question text views, and sends
 * debounced clicks on the unpause button to progressButtonUnPauseClick. unbind reverses this: it
 * nulls the fragment's fields, removes the listener and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class AccountPausingConfirmationFragment_ViewBinding<T extends AccountPausingConfirmationFragment>
        implements Unbinder
{
    protected T target;

    /**
     * Held only so unbind can detach the click listener.
     */
    private View unpauseButtonView;

    public AccountPausingConfirmationFragment_ViewBinding(final T target, Finder finder, Object source)
    {
        this.target = target;

        target.textViewPausingDescription = finder.findRequiredViewAsType(source, R.id.textViewPausingDescription,
                "field 'textViewPausingDescription'", TextView.class);
        target.textViewQuestion = finder.findRequiredViewAsType(source, R.id.textViewQuestion,
                "field 'textViewQuestion'", TextView.class);
        // The button is looked up but not stored on the fragment, since only its click is bound;
        // findRequiredView throws if the layout lacks it.
        View view = finder.findRequiredView(source, R.id.progressButtonUnPause,
                "method 'progressButtonUnPauseClick'");
        unpauseButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.progressButtonUnPauseClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.textViewPausingDescription = null;
        target.textViewQuestion = null;

        unpauseButtonView.setOnClickListener(null);
        unpauseButtonView = null;
        this.target = null;

    }
}
