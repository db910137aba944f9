/*
 * Shows the subscription plan picker and lets the user pick a payment type and buy the chosen
 * plan. onActivityCreated reads any entry payment type and purchase data from the arguments, then
 * calls setupPage, which loads plans and item groups from the session and fills the payment
 * spinner. Each spinner choice swaps in a payment form or terms fragment and rebuilds the plan
 * list through PlanAdapter, which also sets selectedPlan. The continue button sends selectedPlan
 * and the form data to the SubscriptionActivity. A PayPal result comes back through
 * onActivityResult, and any error it carries is shown in onResume.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.cyderix.cyderix.Constants;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.AppMarket;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.store.StorePage;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.StoreGroupItem;
import com.cyderix.cyderix.data.objects.json.StoreItemGroup;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import android.widget.AdapterView;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

/**
 * The activity type parameter lets getStoreActivity return a SubscriptionActivity, so purchase and
 * cancel calls go straight to it.
 */
public class SubscriptionStoreFragment extends AbstractStoreFragment<SubscriptionActivity> {

    /**
     * Plans keyed by item id. A StoreGroupItem's getItemId is looked up here to get the
     * SubscriptionPlan with its cost and terms text.
     */
    private SparseArray<SubscriptionPlan> subscriptionPlans;
    /**
     * Plan groups keyed by payment type. A type is offered in the spinner only if it has a key
     * here, and its group's items become the plan rows.
     */
    private HashMap<PaymentType, StoreItemGroup> subscriptionItemGroups;

    /**
     * The form fragment for the current payment type. It is a credit card or direct debit form,
     * and it is null for every other type. Both touch and continue handlers cast it according to
     * selectedPaymentType.
     */
    private ZFragment paymentFragment;
    /**
     * Set only when Amazon, PayPal or bank transfer is chosen. The continue handler checks
     * hasAccepted on it for PayPal and bank transfer.
     */
    private StoreTermsOfServiceFragment termsFragment;
    /**
     * Written by the PlanAdapter constructor (first plan) and by row clicks. It is read by the
     * continue handler and the terms setup.
     */
    private SubscriptionPlan selectedPlan;
    private PaymentType selectedPaymentType;
    /**
     * Payment type to preselect in the spinner. It is filled from the arguments or by onPause, and
     * cleared once setupPaymentTypes has used it.
     */
    private PaymentType entryPaymentType;
    /**
     * Purchase data handed over from the entry store. It prefills the first form shown and
     * supplies the card hash for reuse.
     */
    private StorePurchaseData entryStorePurchaseData;

    /**
     * Fixed order in which non-Amazon types appear in the spinner, kept only if a group exists for
     * them.
     */
    private final PaymentType[] SUPPORTED_PAYMENT_TYPES = new PaymentType[]{
            PaymentType.CREDIT_CARD, PaymentType.PAYPAL, PaymentType.DIRECT_DEBIT, PaymentType.BANK_TRANSFER
    };

    /**
     * Parallel to the spinner's strings, so a spinner position indexes straight into this list.
     */
    private ArrayList<PaymentType> paymentsList = new ArrayList<PaymentType>();

    /**
     * True until the first onItemSelected finishes, so entry purchase data prefills only the first
     * form created.
     */
    private boolean firstLoad = true;

    /**
     * Holds a PayPal failure message from onActivityResult until onResume can show it in a dialog.
     */
    private String paypalErrorMessage = null;

    /**
     * Set while a purchase is in progress. It makes plan row clicks do nothing.
     */
    private boolean disableActions = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_store_fragment);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // take over the payment type and purchase data passed in from the entry store, if any
        if (this.getArguments() != null) {
            entryPaymentType = (PaymentType) this.getArguments().get(PaymentType.class.getCanonicalName());
            entryStorePurchaseData = (StorePurchaseData) this.getArguments().get(StorePurchaseData.class.getCanonicalName());
        }

        // setupPage must run first: it fills subscriptionItemGroups and selectedPaymentType, which
        // the next lookup needs.
        this.setupPage();

        //get plans
        List<StoreGroupItem> plans = subscriptionItemGroups.get(selectedPaymentType).getGroupItems();

        // The constructor also sets selectedPlan to the first plan of this group.
        PlanAdapter planAdapter = new PlanAdapter(plans);

        AdapterLinearLayout plansLayout = (AdapterLinearLayout) getView().findViewById(R.id.layoutPlans);
        plansLayout.setAdapter(planAdapter);

        // Touching the scroll area drops focus from the form's text fields when the form has
        // errors. Returning false lets the scroll view still handle the touch.
        getView().findViewById(R.id.scrollViewMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Only credit card and direct debit have a form fragment, so only those cases cast
                // paymentFragment.
                switch (selectedPaymentType) {
                case CREDIT_CARD :
                    StoreCreditCardSelectionFragment frag = (StoreCreditCardSelectionFragment) paymentFragment;
                    if (frag.doesFormHaveErrors()) {
                        frag.clearEditTextFocus();
                    }
                    break;
                case DIRECT_DEBIT :
                    StoreDirectDebitFormFragment directDebitFragment = (StoreDirectDebitFormFragment) paymentFragment;
                    if (directDebitFragment.doesFormHaveErrors()) {
                        directDebitFragment.clearEditTextFocus();
                    }
                    break;
                default:
                    break;
                }

                return false;
            }
        });

        ProgressButton buttonContinue = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
        buttonContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The keyboard is hidden before any form checks so error messages are not hidden
                // behind it.
                ViewUtils.hideKeyboard(v);

                String analyticAction = "Continue-" + selectedPaymentType.stringValue();
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SubscriptionStoreContinue, analyticAction);
                Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SubscriptionStoreInitiateAttempt, "Purchase attempt - " + selectedPaymentType.stringValue());

                SubscriptionActivity activity = getStoreActivity();
                CyderixSession session = CyderixApplication.getApplication().getSession();
                // Nothing is bought without a session and a store activity, but the analytics
                // events above are still sent.
                if (session != null && activity != null) {
                    switch(selectedPaymentType) {
                    case CREDIT_CARD:
                        StoreCreditCardSelectionFragment frag = (StoreCreditCardSelectionFragment) paymentFragment;

                        // A form with errors only shows them. A purchase starts only after the
                        // user corrects the form and taps continue again.
                        if (frag.doesFormHaveErrors()) {
                            frag.showFormErrors();
                        } else {
                            StorePurchaseData storePurchaseData = new StorePurchaseData();

                            //save credit card values
                            frag.addPurchaseData(storePurchaseData);

                            // card details match the entry data, so reuse its card hash
                            if (entryStorePurchaseData != null && TextUtils.isEmpty(storePurchaseData.getCardHash())
                                    && storePurchaseData.getCreditCardNumber().equals(entryStorePurchaseData.getCreditCardNumber())
                                    && storePurchaseData.getCreditCardCVV().equals(entryStorePurchaseData.getCreditCardCVV())
                                    && storePurchaseData.getCreditCardExpirationMonth().equals(entryStorePurchaseData.getCreditCardExpirationMonth())
                                    && storePurchaseData.getCreditCardExpirationYear().equals(entryStorePurchaseData.getCreditCardExpirationYear())
                                    && storePurchaseData.getCreditCardName().equals(entryStorePurchaseData.getCreditCardName())) {
                                // Example: the entry store passed a card with a hash and the user
                                // left all five fields as they were. The form gives no hash, so
                                // the entry hash is copied and sent with the purchase. Changing
                                // any one field, such as the CVV, skips the copy.
                                storePurchaseData.setCardHash(entryStorePurchaseData.getCardHash());
                            }

                            activity.startPurchase(selectedPlan, storePurchaseData, PaymentType.CREDIT_CARD);
                        }
                        break;
                    case DIRECT_DEBIT:
                        StoreDirectDebitFormFragment directDebitFragment = (StoreDirectDebitFormFragment) paymentFragment;

                        if (directDebitFragment.doesFormHaveErrors()) {
                            directDebitFragment.showFormErrors();
                        } else {
                            StorePurchaseData storePurchaseData = new StorePurchaseData();
                            directDebitFragment.addPurchaseData(storePurchaseData);

                            activity.startPurchase(selectedPlan, storePurchaseData, PaymentType.DIRECT_DEBIT);
                        }
                        break;
                    case BANK_TRANSFER:
                        // only proceed once the terms have been accepted
                        if (termsFragment.hasAccepted()) {
                            // If the terms are not accepted, the tap does nothing here.
                            activity.purchaseWithBankTransfer(selectedPlan);
                        }
                        break;
                    case PAYPAL:
                        // only proceed once the terms have been accepted
                        if (termsFragment.hasAccepted()) {
                            activity.purchaseWithPaypal(selectedPlan);
                        }
                        break;
                    case AMAZON:
                        // For Amazon the success event is recorded before purchaseWithOffer is
                        // called, with no form check or terms check.
                        Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SubscriptionStoreInitiateSuccess, "Purchase success - " + PaymentType.AMAZON.stringValue());
                        // The offer purchase goes through the Amazon purchase manager.
                        activity.purchaseWithOffer(selectedPlan);
                        break;

                    default :
                        break;

                    }
                }
            }
        });

        getView().findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // if the abstract store was used in the activity then use it to show the cancel dialog
                if (getStoreActivity() != null) {
                    getStoreActivity().cancelSubscription(StorePage.ENTRY);
                } else {
                    // if not then just finish the activity
                    SubscriptionStoreFragment.this.getSupportActivity().finish();
                }
            }
        });

        // The view events are sent only when a store activity is present. They report the type
        // selectedPaymentType holds at this point, which setupPage set.
        if (this.getStoreActivity() != null) {
            StoreHiveEventBuilder hiveEventBuilder = new StoreHiveEventBuilder()
                .setHiveEventId(AnalyticsEventId.SubscriptionStoreView)
                .setEntryPoint(this.getStoreActivity().getEntryPoint())
                .setPaymentType(selectedPaymentType);

            Analytics.getSharedInstance().trackHiveEvent(hiveEventBuilder);
            Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SubscriptionStoreVisit, "Store visit from - " + this.getStoreActivity().getEntryPoint().stringValue());
        }
    }

    /**
     * With no session nothing is set up: the loading layout stays as it is and the plan fields
     * stay null.
     */
    private void setupPage() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {

            TextView textViewPayPal = (TextView) this.getView().findViewById(R.id.textViewPayPal);
            // Only MALE picks the male text. Any other gender value gets the female text.
            if (session.getUser().getGender() == Gender.MALE) {
                textViewPayPal.setText(R.string.redirected_to_paypal_male);
            } else {
                textViewPayPal.setText(R.string.redirected_to_paypal_female);
            }

            subscriptionPlans = session.getSubscriptionManager().getSubscriptionPlans();
            subscriptionItemGroups = session.getSubscriptionManager().getSubscriptionItemGroups();

            // This must come after the item groups are loaded, since it filters payment types by
            // their keys.
            setupPaymentTypes();

            if (paymentsList != null && !paymentsList.isEmpty()) {
                // Sets a default from the first offered type until the spinner's listener sets the
                // chosen one.
                selectedPaymentType = paymentsList.get(0);
            }

            getView().findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list of offered types, binds it to the spinner and installs the listener that
     * rebuilds the payment area on each choice. Then it selects the entry type, or position 0 when
     * there is none.
     */
    private void setupPaymentTypes() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {

            paymentsList.clear();

            // On the Amazon market with an Amazon group, Amazon is the only type offered.
            // Otherwise Amazon is never offered. Example: groups for PAYPAL and CREDIT_CARD give
            // the list CREDIT_CARD, PAYPAL, so spinner position 1 means PAYPAL.
            if (Constants.APP_MARKET == AppMarket.AMAZON && subscriptionItemGroups.containsKey(PaymentType.AMAZON)) {
                paymentsList.add(PaymentType.AMAZON);
            } else {
                for (PaymentType type : SUPPORTED_PAYMENT_TYPES) {
                    if (subscriptionItemGroups.containsKey(type)) {
                        paymentsList.add(type);
                    }
                }
            }

            // The strings are built in the same order as paymentsList so the two line up by
            // position.
            ArrayList<String> paymentStrings = new ArrayList<String>();
            for (PaymentType type : paymentsList) {
                paymentStrings.add(type.toLocalizedString());
            }

            ArrayAdapter<String> platformTargetAdapter = new ArrayAdapter<String>(this.getSupportActivity(), android.R.layout.simple_spinner_item, paymentStrings);
            platformTargetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner spinner = (Spinner) this.getView().findViewById(R.id.spinnerPayment);
            spinner.setAdapter(platformTargetAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Reset so that types with no form leave paymentFragment null, and
                    // enableButtons and disableButtons then skip it.
                    paymentFragment = null;
                    selectedPaymentType = paymentsList.get(position);

                    FrameLayout container = (FrameLayout) getView().findViewById(R.id.layoutPaymentContent);
                    // Clears the previous type's form views before the new child fragment is set.
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.textViewPayPal).setVisibility(View.GONE);
                    ProgressButton button = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
                    button.setText(getString(R.string.Continue));

                    switch(selectedPaymentType) {
                    case CREDIT_CARD :
                        paymentFragment = new StoreCreditCardSelectionFragment();
                        // Entry purchase data prefills the form only on the first selection. A
                        // later switch back to this type opens an empty form.
                        if (entryStorePurchaseData != null && firstLoad) {
                            Bundle ccbundle = new Bundle();
                            ccbundle.putSerializable(StorePurchaseData.class.getCanonicalName(), entryStorePurchaseData);
                            paymentFragment.setArguments(ccbundle);
                        }
                        break;
                    case DIRECT_DEBIT :
                        paymentFragment = new StoreDirectDebitFormFragment();
                        if (entryStorePurchaseData != null && firstLoad) {
                            Bundle ddbundle = new Bundle();
                            ddbundle.putSerializable(StorePurchaseData.class.getCanonicalName(), entryStorePurchaseData);
                            paymentFragment.setArguments(ddbundle);
                        }
                        break;
                    case PAYPAL :
                        // PayPal changes the button label and shows the redirect notice, then
                        // falls through to default so the empty form container is hidden too.
                        button.setText(getString(R.string.Continue_To_PayPal));
                        getView().findViewById(R.id.textViewPayPal).setVisibility(View.VISIBLE);
                    default:
                        container.setVisibility(View.GONE);
                        break;
                    }

                    // terms are only shown for Amazon, PayPal and bank transfer
                    View layoutTermsContainer = getView().findViewById(R.id.layoutTermsContainer);
                    // The terms fragment is rebuilt on each switch to these types, so its accepted
                    // state does not carry over from an earlier type.
                    if (selectedPaymentType == PaymentType.AMAZON || selectedPaymentType == PaymentType.PAYPAL || selectedPaymentType == PaymentType.BANK_TRANSFER) {

                        SubscriptionPlan planForTerms;

                        CyderixSession session = CyderixApplication.getApplication().getSession();
                        if (session != null) {

                            // If no plan is selected yet, the terms come from the first item in
                            // the new type's group. Otherwise they come from the plan chosen so
                            // far, before the posted adapter below resets it.
                            if (selectedPlan == null) {
                                Integer selectedPlanId = session.getSubscriptionManager().getSubscriptionItemGroups().get(selectedPaymentType).getGroupItems().get(0).getItemId();
                                planForTerms = session.getSubscriptionManager().getSubscriptionPlans().get(selectedPlanId);
                            } else {
                                planForTerms = selectedPlan;
                            }

                            layoutTermsContainer.setVisibility(View.VISIBLE);
                            termsFragment = new StoreTermsOfServiceFragment();

                            Bundle arguments = new Bundle();
                            arguments.putString(StoreTermsOfServiceFragment.EXTRA_CANCELLATION_BODY, planForTerms.getLocalizedTermsOfSale());
                            arguments.putString(StoreTermsOfServiceFragment.EXTRA_CANCELLATION_TITLE, planForTerms.getLocalizedTermsOfSaleTitle());
                            arguments.putString(StoreTermsOfServiceFragment.EXTRA_CANCELLATION_DISPLAY_STRING, planForTerms.getLocalizedTermsPrompt());
                            // The terms fragment also gets the payment type and the SUBSCRIPTION
                            // product type along with the three text strings.
                            arguments.putSerializable(PaymentType.class.getCanonicalName(), selectedPaymentType);
                            arguments.putSerializable(ProductType.class.getCanonicalName(), ProductType.SUBSCRIPTION);

                            termsFragment.setArguments(arguments);
                            setChildFragment(R.id.layoutTermsContainer, termsFragment);
                        }
                    } else {
                        layoutTermsContainer.setVisibility(View.GONE);
                    }

                    if (paymentFragment != null) {
                        setChildFragment(R.id.layoutPaymentContent, paymentFragment);
                    }

                    // Posted to the main handler, so the plan list and selectedPlan are rebuilt
                    // after this callback returns. The new adapter resets selectedPlan to the
                    // first plan of the selected type's group.
                    CyderixApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            //get plans
                            List<StoreGroupItem> plans = subscriptionItemGroups.get(selectedPaymentType).getGroupItems();

                            PlanAdapter planAdapter = new PlanAdapter(plans);

                            AdapterLinearLayout plansLayout = (AdapterLinearLayout) getView().findViewById(R.id.layoutPlans);
                            plansLayout.setAdapter(planAdapter);
                        }
                    });

                    firstLoad = false;

                    TextView taxFeeTextView = (TextView) getView().findViewById(R.id.textViewTaxFee);
                    // The warning shows only when the group's text is non-empty. Null or empty
                    // hides it.
                    if (selectedPaymentType != null) {
                        String taxFeeWarning = subscriptionItemGroups.get(selectedPaymentType).getTaxFeeWarning();
                        if (taxFeeWarning != null && taxFeeWarning.length() > 0) {
                            taxFeeTextView.setText(taxFeeWarning);
                            taxFeeTextView.setVisibility(View.VISIBLE);
                        } else {
                            taxFeeTextView.setVisibility(View.GONE);
                        }
                    } else {
                        taxFeeTextView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                }
            });

            //if there was an entry payment type, find it in the spinner list and select it
            if (entryPaymentType != null) {
                // pos counts up with the loop. If the entry type is not in the list, no selection
                // is made here.
                int pos = 0;
                for (PaymentType type : paymentsList) {
                    if (entryPaymentType.equals(type)) {
                        spinner.setSelection(pos);
                        break;
                    }

                    pos++;
                }

                // Cleared so the type is used once. onPause stores the current type here again.
                entryPaymentType = null;
            } else {
                spinner.setSelection(0);
            }

        }
    }

    /**
     * Re-renders the rows to update which one looks selected. Animation is turned off first so the
     * rows do not slide in again. It stays off for this adapter until a new one is built.
     */
    private void refreshPlans() {
        AdapterLinearLayout plansLayout = (AdapterLinearLayout) getView().findViewById(R.id.layoutPlans);
        PlanAdapter planAdapter = (PlanAdapter) plansLayout.getAdapter();
        planAdapter.supressAnimation();
        planAdapter.notifyDataSetChanged();
    }

    /**
     * Renders one row per StoreGroupItem. Its plan text comes from subscriptionPlans. It tracks
     * the highlighted row by position and writes the clicked plan into the outer selectedPlan.
     */
    private class PlanAdapter extends BaseAdapter {

        final List<StoreGroupItem> plans;
        /**
         * The highlighted position. It starts at 0 to match the constructor's choice of the first
         * plan.
         */
        int selectedId = 0;
        private boolean supressAnimation = false;

        public PlanAdapter(final List<StoreGroupItem> groupItems) {
            plans = groupItems;

            // An empty or null group leaves selectedPlan null.
            if (getCount() > 0) {
                selectedPlan = subscriptionPlans.get(plans.get(0).getItemId());
            } else {
                selectedPlan = null;
            }
        }

        @Override
        public int getCount() {
            return plans == null ? 0 : plans.size();
        }

        @Override
        public StoreGroupItem getItem(final int position) {
            return plans.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Every row reports id 0. Rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view;

            // An existing row view is reused as is, and every visible field and listener is set
            // again below.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.store_subscription_plan_list_item, null);
            } else {
                view = convertView;
            }

            // Highlights only the row whose position equals selectedId.
            view.setSelected(position == selectedId);

            StoreGroupItem item = getItem(position);
            final SubscriptionPlan plan = subscriptionPlans.get(item.getItemId());

            TextView valueBanner = (TextView) view.findViewById(R.id.textViewValueBanner);
            TextView savingsText = (TextView) view.findViewById(R.id.textViewSavings);
            // Only the first row can show the title banner and savings text, and each one shows
            // only if its text is non-empty. All other rows hide both.
            if (position == 0) {
                if (TextUtils.isEmpty(item.getTitle())) {
                    valueBanner.setVisibility(View.GONE);
                } else {
                    valueBanner.setText(item.getTitle());
                    valueBanner.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(item.getSavings())) {
                    if (TextUtils.isEmpty(item.getTitle())) {
                        savingsText.setVisibility(View.GONE);
                    } else {
                        savingsText.setVisibility(View.GONE);
                    }
                } else {
                    savingsText.setText(item.getSavings());
                    savingsText.setVisibility(View.VISIBLE);
                }
            } else {
                valueBanner.setVisibility(View.GONE);
                savingsText.setVisibility(View.GONE);
            }

            TextView termsTextView = (TextView) view.findViewById(R.id.textViewTerms);
            termsTextView.setText(plan.getLocalizedTerms());

            TextView costTextView = (TextView) view.findViewById(R.id.textViewCost);
            costTextView.setText(plan.getLocalizedCost());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // While a purchase runs, clicks are ignored so selectedPlan cannot change
                    // under it.
                    if (!disableActions) {
                        selectedPlan = plan;
                        selectedId = position;

                        refreshPlans();
                    }
                }
            });

            // Each row starts hidden and slides in over 150 ms, staggered by 75 ms per position.
            // Row 0 starts at once and row 2 starts after 150 ms.
            if (!supressAnimation) {
                view.setVisibility(View.INVISIBLE);

                final View animatedView = view;
                CyderixApplication.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(getSupportActivity(),  R.anim.slide_in_right);
                        anim.setDuration(150);
                        animatedView.startAnimation(anim);
                        animatedView.setVisibility(View.VISIBLE);
                    }
                }, position * 75);
            }

            return view;
        }

        public void supressAnimation() {
            supressAnimation = true;
        }
    }

    @Override
    protected String getScreenName() {
        return "plan-select";
    }

    @Override
    protected void removeAsListener() {

    }

    /**
     * Locks the page during a purchase: plan clicks are ignored, the form views are disabled, the
     * spinner cannot be opened, and the continue button shows progress.
     */
    @Override
    public void disableButtons() {
        disableActions = true;

        if (paymentFragment != null) {
            ViewUtils.setViewEnabledRecursive(paymentFragment.getView(), false);
        }

        Spinner spinner = (Spinner) getView().findViewById(R.id.spinnerPayment);
        spinner.setClickable(false);

        ProgressButton buttonContinue = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
        buttonContinue.setShowProgressIndicator(true);
    }

    /**
     * Reverses disableButtons. It also sets the continue button enabled explicitly.
     */
    @Override
    public void enableButtons() {
        disableActions = false;

        Spinner spinner = (Spinner) getView().findViewById(R.id.spinnerPayment);
        spinner.setClickable(true);

        if (paymentFragment != null) {
            ViewUtils.setViewEnabledRecursive(paymentFragment.getView(), true);
        }

        ProgressButton buttonContinue = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
        buttonContinue.setShowProgressIndicator(false);
        buttonContinue.setEnabled(true);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // 700 is the PayPal request
        if (requestCode == 700) {
            SubscriptionActivity activity = this.getStoreActivity();
            if (activity != null) {
                switch (resultCode) {
                // A completed PayPal payment is tracked with ENTRY as the referrer, then the
                // activity finishes the purchase flow.
                case Activity.RESULT_OK:

                    StoreHiveEventBuilder hiveEventBuilder = new StoreHiveEventBuilder()
                        .setHiveEventId(AnalyticsEventId.SubscriptionComplete)
                        .setEntryPoint(activity.getEntryPoint())
                        .setReferrer(StorePage.ENTRY)
                        .setPaymentType(PaymentType.PAYPAL);
                    Analytics.getSharedInstance().trackHiveEvent(hiveEventBuilder);
                    Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccess);

                    activity.onPurchaseComplete();
                    break;
                case Activity.RESULT_CANCELED:
                    // On cancel the page is unlocked with no message.
                    enableButtons();
                    break;
                case 2:
                    // PayPal failure result
                    paypalErrorMessage = intent.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                    enableButtons();
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The message is cleared after showing so it appears once.
        if (paypalErrorMessage != null) {
            showAlertDialog(paypalErrorMessage);
            paypalErrorMessage = null;
        }
    }

    @Override
    public void onPause() {
        // Keeps the current type so the spinner can reselect it if setupPaymentTypes runs again.
        // Arguments read in onActivityCreated replace it when present.
        entryPaymentType = selectedPaymentType;
        super.onPause();
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = false;
        if (this.getStoreActivity() != null) {
            this.getStoreActivity().cancelSubscription(StorePage.ENTRY);
            handled = true;
        }
        return handled;
    }

}
