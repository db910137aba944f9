/*
 * Holds typed references to the pause settings views: a header, explanatory texts, a duration
 * spinner and a progress button that starts the pause. A subclass resolves the views and passes
 * them to the protected constructor, which stores each one in a final field.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class PauseSettingsBinding extends ViewDataBinding {

    public final Spinner durationSpinner;

    public final TextView hideText;

    public final TextView keepSubText;

    /**
     * A ProgressButton from the app's widget package, not a platform Button, so calls need that
     * widget's API.
     */
    public final ProgressButton pauseButton;

    public final TextView pauseHeaderText;

    public final TextView pauseText;

    public final TextView pickDurationText;

    public final TextView saveConnectionsText;

    public final TextView saveMessagesText;

    /**
     * Seven TextView parameters sit side by side, so swapping two still compiles but binds the
     * wrong text.
     */
    protected PauseSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Spinner durationSpinner
        , TextView hideText
        , TextView keepSubText
        , ProgressButton pauseButton
        , TextView pauseHeaderText
        , TextView pauseText
        , TextView pickDurationText
        , TextView saveConnectionsText
        , TextView saveMessagesText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.durationSpinner = durationSpinner;
        this.hideText = hideText;
        this.keepSubText = keepSubText;
        this.pauseButton = pauseButton;
        this.pauseHeaderText = pauseHeaderText;
        this.pauseText = pauseText;
        this.pickDurationText = pickDurationText;
        this.saveConnectionsText = saveConnectionsText;
        this.saveMessagesText = saveMessagesText;
    }

}
