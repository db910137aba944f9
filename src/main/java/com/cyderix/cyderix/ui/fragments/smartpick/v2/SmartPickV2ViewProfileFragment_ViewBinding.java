/*
 * Fills the fragment's annotated fields from a view source and clears them again. The constructor
 * looks up each required view by id, typed as TextView or ImageView where the field needs it, and
 * resolves the text color from the given resources and theme. unbind sets the view fields back to
 * null and drops the target.
 */
package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class SmartPickV2ViewProfileFragment_ViewBinding<T extends SmartPickV2ViewProfileFragment> implements Unbinder {
  protected T target;

  public SmartPickV2ViewProfileFragment_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    // Each required lookup fails with an error that names the quoted field when its id is missing
    // from the source or has the wrong type.
    target.mCloseButtonImageview = finder.findRequiredViewAsType(source, R.id.imageViewCloseButton, "field 'mCloseButtonImageview'", ImageView.class);
    target.mAgeTitleTextView = finder.findRequiredViewAsType(source, R.id.text_age_title, "field 'mAgeTitleTextView'", TextView.class);
    target.mAgeTextView = finder.findRequiredViewAsType(source, R.id.textViewAge, "field 'mAgeTextView'", TextView.class);
    target.mAgeDividerView = finder.findRequiredView(source, R.id.view_age_divider, "field 'mAgeDividerView'");
    target.mHeightTitleTextView = finder.findRequiredViewAsType(source, R.id.text_height_title, "field 'mHeightTitleTextView'", TextView.class);
    target.mHeightTextView = finder.findRequiredViewAsType(source, R.id.textViewHeight, "field 'mHeightTextView'", TextView.class);
    target.mHeightDividerView = finder.findRequiredView(source, R.id.view_height_divider, "field 'mHeightDividerView'");
    target.mDistanceTitleTextView = finder.findRequiredViewAsType(source, R.id.text_distance_title, "field 'mDistanceTitleTextView'", TextView.class);
    target.mDistanceTextView = finder.findRequiredViewAsType(source, R.id.textViewDistance, "field 'mDistanceTextView'", TextView.class);

    // The color is resolved once, when binding happens, and stored as a plain int.
    target.mMaterialCopyPrimaryColor = Utils.getColor(res, theme, R.color.material_theme_text);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set target to null. The int color
    // field is left unchanged.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCloseButtonImageview = null;
    target.mAgeTitleTextView = null;
    target.mAgeTextView = null;
    target.mAgeDividerView = null;
    target.mHeightTitleTextView = null;
    target.mHeightTextView = null;
    target.mHeightDividerView = null;
    target.mDistanceTitleTextView = null;
    target.mDistanceTextView = null;

    this.target = null;
  }
}
