/*
 * Fills the subscribed-subscription settings fragment's fields through a Finder and wires three
 * debounced click listeners. Two different buttons, the add-on upgrade continue button and a plain
 * continue button, both call onAddOnPurchaseRequested. The text beside the add-ons checkbox calls
 * onAddOnsCheckBoxTextClick, separately from the checkbox itself. Each clicked view is kept here,
 * so unbind can clear its listener after nulling the fragment's fields. A second unbind throws
 * IllegalStateException.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.settings.SubscriptionUpgradesView;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;

public class SubscriptionSubscribedSettingsFragment_ViewBinding<T extends SubscriptionSubscribedSettingsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept for unbind because the matching fragment field is nulled before the listener is cleared.
   */
  private View viewAddOnsUpgradePurchaseContinueButton;

  /**
   * continueButton has no field on the fragment, so this is the only reference unbind can use to
   * clear its listener.
   */
  private View viewContinueButton;

  private View viewAddOnsCheckBoxText;

  public SubscriptionSubscribedSettingsFragment_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // Bound as a plain View with no type cast, like addOnsCheckBoxView below.
    target.layoutUpgradeYourSubscription = finder.findRequiredView(source, R.id.layoutUpgradeYourSubscription, "field 'layoutUpgradeYourSubscription'");
    target.addOnsUpsellView = finder.findRequiredViewAsType(source, R.id.addonsUpsellView, "field 'addOnsUpsellView'", AddOnsUpsellView.class);
    // This one view fills both a fragment field and a click handler, as the error text names both.
    view = finder.findRequiredView(source, R.id.addOnsUpgradePurchaseContinueButton, "field 'addOnPurchaseContinueButton' and method 'onAddOnPurchaseRequested'");
    target.addOnPurchaseContinueButton = view;
    viewAddOnsUpgradePurchaseContinueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddOnPurchaseRequested();
      }
    });
    target.subscriptionLength = finder.findRequiredViewAsType(source, R.id.subscriptionLength, "field 'subscriptionLength'", TextView.class);
    target.subscriptionUpgradesView = finder.findRequiredViewAsType(source, R.id.subscriptionUpgradesView, "field 'subscriptionUpgradesView'", SubscriptionUpgradesView.class);
    target.addOnsCheckBoxView = finder.findRequiredView(source, R.id.constrainedLayout_addOnsCheckBox, "field 'addOnsCheckBoxView'");
    target.addOnsCheckBox = finder.findRequiredViewAsType(source, R.id.checkBox_addOns, "field 'addOnsCheckBox'", CheckBox.class);
    // Leads to the same purchase request as the add-on continue button above.
    view = finder.findRequiredView(source, R.id.continueButton, "method 'onAddOnPurchaseRequested'");
    viewContinueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddOnPurchaseRequested();
      }
    });
    // Only the text gets a click handler here; the checkbox gets a field and no listener.
    view = finder.findRequiredView(source, R.id.text_addOnsCheckBox, "method 'onAddOnsCheckBoxTextClick'");
    viewAddOnsCheckBoxText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddOnsCheckBoxTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutUpgradeYourSubscription = null;
    target.addOnsUpsellView = null;
    target.addOnPurchaseContinueButton = null;
    target.subscriptionLength = null;
    target.subscriptionUpgradesView = null;
    target.addOnsCheckBoxView = null;
    target.addOnsCheckBox = null;

    // Listeners are cleared through the kept views because the fragment's fields were already
    // nulled above.
    viewAddOnsUpgradePurchaseContinueButton.setOnClickListener(null);
    viewAddOnsUpgradePurchaseContinueButton = null;
    viewContinueButton.setOnClickListener(null);
    viewContinueButton = null;
    viewAddOnsCheckBoxText.setOnClickListener(null);
    viewAddOnsCheckBoxText = null;

    this.target = null;
  }
}
