/*
 * Binds the promo fragment's progress bar, upgrade button and description from the layout and
 * routes the button's clicks to onPurchaseUpgradeClick. unbind sets those fields to null and
 * detaches the listener.
 */
package com.cyderix.cyderix.ui.fragments.promo;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class HideAndSeekPromoFragment_ViewBinding<T extends HideAndSeekPromoFragment> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove the click listener from the same view it was set on, after the
   * fragment's own field has been nulled.
   */
  private View upgradeButtonView;

  public HideAndSeekPromoFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    View view;
    view = finder.findRequiredView(source, R.id.buttonUpgradeSubscription, "field 'buttonUpgrade' and method 'onPurchaseUpgradeClick'");
    target.buttonUpgrade = finder.castView(view, R.id.buttonUpgradeSubscription, "field 'buttonUpgrade'", ProgressButton.class);
    upgradeButtonView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable callback runs on the
    // main thread, which damps double taps on the purchase button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPurchaseUpgradeClick();
      }
    });
    target.upsellDescription = finder.findRequiredViewAsType(source, R.id.textViewHideAndSeekDescription, "field 'upsellDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.buttonUpgrade = null;
    target.upsellDescription = null;

    upgradeButtonView.setOnClickListener(null);
    upgradeButtonView = null;

    this.target = null;
  }
}
