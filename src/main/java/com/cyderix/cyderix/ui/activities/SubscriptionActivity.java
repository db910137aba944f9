/*
 * Runs the purchase flow for subscription plans and add-ons: onCreate picks a first page, the
 * pages call the public purchase methods, and those pass each request to the session's store
 * manager. Answers arrive as events in onEvent, which, by event type, shows the next page, raises
 * an alert on the bound page, or starts a PayPal or provider checkout. The purchase methods write
 * plan, purchaseData, paymentType and addOns, and later event branches read them, so a purchase
 * method must run before the answer it expects. After a card purchase succeeds, coin packages are
 * requested, and the FlagSignal that follows marks the ping subscribed, may open the coin store
 * and closes the activity.
 */
package com.cyderix.cyderix.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConstants;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.events.FlagSignal;
import com.cyderix.cyderix.events.ListenerRegistry;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.store.StorePage;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.BankTransfer;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmation;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1;
import com.cyderix.cyderix.data.objects.json.SEPAInfo;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.IndeterminateProgressFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.settings.SubscriptionSettingsFragment;
import com.cyderix.cyderix.ui.fragments.store.ActivityBoundFragment;
import com.cyderix.cyderix.ui.fragments.store.BankTransferFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionCreditCardFailureFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardUpgradeFragment;
import com.cyderix.cyderix.ui.fragments.store.PaymentPendingFragment;
import com.cyderix.cyderix.ui.fragments.store.AddOnsStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionBenefitsFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionPlanFragment;
import com.cyderix.cyderix.ui.fragments.store.PendingTransactionFragment;
import com.cyderix.cyderix.ui.util.FragmentUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionActivity extends ZActivity implements EventListener
{
    /**
     * Extra keys carry the canonical class name as a prefix, so they cannot clash with keys other
     * classes put in the same Intent or Bundle.
     */
    public static final String EXTRA_SKIP_BENEFITS = SubscriptionActivity.class.getCanonicalName() + ".EXTRA_SKIP_BENEFITS";
    public static final String EXTRA_MESSAGE_TYPE = SubscriptionActivity.class.getCanonicalName() + ".EXTRA_MESSAGE_TYPE";
    public static final String EXTRA_PREMIUM_PURCHASE_CONFIRMATION = SubscriptionActivity.class.getCanonicalName() + ".EXTRA_PREMIUM_PURCHASE_CONFIRMATION";
    public static final String EXTRA_HIDE_AND_SEEK_PURCHASE_CONFIRMATION = SubscriptionActivity.class.getCanonicalName() + ".EXTRA_HIDE_AND_SEEK_PURCHASE_CONFIRMATION";
    /**
     * Used twice: as a launch extra holding the ordinals of the add-ons to buy at once, and as the
     * saved-state key for the addOns list, so both travel as int arrays of ordinals.
     */
    public static final String EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION = SubscriptionActivity.class.getCanonicalName() + ".EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION";
    /**
     * Private because only onSaveInstanceState and onCreate use it, to carry awaitingCoinPackages
     * across recreation.
     */
    private static final String EXTRA_AWAITING_COIN_PACKAGES = SubscriptionActivity.class.getCanonicalName() + ".EXTRA_AWAITING_COIN_PACKAGES";
    /**
     * Read only when an add-on purchase without a subscription completes: true closes the
     * activity, false (the default) opens the subscription settings overlay instead.
     */
    public static final String EXTRA_EXIT_AFTER_COMPLETION= SubscriptionActivity.class.getCanonicalName() + ".EXTRA_EXIT_AFTER_COMPLETION";

    /**
     * The two request codes come from ImprintHelper.nextId(). onActivityResult forwards a result
     * with either code to the bound page and does nothing with any other code.
     */
    public static final int PAYPAL_REQUEST_CODE = ImprintHelper.nextId();
    public static final int PAYMENT_PROVIDER_REQUEST_CODE = ImprintHelper.nextId();

    /**
     * Card and promo details of the purchase under way. Pages set it, and so do several answers
     * that return the server's copy in their result map.
     */
    private StorePurchaseData purchaseData;
    private SubscriptionPlan plan;
    /**
     * A null value means nothing has been ordered yet. While it is null, onEvent ignores every
     * event whose source is the store manager, apart from the plan and add-on fetch events it
     * checks first.
     */
    private PaymentType paymentType;
    /**
     * Add-ons in the current purchase. Tracking, hasAddOnType, publishAddOnTypes and the card
     * purchase call all read it. It is saved as ordinals, and only when it is non-null.
     */
    private List<AddOn> addOns;
    /**
     * Add-ons named in the launch intent. A non-empty list, together with a null boundFragment,
     * marks the launch path that onEvent completes once the available add-ons have been fetched.
     */
    private List<AddOn> requestedAddOns;
    /**
     * Set after a purchase succeeds. The next FlagSignal clears it and ends the flow, so a signal
     * that arrives while the flag is false does nothing here.
     */
    private boolean awaitingCoinPackages;
    /**
     * The page that receives showProgress, hideProgress and alert calls. It is null while a bare
     * spinner shows, and several onEvent branches read that null as a sign that the launch path or
     * a plan fetch is under way.
     */
    private ActivityBoundFragment boundFragment;

    public void setPurchaseData(StorePurchaseData data)
    {
        this.purchaseData = data;
    }

    public List<AddOn> getAddOns() { return addOns; }

    public SubscriptionPlan getPlan()
    {
        return plan;
    }

    public void setPlan(SubscriptionPlan plan)
    {
        this.plan = plan;
    }

    public void setPaymentType(PaymentType type)
    {
        this.paymentType = type;
    }

    /**
     * Taken once, when the instance is created. Most methods fetch getUserSession() again on each
     * call, but onEvent, onPurchaseComplete and the purchase-complete branches use this field.
     */
    private SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        SessionManager sessionManagerLocal = sessionManager;
        // Restored in a new process, before the session's first answers (the restored pages read its plans): the plans
        // are shown once they come (onEvent).
        boolean restored = savedInstanceState != null && sessionManagerLocal != null && sessionManagerLocal.getPing() != Ping.defaultPing();
        // When not restored, the base class gets no saved state at all, so it has nothing to
        // rebuild pages from that would read plans the session does not have yet.
        super.onCreate(restored ? savedInstanceState : null);
        setContentView(R.layout.simple_fragment_activity);

        // With no session the layout stays empty and the method returns before the EventBus
        // registration below.
        if (sessionManagerLocal == null)
        {
            return;
        }

        // The store manager is added as a lifecycle listener of this activity before any fetch or
        // purchase is asked of it.
        addLifecycleListener(sessionManagerLocal.getStoreManager());

        // Recreated (turned): the add-ons of a purchase under way, which its answer reports and posts.
        if (restored && savedInstanceState.getIntArray(EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION) != null)
        {
            this.addOns = AddOnUtils.getAddOnsByOrdinal(savedInstanceState.getIntArray(EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION));
        }
        // Recreated: the plan, card and payment type the restored pages buy with.
        if (restored)
        {
            this.plan = (SubscriptionPlan) savedInstanceState.getSerializable(SubscriptionPlan.class.getCanonicalName());
            this.purchaseData = (StorePurchaseData) savedInstanceState.getSerializable(StorePurchaseData.class.getCanonicalName());
            this.paymentType = (PaymentType) savedInstanceState.getSerializable(PaymentType.class.getCanonicalName());
            // a purchase done, its coin packages still coming: their signal closes the store, as before the turn
            this.awaitingCoinPackages = savedInstanceState.getBoolean(EXTRA_AWAITING_COIN_PACKAGES);
        }

        // Read from the intent even when restored, so a recreated activity launched with add-on
        // ordinals takes this path again and fetches the add-ons anew.
        int[] addOnOrdinals = getIntent().getIntArrayExtra(EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION);

        if (addOnOrdinals != null)
        {
            this.requestedAddOns = AddOnUtils.getAddOnsByOrdinal(addOnOrdinals);

            // A spinner stays up until STORE_ADDON_AVAILABLE_GET_COMPLETED arrives. The early
            // return here means none of the screen choices below run on this path. Only a
            // subscriber buys them here, with the stored card; anyone else gets the store below.
            if (requestedAddOns != null && !requestedAddOns.isEmpty() && sessionManagerLocal.getPing().getIsSubscriber() == Boolean.TRUE)
            {
                // The spinner is not an ActivityBoundFragment, so boundFragment stays null. The
                // STORE_ADDON_AVAILABLE_GET_* branches in onEvent use that null to know they
                // belong to this path.
                showFragment(R.id.fragmentContainer, new IndeterminateProgressFragment());
                sessionManagerLocal.getStoreManager().fetchAvailableAddOns();
                return;
            }
        }

        Ping ping = sessionManagerLocal.getPing();

        if (restored)
        {
            // Recreated: the restored page ZActivity takes as current also takes the purchase's
            // progress and answers, as before the turn.
            if (currentFragment instanceof ActivityBoundFragment)
            {
                // currentFragment is the page the base class restored. Binding it lets the event
                // branches below reach it again after the turn.
                boundFragment = (ActivityBoundFragment) currentFragment;
            }
        }
        else if (savedInstanceState != null)
        {
            // Restored in a new process: nothing shows until the plans come.
        }
        else if (sessionManagerLocal.getStoreManager().isStoreEnabled())
        {
            showStoreEntry();
        }
        else if (ping.getIsDelinquent() == Boolean.TRUE || ping.getIsSubscriber() == Boolean.TRUE || ping.getHasPendingSubscription() == Boolean.TRUE)
        {
            openSubscriptionSettings();
        }
        else if (getIntent().getBooleanExtra(EXTRA_SKIP_BENEFITS, false))
        {
            showSubscriptionPlans();
        }
        else
        {
            showSubscriptionBenefits();
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // A null list is not written, so on restore addOns stays null, and no empty list takes its
        // place.
        if (addOns != null)
        {
            outState.putIntArray(EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION, AddOnUtils.toOrdinals(addOns));
        }
        // putSerializable accepts null, so fields that are still unset are saved as null and read
        // back as null in onCreate.
        outState.putSerializable(SubscriptionPlan.class.getCanonicalName(), plan);
        outState.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
        outState.putSerializable(PaymentType.class.getCanonicalName(), paymentType);
        outState.putBoolean(EXTRA_AWAITING_COIN_PACKAGES, awaitingCoinPackages);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showSubscriptionBenefits()
    {
        ActivityBoundFragment fragment = new SubscriptionBenefitsFragment();
        // The benefits page is bound, so its progress and alert calls go through boundFragment
        // like those of every other bound page.
        setBoundFragment(fragment);
    }

    public void openSubscriptionSettings()
    {
        // The settings overlay is launched through MainActivityBase, and this activity then
        // closes, so it never stays under the overlay.
        MainActivityBase.launchOverlayClass(SubscriptionSettingsFragment.class);
        finish();
    }

    /**
     * First step of a card purchase: it only validates the card. STORE_CREDITCARD_VALIDATE_SUCCESS
     * in onEvent then either shows the add-on store or calls startPurchaseWithAddOns.
     * boundFragment must already be set, because showProgress is called on it without a check.
     */
    public void startPurchase(SubscriptionPlan selectedPlan, StorePurchaseData purchaseData, PaymentType paymentType)
    {
        boundFragment.showProgress();
        this.purchaseData = purchaseData;
        this.plan = selectedPlan;
        this.paymentType = paymentType;

        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal == null)
        {
            return;
        }
        sessionManagerLocal.getStoreManager().validateCreditCard(purchaseData);
    }

    /**
     * Starts the initiate step for the three payment types that have one. Any other type only
     * stores the fields and sends no request. The addOns argument reaches only the card
     * confirmation request and is not stored in the field.
     */
    public void startPurchaseWithAddOns(SubscriptionPlan selectedPlan, StorePurchaseData purchaseData, PaymentType paymentType, List<AddOn> addOns)
    {
        if (boundFragment != null) {
            boundFragment.showProgress();
        }
        this.purchaseData = purchaseData;
        this.plan = selectedPlan;
        this.paymentType = paymentType;

        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal == null)
        {
            return;
        }

        if (paymentType == PaymentType.CREDIT_CARD)
        {
            // The answer is SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_COMPLETED or
            // _FAILED. The completed branch shows the confirmation page, whose confirm calls
            // submitCreditCardPurchase.
            sessionManagerLocal.getStoreManager().requestCreditCardConfirmation(selectedPlan, purchaseData, addOns);
        }
        else if (paymentType == PaymentType.DIRECT_DEBIT)
        {
            sessionManagerLocal.getStoreManager().requestDirectDebitInitiate(selectedPlan, purchaseData);
        }
        else if (paymentType == PaymentType.SEPA_DIRECT_DEBIT)
        {
            sessionManagerLocal.getStoreManager().requestSepaInitiate(selectedPlan, purchaseData);
        }
    }

    /**
     * Called from the confirmation page and from the card failure page. Each stores the latest
     * purchase data, then runs the purchase step for the card.
     */
    public void submitCreditCardPurchase(StorePurchaseData purchaseData)
    {
        this.purchaseData = purchaseData;
        purchaseWithPaymentType(PaymentType.CREDIT_CARD);
    }

    public void retryCreditCardPurchase(StorePurchaseData purchaseData)
    {
        this.purchaseData = purchaseData;
        purchaseWithPaymentType(PaymentType.CREDIT_CARD);
    }

    /**
     * Completes a purchase that was already initiated, using the plan and purchase data stored
     * earlier. The saved payment methods are fetched again after any branch, including payment
     * types that matched no branch.
     */
    public void purchaseWithPaymentType(PaymentType paymentType)
    {
        // boundFragment must be set here, because showProgress is called on it without a null
        // check.
        boundFragment.showProgress();

        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal == null)
        {
            return;
        }

        if (paymentType == PaymentType.CREDIT_CARD)
        {
            // The card purchase sends the addOns field. It is null for a plain subscription and
            // holds the list on the add-on paths, which decides which completed or failed event
            // comes back.
            sessionManagerLocal.getStoreManager().purchaseWithCreditCard(this.plan, this.purchaseData, addOns);
        }
        else if (paymentType == PaymentType.DIRECT_DEBIT)
        {
            sessionManagerLocal.getStoreManager().requestDirectDebitPurchase(this.plan, this.purchaseData);
        }
        else if (paymentType == PaymentType.SEPA_DIRECT_DEBIT)
        {
            sessionManagerLocal.getStoreManager().requestSepaPurchase(this.plan, this.purchaseData);
        }

        sessionManagerLocal.getPaymentMethodManager().fetchSavedPayments();
    }

    /**
     * The answer BANK_TRANSFER_INITIATE_COMPLETED carries a BankTransfer, which onEvent shows on
     * the bank transfer page. There is no separate purchase step.
     */
    public void purchaseWithBankTransfer(SubscriptionPlan selectedPlan)
    {
        this.paymentType = PaymentType.BANK_TRANSFER;
        this.plan = selectedPlan;

        boundFragment.showProgress();

        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal != null)
        {
            sessionManagerLocal.getStoreManager().requestBankTransfer(selectedPlan);
        }
    }

    /**
     * The answer PAYPAL_ORDER_CREATE_COMPLETED carries an order id, and onEvent passes it,
     * together with the plan stored here, to startPaypal.
     */
    public void purchaseWithPaypal(SubscriptionPlan selectedPlan)
    {
        this.paymentType = PaymentType.PAYPAL;
        this.plan = selectedPlan;

        boundFragment.showProgress();
        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal != null)
        {
            sessionManagerLocal.getStoreManager().requestPayPalOrder(selectedPlan);
        }
    }

    /**
     * PayPal Express and startOrder share one answer path: the completed event carries a URL that
     * onEvent opens in PaymentProviderWebViewActivity for a result.
     */
    public void purchaseWithPaypalExpress(SubscriptionPlan selectedPlan)
    {
        this.paymentType = PaymentType.PAYPAL_EXPRESS;
        this.plan = selectedPlan;

        boundFragment.showProgress();

        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal != null)
        {
            sessionManagerLocal.getStoreManager().requestPayPalExpressOrder(selectedPlan);
        }
    }

    public void startOrder(PaymentType paymentType, SubscriptionPlan selectedPlan)
    {
        this.paymentType = paymentType;
        this.plan = selectedPlan;

        boundFragment.showProgress();

        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal != null)
        {
            sessionManagerLocal.getStoreManager().requestProviderOrder(paymentType, selectedPlan);
        }
    }

    /**
     * Leaves the plan and paymentType fields unchanged and goes through the ping manager rather
     * than the store manager. The ping manager is added as a lifecycle listener of this activity
     * on each call.
     */
    public void purchaseWithOffer(SubscriptionPlan plan)
    {
        boundFragment.showProgress();
        addLifecycleListener(CyderixApplication.getInstance().getPingManager());
        CyderixApplication.getInstance().getPingManager().purchaseSubscription(plan);
    }

    /**
     * Marks the cached ping as subscribed so other screens see the new state without waiting for a
     * refresh. When showUpsell is true, the coin store opens with the purchase data after its
     * promo code has been cleared, so the code does not carry over to the coin purchase. A PayPal
     * or provider purchase has no purchase data. The activity finishes in both cases.
     */
    private void onSubscribed(boolean showUpsell)
    {
        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal != null)
        {
            // The cached ping is edited in its mutable form and stored back with setPing, so
            // readers of the session see the change.
            MutablePing ping = sessionManagerLocal.getPing().getMutableObject();
            ping.setSubscribed();
            sessionManagerLocal.setPing(ping);
        }

        if (showUpsell) {
            Bundle bundle = new Bundle();
            if (purchaseData != null) {
                purchaseData.setPromoCode(null);
            }
            bundle.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
            bundle.putSerializable(PaymentType.class.getCanonicalName(), paymentType);
            bundle.putBoolean(CoinStoreFragment.EXTRA_FROM_SUBSCRIPTION, true);
            // The coin store is launched before finish() below, so it opens as this activity
            // closes.
            MainActivityBase.launchCoinStore(UpsellPlacement.UPSELL, bundle);

            StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder();
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CoinStoreUpsellView, dataBuilder);
        }
        finish();
    }

    private void showPendingSubscription()
    {
        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal != null)
        {
            // Direct debit and SEPA purchases end here. The ping is marked pending and the pending
            // page is bound, and the activity stays open; no coin packages are awaited.
            MutablePing ping = sessionManagerLocal.getPing().getMutableObject();
            ping.setHasPendingSubscription();
            sessionManagerLocal.setPing(ping);
        }
        ActivityBoundFragment fragment = new PendingTransactionFragment();
        setBoundFragment(fragment);
    }

    public void showPaymentPending()
    {
        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal != null)
        {
            MutablePing ping = sessionManagerLocal.getPing().getMutableObject();
            ping.setHasPendingSubscription();
            sessionManagerLocal.setPing(ping);
        }
        // Shown with showFragment, not setBoundFragment, so boundFragment still points at the
        // previous page and later progress or alert calls go there.
        showFragment(R.id.fragmentContainer, PaymentPendingFragment.newInstance(paymentType));
    }

    public void showCreditCardUpgrade()
    {
        ActivityBoundFragment fragment = new CreditCardUpgradeFragment();
        setBoundFragment(fragment);
    }

    /**
     * A non-null add-on list is replaced by an empty one, and a null list stays null. If no plans
     * are cached yet, a fetch starts, the spinner replaces the bound page and
     * SUBSCRIPTION_PLAN_GET_COMPLETED calls this method again while nothing is bound.
     */
    public void showSubscriptionPlans()
    {
        if (addOns != null)
        {
            addOns = new ArrayList<AddOn>();
        }
        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal == null)
        {
            return;
        }

        SparseArray<SubscriptionPlan> subscriptionPlanList = sessionManagerLocal.getStoreManager().getPlans();

        if (subscriptionPlanList == null || subscriptionPlanList.size() == 0)
        {
            sessionManagerLocal.getStoreManager().fetchPlans();
            boundFragment = null;
            showFragment(R.id.fragmentContainer, new IndeterminateProgressFragment());
        }
        else
        {
            // Checkout is tracked only when plans are already cached, so a fetch that ends up
            // calling this method again counts once.
            CyderixApplication.getInstance().getSessionManager().trackCheckout();
            // The current paymentType and purchaseData go to the plan page. Both can still be null
            // on a first show.
            ActivityBoundFragment fragment = SubscriptionPlanFragment.newInstance(paymentType, purchaseData);
            setBoundFragment(fragment);
        }
    }

    private void showConfirmation(PaymentType localPaymentType, PurchaseConfirmation confirmation)
    {
        // The confirmation page gets its data as arguments: the payment type, the confirmation,
        // and the current purchaseData and plan fields under their canonical class names.
        ActivityBoundFragment<SubscriptionActivity> fragment = new SubscriptionConfirmationFragment();
        Bundle b = new Bundle();
        b.putSerializable(PaymentType.class.getCanonicalName(), localPaymentType);
        b.putSerializable(PurchaseConfirmation.class.getCanonicalName(), confirmation);
        b.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
        b.putSerializable(SubscriptionPlan.class.getCanonicalName(), plan);
        fragment.setArguments(b);
        setBoundFragment(fragment);
    }

    private void showConfirmationV1(PaymentType localPaymentType, PurchaseConfirmationV1 confirmation)
    {
        ActivityBoundFragment<SubscriptionActivity> fragment = new SubscriptionConfirmationFragment();
        Bundle b = new Bundle();
        b.putSerializable(PaymentType.class.getCanonicalName(), localPaymentType);
        // Same as showConfirmation, except that the confirmation is stored under the
        // PurchaseConfirmationV1 key. The initiate branch in onEvent chooses between the two by
        // which key the result map holds.
        b.putSerializable(PurchaseConfirmationV1.class.getCanonicalName(), confirmation);
        b.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
        b.putSerializable(SubscriptionPlan.class.getCanonicalName(), plan);
        fragment.setArguments(b);
        setBoundFragment(fragment);
    }

    public void showStoreEntry()
    {
        // Shown at launch when the store is enabled, and after card validation when add-ons are
        // enabled but none have been chosen yet.
        AddOnsStoreFragment fragment = new AddOnsStoreFragment();
        Bundle args = new Bundle();
        // getEntryPoint() returns whatever UpsellPlacement the launching intent carried. toString()
        // is then called on it directly.
        args.putString("KEY_STORE_ENTRY_POINT", getEntryPoint().toString());
        fragment.setArguments(args);
        setBoundFragment(fragment);
    }

    private void showSepaConfirmation(PaymentType localPaymentType, PurchaseConfirmation confirmation, SEPAInfo sepaInfo)
    {
        ActivityBoundFragment<SubscriptionActivity> fragment = new SubscriptionConfirmationFragment();
        Bundle b = new Bundle();
        b.putSerializable(PaymentType.class.getCanonicalName(), localPaymentType);
        b.putSerializable(PurchaseConfirmation.class.getCanonicalName(), confirmation);
        // On top of the usual confirmation arguments, the SEPA page gets the SEPAInfo from the
        // initiate answer.
        b.putSerializable(SEPAInfo.class.getCanonicalName(), sepaInfo);
        b.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
        b.putSerializable(SubscriptionPlan.class.getCanonicalName(), plan);
        fragment.setArguments(b);
        setBoundFragment(fragment);
    }

    private void showBankTransfer(BankTransfer bankTransfer)
    {
        // The transfer details page is told the product is a subscription, so the same fragment
        // can serve other products.
        setBoundFragment(BankTransferFragment.newInstance(bankTransfer, ProductType.SUBSCRIPTION));
    }

    private void startPaypal(SubscriptionPlan subscriptionPlan, String orderID)
    {
        // PayPal is set up once for the process, with the app id of this plan; a later plan with
        // another id reuses the first setup.
        if (PayPal.getInstance() == null)
        {
            PayPal.initWithAppID(this, subscriptionPlan.getPaypalAppID(), AppConstants.environment.intValue());
        }

        String productName = getString(R.string.Subscription);
        String productId = orderID;

        PayPalInvoiceItem productItem = new PayPalInvoiceItem();
        productItem.setID(productId);
        productItem.setName(productName);

        PayPalInvoiceData productItemInvoice = new PayPalInvoiceData();
        productItemInvoice.add(productItem);

        PayPalPayment paymentInfo = new PayPalPayment();
        paymentInfo.setInvoiceData(productItemInvoice);

        // The order id serves both as the item id and as the custom id of the payment, so the
        // order created by the store manager is named twice in the checkout.
        paymentInfo.setCustomID(orderID);
        paymentInfo.setRecipient(subscriptionPlan.getPaypalAppEmail());
        paymentInfo.setCurrencyType(subscriptionPlan.getCurrencyISO());

        // The gross amount goes through a double and is then rounded to seven significant digits,
        // half-even (DECIMAL32). For example, 9.99 as a double is 9.99000000000000021316…, which
        // becomes 9.990000; 12345678.9 would become 1.234568E+7.
        BigDecimal bDecimal = new BigDecimal(subscriptionPlan.getGrossAmountValue().doubleValue());
        bDecimal = bDecimal.round(MathContext.DECIMAL32);
        paymentInfo.setSubtotal(bDecimal);

        paymentInfo.setMerchantName("Example Merchant");
        paymentInfo.setIpnUrl(subscriptionPlan.getPaypalIpnURL());

        // The checkout runs as a separate activity. Its result comes back to onActivityResult
        // under PAYPAL_REQUEST_CODE and goes to the bound page.
        Intent paypalIntent = PayPal.getInstance().checkout(paymentInfo, this);
        startActivityForResult(paypalIntent, PAYPAL_REQUEST_CODE);
    }

    /**
     * Used when a retry from the card failure page is declined. The Why button opens a second
     * dialog with the reasons, and OK only closes this one.
     */
    public void showCardDeclinedDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customStyledDialog    = getLayoutInflater().inflate(R.layout.dialog_with_title, null);

        ((TextView) customStyledDialog.findViewById(R.id.textViewTitle)).setText(R.string.your_credit_card_declined);

        TextView messageTextView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageTextView.setLayoutParams(params);
        // The Context-and-style-id form of setTextAppearance is used for the message text.
        messageTextView.setTextAppearance(this, R.style.Text_Small);
        messageTextView.setText(getString(R.string.card_not_charged));

        LinearLayout layoutMessageContainer = (LinearLayout) customStyledDialog.findViewById(R.id.layoutMessageContainer);

        layoutMessageContainer.addView(messageTextView);
        builder.setView(customStyledDialog);

        final AlertDialog dialog = builder.create();

        ViewUtils.styleDialog(dialog);

        // The handler gets this dialog's interface but does not use it; the declined dialog closes
        // anyway, since an AlertDialog button dismisses its dialog after the click.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Why),  (d, i) -> showWhyDeclinedDialog(d, i));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK), (d, i) -> dismissDialogOnClick(d, i));

        // Both alert dialogs are wrapped in a CUSTOM MessageDialogFragment and shown through
        // showDialog rather than with dialog.show().
        MessageDialogFragment messge = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM).setDialog(dialog).build();
        showDialog(messge);
    }

    private void showWhyDeclinedDialog(DialogInterface dialogInterface, int i)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customStyledDialog    = getLayoutInflater().inflate(R.layout.dialog_with_title, null);

        ((TextView) customStyledDialog.findViewById(R.id.textViewTitle)).setText(R.string.why_declined_header);

        TextView messageTextView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageTextView.setLayoutParams(params);
        messageTextView.setTextAppearance(this, R.style.Text_Small);
        messageTextView.setText(getString(R.string.why_declined_body));

        LinearLayout layoutMessageContainer = (LinearLayout) customStyledDialog.findViewById(R.id.layoutMessageContainer);

        layoutMessageContainer.addView(messageTextView);
        builder.setView(customStyledDialog);

        final AlertDialog whyDialog = builder.create();

        // The lambda captures whyDialog and closes that dialog; the interface passed to the
        // handler is ignored.
        whyDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.Close), (d, i1) -> dismissDialog(whyDialog, d, i1));

        ViewUtils.styleDialog(whyDialog);

        MessageDialogFragment messge = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CUSTOM).setDialog(whyDialog).build();
        showDialog(messge);
    }

    private static void dismissDialog(AlertDialog dialog, DialogInterface d, int i)
    {
        dialog.dismiss();
    }

    private static void dismissDialogOnClick(DialogInterface d, int i)
    {
        d.dismiss();
    }

    /**
     * Binding the failure page matters for the CREDIT_PURCHASE_FAILED branches in onEvent: once it
     * is bound, a further failure shows an alert or the declined dialog on it rather than building
     * a new failure page.
     */
    private void showCreditCardFailure(SubscriptionPlan plan, StorePurchaseData purchaseData)
    {
        ActivityBoundFragment<SubscriptionActivity> fragment = new SubscriptionCreditCardFailureFragment();
        Bundle b = new Bundle();
        b.putSerializable(StorePurchaseData.class.getCanonicalName(), purchaseData);
        b.putSerializable(SubscriptionPlan.class.getCanonicalName(), plan);
        fragment.setArguments(b);
        setBoundFragment(fragment);
    }

    public UpsellPlacement getEntryPoint()
    {
        Intent intent = getIntent();

        // Returns null when the launching intent had no UpsellPlacement extra.
        return (UpsellPlacement) intent.getSerializableExtra(UpsellPlacement.class.getCanonicalName());
    }

    /**
     * Every analytics event here starts from this builder. The entry point and message type come
     * from the launching intent, and either may be null when the intent lacks them.
     */
    public StoreHiveEventDataBuilder createHiveEventBuilder()
    {
        StoreHiveEventDataBuilder dataBuilder = new StoreHiveEventDataBuilder();
        String message_type = getIntent().getStringExtra(EXTRA_MESSAGE_TYPE);

        return dataBuilder.setEntryPoint(getEntryPoint()).setEntryMessageType(message_type);
    }

    /**
     * A PayPal or provider payment went through: as after a card purchase, the activity closes
     * once the coin packages have been fetched again.
     */
    public void onPurchaseComplete()
    {
        // The same coin packages wait as the card success branch in onEvent: the FlagSignal then
        // calls onSubscribed and closes the activity.
        sessionManager.getCoinStoreManager().requestCoinPackages();
        awaitingCoinPackages = true;
    }

    public void cancelSubscription(StorePage referrerType)
    {
        // referrerType is recorded both as the referrer and as the cancellation page, together
        // with whatever paymentType has been chosen so far.
        StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(referrerType).setPaymentType(paymentType)
                 .setCancellationPage(referrerType);
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionCancel, dataBuilder);
        finish();
    }

    private void setBoundFragment(ActivityBoundFragment fragment)
    {
        // The field is set before the page is shown, so an event that arrives while the page is
        // being added already reaches it.
        boundFragment = fragment;
        showFragment(R.id.fragmentContainer, boundFragment);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Once the page told is gone, the page Back brings again (the confirmation under the card change form) is the
        // one told; a page whose own Back shows another (the confirmation's: the plans or add-ons) leaves that one told.
        Object shown = FragmentUtils.getTopFragment(getSupportFragmentManager());
        // The bound page is replaced only when there is none or it has been destroyed; a live
        // bound page keeps priority over whatever page is on top.
        if (shown instanceof ActivityBoundFragment && (boundFragment == null || boundFragment.isDestroyed()))
        {
            boundFragment = (ActivityBoundFragment) shown;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PAYPAL_REQUEST_CODE || requestCode == PAYMENT_PROVIDER_REQUEST_CODE)
        {
            // The bound page that started the checkout handles the result. When nothing is bound,
            // the result is dropped.
            if (boundFragment != null)
            {
                boundFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onEvent(Event event)
    {
        // The fetch events come before the paymentType filter below, so they are handled while
        // nothing has been ordered. The add-on branches act only on the launch path: nothing bound
        // and requested add-ons present.
        if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED) {
            if (boundFragment == null && requestedAddOns != null && !requestedAddOns.isEmpty()) {
                startSubscriptionWithAddOns(requestedAddOns);
            }
        }
        else if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_FAILED) {
            if (boundFragment == null && requestedAddOns != null && !requestedAddOns.isEmpty()) {
                finish();
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_PLAN_GET_COMPLETED)
        {
            // No plans came: the activity closes, as after a failed fetch.
            if (boundFragment == null && sessionManager.getStoreManager().getPlans().size() == 0)
            {
                finish();
            }
            else if (boundFragment == null)
            {
                // The plans are cached by now, so showSubscriptionPlans binds the plan page. This
                // also covers the restored-in-a-new-process case, where onCreate showed nothing.
                showSubscriptionPlans();
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_PLAN_GET_FAILED)
        {
            // A failed plan fetch while nothing is bound leaves only the spinner, so the activity
            // closes, as after a failed add-on fetch.
            if (boundFragment == null)
            {
                finish();
            }
        }
        else if (paymentType == null && event.getSource() == sessionManager.getStoreManager())
        {
            // Nothing was ordered here: the answer is to a store closed before it came.
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_COMPLETED)
        {
            AnalyticsTracker.getInstance()
                    .trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateSuccess, "Purchase success - " + PaymentType.CREDIT_CARD.stringValue());

            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultMap = (HashMap<String, Object>)event.getData();
            // The answer carries the server's purchase data, which replaces the local copy before
            // the confirmation page is built from it.
            purchaseData = (StorePurchaseData)resultMap.get(StorePurchaseData.class.getCanonicalName());

            // The presence of the V1 key decides the confirmation format; without it, the map is
            // expected to hold a PurchaseConfirmation.
            if (resultMap.containsKey(PurchaseConfirmationV1.class.getCanonicalName()))
            {
                PurchaseConfirmationV1 confirmation = (PurchaseConfirmationV1)resultMap.get(PurchaseConfirmationV1.class.getCanonicalName());
                showConfirmationV1(PaymentType.CREDIT_CARD, confirmation);
            }
            else {
                PurchaseConfirmation confirmation = (PurchaseConfirmation)resultMap.get(PurchaseConfirmation.class.getCanonicalName());
                showConfirmation(PaymentType.CREDIT_CARD, confirmation);
            }
        }

        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_FAILED)
        {
            // Refused on the launch path with add-ons, where only a spinner shows: the alert, then the
            // activity closes, as after a failed add-on fetch.
            if (boundFragment == null)
            {
                // An ALERT dialog with no message set. Its dismissal closes the activity, since
                // only the spinner would be left behind it.
                showDialog(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                        .setDismissListener((d) -> finish())
                        .build());
                return;
            }
            boundFragment.hideProgress();

            if (event.getData() instanceof RPCResponse)
            {
                RPCResponse response = (RPCResponse)event.getData();

                // A true result means the response was handled elsewhere. The method then returns
                // after the progress has already been hidden, with no analytics event and no
                // alert.
                if (ActionGate.handleRpcResponse(response))
                {
                    return;
                }

                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.ENTRY).setPaymentType(PaymentType.CREDIT_CARD);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);

                // Promo code validation error
                if("promo_code".equals(response.getErrorData()) && !(boundFragment instanceof SubscriptionPlanFragment))
                {
                    MessageDialogFragment message = new MessageDialogFragment
                        .MessageDialogBuilder(MessageDialogFragment.DialogType.INFO)
                        .setMessage(response.getMessage())
                        .setDismissListener((d) -> onPromoCodeDismissed(d))
                        .build();
                    showDialog(message);
                }
                else if("promo_code".equals(response.getErrorData())) {
                    boundFragment.showAlert(response.getMessage());
                } else {
                    boundFragment.showDefaultAlert();
                }
            } else {
                boundFragment.showDefaultAlert();
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_BANK_TRANSFER_INITIATE_COMPLETED)
        {
            AnalyticsTracker.getInstance()
                    .trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateSuccess, "Purchase success - " + PaymentType.BANK_TRANSFER.stringValue());

            // The data is cast straight to BankTransfer, so this event must carry one.
            BankTransfer bankTransfer = (BankTransfer)event.getData();
            showBankTransfer(bankTransfer);
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_BANK_TRANSFER_INITIATE_FAILED)
        {
            StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.ENTRY).setPaymentType(PaymentType.BANK_TRANSFER);
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);

            // No response is inspected here; every bank transfer initiate failure gets the default
            // alert.
            boundFragment.showDefaultAlert();
            boundFragment.hideProgress();
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_ORDER_CREATE_COMPLETED)
        {
            AnalyticsTracker.getInstance()
                    .trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateSuccess, "Purchase success - " + PaymentType.PAYPAL.stringValue());

            // A completed order with no order id is treated like a failed order: default alert,
            // progress hidden.
            if (event.getData() == null) {
                boundFragment.showDefaultAlert();
                boundFragment.hideProgress();
                return;
            }

            String orderID = (String)event.getData();

            if (orderID != null)
            {
                // Uses the plan stored by purchaseWithPaypal, which also holds the PayPal app id,
                // recipient, currency and amount.
                startPaypal(plan, orderID);
            }
            else
            {
                boundFragment.showDefaultAlert();
                boundFragment.hideProgress();
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_ORDER_CREATE_FAILED ||
                event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_FAILED ||
                event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PROVIDER_ORDER_CREATE_FAILED)
        {
            // The three order failures share this branch; the paymentType field tells which of
            // them it was in the analytics event.
            StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.ENTRY).setPaymentType(paymentType);
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);

            boundFragment.showDefaultAlert();
            boundFragment.hideProgress();
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_COMPLETED ||
                event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PROVIDER_ORDER_CREATE_COMPLETED)
        {
            AnalyticsTracker.getInstance()
                    .trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateSuccess,
                            "Purchase success - " + (paymentType != null ? paymentType.stringValue() : "unknown"));

            // The data is the checkout URL. Its result comes back under
            // PAYMENT_PROVIDER_REQUEST_CODE and goes to the bound page.
            String url = (String)event.getData();

            Intent intent = new Intent(this, PaymentProviderWebViewActivity.class);
            intent.putExtra(PaymentProviderWebViewActivity.EXTRA_URL, url);
            startActivityForResult(intent, PAYMENT_PROVIDER_REQUEST_CODE);
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_INITIATE_COMPLETED)
        {
            AnalyticsTracker.getInstance()
                    .trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateSuccess, "Purchase success - " + PaymentType.DIRECT_DEBIT.stringValue());

            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultMap = (HashMap<String, Object>)event.getData();
            // Like the card initiate branch, the answer's purchase data replaces the local copy
            // before the confirmation page reads it.
            PurchaseConfirmation confirmation = (PurchaseConfirmation)resultMap.get(PurchaseConfirmation.class.getCanonicalName());
            purchaseData = (StorePurchaseData)resultMap.get(StorePurchaseData.class.getCanonicalName());

            showConfirmation(PaymentType.DIRECT_DEBIT, confirmation);
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_INITIATE_FAILED || event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_PURCHASE_FAILED)
        {
            StorePage referer = StorePage.ENTRY;

            // The referrer tells the two failures apart: ENTRY for the initiate step and
            // CONFIRMATION for the purchase step.
            if (EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_PURCHASE_FAILED == event.getType())
            {
                referer = StorePage.CONFIRMATION;
            }

            // Here the data is checked as an RPC and its response is unwrapped, whereas the card
            // branches expect an RPCResponse directly.
            if (event.getData() instanceof RPC)
            {
                RPCResponse response = ((RPC)event.getData()).getResponse();

                if (ActionGate.handleRpcResponse(response))
                {
                    // A handled response only hides the progress; the page stays as it was, with
                    // no alert and no analytics event.
                    boundFragment.hideProgress();
                    return;
                }

                boundFragment.showAlert(response.getMessage());

                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(referer).setPaymentType(PaymentType.DIRECT_DEBIT);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);
            }
            else {
                boundFragment.showDefaultAlert();

                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(referer).setPaymentType(PaymentType.DIRECT_DEBIT);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);
            }

            boundFragment.hideProgress();
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_PURCHASE_COMPLETED)
        {
            // A completed direct debit or SEPA purchase is only pending: the pending page replaces
            // the confirmation, and the activity does not close.
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccess);
            showPendingSubscription();
        }
        else if (event.getType() == EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_INITIATE_COMPLETED)
        {
            AnalyticsTracker.getInstance()
                    .trackEventWithAction(AnalyticsEvent.SubscriptionStoreInitiateSuccess, "Purchase success - " + PaymentType.SEPA_DIRECT_DEBIT.stringValue());

            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultMap = (HashMap<String, Object>)event.getData();
            PurchaseConfirmation confirmation = (PurchaseConfirmation)resultMap.get(PurchaseConfirmation.class.getCanonicalName());
            SEPAInfo sepaInfo = (SEPAInfo)resultMap.get(SEPAInfo.class.getCanonicalName());
            purchaseData = (StorePurchaseData)resultMap.get(StorePurchaseData.class.getCanonicalName());

            showSepaConfirmation(PaymentType.SEPA_DIRECT_DEBIT, confirmation, sepaInfo);
        }
        else if (event.getType() == EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_PURCHASE_COMPLETED)
        {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccess);
            showPendingSubscription();
        }
        else if (event.getType() == EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_INITIATE_FAILED || event.getType() == EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_PURCHASE_FAILED)
        {
            StorePage referer = StorePage.ENTRY;

            // The referrer becomes ENTRY for the initiate failure and CONFIRMATION for the
            // purchase failure.
            if (EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_INITIATE_FAILED == event.getType())
            {
                referer = StorePage.ENTRY;
            }
            else {
                referer = StorePage.CONFIRMATION;
            }

            StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(referer).setPaymentType(PaymentType.SEPA_DIRECT_DEBIT);
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);

            // Unlike the branches above, the data is cast without an instanceof check, so both
            // SEPA failure events must carry an RPCResponse.
            RPCResponse response = (RPCResponse)event.getData();

            if (ActionGate.handleRpcResponse(response))
            {
                boundFragment.hideProgress();
                return;
            }

            boundFragment.showAlert(response.getMessage());
            boundFragment.hideProgress();
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_COMPLETED || event.getType() == EventType.AMAZON_PURCHASE_COMPLETE)
        {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionStorePurchaseSuccess);

            // An AMAZON purchase completes with ENTRY as the referrer; a card purchase completes
            // from the confirmation page, so CONFIRMATION is recorded.
            if (paymentType == PaymentType.AMAZON)
            {
                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.ENTRY).setPaymentType(paymentType);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionComplete, dataBuilder);
            }
            else {
                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.CONFIRMATION).setPaymentType(paymentType);
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionComplete, dataBuilder);
            }

            // Finishing waits for the coin packages fetch event
            sessionManager.getCoinStoreManager().requestCoinPackages();
            // Read by onCoinPackagesFetchEvent, which clears the flag and calls onSubscribed.
            awaitingCoinPackages = true;
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_FAILED)
        {
            // Two cases: a failure while the card failure page is bound comes from a retry on it
            // and stays on that page; any other failure moves to the failure page.
            if (boundFragment instanceof SubscriptionCreditCardFailureFragment)
            {
                if (event.getData() instanceof RPCResponse)
                {
                    RPCResponse response = (RPCResponse)event.getData();

                    if (ActionGate.handleRpcResponse(response))
                    {
                        return;
                    }

                    // A declined card gets the declined dialog with no analytics event; any other
                    // error is tracked with CARD_FAILURE as the referrer and shown inline.
                    if (response.getErrorCode() == ErrorCode.Declined)
                    {
                        showCardDeclinedDialog();
                    }
                    else {
                        StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.CARD_FAILURE).setPaymentType(PaymentType.CREDIT_CARD);
                        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);

                        boundFragment.showAlert(response.getMessage());
                    }
                }
                else {
                    boundFragment.showDefaultAlert();
                }

                // Reached on every path of this case except the handled-response return above.
                boundFragment.hideProgress();
            }
            else {

                if (event.getData() instanceof RPCResponse)
                {
                    RPCResponse response = (RPCResponse)event.getData();

                    if (ActionGate.handleRpcResponse(response))
                    {
                        // the confirmation stays, its Confirm given back
                        boundFragment.hideProgress();
                        return;
                    }
                }

                // The failure page is built from the current plan and purchaseData fields, so a
                // retry from it buys the same plan with the data set last.
                showCreditCardFailure(plan, purchaseData);
            }
        }
        else if(event.getType() == EventType.AMAZON_PURCHASE_FAILED) {
            boundFragment.hideProgress();
            boundFragment.showAlert(getString(R.string.subscription_error));
        }
        else if (event.getType() == EventType.STORE_CREDITCARD_VALIDATE_FAILED) {
            boundFragment.hideProgress();
            // The data is cast to RPCResponse without a check, so the validate failure must carry
            // one, and its message is shown inline.
            boundFragment.showAlert(((RPCResponse)event.getData()).getMessage());
        }
        else if (event.getType() == EventType.STORE_CREDITCARD_VALIDATE_SUCCESS) {
            SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
            if (sessionManagerLocal == null)
            {
                return;
            }
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultMap = (HashMap<String, Object>)event.getData();
            // The purchase data returned by validation replaces the local copy before either step
            // below uses it.
            purchaseData = (StorePurchaseData) resultMap.get(StorePurchaseData.class.getCanonicalName());

            // With add-ons enabled and none chosen yet, the add-on store shows first. Its choice
            // returns through startSubscriptionWithAddOns, which fills addOns so that this branch
            // is skipped next time.
            if (sessionManagerLocal.getUserConfig().getIsSubscriptionAddOnsEnabled() == true) {
                if (addOns == null || addOns.isEmpty()) {
                    setPaymentType(PaymentType.CREDIT_CARD);
                    setPlan(plan);
                    setPurchaseData(purchaseData);
                    showStoreEntry();
                    return;
                }
            }

            // An empty list is passed as null. For example, addOns = [] goes to the confirmation
            // request as null, while [HIDE_AND_SEEK] is sent as it is.
            if (addOns == null || addOns.isEmpty()) {
                startPurchaseWithAddOns(plan, purchaseData, PaymentType.CREDIT_CARD, null);
            }
            else {
                startPurchaseWithAddOns(plan, purchaseData, PaymentType.CREDIT_CARD, addOns);
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_FAILED)
        {
            // Tracking comes first, so it also runs when a handled response returns early below.
            trackAddOnPurchase(event);

            // Same split as CREDIT_PURCHASE_FAILED: a retry from the bound failure page stays on
            // it, and any other failure moves to a new failure page.
            if (boundFragment instanceof SubscriptionCreditCardFailureFragment)
            {
                if (event.getData() instanceof RPCResponse)
                {
                    RPCResponse response = (RPCResponse)event.getData();

                    if (ActionGate.handleRpcResponse(response))
                    {
                        return;
                    }

                    if (response.getErrorCode() == ErrorCode.Declined)
                    {
                        showCardDeclinedDialog();
                    }
                    else {
                        StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.CARD_FAILURE).setPaymentType(PaymentType.CREDIT_CARD);
                        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);

                        boundFragment.showAlert(response.getMessage());
                    }
                }
                else {
                    boundFragment.showDefaultAlert();
                }

                boundFragment.hideProgress();
            }
            else {
                if (event.getData() instanceof RPCResponse)
                {
                    RPCResponse response = (RPCResponse)event.getData();

                    if (ActionGate.handleRpcResponse(response))
                    {
                        return;
                    }
                }

                showCreditCardFailure(plan, purchaseData);
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_COMPLETED)
        {
            trackAddOnPurchase(event);

            // When Hide and Seek is among the bought add-ons, the invisibility state is fetched
            // again so that it reflects the purchase.
            if (hasAddOnType(AddOnType.HIDE_AND_SEEK)) {
                SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
                if (sessionManagerLocal != null) {
                    sessionManagerLocal.getInvisibilityManager().fetchInvisibility();
                }
            }

            // As after a plain card purchase, the activity closes only once the coin packages have
            // been fetched again.
            sessionManager.getCoinStoreManager().requestCoinPackages();
            awaitingCoinPackages = true;
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_ADDON_CREDIT_PURCHASE_FAILED)
        {
            trackAddOnPurchase(event);

            // Add-on purchases without a subscription. A promo code error is found by searching
            // the response JSON text for "promo_code", and a decline matches either the error code
            // or the error type.
            if ((event.getData() instanceof RPCResponse))
            {
                RPCResponse response = (RPCResponse)event.getData();

                if (ActionGate.handleRpcResponse(response))
                {
                    // the page stays, its Confirm given back
                    boundFragment.hideProgress();
                    return;
                }

                // On the failure page every unhandled response is tracked, declines included. Off
                // it, a decline moves to the failure page, for example an error type Declined with
                // any other code.
                if (boundFragment instanceof SubscriptionCreditCardFailureFragment)
                {
                    StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setReferrer(StorePage.CARD_FAILURE).setPaymentType(PaymentType.CREDIT_CARD);
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.SubscriptionGenericFail, dataBuilder);

                    if (response.getErrorCode() == ErrorCode.Declined || response.getErrorType() == ErrorType.Declined)
                    {
                        showCardDeclinedDialog();
                    }
                    else if(response.getJSONObject().toString().contains("promo_code"))
                    {
                        boundFragment.showAlert(response.getMessage());
                        boundFragment.hideProgress();
                    }
                    else
                    {
                        boundFragment.showDefaultAlert();
                        boundFragment.hideProgress();
                    }
                }
                else if(response.getJSONObject().toString().contains("promo_code"))
                {
                    boundFragment.showAlert(response.getMessage());
                    boundFragment.hideProgress();
                }
                else if (response.getErrorCode() == ErrorCode.Declined || response.getErrorType() == ErrorType.Declined)
                {
                    showCreditCardFailure(plan, purchaseData);
                }
                else
                {
                    boundFragment.showDefaultAlert();
                    boundFragment.hideProgress();
                }
            }
            else {
                boundFragment.showDefaultAlert();
                boundFragment.hideProgress();
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_ADDON_CREDIT_PURCHASE_COMPLETED)
        {
            trackAddOnPurchase(event);

            if (hasAddOnType(AddOnType.HIDE_AND_SEEK)) {
                SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
                if (sessionManagerLocal != null) {
                    sessionManagerLocal.getInvisibilityManager().fetchInvisibility();
                }
            }

            // No coin packages are awaited for an add-on-only purchase; the activity either closes
            // or hands over to the settings overlay right away.
            if (getIntent().getBooleanExtra(EXTRA_EXIT_AFTER_COMPLETION, false)) {
                finish();
            }
            else {
                openSubscriptionSettings();
            }
            // finish() and openSubscriptionSettings only schedule the close, so the launch and the
            // sticky post below still run. addOns must be non-null here, because both turn it into
            // ordinals or loop over it.
            MainActivityBase.launchAddOnPurchased(AddOnUtils.toOrdinals(addOns));
            publishAddOnTypes();
        }
    }

    private void onPromoCodeDismissed(DialogInterface dialog)
    {
        // Returns to the plan page; showSubscriptionPlans also resets a non-null addOns to an
        // empty list.
        showSubscriptionPlans();
    }

    /**
     * Posts one registry holding the type of every bought add-on, so subscribers can react to the
     * new features. addOns must be non-null here. Sticky: the carousel, stopped behind the store,
     * subscribes for it when it starts again.
     */
    private void publishAddOnTypes() {
        ListenerRegistry registry = new ListenerRegistry();

        for(AddOn addOn : addOns) {
            registry.addListener(addOn.getAddOnType());
        }

        EventBus.getDefault().postSticky(registry);
    }

    /**
     * Entry point for the launch path and for add-ons chosen on a page. It stores the list, then
     * goes straight to the card confirmation with no validation step.
     */
    public void startSubscriptionWithAddOns(List<AddOn> addOns) {
        if (boundFragment != null) {
            boundFragment.showProgress();
        }

        SessionManager sessionManagerLocal = CyderixApplication.getInstance().getUserSession();
        if (sessionManagerLocal == null)
        {
            return;
        }

        this.addOns = addOns;

        // A subscriber buys with the preferred saved card: only its hash and last four digits go
        // into new purchase data. With no saved card the method returns, and the progress or
        // spinner stays up.
        if (sessionManagerLocal.getPing().getIsSubscriber() == Boolean.TRUE) {
            CreditCard creditCard = sessionManagerLocal.getPaymentMethodManager().getPreferredCreditCard();
            if (creditCard == null) {
                return;
            }

            StorePurchaseData purchaseData = new StorePurchaseData();
            purchaseData.setCardHash(creditCard.getAccountHash());
            purchaseData.setCreditCardNumber(creditCard.getCardNumberLastFour());
            this.purchaseData = purchaseData;
        }

        // A non-subscriber reaches this point with whatever purchaseData a page stored earlier.
        startPurchaseWithAddOns(plan, this.purchaseData, PaymentType.CREDIT_CARD, addOns);
    }

    public void updatePurchaseData(StorePurchaseData newPurchaseData) {
        this.purchaseData = newPurchaseData;
    }

    /**
     * Maps each add-on event to an analytics id from the add-on types being bought. When no type
     * matches, the id is null and nothing is tracked.
     */
    private void trackAddOnPurchase(Event event)
    {
        if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_COMPLETED) {
            AnalyticsEventId eventType = getAddOnWithSubscriptionEvent();

            if (eventType != null) {
                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setEntryPoint(getEntryPoint());
                AnalyticsTracker.getInstance().trackHiveEvent(eventType, dataBuilder);
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_ADDON_CREDIT_PURCHASE_COMPLETED) {
            AnalyticsEventId eventType = getAddOnPurchaseEvent();

            if (eventType != null) {
                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setEntryPoint(getEntryPoint());
                // setType(true) is set only for add-on purchases made without a subscription.
                dataBuilder.setType(true);
                AnalyticsTracker.getInstance().trackHiveEvent(eventType, dataBuilder);
            }
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_ADDON_CREDIT_PURCHASE_FAILED ||
                event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_FAILED)
        {
            AnalyticsEventId eventType = getPurchaseFailEvent();
            if (eventType != null) {
                StoreHiveEventDataBuilder dataBuilder = createHiveEventBuilder().setEntryPoint(getEntryPoint());
                AnalyticsTracker.getInstance().trackHiveEvent(eventType, dataBuilder);
            }
        }
    }

    private AnalyticsEventId getAddOnPurchaseEvent()
    {
        // Checks go by type priority, not list order. For example, [PREMIUM_MESSAGING,
        // HIDE_AND_SEEK] reports HideAndSeekAddOnPurchase, and [INSTANT_CRUSH, HIDE_AND_SEEK]
        // reports CarouselPlusPurchaseCompleted.
        if (hasAddOnType(AddOnType.INSTANT_CRUSH)) {
            return AnalyticsEventId.CarouselPlusPurchaseCompleted;
        }
        else if (hasAddOnType(AddOnType.HIDE_AND_SEEK)) {
            return AnalyticsEventId.HideAndSeekAddOnPurchase;
        }
        else if (hasAddOnType(AddOnType.PREMIUM_MESSAGING)) {
            return AnalyticsEventId.PremiumMessagingAddOnPurchase;
        }
        else {
            return null;
        }
    }

    private AnalyticsEventId getAddOnWithSubscriptionEvent()
    {
        //Priority goes Hide and Seek - Premium Messaging
        if (hasAddOnType(AddOnType.HIDE_AND_SEEK)) {
            // INSTANT_CRUSH has no check here, so a subscription bought with only that add-on
            // tracks nothing.
            return AnalyticsEventId.HideAndSeekAddOnWithSubscriptionPurchase;
        }
        else if (hasAddOnType(AddOnType.PREMIUM_MESSAGING))
        {
            return AnalyticsEventId.PremiumMessagingAddOnWithSubscriptionPurchase;
        }
        else {
            return null;
        }
    }

    private AnalyticsEventId getPurchaseFailEvent()
    {
        // Only Premium Messaging has a failure event; failures for other add-on types are not
        // tracked.
        if (hasAddOnType(AddOnType.PREMIUM_MESSAGING))
        {
            return AnalyticsEventId.PremiumMessagingPurchaseFail;
        }
        else {
            return null;
        }
    }

    private boolean hasAddOnType(AddOnType addOnType)
    {
        // Linear scan of addOns. A null list answers false, which is why the tracking helpers can
        // be called before any add-on has been chosen.
        if (addOns != null)
        {
            for (AddOn addOn : addOns)
            {
                if (addOn.getAddOnType() == addOnType)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /*-********************************-*/
    /*-             Events             -*/
    /*-********************************-*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinPackagesFetchEvent(FlagSignal event)
    {
        // The flag ties the signal to a fetch that this activity asked for; any other coin package
        // fetch is ignored. It is cleared first, so a second signal cannot call onSubscribed
        // again. The signal's hasCoinPackages value decides whether the coin store upsell opens.
        if (awaitingCoinPackages)
        {
            awaitingCoinPackages = false;

            onSubscribed(event.hasCoinPackages());
        }
    }
}
