/*
 * Binds WelcomeBackFragment's two text views and its continue ProgressButton, and sends debounced
 * clicks on that button to progressButtonContinueClick. unbind nulls the three fields, removes the
 * listener and drops the target, so a second call throws IllegalStateException.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class WelcomeBackFragment_ViewBinding<T extends WelcomeBackFragment> implements Unbinder
{
    protected T target;

    /**
     * Held so unbind can still detach the listener after the fragment's own field is nulled.
     */
    private View continueButtonView;

    public WelcomeBackFragment_ViewBinding(final T target, Finder finder, Object source)
    {
        this.target = target;

        target.textViewWelcome = finder.findRequiredViewAsType(source, R.id.textViewWelcome,
                "field 'textViewWelcome'", TextView.class);
        target.textViewDescription = finder.findRequiredViewAsType(source, R.id.textViewDescription,
                "field 'textViewDescription'", TextView.class);
        // Looked up once as a View because it is both a field and a click target; castView then
        // requires it to be a ProgressButton.
        View view = finder.findRequiredView(source, R.id.progressButtonContinue,
                "field 'progressButtonContinue' and method 'progressButtonContinueClick'");
        target.progressButtonContinue = finder.castView(view, R.id.progressButtonContinue,
                "field 'progressButtonContinue'", ProgressButton.class);
        continueButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.progressButtonContinueClick();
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

        target.textViewWelcome = null;
        target.textViewDescription = null;
        target.progressButtonContinue = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
        this.target = null;

    }
}
