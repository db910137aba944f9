/*
 * Checks session prerequisites before a user action runs, and turns server error responses into
 * the matching prompt. Most can… methods chain private checks with &&, so the first failing check
 * shows its dialog or opens the profile wizard, and the later checks never run. A true result
 * means the caller may go ahead. Every check rereads the current session's ping, so nothing is
 * cached here. Dialogs go to whichever activity the connection manager reports as current. The RPC
 * handlers map an error code and kind to verification, upsell, limit, alert or coin-store prompts,
 * and return true when one of them applied.
 */
package com.cyderix.cyderix.data.managers;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.events.PrerequisiteType;
import com.cyderix.cyderix.data.events.CredentialType;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.rpc.ErrorKind;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcErrorType;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.SmartPick;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.network.rpcV2.RPCException;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV4;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionPayWallFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.SubscriptionUpsellFragment;
import com.cyderix.cyderix.ui.fragments.flirtrestriction.FlirtRestrictionFragment;

public class ActionGate {

    /**
     * Winks skip the password-reset check, and isFeatureRestricted judges them by the
     * validation-required flag rather than the flirt restriction.
     */
    public static boolean canWink() {
        return showProfileWizard(AnalyticsAction.Wink) && requireEmailValidation() && requireHumanVerification();
    }

    /**
     * After the shared prerequisite chain, free users are also checked against their relationship
     * with the target user. A target missing from the cached user map is allowed, and the decision
     * is left to the server response.
     */
    public static boolean canMessageUser(String userGuid) {
        boolean canMessage = showProfileWizard(AnalyticsAction.FlirtIntention) && requireEmailValidation() && requirePasswordReset() && requireHumanVerification();
        if (!canMessage) {
            return false;
        }

        // A missing session blocks messaging without showing anything.
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return false;
        }

        User user = session.getUserProfileManager().getUsers().get(userGuid);

        if (user == null) {
            return true;
        }

        // Only run the following checks for free users
        if (!isSubscriber()) {
            // A null relationship skips both checks below, so the method returns true.
            UserRelationship userRelationship = user.getUserRelationship();

            // Permission to message a premium member overrides the locked-conversation check
            // below.
            if (userRelationship != null && userRelationship.canMessagePremiumMember() == Boolean.TRUE) {
                return true;
            }

            // Null flags count as not unlocked and not text-enabled. For example, hasUnlocked null
            // with canMessageText false leads to the paywall.
            if (userRelationship != null && userRelationship.getHasUnlocked() != Boolean.TRUE && userRelationship.getCanMessageText() != Boolean.TRUE) {
                // The type of the first message in the cached conversation tells the paywall which
                // message it is about. A missing or empty conversation leaves the type null.
                String messageType = null;
                ConvoStore conversation = session.getConvoManager().getConvoMap().get(userGuid);

                if (conversation != null && conversation.size() > 0) {
                    Message message = conversation.get(0);

                    if (message != null) {
                        messageType = message.getType();
                    }
                }

                // The paywall is shown and false is returned, so the caller must not send.
                showFragmentDialog(SubscriptionPayWallFragment.newMessageInstance(user.getGuid(), messageType));
                return false;
            }
        }

        return true;
    }

    public static boolean canSendGift() {
        return showProfileWizard(AnalyticsAction.Gift) && requireEmailValidation() && requirePasswordReset() && requireHumanVerification();
    }

    public static boolean canSendExplicitChatRequest() {
        return showProfileWizard(AnalyticsAction.ChatRequestExplicit) && requireEmailValidation() && requirePasswordReset() && requireHumanVerification();
    }

    public static boolean canAcceptChatRequest() {
        return showProfileWizard(AnalyticsAction.ChatRequestAccept) && requireEmailValidation() && requirePasswordReset() && requireHumanVerification();
    }

    /**
     * Generic gate for callers whose entry point has no dedicated method. The entry point decides
     * which restriction isFeatureRestricted applies.
     */
    public static boolean canUseFeature(AnalyticsAction entryPoint) {
        return showProfileWizard(entryPoint) && requireEmailValidation() && requirePasswordReset() && requireHumanVerification();
    }

    /**
     * Email validation is not part of this chain. Answering No always passes once the
     * prerequisites pass. Answering Yes passes for subscribers or when the pick allows it. For
     * example, a free user answering Yes with canRespondYes null gets the smart-pick paywall.
     */
    public static boolean canRespondToSmartPick(SmartPick smartpick, boolean answeredYes) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();

        if (session == null) {
            return false;
        }

        // The yes/no answer picks the entry point handed to the profile wizard.
        boolean canRespond = showProfileWizard(answeredYes ? AnalyticsAction.SmartPickV2Yes : AnalyticsAction.SmartPickV2No) && requirePasswordReset() && requireHumanVerification();

        if (canRespond) {
            if (!answeredYes || isSubscriber() || smartpick.getCanRespondYes() == Boolean.TRUE) {
                return true;
            } else {
                showFragmentDialog(SubscriptionPayWallFragment.newInstanceWithGuid(smartpick.getUserGuidV2(), SubscriptionPayWallFragment.Type.SMARTPICK));
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Boost purchases skip the password-reset check.
     */
    public static boolean canPurchaseBoost() {
        return showProfileWizard(AnalyticsAction.PurchaseBoost) && requireEmailValidation() && requireHumanVerification();
    }

    /**
     * Public entry points that run only the mobile verification check; both behave the same.
     */
    public static boolean checkHumanVerification() {
        return requireHumanVerification();
    }


    public static boolean checkHumanVerificationForAction() {
        return requireHumanVerification();
    }


    /**
     * Mega flirts are gated only by the profile-wizard restriction.
     */
    public static boolean canSendMegaFlirt() {
        return showProfileWizard(AnalyticsAction.MegaFlirt);
    }

    /**
     * Only V4 exceptions carry an error kind; others pass null, so only the code decides in
     * handleErrorResponse.
     */
    public static boolean handleRpcExceptionWithContext(RPCException exception, Api apiName, String jsonRequest) {
        ErrorCode code = exception.getErrorCode();
        ErrorKind errorType = null;

        if (exception instanceof RPCExceptionV4) {
            errorType = ((RPCExceptionV4) exception).getV4RPCErrorType();
        }

        return handleErrorResponse(code, errorType, exception.getMessage(), apiName, jsonRequest);
    }

    public static boolean handleRpcResponse(RPCResponse rpcResponse) {
        // returns true if the error was handled, false otherwise
        if (rpcResponse != null && rpcResponse.isError()) {
            ErrorCode code = rpcResponse.getErrorCode();
            ErrorKind errorType = rpcResponse.getErrorType();
            // The request body is passed on as text so the limit dialog receives the original
            // request.
            String jsonRequest = rpcResponse.getRpcData() != null ? rpcResponse.getRpcData().toString() : null;

            return handleErrorResponse(code, errorType, rpcResponse.getMessage(), rpcResponse.getApi(), jsonRequest);
        }

        return false;
    }

    /**
     * The first matching branch wins. Human20, by kind or code, is checked before everything else.
     * The Notification kind is checked only after the code-based branches, so a Limit code with a
     * Notification kind shows the limit dialog, not an alert. A Limit code counts as handled even
     * when showSendActionDialog maps no limit type for the api.
     */
    private static boolean handleErrorResponse(ErrorCode code, ErrorKind type, String message, Api apiName, String jsonRequest) {
        if (type == ErrorType.Human20 || code == ErrorCode.Human20) {
            showVerificationDialog(CredentialType.Mobile);
        } else if (code == ErrorCode.NotValidated) {
            showVerificationDialog(CredentialType.Email);
        } else if (code == ErrorCode.UpsellSubscription) {
            showSubscriptionUpsell(message);
        } else if (code == ErrorCode.Limit) {
            showSendActionDialog(apiName, jsonRequest);
        } else if (type == RpcErrorType.Notification) {
            showAlertMessage(message);
        } else if (code == ErrorCode.InsufficientCoins || type == ErrorType.InsufficientCoins) {
            // The coin store's placement comes from the failing api. An unlisted api leaves the
            // placement null.
            UpsellPlacement payWallSource = null;

            if (apiName == GetApi.BoostPurchaseCoins) {
                payWallSource = UpsellPlacement.COINS_BOOST;
            } else if (apiName == RpcApi.CarouselMutualUnlock) {
                payWallSource = UpsellPlacement.COINS_CAROUSEL;
            } else if (apiName == GetApi.ConvoSendFlirt) {
                payWallSource = UpsellPlacement.COINS_GIFT;
            } else if (apiName == GetApi.ConvoSendUpsell) {
                payWallSource = UpsellPlacement.COINS_DELIVERY_CONFIRMATION;
            }

            MainActivityBase.launchActivationFeeStore(payWallSource);
        } else {
            // Only combinations matched by none of the branches report unhandled.
            return false;
        }

        return true;
    }

    /**
     * Email verification
     *
     * @return boolean to continue flow
     */
    private static boolean requireEmailValidation() {
        // A missing session blocks the action without a dialog.
        SessionManager session = CyderixApplication.getInstance().getUserSession();

        if (session == null) {
            return false;
        }

        // ValidatedEmail in the prerequisite set means validation is still outstanding.
        if (session.getPing().getPrerequisites().contains(PrerequisiteType.ValidatedEmail)) {
            showVerificationDialog(CredentialType.Email);
            return false;
        }

        return true;
    }

    /**
     * Mobile verification
     *
     * @return boolean to continue flow
     */
    private static boolean requireHumanVerification() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();

        if (session == null) {
            return false;
        }

        // Human20 in the prerequisite set means mobile verification is still outstanding.
        if (session.getPing().getPrerequisites().contains(PrerequisiteType.Human20)) {
            showVerificationDialog(CredentialType.Mobile);
            return false;
        }

        return true;
    }

    /**
     * Winks are restricted by the validation-required flag, and every other entry point by the
     * flirt restriction. A missing session counts as unrestricted; the later checks in each chain
     * then block on the null session.
     */
    private static boolean isFeatureRestricted(AnalyticsAction entryPoint) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();

        if (session == null) {
            return false;
        }

        return (entryPoint == AnalyticsAction.Wink && session.getPing().isValidationRequired()) || (entryPoint != AnalyticsAction.Wink && session.getPing().hasEligibleFlirtRestriction());
    }

    /**
     * Restricted action - basic profile must be filled out first
     *
     * @return boolean to continue flow
     */
    private static boolean showProfileWizard(AnalyticsAction entryPoint) {
        if (isFeatureRestricted(entryPoint)) {
            ZActivity currentActivity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
            // The entry point goes to the wizard so it knows which action started it.
            currentActivity.startActivity(ProfileWizardActivity.createIntent(currentActivity, R.string.fill_out_your_basic_profile, entryPoint));

            // Every activity except the main screen is finished, so returning from the wizard does
            // not land back on the blocked screen.
            if (currentActivity.getClass() != MainActivityV2.class) {
                currentActivity.finish();
            }

            return false;
        }

        return true;
    }

    /**
     * Temporary password or web login required
     *
     * @return boolean to continue flow
     */
    private static boolean requirePasswordReset() {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return false;
        }

        // Either a temporary password flag that is exactly TRUE or a pending web login triggers
        // the password prompt. A null flag counts as no temporary password.
        if (sessionManager.getPing().getHasTempPassword() == Boolean.TRUE || sessionManager.getPing().getPrerequisites().contains(PrerequisiteType.WWWLogin)) {
            showVerificationDialog(CredentialType.Password);
            return false;
        }

        return true;
    }

    public static boolean isSubscriber() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Only an explicit FALSE marks a free user. A null flag counts as subscribed, but a
        // missing session does not.
        return session != null && session.getPing().getIsSubscriber() != Boolean.FALSE;
    }

    private static void showAlertMessage(String message) {
        showAlertDialog(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(message)
                .build());
    }

    private static void showVerificationDialog(CredentialType verificationType) {
        Bundle arguments = new Bundle();
        // The credential type is stored under its class's canonical name, and the verification
        // dialog reads it from that key.
        arguments.putSerializable(CredentialType.class.getCanonicalName(), verificationType);
        FlirtRestrictionFragment verificationDialog = new FlirtRestrictionFragment();
        verificationDialog.setArguments(arguments);
        showFragmentDialog(verificationDialog);
    }

    private static void showSubscriptionUpsell(String message) {
        Bundle arguments = new Bundle();
        // The server message travels in the bundle under this literal key and is then wrapped in a
        // popover.
        arguments.putString("SubscriptionUpsellFragment.ARGUMENT_MESSAGE", message);
        SubscriptionUpsellFragment upsellFragment = new SubscriptionUpsellFragment();
        upsellFragment.setArguments(arguments);
        PopoverFragment popoverFragment = new PopoverFragment();
        popoverFragment.setContentFragment(upsellFragment);
        showFragmentDialog(popoverFragment);
    }

    /**
     * Maps each send or request api to its limit type. Any other api returns without showing a
     * dialog.
     */
    private static void showSendActionDialog(Api apiName, String jsonRequest) {
        LimitReachedFragment.LimitType limitType = null;

        if (apiName == GetApi.ConvoSendFlirt) {
            limitType = LimitReachedFragment.LimitType.message;
        } else if (apiName == GetApi.ConvoSendWink) {
            limitType = LimitReachedFragment.LimitType.winks;
        } else if (apiName == GetApi.ConvoSendGreeting) {
            limitType = LimitReachedFragment.LimitType.greeting;
        } else if (apiName == GetApi.ConnectionRequestSend) {
            limitType = LimitReachedFragment.LimitType.requestSend;
        } else if (apiName == GetApi.ConnectionRequestApprove) {
            limitType = LimitReachedFragment.LimitType.requestApprove;
        } else {
            return;
        }

        // The raw request travels with the limit fragment inside a popover.
        LimitReachedFragment limitFragment = LimitReachedFragment.newInstance(limitType, jsonRequest);
        PopoverFragment popoverFragment = new PopoverFragment();
        popoverFragment.setContentFragment(limitFragment);
        showFragmentDialog(popoverFragment);
    }

    /**
     * With no current activity the dialog is dropped silently, and the caller still receives its
     * gate result.
     */
    private static void showFragmentDialog(PopoverFragment dialogFragment) {
        ZActivity currentActivity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();

        if (currentActivity != null) {
            currentActivity.showDialog(dialogFragment);
        }
    }

    private static void showAlertDialog(MessageDialogFragment dialogFragment) {
        ZActivity currentActivity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();

        if (currentActivity != null) {
            currentActivity.showDialog(dialogFragment);
        }
    }

    /**
     * Narrower than handleRpcExceptionWithContext. It reads only the code, ignores any V4 error
     * kind, and handles just the verification and upsell codes. Limit, notification and coin
     * errors return false here.
     */
    public static boolean handleRpcException(RPCException exception) {
        ErrorCode code = exception.getErrorCode();

        switch (code) {
            case Human20:
                showVerificationDialog(CredentialType.Mobile);
                return true;
            case NotValidated:
                showVerificationDialog(CredentialType.Email);
                return true;
            case UpsellSubscription:
                showSubscriptionUpsell(exception.getMessage());
                return true;
        }

        return false;
    }
}
