/*
 * Shows the order summary before a subscription purchase, built entirely from fragment arguments:
 * the payment type, a PurchaseConfirmation or PurchaseConfirmationV1, optional card data and SEPA
 * info, and the plan handed to an embedded terms-of-service child fragment. onActivityCreated
 * fills the rows, wires the links and buttons, and logs view events; onResume shows a blocking
 * alert that finishes the activity if neither confirmation was passed. Confirm first validates the
 * terms agreement, then asks the activity to purchase with the stored payment type. Back and the
 * modify and change links route to store entry, plan list or card upgrade, depending on session
 * state and entry point.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.store.StorePage;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.CarouselPlusPaywallHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmation;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationItemInfo;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1;
import com.cyderix.cyderix.data.objects.json.SEPAInfo;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.DialogType;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.MessageDialogBuilder;
import com.cyderix.cyderix.ui.util.FragmentUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.Logger;

import java.util.ArrayList;
import java.util.List;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;

@SuppressWarnings("PMD.NPathComplexity")
public class SubscriptionConfirmationFragment extends ActivityBoundFragment<SubscriptionActivity> {

    /**
     * Read from the arguments in onActivityCreated before showTermsFragment, the card-number
     * switch and analytics use it; onConfirmClicked later passes it to the purchase.
     */
    private PaymentType paymentType;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.confirmation_fragment, container, false);
    }

    @Override
    @SuppressWarnings("PMD.NPathComplexity") // Params checks
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final SessionManager session = CyderixApplication.getInstance().getUserSession();

        // Without a session nothing is bound or wired and paymentType stays unset.
        if (session == null) {
            return;
        }

        paymentType = (PaymentType) getArguments().get(PaymentType.class.getCanonicalName());

        View fragmentView = getView();
        PurchaseConfirmation purchaseConfirmation = getPurchaseConfirmation();
        PurchaseConfirmationV1 purchaseConfirmationV1 = getPurchaseConfirmationV1();

        // Neither confirmation present: binding is skipped and onResume later shows the error
        // dialog.
        if (purchaseConfirmation == null && purchaseConfirmationV1 == null) {
            return;
        }

        // Called only after paymentType is set, because the terms fragment is built with it.
        showTermsFragment();

        TextView textViewPaymentType = (TextView) fragmentView.findViewById(R.id.textViewPaymentType);

        switch (paymentType) {
            case CREDIT_CARD:
                // Get the StorePurchaseData
                StorePurchaseData data = (StorePurchaseData) getArguments().get(StorePurchaseData.class.getCanonicalName());
                String creditCardNum = data.getCreditCardNumber();
                // Math.min keeps the start index at 0 or above: "4111111111111111" (16 chars)
                // gives substring(12) = "1111", while "12" gives substring(0) = "12".
                String lastFourNum = creditCardNum.substring(creditCardNum.length() - Math.min(creditCardNum.length(), 4));
                textViewPaymentType.setText(String.format(getString(R.string.card_ending_in_digits), lastFourNum));
                break;

            case DIRECT_DEBIT:
                textViewPaymentType.setText(PaymentType.DIRECT_DEBIT.toLocalizedString());
                break;

            case SEPA_DIRECT_DEBIT:
                textViewPaymentType.setText(PaymentType.SEPA_DIRECT_DEBIT.toLocalizedString());
                break;
        }

        // The V1 confirmation wins when both are present; it lists items individually instead of
        // one base row.
        if (purchaseConfirmationV1 != null) {
            ArrayList<PurchaseConfirmationItemInfo> infoList = (ArrayList<PurchaseConfirmationItemInfo>) purchaseConfirmationV1.getItemInfoList();

            LinearLayout linearlayout = (LinearLayout) fragmentView.findViewById(R.id.layoutItems);

            if (!infoList.isEmpty()) {
                for (PurchaseConfirmationItemInfo itemInfo : infoList) {

                    // Each item becomes its own inflated row showing its base amount and title.
                    View rootView = View.inflate(getActivity(), R.layout.store_purchase_confirmation_line_item, (ViewGroup) null);

                    bindSummaryRow(rootView, itemInfo.getBaseAmount(), itemInfo.getBaseAmountTitle());

                    LinearLayout.LayoutParams viewConfiguration = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Only rows after the first get a 4dp top margin, so the list has no gap above
                    // its first row.
                    if (linearlayout.getChildCount() > 0) {
                        viewConfiguration.topMargin = ViewUtils.dpToPx(4);
                    }

                    linearlayout.addView(rootView, viewConfiguration);
                }
            }

            // The single base row is hidden because the item rows replace it.
            fragmentView.findViewById(R.id.layoutBase).setVisibility(View.GONE);

            bindSummaryRow(fragmentView.findViewById(R.id.layoutFee), purchaseConfirmationV1.getPurchaseTotalFee(), purchaseConfirmationV1.getPurchaseTotalFeeTitle());
            bindSummaryRow(fragmentView.findViewById(R.id.layoutTax), purchaseConfirmationV1.getPurchaseTotalTax(), purchaseConfirmationV1.getPurchaseTotalTaxTitle());
            bindSummaryRow(fragmentView.findViewById(R.id.layoutDiscount), purchaseConfirmationV1.getPurchaseTotalDiscountAmount(), purchaseConfirmationV1.getPurchaseTotalDiscountAmountTitle());

            // The total row is the only one given the "due now and on auto-renewal" detail line.
            bindSummaryRowWithDetail(fragmentView.findViewById(R.id.layoutTotal), purchaseConfirmationV1.getPurchaseTotalGross(), purchaseConfirmationV1.getPurchaseTotalGrossTitle(), getString(R.string.due_now_and_on_auto_renewal));
        } else {
            // The older confirmation has no item list, so that container is hidden and one base
            // row is shown instead.
            fragmentView.findViewById(R.id.layoutItems).setVisibility(View.GONE);

            bindSummaryRow(fragmentView.findViewById(R.id.layoutBase), purchaseConfirmation.getBaseAmount(), purchaseConfirmation.getBaseAmountTitle());
            bindSummaryRow(fragmentView.findViewById(R.id.layoutFee), purchaseConfirmation.getFee(), purchaseConfirmation.getFeeTitle());
            bindSummaryRow(fragmentView.findViewById(R.id.layoutTax), purchaseConfirmation.getTax(), purchaseConfirmation.getTaxTitle());
            bindSummaryRow(fragmentView.findViewById(R.id.layoutDiscount), purchaseConfirmation.getDiscountAmount(), purchaseConfirmation.getDiscountAmountTitle());

            bindSummaryRowWithDetail(fragmentView.findViewById(R.id.layoutTotal), purchaseConfirmation.getGross(), purchaseConfirmation.getGrossTitle(), getString(R.string.due_now_and_on_auto_renewal));
        }

        fragmentView.findViewById(R.id.imageViewLock).setOnClickListener((view) -> onLockClicked(view));

        // Modify order is hidden when there are add-ons but no selected plan
        final SubscriptionActivity activity = (SubscriptionActivity) getActivity();
        if (activity.getPlan() == null && activity.getAddOns() != null) {
            fragmentView.findViewById(R.id.textViewModifyOrder).setVisibility(View.GONE);
        } else {
            // The session captured here is what the click handler later checks for store
            // availability.
            fragmentView.findViewById(R.id.textViewModifyOrder).setOnClickListener((view) -> onModifyOrderClicked(session, view));
        }

        fragmentView.findViewById(R.id.textViewChange).setOnClickListener((view) -> onChangeClicked(session, view));

        final View.OnClickListener completePurchase = (view) -> onConfirmClicked(view);

        // SEPA info is optional; the mandate prompt and the date, company and creditor rows are
        // filled only when it is present.
        final SEPAInfo sepaInfo = (SEPAInfo) getArguments().get(SEPAInfo.class.getCanonicalName());

        if (sepaInfo != null) {

            TextView sepaPromptTextView = (TextView) getView().findViewById(R.id.textViewSEPAMandatePrompt);
            // LocalizedStrings picks between the male and female wording of the mandate agreement.
            sepaPromptTextView.setText(LocalizedStrings.getGenderString(R.string.sepa_mandate_agreement_male, R.string.sepa_mandate_agreement_female));
            sepaPromptTextView.setOnClickListener((view) -> onSepaPromptClicked(view));
            sepaPromptTextView.setVisibility(View.VISIBLE);

            bindSummaryRow(getView().findViewById(R.id.layoutSEPADate), sepaInfo.getDateString(), this.getString(R.string.date_colon));
            bindSummaryRow(getView().findViewById(R.id.layoutSEPACompany), sepaInfo.getCompanyName(), this.getString(R.string.company_colon));
            bindSummaryRow(getView().findViewById(R.id.layoutSEPACreditorID), sepaInfo.getCreditorID(), this.getString(R.string.creditor_id_colon));
        }

        ((ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase)).setOnClickListener(completePurchase);
        ((ProgressButton) getView().findViewById(R.id.buttonConfirmPurchase2)).setOnClickListener(completePurchase);
        // Restored (turned) while the plan's purchase is out: Confirm spins until its answer, as before the turn.
        if (session.getStoreManager().isSubscriptionPurchaseInProgress()) {
            showProgress();
        }

        // Logs a hive event with CONFIRMATION as referrer and the payment type, then a plain
        // confirmation-view event.
        StoreHiveEventDataBuilder dataBuilder = onAllViewsCleared().createHiveEventBuilder()
                .setReferrer(StorePage.CONFIRMATION)
                .setPaymentType(paymentType);
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionConfirmationView,
                dataBuilder);
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStoreConfirmationView);

        final TextView textViewImprint = (TextView) fragmentView.findViewById(R.id.textViewImprint);
        // The imprint link is shown only when ImprintHelper says an impressum is required.
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener((v) -> onImprintClicked(v));

        // Logs a paywall event only when the order's add-ons include instant crush.
        trackPaywallView();
    }

    private void onLockClicked(View view) {
        showMessageDialog(this.getString(R.string.Cyderix_Secure_Payment), this.getString(R.string.to_safeguard));
    }

    @SuppressWarnings("PMD.NPathComplexity")
    private void onModifyOrderClicked(SessionManager session, View view) {
        SubscriptionActivity subscriptionActivity = onAllViewsCleared();

        if (subscriptionActivity == null) {
            return;
        }

        if (session == null) {
            return;
        }

        if (session.getStoreManager().isStoreEnabled()) {
            subscriptionActivity.showStoreEntry();
        } else {
            subscriptionActivity.showSubscriptionPlans();
        }
    }

    private void onChangeClicked(SessionManager session, View view) {
        SubscriptionActivity subscriptionActivity = onAllViewsCleared();

        if (subscriptionActivity == null) {
            return;
        }

        if (session == null) {
            return;
        }

        // A ping that reports subscriber leads to the card upgrade; false or null subscriber
        // status leads to the plan list.
        if (session.getPing().getIsSubscriber() == Boolean.TRUE) {
            subscriptionActivity.showCreditCardUpgrade();
        } else {
            subscriptionActivity.showSubscriptionPlans();
        }
    }

    @SuppressWarnings("PMD.NPathComplexity")
    private void onConfirmClicked(View view) {
        SubscriptionActivity subscriptionActivity = onAllViewsCleared();

        if (subscriptionActivity == null) {
            return;
        }

        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        // If the terms child is not found the purchase proceeds unchecked; if it is found, a
        // failed validateAgreement stops it.
        StoreTermsOfServiceFragment storeTermsOfServiceFragment = (StoreTermsOfServiceFragment) getChildFragmentManager().findFragmentById(R.id.layoutTermsFragmentContainer);

        if (storeTermsOfServiceFragment != null) {
            boolean success = storeTermsOfServiceFragment.validateAgreement();
            if (!success) {
                return;
            }
        }

        subscriptionActivity.purchaseWithPaymentType(paymentType);
    }

    private void onSepaPromptClicked(View view) {
        showMandateDialog();
    }

    private void onImprintClicked(View view) {
        startActivity(ImprintHelper.createImprintIntent());
    }

    @Override
    public void onResume() {
        super.onResume();

        PurchaseConfirmation purchaseConfirmation = getPurchaseConfirmation();
        PurchaseConfirmationV1 purchaseConfirmationV1 = getPurchaseConfirmationV1();

        if (purchaseConfirmation == null && purchaseConfirmationV1 == null) {
            Logger.log(LogLevel.ERROR, this, "purchase confirmation not available");
            showPurchaseErrorDialog();
        }
    }

    private PurchaseConfirmation getPurchaseConfirmation() {
        return (PurchaseConfirmation) getArguments().get(PurchaseConfirmation.class.getCanonicalName());
    }

    private PurchaseConfirmationV1 getPurchaseConfirmationV1() {
        return (PurchaseConfirmationV1) getArguments().get(PurchaseConfirmationV1.class.getCanonicalName());
    }

    private void showTermsFragment() {
        // Passes the subscription product type, the payment type, the plan and both confirmations;
        // replacing the container means a recreated view gets one terms fragment, not a stacked
        // copy.
        SubscriptionPlan subscriptionPlan = (SubscriptionPlan) getArguments().get(SubscriptionPlan.class.getCanonicalName());
        StoreTermsOfServiceFragment termsOfServiceFragment =
                StoreTermsOfServiceFragment.newInstance(
                        ProductType.SUBSCRIPTION,
                        paymentType,
                        true,
                        subscriptionPlan,
                        getPurchaseConfirmationV1(),
                        getPurchaseConfirmation());

        replaceChildFragment(R.id.layoutTermsFragmentContainer, termsOfServiceFragment);
    }

    private void bindSummaryRow(View layout, String value, String title) {
        bindSummaryRowWithDetail(layout, value, title, null);
    }

    /**
     * A null or empty value or title collapses the row, for example a tax of "" removes the tax
     * line; the detail view is only touched when detail is non-null, so plain rows leave it as
     * laid out.
     */
    private void bindSummaryRowWithDetail(View layout, String value, String title, String detail) {
        if (value == null || title == null || value.length() == 0 || title.length() == 0) {
            layout.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.GONE); // Collapse the layout
        } else {
            layout.setVisibility(View.VISIBLE);

            ((TextView) layout.findViewById(R.id.textViewLabel)).setText(title);
            ((TextView) layout.findViewById(R.id.textViewValue)).setText(value);

            if (detail != null) {
                TextView textView = (TextView) layout.findViewById(R.id.text_detail);
                textView.setVisibility(View.VISIBLE);
                textView.setText(detail);
            }
        }
    }

    @Override
    public void showProgress() {
        final View fragmentView = getView();

        final ProgressButton buttonConfirmPurchase = (ProgressButton) fragmentView.findViewById(R.id.buttonConfirmPurchase);
        final ProgressButton buttonConfirmPurchase2 = (ProgressButton) fragmentView.findViewById(R.id.buttonConfirmPurchase2);

        buttonConfirmPurchase.setShowProgressIndicator(true);
        buttonConfirmPurchase2.setShowProgressIndicator(true);
    }

    @Override
    public void hideProgress() {
        final View fragmentView = getView();

        final ProgressButton buttonConfirmPurchase = (ProgressButton) fragmentView.findViewById(R.id.buttonConfirmPurchase);
        final ProgressButton buttonConfirmPurchase2 = (ProgressButton) fragmentView.findViewById(R.id.buttonConfirmPurchase2);

        buttonConfirmPurchase.setShowProgressIndicator(false);
        buttonConfirmPurchase.setEnabled(true);

        buttonConfirmPurchase2.setShowProgressIndicator(false);
        buttonConfirmPurchase2.setEnabled(true);
    }

    @Override
    public String getTrackingName() {
        // Name reported for this screen to tracking.
        return "confirmation";
    }

    @Override
    public boolean popChildFragment() {
        SubscriptionActivity subscriptionActivity = onAllViewsCleared();

        if (subscriptionActivity == null) {
            return false;
        }

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return false;
        }

        // The whole support back stack is popped before deciding where to go.
        FragmentUtils.popAllFragments(this.getActivity().getSupportFragmentManager());

        // For settings, crush and undo entry points it returns false after popping; every other
        // entry point reopens the store entry or the plan list and returns true.
        if (subscriptionActivity.getEntryPoint() == UpsellPlacement.SETTINGS || subscriptionActivity.getEntryPoint() == UpsellPlacement.CRUSH || subscriptionActivity.getEntryPoint() == UpsellPlacement.UNDO) {
            return false;
        } else {
            if (sessionManager.getStoreManager().isStoreEnabled()) {
                subscriptionActivity.showStoreEntry();
            } else {
                subscriptionActivity.showSubscriptionPlans();
            }

            return true;
        }

    }

    private void dismissDialog(DialogInterface dialog, int which) {
        // Any button on the error alert finishes the hosting activity.
        this.getActivity().finish();
    }

    private void showPurchaseErrorDialog() {

        MessageDialogBuilder builder = new MessageDialogBuilder(DialogType.ALERT).setClickListener((dialog, which) -> dismissDialog(dialog, which));

        MessageDialogFragment dialog = builder.build();
        // Non-cancelable, so the only way out is the button, which ends the activity.
        dialog.setCancelable(false);
        showDialogFragment(dialog);
    }

    private void showMandateDialog() {
        // Shows the SEPA mandate text in an info dialog, and does nothing when no SEPA info was
        // passed.
        SEPAInfo sepaInfo = (SEPAInfo) getArguments().get(SEPAInfo.class.getCanonicalName());
        if (sepaInfo == null) {
            return;
        }
        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(DialogType.INFO).setMessage(sepaInfo.getMandate());
        showDialogFragment(messageDialogBuilder.build());
    }

    private void trackPaywallView() {
        if (hasAddOn(AddOnType.INSTANT_CRUSH)) {
            CarouselPlusPaywallHiveEventDataBuilder dataBuilder = new CarouselPlusPaywallHiveEventDataBuilder()
                    .setEntryPoint(onAllViewsCleared().getEntryPoint().toString());
            AnalyticsTracker.getInstance().trackHiveEvent(
                    AnalyticsEventId.CarouselPlusPaywall, dataBuilder);
        }
    }

    private boolean hasAddOn(AddOnType addOnType) {
        List<AddOn> addOns = ((SubscriptionActivity) onAllViewsCleared()).getAddOns();
        // A null add-on list counts as not containing the type.
        return addOns != null && AddOnUtils.containsAddOnType(addOns, addOnType);
    }
}
