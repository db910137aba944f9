/*
 * Looks up every view the account status fragment uses, stores each one in its field, and sends
 * taps on the deactivate and pause texts to textViewDeactivateClick and textViewPauseClick. Every
 * lookup is required, so a missing id stops the bind with an error naming the field. unbind
 * reverses all of this and may be called only once.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class AccountStatusSettingsFragment_ViewBinding<T extends AccountStatusSettingsFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here as well as on the fragment, so unbind can still remove
   * their listeners after the fragment's fields have been nulled.
   */
  private View deactivateView;

  private View pauseView;

  public AccountStatusSettingsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The same View serves both as the typed field, cast once to TextView, and as the owner of the
    // listener.
    view = finder.findRequiredView(source, R.id.textViewDeactivate, "field 'textViewDeactivate' and method 'textViewDeactivateClick'");
    target.textViewDeactivate = finder.castView(view, R.id.textViewDeactivate, "field 'textViewDeactivate'", TextView.class);
    deactivateView = view;
    // Debouncing ignores taps that arrive before its reset callback runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.textViewDeactivateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textViewPause, "field 'textViewPause' and method 'textViewPauseClick'");
    target.textViewPause = finder.castView(view, R.id.textViewPause, "field 'textViewPause'", TextView.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.textViewPauseClick();
      }
    });
    target.textViewDeactivationError = finder.findRequiredViewAsType(source, R.id.textViewDeactivationError, "field 'textViewDeactivationError'", TextView.class);
    target.gridContainer = finder.findRequiredViewAsType(source, R.id.linearLayoutGridContainer, "field 'gridContainer'", LinearLayout.class);
    target.gridLayoutUsers = finder.findRequiredViewAsType(source, R.id.grid_users, "field 'gridLayoutUsers'", GridLayout.class);
    target.deactivateQuestionTextView = finder.findRequiredViewAsType(source, R.id.textViewDeactivateQuestion, "field 'deactivateQuestionTextView'", TextView.class);
    target.deactivateDescriptionTextView = finder.findRequiredViewAsType(source, R.id.text_deactivateDescription, "field 'deactivateDescriptionTextView'", TextView.class);
    target.pausingDescriptionTextView = finder.findRequiredViewAsType(source, R.id.textViewPausingDescription, "field 'pausingDescriptionTextView'", TextView.class);
    target.contentContainer = finder.findRequiredViewAsType(source, R.id.container_content, "field 'contentContainer'", LinearLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.singlesText = finder.findRequiredViewAsType(source, R.id.text_singles, "field 'singlesText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewDeactivate = null;
    target.textViewPause = null;
    target.textViewDeactivationError = null;
    target.gridContainer = null;
    target.gridLayoutUsers = null;
    target.deactivateQuestionTextView = null;
    target.deactivateDescriptionTextView = null;
    target.pausingDescriptionTextView = null;
    target.contentContainer = null;
    target.progressBar = null;
    target.singlesText = null;

    // Detaching the listeners stops clicks from reaching a fragment whose view fields are now
    // null.
    deactivateView.setOnClickListener(null);
    deactivateView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;

    this.target = null;
  }
}
