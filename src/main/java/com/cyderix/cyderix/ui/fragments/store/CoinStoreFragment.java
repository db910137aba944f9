/*
 * Runs the coin store screen. It takes store item groups keyed by payment type and coin packages
 * keyed by item id from the injected CoinStoreManager, lets the user pick a payment method and a
 * package, and hands the purchase to the host CoinStoreActivity. With saved card data after a
 * subscription it shows a one-tap purchase with fixed credit-card terms; otherwise a payment
 * spinner drives which child form, terms fragment and package list are shown. The selected package
 * lives in selectedCoinPackage, which the package adapter sets and the continue or purchase
 * handlers send. showProgress and hideProgress toggle isPurchasing, which blocks package changes
 * while a payment runs; results from payment activities arrive in onActivityResult, and errors are
 * shown at the next onResume.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyderix.cyderix.AppConstants;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.LoginType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.store.StorePage;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.managers.CoinStoreManager;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.data.objects.json.StoreGroupItem;
import com.cyderix.cyderix.data.objects.json.StoreItemGroup;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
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
 * The type argument makes onAllViewsCleared() return the host CoinStoreActivity, or null when
 * there is none, so most handlers check it before calling purchase methods.
 */
public class CoinStoreFragment extends ActivityBoundFragment<CoinStoreActivity> {

    /**
     * Argument key; the class-name prefix keeps it apart from other keys in the same Bundle. When
     * true, the screen shows the subscription success banner and package rows may show tax
     * amounts.
     */
    public static final String EXTRA_FROM_SUBSCRIPTION = CoinStoreFragment.class.getCanonicalName() + "EXTRA_FROM_SUBSCRIPTION";

    /**
     * Set by CoinStoreFragment_MembersInjector from the inject call in onCreateView. It must be set
     * before onActivityCreated reads store groups and packages from it.
     */
    CoinStoreManager dataManager;

    /**
     * Set to the first package whenever a package adapter is built (null if its group is empty)
     * and changed by row taps; every start call in the continue and purchase handlers sends it.
     */
    private CoinPackage selectedCoinPackage;
    /**
     * Holds the card form only while CREDIT_CARD is selected; the spinner listener resets it to
     * null for every other method, and showProgress and hideProgress disable and re-enable its
     * views.
     */
    private BaseFragment paymentFragment;
    /**
     * Created once for credit card in the subscription branch, or replaced by the spinner listener
     * each time a method that needs terms is chosen; PAYPAL_EXPRESS and the purchase button read
     * from it.
     */
    private StoreTermsOfServiceFragment termsFragment;
    /**
     * Spinner order; a method appears only if storeItemGroups has an entry for it. AMAZON is not
     * listed here and is handled apart in setupPaymentSpinner.
     */
    private final PaymentType[] paymentMethodOrder = { PaymentType.CREDIT_CARD, PaymentType.IDEAL, PaymentType.PAYPAL,
            PaymentType.PAYPAL_EXPRESS, PaymentType.BOKU, PaymentType.BANK_TRANSFER, PaymentType.ASTROPAY, PaymentType.BOLETO };

    /**
     * True until the first spinner selection finishes, so saved card data prefills the form only
     * once and the initial method is preselected only on first setup.
     */
    private boolean initialSelection = true;
    /**
     * Null or empty makes onActivityCreated finish the activity before any view is wired.
     */
    private HashMap<PaymentType, StoreItemGroup> storeItemGroups;
    private PaymentType paymentMethod;
    /**
     * Looked up with each StoreGroupItem's item id to get coin count, price and tax for a row.
     */
    private SparseArray<CoinPackage> coinPackages;
    private PaymentType initialPaymentMethod;
    private ArrayList<PaymentType> availablePaymentMethods = new ArrayList<>();
    private boolean isFromSubscription = false;
    /**
     * Card details handed in after a subscription; they drive the one-tap purchase and supply the
     * card hash when the form shows the same card.
     */
    private StorePurchaseData purchaseData;
    /**
     * Stored in onActivityResult and shown in onResume, then cleared so the alert appears once.
     */
    private String paypalErrorMessage = null;
    /**
     * True between showProgress and hideProgress; package rows ignore taps while it is set.
     */
    private boolean isPurchasing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);
        // The injection on the line above must come first, since onActivityCreated reads
        // dataManager right after this view exists.
        return inflater.inflate(R.layout.coin_store_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show the fragment content, hide loading indicator
        getView().findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
        // The layout starts in a loading state; content is shown as soon as the activity is
        // created because the data comes from the manager synchronously.
        getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);

        // Arguments are optional; without them the fields keep their defaults and the normal
        // spinner flow runs.
        if (getArguments() != null) {
            isFromSubscription = getArguments().getBoolean(EXTRA_FROM_SUBSCRIPTION, false);
            purchaseData = (StorePurchaseData) getArguments().getSerializable(StorePurchaseData.class.getCanonicalName());
            initialPaymentMethod = (PaymentType) getArguments().getSerializable(PaymentType.class.getCanonicalName());
        }

        ((TextView) getView().findViewById(R.id.textViewHeader)).setText(R.string.buy_coins_with);
        ((TextView) getView().findViewById(R.id.textViewPayPal)).setText(LocalizedStrings.getGenderResId(
                R.string.redirected_to_paypal_male, R.string.redirected_to_paypal_female));

        storeItemGroups = dataManager.getStoreItemGroups();
        // With no payment groups there is nothing to sell, so the host closes and the return stops
        // the rest of setup from running.
        if (storeItemGroups == null || storeItemGroups.isEmpty()) {
            getActivity().finish();
            return;
        }

        coinPackages = dataManager.getCoinPackages();

        ProgressButton buttonContinue = (ProgressButton) getView().findViewById(R.id.buttonContinue);
        buttonContinue.setOnClickListener(this::onContinueClicked);

        ProgressButton buttonPurchase = (ProgressButton) getView().findViewById(R.id.buttonPurchase);
        buttonPurchase.setOnClickListener(this::onPurchaseClicked);

        getView().findViewById(R.id.textViewCancel).setOnClickListener(this::onCancelClicked);

        // Subscription upsell mode: needs saved card data, shows the purchase button instead of
        // continue, and skips the spinner.
        if (isFromSubscription && purchaseData != null) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccessUpsell);

            getView().findViewById(R.id.layoutHeader).setVisibility(View.GONE);

            getView().findViewById(R.id.layoutAutomaticPayment).setVisibility(View.VISIBLE);
            TextView textViewAutomaticPaymentText = (TextView) getView().findViewById(R.id.textViewAutomaticPaymentText);

            TextView textViewSuccessful = (TextView) getView().findViewById(R.id.textViewSuccessful);
            TextView textViewBuyCoins = (TextView) getView().findViewById(R.id.textViewBuyCoins);

            String paymentString = LocalizedStrings.getGenderString(R.string.coin_credit_debit_refill_payment_male,
                    R.string.coin_credit_debit_refill_payment_female);

            textViewSuccessful.setText(LocalizedStrings.getGenderResId(
                    R.string.coins_subscription_successful_main_male, R.string.coins_subscription_successful_main_female));
            textViewBuyCoins.setText(LocalizedStrings.getGenderResId(
                    R.string.coins_subscription_successful_sub_male, R.string.coins_subscription_successful_sub_female));

            // Keeps at most the last four characters: for "1234567890" end is 10 and start is 6,
            // giving "7890"; a three-character number gives start 0 and the whole string.
            int end = purchaseData.getCreditCardNumber().length();
            int start = end - Math.min(purchaseData.getCreditCardNumber().length(), 4);

            String lastFourDigits = purchaseData.getCreditCardNumber().substring(start, end);
            textViewAutomaticPaymentText.setText(String.format(paymentString, lastFourDigits));
            getView().findViewById(R.id.layoutLock).setOnClickListener(this::onSecurePaymentClicked);

            View layoutTermsContainer = getView().findViewById(R.id.layoutTermsContainer);
            View viewTermsSeparator = getView().findViewById(R.id.viewTermsSeparator);
            layoutTermsContainer.setVisibility(View.VISIBLE);
            viewTermsSeparator.setVisibility(View.VISIBLE);

            // Terms are fixed to credit card here, with the flag set to true unlike the spinner
            // path.
            termsFragment = StoreTermsOfServiceFragment.newInstance(ProductType.COINS, PaymentType.CREDIT_CARD, true);
            replaceChildFragment(R.id.layoutTermsContainer, termsFragment);
            buttonPurchase.setVisibility(View.VISIBLE);
            buttonContinue.setVisibility(View.GONE);

            getView().findViewById(R.id.layoutSuccessfulSubscription).setVisibility(View.VISIBLE);
            // No spinner is set up in this mode, so the method from the arguments is used as is
            // and the package list is built right away.
            paymentMethod = initialPaymentMethod;
            showPackagesForMethod(paymentMethod);

        } else if (isFromSubscription && initialPaymentMethod == PaymentType.AMAZON) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccessUpsell);
            getView().findViewById(R.id.layoutSuccessfulSubscription).setVisibility(View.VISIBLE);
            setupPaymentSpinner();
        } else {
            getView().findViewById(R.id.layoutSuccessfulSubscription).setVisibility(View.GONE);
            setupPaymentSpinner();
        }

        // Store-visit analytics need the host activity for its entry point. The hive event is
        // skipped in subscription mode, and the payment type it carries is whatever
        // setupPaymentSpinner assigned as the default, since the spinner callback has not run yet.
        if (onAllViewsCleared() != null) {
            AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.CoinPurchaseVisit,
                    String.format(Locale.US, "Store visit from - %s", onAllViewsCleared().getEntryPoint()));
            if (!isFromSubscription) {
                StoreHiveEventDataBuilder hivedata = new StoreHiveEventDataBuilder()
                        .setEntryPoint(onAllViewsCleared().getEntryPoint()).setPaymentType(paymentMethod);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CoinStoreView, hivedata);
            }
        }

        TextView imprint = (TextView) getView().findViewById(R.id.textViewImprint);
        imprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        imprint.setOnClickListener(this::onImprintClicked);
    }

    /**
     * Sends the selected package to the host through the start call for the current method, then
     * shows progress. The credit-card branch can return early, and then progress is not shown.
     */
    private void onContinueClicked(View view) {
        ViewUtils.hideKeyboard(view);
        CoinStoreActivity activity = onAllViewsCleared();
        if (activity == null) {
            return;
        }

        AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.CoinInitiateAttempt,
                "Purchase attempt - " + paymentMethod.stringValue());

        switch (paymentMethod) {
            case CREDIT_CARD:
                // In the CREDIT_CARD case paymentFragment is the form the spinner listener
                // created; a false result from handleBackPress or null purchase data stops here
                // without progress.
                CreditCardFormFragment creditCardForm = (CreditCardFormFragment) paymentFragment;
                if (!creditCardForm.handleBackPress()) {
                    return;
                }
                StorePurchaseData storePurchaseData = creditCardForm.getPurchaseData();
                if (storePurchaseData == null) {
                    return;
                }

                // If the form has no card hash and every card field equals the saved subscription
                // card, the saved hash is copied over; any differing field leaves the entry as a
                // new card without a hash.
                if (purchaseData != null) {
                    if (TextUtils.isEmpty(storePurchaseData.getCardHash())
                            && storePurchaseData.getCreditCardNumber().equals(purchaseData.getCreditCardNumber())
                            && storePurchaseData.getCreditCardCVV().equals(purchaseData.getCreditCardCVV())
                            && storePurchaseData.getCreditCardExpirationMonth().equals(purchaseData.getCreditCardExpirationMonth())
                            && storePurchaseData.getCreditCardExpirationYear().equals(purchaseData.getCreditCardExpirationYear())
                            && storePurchaseData.getCreditCardName().equals(purchaseData.getCreditCardName())) {
                        storePurchaseData.setCardHash(purchaseData.getCardHash());
                    }
                }

                // A new card goes through purchaseWithCreditCard, which tokenises it before the
                // confirmation; a saved card goes to the confirmation with its hash.
                if (creditCardForm.isPromoApplied()) {
                    activity.purchaseWithCreditCard(selectedCoinPackage, storePurchaseData, PaymentType.CREDIT_CARD);
                } else {
                    activity.startCreditCardPurchase(selectedCoinPackage, storePurchaseData);
                }
                break;

            case PAYPAL:
                activity.startPayPal(selectedCoinPackage);
                break;

            case PAYPAL_EXPRESS:
                // Needs termsFragment, which the spinner listener creates whenever PAYPAL_EXPRESS
                // is chosen.
                activity.startPayPalExpress(selectedCoinPackage, termsFragment.onAllViewsCleared());
                break;

            case BOKU:
                activity.startBoku(selectedCoinPackage);
                break;

            // These three methods share one host call that takes the payment type to tell them
            // apart.
            case IDEAL:
            case ASTROPAY:
            case BOLETO:
                activity.startRedirectPayment(paymentMethod, selectedCoinPackage);
                break;

            case BANK_TRANSFER:
                activity.startBankTransfer(selectedCoinPackage);
                break;

            case AMAZON:
                activity.startAmazon(selectedCoinPackage);
                break;

        }
        // Reached by every method case, so the buttons spin and package taps are ignored until
        // hideProgress runs after a result.
        showProgress();
    }

    /**
     * Button for subscription mode: uses the saved card data directly rather than a form. Only
     * CREDIT_CARD is handled; any other method falls out of the switch with no call and no
     * progress.
     */
    private void onPurchaseClicked(View view) {
        ViewUtils.hideKeyboard(view);
        CoinStoreActivity activity = onAllViewsCleared();
        if (activity == null) {
            return;
        }

        // A terms fragment that rejects its agreement stops the purchase; with no terms fragment
        // this check is skipped.
        if (termsFragment != null && !termsFragment.validateAgreement()) {
            return;
        }

        switch (paymentMethod) {
            case CREDIT_CARD:
                activity.startCreditCardPurchase(selectedCoinPackage, purchaseData, termsFragment.onAllViewsCleared());
                showProgress();
                break;
        }
    }

    /**
     * Without a host activity to route back through, the activity is closed directly.
     */
    private void onCancelClicked(View view) {
        if (onAllViewsCleared() != null) {
            onAllViewsCleared().goBackToEntry(StorePage.ENTRY);
        } else {
            getActivity().finish();
        }
    }

    private void onSecurePaymentClicked(View view) {
        String title = getString(R.string.Cyderix_Secure_Payment);
        String message = getString(R.string.to_safeguard);
        showMessageDialog(title, message);
    }

    private void onImprintClicked(View view) {
        startActivity(ImprintHelper.createImprintIntent());
    }

    /**
     * Builds the method list, picks the first as default, fills the spinner and installs the
     * listener that swaps forms, terms and packages on each selection.
     */
    private void setupPaymentSpinner() {
        availablePaymentMethods.clear();

        // On the Amazon store with an Amazon group, Amazon is the only option; otherwise groups
        // {BOKU, PAYPAL, CREDIT_CARD} give [CREDIT_CARD, PAYPAL, BOKU] with CREDIT_CARD as
        // default.
        if (AppConstants.store == LoginType.AMAZON && storeItemGroups.containsKey(PaymentType.AMAZON)) {
            availablePaymentMethods.add(PaymentType.AMAZON);

        } else {
            for (PaymentType paymentType : paymentMethodOrder) {
                if (storeItemGroups.containsKey(paymentType)) {
                    availablePaymentMethods.add(paymentType);
                }
            }
        }

        // Default up the payment method
        paymentMethod = availablePaymentMethods.get(0);

        // Labels are added in the same order as availablePaymentMethods, so a spinner position
        // indexes both lists.
        ArrayList<String> stringValues = new ArrayList<>();
        for (PaymentType paymentType : availablePaymentMethods) {
            stringValues.add(paymentType.toLocalizedString());
        }

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, stringValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinnerPayment = (Spinner) getView().findViewById(R.id.spinnerPayment);
        spinnerPayment.setAdapter(adapter);
        spinnerPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection starts from a clean state: no form, no separator, no PayPal
                // label, default button text.
                paymentFragment = null;
                getView().findViewById(R.id.viewTermsSeparator).setVisibility(View.GONE);
                getView().findViewById(R.id.textViewPayPal).setVisibility(View.GONE);
                paymentMethod = availablePaymentMethods.get(position);
                ProgressButton buttonContinue = (ProgressButton) getView().findViewById(R.id.buttonContinue);
                buttonContinue.setText(getString(R.string.Continue));
                switch (paymentMethod) {
                    case CREDIT_CARD:
                        if (CreditCardUtils.canUseEmergentPayments()) {
                            paymentFragment = new CreditCardLongFormFragment();
                        } else {
                            paymentFragment = new CreditCardFormFragment();
                        }
                        // Saved card data is passed only on the first selection, so switching
                        // methods and back gives an empty form; the promo code field is always
                        // hidden.
                        Bundle args = new Bundle();
                        if (purchaseData != null && initialSelection) {
                            args.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
                        }
                        args.putBoolean(CreditCardFormFragment.ARG_HIDE_PROMO_CODE, true);
                        paymentFragment.setArguments(args);
                        break;
                    // Falls through to PAYPAL, so express checkout also gets the PayPal label and
                    // button text, plus the separator.
                    case PAYPAL_EXPRESS:
                        getView().findViewById(R.id.viewTermsSeparator).setVisibility(View.VISIBLE);
                    case PAYPAL:
                        // A paypal label might just say 'redirected to paypal' with no form included.
                        getView().findViewById(R.id.textViewPayPal).setVisibility(View.VISIBLE);
                        buttonContinue.setText(getString(R.string.Continue_To_PayPal));
                        break;
                }

                View layoutTermsContainer = getView().findViewById(R.id.layoutTermsContainer);
                View viewTermsSeparator = getView().findViewById(R.id.viewTermsSeparator);
                // Every method except CREDIT_CARD gets a fresh terms fragment for its own type;
                // credit card shows no terms in this flow.
                if ((paymentMethod == PaymentType.AMAZON) || (paymentMethod == PaymentType.PAYPAL)
                        || (paymentMethod == PaymentType.PAYPAL_EXPRESS) || (paymentMethod == PaymentType.IDEAL)
                        || (paymentMethod == PaymentType.BOKU) || (paymentMethod == PaymentType.ASTROPAY)
                        || (paymentMethod == PaymentType.BOLETO) || (paymentMethod == PaymentType.BANK_TRANSFER)) {
                    layoutTermsContainer.setVisibility(View.VISIBLE);
                    viewTermsSeparator.setVisibility(View.VISIBLE);

                    termsFragment = StoreTermsOfServiceFragment.newInstance(ProductType.COINS, paymentMethod, false);
                    replaceChildFragment(R.id.layoutTermsContainer, termsFragment);

                } else {
                    layoutTermsContainer.setVisibility(View.GONE);
                    viewTermsSeparator.setVisibility(View.GONE);
                }

                if (paymentFragment != null) {
                    getView().findViewById(R.id.layoutPaymentContent).setVisibility(View.VISIBLE);
                    replaceChildFragment(R.id.layoutPaymentContent, paymentFragment);
                } else {
                    getView().findViewById(R.id.layoutPaymentContent).setVisibility(View.GONE);
                }

                TextView textViewTaxFee = (TextView) getView().findViewById(R.id.textViewTaxFee);

                // Tax warning text comes from the method's group; null or empty text hides the
                // row.
                if (paymentMethod != null) {
                    String taxFeeWarning = storeItemGroups.get(paymentMethod).getTaxFeeWarning();
                    if (taxFeeWarning == null || taxFeeWarning.length() <= 0) {
                        textViewTaxFee.setVisibility(View.GONE);
                    } else {
                        textViewTaxFee.setText(taxFeeWarning);
                        textViewTaxFee.setVisibility(View.VISIBLE);
                    }
                } else {
                    textViewTaxFee.setVisibility(View.GONE);
                }

                // Populate the package list from the message queue
                postRunnable(this::populatePackageList);
                initialSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            // A new adapter resets the selected package to the group's first item. Unlike
            // showPackagesForMethod it does not refresh, so the rows play their entry animation.
            private void populatePackageList() {
                StoreItemGroup packageItemGroup = storeItemGroups.get(paymentMethod);

                List<StoreGroupItem> items = packageItemGroup.getGroupItems();
                CoinPackageAdapter adapter = new CoinPackageAdapter(items);

                AdapterLinearLayout packageListView = (AdapterLinearLayout) getView().findViewById(R.id.layoutPackages);
                packageListView.setAdapter(adapter);
            }
        });

        // Preselects the method from the arguments on first setup; otherwise the spinner's own
        // first selection picks the default.
        if (initialSelection && initialPaymentMethod != null) {
            spinnerPayment.setSelection(availablePaymentMethods.indexOf(initialPaymentMethod));
        }

    }

    @Override
    public String getTrackingName() {
        // Name used for screen tracking, split by whether the store was reached after a
        // subscription.
        return isFromSubscription ? "success-sub" : "plan-select-coins";
    }

    /**
     * Builds the package list for one method directly, then refreshes through refreshPackageList,
     * which marks the adapter's animations as done.
     */
    private void showPackagesForMethod(PaymentType paymentType) {
        StoreItemGroup packageItemGroup = storeItemGroups.get(paymentType);
        List<StoreGroupItem> items = packageItemGroup.getGroupItems();
        CoinPackageAdapter adapter = new CoinPackageAdapter(items);
        AdapterLinearLayout packageListView = (AdapterLinearLayout) getView().findViewById(R.id.layoutPackages);
        packageListView.setAdapter(adapter);

        refreshPackageList();
    }

    /**
     * Binds store group items to package rows; selectedIndex tracks the highlighted row and moves
     * together with selectedCoinPackage.
     */
    private class CoinPackageAdapter extends BaseAdapter {

        int selectedIndex = 0;
        final List<StoreGroupItem> groupItems;
        private boolean animationsDone = false;

        /**
         * The constructor also resets the fragment's selectedCoinPackage, so any new adapter
         * changes what will be bought.
         */
        public CoinPackageAdapter(List<StoreGroupItem> storeGroupItems) {
            this.groupItems = storeGroupItems;

            // Initialize the selected package
            if (getCount() > 0) {
                selectedCoinPackage = coinPackages.get(groupItems.get(0).getItemId());
            } else {
                selectedCoinPackage = null;
            }
        }

        @Override
        public int getCount() {
            if (groupItems == null) {
                return 0;
            }
            return groupItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getGroupItem(position);
        }

        public StoreGroupItem getGroupItem(int position) {
            return groupItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; rows are told apart by position and item id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when a view is passed in, so every field below is set on each bind.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.store_coin_package_list_item, parent, false);
            }

            convertView.setSelected(position == selectedIndex);
            StoreGroupItem groupItem = getGroupItem(position);
            // The group item's id selects the package from coinPackages, which gives the coin
            // count, price and tax.
            CoinPackage coinPackage = coinPackages.get(groupItem.getItemId());

            String label = groupItem.getSavings();
            String coins = LocalizedStrings.formatPluralString(R.array.coin_count, coinPackage.getCoinCount());
            String cost = coinPackage.getGrossAmount();

            TextView textViewSavings = (TextView) convertView.findViewById(R.id.textViewSavings);
            textViewSavings.setText(label);

            TextView textViewCoins = (TextView) convertView.findViewById(R.id.textViewCoins);
            textViewCoins.setText(coins);

            TextView textViewCost = (TextView) convertView.findViewById(R.id.textViewCost);
            textViewCost.setText(cost);

            TextView textViewTaxes = (TextView) convertView.findViewById(R.id.text_taxes);
            // Taxes are shown only in subscription mode and only when the package's tax amount is
            // above zero.
            if (isFromSubscription && coinPackage.getTaxNumericalAmount() > 0) {
                textViewTaxes.setText(coinPackage.getTaxAmountWithLabel());
                textViewTaxes.setVisibility(View.VISIBLE);
            } else {
                textViewTaxes.setVisibility(View.GONE);
            }

            ImageView imageViewCoins = (ImageView) convertView.findViewById(R.id.imageViewCoins);

            float density = CyderixApplication.getInstance().getResources().getDisplayMetrics().density;
            // At 1.5 density or lower both coin count and price switch to the large text style.
            if (density <= 1.5) {
                textViewCoins.setTextAppearance(getActivity(), R.style.Text_Large);
                textViewCost.setTextAppearance(getActivity(), R.style.Text_Large);
            }

            // Rows get images by position: the first and second rows each have their own, all
            // later rows share a third.
            if (position == 0) {
                imageViewCoins.setImageDrawable(getResources().getDrawable(2131231069));
            } else if (position == 1) {
                imageViewCoins.setImageDrawable(getResources().getDrawable(2131231068));
            } else {
                imageViewCoins.setImageDrawable(getResources().getDrawable(2131231067));
            }

            // The lambda captures this row's package and position, so a tap selects exactly what
            // was drawn.
            convertView.setOnClickListener(view -> selectPackage(coinPackage, position, view));

            // Before the first refresh each row starts hidden and slides in after a 75 ms step per
            // position: row 3 starts at 225 ms and runs for 150 ms.
            if (!animationsDone) {
                final View animatedView = convertView;
                convertView.setVisibility(View.INVISIBLE);
                postRunnableDelayed(() -> animateIn(animatedView), position * 75);
            }

            return convertView;
        }

        /**
         * Taps during a purchase are ignored so the package sent to the host cannot change
         * mid-payment.
         */
        private void selectPackage(CoinPackage coinPackage, int index, View ignored) {
            if (!isPurchasing) {
                selectedCoinPackage = coinPackage;
                selectedIndex = index;
                refreshPackageList();
            }
        }

        private void animateIn(View view) {
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            slideIn.setDuration(150);
            view.startAnimation(slideIn);
            view.setVisibility(View.VISIBLE);
        }

        /**
         * Once set, rebinding rows no longer hides and re-animates them.
         */
        public void markAnimationsDone() {
            animationsDone = true;
        }
    }

    /**
     * Use the adapter to provide an in-line update
     */
    private void refreshPackageList() {
        // Needs an adapter already set on the list, since it is cast and used without a null
        // check.
        AdapterLinearLayout packageListView = (AdapterLinearLayout) getView().findViewById(R.id.layoutPackages);
        CoinPackageAdapter adapter = (CoinPackageAdapter) packageListView.getAdapter();
        adapter.markAnimationsDone();
        adapter.notifyDataSetChanged();
    }

    /**
     * Locks the screen during a payment: sets isPurchasing, makes the spinner unclickable,
     * disables the card form and spins both buttons.
     */
    @Override
    public void showProgress() {
        isPurchasing = true;
        Spinner spinner = (Spinner) getView().findViewById(R.id.spinnerPayment);
        spinner.setClickable(false);

        BaseFragment paymentView = paymentFragment;
        if (paymentView != null) {
            ViewUtils.setViewEnabledRecursive(paymentView.getView(), false);
        }
        ProgressButton continueButton = (ProgressButton) getView().findViewById(R.id.buttonContinue);
        ProgressButton purchaseButton = (ProgressButton) getView().findViewById(R.id.buttonPurchase);

        continueButton.setShowProgressIndicator(true);
        purchaseButton.setShowProgressIndicator(true);
    }

    /**
     * Undoes showProgress and also re-enables both buttons explicitly.
     */
    @Override
    public void hideProgress() {
        isPurchasing = false;
        Spinner spinner = (Spinner) getView().findViewById(R.id.spinnerPayment);
        spinner.setClickable(true);

        BaseFragment paymentView = paymentFragment;
        if (paymentView != null) {
            ViewUtils.setViewEnabledRecursive(paymentView.getView(), true);
        }
        ProgressButton continueButton = (ProgressButton) getView().findViewById(R.id.buttonContinue);
        ProgressButton purchaseButton = (ProgressButton) getView().findViewById(R.id.buttonPurchase);

        continueButton.setShowProgressIndicator(false);
        continueButton.setEnabled(true);

        purchaseButton.setShowProgressIndicator(false);
        purchaseButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored without a host, since completion goes through the host activity.
        CoinStoreActivity activity = onAllViewsCleared();
        if (activity == null) {
            return;
        }

        if (requestCode == CoinStoreActivity.PAYPAL_REQUEST_CODE) {
            switch (resultCode) {
                // For PayPal, result -1 (RESULT_OK) is a completed payment, and 2 carries PayPal's
                // error text. Any other code leaves the progress state as it is.
                case -1:
                    activity.onPaymentComplete();
                    break;
                // 0 is RESULT_CANCELED: progress is cleared so the user can try again.
                case 0:
                    hideProgress();
                    break;
                case 2:
                    // PayPal's error text is kept until onResume shows it.
                    paypalErrorMessage = data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                    hideProgress();
                    break;
            }

        } else if (requestCode == CoinStoreActivity.PAYMENT_REQUEST_CODE) {
            // Results from the other payment flows: -1 completes, 0 cancels, -729 shows the
            // generic payment-failed text; other codes leave the progress state as it is.
            switch (resultCode) {
                case -1:
                    activity.onPaymentComplete();
                    break;
                case 0:
                    hideProgress();
                    break;
                case -729:
                    paypalErrorMessage = getString(R.string.payment_failed);
                    hideProgress();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Alerts are deferred to here because results arrive while the fragment is not yet
        // resumed.
        if (paypalErrorMessage != null) {
            showAlert(paypalErrorMessage);
            paypalErrorMessage = null;
        }
    }

    @Override
    public boolean popChildFragment() {
        // Back leaves the store for where it was entered from instead of popping child fragments.
        // It returns false only when there is no host activity.
        if (onAllViewsCleared() != null) {
            onAllViewsCleared().goBackToEntry(StorePage.ENTRY);
            return true;
        }
        return false;
    }
}
