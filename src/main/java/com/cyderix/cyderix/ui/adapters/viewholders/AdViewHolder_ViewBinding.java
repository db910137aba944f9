/*
 * Fills each @BindView field of an AdViewHolder by looking up its id in the source view, and nulls
 * all of them again on unbind.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mopub.mobileads.MoPubView;
import com.cyderix.cyderix.R;

public class AdViewHolder_ViewBinding<T extends AdViewHolder> implements Unbinder {
  protected T target;

  public AdViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws an exception naming the quoted field if the id is absent, so a
    // layout missing any of these views fails at bind time rather than on first use.
    target.progressBar = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // The banner is also type-checked as a MoPubView.
    target.bannerAdMoPubView = finder.findRequiredViewAsType(source, R.id.banner_ad_view, "field 'bannerAdMoPubView'", MoPubView.class);
    target.bannerAdItemView = finder.findRequiredView(source, R.id.layout_banner_ad_component, "field 'bannerAdItemView'");
    target.adImage = finder.findRequiredView(source, R.id.iv_native_ad_image, "field 'adImage'");
    target.adDescription = finder.findRequiredView(source, R.id.tv_ad_description, "field 'adDescription'");
    target.adHint = finder.findRequiredView(source, R.id.iv_ad_hint, "field 'adHint'");
    target.adIcon = finder.findRequiredView(source, R.id.iv_native_ad_icon, "field 'adIcon'");
    target.btnHideCard = finder.findRequiredView(source, R.id.btn_hide_card, "field 'btnHideCard'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.bannerAdMoPubView = null;
    target.bannerAdItemView = null;
    target.adImage = null;
    target.adDescription = null;
    target.adHint = null;
    target.adIcon = null;
    target.btnHideCard = null;

    this.target = null;
  }
}
