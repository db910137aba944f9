/*
 * Shows the user's subscription in settings and handles the payment, reactivation and add-on
 * actions offered there. onCreateView reads the UserSubscription from the arguments, registers
 * this fragment with the subscription store manager and calls bindSubscriptionView, which reveals
 * layout sections by status (ACTIVE, LEFTOVER_TIME, DELINQUENT) and then by payment type. User
 * actions are passed to the session's managers, and their results come back through onEvent, which
 * resets progress indicators, shows alerts or rebinds with a refreshed subscription. The fields
 * userSubscription, lastFourDigits and pendingMessage carry state from an action to the event that
 * answers it.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.SEPADirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.databinding.SubscriptionUpgradeBinding;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.PaymentProviderWebViewActivity;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment;
import com.cyderix.cyderix.ui.views.PaymentsListView;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.rpc.ErrorType;

/**
 * Settings screen for the current subscription. It is the click listener of the card-declined
 * dialog and an EventListener for the store managers it registers with.
 */
public class SubscriptionSettingsFragment2 extends BaseFragment implements DialogInterface.OnClickListener, EventListener{

    /**
     * The subscription being shown. It is read from the arguments in onCreateView and replaced on
     * SUBSCRIPTION_PLAN_GET_COMPLETED; every click handler reads it at click time, so the handlers
     * act on the latest bound value.
     */
    private UserSubscription userSubscription;
    /**
     * Data binding for the inflated layout. Some views are reached through its fields and others
     * through findViewById on its root, which is the same view tree.
     */
    private SubscriptionUpgradeBinding binding;
    /**
     * Last four digits of the card most recently charged by chargeSelectedCard. While it is null,
     * showCardDeclinedDialog shows nothing.
     */
    private String lastFourDigits = null;
    /**
     * Error message from a failed card purchase that arrived while the fragment was not active. It
     * is shown on the next onResume and then cleared.
     */
    private String pendingMessage = null;
    private final String surveyUrl = "https://t.service.example/survey/singles?product=%1$d&app_version=%2$s";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The binding must exist before the listeners below are set and before
        // bindSubscriptionView uses its fields.
        binding =  DataBindingUtil.inflate(inflater,
                R.layout.settings_subscription_subscribed_fragment,
                container,
                false);
        // The subscription is stored under its class's canonical name. If the entry is missing,
        // the field is null and bindSubscriptionView returns without binding anything.
        userSubscription = (UserSubscription) getArguments().getSerializable(UserSubscription.class.getCanonicalName());
        // Registration happens before binding, so the add-on fetch that bindSubscriptionView may
        // start reports its result to onEvent.
        registerObserver(CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager());
        binding.addOnsCheckBoxText.setOnClickListener(view -> {
            onToggleAddOnsClicked(view);
        });
        binding.continueButton.setOnClickListener(view -> {
            onAddOnsPurchaseClicked(view);
        });
        binding.addOnsContinueLayout.setOnClickListener(view ->{
            onAddOnsSettingsClicked(view);
        });

        // Binding runs once here. After that it runs again only when a refreshed subscription
        // arrives in onEvent.
        bindSubscriptionView(binding.getRoot());

        return binding.getRoot();
    }

    /**
     * Clicking the label toggles the checkbox, so the whole label behaves as part of it.
     */
    private void onToggleAddOnsClicked(View v) {
        toggleAddOns();
    }

    /**
     * Both the continue button and the add-ons layout start the same add-on purchase flow with the
     * current upsell selection.
     */
    private void onAddOnsPurchaseClicked(View v) {
        onAllViewsCleared();
    }

    private void onAddOnsSettingsClicked(View v) {
        onAllViewsCleared();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The continue button is hidden on every resume. The upsell's selection listener shows it
        // again when the selection changes.
        binding.continueButton.setVisibility(View.GONE);
        // A queued purchase error is shown once. Clearing it stops the same alert from appearing
        // on later resumes.
        if(pendingMessage!=null){
            showAlert(pendingMessage);
            pendingMessage = null;
        }
    }

    /**
     * Fills the layout from userSubscription and the session. It is called from onCreateView and
     * again from onEvent after a refresh. Nearly every step only switches sections to VISIBLE; the
     * few sections set GONE are named case by case below. Listeners are attached on every call, so
     * a rebind replaces them rather than stacking them.
     */
    private void bindSubscriptionView(final View view) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a session or a subscription there is nothing to bind, and the layout stays as
        // inflated.
        if (sessionManager == null || userSubscription == null) {
            return;
        }
        SubscriptionStatus subscriptionStatus = userSubscription.getStatus();
        TextView textViewHeading = (TextView) view.findViewById(R.id.textViewSubscriptionBenefitsHeader) ;
        textViewHeading.setText(LocalizedStrings.getGenderResId(R.string.get_with_subscription_male, R.string.get_with_subscription_female));
        // The plan's term length is formatted into the localized length string.
        binding.subscriptionLength.setText(String.format(getString(R.string.setting_subscription_subscribed_plan_length), userSubscription.getTermLength()));

        final TextView textViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
        final TextView textViewTermsAfterBreak = (TextView) view.findViewById(R.id.textViewTermsAfterBreak);
        final TextView textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);
        final TextView textViewPause = (TextView) view.findViewById(R.id.textViewPause);
        final TextView textViewTermsBeforeBreak = (TextView) view.findViewById(R.id.textViewTermsBeforeBreak);
        final TextView textViewNonRenewableLineItem = (TextView) view.findViewById(R.id.textViewNonRenewableLineItem);
        final TextView textViewViewManagePayment = (TextView) view.findViewById(R.id.textViewChangePaymentMethod);
        final TextView textViewDetails = (TextView) view.findViewById(R.id.textViewDetails);
        final TextView textViewRenewableLineItem = (TextView) view.findViewById(R.id.textViewRenewableLineItem);
        final RelativeLayout layoutDelinquentItem = (RelativeLayout) view.findViewById(R.id.layoutDelinquentItem);
        final TextView textViewDeclinedLineItem = (TextView) view.findViewById(R.id.textViewDeclinedLineItem);
        final PaymentsListView layoutPaymentsList = (PaymentsListView) view.findViewById(R.id.layoutPaymentsList);
        // The pause row is shown whatever the status.
        view.findViewById(R.id.constrainedLayoutTextViewPause).setVisibility(View.VISIBLE);
        // Listeners are wired for every status. Each handler checks the payment type when it is
        // clicked, not here.
        layoutPaymentsList.setUpdateClickListener(view1 -> onViewPaymentClicked(view1));
        layoutPaymentsList.setOnSelectButtonClickListener(position -> {
            chargeSelectedCard(position);
        });
        view.findViewById(R.id.buttonUpdatePayment).setOnClickListener(view1 ->{
            onUpdatePaymentClicked(view1);
        });
        view.findViewById(R.id.buttonGoToPayment).setOnClickListener(view1 -> {
            onGoToPaymentClicked(sessionManager, view1);
        });
        textViewCancel.setOnClickListener(view1 -> {
            onChangeSubscriptionClicked(view1);
        });
        textViewPause.setOnClickListener(view1 -> {
            onPauseClicked(view1);
        });
        layoutDelinquentItem.findViewById(R.id.textViewUpdate).setOnClickListener(view1 ->{
            onHelpClicked(view1);
        });
        textViewViewManagePayment.setOnClickListener(view1 ->{
            onManagePaymentClicked(view1);
        });

        // Colour is chosen by getStatusColor. A null status falls back to the default text colour.
        textViewStatus.setTextColor(getStatusColor(subscriptionStatus));


        // For leftover time, the status line shows the expiry date instead of the status name.
        if(userSubscription.getStatus() == SubscriptionStatus.LEFTOVER_TIME) {
            textViewStatus.setText(String.format(getString(R.string.Expires_On), TimeUtils.formatLongDate(userSubscription.getUntilDate())));
        } else {
            textViewStatus.setText(subscriptionStatus.toLocalizedString());
        }

        // Active subscriptions branch on payment type. A null type is handled first, because a
        // switch on a null enum throws NullPointerException.
        if (userSubscription.getStatus() == SubscriptionStatus.ACTIVE) {
            if (userSubscription.getPaymentType() == null) {
                setRenewalText(textViewNonRenewableLineItem, userSubscription.getIsRenewEnabled(), false, userSubscription);
                view.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
            } else {
                switch (userSubscription.getPaymentType()) {
                    // Comped subscriptions pass isComped=true, so setRenewalText picks the comped
                    // plural text regardless of the renew flag.
                    case COMPED:
                        setRenewalText(textViewNonRenewableLineItem, userSubscription.getIsRenewEnabled(), true, userSubscription);
                        view.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        break;
                    // Store-billed subscriptions pass isRenewable=false, which selects the
                    // expiring text. The line after the break points to the store for changes. The
                    // iTunes case below follows the same pattern.
                    case AMAZON:
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsBeforeBreak).setVisibility(View.VISIBLE);
                        setRenewalText(textViewTermsBeforeBreak, false, false, userSubscription);
                        textViewTermsAfterBreak.setText(R.string.amazon_subscription_changes);
                        break;
                    // Bank transfer and check show a "subscribed with" line with its icon, and the
                    // renewal text goes below the break.
                    case BANK_TRANSFER:
                        view.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_Bank_Transfer);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_subscriptionicon_bank), null, null, null);
                        setRenewalText(textViewTermsAfterBreak, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        break;
                    case CHECK:
                        view.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_Check);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_subscriptionicon_check), null, null, null);
                        setRenewalText(textViewTermsAfterBreak, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        break;
                    // Card payments show the payment list and the go-to-payment button. That
                    // button falls to the default branch in onGoToPaymentClicked and opens the
                    // add-payment page.
                    case CREDIT_CARD:
                        layoutPaymentsList.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.buttonUpdatePayment).setVisibility(View.GONE);
                        view.findViewById(R.id.buttonGoToPayment).setVisibility(View.VISIBLE);
                        // The list holds only the preferred card. Its size is therefore 1, and the
                        // check below hides the separator.
                        List<CreditCard> creditCards = new ArrayList<CreditCard>();
                        CreditCard activeCreditCard = sessionManager.getPaymentMethodManager().getPreferredCreditCard();

                        creditCards.add(activeCreditCard);

                        layoutPaymentsList.setPayments(creditCards);
                        if(creditCards.size() <= 1) {
                            view.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.GONE);
                        }
                        else{
                            view.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.VISIBLE);
                        }
                        setRenewalText(textViewTermsAfterBreak, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        break;
                    case ITUNES_INSTANT:
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsBeforeBreak).setVisibility(View.VISIBLE);
                        setRenewalText(textViewTermsBeforeBreak, false, false, userSubscription);
                        textViewTermsAfterBreak.setText(R.string.itunes_subscription_changes);
                        break;
                    case PAYPAL:
                        view.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_PayPal);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_paypal), null, null, null);
                        setRenewalText(textViewTermsAfterBreak, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        break;
                    // Unlike plain PayPal, PayPal Express also shows the cancel row.
                    case PAYPAL_EXPRESS:
                        view.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_PayPal);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.settings_paypal), null, null, null);
                        setRenewalText(textViewTermsAfterBreak, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        break;
                    // Direct debit lists every account on file. The separator is shown only when
                    // at least one account exists, for example hidden for 0 accounts and shown for
                    // 2. The SEPA case below works the same way.
                    case DIRECT_DEBIT:
                        layoutPaymentsList.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.buttonUpdatePayment).setVisibility(View.GONE);
                        view.findViewById(R.id.buttonGoToPayment).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        AccountList<DirectDebitAccount> directDebitAccounts = sessionManager.getPaymentMethodManager().getDirectDebitAccounts();
                        layoutPaymentsList.setPayments(directDebitAccounts);
                        if(directDebitAccounts.isEmpty()) {
                            view.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.GONE);
                        }
                        else{
                            view.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.VISIBLE);
                        }
                        setRenewalText(textViewTermsAfterBreak, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        break;
                    case SEPA_DIRECT_DEBIT:
                        layoutPaymentsList.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.buttonUpdatePayment).setVisibility(View.GONE);
                        view.findViewById(R.id.buttonGoToPayment).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        AccountList<SEPADirectDebitAccount> sepaDirectDebitAccounts = sessionManager.getPaymentMethodManager().getSepaDirectDebitAccounts();
                        layoutPaymentsList.setPayments(sepaDirectDebitAccounts);
                        if(sepaDirectDebitAccounts.isEmpty()) {
                            view.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.GONE);
                        }
                        else{
                            view.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.VISIBLE);
                        }
                        setRenewalText(textViewTermsAfterBreak, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        break;
                    default:
                        // Fall back on the generic subscribed text
                        setRenewalText(textViewNonRenewableLineItem, userSubscription.getIsRenewEnabled(), false, userSubscription);
                        view.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else if(userSubscription.getStatus() == SubscriptionStatus.LEFTOVER_TIME){
            view.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
            textViewTermsAfterBreak.setText(String.format(LocalizedStrings.getGenderString(R.string.subscription_successfully_cancelled_male, R.string.subscription_successfully_cancelled_female), TimeUtils.formatLongDate(userSubscription.getUntilDate())));
            // The add-ons checkbox appears only when the user owns add-ons. It starts checked, so
            // reactivation includes them unless the user unticks it.
            int addOnsSize = sessionManager.getSubscriptionStoreManager().getUserAddOns().size();
            if(addOnsSize > 0) {

                binding.addOnsCheckBoxLayout.setVisibility(View.VISIBLE);
                // The text is chosen by plural count. For example, 2 owned add-ons select the
                // plural form for 2.
                String text_addOnsCheckBox = LocalizedStrings.getPluralString(R.array.reactivate_with_addons, addOnsSize);
                TextView textView_addOnsCheckBox = (TextView) view.findViewById(R.id.text_addOnsCheckBox);
                textView_addOnsCheckBox.setText(text_addOnsCheckBox);
                binding.addOnsCheckBox.setChecked(true);
            }
            ProgressButton buttonReactivate = (ProgressButton) view.findViewById(R.id.buttonReactivate);

            view.findViewById(R.id.constrainedLayoutButtonReactivate).setVisibility(View.VISIBLE);
            // The button is passed in so that onReactivateClicked can turn on its progress
            // indicator.
            buttonReactivate.setOnClickListener(view12 -> {
                onReactivateClicked(buttonReactivate,sessionManager,view12);
            });
        }
        else if(userSubscription.getStatus() == SubscriptionStatus.DELINQUENT){

            final Button buttonGoToPayment = (Button) view.findViewById(R.id.buttonGoToPayment);
            final Button buttonUpdatePayment = (Button) view.findViewById(R.id.buttonUpdatePayment);

            view.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
            textViewDeclinedLineItem.setVisibility(View.VISIBLE);
            view.findViewById(R.id.constrainedLayoutViewTermsSeparator).setVisibility(View.GONE);
            view.findViewById(R.id.layoutSubscriptionBenefits).setVisibility(View.GONE);
            view.findViewById(R.id.dividerOfBenefits).setVisibility(View.GONE);

            layoutDelinquentItem.setVisibility(View.VISIBLE);
            textViewDetails.setTextColor(getResources().getColor(R.color.red));

            switch (userSubscription.getPaymentType()) {
                // The details text is set to the undated error first and replaced only when a
                // last-charged date exists. That date string is parsed with Long.decode before
                // TimeUtils formats it.
                case PAYPAL_EXPRESS:
                    ((ImageView)layoutDelinquentItem.findViewById(R.id.imageViewPayment)).setImageResource(R.drawable.settings_paypal);
                    textViewDeclinedLineItem.setText(getString(R.string.paypal_declined));
                    textViewDetails.setText(getString(R.string.payment_error_without_date));
                    if(userSubscription.getLastChargedDate()!=null) {
                        textViewDetails.setText(String.format(getString(R.string.payment_error_with_date), TimeUtils.formatTime(Long.decode(userSubscription.getLastChargedDate()))));
                    }
                    // PayPal Express has no inline update link. Fixing payment goes through the
                    // retitled go-to button, which requests a PayPal Express order.
                    layoutDelinquentItem.findViewById(R.id.textViewUpdate).setVisibility(View.GONE);
                    buttonGoToPayment.setText(R.string.Go_To_Paypal);
                    buttonGoToPayment.setVisibility(View.VISIBLE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    textViewViewManagePayment.setVisibility(View.VISIBLE);
                    break;
                // For cards, the delinquent row is replaced by the full card list. The declined
                // text names the preferred card's last four digits, using the "multiply" form when
                // more than one card exists: 3 cards pick it, 1 card picks the single form. With
                // no preferred card, the declined line keeps its layout text.
                case CREDIT_CARD:
                    layoutPaymentsList.setVisibility(View.VISIBLE);
                    layoutDelinquentItem.setVisibility(View.GONE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    List<CreditCard> creditCardList =  sessionManager.getPaymentMethodManager().getCreditCards();
                    CreditCard activeCreditCard = sessionManager.getPaymentMethodManager().getPreferredCreditCard();
                    if(activeCreditCard !=null) {
                        textViewDeclinedLineItem.setText(String.format(getString((creditCardList.size() > 1 ? R.string.subscription_delinquent_cc_multiply : R.string.subscription_delinquent_cc_single)), activeCreditCard.getCardNumberLastFour()));
                    }
                    // Existing rows are removed before the list is filled, so rebinding after a
                    // refresh starts from an empty list view.
                    layoutPaymentsList.removeAllViews();
                    layoutPaymentsList.setPayments(creditCardList);
                    // The button is retitled, but its handler still takes the default branch and
                    // opens the add-payment page.
                    buttonGoToPayment.setText(getString(R.string.Add_New_Card));
                    buttonGoToPayment.setVisibility(View.VISIBLE);
                    break;
                // Direct debit offers no go-to button. The manage-payment link is shown instead,
                // and onManagePaymentClicked accepts this payment type. SEPA below works the same
                // way.
                case DIRECT_DEBIT:
                    layoutPaymentsList.setVisibility(View.VISIBLE);
                    layoutDelinquentItem.setVisibility(View.GONE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    buttonGoToPayment.setVisibility(View.GONE);
                    textViewDeclinedLineItem.setText(getString(R.string.subscription_delinquent_dd));
                    AccountList<DirectDebitAccount> directDebitAccounts = sessionManager.getPaymentMethodManager().getDirectDebitAccounts();
                    layoutPaymentsList.removeAllViews();
                    layoutPaymentsList.setPayments(directDebitAccounts);
                    textViewViewManagePayment.setVisibility(View.VISIBLE);
                    break;
                case SEPA_DIRECT_DEBIT:
                    layoutPaymentsList.setVisibility(View.VISIBLE);
                    layoutDelinquentItem.setVisibility(View.GONE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    buttonGoToPayment.setVisibility(View.GONE);
                    textViewDeclinedLineItem.setText(getString(R.string.sepa_direct_debit_declined));
                    AccountList<SEPADirectDebitAccount> sepaDirectDebitAccounts = sessionManager.getPaymentMethodManager().getSepaDirectDebitAccounts();
                    layoutPaymentsList.removeAllViews();
                    layoutPaymentsList.setPayments(sepaDirectDebitAccounts);
                    textViewViewManagePayment.setVisibility(View.VISIBLE);
                    break;
                // Store-billed delinquency hides the payment image and the inline update link,
                // explains that the store account must be updated, and points the go-to button to
                // the store's help page. Amazon below works the same way.
                case ITUNES_INSTANT:
                    textViewDeclinedLineItem.setText(getString(R.string.itunes_declined));
                    textViewDetails.setText(getString(R.string.payment_error_without_date));
                    textViewRenewableLineItem.setText(getString(R.string.itunes_must_be_updated));
                    if(userSubscription.getLastChargedDate() != null) {
                        textViewDetails.setText(String.format(getString(R.string.payment_error_with_date), TimeUtils.formatTime(Long.decode(userSubscription.getLastChargedDate()))));
                    }
                    view.findViewById(R.id.imageViewPayment).setVisibility(View.GONE);
                    view.findViewById(R.id.constrainedLayoutTextViewRenewableLineItem).setVisibility(View.VISIBLE);
                    layoutDelinquentItem.findViewById(R.id.textViewUpdate).setVisibility(View.GONE);
                    buttonGoToPayment.setText(getString(R.string.Go_To_Itunes));
                    buttonGoToPayment.setVisibility(View.VISIBLE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    break;
                case AMAZON:
                    textViewDeclinedLineItem.setText(getString(R.string.amazon_declined));
                    textViewDetails.setText(getString(R.string.payment_error_without_date));
                    textViewRenewableLineItem.setText(getString(R.string.amazon_must_be_updated));
                    if(userSubscription.getLastChargedDate() != null) {
                        textViewDetails.setText(String.format(getString(R.string.payment_error_with_date), TimeUtils.formatTime(Long.decode(userSubscription.getLastChargedDate()))));
                    }
                    view.findViewById(R.id.imageViewPayment).setVisibility(View.GONE);
                    view.findViewById(R.id.constrainedLayoutTextViewRenewableLineItem).setVisibility(View.VISIBLE);
                    layoutDelinquentItem.findViewById(R.id.textViewUpdate).setVisibility(View.GONE);
                    buttonGoToPayment.setText(getString(R.string.Go_To_Amazon));
                    buttonGoToPayment.setVisibility(View.VISIBLE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    break;
                case BANK_TRANSFER:
                case CHECK:
                case PAYPAL:
                default:
                    // This payment type has no delinquency handling here
                    layoutDelinquentItem.setVisibility(View.GONE);
                    break;
            }
        }
        // Add-on features run only when the user config enables them. fetchAvailableAddOns answers
        // through STORE_ADDON_AVAILABLE_GET_COMPLETED or STORE_ADDON_AVAILABLE_GET_FAILED in
        // onEvent.
        if(sessionManager.getUserConfig().getIsSubscriptionAddOnsEnabled()== Boolean.TRUE){
            sessionManager.getSubscriptionStoreManager().fetchAvailableAddOns();
            // The upsell reports the selection as it stood before the change, so "cleared" comes with a
            // first pick and "made" as the last pick goes (as the add-on store reads them).
            binding.addOnsUpsell.setAddOnSelectionChangeListener(new AddOnsUpsellView.AddOnSelectionListener() {
                @Override
                public void onSelectionCleared() {
                    binding.continueButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSelectionMade() {
                    binding.continueButton.setVisibility(View.GONE);
                }
            });

            // The per-add-on reactivate listener is attached only if the upgrades view is visible
            // at bind time. A later rebind checks this again.
            if(binding.subscriptionUpgrades.getVisibility() == View.VISIBLE)
            {
                binding.subscriptionUpgrades.setOnReactivateAddOnClickListener(addOn -> {
                    reactivateAddOn(sessionManager, addOn);
                });
            }
        }
    }

    /**
     * Opens the payments page in the in-app web view. The update-payment and help handlers below
     * do the same.
     */
    private void onViewPaymentClicked(View view) {
        startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
    }

    private void onUpdatePaymentClicked(View view) {
        startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
    }

    /**
     * Acts on the current payment type. PayPal Express requests an order and shows progress until
     * an ORDER_CREATE event arrives in onEvent. Store types open the store's help page in an
     * external viewer, and every other type opens the add-payment page. The payment type must not
     * be null.
     */
    private void onGoToPaymentClicked(SessionManager sessionManager, View view) {
        switch (userSubscription.getPaymentType()) {
            case PAYPAL_EXPRESS:
                sessionManager.getSubscriptionStoreManager().requestPayPalExpressOrder(userSubscription.getSubscriptionPlan());
                ((ProgressButton)view).setShowProgressIndicator(true);
                break;
            case ITUNES_INSTANT:
                Intent iTunesintent = new Intent("android.intent.action.VIEW", Uri.parse(SubscriptionSettingsFragment.getAppleHelpUrl()));
                getActivity().startActivity(iTunesintent);
                break;
            case AMAZON:
                Intent amazonIntent = new Intent("android.intent.action.VIEW", Uri.parse(SubscriptionSettingsFragment.getAmazonHelpUrl()));
                getActivity().startActivity(amazonIntent);
                break;
            default:
                startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getAddPaymentUrl(), true));
                break;
        }
    }

    private void onChangeSubscriptionClicked(View view) {
        // The survey address is built by getSurveyUrl and opened in whatever app handles
        // ACTION_VIEW.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getSurveyUrl() )));
    }

    private void onPauseClicked(View view) {
        Bundle messageBundle = new Bundle();
        // The entry point is passed under its enum class's canonical name, which is the key the
        // pause screen reads it by.
        messageBundle.putSerializable(PauseAccountFragment.EntryPoint.class.getCanonicalName(), PauseAccountFragment.EntryPoint.SUBSCRIPTION);

        // This fragment closes (its area pops off the back stack), then the pause screen opens,
        // told it was opened from subscription settings.
        dismissFragment();
        MainActivityBase.launchOverlayWithArgs(PauseAccountFragment.class, messageBundle);
    }

    private void onHelpClicked(View view) {
        startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
    }

    /**
     * Only PayPal Express, direct debit and SEPA open the payments page; any other type does
     * nothing. These are also the only delinquent cases in which the link is made visible.
     */
    private void onManagePaymentClicked(View view) {
        if (userSubscription.getPaymentType() == PaymentType.PAYPAL_EXPRESS ||
                userSubscription.getPaymentType() == PaymentType.DIRECT_DEBIT ||
                userSubscription.getPaymentType() == PaymentType.SEPA_DIRECT_DEBIT)
        {
            startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
        }
    }

    /**
     * Starts reactivation. The progress indicators and the disabled checkbox stay until
     * SUBSCRIPTION_REACTIVATE_FAILED resets them in onEvent. Disabling the checkbox keeps the
     * add-on choice fixed while the request runs.
     */
    private void onReactivateClicked(ProgressButton buttonReactivate, SessionManager sessionManager, View view1) {
        buttonReactivate.setShowProgressIndicator(true);
        binding.addOnsCheckBox.setEnabled(false);
        if(binding.subscriptionUpgrades.getVisibility()==View.VISIBLE) {
            ProgressButton addOnButton = (ProgressButton) binding.subscriptionUpgrades.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
            addOnButton.setShowProgressIndicator(true);
        }
        // Add-ons are reactivated too unless their option is shown and unchecked
        if (binding.addOnsCheckBoxLayout.getVisibility() == View.GONE ||
                (binding.addOnsCheckBoxLayout.getVisibility() == View.VISIBLE && binding.addOnsCheckBox.isChecked())) {
            sessionManager.getSubscriptionStoreManager().reactivateSubscriptionWithAddOns();
        } else {
            sessionManager.getSubscriptionStoreManager().reactivateSubscription();
        }
    }

    /**
     * Reactivates one add-on. This only happens while the main reactivate button is visible, that
     * is, when the leftover-time state was bound; otherwise the click does nothing. The add-on's
     * own button is found by a tag equal to the AddOn object.
     */
    private void reactivateAddOn(SessionManager sessionManager, AddOn addOn) {
        ProgressButton buttonReactivate = (ProgressButton) getView().findViewById(R.id.buttonReactivate);
        if (buttonReactivate.getVisibility() == View.VISIBLE) {
            buttonReactivate.setShowProgressIndicator(true);
            binding.addOnsCheckBox.setEnabled(false);
            // Kept in disposables, so an answer after the area is gone does not listen again for the gone area.
            disposables.add(sessionManager.getStorePurchaseManager().reactivateAddOn(addOn)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // On completion the manager is listened to again before the refresh,
                            // so the resulting subscription event rebinds the area.
                            registerObserver(sessionManager.getSubscriptionStoreManager());
                            sessionManager.getSubscriptionStoreManager().fetchSubscription();
                        }
                        @Override
                        public void onError(Throwable e) {
                            // On failure, the controls disabled above are re-enabled and the
                            // add-on's own progress indicator is stopped.
                            buttonReactivate.setShowProgressIndicator(false);
                            binding.addOnsCheckBox.setEnabled(true);
                            ((ProgressButton) binding.subscriptionUpgrades.findViewWithTag(addOn)).setShowProgressIndicator(false);
                        }
                    }));
        }
    }

    /**
     * Fills the template with the touch base URL, the store version and a fixed app version
     * string. Locale.US keeps the digits ASCII. %2$d requires getStoreVersion to return an integer
     * type, or format throws IllegalFormatConversionException.
     */
    private String getSurveyUrl() {
        return String.format(Locale.US, "%1$s/survey/singles?product=%2$d&app_version=%3$s", NetworkSettings.getInstance().getTouchUrl(), CyderixApplication.getStoreVersion(), String.valueOf(550));
    }

    /**
     * Starts the add-on purchase flow from settings, passing the upsell's current selection as
     * ordinals. An empty selection passes an empty set.
     */
    public void onAllViewsCleared() {
        MainActivityBase.launchSubscriptionForAddOns(AddOnUtils.toOrdinals(binding.addOnsUpsell.getSelectedAddons()), UpsellPlacement.SETTINGS, true);
    }

    public void toggleAddOns() {
        binding.addOnsCheckBox.toggle();
    }

    /**
     * The screen's title is the localized "Subscription" string.
     */
    @Override
    public String getResult() {
        return getResources().getString(R.string.Subscription);
    }

    /**
     * Writes the renewal or expiry sentence into textView and makes that view visible. The date
     * and day count come from the userSubscription field, and the term type comes from the
     * parameter; every caller here passes the field, so both are the same object. Precedence is
     * comped, then renewable, then expiring.
     */
    private void setRenewalText(TextView textView, boolean isRenewable, boolean isComped, UserSubscription userSubscription) {
        // With no session, the text view is left untouched and keeps its previous text and
        // visibility.
        if(CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        String expirationDateString = TimeUtils.formatLongDate(this.userSubscription.getUntilDate());
        long currentTimeSeconds = TimeUtils.nowSeconds();
        // Whole days left, truncated by integer division of seconds by 86400. For example, 10 days
        // and 5 hours ahead is 882000 / 86400 = 10, and a date 12 hours past gives -43200 / 86400
        // = 0.
        int numDays = (int)((this.userSubscription.getUntilDate()-currentTimeSeconds)/(60 * 60 * 24));

        String textToDisplay = null;


        if (isComped) {
            int resourceId = LocalizedStrings.getGenderResId(R.array.subscription_comped_male, R.array.subscription_comped_female);
            textToDisplay = String.format(LocalizedStrings.getPluralString(resourceId, numDays), expirationDateString, String.valueOf(numDays));
        } else if (isRenewable) {
            int resourceId;
            boolean hideTermLength = false;
            // Day, week and month terms use templates whose first argument is the term length. Any
            // other term type uses the days-only template, with the date and day count as its only
            // arguments.
            switch (userSubscription.getTermType())
            {
                case DAY:
                    resourceId = LocalizedStrings.getGenderResId(R.array.day_subscription_renew_male, R.array.day_subscription_renew_female);
                    hideTermLength = false;
                    break;
                case WEEK:
                    resourceId = LocalizedStrings.getGenderResId(R.array.week_subscription_renew_male, R.array.week_subscription_renew_female);
                    hideTermLength = false;
                    break;
                case MONTH:
                    resourceId = LocalizedStrings.getGenderResId(R.array.month_subscription_renew_male, R.array.month_subscription_renew_female);
                    hideTermLength = false;
                    break;
                default:
                    resourceId = LocalizedStrings.getGenderResId(R.array.subscription_renew_days_male, R.array.subscription_renew_days_female);
                    hideTermLength = true;
            }

            String localizedString = LocalizedStrings.getPluralString(resourceId, numDays);

            if (hideTermLength) {
                textToDisplay = String.format(localizedString, expirationDateString, String.valueOf(numDays));
            } else {
                // For example, a MONTH term of 3 with 10 days left formats (3, date, "10").
                textToDisplay = String.format(localizedString, userSubscription.getTermLength(), expirationDateString, String.valueOf(numDays));
            }
        } else {
            int resourceId = LocalizedStrings.getGenderResId(R.array.subscription_expiring_days_male, R.array.subscription_expiring_days_female);
            textToDisplay = String.format(LocalizedStrings.getPluralString(resourceId, numDays), expirationDateString, String.valueOf(numDays));
        }

        if (textToDisplay != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textToDisplay);
        }
    }

    /**
     * Charges the card at cardPosition in the payment method manager's card list. The position
     * comes from the payments list view and must be a valid index into that card list, or get
     * throws IndexOutOfBoundsException.
     */
    private void chargeSelectedCard(int cardPosition) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if(sessionManager == null) {
            return;
        }
        List<CreditCard> creditCards =  sessionManager.getPaymentMethodManager().getCreditCards();

        // With no cards, nothing is charged and the screen stays enabled.
        if(creditCards == null || creditCards.size() == 0) {
            return;
        }

        CreditCard cardToCharge =  creditCards.get(cardPosition);

        SubscriptionPlan sp = userSubscription.getSubscriptionPlan();
        StorePurchaseData purchaseData = new StorePurchaseData();
        purchaseData.setCardHash(cardToCharge.getAccountHash());
        purchaseData.setCreditCardNumber(cardToCharge.getCardNumberLastFour());
        // The digits are kept so that a Declined failure can name this card in the dialog.
        lastFourDigits = cardToCharge.getCardNumberLastFour();

        sessionManager.getSubscriptionStoreManager().purchaseWithCreditCard(sp, purchaseData, null);

        // The whole screen is disabled while the purchase runs, which blocks a second charge.
        // SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_FAILED re-enables it.
        ViewUtils.setViewEnabledRecursive(getView(), false);
    }

    /**
     * Maps a status to a colour. ACTIVE and PENDING are green; DELINQUENT, CANCELLED and
     * LEFTOVER_TIME are red. Null and every other status use the default text colour.
     */
    private int getStatusColor(SubscriptionStatus subscriptionStatus) {
        int resourceId = R.color.text;
        if(subscriptionStatus != null) {
            switch (subscriptionStatus) {
                case ACTIVE:
                case PENDING:
                    resourceId = R.color.green;
                    break;
                case DELINQUENT:
                case CANCELLED:
                case LEFTOVER_TIME:
                    resourceId = R.color.red;
                    break;

            }
        }
        return getResources().getColor(resourceId);
    }

    /**
     * Shows an alert naming the declined card's last four digits, with Update and Select New Card
     * buttons. This fragment receives the button clicks in onClick.
     */
    private void showCardDeclinedDialog() {
        if(lastFourDigits == null) {
            return;
        }
        String message = String.format(getString(R.string.selected_credit_card_declined), lastFourDigits);
        MessageDialogFragment.MessageDialogBuilder dialogBuilder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(message)
                .setNeutralButton(CyderixApplication.getInstance().getString(R.string.Update))
                .setNegativeButton(CyderixApplication.getInstance().getString(R.string.Select_New_Card))
                .setClickListener(this);
        showDialogFragment(dialogBuilder.build());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the neutral Update button acts: it opens the payments page in an external viewer.
        // The negative button does nothing here.
        if(which == DialogInterface.BUTTON_NEUTRAL) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(PaymentsSettingsFragment.getPaymentsUrl())));
        }
    }

    /**
     * Dispatches store events by type. Several branches use getView() and binding, so they expect
     * the fragment's view to still exist when an event arrives.
     */
    @Override
    public void onEvent(Event event) {
        // Undoes what onReactivateClicked started: stops the progress indicators and re-enables
        // the checkbox and both reactivate buttons.
        if(event.getType() == EventType.SUBSCRIPTION_REACTIVATE_FAILED) {
            ProgressButton buttonReactivate = (ProgressButton) getView().findViewById(R.id.buttonReactivate);
            buttonReactivate.setShowProgressIndicator(false);
            binding.addOnsCheckBox.setEnabled(true);
            buttonReactivate.setEnabled(true);
            if(binding.subscriptionUpgrades.getVisibility() == View.VISIBLE) {
                ProgressButton addOnButton = (ProgressButton) binding.subscriptionUpgrades.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
                addOnButton.setShowProgressIndicator(false);
                addOnButton.setEnabled(true);
            }
        } else if(event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_FAILED) {
            ViewUtils.setViewEnabledRecursive(getView(), true);
            RPCResponse rpcResponse = (RPCResponse) event.getData();
            if(rpcResponse.getErrorType() == ErrorType.Declined) {
                showCardDeclinedDialog();
            } else if(isActive()) {
                showAlert(rpcResponse.getMessage());
            } else {
                pendingMessage = rpcResponse.getMessage();
            }
        } else if(event.getType() == EventType.SUBSCRIPTION_PLAN_GET_COMPLETED) {
            userSubscription = (UserSubscription) event.getData();
            bindSubscriptionView(getView());
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_FAILED){
            // Stops the progress indicator that onGoToPaymentClicked started for the PayPal
            // Express order.
            ProgressButton buttonGoToPayment = (ProgressButton) getView().findViewById(R.id.buttonGoToPayment);
            buttonGoToPayment.setShowProgressIndicator(false);
            showDefaultAlert();
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_COMPLETED){
            // The event data is the provider's URL. The provider page opens and this screen
            // closes.
            String url = (String) event.getData();
            Intent intent = new Intent(getActivity(), PaymentProviderWebViewActivity.class);
            intent.putExtra(PaymentProviderWebViewActivity.EXTRA_URL, url);
            startActivity(intent);
            dismissFragment();
        } else if(event.getType() == EventType.STORE_USER_ADDON_GET_FAILED) {
            binding.subscriptionUpgrades.setVisibility(View.GONE);
            binding.addOnsCheckBoxLayout.setVisibility(View.GONE);
        }else if(event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED){
            // Available add-ons are filtered by the term length of the store manager's current
            // subscription, not by the field. An empty result hides the upgrade section.
            List<AddOn> addOns = AddOnUtils.getAddOnsForTerm(AddOnType.ALL,
                    CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager().getUserSubscription().getTermLength());
            if(addOns.isEmpty()){
                binding.upgradeSubscriptionLayout.setVisibility(View.GONE);
            }
            else {
                binding.addOnsUpsell.setAddOns(addOns);
                binding.upgradeSubscriptionLayout.setVisibility(View.VISIBLE);
            }
        }else if(event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_FAILED){
            binding.upgradeSubscriptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back navigation closes this fragment and reports the event as handled by returning true.
     */
    @Override
    public boolean popChildFragment() {
        dismissFragment();
        return true;
    }

    /**
     * No tracking name is reported for this screen.
     */
    @Override
    public String getTrackingName() {
        return null;
    }
}
