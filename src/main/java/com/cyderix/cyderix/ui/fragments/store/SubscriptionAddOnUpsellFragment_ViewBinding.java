/*
 * Binds the add-on upsell fragment's views. The constructor finds each of the eight views by id in
 * the given source and casts it to its field's type. It then writes the result into the matching
 * package-visible field of the fragment. unbind nulls every one of those fields and forgets the
 * fragment, so the fragment keeps no references to a destroyed view hierarchy.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;
import com.cyderix.cyderix.ui.views.store.PremiumMessagingAddonView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class SubscriptionAddOnUpsellFragment_ViewBinding<T extends SubscriptionAddOnUpsellFragment> implements Unbinder {
    protected T target;

    public SubscriptionAddOnUpsellFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type. The description string names the field in that error, so a missing view
        // fails at bind time rather than later as a null field.
        target.addOnsUpsellView = finder.findRequiredViewAsType(source, R.id.addonsUpsellView, "field 'addOnsUpsellView'", AddOnsUpsellView.class);
        target.progressButtonSubscriptionAddOnContinueButton = finder.findRequiredViewAsType(source, R.id.buttonSubscriptionAddOnContinueButton, "field 'progressButtonSubscriptionAddOnContinueButton'", ProgressButton.class);
        target.skipButton = finder.findRequiredViewAsType(source, R.id.skipButton, "field 'skipButton'", TextView.class);
        target.premiumMessagingView = finder.findRequiredViewAsType(source, R.id.premiumMessagingView, "field 'premiumMessagingView'", PremiumMessagingAddonView.class);
        target.premiumMessagingContainer = finder.findRequiredViewAsType(source, R.id.premiumMessageContainer, "field 'premiumMessagingContainer'", ConstrainedFrameLayout.class);
        target.constrainedFrameLayoutSubscriptionAddOnsContinueButton = finder.findRequiredViewAsType(source, R.id.constrainedFrameLayoutSubscriptionAddOnsContinueButton, "field 'constrainedFrameLayoutSubscriptionAddOnsContinueButton'", ConstrainedFrameLayout.class);
        target.constrainedFrameLayoutallAddOnContainer = finder.findRequiredViewAsType(source, R.id.allAddOnContainer, "field 'constrainedFrameLayoutallAddOnContainer'", ConstrainedFrameLayout.class);
        target.skipProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar_skip, "field 'skipProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.addOnsUpsellView = null;
        target.progressButtonSubscriptionAddOnContinueButton = null;
        target.skipButton = null;
        target.premiumMessagingView = null;
        target.premiumMessagingContainer = null;
        target.constrainedFrameLayoutSubscriptionAddOnsContinueButton = null;
        target.constrainedFrameLayoutallAddOnContainer = null;
        target.skipProgressBar = null;
        // Dropping the reference last means that any later call to unbind sees null and hits the
        // check above.
        this.target = null;
    }
}
