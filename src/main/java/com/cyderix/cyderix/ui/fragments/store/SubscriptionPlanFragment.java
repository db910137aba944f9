/*
 * Runs the subscription store page: a spinner of payment types, the plan rows for the chosen type,
 * an optional payment form, terms, promo and tax notices, and a Continue button that starts the
 * purchase. onCreateView builds the type list from the session's payment groups and sets up the
 * spinner. Its PaymentSelectionListener then rebuilds the form, terms and plan rows for each
 * chosen type. PlanAdapter rows write the shared selectedPlan field, which onContinueClicked hands
 * to the SubscriptionActivity that onAllViewsCleared() returns. Results from PayPal and other
 * payment providers come back through onActivityResult, which completes the purchase or hides
 * progress, and holds any error text until onResume shows it.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyderix.cyderix.AppConstants;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.LoginType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.store.StorePage;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.StoreGroupItem;
import com.cyderix.cyderix.data.objects.json.StoreItemGroup;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Keeps per-view state in fields that onCreateView resets and that the spinner listener and plan
 * rows update. The view lookups in showProgress, hideProgress, refreshPlanList and the listener
 * all expect getView() to exist already.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class SubscriptionPlanFragment extends ActivityBoundFragment<SubscriptionActivity> {

    /**
     * Payment type now shown. onCreateView sets it to the first available type, and each spinner
     * selection replaces it. onContinueClicked switches on it, and the plan list and tax notice
     * read it.
     */
    private PaymentType selectedPaymentType;
    /**
     * Plan the purchase will use. The auto-selecting PlanAdapter constructor writes it (the first
     * row's plan, or null for an empty list), and so does a tapped row. PlanAdapter.getView
     * compares every row against it to mark the selected one.
     */
    private SubscriptionPlan selectedPlan;
    /**
     * Plans keyed by integer id, looked up with each StoreGroupItem's item id to get terms and
     * prices.
     */
    private SparseArray<SubscriptionPlan> plansById;
    /**
     * Store item groups per payment type. Its keys decide which types the spinner offers, and each
     * group's items give that type's plan rows and tax notice.
     */
    private HashMap<PaymentType, StoreItemGroup> itemGroupsByType;
    /**
     * True from onCreateView until the first spinner selection finishes. Only that first selection
     * passes purchaseData into a new form, so switching types later starts the form empty.
     */
    private boolean firstLoad;

    //keeps track of filled up info on credit card form
    private StorePurchaseData purchaseData;

    /**
     * Form fragment of the current type (credit card, direct debit or SEPA), or null for types
     * with no form. onContinueClicked casts it to the class matching selectedPaymentType, and
     * showProgress and hideProgress toggle its views.
     */
    private BaseFragment paymentFragment;

    /**
     * Set while showProgress is in effect. Plan taps are ignored meanwhile, so the plan cannot
     * change during a purchase.
     */
    private boolean loading;

    /**
     * Order of the spinner entries. Only types with a group in itemGroupsByType are added: groups
     * for PAYPAL and CREDIT_CARD give the list CREDIT_CARD, PAYPAL. AMAZON is not here because it
     * is added on its own.
     */
    private final PaymentType[] paymentTypeOrder = {
            PaymentType.CREDIT_CARD,
            PaymentType.IDEAL,
            PaymentType.PAYPAL_EXPRESS,
            PaymentType.PAYPAL,
            PaymentType.DIRECT_DEBIT,
            PaymentType.SEPA_DIRECT_DEBIT,
            PaymentType.BANK_TRANSFER,
            PaymentType.SOFORT,
            PaymentType.GIROPAY,
            PaymentType.ASTROPAY,
            PaymentType.BOLETO
    };

    /**
     * Types in spinner order. Spinner position i maps to entry i, which the selection listener
     * relies on.
     */
    private ArrayList<PaymentType> availablePaymentTypes = new ArrayList<>();

    /**
     * Error text held from onActivityResult until onResume shows it in an alert and clears it.
     */
    private String paypalErrorMessage = null;

    /**
     * Stores the preselected type and saved purchase data in the arguments, each under its class's
     * canonical name, which are the keys onCreateView reads back.
     */
    public static SubscriptionPlanFragment newInstance(PaymentType paymentType, StorePurchaseData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaymentType.class.getCanonicalName(), paymentType);
        bundle.putSerializable(StorePurchaseData.class.getCanonicalName(), data);

        SubscriptionPlanFragment fragment = new SubscriptionPlanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_store_fragment, container, false);

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a user session the inflated layout is returned unpopulated, with no spinner
        // adapter or click listeners set.
        if (sessionManager == null) {
            return view;
        }
        // Arguments are read only while purchaseData is still null, so data kept from an earlier
        // credit card purchase wins over the original arguments when the view is made again.
        if (getArguments() != null && purchaseData == null) {
            purchaseData = (StorePurchaseData) this.getArguments().get(StorePurchaseData.class.getCanonicalName());
        }

        this.firstLoad = true;
        this.loading = false;
        // A view made again (Back from the add-ons brings this page back) lists each type once.
        this.availablePaymentTypes.clear();

        // Local variable shadowing the field. It only chooses the spinner position below; the
        // field is set from the available list.
        PaymentType selectedPaymentType = null;
        if (getArguments() != null) {
            selectedPaymentType = (PaymentType) this.getArguments().get(PaymentType.class.getCanonicalName());
        }

        this.plansById = sessionManager.getSubscriptionStoreManager().getPlans();
        this.itemGroupsByType = sessionManager.getSubscriptionStoreManager().getPaymentGroups();

        // On an Amazon build that has an Amazon group, AMAZON is the only type offered. Otherwise
        // every type in paymentTypeOrder that has a group is offered, in that order.
        if (AppConstants.store == LoginType.AMAZON && this.itemGroupsByType.containsKey(PaymentType.AMAZON)) {
            this.availablePaymentTypes.add(PaymentType.AMAZON);
        } else {
            for (PaymentType paymentType : this.paymentTypeOrder) {
                if (this.itemGroupsByType.containsKey(paymentType)) {
                    this.availablePaymentTypes.add(paymentType);
                }
            }
        }

        // The field starts as the first listed type, so the view analytics below report that type
        // even when another type is preselected. The listener replaces it once the spinner reports
        // a selection.
        if (this.availablePaymentTypes != null && !this.availablePaymentTypes.isEmpty()) {
            this.selectedPaymentType = this.availablePaymentTypes.get(0);
        }

        // Titles are added in the same order as availablePaymentTypes, so adapter positions stay
        // aligned with list indexes.
        List<String> paymentTitles = new ArrayList<>();
        for (PaymentType paymentType : this.availablePaymentTypes) {
            paymentTitles.add(paymentType.toLocalizedString());
        }

        final ArrayAdapter<String> paymentAdapter = new ArrayAdapter<>(
                this.getActivity(), android.R.layout.simple_spinner_item, paymentTitles
        );

        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinnerPayment = (Spinner) view.findViewById(R.id.spinnerPayment);
        spinnerPayment.setAdapter(paymentAdapter);
        spinnerPayment.setOnItemSelectedListener(new PaymentSelectionListener());

        // A preselected type that is not in the list leads to no setSelection call, and the
        // spinner stays on its first entry.
        if (selectedPaymentType != null) {
            for (int i = 0; i < this.availablePaymentTypes.size(); i++) {
                final PaymentType currentType = this.availablePaymentTypes.get(i);

                if (selectedPaymentType.equals(currentType)) {
                    spinnerPayment.setSelection(i);
                    break;
                }
            }
        } else {
            // we will auto select default item, and it will trigger the PaymentSelectionListener
            spinnerPayment.setSelection(0);
        }

        TextView textViewPayPal = (TextView) view.findViewById(R.id.textViewPayPal);
        // LocalizedStrings.getGenderString picks the text from the two resources. The view stays
        // hidden until a PayPal type is selected.
        textViewPayPal.setText(LocalizedStrings.getGenderString(R.string.redirected_to_paypal_male, R.string.redirected_to_paypal_female));

        ProgressButton progressButton = (ProgressButton) view.findViewById(R.id.progressButtonContinue);
        progressButton.setOnClickListener(this::onContinueClicked);

        View cancelView = view.findViewById(R.id.textViewCancel);
        cancelView.setOnClickListener(this::onCancelClicked);

        TextView imprintLink = (TextView) view.findViewById(R.id.textViewImprint);
        // Shown only when ImprintHelper says an imprint is required.
        imprintLink.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        imprintLink.setOnClickListener(this::onImprintClicked);

        // Both store-visit events are sent only when a host is returned. The second names the
        // entry point that host gives.
        if (onAllViewsCleared() != null) {
            StoreHiveEventDataBuilder builder = onAllViewsCleared().createHiveEventBuilder().setPaymentType(this.selectedPaymentType);
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionStoreView, builder);
            AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.SubscriptionStoreVisit, String.format(Locale.US, "Store visit from - %s", onAllViewsCleared().getEntryPoint().stringValue()));
        }

        return view;
    }

    /**
     * Clicks are disabled first so a double tap cannot start two purchases (a form that refuses
     * its input enables them again). Both analytics events
     * are sent even when the session or host check below returns early.
     */
    private void onContinueClicked(View view) {
        ViewUtils.setViewEnabledRecursive(view, false);

        // Both events use the same string value of the selected type, joined to their own
        // prefixes.
        final String action = "Continue-" + selectedPaymentType.stringValue();
        AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.SubscriptionStoreContinue, action);

        AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateAttempt, "Purchase attempt - " + selectedPaymentType.stringValue());

        SubscriptionActivity subscriptionActivity = onAllViewsCleared();
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        // With no session or host, the button stays disabled, since nothing on this path enables
        // it again.
        if (sessionManager == null || subscriptionActivity == null) {
            return;
        }

        // Types with a form validate it first and re-enable the button when validation fails. The
        // redirect types start their flow at once and leave the button disabled until hideProgress
        // runs.
        switch (this.selectedPaymentType) {
            case CREDIT_CARD:
                CreditCardFormFragment creditCardFragment = (CreditCardFormFragment) this.paymentFragment;

                // handleBackPress() returning true lets the purchase go on. False leads to the
                // branch that re-enables the button.
                if (creditCardFragment.handleBackPress()) {
                    StorePurchaseData purchaseData = creditCardFragment.getPurchaseData();

                    // A null result ends the click with the button still disabled.
                    if (purchaseData == null) {
                        return;
                    }

                    //if a new card, tokenise it, then go to add-ons or payment
                    //else if add-ons enabled, go to add-ons
                    //else go to payment
                    if (creditCardFragment.isPromoApplied()) {
                        // A new card is validated (tokenised) first and keeps its data here, so
                        // the form can be refilled if the store is shown again.
                        subscriptionActivity.startPurchase(this.selectedPlan, purchaseData, PaymentType.CREDIT_CARD);
                        this.purchaseData = purchaseData;
                    } else if (sessionManager.getUserConfig().getIsSubscriptionAddOnsEnabled() == Boolean.TRUE.booleanValue()) {
                        // With add-ons enabled, the type, plan and data are stored on the activity
                        // instead of starting the purchase, and navigateToAddOns moves on through
                        // showStoreEntry.
                        subscriptionActivity.setPaymentType(PaymentType.CREDIT_CARD);
                        subscriptionActivity.setPlan(this.selectedPlan);
                        subscriptionActivity.setPurchaseData(purchaseData);
                        this.purchaseData = purchaseData;
                        navigateToAddOns();
                    } else {
                        // Otherwise the purchase starts at once, with null as the last argument.
                        subscriptionActivity.startPurchaseWithAddOns(this.selectedPlan, purchaseData, PaymentType.CREDIT_CARD, null);
                    }
                } else {
                    // The form shows its errors; Continue is usable again once they are mended.
                    ViewUtils.setViewEnabledRecursive(view, true);
                }
                break;
            case PAYPAL:
                subscriptionActivity.purchaseWithPaypal(this.selectedPlan);
                break;
            case PAYPAL_EXPRESS:
                subscriptionActivity.purchaseWithPaypalExpress(this.selectedPlan);
                break;
            case DIRECT_DEBIT:
                // Direct debit and SEPA follow one pattern: validate(), then buildPurchaseData(),
                // then start the purchase at once. There is no add-ons step, and nothing is stored
                // for a later refill.
                DirectDebitFormFragment directDebitFragment = (DirectDebitFormFragment) this.paymentFragment;

                if (directDebitFragment.validate()) {

                    StorePurchaseData purchaseData = directDebitFragment.buildPurchaseData();
                    subscriptionActivity.startPurchaseWithAddOns(this.selectedPlan, purchaseData, PaymentType.DIRECT_DEBIT, null);
                } else {
                    ViewUtils.setViewEnabledRecursive(view, true);
                }
                break;
            case SEPA_DIRECT_DEBIT:
                SepaDirectDebitFragment sepaDirectDebitFragment = (SepaDirectDebitFragment) this.paymentFragment;

                if (sepaDirectDebitFragment.validate()) {

                    StorePurchaseData purchaseData = sepaDirectDebitFragment.buildPurchaseData();
                    subscriptionActivity.startPurchaseWithAddOns(this.selectedPlan, purchaseData, PaymentType.SEPA_DIRECT_DEBIT, null);
                } else {
                    ViewUtils.setViewEnabledRecursive(view, true);
                }
                break;
            case BANK_TRANSFER:
                subscriptionActivity.purchaseWithBankTransfer(this.selectedPlan);
                break;
            case SOFORT:
            case GIROPAY:
            case ASTROPAY:
            case BOLETO:
            case IDEAL:
                // These five types go through one startOrder call, with the selected type passed
                // on.
                subscriptionActivity.startOrder(this.selectedPaymentType, this.selectedPlan);
                break;
            case AMAZON:
                // Amazon success is logged before purchaseWithOffer is called, not after a
                // result comes back.
                AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateSuccess, "Purchase success - " + PaymentType.AMAZON.stringValue());
                subscriptionActivity.purchaseWithOffer(this.selectedPlan);
                break;
            // Any type not listed does nothing and leaves the button disabled.
            default:
                break;
        }
    }

    /**
     * Cancels through the host with StorePage.ENTRY when there is one; otherwise it just finishes
     * the activity.
     */
    private void onCancelClicked(View view) {
        if (onAllViewsCleared() != null) {
            onAllViewsCleared().cancelSubscription(StorePage.ENTRY);
        } else {
            getActivity().finish();
        }
    }

    private void onImprintClicked(View view) {
        Intent imprintIntent = ImprintHelper.createImprintIntent();
        startActivity(imprintIntent);
    }

    /**
     * Casts getActivity() directly to SubscriptionActivity and moves on by calling showStoreEntry.
     */
    private void navigateToAddOns() {
        ((SubscriptionActivity) getActivity()).showStoreEntry();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The alert is shown here rather than in onActivityResult, which Android calls before
        // onResume when a launched activity returns. The message is cleared so it appears only
        // once.
        if (this.paypalErrorMessage != null) {
            this.showAlert(this.paypalErrorMessage);
            this.paypalErrorMessage = null;
        }
    }

    @Override
    public boolean popChildFragment() {
        // Back on this page cancels the flow like the Cancel link. True tells the caller the back
        // press was handled; false means there is no host.
        if (onAllViewsCleared() != null) {
            onAllViewsCleared().cancelSubscription(StorePage.ENTRY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Locks plan taps through loading, disables the form's views, makes the spinner unclickable
     * and shows the button's indicator. hideProgress undoes each step.
     */
    @Override
    public void showProgress() {
        this.loading = true;
        if (this.paymentFragment != null) {
            ViewUtils.setViewEnabledRecursive(this.paymentFragment.getView(), false);
        }

        Spinner spinnerPayment = (Spinner) getView().findViewById(R.id.spinnerPayment);
        spinnerPayment.setClickable(false);

        ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
        progressButton.setShowProgressIndicator(true);
    }

    /**
     * Reverses showProgress and also enables the Continue button that onContinueClicked disabled.
     * This is how the redirect flows get the button back after a cancel or failure.
     */
    @Override
    public void hideProgress() {
        this.loading = false;
        Spinner spinnerPayment = (Spinner) getView().findViewById(R.id.spinnerPayment);
        spinnerPayment.setClickable(true);

        if (this.paymentFragment != null) {
            ViewUtils.setViewEnabledRecursive(this.paymentFragment.getView(), true);
        }

        ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
        progressButton.setShowProgressIndicator(false);
        progressButton.setEnabled(true);
    }

    /**
     * Redraws the plan rows after the selection changed, using the same layouts the listener
     * filled. Those are the two de-emphasized lists for credit card and PayPal Express when
     * de-emphasizing is on, and layoutPlans otherwise. startAnimations comes first so the redraw
     * skips the staggered slide-in.
     */
    private void refreshPlanList() {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }
        if (sessionManager.getUserConfig().getIsDeEmphasizeEnabled() && (this.selectedPaymentType.equals(PaymentType.CREDIT_CARD) || this.selectedPaymentType.equals(
                PaymentType.PAYPAL_EXPRESS))) {
            PlanAdapter unHiddenPlanAdapter = (PlanAdapter) ((AdapterLinearLayout) getView().findViewById(R.id.layoutPlansDeEmphasizeUnHidden)).getAdapter();
            unHiddenPlanAdapter.startAnimations();
            unHiddenPlanAdapter.notifyDataSetChanged();

            PlanAdapter hiddenPlanAdapter = (PlanAdapter) ((AdapterLinearLayout) getView().findViewById(R.id.layoutPlansDeEmphasizeHidden)).getAdapter();
            // The hidden list has an adapter only while the other options are open, so it is
            // refreshed only then.
            if (hiddenPlanAdapter != null && hiddenPlanAdapter.getCount() > 0) {
                hiddenPlanAdapter.startAnimations();
                hiddenPlanAdapter.notifyDataSetChanged();
            }
        } else {
            PlanAdapter planAdapter = (PlanAdapter) ((AdapterLinearLayout) getView().findViewById(R.id.layoutPlans)).getAdapter();
            planAdapter.startAnimations();
            planAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressWarnings({"PMD.ConfusingTernary", "PMD.AvoidDeeplyNestedIfStmts"})
    @SuppressLint("SwitchIntDef")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SubscriptionActivity activity = onAllViewsCleared();

        // Results are ignored when there is no host.
        if (activity == null) {
            return;
        }

        // For PayPal, success reports completion with PAYPAL as the type whatever
        // selectedPaymentType is. Cancel only hides progress.
        if (requestCode == SubscriptionActivity.PAYPAL_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    StoreHiveEventDataBuilder builder = activity.createHiveEventBuilder().setReferrer(StorePage.ENTRY).setPaymentType(PaymentType.PAYPAL);
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionComplete, builder);
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccess);
                    activity.onPurchaseComplete();
                    break;
                case Activity.RESULT_CANCELED:
                    this.hideProgress();
                    break;
                case 2:
                    // PayPal returned an error message
                    this.paypalErrorMessage = data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                    this.hideProgress();
                    break;
                // Other result codes change nothing and leave progress shown.
                default:
                    break;
            }
        } else if (requestCode == SubscriptionActivity.PAYMENT_PROVIDER_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    StoreHiveEventDataBuilder builder = activity.createHiveEventBuilder().setReferrer(StorePage.ENTRY).setPaymentType(this.selectedPaymentType);
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionComplete, builder);
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccess);
                    activity.onPurchaseComplete();
                    break;
                case Activity.RESULT_CANCELED:
                    hideProgress();
                    break;
                case -729:
                    // payment provider reported a failure
                    this.paypalErrorMessage = getString(R.string.payment_failed);
                    hideProgress();
                    break;
                // Other result codes change nothing and leave progress shown.
                default:
                    break;
            }
        }
    }

    @Override
    public String getTrackingName() {
        return "plan-select";
    }

    /**
     * Rebuilds the page for the spinner entry at a position. It resets the de-emphasized hidden
     * list, swaps the form, shows or hides the PayPal text and terms, then posts the plan list and
     * promo update.
     */
    private class PaymentSelectionListener implements AdapterView.OnItemSelectedListener {

        @SuppressWarnings("checkstyle:MagicNumber")
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            if (sessionManager == null) {
                return;
            }
            // if we are de-emphasizing, hide the hidden plans when switching payment options
            if (sessionManager.getUserConfig().getIsDeEmphasizeEnabled()) {

                AdapterLinearLayout hiddenPlansLayout = (AdapterLinearLayout) getView().findViewById(R.id.layoutPlansDeEmphasizeHidden);

                hiddenPlansLayout.setVisibility(View.GONE);

                PlanAdapter planAdapter = (PlanAdapter) hiddenPlansLayout.getAdapter();

                // make sure to clear the adapter items
                if (planAdapter != null && planAdapter.getCount() > 0) {
                    planAdapter.clearItems();
                    planAdapter.startAnimations();
                    planAdapter.notifyDataSetChanged();
                }

                // With no adapter, toggleOtherOptions treats the options as closed and opens them
                // on the next tap.
                hiddenPlansLayout.setAdapter(null);
            }

            // The old form is dropped first. Only the form types set a new one below, so for the
            // other types paymentFragment stays null.
            SubscriptionPlanFragment.this.paymentFragment = null;

            SubscriptionPlanFragment.this.selectedPaymentType = SubscriptionPlanFragment.this.availablePaymentTypes.get(position);

            final FrameLayout layoutPaymentContent = (FrameLayout) getView().findViewById(R.id.layoutPaymentContent);
            // Old form views are removed and the container is shown. Types without a form hide it
            // again in the switch's default branch.
            layoutPaymentContent.removeAllViews();
            layoutPaymentContent.setVisibility(View.VISIBLE);

            getView().findViewById(R.id.textViewPayPal).setVisibility(View.GONE);

            ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
            // The button text resets to Continue on each selection; only the PayPal types change
            // it.
            progressButton.setText(getString(R.string.Continue));

            switch (SubscriptionPlanFragment.this.selectedPaymentType) {
                case CREDIT_CARD:
                    // The long form is used when CreditCardUtils.canUseEmergentPayments() returns
                    // true. onContinueClicked casts either form to CreditCardFormFragment.
                    if (CreditCardUtils.canUseEmergentPayments()) {
                        SubscriptionPlanFragment.this.paymentFragment = new CreditCardLongFormFragment();
                    } else {
                        SubscriptionPlanFragment.this.paymentFragment = new CreditCardFormFragment();
                    }

                    //if we have purchase data and this is the first load,
                    // pass it to the payment fragment as an argument
                    if (purchaseData != null && firstLoad) {
                        Bundle args = new Bundle();
                        args.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
                        paymentFragment.setArguments(args);
                    }

                    break;
                case DIRECT_DEBIT:
                    SubscriptionPlanFragment.this.paymentFragment = new DirectDebitFormFragment();

                    // if we have purchase data and this is the first load,
                    // pass it to the payment fragment as an argument
                    if (purchaseData != null && firstLoad) {
                        Bundle args = new Bundle();
                        args.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
                        paymentFragment.setArguments(args);
                    }

                    break;
                case SEPA_DIRECT_DEBIT:
                    SubscriptionPlanFragment.this.paymentFragment = new SepaDirectDebitFragment();

                    // if we have purchase data and this is the first load,
                    // pass it to the payment fragment as an argument
                    if (purchaseData != null && firstLoad) {
                        Bundle args = new Bundle();
                        args.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
                        paymentFragment.setArguments(args);
                    }

                    break;
                case PAYPAL:
                // Both PayPal cases fall through into default, so after the PayPal text and button
                // label are set, the form container is hidden for them too.
                case PAYPAL_EXPRESS:
                    getView().findViewById(R.id.textViewPayPal).setVisibility(View.VISIBLE);
                    progressButton.setText(getString(R.string.Continue_To_PayPal));
                default:
                    layoutPaymentContent.setVisibility(View.GONE);
                    break;
            }

            View termsOfServiceView = getView().findViewById(R.id.layoutTermsContainer);

            // These are the types with no form, and for each of them the terms of service are
            // shown in their container.
            if (SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.AMAZON || SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.PAYPAL || SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.PAYPAL_EXPRESS || SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.BANK_TRANSFER ||
                    SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.SOFORT || SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.GIROPAY ||
                    SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.ASTROPAY || SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.IDEAL ||
                    SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.BOLETO) {

                // The terms are those of the type's first plan, which the plan list posted below
                // selects (a tapped plan brings its own). This assumes the group has at least one
                // item.
                StoreItemGroup groupForPaymentType = sessionManager.getSubscriptionStoreManager().getPaymentGroups().get(SubscriptionPlanFragment.this.selectedPaymentType);
                Integer planId = groupForPaymentType.getGroupItems().get(0).getItemId();
                SubscriptionPlan plan = sessionManager.getSubscriptionStoreManager().getPlans().get(planId.intValue());

                termsOfServiceView.setVisibility(View.VISIBLE);

                replaceChildFragment(R.id.layoutTermsContainer,
                        StoreTermsOfServiceFragment.newInstance(ProductType.SUBSCRIPTION, SubscriptionPlanFragment.this.selectedPaymentType, false, plan));
            } else {
                termsOfServiceView.setVisibility(View.GONE);
            }

            // The new form is attached only now, after the switch has set its arguments.
            if (SubscriptionPlanFragment.this.paymentFragment != null) {
                SubscriptionPlanFragment.this.replaceChildFragment(R.id.layoutPaymentContent, SubscriptionPlanFragment.this.paymentFragment);
            }

            // Posted rather than run now, so it runs after this method has set firstLoad to false
            // and set the tax notice. The adapter constructor in it sets selectedPlan, which the
            // promo code below then reads.
            SubscriptionPlanFragment.this.postRunnable(() -> {
                // A group exists for the selected type, since every listed type came from
                // itemGroupsByType's keys.
                final List<StoreGroupItem> plans = SubscriptionPlanFragment.this.itemGroupsByType.get(SubscriptionPlanFragment.this.selectedPaymentType).getGroupItems();

                final View rootView = SubscriptionPlanFragment.this.getView();

                // de-emphasize a couple things for credit card and paypal express
                if (sessionManager.getUserConfig().getIsDeEmphasizeEnabled() && (
                        SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.CREDIT_CARD || SubscriptionPlanFragment.this.selectedPaymentType == PaymentType.PAYPAL_EXPRESS)) {
                    // Other options label, clicking on it will reveal more plans
                    rootView.findViewById(R.id.layoutPlans).setVisibility(View.GONE);
                    // The hidden layout is made visible here, but it has no adapter until the
                    // Other options label is tapped.
                    rootView.findViewById(R.id.layoutPlansDeEmphasizeHidden).setVisibility(View.VISIBLE);

                    rootView.findViewById(R.id.textViewOtherOptions).setVisibility(View.VISIBLE);

                    // For plans A, B, C and D, the visible list gets A and B, while C and D wait
                    // for toggleOtherOptions.
                    List<StoreGroupItem> subList = new ArrayList<>();

                    for (int i = 0; i < plans.size() && i < 2; i++) { // we are showing the first two items
                        subList.add(plans.get(i));
                    }

                    // autoSelection true makes the first of these the selected plan.
                    PlanAdapter adapter = new PlanAdapter(subList, true);
                    AdapterLinearLayout subsetLayout = (AdapterLinearLayout) rootView.findViewById(R.id.layoutPlansDeEmphasizeUnHidden);
                    subsetLayout.setVisibility(View.VISIBLE);
                    subsetLayout.setAdapter(adapter);

                    TextView textViewOtherOptions = (TextView) rootView.findViewById(R.id.textViewOtherOptions);
                    // Each selection sets this listener again, replacing the earlier one.
                    textViewOtherOptions.setOnClickListener(SubscriptionPlanFragment.PaymentSelectionListener.this::toggleOtherOptions);
                } else {

                    rootView.findViewById(R.id.textViewOtherOptions).setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutPlansDeEmphasizeHidden).setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutPlansDeEmphasizeUnHidden).setVisibility(View.GONE);

                    // Full list for every other case. The group's own list is passed, not a copy.
                    PlanAdapter adapter = new PlanAdapter(plans, true);
                    AdapterLinearLayout layoutPlans = (AdapterLinearLayout) rootView.findViewById(R.id.layoutPlans);
                    layoutPlans.setVisibility(View.VISIBLE);
                    layoutPlans.setAdapter(adapter);
                }

                final TextView textViewPromo1 = (TextView) rootView.findViewById(R.id.textViewPromo1);
                final TextView textViewPromo2 = (TextView) rootView.findViewById(R.id.textViewPromo2);
                // Promo text shows only when the selected plan has both an expiry time and a
                // percentage off.
                if (SubscriptionPlanFragment.this.selectedPlan != null && SubscriptionPlanFragment.this.selectedPlan.getPromoTimeToExpirationSeconds() != null && SubscriptionPlanFragment.this.selectedPlan.getPromoPercentageOff() != null) {
                    textViewPromo1.setVisibility(View.VISIBLE);
                    textViewPromo1.setText(getString(R.string.promo_limited_time_only, SubscriptionPlanFragment.this.selectedPlan.getPromoPercentageOff()));
                    textViewPromo2.setVisibility(View.VISIBLE);

                    //Converting from seconds to logical hours/days
                    double promoTimeToExpirationHours = Math.ceil(SubscriptionPlanFragment.this.selectedPlan.getPromoTimeToExpirationSeconds().intValue()
                            / 60.0 / 60.0);
                    // Seconds round up to whole hours: 3601 s gives 2 and 90000 s gives 25.
                    int promoTimeToExpiration = (int) promoTimeToExpirationHours;
                    String countdownText;

                    // Up to 24 hours is shown as hours only, with the singular text for exactly 1;
                    // 24 stays as 24 hours.
                    if (promoTimeToExpiration <= 24) {
                        countdownText = getString((promoTimeToExpiration == 1 ? R.string.promo_hour_single : R.string.promo_hour_plural),
                                promoTimeToExpiration
                        );
                    } else {
                        // Above 24 hours the count splits into days and leftover hours: 25 gives 1
                        // and 1, 50 gives 2 and 2, and 48 gives 2 and 0.
                        int promoCountdownInDaysRemainder = promoTimeToExpiration / 24;
                        int promoCountdownHourRemainder = promoTimeToExpiration % 24;

                        // Only a remainder of exactly 1 picks a singular hour text. A remainder of
                        // 0, as for 48 hours, falls to the plural-plural text with 0.
                        if (promoCountdownInDaysRemainder == 1 && promoCountdownHourRemainder == 1) {

                            countdownText = getString(R.string.promo_day_single_hour_single, promoCountdownInDaysRemainder, promoCountdownHourRemainder);
                        } else if (promoCountdownInDaysRemainder > 1 && promoCountdownHourRemainder == 1) {

                            countdownText = getString(R.string.promo_day_plural_hour_single, promoCountdownInDaysRemainder, promoCountdownHourRemainder);
                        } else if (promoCountdownInDaysRemainder == 1 && promoCountdownHourRemainder > 1) {

                            countdownText = getString(R.string.promo_day_single_hour_plural, promoCountdownInDaysRemainder, promoCountdownHourRemainder);
                        } else {

                            countdownText = getString(R.string.promo_day_plural_hour_plural, promoCountdownInDaysRemainder, promoCountdownHourRemainder);
                        }
                    }

                    String limitedText = getString(R.string.promo_dont_wait_time, countdownText);
                    SpannableString spannableString = new SpannableString(limitedText);

                    // The countdown's first position inside the full sentence marks the span that
                    // is colored red.
                    int countdownTextStartIndex = limitedText.indexOf(countdownText);
                    int countdownTextEndIndex = limitedText.indexOf(countdownText) + countdownText.length();
                    spannableString.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.red)
                            ), countdownTextStartIndex, countdownTextEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

                    textViewPromo2.setText(spannableString);
                } else {
                    textViewPromo1.setVisibility(View.GONE);
                    textViewPromo2.setVisibility(View.GONE);
                }
            });

            // Cleared synchronously, so the posted code and later selections see false.
            SubscriptionPlanFragment.this.firstLoad = false;

            TextView taxFeesTextView = (TextView) getView().findViewById(R.id.textViewTaxFee);
            // This is the outer field, just set from the position.
            if (selectedPaymentType != null) {
                StoreItemGroup selectedItemGroup = itemGroupsByType.get(selectedPaymentType);


                // The group's tax warning is shown when non-empty, and hidden when null or empty.
                String message = selectedItemGroup.getTaxFeeWarning();
                if (message != null && message.length() > 0) {
                    taxFeesTextView.setText(message);
                    taxFeesTextView.setVisibility(View.VISIBLE);
                } else {
                    taxFeesTextView.setVisibility(View.GONE);
                }
            } else {
                taxFeesTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Nothing to undo; the page keeps the last selection's state.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Closing clears and detaches the adapter. Opening builds a new one from the plans after
         * the first two, so the two visible rows are never repeated.
         */
        @SuppressWarnings("unchecked")
        private void toggleOtherOptions(View source) {
            AdapterLinearLayout hiddenPlansLayout = (AdapterLinearLayout) SubscriptionPlanFragment.this.getView().findViewById(R.id.layoutPlansDeEmphasizeHidden);

            PlanAdapter adapter = (PlanAdapter) hiddenPlansLayout.getAdapter();

            // here we will determine if we are showing or hiding the other options by checking if we have a valid adapter
            if (adapter != null && adapter.getCount() > 0) {
                // hide all those options and clean up views
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                hiddenPlansLayout.setAdapter(null);
                hiddenPlansLayout.setVisibility(View.GONE);
            } else {
                // show other options
                hiddenPlansLayout.setVisibility(View.VISIBLE);

                List<StoreGroupItem> plans = SubscriptionPlanFragment.this.itemGroupsByType.get(SubscriptionPlanFragment.this.selectedPaymentType).getGroupItems();

                List<StoreGroupItem> adapterItems = new ArrayList<>();

                // show items we have not added yet
                for (int i = 2; i < plans.size(); i++) {
                    adapterItems.add(plans.get(i));
                }

                // autoSelection false keeps the current selected plan, and the third argument is
                // ignored. With only two plans the new list is empty, so its count of 0 makes the
                // next tap open again.
                hiddenPlansLayout.setAdapter(new PlanAdapter(adapterItems, false, true));
            }
        }
    }

    /**
     * Fills an AdapterLinearLayout with plan rows from a list of StoreGroupItems, resolving each
     * to its SubscriptionPlan through plansById. It writes the fragment's selectedPlan when built
     * with auto-selection or when a row is tapped.
     */
    private class PlanAdapter extends BaseAdapter {

        private List<StoreGroupItem> items;
        /**
         * False until startAnimations. While false, every getView hides the row and slides it in
         * after a staggered delay.
         */
        private boolean animationsEnabled = false;

        /**
         * Every row reports id 0, so rows are addressed by position only.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * With autoSelection the first item's plan becomes selectedPlan, or null for an empty
         * list. The list is kept, not copied, so clearItems empties the caller's list.
         */
        public PlanAdapter(List<StoreGroupItem> list, boolean autoSelection) {
            this.items = list;

            if (autoSelection) {
                if (getCount() > 0) {
                    SubscriptionPlanFragment.this.selectedPlan = SubscriptionPlanFragment.this.plansById.get(this.items.get(0).getItemId());
                } else {
                    SubscriptionPlanFragment.this.selectedPlan = null;
                }
            }
        }

        /**
         * ignoredFlag is not used; this constructor only delegates.
         */
        public PlanAdapter(List<StoreGroupItem> list, boolean autoSelection, boolean ignoredFlag) {
            this(list, autoSelection);
        }

        @Override
        public Object getItem(int position) {
            return getGroupItem(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return this.items == null ? 0 : this.items.size();
        }

        public StoreGroupItem getGroupItem(int position) {
            return this.items.get(position);
        }

        @SuppressWarnings("checkstyle:MagicNumber")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the row view when the layout passes one back.
            if (convertView == null) {
                convertView = SubscriptionPlanFragment.this.getActivity().getLayoutInflater().inflate(R.layout.store_subscription_plan_list_item, parent, false);
            }

            StoreGroupItem getGroupItem = getGroupItem(position);
            final SubscriptionPlan subscriptionPlan = SubscriptionPlanFragment.this.plansById.get(getGroupItem.getItemId());

            // A row is marked selected when its plan id equals selectedPlan's id, which has been
            // set by the time rows are drawn.
            convertView.setSelected(subscriptionPlan.getId().intValue() == SubscriptionPlanFragment.this.selectedPlan.getId().intValue());

            TextView textViewValueBanner = (TextView) convertView.findViewById(R.id.textViewValueBanner);
            TextView textViewSavings = (TextView) convertView.findViewById(R.id.textViewSavings);

            // Only the first row shows the title banner and savings. Empty values and other rows
            // use INVISIBLE rather than GONE, so every row keeps the same layout space.
            if (position == 0) {
                if (TextUtils.isEmpty(getGroupItem.getTitle())) {
                    textViewValueBanner.setVisibility(View.INVISIBLE);
                } else {
                    textViewValueBanner.setText(getGroupItem.getTitle());
                    textViewValueBanner.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(getGroupItem.getSavings())) {
                    textViewSavings.setVisibility(View.INVISIBLE);
                } else {
                    textViewSavings.setText(getGroupItem.getSavings());
                    textViewSavings.setVisibility(View.VISIBLE);
                }
            } else {
                textViewValueBanner.setVisibility(View.INVISIBLE);
                textViewSavings.setVisibility(View.INVISIBLE);
            }

            TextView textViewTerms = (TextView) convertView.findViewById(R.id.textViewTerms);
            textViewTerms.setText(subscriptionPlan.getLocalizedTerms());

            TextView textViewCost = (TextView) convertView.findViewById(R.id.textViewCost);
            textViewCost.setText(subscriptionPlan.getLocalizedCost());

            // Each bind sets a new listener for this row's plan, so a reused view clicks through
            // to the right plan.
            convertView.setOnClickListener(v -> onPlanClicked(subscriptionPlan, v));

            TextView textViewOldCost = (TextView) convertView.findViewById(R.id.textViewOldCost);
            // Cross out the old cost.
            textViewOldCost.setPaintFlags(textViewOldCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through old monthly cost shows only for promo plans with a monthly cost,
            // an expiry time and a percentage off.
            if (!TextUtils.isEmpty(subscriptionPlan.getMonthlyCost()) && subscriptionPlan.getPromoTimeToExpirationSeconds() != null && subscriptionPlan.getPromoPercentageOff() != null) {
                textViewOldCost.setText(subscriptionPlan.getMonthlyCost());
                textViewOldCost.setVisibility(View.VISIBLE);
            } else {
                textViewOldCost.setVisibility(View.GONE);
            }

            if (!animationsEnabled) {
                convertView.setVisibility(View.INVISIBLE);
                final View itemView = convertView;
                // The row at position 3 waits 3 × 75 = 225 before sliding in, which gives the rows
                // a cascade.
                postRunnableDelayed(() -> animateIn(itemView), position * 75);
            }

            return convertView;
        }

        /**
         * Ignored while loading. Otherwise the tapped plan becomes selected, the rows redraw
         * without the slide-in, and visible terms are rebuilt for the tapped plan.
         */
        private void onPlanClicked(SubscriptionPlan plan, View view) {
            if (SubscriptionPlanFragment.this.loading) {
                return;
            }

            SubscriptionPlanFragment.this.selectedPlan = plan;
            SubscriptionPlanFragment.this.refreshPlanList();
            if (SubscriptionPlanFragment.this.getView().findViewById(R.id.layoutTermsContainer).getVisibility() == View.VISIBLE) {
                replaceChildFragment(R.id.layoutTermsContainer, StoreTermsOfServiceFragment.newInstance(ProductType.SUBSCRIPTION, selectedPaymentType, false, plan));
            }
        }

        /**
         * The view becomes visible as its 150 ms slide starts, undoing the INVISIBLE that getView
         * set.
         */
        private void animateIn(View view) {
            Animation slideInRightAnimation = AnimationUtils.loadAnimation(SubscriptionPlanFragment.this.getActivity(), R.anim.slide_in_right);

            slideInRightAnimation.setDuration(150L);

            view.startAnimation(slideInRightAnimation);

            view.setVisibility(View.VISIBLE);
        }

        /**
         * Called by the refresh paths before notifyDataSetChanged, so redrawn rows appear at once.
         */
        public void startAnimations() {
            this.animationsEnabled = true;
        }

        /**
         * Empties the very list given to the constructor.
         */
        public void clearItems() {
            this.items.clear();
        }
    }
}
