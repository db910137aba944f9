/*
 * Wires a SubscriptionUpgradesView to its layout with Butterknife. The constructor looks up each
 * child view by id, stores it in the target's fields and attaches debounced click handlers that
 * call the target's cancelAddOn and reactivateAddOn. unbind undoes all of this by nulling the
 * target's fields and detaching both listeners, and it can run only once per binding.
 */
package com.cyderix.cyderix.ui.views.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class SubscriptionUpgradesView_ViewBinding<T extends SubscriptionUpgradesView> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    protected T target;
    /**
     * The two clickable views are kept here, apart from the target's fields, so unbind can still
     * remove their listeners after it has nulled those fields.
     */
    private View viewCancelAddOn;
    private View viewReactivateAddOn;

    public SubscriptionUpgradesView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.textViewAddOnStatus = finder.findRequiredViewAsType(source, R.id.textViewStatusOfSubscriptionUpgrades, "field 'textViewAddOnStatus'", TextView.class);
        target.textViewExpiresOn = finder.findRequiredViewAsType(source, R.id.textViewExpirationDateOfAddOn, "field 'textViewExpiresOn'", TextView.class);
        target.textViewStatusDescription = finder.findRequiredViewAsType(source, R.id.textViewDescriptionOfAddOn, "field 'textViewStatusDescription'", TextView.class);
        // findRequiredView throws, using this description in its message, if the id is missing;
        // castView then checks the type before the field is assigned.
        View view = finder.findRequiredView(source, R.id.textViewCancelAddOn, "field 'textViewCancelAddOn' and method 'OnCancelAddOnClick'");
        target.textViewCancelAddOn = finder.castView(view, R.id.textViewCancelAddOn, "field 'textViewCancelAddOn'", TextView.class);
        this.viewCancelAddOn = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls cancelAddOn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelAddOn();
            }
        });
        View view2 = finder.findRequiredView(source, R.id.buttonReactivateOfSubscriptionUpgrade, "field 'buttonReactivateAddOn' and method 'onReactivateOfSubscriptionClick'");
        target.buttonReactivateAddOn = finder.castView(view2, R.id.buttonReactivateOfSubscriptionUpgrade, "field 'buttonReactivateAddOn'", ProgressButton.class);
        this.viewReactivateAddOn = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam casts the clicked view to Button, the parameter type of
                // reactivateAddOn; the string and index arguments only label the error if that
                // cast fails.
                target.reactivateAddOn((Button) finder.castParam(v, "doClick", 0, "onReactivateOfSubscriptionClick", 0));
            }
        });
        target.textViewAddOnName = finder.findRequiredViewAsType(source, R.id.textviewAddOnName, "field 'textViewAddOnName'", TextView.class);
        target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A second unbind fails here instead of dereferencing the already nulled fields.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.textViewAddOnStatus = null;
        t.textViewExpiresOn = null;
        t.textViewStatusDescription = null;
        t.textViewCancelAddOn = null;
        t.buttonReactivateAddOn = null;
        t.textViewAddOnName = null;
        t.divider = null;
        // Removing the listeners drops the anonymous handlers, which hold the target, so the views
        // no longer reference it.
        this.viewCancelAddOn.setOnClickListener(null);
        this.viewCancelAddOn = null;
        this.viewReactivateAddOn.setOnClickListener(null);
        this.viewReactivateAddOn = null;
        this.target = null;
    }
}
