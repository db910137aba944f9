/*
 * Binds EventFragmentV2's views and click handlers through a ButterKnife Finder and undoes them on
 * unbind. The constructor fills the fragment's RecyclerView and TextView fields. It also routes
 * debounced clicks on the imprint text and the exit button to onImprintClick and
 * onButtonEventExitClick. unbind nulls those fields, removes both listeners and drops the target,
 * so a second unbind throws IllegalStateException.
 */
package com.cyderix.cyderix.ui.fragments.events;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class EventFragmentV2_ViewBinding<T extends EventFragmentV2> implements Unbinder
{
    protected T target;

    /**
     * Kept only so unbind can remove the click listener set on it.
     */
    private View imprintView;
    private View exitButtonView;

    public EventFragmentV2_ViewBinding(final T target, Finder finder, Object source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the view or it has another type, so a
        // layout change surfaces at bind time.
        target.mRecyclerViewEvents = finder.findRequiredViewAsType(source, R.id.recyclerView_events,
                "field 'mRecyclerViewEvents'", RecyclerView.class);
        target.mEventsTitleTextView = finder.findRequiredViewAsType(source, R.id.text_tabTitle,
                "field 'mEventsTitleTextView'", TextView.class);
        // Found once as a plain View because it serves both the textViewImprint field and the
        // click handler; castView then checks that it is a TextView.
        View view = finder.findRequiredView(source, R.id.textView_imprint,
                "field 'textViewImprint' and method 'onImprintClick'");
        target.textViewImprint = finder.castView(view, R.id.textView_imprint, "field 'textViewImprint'",
                TextView.class);
        imprintView = view;
        // The debouncing listener drops further clicks until the main thread has handled the first
        // one.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onImprintClick(view);
            }
        });
        // The exit button is not stored on the fragment, since only its click is bound.
        view = finder.findRequiredView(source, R.id.button_eventExit, "method 'onButtonEventExitClick'");
        exitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onButtonEventExitClick();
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

        target.mRecyclerViewEvents = null;
        target.mEventsTitleTextView = null;
        target.textViewImprint = null;

        imprintView.setOnClickListener(null);
        imprintView = null;

        exitButtonView.setOnClickListener(null);
        exitButtonView = null;
        this.target = null;

    }
}
