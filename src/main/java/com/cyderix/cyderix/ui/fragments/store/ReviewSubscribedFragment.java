/*
 * Shows the status and payment details of an existing subscription passed in through the fragment
 * arguments. onActivityCreated stores the UserSubscription and registers the fragment with the
 * session's subscription manager. For credit card or direct debit subscriptions it then asks the
 * manager to fetch the payment account, and any other type is drawn at once. The fetch result
 * arrives through update, which builds the ordered paymentDetails map and calls refreshView, or
 * shows an alert on failure. refreshView rebuilds the status colour, payment rows, renewal line
 * and delinquency texts from the stored subscription and map, so the subscription must be set
 * before it runs.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.util.DateTimeUtils;
import com.cyderix.cyderix.util.Localization;
import com.cyderix.cyderix.util.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class ReviewSubscribedFragment extends AbstractStoreFragment<SubscriptionActivity> implements Listener {

    /**
     * Set only from the fragment arguments in onActivityCreated; it stays null when they lack it,
     * which the billing button checks for.
     */
    UserSubscription subscription;
    /**
     * Localized label to value rows for the fetched payment account; null until a fetch completes,
     * and replaced whole by each setupPaymentMap call.
     */
    Map<String, String> paymentDetails;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.store_subscription_subscribed_fragment);

        Button buttonUpdateBillingInfo = (Button) root.findViewById(R.id.buttonUpdateBillingInfo);
        buttonUpdateBillingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Read at click time rather than when the listener is created, because the field
                // is only filled later in onActivityCreated.
                UserSubscription currentSubscription = subscription;
                if (currentSubscription == null) {
                    Logger.log(LogLevel.ERROR, this, "attempt to update billing without UserSubscription");
                } else {
                    SubscriptionActivity activity = (SubscriptionActivity) getHostActivity();
                    // Billing of a delinquent subscription is updated in the subscription settings.
                    activity.openSubscriptionSettings();
                }
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the subscription argument is absent nothing more happens here: no listener is added
        // and the payment section is never filled.
        if (getArguments() != null && getArguments().getSerializable(UserSubscription.class.getCanonicalName()) != null) {
            subscription = (UserSubscription) getArguments().getSerializable(UserSubscription.class.getCanonicalName());
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                // Registered before the fetch is requested, so update is in place to receive its
                // completion or failure event; removeAsListener undoes this.
                session.getSubscriptionManager().addListener(this);
                // The fetch is chosen by the subscription's own payment type, while refreshView
                // later branches on the plan's payment type.
                if (((PaymentType.CREDIT_CARD).equals(subscription.getPaymentType()))) {
                    session.getSubscriptionManager().fetchSubscriptionCreditCard();
                } else if ((PaymentType.DIRECT_DEBIT).equals(subscription.getPaymentType())) {
                    session.getSubscriptionManager().fetchSubscriptionDirectDebit();
                } else {
                    // There is no account to fetch for other payment types, so the view is drawn
                    // at once with paymentDetails still null.
                    refreshView();
                }
            }
        }
    }

    /**
     * Does nothing without a session, and needs getView to exist already because every view is
     * looked up on it.
     */
    private void refreshView() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            TextView subscriptionStatusTextView = (TextView) getView().findViewById(R.id.textViewSubscriptionStatus);
            SubscriptionStatus status = subscription.getStatus();
            subscriptionStatusTextView.setTextColor(getTextColorForSubscriptionStatus(status));
            subscriptionStatusTextView.setText(status.toLocalizedString());

            LinearLayout paymentInformation = (LinearLayout) getView().findViewById(R.id.linearLayoutPaymentInformation);
            // Clearing first makes a repeated call, such as one after a later fetch event, replace
            // the rows rather than append to them.
            paymentInformation.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getLayoutInflater());

            SubscriptionPlan plan = subscription.getSubscriptionPlan();
            // Stays null when the subscription has no plan, which then falls through to the
            // paymentDetails or fallback branch.
            PaymentType paymentType = null;
            if (plan != null) {
                paymentType = plan.getPaymentType();
            }

            // The payment rows come from exactly one branch: a gendered PayPal or bank transfer
            // line, one row per map entry, or a single fallback message row when no details were
            // fetched.
            if (PaymentType.PAYPAL.equals(paymentType)) {

                LinearLayout detailItemView = (LinearLayout) layoutInflater.inflate(R.layout.subscription_review_detail_item_layout, null);
                TextView valueTextView = (TextView) detailItemView.findViewById(R.id.textViewValue);
                // Any gender other than MALE gets the female wording here.
                valueTextView.setText((session.getUser().getGender() == Gender.MALE) ? R.string.paid_with_paypal_male : R.string.paid_with_paypal_female);
                paymentInformation.addView(detailItemView);

            } else if (PaymentType.BANK_TRANSFER.equals(paymentType)) {

                LinearLayout detailItemView = (LinearLayout) layoutInflater.inflate(R.layout.subscription_review_detail_item_layout, null);
                TextView valueTextView = (TextView) detailItemView.findViewById(R.id.textViewValue);
                valueTextView.setText((session.getUser().getGender() == Gender.MALE) ? R.string.paid_by_bank_transfer_male : R.string.paid_by_bank_transfer_female);
                paymentInformation.addView(detailItemView);
            } else if (paymentDetails != null) {
                // Rows follow insertion order because the map is a LinkedHashMap, so they appear
                // in the order setupPaymentMap added them.
                for (Map.Entry<String, String> entry : paymentDetails.entrySet()) {
                    LinearLayout detailItemView = (LinearLayout) layoutInflater.inflate(R.layout.subscription_review_detail_item_layout, null);
                    TextView keyTextTitle = (TextView) detailItemView.findViewById(R.id.textViewTitle);
                    keyTextTitle.setText(entry.getKey());
                    TextView valueTextView = (TextView) detailItemView.findViewById(R.id.textViewValue);
                    valueTextView.setText(entry.getValue());
                    paymentInformation.addView(detailItemView);
                }

            } else {
                LinearLayout detailItemView = (LinearLayout) layoutInflater.inflate(R.layout.subscription_review_detail_item_layout, null);
                ((TextView) detailItemView.findViewById(R.id.textViewValue)).setText(R.string.visit_cyderix_to_view_subscription);
                paymentInformation.addView(detailItemView);
            }

            // The renewal or expiry line is added only for ACTIVE subscriptions that have an end
            // date.
            if (status == SubscriptionStatus.ACTIVE && subscription.getUntilDate() != null) {
                String date = DateTimeUtils.simpleDate(subscription.getUntilDate());
                long currentTime = DateTimeUtils.currentSystemTimeInSeconds();
                // untilDate is taken to be in seconds, to match currentSystemTimeInSeconds.
                // Integer division truncates toward zero: an end 302400 seconds ahead gives 3
                // days, and an end already passed by less than a day gives 0.
                int days = (int) ((subscription.getUntilDate() - currentTime) / (24 * 60 * 60));
                int daysPattern = R.array.subscription_renew_days_female;

                // Renewing subscriptions get the renewal wording and non-renewing ones the expiry
                // wording, each in a gendered variant; here any gender other than FEMALE gets the
                // male array.
                if (subscription.getIsRenewEnabled()) {
                    daysPattern = (session.getUser().getGender() == Gender.FEMALE) ? R.array.subscription_renew_days_female : R.array.subscription_renew_days_male;
                } else {
                    daysPattern = (session.getUser().getGender() == Gender.FEMALE) ? R.array.subscription_expiring_days_female : R.array.subscription_expiring_days_male;
                }

                // The plural form is picked from the day count, and the pattern receives the
                // formatted date as its first argument and the day count as its second.
                String expireText = String.format(Localization.getPluralForm(daysPattern, days), date, String.valueOf(days));
                LinearLayout detailItemView = (LinearLayout) layoutInflater.inflate(R.layout.subscription_review_detail_item_layout, null);
                TextView valueTextView = (TextView) detailItemView.findViewById(R.id.textViewValue);
                valueTextView.setText(expireText);
                paymentInformation.addView(detailItemView);
            }

            TextView textViewCancelInstructions = (TextView) getView().findViewById(R.id.textViewCancelInstructions);

            // Delinquent subscriptions get payment-type texts, a different cancel instruction and
            // a visible delinquency block; every other status hides that block.
            if (SubscriptionStatus.DELINQUENT == status) {

                TextView textViewDelinquencyDescription1 = (TextView) getView().findViewById(R.id.textViewDelinquencyDescription1);
                TextView textViewDelinquencyDescription2 = (TextView) getView().findViewById(R.id.textViewDelinquencyDescription2);

                if (PaymentType.CREDIT_CARD == paymentType) {
                    textViewDelinquencyDescription1.setText(getString(R.string.credit_card_subscription_declined_upon_renewal_1));
                    textViewDelinquencyDescription2.setText(getString(R.string.credit_card_subscription_declined_upon_renewal_2));
                } else if (PaymentType.DIRECT_DEBIT == paymentType) {
                    textViewDelinquencyDescription1.setText(getString(R.string.direct_debit_subscription_declined_upon_renewal_1));
                    textViewDelinquencyDescription2.setText(getString(R.string.direct_debit_subscription_declined_upon_renewal_2));
                } else {
                    // For payment types other than credit card and direct debit, both description
                    // views keep their layout text and an error is logged.
                    Logger.log(LogLevel.ERROR, this, "Showing delinquent status without text for payment type [%s]", String.valueOf(paymentType));
                }

                textViewCancelInstructions.setText(getString(R.string.To_Cancel_Visit_Cyderix));
                getView().findViewById(R.id.layoutDelinquentDescription).setVisibility(View.VISIBLE);

            } else {
                textViewCancelInstructions.setText(getString(R.string.cancel_change_sub_instructions));
                getView().findViewById(R.id.layoutDelinquentDescription).setVisibility(View.GONE);
            }

            // The wrapper and the cancel text become visible only here, so they keep their layout
            // state until the first refresh.
            getView().findViewById(R.id.layoutPaymentInformationWrapper).setVisibility(View.VISIBLE);
            textViewCancelInstructions.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Maps DELINQUENT and CANCELLED to red, ACTIVE, LEFTOVER_TIME and PENDING to green, and null
     * or any other status to the default text colour, and returns the resolved colour value rather
     * than the resource id.
     */
    private int getTextColorForSubscriptionStatus(final SubscriptionStatus status) {
        int colorId = R.color.text;
        if (status != null) {
            switch (status) {
                case DELINQUENT:
                case CANCELLED:
                    colorId = R.color.red;
                    break;
                case ACTIVE:
                case LEFTOVER_TIME:
                case PENDING:
                    colorId = R.color.green;
                    break;
                default:
            }
        }

        return getResources().getColor(colorId);

    }

    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }

    @Override
    protected String getScreenName() {
        return "SubscriptionReview";
    }

    @Override
    protected void removeAsListener() {
        // Undoes the registration from onActivityCreated, and is skipped when there is no session.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getSubscriptionManager().removeListener(this);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Finishing the host activity consumes the back press; false is returned when no store
        // activity is attached, so the press is not consumed.
        if (getStoreActivity() != null) {
            getStoreActivity().finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void update(final Update anUpdate) {
        // A completion event counts only when its data is present and of the expected type;
        // otherwise it gets the same alert as a failure event. Other events are ignored.
        if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_CREDIT_GET_COMPLETED) {
            if (anUpdate.getData() != null && anUpdate.getData() instanceof CreditCard) {
                setupPaymentMap((CreditCard) anUpdate.getData());
                refreshView();
            } else {
                showAlertDialog();
            }
        } else if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_GET_COMPLETED) {
            if (anUpdate.getData() != null && anUpdate.getData() instanceof DirectDebitAccount) {
                setupPaymentMap((DirectDebitAccount) anUpdate.getData());
                refreshView();
            } else {
                showAlertDialog();
            }
        } else if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_CREDIT_GET_FAILED || anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_GET_FAILED) {
            showAlertDialog();
        }
    }

    /**
     * Adds only the card fields that are present, labelled with localized strings, in the row
     * order type, number, expiry. The expiry is added only after isValidCreditCardDate passes, so
     * getExpirationString is given a month and a year that are both non-null.
     */
    private void setupPaymentMap(final CreditCard card) {
        paymentDetails = new LinkedHashMap<String, String>();
        if (card.getCardType() != null) {
            paymentDetails.put(CyderixApplication.getApplication().getString(R.string.Card_Type), card.getCardType().toString());
        }

        if (card.getCardNumberLastFour() != null) {
            paymentDetails.put(CyderixApplication.getApplication().getString(R.string.Card_Number), card.getCardNumberLastFour());
        }

        if (isValidCreditCardDate(card)) {
            paymentDetails.put(CyderixApplication.getApplication().getString(R.string.Expiration_Date), getExpirationString(card));
        }
    }

    /**
     * Follows the same pattern for a direct debit account but skips fields that are null or empty;
     * insertion order sets the row order from bank code to zip code.
     */
    private void setupPaymentMap(final DirectDebitAccount account) {
        paymentDetails = new LinkedHashMap<String, String>();
        if (account.getBankBranchCode() != null && account.getBankBranchCode().length() > 0) {
            paymentDetails.put(getString(R.string.Bank_Code), account.getBankBranchCode());
        }

        if (account.getAccountNumberLastFour() != null && account.getAccountNumberLastFour().length() > 0) {
            paymentDetails.put(getString(R.string.Account_Number), account.getAccountNumberLastFour());
        }

        if (account.getAccountName() != null && account.getAccountName().length() > 0) {
            paymentDetails.put(getString(R.string.Account_Name), account.getAccountName());
        }

        if (account.getBranchCode() != null && account.getBranchCode().length() > 0) {
            paymentDetails.put(getString(R.string.Branch_Code), account.getBranchCode());
        }

        if (account.getFirstName() != null && account.getFirstName().length() > 0) {
            paymentDetails.put(getString(R.string.First_Name), account.getFirstName());
        }

        if (account.getLastName() != null && account.getLastName().length() > 0) {
            paymentDetails.put(getString(R.string.Last_Name), account.getLastName());
        }

        if (account.getStreet() != null && account.getStreet().length() > 0) {
            paymentDetails.put(getString(R.string.Street_Address), account.getStreet());
        }

        if (account.getCity() != null && account.getCity().length() > 0) {
            paymentDetails.put(getString(R.string.City), account.getCity());
        }

        if (account.getZipCode() != null && account.getZipCode().length() > 0) {
            paymentDetails.put(getString(R.string.Zipcode), account.getZipCode());
        }
    }

    /**
     * Requires a month from 1 to 12 and rejects cards whose month and year fall before the current
     * month, while a card expiring in the current month still passes. For example, in March of
     * year Y, month 3 of Y gives month index 2, which is not below the current index 2, so it is
     * valid, while month 2 of Y gives index 1 and fails.
     */
    private boolean isValidCreditCardDate(final CreditCard card) {
        boolean isValid = false;
        if (card.getExpirationMonth() != null && card.getExpirationYear() != null && card.getExpirationMonth() >= 1 && card.getExpirationMonth() <= 12) {
            GregorianCalendar currentDate = new GregorianCalendar();
            GregorianCalendar cardDate = new GregorianCalendar(card.getExpirationYear(), card.getExpirationMonth() - 1, 1);
            if (cardDate.get(Calendar.YEAR) > currentDate.get(Calendar.YEAR)
                    || (cardDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) && cardDate.get(Calendar.MONTH) >= currentDate.get(Calendar.MONTH))) {
                isValid = true;
            }
        }
        return isValid;
    }

    private String getExpirationString(final CreditCard card) {
        // The month is converted to the zero-based Calendar index, and the date is formatted with
        // month and year but no day.
        GregorianCalendar myCal = new GregorianCalendar(card.getExpirationYear(), card.getExpirationMonth() - 1, 1);
        return DateUtils.formatDateTime(CyderixApplication.getApplication(), myCal.getTimeInMillis(), DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);

    }

}
