/*
 * Shows the subscription settings screen for a user who already has a subscription, built from a
 * UserSubscription passed in the fragment arguments. onCreateView registers this fragment with the
 * store manager, binds the views and then calls loadSubscriptionDetails. That method picks which
 * sections to show from the subscription status (active, leftover time or delinquent) and the
 * payment type, and it wires the click handlers for payment, cancelling, pausing, reactivating and
 * buying add-ons. Most of those actions are asynchronous store requests whose results come back
 * through onEvent, which restores buttons, shows alerts, opens web flows or rebuilds the screen
 * when a fresh subscription arrives. The field lastCardNumber links purchaseWithCard to the
 * declined-card alert, and pendingMessage, when set, is shown once on the next onResume.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.SEPADirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.PaymentProviderWebViewActivity;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.cancellation.AccountDeactivationFragment;
import com.cyderix.cyderix.ui.fragments.cancellation.CancellationContainerFragment;
import com.cyderix.cyderix.ui.fragments.settings.cancellationanddeactivation.PauseAccountFragment;
import com.cyderix.cyderix.ui.fragments.settings.cancellationanddeactivation.PauseAccountFragment.PauseOrigin;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.PaymentsListView;
import com.cyderix.cyderix.ui.views.settings.SubscriptionUpgradesView;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements DialogInterface.OnClickListener so that the declined-card alert built in
 * showCardDeclinedAlert reports its button presses to onClick here. It implements EventListener so
 * that store manager events reach onEvent.
 */
public class SubscriptionSubscribedSettingsFragment extends BaseFragment implements DialogInterface.OnClickListener, EventListener {

    /**
     * Read from the fragment arguments in onCreateView and replaced in onEvent when
     * SUBSCRIPTION_PLAN_GET_COMPLETED delivers a newer copy. loadSubscriptionDetails, the click
     * handlers, setRenewalText and purchaseWithCard all read it at the time they run, not at the
     * time they were wired.
     */
    private UserSubscription subscription;

    /**
     * Receives the term length, formatted into the plan-length string resource.
     */
    @BindView(R.id.subscriptionLength)
    TextView subscriptionLength;

    /**
     * Section for buying extra add-ons. onEvent shows it only when the available-add-ons fetch
     * returns a non-empty list for the current term, and hides it on an empty result or a failed
     * fetch.
     */
    @BindView(R.id.layoutUpgradeYourSubscription)
    View layoutUpgradeYourSubscription;

    /**
     * Row holding the "reactivate with add-ons" checkbox. Its visibility, not just the checkbox
     * state, decides which reactivation call the reactivate button makes.
     */
    @BindView(R.id.addOnsCheckBoxView)
    View addOnsCheckBoxView;

    /**
     * Checked by default when its row is first shown. It is disabled while a reactivation request
     * is running and re-enabled when that request fails, so the choice cannot change mid-request.
     */
    @BindView(R.id.addOnsCheckBox)
    CheckBox addOnsCheckBox;

    /**
     * When this view is visible, its own reactivate button mirrors the progress state of the main
     * reactivate button, and its add-on reactivation listener is wired in loadSubscriptionDetails.
     */
    @BindView(R.id.subscriptionUpgradesView)
    SubscriptionUpgradesView subscriptionUpgradesView;

    /**
     * Supplies the selected add-ons to onAddOnPurchaseRequested, and its selection listener shows
     * or hides the continue button.
     */
    @BindView(R.id.addOnsUpsellView)
    AddOnsUpsellView addOnsUpsellView;

    /**
     * Hidden on every onResume and shown again only when the upsell view reports that a selection
     * was made.
     */
    @BindView(R.id.addOnPurchaseContinueButton)
    View addOnPurchaseContinueButton;

    /**
     * Closes this screen itself and returns true, so the back press counts as handled here rather
     * than by the default back behaviour.
     */
    @Override
    public boolean handleBackPressed() {
        dismissFragment();
        return true;
    }

    /**
     * Positional placeholders: %1$d takes the store version as an integer and %2$s takes a version
     * string. The caller formats with Locale.US so the integer is never written with
     * locale-specific digits.
     */
    private final String surveyUrlFormat = "https://survey.example/survey/singles?product=%1$d&app_version=%2$s";

    /**
     * The order of steps matters. The observer is registered before loadSubscriptionDetails, which
     * may call fetchAvailableAddOns, so the completion event can reach onEvent. ButterKnife.bind
     * also has to run first, because loadSubscriptionDetails uses the bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_subscription_subscribed_fragment, container, false);
        // Callers must store the UserSubscription under its canonical class name. If that entry is
        // missing, subscription is null and loadSubscriptionDetails returns early, so the inflated
        // layout stays in its default state.
        this.subscription = (UserSubscription) this.getArguments().getSerializable(UserSubscription.class.getCanonicalName());

        this.registerObserver(CyderixApplication.getInstance().getSession().getStoreManager());

        // Binding has to come before loadSubscriptionDetails. Otherwise fields such as
        // subscriptionLength and addOnsCheckBox would still be null when that method uses them.
        ButterKnife.bind(this, rootView);

        // Both branches set the header and divider explicitly, so the result does not depend on
        // the layout's default visibility.
        if (CyderixApplication.getInstance().getSession().getConfig().isSimplifiedNavEnabled()) {
            rootView.findViewById(R.id.layoutHeader).setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutHeader).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        loadSubscriptionDetails(rootView);
        return rootView;
    }

    /**
     * Called from onCreateView and again from onEvent with getView() once a refreshed subscription
     * arrives. Each run replaces the click listeners, because setOnClickListener keeps only the
     * latest one. Most sections are only switched to VISIBLE here, so the sections a status or
     * payment type needs are the ones it turns on.
     */
    private void loadSubscriptionDetails(final View rootView) {

        final AppSession appSession = CyderixApplication.getInstance().getSession();
        // With no session or no subscription, nothing is filled in and no listeners are attached.
        // The screen then shows only the inflated layout.
        if (appSession == null) {
            return;
        }

        if (this.subscription == null) {
            return;
        }

        final SubscriptionStatus status = this.subscription.getStatus();

        final TextView textViewSubscriptionBenefitsHeader = rootView.findViewById(R.id.textViewSubscriptionBenefitsHeader);
        // getGenderResId chooses between the male and female variant of the resource, and the text
        // is set from whichever id it returns.
        textViewSubscriptionBenefitsHeader.setText(LocalizedStrings.getGenderResId(R.string.get_with_subscription_male, R.string.get_with_subscription_female));

        this.subscriptionLength.setText(String.format(getString(R.string.setting_subscription_subscribed_plan_length), this.subscription.getTermLength()));

        final TextView textViewStatus = rootView.findViewById(R.id.textViewStatus);
        // The colour comes from getStatusColor. For example, LEFTOVER_TIME gets red and the text
        // below shows the expiry date instead of the status name.
        textViewStatus.setTextColor(this.getStatusColor(status));
        if (status == SubscriptionStatus.LEFTOVER_TIME) {
            // Only LEFTOVER_TIME uses the date form, because the subscription is cancelled but
            // still runs until getUntilDate. Every other status shows its localized name.
            textViewStatus.setText(String.format(this.getString(R.string.Expires_On), TimeUtils.formatDate(this.subscription.getUntilDate())));
        } else {
            textViewStatus.setText(status.toLocalizedString());
        }

        final TextView textViewSubscriptionChangesAfterTheBreak = rootView.findViewById(R.id.textViewTermsAfterBreak);

        final TextView textViewCancel = rootView.findViewById(R.id.textViewCancel);
        final TextView textViewPause = rootView.findViewById(R.id.textViewPause);
        final TextView textViewSubscriptionChangesBeforeTheBreak = rootView.findViewById(R.id.textViewTermsBeforeBreak);
        final TextView textViewNonRenewableLineItem = rootView.findViewById(R.id.textViewNonRenewableLineItem);
        final TextView buttonChangePaymentMethod = rootView.findViewById(R.id.textViewChangePaymentMethod);
        final TextView textViewDetails = rootView.findViewById(R.id.textViewDetails);
        final TextView textViewRenewableLineItem = rootView.findViewById(R.id.textViewRenewableLineItem);
        final RelativeLayout layoutDelinquentItem = rootView.findViewById(R.id.layoutDelinquentItem);
        final TextView textViewDeclinedLineItem = rootView.findViewById(R.id.textViewDeclinedLineItem);
        final PaymentsListView paymentsListView = rootView.findViewById(R.id.layoutPaymentsList);

        // There is no else branch, so with pausing disabled the pause row keeps whatever
        // visibility the layout gives it.
        if (appSession.getConfig().getIsAccountPausingEnabled()) {
            rootView.findViewById(R.id.constrainedLayoutTextViewPause).setVisibility(View.VISIBLE);
        }

        // The payments page opens inside WebViewActivity, whose third argument is passed as true
        // here and in every other call to it.
        paymentsListView.setUpdateClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                SubscriptionSubscribedSettingsFragment.this.startActivity(WebViewActivity.createIntent(SubscriptionSubscribedSettingsFragment.this.getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
            }
        });

        // The position reported by the list goes straight to purchaseWithCard, which uses it as an
        // index into the user's credit card list.
        paymentsListView.setOnSelectButtonClickListener(new PaymentsListView.PaymentSelectListener() {

            @Override
            public void onSelectButtonClicked(final int position) {
                SubscriptionSubscribedSettingsFragment.this.purchaseWithCard(position);
            }
        });

        rootView.findViewById(R.id.buttonUpdatePayment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                SubscriptionSubscribedSettingsFragment.this.startActivity(WebViewActivity.createIntent(SubscriptionSubscribedSettingsFragment.this.getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
            }
        });

        // The button's action depends on the payment type at click time. PayPal Express starts an
        // asynchronous order request, Amazon and iTunes open their help pages through ACTION_VIEW,
        // and every other type opens the payments page in WebViewActivity.
        rootView.findViewById(R.id.buttonGoToPayment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (SubscriptionSubscribedSettingsFragment.this.subscription.getPaymentType() == PaymentType.PAYPAL_EXPRESS) {
                    final AppSession appSession = CyderixApplication.getInstance().getSession();
                    if (appSession == null) {
                        return;
                    }

                    // The order request answers later through onEvent. A completed event opens the
                    // returned URL, and a failed event clears the progress indicator and shows the
                    // default alert.
                    appSession.getStoreManager().requestPayPalExpressOrder(SubscriptionSubscribedSettingsFragment.this.subscription.getSubscriptionPlan());
                    // The cast assumes the view with this id is a ProgressButton. onEvent makes
                    // the same assumption when it clears the indicator.
                    final ProgressButton progressButton = (ProgressButton) v;
                    progressButton.setShowProgressIndicator(true);
                } else if (SubscriptionSubscribedSettingsFragment.this.subscription.getPaymentType() == PaymentType.AMAZON) {
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SubscriptionSettingsFragment.getAmazonHelpUrl()));
                    getActivity().startActivity(i);
                } else if (SubscriptionSubscribedSettingsFragment.this.subscription.getPaymentType() == PaymentType.ITUNES_INSTANT) {
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SubscriptionSettingsFragment.getAppleHelpUrl()));
                    getActivity().startActivity(i);
                } else {
                    SubscriptionSubscribedSettingsFragment.this.startActivity(WebViewActivity.createIntent(SubscriptionSubscribedSettingsFragment.this.getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
                }

            }
        });

        // Three cancellation flows are chosen by config flags, checked in this order. The new
        // touch flow opens an external survey, the cancellation experiment opens the deactivation
        // overlay, and otherwise the cancellation container opens.
        textViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                final AppSession appSession = CyderixApplication.getInstance().getSession();
                if (appSession == null) {
                    return;
                }

                if (appSession.getConfig().getIsNewTouchCancellationFlowEnabled() == Boolean.TRUE) {
                    // The survey URL gets the store version as its integer and a fixed value as
                    // its version string, and it opens in an external ACTION_VIEW handler rather
                    // than WebViewActivity.
                    final String surveyUrl = String.format(Locale.US, surveyUrlFormat, CyderixApplication.getStoreVersion(), String.valueOf(500));
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(surveyUrl));
                    SubscriptionSubscribedSettingsFragment.this.startActivity(intent);
                } else if (appSession.getConfig().getIsSubscriptionCancellationExperimentEnabled() == Boolean.TRUE) {
                    // The experiment flow dismisses this screen after launching the deactivation
                    // overlay. The default flow below leaves this screen open underneath its
                    // overlay.
                    final Bundle args = new Bundle();
                    args.putSerializable(CancellationType.class.getCanonicalName(), CancellationType.UNSUBSCRIBE);
                    MainActivityBase.launchOverlayWithArgs(AccountDeactivationFragment.class, args);

                    SubscriptionSubscribedSettingsFragment.this.dismissFragment();
                } else {
                    final Bundle args = new Bundle();
                    args.putSerializable(CancellationType.class.getCanonicalName(), CancellationType.UNSUBSCRIBE);
                    MainActivityBase.launchOverlayWithArgs(CancellationContainerFragment.class, args);
                }
            }
        });

        // Opens the pause flow, marked as coming from the subscription screen, and then closes
        // this screen.
        textViewPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Bundle args = new Bundle();
                args.putSerializable(PauseOrigin.class
                        .getCanonicalName(), PauseOrigin.SUBSCRIPTION);
                MainActivityBase.launchOverlayWithArgs(PauseAccountFragment.class, args);

                SubscriptionSubscribedSettingsFragment.this.dismissFragment();
            }
        });

        layoutDelinquentItem.findViewById(R.id.textViewUpdate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                SubscriptionSubscribedSettingsFragment.this.startActivity(WebViewActivity.createIntent(SubscriptionSubscribedSettingsFragment.this.getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
            }
        });

        // Only PayPal Express, direct debit and SEPA direct debit act on this click, and all three
        // open the payments page. For any other payment type the click does nothing. The control
        // is made visible only in the delinquent branch, for those same three types.
        buttonChangePaymentMethod.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (SubscriptionSubscribedSettingsFragment.this.subscription.getPaymentType() == PaymentType.PAYPAL_EXPRESS
                        || SubscriptionSubscribedSettingsFragment.this.subscription.getPaymentType() == PaymentType.DIRECT_DEBIT
                        || SubscriptionSubscribedSettingsFragment.this.subscription.getPaymentType() == PaymentType.SEPA_DIRECT_DEBIT) {
                    SubscriptionSubscribedSettingsFragment.this.startActivity(WebViewActivity.createIntent(SubscriptionSubscribedSettingsFragment.this.getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
                }
            }
        });

        // Active subscription. A null payment type gets the same non-renewable line item treatment
        // as the default case, since a switch on a null enum cannot be used.
        if (this.subscription.getStatus() == SubscriptionStatus.ACTIVE) {
            if (this.subscription.getPaymentType() == null) {
                this.setRenewalText(rootView.findViewById(R.id.textViewNonRenewableLineItem), this.subscription.getIsRenewEnabled(), false, this.subscription);
                rootView.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
            } else {
                switch (this.subscription.getPaymentType()) {
                    // Card payers see the payment list and the go-to-payment button, with the
                    // update button hidden. They also get the renewal text and the cancel row.
                    case CREDIT_CARD:
                        rootView.findViewById(R.id.layoutPaymentsList).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.buttonUpdatePayment).setVisibility(View.GONE);
                        rootView.findViewById(R.id.buttonGoToPayment).setVisibility(View.VISIBLE);
                        final List<CreditCard> paymentMethodCardList = new ArrayList<>();
                        // The list gets exactly one element, the preferred card from the payment
                        // method manager, and not the full card list.
                        paymentMethodCardList.add(CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getPreferredCreditCard());
                        paymentsListView.setPayments(paymentMethodCardList);

                        if (paymentMethodCardList.size() > 1) {
                            rootView.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.GONE);
                        }

                        this.setRenewalText(textViewSubscriptionChangesAfterTheBreak, this.subscription.getIsRenewEnabled(), false, this.subscription);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        break;
                    // Direct debit shows the account list and shows the separator only when there
                    // is at least one account.
                    case DIRECT_DEBIT:
                        rootView.findViewById(R.id.layoutPaymentsList).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.buttonUpdatePayment).setVisibility(View.GONE);
                        rootView.findViewById(R.id.buttonGoToPayment).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        AccountList<DirectDebitAccount> ddList = CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getDirectDebitAccounts();
                        paymentsListView.setPayments(ddList);
                        if (ddList.isEmpty()) {
                            rootView.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.VISIBLE);
                        }

                        this.setRenewalText(textViewSubscriptionChangesAfterTheBreak, this.subscription.getIsRenewEnabled(), false, this.subscription);
                        break;
                    // Same layout as direct debit, filled from the SEPA accounts instead.
                    case SEPA_DIRECT_DEBIT:
                        rootView.findViewById(R.id.layoutPaymentsList).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.buttonUpdatePayment).setVisibility(View.GONE);
                        rootView.findViewById(R.id.buttonGoToPayment).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        AccountList<SEPADirectDebitAccount> sepaList = CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getSepaDirectDebitAccounts();
                        paymentsListView.setPayments(sepaList);
                        if (sepaList.isEmpty()) {
                            rootView.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.constrainedLayoutViewPaymentListSeparator).setVisibility(View.VISIBLE);
                        }
                        this.setRenewalText(textViewSubscriptionChangesAfterTheBreak, this.subscription.getIsRenewEnabled(), false, this.subscription);
                        break;
                    // Plain PayPal shows the "subscribed with PayPal" line and the renewal text
                    // but no cancel row, unlike PayPal Express below.
                    case PAYPAL:
                        rootView.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_PayPal);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.icon_paypal), null, null, null);
                        this.setRenewalText(textViewSubscriptionChangesAfterTheBreak, this.subscription.getIsRenewEnabled(), false, this.subscription);
                        break;
                    case PAYPAL_EXPRESS:
                        rootView.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewCancel).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_PayPal);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.icon_paypal), null, null, null);
                        this.setRenewalText(textViewSubscriptionChangesAfterTheBreak, this.subscription.getIsRenewEnabled(), false, this.subscription);
                        break;
                    // Check and bank transfer show a fixed line item with their own icon, the
                    // renewal text and no cancel row.
                    case CHECK:
                        rootView.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_Check);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.icon_check), null, null, null);
                        this.setRenewalText(textViewSubscriptionChangesAfterTheBreak, this.subscription.getIsRenewEnabled(), false, this.subscription);
                        break;
                    case BANK_TRANSFER:
                        rootView.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        textViewNonRenewableLineItem.setText(R.string.Subscribed_With_Bank_Transfer);
                        textViewNonRenewableLineItem.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.icon_bank_transfer), null, null, null);
                        this.setRenewalText(textViewSubscriptionChangesAfterTheBreak, this.subscription.getIsRenewEnabled(), false, this.subscription);
                        break;
                    // For app-store billing, the text before the break is forced to the
                    // non-renewing (expiry) wording by passing false. The text after the break
                    // gets the store-specific message about making changes in that store.
                    case ITUNES_INSTANT:
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsBeforeBreak).setVisibility(View.VISIBLE);
                        this.setRenewalText(textViewSubscriptionChangesBeforeTheBreak, false, false, this.subscription);
                        textViewSubscriptionChangesAfterTheBreak.setText(R.string.itunes_subscription_changes);
                        break;
                    case AMAZON:
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.constrainedLayoutTextViewTermsBeforeBreak).setVisibility(View.VISIBLE);
                        this.setRenewalText(textViewSubscriptionChangesBeforeTheBreak, false, false, this.subscription);
                        textViewSubscriptionChangesAfterTheBreak.setText(R.string.amazon_subscription_changes);
                        break;
                    // Comped subscriptions use the comped wording in the non-renewable line item
                    // instead of the renewal text after the break.
                    case COMPED:
                        this.setRenewalText(textViewNonRenewableLineItem, this.subscription.getIsRenewEnabled(), true, this.subscription);
                        rootView.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        break;
                    default:
                        this.setRenewalText(rootView.findViewById(R.id.textViewNonRenewableLineItem), this.subscription.getIsRenewEnabled(), false, this.subscription);
                        rootView.findViewById(R.id.constrainedLayoutTextViewNonRenewableLineItem).setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else if (this.subscription.getStatus() == SubscriptionStatus.LEFTOVER_TIME) {
            // Leftover time means the subscription is cancelled but still running. The text shows
            // the cancellation message with the until date and offers reactivation.
            rootView.findViewById(R.id.constrainedLayoutTextViewTermsAfterBreak).setVisibility(View.VISIBLE);
            textViewSubscriptionChangesAfterTheBreak.setText(String.format(
                    LocalizedStrings.getGenderString(R.string.subscription_successfully_cancelled_male, R.string.subscription_successfully_cancelled_female), TimeUtils
                            .formatDate(this.subscription.getUntilDate()))
            );

            // The checkbox row appears only when the user owns at least one add-on. The label uses
            // the plural form for that count, so two add-ons pick the plural entry of the string
            // array, and the box starts checked.
            final int addonCount = appSession.getStoreManager().getUserAddOns().size();
            if (addonCount > 0) {
                addOnsCheckBoxView.setVisibility(View.VISIBLE);
                String checkBoxText = LocalizedStrings.getPluralString(R.array.reactivate_with_addons, addonCount);
                ((TextView) rootView.findViewById(R.id.text_addOnsCheckBox)).setText(checkBoxText);
                addOnsCheckBox.setChecked(true);
            }

            // The cast relies on the layout declaring this button as a ProgressButton. The same id
            // is looked up again in onEvent and in the add-on reactivation lambda.
            final ProgressButton reactivateButton = (ProgressButton) rootView.findViewById(R.id.buttonReactivate);
            rootView.findViewById(R.id.constrainedLayoutButtonReactivate).setVisibility(View.VISIBLE);

            // reactivate and purchase add-ons if necessary
            reactivateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final AppSession appSession = CyderixApplication.getInstance().getSession();
                    if (appSession == null) {
                        return;
                    }

                    // Both the progress indicator and the disabled checkbox are undone only by a
                    // SUBSCRIPTION_REACTIVATE_FAILED event in onEvent.
                    reactivateButton.setShowProgressIndicator(true);
                    addOnsCheckBox.setEnabled(false);

                    // Keeps the upgrades view's reactivate button in the same progress state as
                    // this one.
                    if (subscriptionUpgradesView.getVisibility() == View.VISIBLE) {
                        ProgressButton btn = (ProgressButton) subscriptionUpgradesView.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
                        btn.setShowProgressIndicator(true);
                    }

                    // Worked cases: row GONE (no add-ons, or the add-on fetch failed) calls
                    // reactivateSubscriptionWithAddOns; VISIBLE and checked also calls it; VISIBLE
                    // and unchecked calls reactivateSubscription. An INVISIBLE row also ends up in
                    // the plain reactivation branch.
                    final int addOnsViewVisibility = addOnsCheckBoxView.getVisibility();
                    if (addOnsViewVisibility == View.GONE || (addOnsViewVisibility == View.VISIBLE && addOnsCheckBox.isChecked())) {
                        appSession.getStoreManager().reactivateSubscriptionWithAddOns();
                    } else {
                        appSession.getStoreManager().reactivateSubscription();
                    }
                }
            });
        } else if (this.subscription.getStatus() == SubscriptionStatus.DELINQUENT) {
            // Delinquent means a payment failed. Both buttons are cast to Button here and their
            // labels and visibility change per payment type, while their click handlers stay the
            // ones wired above.
            final Button buttonGoToPayment = (Button) rootView.findViewById(R.id.buttonGoToPayment);
            final Button buttonUpdatePayment = (Button) rootView.findViewById(R.id.buttonUpdatePayment);

            rootView.findViewById(R.id.layoutPaymentButtons).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.constraintedLayoutTextViewDeclinedLineItem).setVisibility(View.VISIBLE);

            // Hides the terms separator and the benefits section and shows the delinquent item.
            // The details text turns red to mark the failed payment.
            rootView.findViewById(R.id.constrainedLayoutViewTermsSeparator).setVisibility(View.GONE);

            rootView.findViewById(R.id.layoutSubscriptionBenefits).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerOfBenefits).setVisibility(View.GONE);
            layoutDelinquentItem.setVisibility(View.VISIBLE);
            textViewDetails.setTextColor(this.getResources().getColor(R.color.red));
            switch (this.subscription.getPaymentType()) {
                // Card payers see all their cards instead of the delinquent item. The declined
                // line names the preferred card's last four digits, and uses the "multiple"
                // wording when more than one card exists, for example three cards, and the
                // "single" wording for one.
                case CREDIT_CARD:
                    paymentsListView.setVisibility(View.VISIBLE);
                    layoutDelinquentItem.setVisibility(View.GONE);
                    buttonUpdatePayment.setVisibility(View.GONE);

                    final List<CreditCard> ccs = CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards();
                    final CreditCard expiredCard = CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getPreferredCreditCard();
                    if (expiredCard != null) {
                        textViewDeclinedLineItem.setText(String.format(this.getString(
                                ccs.size() > 1 ? R.string.subscription_delinquent_cc_multiply : R.string.subscription_delinquent_cc_single),
                                expiredCard.getCardNumberLastFour()));
                    }
                    // removeAllViews clears any children the list view already holds before it is
                    // filled again with the full card list.
                    paymentsListView.removeAllViews();
                    paymentsListView.setPayments(ccs);
                    // Only the label changes. The click handler still routes by payment type, so
                    // for a credit card it opens the payments page in WebViewActivity.
                    buttonGoToPayment.setText(this.getString(R.string.Add_New_Card));
                    buttonGoToPayment.setVisibility(View.VISIBLE);

                    break;
                // Direct debit hides the go-to-payment button and shows the change-payment-method
                // control instead, which opens the payments page for this type.
                case DIRECT_DEBIT:
                    paymentsListView.setVisibility(View.VISIBLE);
                    layoutDelinquentItem.setVisibility(View.GONE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    buttonGoToPayment.setVisibility(View.GONE);

                    textViewDeclinedLineItem.setText(this.getString(R.string.subscription_delinquent_dd));

                    final AccountList<DirectDebitAccount> ddAccounts = CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getDirectDebitAccounts();
                    paymentsListView.removeAllViews();
                    paymentsListView.setPayments(ddAccounts);
                    buttonChangePaymentMethod.setVisibility(View.VISIBLE);

                    break;
                case SEPA_DIRECT_DEBIT:
                    paymentsListView.setVisibility(View.VISIBLE);
                    layoutDelinquentItem.setVisibility(View.GONE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    buttonGoToPayment.setVisibility(View.GONE);

                    textViewDeclinedLineItem.setText(this.getString(R.string.sepa_direct_debit_declined));

                    final AccountList<SEPADirectDebitAccount> sepaAccounts = CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getSepaDirectDebitAccounts();
                    paymentsListView.removeAllViews();
                    paymentsListView.setPayments(sepaAccounts);
                    buttonChangePaymentMethod.setVisibility(View.VISIBLE);

                    break;
                // PayPal Express puts the PayPal icon on the delinquent item and starts with the
                // undated error text. If a last-charged date exists, that text is replaced with
                // the dated form.
                case PAYPAL_EXPRESS:
                    ((ImageView) layoutDelinquentItem.findViewById(R.id.imageViewPayment)).setImageResource(R.drawable.icon_paypal);
                    textViewDeclinedLineItem.setText(this.getString(R.string.paypal_declined));
                    textViewDetails.setText(this.getString(R.string.payment_error_without_date));
                    if (this.subscription.getLastChargedDate() != null) {
                        // Long.decode parses the stored string as a decimal number, or as hex with
                        // a 0x or # prefix, or as octal with a leading zero. The resulting number
                        // is then passed to TimeUtils.formatTime.
                        textViewDetails.setText(String.format(this.getString(R.string.payment_error_with_date),
                                TimeUtils.formatTime(java.lang.Long.decode(this.subscription.getLastChargedDate()))));
                    }

                    layoutDelinquentItem.findViewById(R.id.textViewUpdate).setVisibility(View.GONE);

                    // The click on this button goes through the PayPal Express branch of its
                    // listener and requests a new order.
                    buttonGoToPayment.setText(R.string.Go_To_Paypal);
                    buttonGoToPayment.setVisibility(View.VISIBLE);
                    buttonUpdatePayment.setVisibility(View.GONE);
                    buttonChangePaymentMethod.setVisibility(View.VISIBLE);

                    break;
                // iTunes billing shows a must-update line. Here the last-charged date string goes
                // into the dated error text as it is, without parsing.
                case ITUNES_INSTANT:
                    textViewDeclinedLineItem.setText(this.getString(R.string.itunes_declined));
                    textViewDetails.setText(this.getString(R.string.payment_error_without_date));
                    textViewRenewableLineItem.setText(this.getString(R.string.itunes_must_be_updated));

                    if (this.subscription.getLastChargedDate() != null) {
                        textViewDetails.setText(String.format(this.getString(R.string.payment_error_with_date), this.subscription.getLastChargedDate()));
                    }

                    // Hides the payment icon and shows the renewable line item, which holds the
                    // must-update text set above.
                    rootView.findViewById(R.id.imageViewPayment).setVisibility(View.GONE);
                    rootView.findViewById(R.id.constrainedLayoutTextViewRenewableLineItem).setVisibility(View.VISIBLE);

                    layoutDelinquentItem.findViewById(R.id.textViewUpdate).setVisibility(View.GONE);

                    // For this type the click handler opens the Apple help page through
                    // ACTION_VIEW.
                    buttonGoToPayment.setText(this.getString(R.string.Go_To_Itunes));
                    buttonGoToPayment.setVisibility(View.VISIBLE);
                    buttonUpdatePayment.setVisibility(View.GONE);

                    break;
                // Same layout as iTunes, with the Amazon strings. The click handler opens the
                // Amazon help page.
                case AMAZON:
                    textViewDeclinedLineItem.setText(this.getString(R.string.amazon_declined));
                    textViewDetails.setText(this.getString(R.string.payment_error_without_date));
                    textViewRenewableLineItem.setText(this.getString(R.string.amazon_must_be_updated));

                    if (this.subscription.getLastChargedDate() != null) {
                        textViewDetails.setText(String.format(this.getString(R.string.payment_error_with_date), this.subscription.getLastChargedDate()));
                    }

                    rootView.findViewById(R.id.imageViewPayment).setVisibility(View.GONE);
                    rootView.findViewById(R.id.constrainedLayoutTextViewRenewableLineItem).setVisibility(View.VISIBLE);

                    layoutDelinquentItem.findViewById(R.id.textViewUpdate).setVisibility(View.GONE);

                    buttonGoToPayment.setText(this.getString(R.string.Go_To_Amazon));
                    buttonGoToPayment.setVisibility(View.VISIBLE);
                    buttonUpdatePayment.setVisibility(View.GONE);

                    break;
                // Other payment types hide the delinquent item that was shown before this switch.
                default:
                    layoutDelinquentItem.setVisibility(View.GONE);
                    break;
            }
        }

        // Runs for every status. The fetch answers in onEvent with
        // STORE_ADDON_AVAILABLE_GET_COMPLETED or _FAILED, which shows or hides the upgrade
        // section.
        if (appSession.getConfig().getIsSubscriptionAddOnsEnabled() == Boolean.TRUE) {
            appSession.getStoreManager().fetchAvailableAddOns();
            // The continue button follows the upsell selection: hidden when the selection is
            // cleared, shown when any selection is made.
            addOnsUpsellView.setAddOnSelectionChangeListener(new AddOnsUpsellView.AddOnSelectionListener() {

                @Override
                public void onSelectionCleared() {
                    addOnPurchaseContinueButton.setVisibility(View.GONE);
                }

                @Override
                public void onSelectionMade() {
                    addOnPurchaseContinueButton.setVisibility(View.VISIBLE);
                }
            });

            // Checked once, at load time. If the upgrades view is hidden at this point, its add-on
            // reactivation listener is not wired on this run.
            if (subscriptionUpgradesView.getVisibility() == View.VISIBLE) {
                subscriptionUpgradesView.setOnReactivateAddOnClickListener(addOnIds -> {
                    // The lambda looks the button up through getView() when it is clicked. It acts
                    // only when the main reactivate button is visible, which the code above
                    // arranges only for LEFTOVER_TIME.
                    final ProgressButton reactivateButton = (ProgressButton) getView().findViewById(R.id.buttonReactivate);
                    if (reactivateButton.getVisibility() == View.VISIBLE) {
                        reactivateButton.setShowProgressIndicator(true);
                        addOnsCheckBox.setEnabled(false);

                        // reactivateAddOn returns a Completable, and observeOn moves its callbacks
                        // to the main thread so they can update views.
                        CyderixApplication.getInstance().getUserSession().getStorePurchaseManager().reactivateAddOn(addOnIds).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {

                            @Override
                            public void onComplete() {
                                // On success the subscription is fetched again. The resulting
                                // SUBSCRIPTION_PLAN_GET_COMPLETED event reaches onEvent, which
                                // rebuilds the screen with the new data.
                                SubscriptionSubscribedSettingsFragment.this.registerObserver(appSession.getStoreManager());
                                appSession.getStoreManager().fetchSubscription();
                            }

                            @Override
                            public void onError(final Throwable e) {
                                // On failure the button and checkbox go back to their idle state
                                // so the user can try again.
                                reactivateButton.setShowProgressIndicator(false);
                                addOnsCheckBox.setEnabled(true);
                            }
                        });
                    }
                });
            }
        }
    }

    @OnClick(R.id.addOnPurchaseContinueButton)
    public void onAddOnPurchaseRequested() {
        // Passes the add-ons selected in the upsell view to the subscription purchase flow, tagged
        // with the settings placement.
        MainActivityBase.launchSubscriptionForAddOns(addOnsUpsellView.getSelectedAddons(), UpsellPlacement.SETTINGS);
    }

    @OnClick(R.id.text_addOnsCheckBox)
    public void onAddOnsCheckBoxTextClick() {
        // Lets a tap on the label toggle the checkbox, as if the label were part of the control.
        addOnsCheckBox.toggle();
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    public String getTitle() {
        return this.getResources().getString(R.string.Subscription);
    }

    public String getSubtitle() {
        return null;
    }

    /**
     * Sets the renewal or expiry sentence on the given view and makes that view visible. The dates
     * come from this.subscription, while the term type and length come from the parameter; every
     * call in this class passes this.subscription. The session check only makes the method a no-op
     * when there is no session.
     */
    private void setRenewalText(final TextView textView, final boolean isAutoRenewOn, final boolean queryComped, final UserSubscription subscription) {
        if (CyderixApplication.getInstance().getSession() == null) {
            return;
        }

        String textViewRenewalText = null;
        String untilDate = TimeUtils.formatDate(this.subscription.getUntilDate());
        // Both values are in seconds, because getUntilDate is compared directly with nowSeconds.
        long timeStamp = TimeUtils.nowSeconds();
        // Integer division truncates toward zero. For example, an until date 907,200 s ahead gives
        // 907200 / 86400 = 10 days, and 86,399 s ahead gives 0. A date already in the past gives a
        // negative count.
        int daysUntilExpired = (int) ((this.subscription.getUntilDate() - timeStamp) / 86400L);

        // Comped wording: the plural form is picked by the day count, and the arguments are the
        // until date and the count as a string.
        if (queryComped) {
            textViewRenewalText = String.format(LocalizedStrings.getPluralString(LocalizedStrings.getGenderResId(
                    R.array.subscription_comped_male, R.array.subscription_comped_female), daysUntilExpired), untilDate, String.valueOf(daysUntilExpired));
        } else if (isAutoRenewOn) {
            int id;
            boolean useLongForm;

            // Day, month and week terms use the long form, which also includes the term length.
            // Any other term type falls back to the shorter days-only renewal wording.
            switch (subscription.getTermType()) {
                case DAY:
                    id = LocalizedStrings.getGenderResId(R.array.day_subscription_renew_male, R.array.day_subscription_renew_female);
                    useLongForm = true;
                    break;
                case MONTH:
                    id = LocalizedStrings.getGenderResId(R.array.month_subscription_renew_male, R.array.month_subscription_renew_female);
                    useLongForm = true;
                    break;
                case WEEK:
                    id = LocalizedStrings.getGenderResId(R.array.week_subscription_renew_male, R.array.week_subscription_renew_female);
                    useLongForm = true;
                    break;
                default:
                    id = LocalizedStrings.getGenderResId(R.array.subscription_renew_days_male, R.array.subscription_renew_days_female);
                    useLongForm = false;
                    break;
            }

            // The plural entry is picked by the day count, not by the term length.
            String renewText = LocalizedStrings.getPluralString(id, daysUntilExpired);
            if (useLongForm) {
                // Example: a MONTH term with length 1 and 12 days left formats the arguments (1,
                // untilDate, "12").
                textViewRenewalText = String.format(renewText, subscription.getTermLength(), untilDate, String.valueOf(daysUntilExpired));
            } else {
                textViewRenewalText = String.format(renewText, untilDate, String.valueOf(daysUntilExpired));
            }
        } else {
            // With auto-renew off, the wording says the subscription is expiring. The arguments
            // are the until date and the day count.
            textViewRenewalText = String.format(LocalizedStrings.getPluralString(LocalizedStrings.getGenderResId(
                            R.array.subscription_expiring_days_male, R.array.subscription_expiring_days_female), daysUntilExpired),
                            untilDate, String.valueOf(daysUntilExpired));
        }

        if (textViewRenewalText != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textViewRenewalText);
        }
    }

    /**
     * Buys the current plan with the card at the given list position. The card's last four digits
     * are kept in lastCardNumber for the declined alert. The whole view is disabled until a
     * purchase-failed event in onEvent enables it again.
     */
    private void purchaseWithCard(final int position) {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        final List<CreditCard> ccs = CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards();
        // With no card list or an empty one, nothing is bought and the view stays enabled.
        if (ccs == null || ccs.size() == 0) {
            return;
        }
        final CreditCard card = ccs.get(position);
        final SubscriptionPlan subscriptionPlan = this.subscription.getSubscriptionPlan();

        StorePurchaseData data = new StorePurchaseData();
        data.setCardHash(card.getAccountHash());
        data.setCreditCardNumber(card.getCardNumberLastFour());
        lastCardNumber = card.getCardNumberLastFour();
        // The purchase runs asynchronously. Only the failure event is handled in onEvent.
        appSession.getStoreManager().purchaseWithCreditCard(subscriptionPlan, data, null);
        ViewUtils.setViewEnabledRecursive(getView(), false);
    }

    /**
     * Maps a status to a colour: ACTIVE and PENDING give green; DELINQUENT, CANCELLED and
     * LEFTOVER_TIME give red; null and any other status give the default text colour.
     */
    private int getStatusColor(final SubscriptionStatus status) {
        int colorId = R.color.text;

        if (status == null) {
            return this.getResources().getColor(colorId);
        }

        switch (status) {
            case ACTIVE:
            case PENDING:
                colorId = R.color.green;
                break;
            case DELINQUENT:
            case CANCELLED:
            case LEFTOVER_TIME:
                colorId = R.color.red;
                break;
            default:
                break;
        }
        return this.getResources().getColor(colorId);
    }

    /**
     * Does nothing if no card purchase has been attempted yet. The Update button is the neutral
     * button, which onClick turns into a visit to the payments page. The Select New Card button is
     * the negative button, and onClick takes no action for it.
     */
    private void showCardDeclinedAlert() {
        if (lastCardNumber == null) {
            return;
        }

        final String alertMessage = String.format(this.getString(R.string.selected_credit_card_declined), lastCardNumber);
        final MessageDialogFragment dialogSpec = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(alertMessage)
                .setNeutralButton(CyderixApplication.getInstance().getString(R.string.Update))
                .setNegativeButton(CyderixApplication.getInstance().getString(R.string.Select_New_Card))
                .setClickListener(this)
                .build();
        showDialogFragment(dialogSpec);
    }

    /**
     * Set in purchaseWithCard and read by showCardDeclinedAlert to name the card that was
     * declined.
     */
    private String lastCardNumber = null; // keep track of last card attempted
    /**
     * When set, the message is shown once on the next onResume and then cleared.
     */
    private String pendingMessage = null;

    @Override
    public void onResume() {
        super.onResume();
        // The continue button is hidden on every resume, even if an add-on selection is still
        // held. It shows again on the next selection.
        addOnPurchaseContinueButton.setVisibility(View.GONE);

        if (pendingMessage != null) {
            showAlert(pendingMessage);
            pendingMessage = null;
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only the neutral Update button acts. It opens the payments URL in an external
        // ACTION_VIEW handler, not in WebViewActivity.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PaymentsSettingsFragment.getPaymentsUrl()));
            startActivity(intent);
        }
    }

    /**
     * Handles the store manager's results for the requests started on this screen, matching each
     * event type to one case.
     */
    @Override
    public void onEvent(final Event event) {
        if (event.getType() == EventType.SUBSCRIPTION_REACTIVATE_FAILED) {
            // Reactivation failed: the progress indicator is cleared and the button and checkbox
            // are enabled again.
            final ProgressButton progressButtonReactivate = getView().findViewById(R.id.buttonReactivate);
            progressButtonReactivate.setShowProgressIndicator(false);
            addOnsCheckBox.setEnabled(true);

            progressButtonReactivate.setEnabled(true);

            // The upgrades view's reactivate button is restored too, but only if that view is
            // currently visible.
            if (subscriptionUpgradesView.getVisibility() == View.VISIBLE) {
                final ProgressButton progressButtonUpgradeReactivate = (ProgressButton)  subscriptionUpgradesView.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
                progressButtonUpgradeReactivate.setShowProgressIndicator(false);
                progressButtonUpgradeReactivate.setEnabled(true);
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_FAILED) {
            // Card purchase failed: the view disabled by purchaseWithCard is enabled again. A
            // Declined error shows the card alert with lastCardNumber, and any other error shows
            // the response message.
            ViewUtils.setViewEnabledRecursive(getView(), true);
            final RPCResponse response = (RPCResponse) event.getData();
            if (response.getErrorType() == ErrorType.Declined) {
                showCardDeclinedAlert();
            } else {
                showAlert(response.getMessage());
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_PLAN_GET_COMPLETED) {
            // The new subscription replaces the field and the whole screen is rebuilt on the
            // existing view. The click listeners are attached again and the add-ons are fetched
            // again if enabled.
            this.subscription = (UserSubscription) event.getData();
            this.loadSubscriptionDetails(this.getView());
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_FAILED) {
            // The PayPal Express order failed, so the progress indicator started in the
            // go-to-payment click handler is cleared.
            final ProgressButton buttonGoToPayment = this.getView().findViewById(R.id.buttonGoToPayment);
            buttonGoToPayment.setShowProgressIndicator(false);
            this.showDefaultAlert();
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_COMPLETED) {
            // The event data is the order URL. It opens in PaymentProviderWebViewActivity, and
            // this screen is closed.
            final String url = (String) event.getData();
            final Intent i = new Intent(getActivity(), PaymentProviderWebViewActivity.class);
            i.putExtra(PaymentProviderWebViewActivity.EXTRA_URL, url);
            this.startActivity(i);

            this.dismissFragment();
        } else if (event.getType() == EventType.STORE_USER_ADDON_GET_FAILED) {
            // Hiding the checkbox row here also changes reactivation: with the row GONE, the
            // reactivate button calls reactivateSubscriptionWithAddOns.
            subscriptionUpgradesView.setVisibility(View.GONE);
            addOnsCheckBoxView.setVisibility(View.GONE);
        } else if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED) {
            // The available add-ons are filtered by the term length of the store manager's current
            // subscription, not the subscription field of this fragment.
            final List<AddOn> addOnsAvailable = AddOnUtils.getAddOnsForTerm(AddOnType.ALL, CyderixApplication.getInstance().getSession().getStoreManager().getUserSubscription().getTermLength());

            if (addOnsAvailable.isEmpty()) {
                layoutUpgradeYourSubscription.setVisibility(View.GONE);
            } else {
                addOnsUpsellView.setAddOns(addOnsAvailable);
                layoutUpgradeYourSubscription.setVisibility(View.VISIBLE);
            }
        } else if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_FAILED) {
            // A failed fetch hides the upgrade section in the same way as an empty result.
            layoutUpgradeYourSubscription.setVisibility(View.GONE);
        }
    }
}
