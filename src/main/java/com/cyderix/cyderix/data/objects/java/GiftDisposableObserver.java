/*
 * Observes a gift-sending Completable for one conversation guid and reports failures through the
 * owning fragment. Success is ignored. onError pulls out an RPCExceptionV4, looking either at the
 * throwable itself or at its direct cause, and picks a response by error code. The possible
 * responses are a generic alert, the coin store, a subscription paywall, or the server message,
 * with the last one sometimes followed by evicting the user from the cache.
 */
package com.cyderix.cyderix.data.objects.java;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV4;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;

import io.reactivex.observers.DisposableCompletableObserver;

public class GiftDisposableObserver extends DisposableCompletableObserver {
    private BaseFragment mFragment;
    private String mGuid;

    /**
     * The constructor is protected, so only subclasses or classes in this package can create
     * instances.
     */
    protected GiftDisposableObserver(String guid, BaseFragment fragment) {
        mFragment = fragment;
        mGuid = guid;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable throwable) {
        RPCExceptionV4 error;
        // Only one level of cause is unwrapped; an RPC exception wrapped twice ends up as null and
        // gets the generic alert.
        if (throwable instanceof RPCExceptionV4) {
            error = (RPCExceptionV4) throwable;
        } else if (throwable.getCause() instanceof RPCExceptionV4) {
            error = (RPCExceptionV4) throwable.getCause();
        } else {
            error = null;
        }
        // A missing error or a missing error code falls back to the fragment's default alert.
        if (error == null || error.getErrorCode() == null) {
            mFragment.showDefaultAlert();
        } else if (error.getErrorCode().equals(ErrorCode.InsufficientCoins)) {
            // Insufficient coins opens the activation-fee store with the gift-coins placement; the
            // fragment shows nothing itself.
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.COINS_GIFT);
        } else if (error.getErrorCode().equals(ErrorCode.Locked)) {
            // For a locked conversation, the guid is looked up in the chat manager. The type of
            // its first message, or null when there is no conversation or it is empty, is passed
            // to the paywall dialog.
            ConvoStore conversation =
                    CyderixApplication.getInstance().getUserSession().getChatManager().getConvoMap().get(mGuid);
            String messageType = null;
            if (conversation != null && !conversation.isEmpty()) {
                Message message = conversation.getFirst();

                if (message != null) {
                    messageType = message.getType();
                }
            }
            PopoverFragment dialog = SubscriptionPayWallFragment.newMessageInstance(mGuid, messageType);
            mFragment.showDialogFragment(dialog);
        } else if (error.getErrorCode().equals(ErrorCode.Blocked) || error.getErrorCode().equals(ErrorCode.NotDiscoverable)) {
            mFragment.showAlert(error.getMessage());
            CyderixApplication.getInstance().getUserSession().getUserCache().removeUser(mGuid);
        } else  {
            // Any other code shows the server's message as is.
            mFragment.showAlert(error.getMessage());
        }
    }
}
