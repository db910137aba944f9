package com.cyderix.cyderix.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.AbstractPaymentTermsBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardFormBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.testing.RpcServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** The store activities' pages as the payment tests step through them (subscription and coin store alike). */
final class StorePages {

    private StorePages() {
    }

    /** Chooses Subscribe in the main screen's menu and opens the store's plans from its benefits page, once the price shows. */
    static SubscriptionActivity openPlans(MainActivityV2 main, String price) {
        SubscriptionActivity activity = openBenefits(main);
        activity.findViewById(R.id.buttonSubscribe).performClick();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains(price));
        return activity;
    }

    /** Chooses Subscribe in the main screen's menu: the store opens on its benefits page. */
    static SubscriptionActivity openBenefits(MainActivityV2 main) {
        return launchStore(main).get();
    }

    /** As openBenefits, giving the store's controller (to turn it). */
    static ActivityController<SubscriptionActivity> launchStore(MainActivityV2 main) {
        MainActivityBase.launchSection(NavigationSection.Subscribe, null);
        Intent intent = StoreActivitiesTest.startedForResult(shadowOf(main), SubscriptionActivity.class.getName()).intent;
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
    }

    /** The colour a list row's background shows in its present state (0 for none or clear), as a chosen plan or package shows. */
    static int shownColour(View row) {
        Drawable shown = row.getBackground() == null ? null : row.getBackground().getCurrent();
        return shown instanceof GradientDrawable ? ((GradientDrawable) shown).getColor().getDefaultColor() : 0;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The payment form the shown page holds, once resumed. */
    static Fragment paymentForm(FragmentActivity activity) {
        Fragment[] form = new Fragment[1];
        RpcServer.await(() -> {
            form[0] = shown(activity).getChildFragmentManager().findFragmentById(R.id.layoutPaymentContent);
            return form[0] != null && form[0].isResumed();
        });
        return form[0];
    }

    /** Types a new card into the card form (the short form, bound to its view model). */
    static void typeNewCard(FragmentActivity activity) {
        StoreCreditCardFormBinding fields = DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(
                paymentForm(activity).getView()).includeCreditCardForm;
        fields.editTextCardNumber.setText("4111 1111 1111 1111");
        fields.editTextSecurityCode.setText("123");
        // As the month-year picker sets it: December, two years on.
        fields.editTextExpirationDate.setMonthAndYear(11, Calendar.getInstance().get(Calendar.YEAR) + 2);
        fields.editTextNameOnCard.setText("Ann Smith");
    }

    /** Ticks the terms on the confirmation page once it shows, and confirms the purchase. */
    static void confirm(FragmentActivity activity, Class<? extends Fragment> confirmationPage) {
        Fragment[] terms = new Fragment[1];
        RpcServer.await(() -> confirmationPage.isInstance(shown(activity))
                && (terms[0] = shown(activity).getChildFragmentManager().findFragmentById(R.id.layoutTermsFragmentContainer)) != null
                && terms[0].getView() != null);
        DataBindingUtil.<AbstractPaymentTermsBinding>getBinding(terms[0].getView()).agreeCheckBox.performClick();
        activity.findViewById(R.id.buttonConfirmPurchase).performClick();
    }
}
