/*
 * Drives an add-on checkout screen through data-binding observables and an AddOnContract host. The
 * constructor accepts only a single Instant Crush type, builds the agreement text, loads the
 * matching add-ons sorted by term length and hands them to the host. bindAddOn must run before any
 * purchase, because both purchase paths read the bound add-on's id and auto-renew flag.
 * purchaseWithCard optionally validates the card to obtain a hash, then confirms the price and
 * fills the amount, tax and masked-card fields, while purchaseWithWallet completes the purchase
 * and refreshes store and profile data. An error in either path resets the flags and closes the
 * store, and the instance stays registered on EventBus until destroy.
 */
package com.cyderix.cyderix.ui.store.addon;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.google.gson.JsonElement;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.AddOnManager;
import com.cyderix.cyderix.data.managers.reactive.ReactivePaymentManager;
import com.cyderix.cyderix.data.managers.reactive.StorePurchaseManager;
import com.cyderix.cyderix.data.objects.builders.CarouselPurchaseClickHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.StoreHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.ItemInfo;
import com.cyderix.cyderix.data.objects.gson.PurchaseConfirmation;
import com.cyderix.cyderix.data.objects.gson.PurchaseConfirmationResponse;
import com.cyderix.cyderix.data.objects.gson.SingleNodeElement;
import com.cyderix.cyderix.data.objects.gson.SingleNodeElementInner;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.data.objects.pojos.api.CreditCard;
import com.cyderix.cyderix.events.ListenerRegistry;
import com.cyderix.cyderix.events.MaterialStoreValidationEvent;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.LegalTextHelper;
import com.cyderix.cyderix.util.ext.TextFormatter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AddOnCheckoutViewModel extends BaseViewModel {
    /**
     * Host callbacks; its activity is required in the constructor and is also used to open the
     * cancellation document.
     */
    private final AddOnContract mContract;
    /**
     * Read only when building purchase-completed analytics events.
     */
    private final UpsellPlacement mStoreEntryPoint;
    /**
     * Raw type codes turned into AddOnType through enumOf; the constructor only lets through a
     * single INSTANT_CRUSH entry, and the same array is passed on to the main activity launch and
     * to the sticky listener registry.
     */
    private final int[] addOnTypes;
    private final SessionManager mSession;
    /**
     * Confirms the price for an add-on and card hash in both purchase paths.
     */
    private final StorePurchaseManager mSubscriptionManager;
    /**
     * Validates cards and performs the final wallet purchase; confirmation goes through
     * mSubscriptionManager instead.
     */
    private final StorePurchaseManager mReactiveSubscriptionManager;
    private final ReactivePaymentManager mReactivePaymentManager;
    private ObservableField<String> baseAmountText;
    private ObservableField<String> taxTitle;
    private ObservableField<String> taxAmountText;
    private ObservableField<String> totalAmountText;
    /**
     * Holds a View visibility constant, starting as GONE until a confirmation carries a tax
     * amount.
     */
    private ObservableInt taxVisibility;
    private ObservableField<String> basePriceTitle;
    private ObservableField<String> basePriceValue;
    private ObservableField<Spanned> partialTermsText;
    private ObservableField<Spanned> autoRenewalPolicyText;
    private ObservableField<Spanned> autoRenewalValueText;
    private ObservableBoolean detailsExpanded;
    private ObservableBoolean purchasing;
    private ObservableBoolean termsAccepted;
    /**
     * Holds a color resource id, not a resolved color: red after a failed validateAgreement, and
     * back to the text color on any change to termsAccepted.
     */
    private ObservableInt textColor;
    /**
     * True from the start of purchaseWithCard until the confirmation arrives or an error resets
     * it.
     */
    private final ObservableBoolean processing;
    /**
     * Cleared while the cancel panel is shown, so a second confirmation cannot be started from the
     * button.
     */
    private final ObservableBoolean purchaseButtonEnabled;
    private final ObservableBoolean cancelPanelVisible;
    private final ObservableInt cardIcon;
    private final ObservableField<String> maskedCardNumber;
    /**
     * Plain field built once in the constructor, so bindings never see it change.
     */
    private Spanned termsText;
    /**
     * Null until bindAddOn runs; both purchase methods dereference it.
     */
    private AddOnV2 mCurrentSelectedAddOn;

    /**
     * Formats step and total into number_of_number, for example (1, 3) for the first of three
     * steps.
     */
    public final String getStepOneLabel() {
        return this.getFormattedString(R.string.number_of_number, Integer.valueOf(1), Integer.valueOf(3));
    }

    public final String getStepTwoLabel() {
        return this.getFormattedString(R.string.number_of_number, Integer.valueOf(2), Integer.valueOf(3));
    }

    public final String getStepThreeLabel() {
        return this.getFormattedString(R.string.number_of_number, Integer.valueOf(3), Integer.valueOf(3));
    }

    public final ObservableField<String> getBaseAmountText() {
        return this.baseAmountText;
    }

    public final ObservableField<String> getTaxTitle() {
        return this.taxTitle;
    }

    public final ObservableField<String> getTaxAmountText() {
        return this.taxAmountText;
    }

    public final ObservableField<String> getTotalAmountText() {
        return this.totalAmountText;
    }

    public final ObservableInt getTaxVisibility() {
        return this.taxVisibility;
    }

    public final ObservableField<String> getBasePriceTitle() {
        return this.basePriceTitle;
    }

    public final ObservableField<String> getBasePriceValue() {
        return this.basePriceValue;
    }

    public final ObservableField<Spanned> getPartialTermsText() {
        return this.partialTermsText;
    }

    public final ObservableField<Spanned> getAutoRenewalPolicyText() {
        return this.autoRenewalPolicyText;
    }

    public final ObservableField<Spanned> getAutoRenewalValueText() {
        return this.autoRenewalValueText;
    }

    public final Spanned getTermsText() {
        return this.termsText;
    }

    public final ObservableBoolean getDetailsExpanded() {
        return this.detailsExpanded;
    }

    public final ObservableBoolean getPurchasing() {
        return this.purchasing;
    }

    public final ObservableBoolean getTermsAccepted() {
        return this.termsAccepted;
    }

    public final ObservableInt getTextColor() {
        return this.textColor;
    }

    public final ObservableBoolean getProcessing() {
        return this.processing;
    }

    public final ObservableBoolean getPurchaseButtonEnabled() {
        return this.purchaseButtonEnabled;
    }

    public final ObservableBoolean getCancelPanelVisible() {
        return this.cancelPanelVisible;
    }

    public final ObservableInt getCardIcon() {
        return this.cardIcon;
    }

    public final ObservableField<String> getMaskedCardNumber() {
        return this.maskedCardNumber;
    }

    /**
     * Reported as the type flag on purchase-completed events.
     */
    private final boolean hasPaymentMethod() {
        return this.mSession.getPaymentMethodManager().getPreferredCreditCard() != null;
    }

    /**
     * Stores the chosen add-on and rebuilds the three legal texts from it, each ending in a
     * clickable read more or read less word.
     */
    public final void bindAddOn(AddOnV2 addOnV2) {
        this.mCurrentSelectedAddOn = addOnV2;
        String readMore = this.getString(R.string.read_more);
        String readLess = TextFormatter.capitalizeFirstWord(this.getString(R.string.Read_Less));
        // Sales terms need both header and partial value; otherwise the field is set to null so an
        // earlier add-on's text does not linger.
        if (!TextUtils.isEmpty(addOnV2.getSalesTOSHeader())
                && !TextUtils.isEmpty(addOnV2.getSalesTOSPartialValue())) {
            // The readMore word is appended after a space and passed again to addClickableSpan as
            // the clickable target.
            SpannableString string = ViewUtils.createBoldHeader(addOnV2.getSalesTOSHeader(),
                    addOnV2.getSalesTOSPartialValue() + " " + readMore);
            // Clicking read more on the sales terms opens the cancellation legal document.
            this.partialTermsText.set(ViewUtils.addClickableSpan(this.getContext(), new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AddOnCheckoutViewModel.this.onCancelClick(it);
                }
            }, string, readMore));
        } else {
            this.partialTermsText.set(null);
        }

        // Collapsed and expanded auto-renewal texts share a header; both links flip the same
        // detailsExpanded flag, so read more on one and read less on the other undo each other.
        SpannableString string = ViewUtils.createBoldHeader(addOnV2.getAutoRenewalPolicyHeader(),
                addOnV2.getAutoRenewalPolicyPartialValue() + " " + readMore);
        this.autoRenewalPolicyText.set(ViewUtils.addClickableSpan(this.getContext(), new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AddOnCheckoutViewModel.this.onDetailsToggle(it);
            }
        }, string, readMore));
        SpannableString valueString = ViewUtils.createBoldHeader(addOnV2.getAutoRenewalPolicyHeader(),
                addOnV2.getAutoRenewalPolicyValue() + " " + readLess);
        this.autoRenewalValueText.set(ViewUtils.addClickableSpan(this.getContext(), new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AddOnCheckoutViewModel.this.onDetailsToggle(it);
            }
        }, valueString, readLess));
        // Rebinding re-enables the purchase button and clears the cancel panel flag.
        this.hideCancelPanel();
    }

    /**
     * Fills the price breakdown from the server confirmation, then shows the card icon and masked
     * number.
     */
    public final void applyPurchaseConfirmation(String cardNumber, PurchaseConfirmation purchaseConfirmation) {
        // Without a bound add-on the amounts are left untouched, but the card fields below are
        // still set.
        if (this.mCurrentSelectedAddOn != null) {
            List<ItemInfo> itemInfo = purchaseConfirmation.getItemInfo();
            // Only the first item is used; an empty item list throws IndexOutOfBoundsException
            // here.
            SingleNodeElement baseAmount = itemInfo.get(0).getBaseAmount();
            this.baseAmountText.set(baseAmount.getValueText());
            this.totalAmountText.set(purchaseConfirmation.getPurchaseTotal().getGrossAmount().getValueText());
            // Tax fields are filled and shown only when a tax amount is present.
            if (purchaseConfirmation.getPurchaseTotal().getTaxAmount() != null) {
                this.taxAmountText.set(purchaseConfirmation.getPurchaseTotal().getTaxAmount().getValueText());
                SingleNodeElementInner taxTitleElement = purchaseConfirmation.getPurchaseTotal().getTaxAmount().getTitle();
                this.taxTitle.set(taxTitleElement.getCData());
                this.taxVisibility.set(View.VISIBLE);
            } else {
                // Hiding keeps the previous tax texts in their fields; only visibility changes.
                this.taxVisibility.set(View.GONE);
            }

            // Base price value and title come from the same first-item base amount already used
            // for baseAmountText.
            SingleNodeElement basePrice = purchaseConfirmation.getItemInfo().get(0).getBaseAmount();
            this.basePriceValue.set(basePrice.getValueText());
            SingleNodeElement basePriceElement = purchaseConfirmation.getItemInfo().get(0).getBaseAmount();
            SingleNodeElementInner basePriceTitleElement = basePriceElement.getTitle();
            this.basePriceTitle.set(basePriceTitleElement.getCData());
        }

        this.cardIcon.set(CreditCardUtils.getCardIconResId(cardNumber));
        // Keeps the last four digits, so a number ending in 4321 shows as xxxx-4321; a string
        // shorter than four characters throws here.
        String lastDigits = cardNumber.substring(cardNumber.length() - 4);
        this.maskedCardNumber.set("xxxx-" + lastDigits);
    }

    private final void onCancelClick(View view) {
        LegalDocumentHelper.openSubscriptionStoreLegal(this.mContract.getHostActivity(), LegalDocument.CANCELLATION);
    }

    /**
     * Flips the expanded flag; used by both auto-renewal links.
     */
    private final void onDetailsToggle(View view) {
        this.detailsExpanded.set(!this.detailsExpanded.get());
    }

    /**
     * Re-enables purchasing before asking the host for the upgrade dialog.
     */
    public final void onDialogDismissed() {
        this.hideCancelPanel();
        this.mContract.showUpgradeDialog();
    }

    /**
     * Stops the host's loading state and records purchase-click analytics for the configured
     * types.
     */
    public final void onPaymentDeclined() {
        this.mContract.hideLoading();
        this.sendPurchaseClickEvents();
    }

    public final void onRetryPayment() {
        this.mContract.onAllViewsCleared();
    }

    public final void onUpgradeRequested() {
        this.mContract.showValidationDialog();
    }

    /**
     * Returns the acceptance flag; when it is false the text turns red until the termsAccepted
     * callback resets it on the next change.
     */
    public final boolean validateAgreement() {
        if (!this.termsAccepted.get()) {
            this.textColor.set(R.color.red);
        }

        return this.termsAccepted.get();
    }

    /**
     * Confirms the price for the bound add-on, setting processing until the observer's onNext or
     * onError clears it.
     */
    public final void purchaseWithCard(final StorePurchaseData storePurchaseData, boolean reactive) {
        this.processing.set(true);
        final BaseDisposableObserver purchaseObserver = new BaseDisposableObserver() {
            // Copies amounts and card display from the response, then clears processing.
            public void onPurchaseResponse(PurchaseConfirmationResponse response) {
                String creditCardNumber = storePurchaseData.getCreditCardNumber();
                AddOnCheckoutViewModel.this.applyPurchaseConfirmation(creditCardNumber, response.getPurchaseConfirmation());
                AddOnCheckoutViewModel.this.processing.set(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failure closes the store and clears all purchase flags.
                AddOnCheckoutViewModel.this.resetPurchaseState();
            }

            @Override
            public void onNext(Object t) {
                this.onPurchaseResponse((PurchaseConfirmationResponse) t);
            }
        };
        Disposable disposable;
        // Reactive path: validate the card first to obtain its account hash, then confirm with
        // that hash.
        if (reactive) {
            if (this.mSession == null) {
                // Returns before subscribing, which leaves processing set to true.
                return;
            }

            User user = this.mSession.getCurrentUser();
            // The user's country ISO code is sent with the card for validation.
            Country country = user.getCountryIso();
            String isoCode = country.getIso();
            // The card is validated first; the returned card hash is then used to confirm the purchase.
            disposable = (Disposable) this.mReactiveSubscriptionManager.validateCreditCard(storePurchaseData, isoCode)
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) {
                            return this.onCreditCardValidated((CreditCard) o);
                        }

                        public final ObservableSource onCreditCardValidated(CreditCard creditCard) {
                            // Stored on storePurchaseData so that getCardHash below returns the
                            // freshly validated hash.
                            storePurchaseData.setCardHash(creditCard.getAccountHash());
                            // The cancel panel appears only after validation succeeds, just before
                            // confirmation starts.
                            AddOnCheckoutViewModel.this.showCancelPanel();
                            StorePurchaseManager subscriptionManager = AddOnCheckoutViewModel.this.mSubscriptionManager;
                            Integer addOnId = AddOnCheckoutViewModel.this.mCurrentSelectedAddOn.getId();
                            int id = addOnId;
                            ProductType serviceType = ProductType.ADDONS;
                            String cardHash = storePurchaseData.getCardHash();
                            return subscriptionManager.confirmCreditCard(id, serviceType, cardHash,
                                    AddOnCheckoutViewModel.this.mCurrentSelectedAddOn.isAutoRenew());
                        }
                    }).subscribeWith(purchaseObserver);
        } else {
            // Non-reactive path relies on storePurchaseData already carrying a card hash.
            this.showCancelPanel();
            StorePurchaseManager subscriptionManager = this.mSubscriptionManager;
            Integer addOnId = this.mCurrentSelectedAddOn.getId();
            int itemId = addOnId;
            ProductType serviceType = ProductType.ADDONS;
            String cardHash = storePurchaseData.getCardHash();
            disposable = (Disposable) subscriptionManager.confirmCreditCard(itemId, serviceType, cardHash,
                    this.mCurrentSelectedAddOn.isAutoRenew())
                    .subscribeWith(purchaseObserver);
        }

        // Registers the subscription with the base view model in both paths.
        this.addDisposable(disposable);
    }

    /**
     * Completes the purchase of the bound add-on through the reactive manager, setting purchasing;
     * success hands control back to the main activity.
     */
    public final void purchaseWithWallet(StorePurchaseData storePurchaseData) {
        this.purchasing.set(true);
        StorePurchaseManager reactiveSubscriptionManager = this.mReactiveSubscriptionManager;
        AddOnV2 currentAddOn = this.mCurrentSelectedAddOn;
        Disposable disposable = (Disposable) reactiveSubscriptionManager
                .purchaseWithCreditCard(storePurchaseData, currentAddOn.getId(), ProductType.ADDONS)
                .subscribeWith(new BaseDisposableObserver() {
                    // On success: show the validation dialog, launch the main activity with the
                    // types, post them, clear saved cards, refetch add-ons and profile, then log
                    // completion.
                    public void onPurchaseSuccess(JsonElement jsonElement) {
                        AddOnCheckoutViewModel.this.mContract.showValidationDialog();
                        AddOnCheckoutViewModel.this.launchMainActivity();
                        AddOnCheckoutViewModel.this.postSelectedAddOnTypes();
                        AddOnCheckoutViewModel.this.mReactivePaymentManager.clearSavedCreditCards();
                        AddOnCheckoutViewModel.this.mSession.getStoreManager().fetchAddOns();
                        AddOnCheckoutViewModel.this.mSession.getUserProfileManager().fetchOwnProfile();
                        AddOnCheckoutViewModel.this.sendPurchaseCompletedEvents();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddOnCheckoutViewModel.this.resetPurchaseState();
                    }

                    @Override
                    public void onNext(Object t) {
                        this.onPurchaseSuccess((JsonElement) t);
                    }
                });
        this.addDisposable(disposable);
    }

    /**
     * Disables the purchase button, raises the panel flag and tells the host to show its panel;
     * hideCancelPanel reverses the two flags.
     */
    private final void showCancelPanel() {
        this.purchaseButtonEnabled.set(false);
        this.cancelPanelVisible.set(true);
        this.mContract.showCancelPanel();
    }

    private final void hideCancelPanel() {
        this.purchaseButtonEnabled.set(true);
        this.cancelPanelVisible.set(false);
    }

    /**
     * Wraps every configured type in one ListenerRegistry and posts it sticky, so EventBus
     * subscribers that register later still receive it.
     */
    private final void postSelectedAddOnTypes() {
        ListenerRegistry listenerRegistry = new ListenerRegistry();
        for (int addOnType : this.addOnTypes) {
            listenerRegistry.addListener(AddOnType.enumOf(addOnType));
        }

        EventBus.getDefault().postSticky(listenerRegistry);
    }

    /**
     * Closes the store before clearing all four purchase flags back to their idle values.
     */
    private final void resetPurchaseState() {
        this.mContract.closeStore();
        this.purchasing.set(false);
        this.processing.set(false);
        this.cancelPanelVisible.set(false);
        this.purchaseButtonEnabled.set(true);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

    public final void launchMainActivity() {
        MainActivityBase.launchAddOnPurchased(this.addOnTypes);
    }

    /**
     * Delivered on the main thread; re-enables purchasing by hiding the cancel panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMaterialStoreValidationRequiredEvent(MaterialStoreValidationEvent event) {
        this.hideCancelPanel();
    }

    /**
     * Sends one click event per configured type that has a mapped event id; unmapped types are
     * skipped.
     */
    public final void sendPurchaseClickEvents() {
        for (int addOnType : this.addOnTypes) {
            AddOnType type = AddOnType.enumOf(addOnType);
            AnalyticsEventId event = this.getPurchaseClickEvent(type);
            if (event != null) {
                CarouselPurchaseClickHiveEventDataBuilder eventData = new CarouselPurchaseClickHiveEventDataBuilder();
                String purchase = this.getPurchaseButtonName(type);
                // Only types with a non-empty button name, such as "IC" for INSTANT_CRUSH, get a
                // purchase value.
                if (!TextUtils.isEmpty(purchase)) {
                    eventData.setPurchase(purchase);
                }

                eventData.setButton("bottom_button_mobile");
                AnalyticsTracker.getInstance().trackHiveEvent(event, eventData);
            }
        }
    }

    /**
     * Only INSTANT_CRUSH has a click event; null tells the caller to skip the type.
     */
    private final AnalyticsEventId getPurchaseClickEvent(AddOnType type) {
        switch (type) {
            case INSTANT_CRUSH:
                return AnalyticsEventId.CarouselPlusPurchaseClick;
            default:
                return null;
        }
    }

    /**
     * Sends one completed event per mapped type, carrying the store entry point and whether a
     * preferred card exists.
     */
    public final void sendPurchaseCompletedEvents() {
        for (int addOnType : this.addOnTypes) {
            AddOnType type = AddOnType.enumOf(addOnType);
            AnalyticsEventId event = this.getPurchaseCompletedEvent(type);
            if (event != null) {
                StoreHiveEventDataBuilder eventData = new StoreHiveEventDataBuilder().setEntryPoint(this.mStoreEntryPoint);
                eventData.setType(this.hasPaymentMethod());
                eventData.setButton("bottom_button_mobile");
                AnalyticsTracker.getInstance().trackHiveEvent(event, eventData);
            }
        }
    }

    /**
     * Only INSTANT_CRUSH has a completed event; null means skip.
     */
    private final AnalyticsEventId getPurchaseCompletedEvent(AddOnType type) {
        switch (type) {
            case INSTANT_CRUSH:
                return AnalyticsEventId.CarouselPlusPurchaseCompleted;
            default:
                return null;
        }
    }

    /**
     * Empty string for unmapped types keeps the purchase field unset in click events.
     */
    private final String getPurchaseButtonName(AddOnType type) {
        switch (type) {
            case INSTANT_CRUSH:
                return "IC";
            default:
                return "";
        }
    }

    /**
     * Validates the add-on types before any side effect, then builds the terms text, starts
     * loading add-ons and registers on EventBus.
     */
    public AddOnCheckoutViewModel(Context context, AddOnContract mContract, UpsellPlacement mStoreEntryPoint, int[] addOnTypes, SessionManager session, AddOnManager mAddOnManager, StorePurchaseManager mSubscriptionManager, StorePurchaseManager mReactiveSubscriptionManager, ReactivePaymentManager mReactivePaymentManager) {
        super(context);
        this.mContract = mContract;
        this.mStoreEntryPoint = mStoreEntryPoint;
        this.addOnTypes = addOnTypes;
        this.mSession = session;
        this.mSubscriptionManager = mSubscriptionManager;
        this.mReactiveSubscriptionManager = mReactiveSubscriptionManager;
        this.mReactivePaymentManager = mReactivePaymentManager;
        this.baseAmountText = new ObservableField<>();
        this.taxTitle = new ObservableField<>();
        this.taxAmountText = new ObservableField<>();
        this.totalAmountText = new ObservableField<>();
        this.taxVisibility = new ObservableInt(View.GONE);
        this.basePriceTitle = new ObservableField<>();
        this.basePriceValue = new ObservableField<>();
        this.partialTermsText = new ObservableField<>();
        this.autoRenewalPolicyText = new ObservableField<>();
        this.autoRenewalValueText = new ObservableField<>();
        this.detailsExpanded = new ObservableBoolean();
        this.purchasing = new ObservableBoolean();
        this.termsAccepted = new ObservableBoolean();
        this.textColor = new ObservableInt(R.color.text);
        this.processing = new ObservableBoolean(false);
        this.purchaseButtonEnabled = new ObservableBoolean(true);
        this.cancelPanelVisible = new ObservableBoolean(false);
        this.cardIcon = new ObservableInt();
        this.maskedCardNumber = new ObservableField<>();
        // Null or empty types throw IllegalStateException.
        if (this.addOnTypes != null && addOnTypes.length != 0) {
            // More than one type, or a single type other than INSTANT_CRUSH, throws
            // IllegalArgumentException.
            if (addOnTypes.length <= 1 && AddOnType.enumOf(addOnTypes[0]) == AddOnType.INSTANT_CRUSH) {
                // Any change to termsAccepted restores the normal text color set red by
                // validateAgreement.
                this.termsAccepted.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        AddOnCheckoutViewModel.this.getTextColor().set(R.color.text);
                    }
                });
                Activity activity = mContract.getHostActivity();
                // A missing host activity fails fast, because the terms links are built against
                // it.
                if (activity == null) {
                    throw new NullPointerException();
                }

                // Automatic renewal and cancellation are wrapped in bold tags; the HTML is then
                // parsed and the terms-of-use text is linked against the activity.
                String termsHtml = this.getFormattedString(R.string.store_agree_to_all_terms_subscription, new Object[]{"<b>" + this.getString(R.string.automatic_renewal) + "</b>", "<b>" + this.getString(R.string.cancellation) + "</b>", this.getString(R.string.terms_of_use), this.getString(R.string.Privacy_Policy)});
                Spanned spanned = ViewUtils.fromHtmlCompat(termsHtml);
                this.termsText = LegalTextHelper.linkifyTermsOfUse(activity, spanned);
                Disposable disposable = (Disposable) mAddOnManager.getAddOns(false).subscribeWith(new BaseDisposableObserver() {
                    public void onAddOnTypesLoaded(HashMap<AddOnType, List<AddOnV2>> addOnTypeAddOnV2HashMap) {
                        // Uses the single validated type to pick its add-on list from the map.
                        int addOnType = addOnTypes[0];
                        List list = addOnTypeAddOnV2HashMap.get(AddOnType.enumOf(addOnType));
                        if (list != null) {
                            // Sorts the list from the map in place by ascending term length before
                            // showing it; a missing list shows nothing.
                            Collections.sort(list, AddOnTermComparator.INSTANCE);
                            mContract.showAddOns(list);
                        }
                    }

                    @Override
                    public void onNext(Object t) {
                        this.onAddOnTypesLoaded((HashMap) t);
                    }
                });
                this.addDisposable(disposable);
                // Registration comes last, so a constructor that throws earlier never registers.
                EventBus.getDefault().register(this);
            } else {
                throw new IllegalArgumentException("Only Instant Crush is supported right now.");
            }
        } else {
            throw new IllegalStateException("AddOn Types not supplied");
        }
    }

    /**
     * Callbacks the checkout needs from its screen: host activity, loading and store control,
     * add-on list, cancel panel and dialogs.
     */
    public interface AddOnContract {
        Activity getHostActivity();

        void hideLoading();

        void closeStore();

        void showAddOns(List<? extends AddOnV2> addOns);

        void showCancelPanel();

        void showValidationDialog();

        void showUpgradeDialog();

        void onAllViewsCleared();
    }
}
