package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.StoreCreditCardFormBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;

/**
 * Tapping the new card's expiry field in the subscription's card form opens the month-year
 * picker; the month and year picked there show in the form and go to the pay host's tokenisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LayoutSelectingSpinner.class, CardExpiryPickerTest.SelectingSpinner.class})
public class CardExpiryPickerTest {

    /** As in SubscriptionActivityTest: Spinner's own shadow, so the selecting shadow is used. */
    @Implements(Spinner.class)
    public static class SelectingSpinner extends LayoutSelectingSpinner {
    }

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> main;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{",
                        "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"GB\"}},"))
                .answer("store/subscription/plans", SubscriptionActivityTest.PLANS)
                .answer(SubscriptionActivityTest.TOKENIZE, SubscriptionActivityTest.TOKENIZED)
                .answer("store/creditcard/confirmation/get", SubscriptionActivityTest.CONFIRMATION)
                .start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    /** Opens the store's plans from Subscribe in the main menu, as SubscriptionActivityTest does. */
    private SubscriptionActivity openPlans() {
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();
        return StorePages.openPlans(main.get(), "$29.99 a month");
    }

    /** Turns a picker's wheel to the value, as a scroll does (the listener is told of the change). */
    static void turn(AlertDialog picker, int id, int value) {
        NumberPicker wheel = picker.findViewById(id);
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** Taps the expiry field, turns the picker's wheels to the month (0 to 11) and year and taps Done. */
    static void pickExpiry(View field, int month, int year) {
        field.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());
        // its window was see-through, so its title, wheels and Done lay over the dimmed form (nothing opaque behind)
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(picker.getButton(DialogInterface.BUTTON_POSITIVE)) >= 3);
        turn(picker, R.id.numberPickerMonth, month);
        turn(picker, R.id.numberPickerYear, year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the rest of a new card and continues. */
    private static void continueWithCard(SubscriptionActivity activity, StoreCreditCardFormBinding fields) {
        fields.editTextCardNumber.setText("4111 1111 1111 1111");
        fields.editTextSecurityCode.setText("123");
        fields.editTextNameOnCard.setText("Ann Smith");
        activity.findViewById(R.id.progressButtonContinue).performClick();
    }

    private static StoreCreditCardFormBinding cardFields(SubscriptionActivity activity) {
        return DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(
                StorePages.paymentForm(activity).getView()).includeCreditCardForm;
    }

    /**
     * The expiry picker open as the phone turns, and turns again, picks for the form shown (the second turn crashed the
     * app: the restored picker's target was the form the plan page had replaced, as was its pick after one turn).
     */
    @Test
    public void aPickerOpenAsThePhoneTurnsTwicePicksForTheShownForm() {
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();
        ActivityController<SubscriptionActivity> store = StorePages.launchStore(main.get());
        store.get().findViewById(R.id.buttonSubscribe).performClick();
        RpcServer.await(() -> StorePages.paymentForm(store.get()) != null && StorePages.paymentForm(store.get()).getView() != null);
        cardFields(store.get()).editTextExpirationDate.performClick();
        ShadowLooper.idleMainLooper();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;

        store.recreate();
        RpcServer.await(() -> StorePages.paymentForm(store.get()) != null && StorePages.paymentForm(store.get()).isResumed());
        store.recreate();
        RpcServer.await(() -> StorePages.paymentForm(store.get()) != null && StorePages.paymentForm(store.get()).isResumed());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        turn(picker, R.id.numberPickerMonth, 2);
        turn(picker, R.id.numberPickerYear, year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("03 Mar - " + year, cardFields(store.get()).editTextExpirationDate.getText().toString());
    }

    @Test
    public void theMonthAndYearPickedShowInTheFormAndGoToTokenisation() {
        SubscriptionActivity activity = openPlans();
        StoreCreditCardFormBinding fields = cardFields(activity);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;

        pickExpiry(fields.editTextExpirationDate, 2, year);

        assertEquals("03 Mar - " + year, fields.editTextExpirationDate.getText().toString());
        continueWithCard(activity, fields);
        server.awaitCall(SubscriptionActivityTest.TOKENIZE);
        Map<String, String> card = server.calls(SubscriptionActivityTest.TOKENIZE).get(0).params;
        assertEquals(card.toString(), 3, Integer.parseInt(card.get("card_month")));
        assertEquals(card.toString(), String.valueOf(year), card.get("card_year"));
    }

    /** The field's autofill value, which an autofill service saves with the card, is the expiry picked (it stayed the day the form opened). */
    @Test
    public void theAutofillValueIsTheExpiryPicked() {
        StoreCreditCardFormBinding fields = cardFields(openPlans());
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;

        pickExpiry(fields.editTextExpirationDate, 2, year);

        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(fields.editTextExpirationDate.getAutofillValue().getDateValue());
        assertEquals(year * 12 + 2, saved.get(Calendar.YEAR) * 12 + saved.get(Calendar.MONTH));
    }

    @Test
    public void lastMonthPickedIsMarkedInvalidAndNothingIsSent() {
        SubscriptionActivity activity = openPlans();
        StoreCreditCardFormBinding fields = cardFields(activity);
        // Last month: in January that is December of last year, which the year wheel then still offers.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);

        pickExpiry(fields.editTextExpirationDate, lastMonth.get(Calendar.MONTH), lastMonth.get(Calendar.YEAR));
        RpcServer.await(() -> fields.editTextExpirationDate.getError() != null);
        continueWithCard(activity, fields);

        assertTrue(server.calls(SubscriptionActivityTest.TOKENIZE).isEmpty());
        assertTrue("Continue can be tapped again", activity.findViewById(R.id.progressButtonContinue).isEnabled());
    }
}
