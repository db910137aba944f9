/*
 * Fills the PauseAccountFragment's view fields from a source view and routes pause button clicks
 * to onPauseClick. Each field is looked up by id with findRequiredView or findRequiredViewAsType.
 * A missing or wrongly typed view makes the lookup fail, and the quoted description names the
 * field in that error. unbind reverses the work: it nulls every field, detaches the click listener
 * and drops the target, so it may be called only once.
 */
package com.cyderix.cyderix.ui.fragments.settings.cancellationanddeactivation;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class PauseAccountFragment_ViewBinding<T extends PauseAccountFragment> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can detach the click listener even after target.pauseButton has been
     * nulled.
     */
    private View pauseButtonView;

    public PauseAccountFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.durationSpinner = finder.findRequiredViewAsType(source, R.id.duration_spinner,
                "field 'durationSpinner'", Spinner.class);
        // Looked up as a plain View first, so the same view both becomes the field after castView
        // and receives the click listener.
        View view = finder.findRequiredView(source, R.id.pause_button,
                "field 'pauseButton' and method 'onPauseClick'");
        target.pauseButton = finder.castView(view, R.id.pause_button,
                "field 'pauseButton'", ProgressButton.class);
        this.pauseButtonView = view;
        // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap
        // does not send two pause requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPauseClick();
            }
        });
        target.pauseHeaderTV = finder.findRequiredViewAsType(source, R.id.pause_header_tv,
                "field 'pauseHeaderTV'", TextView.class);
        target.hideTV = finder.findRequiredViewAsType(source, R.id.hide_tv, "field 'hideTV'",
                TextView.class);
        target.connectionsTV = finder.findRequiredViewAsType(source, R.id.save_connections_tv,
                "field 'connectionsTV'", TextView.class);
        target.messagesTV = finder.findRequiredViewAsType(source, R.id.save_messages_tv,
                "field 'messagesTV'", TextView.class);
        target.pauseTV = finder.findRequiredViewAsType(source, R.id.pause_tv, "field 'pauseTV'",
                TextView.class);
        target.keepSubTV = finder.findRequiredViewAsType(source, R.id.keep_sub_tv,
                "field 'keepSubTV'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; a second call throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.durationSpinner = null;
        target.pauseButton = null;
        target.pauseHeaderTV = null;
        target.hideTV = null;
        target.connectionsTV = null;
        target.messagesTV = null;
        target.pauseTV = null;
        target.keepSubTV = null;
        // The listener is removed before the reference is dropped, so the view no longer calls
        // into the fragment.
        this.pauseButtonView.setOnClickListener(null);
        this.pauseButtonView = null;
        this.target = null;
    }
}
