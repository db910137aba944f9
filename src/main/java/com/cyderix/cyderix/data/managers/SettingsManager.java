/*
 * Manages account settings by sending RPCs and turning their replies into UpdateEvents for
 * registered listeners. Each public request method builds one or more RPC objects, registers this
 * manager with the shared RPCListenerCenter for them, and then hands them to the shared
 * RPCHandler. Replies come back through onRPCResponse, which dispatches on the RPC's API constant
 * either to inline code or to a private handler. Some requests pair an action with a follow-up get
 * tagged with a static string, so that reply can emit an extra FINISHED event for that flow. Two
 * cached Boolean flags hold the last known social import and terms states, and cleanup resets them
 * and detaches all listeners.
 */
package com.cyderix.cyderix.data.managers;

import android.text.TextUtils;

import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.NotificationSettingBuilder;
import com.cyderix.cyderix.data.objects.json.CountryCode;
import com.cyderix.cyderix.data.objects.json.MobileNumber;
import com.cyderix.cyderix.data.objects.json.NotificationSetting;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.data.objects.json.WinkReply;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Works both as a listener hub for UI code, through ListenerManager, and as an RPC listener
 * itself. Every reply is ignored while the application has no session.
 */
public class SettingsManager extends ListenerManager implements RPCListener {
    /**
     * Tags mark the follow-up get RPC of a combined request so its reply can be told apart from a
     * plain fetch. onRPCResponse compares tags with ==, so a match needs the same String instance
     * that is set here.
     */
    private static String TAG_SET_MOBILE_NUMBER = SettingsManager.class.getCanonicalName() + ".TAG_SET_MOBILE_NUMBER";
    private static String TAG_VALIDATE_MOBILE_NUMBER = SettingsManager.class.getCanonicalName() + ".TAG_VALIDATE_MOBILE_NUMBER";
    private static String TAG_CANCEL_MOBILE_NUMBER_VALIDATION = SettingsManager.class.getCanonicalName() + ".TAG_CANCEL_MOBILE_NUMBER_VALIDATION";
    private static String TAG_CHANGE_USER_EMAIL = SettingsManager.class.getCanonicalName() + ".TAG_CHANGE_USER_EMAIL";

    /**
     * Null until a social settings fetch succeeds, and null again after cleanup.
     * disableFacebookPhotoImport sets it to false locally without sending any RPC.
     */
    private Boolean facebookPhotoImportEnabled;
    /**
     * Null until a terms fetch succeeds or a terms set succeeds. A successful set stores true.
     */
    private Boolean agreedToTermsAndPrivacy;

    /**
     * Unregisters from the RPC center so this manager stops receiving replies, drops the UI
     * listeners, and resets both cached flags to the unknown (null) state.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();

        facebookPhotoImportEnabled = null;
        agreedToTermsAndPrivacy = null;
    }

    /**
     * Returns null while the state is unknown, so callers must not unbox the result directly.
     */
    public Boolean getFacebookPhotoImportEnabled() {
        return facebookPhotoImportEnabled;
    }

    /**
     * Changes only the local cache. The next successful fetchSocialSettings reply overwrites it
     * with the server value.
     */
    public void disableFacebookPhotoImport() {
        facebookPhotoImportEnabled = false;
    }

    /**
     * The reply reaches handleOnRPCResponseSocialSettingsGet, which caches the flag and notifies
     * listeners.
     */
    public void fetchSocialSettings() {
        RPC socialSettingsGet = new RPC(RpcApi.SettingsSocialGet);
        // The listener is registered before the RPC is run, so the reply is routed to
        // onRPCResponse. Every request method here follows this order.
        RPCListenerCenter.getSharedCenter().addListener(this, socialSettingsGet);
        RPCHandler.getSharedHandler().runRPCs(socialSettingsGet);
    }

    /**
     * Asks for the acceptance state of the terms_and_privacy document. onRPCResponse stores the
     * accepted boolean and sends it with the completed event.
     */
    public void fetchTermsAndPrivacyAgreeStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("terms_type", "terms_and_privacy");
        RPC accountTermsGet = new RPC(RpcApi.AccountTermsGet).setPostParameters(params);

RPCListenerCenter.getSharedCenter().addListener(this, accountTermsGet);
        RPCHandler.getSharedHandler().runRPCs(accountTermsGet);
    }

    public Boolean getAgreedToTermsAndPrivacy() {
        return agreedToTermsAndPrivacy;
    }

    /**
     * Validates locally before any network call. An empty field yields ALL_FIELDS_REQUIRED, then a
     * mismatch yields DO_NOT_MATCH, and the change is sent only when both checks pass. For
     * example, ("old","abc","abd") emits DO_NOT_MATCH and sends nothing. confirmPassword itself is
     * never sent.
     */
    public void changePassword(String currentPassword, String newPassword, String confirmPassword) {
        // TextUtils.isEmpty is true for null as well as for "", so a null field reports the
        // missing-fields event instead of throwing.
        if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            updateListeners(this, UpdateEvent.SETTINGS_PASSWORD_CHANGE_ERROR_ALL_FIELDS_REQUIRED);
        } else if (!newPassword.equals(confirmPassword)) {
            updateListeners(this, UpdateEvent.SETTINGS_PASSWORD_CHANGE_ERROR_DO_NOT_MATCH);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("old_password", currentPassword);
            params.put("new_password", newPassword);

            RPC request = new RPC(GetApi.PasswordChange).setPostParameters(params);

            RPCListenerCenter.getSharedCenter().addListener(this, request);
            RPCHandler.getSharedHandler().runRPCs(request);
        }
    }

    /**
     * Runs the same checks as changePassword for an account with no current password. It uses the
     * same PasswordChange API, so its reply also goes through handleOnRPCResponsePasswordChange.
     */
    public void setPassword(String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            updateListeners(this, UpdateEvent.SETTINGS_PASSWORD_CHANGE_ERROR_ALL_FIELDS_REQUIRED);
        } else if (!newPassword.equals(confirmPassword)) {
            updateListeners(this, UpdateEvent.SETTINGS_PASSWORD_CHANGE_ERROR_DO_NOT_MATCH);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // old_password is sent empty when setting a password
            params.put("old_password", "");
            params.put("new_password", newPassword);

            RPC request = new RPC(GetApi.PasswordChange).setPostParameters(params);

            RPCListenerCenter.getSharedCenter().addListener(this, request);
            RPCHandler.getSharedHandler().runRPCs(request);
        }
    }

    public void requestEmailValidationResend() {
        RPC request = new RPC(GetApi.SettingsEmailValidationResend);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    /**
     * The reply arrives untagged, so only the MOBILE_GET_COMPLETED or MOBILE_GET_FAILED event
     * fires.
     */
    public void fetchMobileNumber() {
        RPC request = new RPC(GetApi.SettingsMobileGet);

        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    /**
     * Both RPCs go to runRPCsSerially with the country codes listed first. Their replies fire
     * separate country-code and mobile-get events, and the mobile get carries no tag, so no
     * FINISHED event follows.
     */
    public void fetchCountryCodesWithMobileNumber() {
        RPC requestCountryCodes = new RPC(RpcApi.SettingsMobileCountryCodesGet);
        RPC requestMobileNumber = new RPC(GetApi.SettingsMobileGet);

        RPCListenerCenter.getSharedCenter().addListener(this,requestCountryCodes, requestMobileNumber);
        RPCHandler.getSharedHandler().runRPCsSerially(requestCountryCodes, requestMobileNumber);
    }


    /**
     * Sends the set RPC and a tagged get together. The set reply fires a SETTINGS_MOBILE_SET_RPC
     * event, and the get reply fires a MOBILE_GET event followed by SET_MOBILE_NUMBER_FINISHED,
     * whether or not the set succeeded. countryCode must not be null, because getCountryCode is
     * called on it.
     */
    public void setMobileNumber(String newMobileNumber, CountryCode countryCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", newMobileNumber);
        params.put("country_code", countryCode.getCountryCode());

        RPC setMobileNumber = new RPC(GetApi.SettingsMobileSet).setPostParameters(params);
        RPC requestMobileNumber = new RPC(GetApi.SettingsMobileGet).setTag(TAG_SET_MOBILE_NUMBER);

        RPCListenerCenter.getSharedCenter().addListener(this, setMobileNumber, requestMobileNumber);
        RPCHandler.getSharedHandler().runRPCs(setMobileNumber, requestMobileNumber);
    }

    /**
     * The pin is sent as given. The tagged get ends the flow with VALIDATE_MOBILE_NUMBER_FINISHED.
     */
    public void validateMobileNumber(String validationCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pin", validationCode);

        RPC requestValidate = new RPC(GetApi.SettingsMobileValidationValidate).setPostParameters(params);
        RPC requestMobileNumber = new RPC(GetApi.SettingsMobileGet).setTag(TAG_VALIDATE_MOBILE_NUMBER);

        RPCListenerCenter.getSharedCenter().addListener(this, requestValidate, requestMobileNumber);
        RPCHandler.getSharedHandler().runRPCs(requestValidate, requestMobileNumber);

        // Refresh the current user and the ping.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // These refreshes start right after the RPCs are queued, not after the validation reply
        // arrives. They are skipped when there is no session.
        if(session != null) {
            session.getUserManager().fetchCurrentUser();
            session.updatePing();
        }
    }

    /**
     * Mirrors validateMobileNumber without the user and ping refresh. The tagged get yields
     * CANCEL_MOBILE_NUMBER_VALIDATION_FINISHED.
     */
    public void cancelMobileNumberValidation() {
        RPC cancelValidateRPC = new RPC(GetApi.SettingsMobileValidationCancel);
        RPC requestMobileNumber = new RPC(GetApi.SettingsMobileGet).setTag(TAG_CANCEL_MOBILE_NUMBER_VALIDATION);

        RPCListenerCenter.getSharedCenter().addListener(this, cancelValidateRPC, requestMobileNumber);
        RPCHandler.getSharedHandler().runRPCs(cancelValidateRPC, requestMobileNumber);
    }

    public void fetchNotificationSettings() {
        RPC request = new RPC(RpcApi.SettingsNotificationsGet);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    /**
     * The set reply is parsed the same way as a get, as a full notification_setting list, so
     * listeners receive the parsed settings with the SUCCEEDED event.
     */
    public void saveNotificationSetting(NotificationSettingBuilder notificationSettingBuilder) {
        RPC request = new RPC(RpcApi.SettingsNotificationsSet).setPostParameters(notificationSettingBuilder.asMap());
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);

    }

    /**
     * On success, the event payload is the email string read with getCData from the reply.
     */
    public void fetchUserEmail() {
        RPC request = new RPC(GetApi.SettingsEmailGet);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    /**
     * newEmail is attached as the RPC's data so the set handler can store it in Globals without
     * reparsing the reply. The tagged profile get is forwarded to the user manager and then ends
     * the flow with CHANGE_USER_EMAIL_FINISHED. The ping update below starts immediately, not
     * after either reply.
     */
    public void changeUserEmail(String newEmail) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", newEmail);

        RPC requestEmailSet = new RPC(GetApi.SettingsEmailSet).setPostParameters(params).setData(newEmail);
        RPC requestProfileMeGet = new RPC(GetApi.ProfileMeGet).setTag(TAG_CHANGE_USER_EMAIL);

        RPCListenerCenter.getSharedCenter().addListener(this, requestEmailSet, requestProfileMeGet);
        RPCHandler.getSharedHandler().runRPCs(requestEmailSet, requestProfileMeGet);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if(session != null) {
            session.updatePing();
        }
    }

    public void fetchWinkReply() {
        RPC fetchWinkReply = new RPC(GetApi.SettingsWinkReplyGet);
        RPCListenerCenter.getSharedCenter().addListener(this, fetchWinkReply);
        RPCHandler.getSharedHandler().runRPCs(fetchWinkReply);
    }

    /**
     * The enabled flag is placed in the params map as a boxed Boolean. The reply is parsed by
     * handleOnRPCResponseWinkReply in the same way as a get.
     */
    public void setWinkReply(String winkReplyMessage, boolean isEnabled) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("msg", winkReplyMessage);
        params.put("enabled", isEnabled);

        RPC setWinkReply = new RPC(GetApi.SettingsWinkReplySet).setPostParameters(params);

        RPCListenerCenter.getSharedCenter().addListener(this, setWinkReply);
        RPCHandler.getSharedHandler().runRPCs(setWinkReply);
    }

    /**
     * Accepts version "1" of the terms_and_privacy document. A successful reply sets the cached
     * flag to true.
     */
    public void agreeToTermsAndPrivacy() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("terms_type", "terms_and_privacy");
        params.put("version", "1");
        params.put("accept", true);

        RPC request = new RPC(RpcApi.AccountTermsSet).setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    /**
     * On error, the response object is the event payload. On success, data.smart_session in the
     * reply is turned into UserCredentials and passed to the application login, and only then does
     * the success event fire.
     */
    private void handleOnRPCResponsePasswordChange(RPC rpc) {
        if (rpc.getResponse().isError()) {
            updateListeners(this, UpdateEvent.SETTINGS_PASSWORD_CHANGE_FAILED, rpc.getResponse());
        } else {
            JsonObject jsonObject = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("smart_session");
            UserCredentials userCredentials = new UserCredentials(jsonObject);
            CyderixApplication.getApplication().login(userCredentials);
            updateListeners(this, UpdateEvent.SETTINGS_PASSWORD_CHANGE_SUCCEEDED);
        }
    }

    /**
     * Does nothing when no session exists, not even firing the failure event. On success it stores
     * the new email, taken from the data set in changeUserEmail, as the user login in Globals. It
     * then marks the ping's email status as new through a mutable copy that is written back with
     * setPing.
     */
    private void handleOnRPCResponseSettingsEmailSet(RPC rpc) {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            if (rpc.getResponse().isError()) {
                updateListeners(this, UpdateEvent.SETTINGS_EMAIL_SET_FAILED, rpc.getResponse());
            } else {
                String newEmail = (String)rpc.getData();

                // update this variable in Globals
                Globals.getSharedInstance().setUserLogin(newEmail);

                // update status in Ping object
                MutablePing mutablePing = session.getPing().getMutableObject();
                mutablePing.setEmailStatusAsNew();
                session.setPing(mutablePing);

                updateListeners(this, UpdateEvent.SETTINGS_EMAIL_SET_SUCCEEDED);
            }
        }
    }

    /**
     * Reads data.country_code_list.list_item, wraps each entry in a CountryCode, and sorts the
     * list by CountryCode's natural ordering before sending it. An empty array yields an empty
     * list.
     */
    private void handleOnRPCResponseSettingsMobileCountryCodesGet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            updateListeners(this, UpdateEvent.SETTINGS_MOBILE_COUNTRY_CODES_GET_FAILED, rpc.getResponse());
        } else {
            ArrayList<CountryCode> list = new ArrayList<>();
            JsonArray jsonListItems = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("country_code_list").getJSONArray("list_item");
            for (JsonObject jsonObject : jsonListItems) {
                list.add(new CountryCode(jsonObject));
            }
            Collections.sort(list);
            updateListeners(this, UpdateEvent.SETTINGS_MOBILE_COUNTRY_CODES_GET_COMPLETED, list);
        }
    }

    /**
     * Shared by the get and set replies, because both are read from
     * data.notification_setting_set.notification_setting. The caller chooses which failure and
     * success events fire.
     */
    private void handleOnRPCResponseNotificationSetting(RPC rpc, UpdateEvent onFailure, UpdateEvent onSuccess) {
        if (rpc.getResponse().isError()) {
            updateListeners(this, onFailure, rpc.getResponse());
        } else {
            ArrayList<NotificationSetting> list = new ArrayList<>();
            JsonArray jsonListNotificationSettings = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("notification_setting_set").getJSONArray("notification_setting");
            for (JsonObject jsonObject : jsonListNotificationSettings) {
                list.add(new NotificationSetting(jsonObject));
            }
            updateListeners(this, onSuccess, list);
        }
    }

    /**
     * Shared by the get and set replies. The wink_reply object is read from the top level of the
     * reply JSON, not from under data.
     */
    private void handleOnRPCResponseWinkReply(RPC rpc, UpdateEvent onFailure, UpdateEvent onSuccess) {
        if (rpc.getResponse().isError()) {
            updateListeners(this, onFailure, rpc.getResponse());
        } else {
            JsonObject jsonObject = rpc.getResponse().getJSONObject().getJSONObject("wink_reply");
            WinkReply winkReply = new WinkReply(jsonObject);

            updateListeners(this, onSuccess, winkReply);
        }
    }

    /**
     * Walks data.settings.social.facebook.import down to can_import_fb_photo and caches that
     * value. The completed event carries no payload, so listeners read the value through
     * getFacebookPhotoImportEnabled.
     */
    private void handleOnRPCResponseSocialSettingsGet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            updateListeners(this, UpdateEvent.SETTINGS_SOCIAL_SETTINGS_FETCH_FAILED, rpc.getResponse());
        } else {
            facebookPhotoImportEnabled = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("settings").getJSONObject("social").getJSONObject("facebook").getJSONObject("import").getBoolean("can_import_fb_photo");
            updateListeners(this, UpdateEvent.SETTINGS_SOCIAL_SETTINGS_FETCH_COMPLETED);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            if (rpc.getAPI() == RpcApi.AccountTermsGet) {
                if (rpc.getResponse().isError()) {
                    updateListeners(this, UpdateEvent.SETTINGS_TERMS_PRIVACY_TERMS_FETCH_FAILED, rpc.getResponse());
                } else {
                    // The flag is read from data.terms.user_response.accepted and is also sent as
                    // the event payload.
                    agreedToTermsAndPrivacy = rpc.getResponse().getJSONObject("data").getJSONObject("terms").getJSONObject("user_response").getBoolean("accepted");
                    updateListeners(this, UpdateEvent.SETTINGS_TERMS_PRIVACY_TERMS_FETCH_COMPLETED, agreedToTermsAndPrivacy);
                }
            } else if (rpc.getAPI() == RpcApi.AccountTermsSet) {
                if (rpc.getResponse().isSuccess()) {
                    updateListeners(this, UpdateEvent.SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED);
                    agreedToTermsAndPrivacy = true;
                } else {
                    updateListeners(this, UpdateEvent.SETTINGS_ACCOUNT_TERMS_SET_FAILED, rpc.getResponse());
                }
            } else if (rpc.getAPI() == GetApi.PasswordChange) {
                handleOnRPCResponsePasswordChange(rpc);
            } else if (rpc.getAPI() == GetApi.ProfileMeGet) {
                // Profile replies are forwarded to the user manager whatever their tag. Only the
                // reply tagged by changeUserEmail also fires the email-flow FINISHED event.
                session.getUserManager().onRPCResponse(rpc);
                if (rpc.getTag() == TAG_CHANGE_USER_EMAIL) {
                    updateListeners(this, UpdateEvent.SETTINGS_CHANGE_USER_EMAIL_FINISHED);
                }
            } else if (rpc.getAPI() == GetApi.SettingsEmailValidationResend) {
                if (rpc.getResponse().isSuccess()) {
                    updateListeners(this, UpdateEvent.SETTINGS_EMAIL_VALIDATION_RESEND_SUCCEEDED);
                } else {
                    updateListeners(this, UpdateEvent.SETTINGS_EMAIL_VALIDATION_RESEND_FAILED, rpc.getResponse());
                }
            } else if (rpc.getAPI() == GetApi.SettingsEmailGet) {
                if (rpc.getResponse().isSuccess()) {
                    updateListeners(this, UpdateEvent.SETTINGS_EMAIL_GET_COMPLETED, rpc.getResponse().getJSONObject().getCData("email"));
                } else {
                    updateListeners(this, UpdateEvent.SETTINGS_EMAIL_GET_FAILED, rpc.getResponse());
                }
            } else if (rpc.getAPI() == GetApi.SettingsEmailSet) {
                handleOnRPCResponseSettingsEmailSet(rpc);
            } else if (rpc.getAPI() == RpcApi.SettingsMobileCountryCodesGet) {
                handleOnRPCResponseSettingsMobileCountryCodesGet(rpc);
            } else if (rpc.getAPI() == GetApi.SettingsMobileGet) {
                // Every mobile get, tagged or not, first fires COMPLETED or FAILED. The tag then
                // decides which flow's FINISHED event follows, if any, so an untagged fetch ends
                // with no FINISHED event.
                if (rpc.getResponse().isSuccess()) {
                    // The payload is built from the top-level mobile_numbers object of the reply.
                    MobileNumber mobileNumber = new MobileNumber(rpc.getResponse().getJSONObject().getJSONObject("mobile_numbers"));
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_GET_COMPLETED, mobileNumber);
                } else {
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_GET_FAILED, rpc.getResponse());
                }

                if (rpc.getTag() == TAG_SET_MOBILE_NUMBER) {
                    updateListeners(this, UpdateEvent.SETTINGS_SET_MOBILE_NUMBER_FINISHED);
                }
                else if(rpc.getTag() == TAG_VALIDATE_MOBILE_NUMBER){
                    updateListeners(this, UpdateEvent.SETTINGS_VALIDATE_MOBILE_NUMBER_FINISHED);
                }
                else if(rpc.getTag() == TAG_CANCEL_MOBILE_NUMBER_VALIDATION){
                    updateListeners(this, UpdateEvent.SETTINGS_CANCEL_MOBILE_NUMBER_VALIDATION_FINISHED);
                }
            } else if (rpc.getAPI() == GetApi.SettingsMobileSet) {
                if (rpc.getResponse().isSuccess()) {
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_SET_RPC_SUCCEEDED);
                } else {
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_SET_RPC_FAILED, rpc.getResponse());
                }
            } else if (rpc.getAPI() == GetApi.SettingsMobileValidationValidate) {
                if (rpc.getResponse().isSuccess()) {
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_VALIDATION_RPC_SUCCEEDED);
                } else {
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_VALIDATION_RPC_FAILED, rpc.getResponse());
                }
            } else if (rpc.getAPI() == GetApi.SettingsMobileValidationCancel) {
                if (rpc.getResponse().isSuccess()) {
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_VALIDATION_CANCEL_RPC_SUCCEEDED);
                } else {
                    updateListeners(this, UpdateEvent.SETTINGS_MOBILE_VALIDATION_CANCEL_RPC_FAILED, rpc.getResponse());
                }
            } else if (rpc.getAPI() == RpcApi.SettingsNotificationsGet) {
                // Notification gets and sets share one parser and differ only in the event pair
                // passed in.
                handleOnRPCResponseNotificationSetting(rpc, UpdateEvent.SETTINGS_NOTIFICATIONS_GET_FAILED, UpdateEvent.SETTINGS_NOTIFICATIONS_GET_COMPLETED);
            } else if (rpc.getAPI() == RpcApi.SettingsNotificationsSet) {
                handleOnRPCResponseNotificationSetting(rpc, UpdateEvent.SETTINGS_NOTIFICATIONS_SET_FAILED, UpdateEvent.SETTINGS_NOTIFICATIONS_SET_SUCCEEDED);
            } else if (rpc.getAPI() == RpcApi.SettingsSocialGet) {
                handleOnRPCResponseSocialSettingsGet(rpc);
            } else if (rpc.getAPI() == GetApi.SettingsWinkReplyGet) {
                handleOnRPCResponseWinkReply(rpc, UpdateEvent.SETTINGS_WINK_REPLY_GET_FAILED, UpdateEvent.SETTINGS_WINK_REPLY_GET_COMPLETED);
            } else if (rpc.getAPI() == GetApi.SettingsWinkReplySet) {
                handleOnRPCResponseWinkReply(rpc, UpdateEvent.SETTINGS_WINK_REPLY_SET_FAILED, UpdateEvent.SETTINGS_WINK_REPLY_SET_SUCCEEDED);
            }
        }
    }
}
