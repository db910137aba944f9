/*
 * Fills an event row holder's view fields from its inflated row and clears them again. The
 * constructor looks up each view by resource id and assigns it to the holder; unbind nulls those
 * same fields and drops the holder reference, so a binding can be unbound only once.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class EventFragment$EventListAdapter$EventViewHolder_ViewBinding<T extends EventFragment.EventListAdapter.EventViewHolder>
  implements Unbinder
{
  /**
   * Holder being bound; it becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;
  
  public EventFragment$EventListAdapter$EventViewHolder_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    
    // Required lookups: each fails if the id is missing from the source, and the typed ones also
    // check the view's class.
    target.userImageView = finder.findRequiredViewAsType(source, R.id.userImageView, "field 'userImageView'", UserImageView.class);
    target.imageView = finder.findRequiredViewAsType(source, R.id.imageViewEventIcon, "field 'imageView'", ImageView.class);
    target.layoutEventIcon = finder.findRequiredView(source, R.id.layoutEventIcon, "field 'layoutEventIcon'");
    target.layoutAdContainer = finder.findRequiredView(source, R.id.layoutAdContainer, "field 'layoutAdContainer'");
    target.imageViewArrow = finder.findRequiredView(source, R.id.imageViewArrow, "field 'imageViewArrow'");
    target.layoutContent = finder.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    target.descriptionTextView = finder.findRequiredViewAsType(source, R.id.textViewDescription, "field 'descriptionTextView'", TextView.class);
    target.timeTextView = finder.findRequiredViewAsType(source, R.id.textViewDate, "field 'timeTextView'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.userImageView = null;
    target.imageView = null;
    target.layoutEventIcon = null;
    target.layoutAdContainer = null;
    target.imageViewArrow = null;
    target.layoutContent = null;
    target.descriptionTextView = null;
    target.timeTextView = null;
    
    this.target = null;
  }
}
