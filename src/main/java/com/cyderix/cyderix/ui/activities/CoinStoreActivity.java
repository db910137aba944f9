package com.cyderix.cyderix.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConstants;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.store.StorePage;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.CoinStoreManager;
import com.cyderix.cyderix.data.managers.InvisibilityManager;
import com.cyderix.cyderix.data.managers.PaymentMethodManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SessionManager.PingHolder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.BankTransfer;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.store.ActivityBoundFragment;
import com.cyderix.cyderix.ui.fragments.store.BankTransferFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreSuccessFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFailureFragment;
import com.cyderix.cyderix.util.ImprintHelper;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Map;

/**
 * The coin store. It shows the coin packages (CoinStoreFragment) and carries out the purchase the
 * user picks with the coin store manager: a credit card purchase goes through a confirmation page,
 * PayPal opens the PayPal checkout, PayPal Express, Boku and the other redirect methods open the
 * provider's page, a bank transfer shows its instructions. The manager's events bring the
 * results; the screen that shows gets progress, alerts and activity results.
 */
public class CoinStoreActivity extends ZActivity implements EventListener {

    public static final int PAYPAL_REQUEST_CODE = ImprintHelper.nextId();
    public static final int PAYMENT_REQUEST_CODE = ImprintHelper.nextId();

    SessionManager userManager;
    CoinStoreManager dataManager;
    PaymentMethodManager productManager;
    PingHolder purchaseFlow;
    InvisibilityManager walletManager;

    private ActivityBoundFragment boundFragment;
    private CoinPackage coinPackage;
    private StorePurchaseData storePurchaseData;
    private PaymentType paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((CyderixApplication) getApplicationContext()).getLoginComponent().inject(this);
        // Restored in a new process, before the session has its packages (without them the store closes): the
        // store is shown once they come (onEvent).
        boolean restored = savedInstanceState != null && dataManager.getStoreItemGroups() != null;
        super.onCreate(restored ? savedInstanceState : null);
        setContentView(R.layout.simple_fragment_activity);

        addLifecycleListener(dataManager);
        // Recreated (turned): the package of a purchase under way, which its success page shows.
        if (restored) {
            coinPackage = (CoinPackage) savedInstanceState.getSerializable(CoinPackage.class.getCanonicalName());
            // The restored page ZActivity takes as current also takes the answers, as before the turn.
            if (currentFragment instanceof ActivityBoundFragment) {
                boundFragment = (ActivityBoundFragment) currentFragment;
            }
        } else if (savedInstanceState == null) {
            showStore(getIntent().getExtras());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CoinPackage.class.getCanonicalName(), coinPackage);
    }

    /**
     * Shows the coin packages; args go to the store screen.
     */
    public void showStore(Bundle args) {
        CoinStoreFragment fragment = new CoinStoreFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        setBoundFragment(fragment);
    }

    /**
     * Cancel and back on the packages: the store closes, back to where it was entered from.
     */
    public void goBackToEntry(StorePage referrer) {
        finish();
    }

    /**
     * @return where the store was opened from; null when the intent named no placement.
     */
    public UpsellPlacement getEntryPoint() {
        return (UpsellPlacement) getIntent().getSerializableExtra(UpsellPlacement.class.getCanonicalName());
    }

    public void setStorePurchaseData(StorePurchaseData storePurchaseData) {
        this.storePurchaseData = storePurchaseData;
    }

    /**
     * Asks for the confirmation of a credit card purchase, which is shown before the purchase.
     */
    public void startCreditCardPurchase(CoinPackage coinPackage, StorePurchaseData purchaseData) {
        this.coinPackage = coinPackage;
        this.storePurchaseData = purchaseData;
        this.paymentType = PaymentType.CREDIT_CARD;
        dataManager.fetchCreditCardConfirmation(coinPackage, purchaseData);
    }

    public void startCreditCardPurchase(CoinPackage coinPackage, StorePurchaseData purchaseData, boolean acceptedTerms) {
        startCreditCardPurchase(coinPackage, purchaseData);
    }

    /**
     * After a declined card: the same coin package with the card entered on the failure screen,
     * through the confirmation again.
     */
    public void purchaseCreditCardSubscriptionFromFail(StorePurchaseData purchaseData) {
        startCreditCardPurchase(this.coinPackage, purchaseData);
    }

    /**
     * A new card: it is tokenised first; STORE_COIN_CREDITCARD_VALIDATE_SUCCESS brings it back with its
     * hash and the purchase goes on through the confirmation.
     */
    public void purchaseWithCreditCard(CoinPackage coinPackage, StorePurchaseData purchaseData, PaymentType paymentType) {
        this.coinPackage = coinPackage;
        this.paymentType = paymentType;
        dataManager.validateCreditCard(purchaseData);
    }

    /**
     * Buys the package with the card; autoRenew turns on auto-reload of the package. The saved
     * payments are fetched again, as after a subscription purchase, so a new card is offered next.
     */
    public void purchaseCoinPackage(CoinPackage coinPackage, StorePurchaseData purchaseData, boolean autoRenew) {
        this.coinPackage = coinPackage;
        this.storePurchaseData = purchaseData;
        dataManager.purchaseWithCreditCard(coinPackage, purchaseData, autoRenew);
        productManager.fetchSavedPayments();
    }

    public void startPayPal(CoinPackage coinPackage) {
        this.coinPackage = coinPackage;
        this.paymentType = PaymentType.PAYPAL;
        dataManager.createPayPalOrder(coinPackage);
    }

    public void startPayPalExpress(CoinPackage coinPackage, boolean autoRenew) {
        this.coinPackage = coinPackage;
        this.paymentType = PaymentType.PAYPAL_EXPRESS;
        dataManager.createPayPalExpressOrder(coinPackage, autoRenew);
    }

    public void startBoku(CoinPackage coinPackage) {
        this.coinPackage = coinPackage;
        this.paymentType = PaymentType.BOKU;
        dataManager.initiateBokuPurchase(coinPackage);
    }

    public void startRedirectPayment(PaymentType paymentType, CoinPackage coinPackage) {
        this.coinPackage = coinPackage;
        this.paymentType = paymentType;
        dataManager.createProviderOrder(paymentType, coinPackage);
    }

    public void startBankTransfer(CoinPackage coinPackage) {
        this.coinPackage = coinPackage;
        this.paymentType = PaymentType.BANK_TRANSFER;
        dataManager.initiateBankTransfer(coinPackage);
    }

    public void startAmazon(CoinPackage coinPackage) {
        this.coinPackage = coinPackage;
        this.paymentType = PaymentType.AMAZON;
        addLifecycleListener(CyderixApplication.getInstance().getPingManager());
        CyderixApplication.getInstance().getPingManager().purchaseCoins(coinPackage);
    }

    /**
     * A purchase went through (card confirmed, or PayPal / a provider page answered RESULT_OK):
     * the success page shows the package bought.
     */
    public void onPaymentComplete() {
        Bundle args = new Bundle();
        args.putSerializable(CoinPackage.class.getCanonicalName(), coinPackage);
        CoinStoreSuccessFragment fragment = new CoinStoreSuccessFragment();
        fragment.setArguments(args);
        setBoundFragment(fragment);
    }

    /**
     * The PayPal library is set up once per process, with the app ID of the first package bought.
     */
    private void startPaypalCheckout(CoinPackage coinPackage, String orderID) {
        if (PayPal.getInstance() == null) {
            PayPal.initWithAppID(this, coinPackage.getPaypalAppID(), AppConstants.environment.intValue());
        }

        PayPalInvoiceItem productItem = new PayPalInvoiceItem();
        productItem.setID(orderID);
        productItem.setName(getString(R.string.Coins));

        PayPalInvoiceData productItemInvoice = new PayPalInvoiceData();
        productItemInvoice.add(productItem);

        PayPalPayment paymentInfo = new PayPalPayment();
        paymentInfo.setInvoiceData(productItemInvoice);
        paymentInfo.setCustomID(orderID);
        paymentInfo.setRecipient(coinPackage.getPaypalAppEmail());
        paymentInfo.setCurrencyType(coinPackage.getCurrencyISO());
        paymentInfo.setSubtotal(new BigDecimal(coinPackage.getGrossAmountValue().doubleValue()).round(MathContext.DECIMAL32));
        paymentInfo.setMerchantName("Example Merchant");
        paymentInfo.setIpnUrl(coinPackage.getPaypalIpnURL());

        startActivityForResult(PayPal.getInstance().checkout(paymentInfo, this), PAYPAL_REQUEST_CODE);
    }

    private void openProviderPage(String url) {
        Intent intent = new Intent(this, PaymentProviderWebViewActivity.class);
        intent.putExtra(PaymentProviderWebViewActivity.EXTRA_URL, url);
        startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    private void setBoundFragment(ActivityBoundFragment fragment) {
        boundFragment = fragment;
        showFragment(R.id.fragmentContainer, fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == PAYPAL_REQUEST_CODE || requestCode == PAYMENT_REQUEST_CODE) && boundFragment != null) {
            boundFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(Event event) {
        Object type = event.getType();
        if ((type == EventType.STORE_COIN_PACKAGES_GET_COMPLETED || type == EventType.STORE_COIN_PACKAGES_GET_FAILED)
                && currentFragment == null) {
            showStore(getIntent().getExtras());
        } else if (coinPackage == null) {
            // No package ordered here: the answer is to a store closed before it came.
        } else if (type == EventType.STORE_COIN_CREDIT_PURCHASE_INITIATE_COMPLETED) {
            Map<String, Object> map = (Map<String, Object>) event.getData();
            Bundle args = new Bundle();
            args.putSerializable(CoinPackage.class.getCanonicalName(), coinPackage);
            args.putSerializable(PaymentType.class.getCanonicalName(), paymentType);
            args.putSerializable(StorePurchaseData.class.getCanonicalName(), (StorePurchaseData) map.get(StorePurchaseData.class.getCanonicalName()));
            args.putSerializable(PurchaseConfirmationV1.class.getCanonicalName(), (PurchaseConfirmationV1) map.get(PurchaseConfirmationV1.class.getCanonicalName()));
            CoinConfirmationFragment fragment = new CoinConfirmationFragment();
            fragment.setArguments(args);
            setBoundFragment(fragment);
        } else if (type == EventType.STORE_COIN_CREDITCARD_VALIDATE_SUCCESS) {
            startCreditCardPurchase(coinPackage, (StorePurchaseData) ((Map<String, Object>) event.getData()).get(StorePurchaseData.class.getCanonicalName()));
        } else if (type == EventType.STORE_COIN_CREDITCARD_VALIDATE_FAILED && boundFragment != null) {
            boundFragment.hideProgress();
            boundFragment.showAlert(((RPCResponse) event.getData()).getMessage());
        } else if (type == EventType.STORE_COIN_CREDIT_PURCHASE_COMPLETED) {
            onPaymentComplete();
        } else if (type == EventType.STORE_COIN_CREDIT_PURCHASE_FAILED) {
            // The failure screen hands its arguments on to its card form.
            CreditCardFailureFragment fragment = new CreditCardFailureFragment();
            Bundle args = new Bundle();
            args.putSerializable(StorePurchaseData.class.getCanonicalName(), storePurchaseData);
            args.putSerializable(CoinPackage.class.getCanonicalName(), coinPackage);
            fragment.setArguments(args);
            setBoundFragment(fragment);
        } else if (type == EventType.STORE_COIN_PAYPAL_ORDER_CREATE_COMPLETED) {
            startPaypalCheckout(coinPackage, (String) event.getData());
        } else if (type == EventType.STORE_COIN_PAYPAL_EXPRESS_ORDER_CREATE_COMPLETED
                || type == EventType.STORE_COIN_BOKU_ORDER_CREATE_COMPLETED
                || type == EventType.STORE_COIN_PROVIDER_ORDER_CREATE_COMPLETED) {
            openProviderPage((String) event.getData());
        } else if (type == EventType.STORE_COIN_BANK_TRANSFER_INITIATE_COMPLETED) {
            setBoundFragment(BankTransferFragment.newInstance((BankTransfer) event.getData(), ProductType.COINS));
        } else if (type == EventType.STORE_COIN_CREDIT_PURCHASE_INITIATE_FAILED
                || type == EventType.STORE_COIN_PAYPAL_ORDER_CREATE_FAILED
                || type == EventType.STORE_COIN_PAYPAL_EXPRESS_ORDER_CREATE_FAILED
                || type == EventType.STORE_COIN_BOKU_ORDER_CREATE_FAILED
                || type == EventType.STORE_COIN_PROVIDER_ORDER_CREATE_FAILED
                || type == EventType.STORE_COIN_BANK_TRANSFER_INITIATE_FAILED) {
            if (boundFragment != null) {
                boundFragment.showDefaultAlert();
                boundFragment.hideProgress();
            }
        }
    }
}
