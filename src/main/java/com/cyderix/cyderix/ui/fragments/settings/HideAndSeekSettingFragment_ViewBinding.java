/*
 * Fills the hide-and-seek fragment's view fields through a Finder and gives each of the three
 * radio buttons a debounced click listener. All three listeners call onVisibilityOptionClicked
 * with the clicked view cast to RadioButton. findRequiredView fails at once if an id is missing
 * from the layout. The clicked views are also kept in private fields, so unbind can detach their
 * listeners after it has nulled the fragment's fields. Unbinding twice throws.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class HideAndSeekSettingFragment_ViewBinding<T extends HideAndSeekSettingFragment> implements Unbinder {
  /**
   * Nulled by unbind, which makes it the flag that blocks a second unbind.
   */
  protected T target;

  /**
   * Held apart from the fragment's field because unbind nulls that field before it removes the
   * listener.
   */
  private View viewVisibilitySeek;

  private View viewVisibilitySneak;

  private View viewVisibilityHide;

  public HideAndSeekSettingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.visibilitySeek, "field 'visibilitySeek' and method 'onVisibilityOptionClicked'");
    target.visibilitySeek = finder.castView(view, R.id.visibilitySeek, "field 'visibilitySeek'", RadioButton.class);
    viewVisibilitySeek = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap does not send two mode requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the view to RadioButton, failing with a message that names the target
        // method if the type is wrong.
        target.onVisibilityOptionClicked((RadioButton) finder.castParam(p0, "doClick", 0, "onVisibilityOptionClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.visibilitySneak, "field 'visibilitySneak' and method 'onVisibilityOptionClicked'");
    target.visibilitySneak = finder.castView(view, R.id.visibilitySneak, "field 'visibilitySneak'", RadioButton.class);
    viewVisibilitySneak = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityOptionClicked((RadioButton) finder.castParam(p0, "doClick", 0, "onVisibilityOptionClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.visibilityHide, "field 'visibilityHide' and method 'onVisibilityOptionClicked'");
    target.visibilityHide = finder.castView(view, R.id.visibilityHide, "field 'visibilityHide'", RadioButton.class);
    viewVisibilityHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityOptionClicked((RadioButton) finder.castParam(p0, "doClick", 0, "onVisibilityOptionClicked", 0));
      }
    });
    // These views only need a typed field and get no listener.
    target.header = finder.findRequiredViewAsType(source, R.id.textViewHeader, "field 'header'", TextView.class);
    target.visibilityRadioGroup = finder.findRequiredViewAsType(source, R.id.visibilityRadioGroup, "field 'visibilityRadioGroup'", RadioGroup.class);
    target.boostLimitation = finder.findRequiredViewAsType(source, R.id.boostLimitation, "field 'boostLimitation'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is refused rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.visibilitySeek = null;
    target.visibilitySneak = null;
    target.visibilityHide = null;
    target.header = null;
    target.visibilityRadioGroup = null;
    target.boostLimitation = null;

    // Removing the listeners stops the views from keeping this binding and the fragment reachable
    // after unbind.
    viewVisibilitySeek.setOnClickListener(null);
    viewVisibilitySeek = null;
    viewVisibilitySneak.setOnClickListener(null);
    viewVisibilitySneak = null;
    viewVisibilityHide.setOnClickListener(null);
    viewVisibilityHide = null;

    this.target = null;
  }
}
