/*
 * Assigns the fragment's change-visibility view, header text and divider from its layout, and
 * nulls them on unbind. Each lookup is required, so a missing id fails in the constructor; a
 * second unbind fails because target is already null.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;

public class HideAndSeekChangeVisibilityFragment_ViewBinding<T extends HideAndSeekChangeVisibilityFragment>
  implements Unbinder
{
  /**
   * Cleared in unbind; non-null means the binding is still live.
   */
  protected T target;
  
  public HideAndSeekChangeVisibilityFragment_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    
    target.changeVisibilityView = finder.findRequiredViewAsType(source, R.id.changeVisibilityView, "field 'changeVisibilityView'", ChangeVisibilityView.class);
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.headerDivider = finder.findRequiredView(source, R.id.headerDivider, "field 'headerDivider'");
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.changeVisibilityView = null;
    target.header = null;
    target.headerDivider = null;
    
    this.target = null;
  }
}
