/*
 * Wraps the payment and store API calls used during a purchase. Card validation turns the purchase
 * data into a tokenize map, and confirmation and add-on reactivation pass straight through to
 * ReactiveAPIManager. A credit card purchase sends the account hash and the card's last four
 * digits. When the purchase stream completes, it asks the payment manager to reload saved payment
 * accounts.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.google.gson.JsonElement;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.objects.gson.PurchaseConfirmationResponse;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.pojos.api.CreditCard;
import com.cyderix.cyderix.data.objects.pojos.api.ValidateCreditCardResponse;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;

public class StorePurchaseManager {

   public StorePurchaseManager(ReactivePaymentManager purchaseListener, ReactiveAPIManager apiManager) {
      this.apiManager = apiManager;
      this.purchaseListener = purchaseListener;
   }

   private ReactivePaymentManager purchaseListener;

   private ReactiveAPIManager apiManager;

   public Observable<CreditCard> validateCreditCard(StorePurchaseData purchaseData, String hash) {

      // The request carries the map built from the purchase data's tokenize builder, and only the
      // card object is kept from the response.
      Map<String, Object> data = purchaseData.asCreditCardTokenizeBuilder().asMap();

      return apiManager
         .validateCreditCard(hash, data)
         .map(ValidateCreditCardResponse::getCreditCard);

   }

   public Observable<PurchaseConfirmationResponse> confirmCreditCard(
         int paymentMethodId,
         ProductType serviceType,
         String hash,
         boolean isNewCard) {
      return apiManager.confirmCreditCard(paymentMethodId, serviceType, hash, isNewCard);
   }

   public Observable<JsonElement> purchaseWithCreditCard(
      final StorePurchaseData purchaseData, Integer paymentId, ProductType serviceType) {
      Map<String, Object> data = new HashMap<>();

      data.put("account_hash", purchaseData.getCardHash());
      // The number needs at least four characters; for a 16-digit number, substring(12) keeps the
      // last four.
      int cardNumberLength = purchaseData.getCreditCardNumber().length();
      data.put("card_number", purchaseData.getCreditCardNumber().substring(cardNumberLength - 4));

      // The fourth argument is always Boolean.TRUE here.
      return apiManager
         .purchaseWithCreditCard(paymentId, serviceType.stringValue(), Boolean.TRUE, data)
         .doOnComplete(this::onPurchaseComplete);
   }

   /**
    * Runs only on normal completion, so a failed purchase does not reload saved payment accounts.
    */
   private void onPurchaseComplete() throws Exception {
      purchaseListener.fetchSavedPaymentAccounts();
   }

   public Completable reactivateAddOn(AddOn addOn) {
      return apiManager.reactivateAddOn(addOn);
   }
}
