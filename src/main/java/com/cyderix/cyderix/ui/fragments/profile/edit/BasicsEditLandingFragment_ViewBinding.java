/*
 * Fills the fragment's gender spinners, gender views and preference title from the layout when
 * constructed, and sets them back to null on unbind. Every lookup is required, so a layout without
 * one of these ids fails at bind time with an error naming the quoted field, instead of leaving
 * that field null.
 */
package com.cyderix.cyderix.ui.fragments.profile.edit;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;

public class BasicsEditLandingFragment_ViewBinding<T extends BasicsEditLandingFragment> implements Unbinder {
  protected T target;

  public BasicsEditLandingFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.selfGenderValuesSpinner = finder.findRequiredViewAsType(source, R.id.spinner_selfGender, "field 'selfGenderValuesSpinner'", NoSelectionSpinner.class);
    target.selfGenderView = finder.findRequiredView(source, R.id.view_selfGender, "field 'selfGenderView'");
    target.genderPreferenceValuesSpinner = finder.findRequiredViewAsType(source, R.id.spinner_genderPreference, "field 'genderPreferenceValuesSpinner'", NoSelectionSpinner.class);
    target.genderPreferenceView = finder.findRequiredView(source, R.id.view_genderPreference, "field 'genderPreferenceView'");
    target.genderPreferenceTitleTextView = finder.findRequiredViewAsType(source, R.id.text_genderPreference, "field 'genderPreferenceTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call; each
    // bind allows exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selfGenderValuesSpinner = null;
    target.selfGenderView = null;
    target.genderPreferenceValuesSpinner = null;
    target.genderPreferenceView = null;
    target.genderPreferenceTitleTextView = null;

    // Dropping the target reference releases the fragment and marks these bindings as cleared.
    this.target = null;
  }
}
