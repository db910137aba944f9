/*
 * Holds the user's saved credit cards. A fire-and-forget request fills them, and its response
 * overwrites the field. A getter reads the list back, and clearSavedCreditCards empties it in
 * place.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.pojos.api.CreditCard;
import com.cyderix.cyderix.data.objects.pojos.api.SavedPaymentAccountsResponse;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import java.util.List;

import kotlin.jvm.internal.TypeIntrinsics;

public final class ReactivePaymentManager {
    private final ReactiveAPIManager apiManager;
    /**
     * Null until the first response arrives, so the getter can return null before then.
     */
    private List<? extends CreditCard> savedCreditCards;

    public ReactivePaymentManager(ReactiveAPIManager reactiveAPIManager) {
        this.apiManager = reactiveAPIManager;
    }

    public final List<CreditCard> getSavedCreditCards() {
        return (List<CreditCard>) this.savedCreditCards;
    }

    public final void fetchSavedPaymentAccounts() {
        // The subscription is not kept, and callers are not told when the list has been filled.
        this.apiManager.fetchUserSavedPaymentAccounts().subscribe(new BaseDisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleResponse((SavedPaymentAccountsResponse) o);
            }

            public void handleResponse(SavedPaymentAccountsResponse savedPaymentAccountsResponse) {
                ReactivePaymentManager.this.savedCreditCards = savedPaymentAccountsResponse.getSavedCreditCardList();
            }
        });
    }

    public final void clearSavedCreditCards() {
        // Clearing empties the list object itself, so a list got earlier from getSavedCreditCards
        // also becomes empty; the field keeps pointing to it.
        List list = this.savedCreditCards;
        // only lists that can be modified are cleared
        if (!TypeIntrinsics.isMutableList(list)) {
            // A null field also fails this check, so clearing before any response has arrived does
            // nothing.
            list = null;
        }
        if (list != null) {
            list.clear();
        }
    }
}
