/*
 * Helpers that choose add-ons from the session's SubscriptionStoreManager and decide whether the
 * user may buy more. Selection filters by type and by the subscription's term length, and always
 * drops read receipts. toOrdinals and getAddOnsByOrdinal turn a list into AddOnType ordinals and
 * back, re-filtering by the active term on the way in. Every method reads the session from
 * CyderixApplication at call time rather than holding state.
 */
package com.cyderix.cyderix.util;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.UserSubscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddOnUtils {

    /**
     * Returns an empty list unless the ping reports Boolean.TRUE for subscriber and a subscription
     * exists. In that case it filters by that subscription's term.
     */
    public static List<AddOn> getAvailableAddOns(AddOnType addOnTypeExcluded) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        List<AddOn> addOns = new ArrayList<AddOn>();
        if (sessionManager.getPing().getIsSubscriber() == Boolean.TRUE &&
                sessionManager.getSubscriptionStoreManager().getUserSubscription() != null) {
            return AddOnUtils.getAddOnsForTerm(addOnTypeExcluded,
                    sessionManager.getSubscriptionStoreManager().getUserSubscription().getTermLength());
        }

        return addOns;
    }
    /**
     * Unless the given type is ALL, only add-ons of exactly that type are kept; read receipts and
     * other terms are always dropped. Example: ALL with term 12 yields every non-read-receipt
     * add-on whose term is 12. Returns null, not an empty list, when there is no session.
     */
    public static List<AddOn> getAddOnsForTerm(AddOnType addOnTypeExcluded,  Integer term) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return null;
        }

        List<AddOn> addOns = new ArrayList<AddOn>();

        for (AddOn addOn : sessionManager.getSubscriptionStoreManager().getAddOns()) {
            if (!addOnTypeExcluded.equals(AddOnType.ALL) && !addOn.getAddOnType().equals(addOnTypeExcluded)) {
                continue;
            }
            if (AddOnUtils.isReadReceipt(addOn.getAddOnType())) {
                continue;
            }
            // equals on the add-on's Integer term, so a null term on the add-on would throw, while
            // a null term argument simply never matches.
            if (!addOn.getTermLength().equals(term)) {
                continue;
            }
            addOns.add(addOn);

        }

        return addOns;
    }

    /**
     * False for null; true only for PREMIUM_MESSAGING and HIDE_AND_SEEK.
     */
    public static boolean isMessagingOrHideAndSeek(AddOnType addOnType) {
        List<AddOnType> types = Arrays.asList(AddOnType.PREMIUM_MESSAGING, AddOnType.HIDE_AND_SEEK);
        return (addOnType != null && types.contains(addOnType));
    }

    /**
     * Ordinals follow AddOnType declaration order, so reordering that enum changes what previously
     * produced arrays mean.
     */
    public static int[] toOrdinals(List<AddOn> addons){
        int len = addons.size();
        int[] addonTypes = new int[len];
        for (int i=0; i<addons.size(); i++) {
            addonTypes[i] = addons.get(i).getAddOnType().ordinal();
        }
        return addonTypes;
    }

    /**
     * Output follows the order of the ordinals array, and duplicate ordinals produce duplicate
     * entries. Each matching add-on is kept when there is no active subscription, or when its term
     * equals the subscription's term, so one ordinal can yield several add-ons when no
     * subscription exists.
     */
    public static List<AddOn> getAddOnsByOrdinal(int[] ordinals){
        List<AddOn> result = new ArrayList<>();
        List<AddOn> addonList = CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager().getAddOns();
        for (int ordinal: ordinals) {
            for (AddOn addOn: addonList){
                if(addOn.getAddOnType().ordinal()==ordinal){
                    UserSubscription activeSubscription = CyderixApplication.getInstance()
                            .getUserSession().getSubscriptionStoreManager().getUserSubscription();

                    if(activeSubscription == null ||
                            activeSubscription.getTermLength().equals(addOn.getTermLength())) {
                        result.add(addOn);
                    }
                }
            }
        }
        return result;
    }

    public static boolean isReadReceipt(AddOnType addOnType) {
        return (addOnType == AddOnType.READ_RECEIPT);
    }


    /**
     * All conditions must hold: a session, subscriber status, add-ons enabled in config, and a
     * credit-card subscription. It also requires that something is left to buy. Example: a user
     * who owns premium messaging while hide-and-seek is disabled in config gets false, because the
     * bracketed term is true.
     */
    public static boolean isAddOnPurchaseAllowed() {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        SubscriptionStoreManager subscriptionStoreManager =
                sessionManager != null ? sessionManager.getSubscriptionStoreManager() : null;
        return (sessionManager != null &&
                sessionManager.getPing().getIsSubscriber() ==
                        Boolean.TRUE && // User must be a subscriber
                sessionManager.getUserConfig().getIsSubscriptionAddOnsEnabled() ==
                        Boolean.TRUE && // Subscription ADDONS feature must be enabled
                !(subscriptionStoreManager.hasPremiumMessaging() && // Premium Messaging AND Hide & Seek must not be purchased already
                        (subscriptionStoreManager.hasHideAndSeek() ||
                                !sessionManager.getUserConfig().getIsHideAndSeekEnabled())) &&
                subscriptionStoreManager.getUserSubscription() != null && // Credit Card must be attached
                subscriptionStoreManager.getUserSubscription().getPaymentType() ==
                        PaymentType.CREDIT_CARD);

    }

    /**
     * Linear scan over the list; an empty list gives false.
     */
    public static boolean containsAddOnType(List<AddOn> addOns, AddOnType addOnType){
        for (AddOn addOn: addOns) {
            if (addOn.getAddOnType().equals(addOnType)) {
                return true;
            }
        }
        return false;
    }
}
