/*
 * Decides whether the signed-in user may perform social and purchase actions, using the
 * prerequisites and flags on the session's ping, and shows a popover naming the first unmet
 * requirement. Each public check joins private checks with &&, which short-circuits, so only the
 * first failing check shows its popover and later checks never run. Every check reads the
 * application's current session; with no session it returns false without showing anything.
 * isRestrictedResponse maps server error responses onto the same popovers. All dialogs go through
 * showPopoverFragment to whichever activity is on top.
 */
package com.cyderix.cyderix.data.managers;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.FlirtRestrictionType;
import com.cyderix.cyderix.data.events.CredentialType;
import com.cyderix.cyderix.data.enums.PreRequisite;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionUpsellFragment;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.FlirtRestrictionFragment;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.SmartPickSubscribeFragment;

public class FlirtRestrictionManager {

    /**
     * Winks skip the password check that messages, gifts and megaflirts require, so a user with a
     * temporary password can still wink.
     */
    public static boolean canSendWink() {
        return hasValidEmail() && isHuman();
    }

    /**
     * The order matters for which popover the user sees: email first, then password, then mobile;
     * the paywall appears only once all three pass.
     */
    public static boolean canSendMessage(final String toUserGuid) {

        boolean canSendMessage = false;

        if (hasValidEmail() && hasWWWLogin() && isHuman()) {

            final CyderixSession session = CyderixApplication.getApplication().getSession();

            // Must be a subscriber, have unlocked the user, or have can_message_text set
            if (session != null) {
                // The recipient is looked up in the local user store by guid, so its relationship
                // flags reflect whatever the store last cached.
                User userToMessage = session.getUserManager().getUserStore().get(toUserGuid);
                // The flags are compared by reference to Boolean.TRUE, so a null flag counts as
                // not set. Failing all three opens the message paywall for this recipient instead
                // of a restriction popover.
                if (isSubscribed()
                        || userToMessage.getUserRelationship().getHasUnlocked() == Boolean.TRUE
                        || userToMessage.getUserRelationship().getCanMessageText() == Boolean.TRUE) {
                    canSendMessage = true;
                } else {
                    showPopoverFragment(SubscriptionPayWallFragment.newInstanceWithGuid(userToMessage.getGuid(), SubscriptionPayWallFragment.Type.MESSAGE));
                }
            }
        }

        return canSendMessage;
    }

    public static boolean canSendGift() {
        return hasValidEmail() && hasWWWLogin() && isHuman();
    }

    public static boolean canConnectWithOthers() {
        return hasValidEmail() && hasWWWLogin() && isHuman();
    }

    public static boolean canSendMegaFlirt() {
        return hasValidEmail() && hasWWWLogin() && hasApprovedPhotoForMegaFlirt() && isHuman();
    }

    public static boolean canAnswerCarousel() {
        return hasValidEmail() && hasWWWLogin() && isHuman();
    }

    /**
     * Only the password check applies here. A "no" answer is always allowed once that passes,
     * while a "yes" also needs a subscription. Without one, the smart-pick subscribe popover is
     * shown and false is returned.
     */
    public static boolean canAnswerSmartPick(final boolean isYesAnswer) {
        boolean canAnswer = false;

        if (hasWWWLogin()) {
            if (isYesAnswer && !isSubscribed()) {
                PopoverFragment popoverFragment = new PopoverFragment();
                popoverFragment.setContentFragment(new SmartPickSubscribeFragment());
                showPopoverFragment(popoverFragment);

            } else {
                canAnswer = true;
            }
        }

        return canAnswer;
    }

    /**
     * Coins and subscriptions below need only the mobile check, so a user who must validate email
     * can still pay.
     */
    public static boolean canPurchaseBoost() {
        return hasValidEmail() && isHuman();
    }

    public static boolean canPurchaseCoins() {
        return isHuman();
    }

    public static boolean canPurchaseSubscription() {
        return isHuman();
    }

    /**
     * Returns true only when the error was one it has shown a popover for, so the caller can stop
     * without showing its own error. Non-error responses and unhandled error codes return false,
     * leaving those to the caller.
     */
    public static boolean isRestrictedResponse(RPCResponse response) {

        if (response.isError()) {

            // Human20 is matched on either the error type or the error code, and is tested first.
            // A response carrying Human20 plus another code therefore gets the mobile popover.
            if (response.getErrorType() == ErrorType.Human20
                    || response.getErrorCode() == ErrorCode.Human20) {

                FlirtRestrictionManager.showFlirtRestrictionPopoverFragment(FlirtRestrictionType.Mobile);

            } else if (response.getErrorCode() == ErrorCode.UpsellSubscription) {

                FlirtRestrictionManager.showSubscriptionUpsellPopoverFragment(response.getMessage());

            } else if (response.getErrorCode() == ErrorCode.Limit) {

                FlirtRestrictionManager.showLimitReachedPopoverFragment(response.getMessage());

            } else if (response.getErrorCode() == ErrorCode.InsufficientCoins) {

                FlirtRestrictionManager.showInsufficientCoinsPopoverFragment();

            } else {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Email counts as unvalidated while ValidatedEmail is still listed as a pending prerequisite,
     * which is why its presence means failure.
     */
    private static boolean hasValidEmail() {

        boolean hasValidEmail = false;

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        // Each Flirt is contingent upon an Email validation
        if (session != null) {
            if (session.getPing().getPrerequisites().contains(PreRequisite.ValidatedEmail)) {
                FlirtRestrictionManager.showFlirtRestrictionPopoverFragment(FlirtRestrictionType.Email);
            } else {
                hasValidEmail = true;
            }
        }

        return hasValidEmail;
    }

    private static boolean isHuman() {

        boolean isHuman = false;

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        // Each Flirt is contingent upon a Mobile validation
        if (session != null) {
            // Listing Human20 in the prerequisites means the mobile check is still outstanding,
            // and it shows the same Mobile popover that a Human20 server error triggers.
            if (session.getPing().getPrerequisites().contains(PreRequisite.Human20)) {
                FlirtRestrictionManager.showFlirtRestrictionPopoverFragment(FlirtRestrictionType.Mobile);
            } else {
                isHuman = true;
            }
        }

        return isHuman;
    }

    private static boolean hasWWWLogin() {

        boolean hasWWWLogin = false;

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        // If user doesn't have a password they can't send a flirt
        if (session != null) {
            // Either a temporary password or a pending WWWLogin prerequisite fails this check.
            // Both lead to the Password popover.
            if (session.getPing().getHasTempPassword() == Boolean.TRUE || session.getPing().getPrerequisites().contains(PreRequisite.WWWLogin)) {
                FlirtRestrictionManager.showFlirtRestrictionPopoverFragment(FlirtRestrictionType.Password);
            } else {
                hasWWWLogin = true;
            }
        }

        return hasWWWLogin;
    }

    private static boolean hasApprovedPhotoForMegaFlirt() {

        boolean hasPrerequisitePhoto = false;

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        // If the request is mega_flirt we need a primary_photo_moderated prerequisite
        if (session != null) {
            if (session.getPing().getPrerequisites().contains(PreRequisite.PrimaryPhotoModerated)) {
                FlirtRestrictionManager.showFlirtRestrictionPopoverFragment(FlirtRestrictionType.MegaFlirtPhoto);
            } else {
                hasPrerequisitePhoto = true;
            }
        }

        return hasPrerequisitePhoto;
    }

    private static boolean isSubscribed() {

        final CyderixSession session = CyderixApplication.getApplication().getSession();
        // Only an explicit Boolean.FALSE means not subscribed, so a null subscriber flag counts as
        // subscribed. A missing session counts as not subscribed, with no popover.
        return session != null && session.getPing().getIsSubscriber() != Boolean.FALSE;
    }

    private static void showFlirtRestrictionPopoverFragment(final FlirtRestrictionType restrictionType) {
        Bundle arguments = new Bundle();
        // The restriction popover reads a CredentialType under that enum's canonical class name. It
        // has none for MegaFlirtPhoto, whose popover therefore gets no content and closes at once.
        arguments.putSerializable(CredentialType.class.getCanonicalName(), restrictionType == FlirtRestrictionType.MegaFlirtPhoto ? null : CredentialType.valueOf(restrictionType.name()));

        FlirtRestrictionFragment flirtRestrictionFragment = new FlirtRestrictionFragment();
        flirtRestrictionFragment.setArguments(arguments);

        // The restriction fragment is itself passed as the dialog, whereas the upsell, limit and
        // smart-pick contents are wrapped in a PopoverFragment.
        FlirtRestrictionManager.showPopoverFragment(flirtRestrictionFragment);
    }

    private static void showSubscriptionUpsellPopoverFragment(final String message) {
        Bundle arguments = new Bundle();
        // The server's message is handed to the upsell fragment under this literal key, so the key
        // must stay in step with what that fragment reads.
        arguments.putString("SubscriptionUpsellFragment.ARGUMENT_MESSAGE", message);

        SubscriptionUpsellFragment subscriptionUpsellFragment = new SubscriptionUpsellFragment();
        subscriptionUpsellFragment.setArguments(arguments);

        PopoverFragment popoverFragment = new PopoverFragment();
        popoverFragment.setContentFragment(subscriptionUpsellFragment);

        FlirtRestrictionManager.showPopoverFragment(popoverFragment);
    }

    /**
     * The limit popover words itself from a limit type and the other user's guid, which a bare
     * response does not carry, so it is shown without them and the message goes unused.
     */
    private static void showLimitReachedPopoverFragment(final String message) {
        LimitReachedFragment limitReachedFragment = LimitReachedFragment.newInstance(null, null);

        PopoverFragment popoverFragment = new PopoverFragment();
        popoverFragment.setContentFragment(limitReachedFragment);

        FlirtRestrictionManager.showPopoverFragment(popoverFragment);
    }

    /**
     * The insufficient-coins popover's only action is opening the coin store, so the store is
     * opened directly. It does not go through showPopoverFragment and so skips the top-activity
     * null check below.
     */
    private static void showInsufficientCoinsPopoverFragment() {
        MainActivityBase.launchCoinStore(null, null);
    }

    /**
     * When no activity is current, the dialog is silently dropped. The calling check still returns
     * false, so the action is blocked with no visible explanation.
     */
    private static void showPopoverFragment(final DialogFragment popoverFragment) {

        ZActivity topActivity = CyderixApplication.getApplication().getActivityManager().getCurrentActivity();
        if (topActivity != null) {
            topActivity.showDialog(popoverFragment);
        }
    }
}
