/*
 * Drives the account settings screens: most public methods build one or more RPC requests,
 * register this object with the shared RPCListenerCenter for them and hand them to the RPC
 * handler, and the answers come back through onRPCResponse, which dispatches on the request's API
 * and turns each answer into a settings event. Follow-up reads of the mobile number and of the own
 * profile are tagged, so the response handler can fire a matching FINISHED event once the whole
 * operation has been answered. A few values are kept between calls: the last mobile number read,
 * whether the terms were accepted, and whether a password request is still outstanding. GDPR
 * consent goes through the reactive API manager as a Completable instead, and ad consent is passed
 * to MoPub's personal info manager, either by a direct call or when a session ping update carries
 * permission data. detach unregisters the listener and forgets the terms state.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.NotificationSettingBuilder;
import com.cyderix.cyderix.data.objects.json.CountryCode;
import com.cyderix.cyderix.data.objects.json.MobileNumber;
import com.cyderix.cyderix.data.objects.json.NotificationSetting;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.data.objects.json.WinkReply;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.data.stores.listeners.CleanableRPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class AccountSettingsManager extends ActivityAwareListener implements EventListener, CleanableRPCListener {

    /**
     * Tags mark which operation queued a follow-up SettingsMobileGet or ProfileMeGet;
     * onRPCResponse compares a response's tag by identity with these same constants to pick the
     * FINISHED event to fire.
     */
    private static String tagSetMobileNumber = AccountSettingsManager.class.getCanonicalName() + ".TAG_SET_MOBILE_NUMBER";
    private static String tagValidateMobileNumber = AccountSettingsManager.class.getCanonicalName() + ".TAG_VALIDATE_MOBILE_NUMBER";
    private static String tagCancelMobileNumberValidation = AccountSettingsManager.class.getCanonicalName() + ".TAG_CANCEL_MOBILE_NUMBER_VALIDATION";
    private static String tagChangeUserEmail = AccountSettingsManager.class.getCanonicalName() + ".TAG_CHANGE_USER_EMAIL";

    private final ReactiveAPIManager apiManager;

    private final RPCHandler rpcHandler;

    private final UserProfileManager profileManager;
    private final SessionManager.PingHolder settingsView;
    private final SessionManager sessionManager;

    /**
     * True from the moment a password request is queued until its response arrives in
     * onRPCResponse or cleanup runs; read by the UI through isAwaitingPasswordChange.
     */
    private boolean awaitingPasswordChange = false;
    /**
     * Boxed so that null can mean unknown: it stays null until an AccountTermsGet answer arrives
     * or a terms set succeeds, and detach sets it back to null.
     */
    private Boolean termsAccepted;

    /**
     * Last mobile number parsed from a successful SettingsMobileGet answer; null until the first
     * one arrives, and a failed read leaves the previous value in place.
     */
    private MobileNumber mobileNumber;

    public AccountSettingsManager(SessionManager sessionManager, SessionManager.PingHolder settingsView, ReactiveAPIManager apiManager, RPCHandler RPCHandler, UserProfileManager profileManager) {
        super();

        this.sessionManager = sessionManager;
        this.settingsView = settingsView;
        this.apiManager = apiManager;
        rpcHandler = RPCHandler;
        this.profileManager = profileManager;
    }

    /**
     * Removes this object from the shared listener center for all its requests, so late answers no
     * longer reach onRPCResponse; mobileNumber and awaitingPasswordChange keep their values.
     */
    public void detach() {
        RPCListenerCenter.getSharedCenter().removeListener(this);

        termsAccepted = null;

        clear();
    }

    public MobileNumber getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Checks every field locally before anything goes to the server; verifyPassword is only
     * compared here and is not part of the request. For example, ("old", "abc", "abc") sends a
     * PasswordChange RPC, ("old", "abc", "abd") fires DO_NOT_MATCH, and any null or empty field
     * fires ALL_FIELDS_REQUIRED.
     */
    public void changePassword(String currentPassword, String newPassword, String verifyPassword) {
        // TextUtils.isEmpty treats null and "" alike, and running this check first means equals
        // below is never called on a null newPassword.
        if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(verifyPassword)) {
            fireEvent(this, EventType.SETTINGS_PASSWORD_CHANGE_ERROR_ALL_FIELDS_REQUIRED);
        }
        else if (newPassword.equals(verifyPassword)) {
            HashMap<String, Object> postParameters = new HashMap<String, Object>();
            postParameters.put("old_password", currentPassword);
            postParameters.put("new_password", newPassword);

            // The listener is registered before the RPC runs, so the answer is routed back to
            // onRPCResponse and then to handlePasswordChangeResponse.
            RPC passwordChangeRPC = new RPC(GetApi.PasswordChange).setPostParameters(postParameters);
            RPCListenerCenter.getSharedCenter().addListener(this, passwordChangeRPC);
            rpcHandler.runRPCs(passwordChangeRPC);

            awaitingPasswordChange = true;
        }
        else {
            fireEvent(this, EventType.SETTINGS_PASSWORD_CHANGE_ERROR_DO_NOT_MATCH);
        }
    }

    /**
     * Same checks and same PasswordChange endpoint as changePassword, except that no current
     * password is asked for and old_password is always sent as an empty string.
     */
    public void setPassword(String newPassword, String verifyPassword) {
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(verifyPassword)) {
            fireEvent(this, EventType.SETTINGS_PASSWORD_CHANGE_ERROR_ALL_FIELDS_REQUIRED);
        }
        else if (newPassword.equals(verifyPassword)) {
            HashMap<String, Object> postParameters = new HashMap<String, Object>();
            postParameters.put("old_password", "");
            postParameters.put("new_password", newPassword);

            RPC setPasswordRpc = new RPC(GetApi.PasswordChange).setPostParameters(postParameters);
            RPCListenerCenter.getSharedCenter().addListener(this, setPasswordRpc);
            rpcHandler.runRPCs(setPasswordRpc);

            awaitingPasswordChange = true;
        }
        else {
            fireEvent(this, EventType.SETTINGS_PASSWORD_CHANGE_ERROR_DO_NOT_MATCH);
        }
    }

    /**
     * Unlike the other password methods this one does no local checks at all: the password goes as
     * given to the PasswordSet endpoint, together with the from_wizard flag.
     */
    public void setPasswordFromWizard(String password, boolean fromWizard) {
        HashMap<String, Object> postParameters = new HashMap<>();
        postParameters.put("password", password);
        postParameters.put("from_wizard", fromWizard);

        RPC setPasswordRpc = new RPC(RpcApi.PasswordSet).setPostParameters(postParameters);
        RPCListenerCenter.getSharedCenter().addListener(this, setPasswordRpc);
        rpcHandler.runRPCs(setPasswordRpc);

        awaitingPasswordChange = true;
    }

    public boolean isAwaitingPasswordChange() {
        return awaitingPasswordChange;
    }

    /** A request dropped unanswered (503, 403, location not served) leaves no change out: the form is given back. */
    @Override
    public void cleanup() {
        awaitingPasswordChange = false;
    }

    /**
     * Success or failure comes back as SETTINGS_EMAIL_VALIDATION_RESEND_SUCCEEDED or _FAILED; the
     * wizard variant below reaches the same branch of onRPCResponse.
     */
    public void resendEmailValidation() {
        RPC resendEmailRPC = new RPC(GetApi.SettingsEmailValidationResend);
        RPCListenerCenter.getSharedCenter().addListener(this, resendEmailRPC);
        rpcHandler.runRPCs(resendEmailRPC);
    }

    public void resendEmailValidationFromWizard(boolean fromWizard) {
        HashMap<String, Object> postParameters = new HashMap<>();
        postParameters.put("from_wizard", fromWizard);

        RPC resendEmailRPC = new RPC(RpcApi.SettingsEmailValidationResend).setPostParameters(postParameters);
        RPCListenerCenter.getSharedCenter().addListener(this, resendEmailRPC);
        rpcHandler.runRPCs(resendEmailRPC);
    }

    /**
     * The answer updates mobileNumber and fires SETTINGS_MOBILE_GET_COMPLETED or _FAILED; this
     * read carries no tag, so no FINISHED event follows.
     */
    public void requestMobileNumber() {
        RPC getMobileNumberRPC = new RPC(GetApi.SettingsMobileGet);
        RPCListenerCenter.getSharedCenter().addListener(this, getMobileNumberRPC);
        rpcHandler.runRPCs(getMobileNumberRPC);
    }

    /**
     * Run serially, so the country code list is answered before the current number is read, which
     * lets a screen fill its country picker before the number it shows. Neither request is tagged.
     */
    public void requestMobileCountryCodes() {
        RPC getCountryCodesRPC = new RPC(RpcApi.SettingsMobileCountryCodesGet);
        RPC getMobileRPC = new RPC(GetApi.SettingsMobileGet);
        RPCListenerCenter.getSharedCenter().addListener(this, getCountryCodesRPC, getMobileRPC);
        rpcHandler.runRPCsSerially(getCountryCodesRPC, getMobileRPC);
    }

    /**
     * countryCode must not be null, since its code is read here. The untagged set request fires
     * SETTINGS_MOBILE_SET_RPC_*, and the tagged read that follows refreshes mobileNumber and then
     * fires SETTINGS_SET_MOBILE_NUMBER_FINISHED.
     */
    public void setMobileNumber(String phoneNumber, CountryCode countryCode) {
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("phone", phoneNumber);
        postParameters.put("country_code", countryCode.getCountryCode());

        RPC setMobileNumberRPC = new RPC(GetApi.SettingsMobileSet).setPostParameters(postParameters);
        // Unlike requestMobileCountryCodes, the two requests go to runRPCs rather than
        // runRPCsSerially.
        RPC getMobileNumberRPC = new RPC(GetApi.SettingsMobileGet).setTag(tagSetMobileNumber);
        RPCListenerCenter.getSharedCenter().addListener(this, setMobileNumberRPC, getMobileNumberRPC);
        rpcHandler.runRPCs(setMobileNumberRPC, getMobileNumberRPC);
    }

    /**
     * The pin answer fires SETTINGS_MOBILE_VALIDATION_RPC_*, and the tagged read fires
     * SETTINGS_VALIDATE_MOBILE_NUMBER_FINISHED after refreshing mobileNumber.
     */
    public void validateMobileNumber(String pinCode) {
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("pin", pinCode);

        RPC validateMobileNumberRPC = new RPC(GetApi.SettingsMobileValidationValidate).setPostParameters(postParameters);
        RPC getMobileNumberRPC = new RPC(GetApi.SettingsMobileGet).setTag(tagValidateMobileNumber);
        RPCListenerCenter.getSharedCenter().addListener(this, validateMobileNumberRPC, getMobileNumberRPC);
        rpcHandler.runRPCs(validateMobileNumberRPC, getMobileNumberRPC);

        // The own profile is also fetched again, so views that show it pick up the validation
        // result.
        profileManager.fetchOwnProfile();
        settingsView.getPingHandler();

    }

    /**
     * Same pattern as validateMobileNumber, but without the profile refresh; the tagged read ends
     * with SETTINGS_CANCEL_MOBILE_NUMBER_VALIDATION_FINISHED.
     */
    public void cancelMobileNumberValidation() {
        RPC cancelMobileNumberValidationRPC = new RPC(GetApi.SettingsMobileValidationCancel);
        RPC getMobileNumberRPC = new RPC(GetApi.SettingsMobileGet).setTag(tagCancelMobileNumberValidation);
        RPCListenerCenter.getSharedCenter().addListener(this, cancelMobileNumberValidationRPC, getMobileNumberRPC);
        rpcHandler.runRPCs(cancelMobileNumberValidationRPC, getMobileNumberRPC);
    }

    public void requestNotificationSettings() {
        RPC notificationSettingsRPC = new RPC(RpcApi.SettingsNotificationsGet);
        RPCListenerCenter.getSharedCenter().addListener(this, notificationSettingsRPC);
        rpcHandler.runRPCs(notificationSettingsRPC);
    }

    /**
     * The builder's map is sent unchanged as the post body. The answer is parsed the same way as a
     * get, so a success event carries the whole list of settings the server sends back.
     */
    public void setNotificationSettings(NotificationSettingBuilder builder) {
        RPC setNotificationSettingRPC = new RPC(RpcApi.SettingsNotificationsSet).setPostParameters(builder.asMap());
        RPCListenerCenter.getSharedCenter().addListener(this, setNotificationSettingRPC);
        rpcHandler.runRPCs(setNotificationSettingRPC);
    }

    public void requestEmail() {
        RPC getEmailRPC = new RPC(GetApi.SettingsEmailGet);
        RPCListenerCenter.getSharedCenter().addListener(this, getEmailRPC);
        rpcHandler.runRPCs(getEmailRPC);
    }

    /**
     * setData attaches the address to the request object itself, so handleEmailSetResponse can
     * read it back from the response without keeping a field here.
     */
    public void setEmail(String email) {
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("email", email);

        RPC setEmailRPC = new RPC(GetApi.SettingsEmailSet).setPostParameters(postParameters).setData(email);
        // A tagged ProfileMeGet with photo sets is queued right after the set; its answer goes to
        // profileManager and then fires SETTINGS_CHANGE_USER_EMAIL_FINISHED.
        RPC setProfileMeRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets).setTag(tagChangeUserEmail);
        RPCListenerCenter.getSharedCenter().addListener(this, setEmailRPC, setProfileMeRPC);
        rpcHandler.runRPCs(setEmailRPC, setProfileMeRPC);

        settingsView.getPingHandler();
    }

    /**
     * Uses the RpcApi endpoint with a from_wizard flag and queues no profile read;
     * handleEmailSetResponse fetches the profile itself for this endpoint.
     */
    public void setEmailFromWizard(String email, boolean fromWizard) {
        HashMap<String, Object> postParameters = new HashMap<>();
        postParameters.put("email", email);
        postParameters.put("from_wizard", fromWizard);

        RPC setEmailRPC = new RPC(RpcApi.SettingsEmailSet).setPostParameters(postParameters).setData(email);
        RPCListenerCenter.getSharedCenter().addListener(this, setEmailRPC);
        rpcHandler.runRPCs(setEmailRPC);
    }

    public void requestWinkReply() {
        RPC getWinkReplyRPC = new RPC(GetApi.SettingsWinkReplyGet);
        RPCListenerCenter.getSharedCenter().addListener(this, getWinkReplyRPC);
        rpcHandler.runRPCs(getWinkReplyRPC);
    }

    /**
     * The message and the enabled flag are both sent every time, so switching the reply off still
     * sends the current message text.
     */
    public void setWinkReply(String message, boolean enabled) {
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("msg", message);
        postParameters.put("enabled", enabled);

        RPC setWinkReplyRPC = new RPC(GetApi.SettingsWinkReplySet).setPostParameters(postParameters);
        RPCListenerCenter.getSharedCenter().addListener(this, setWinkReplyRPC);
        rpcHandler.runRPCs(setWinkReplyRPC);
    }

    /**
     * The terms type and version are fixed strings; a success answer fires
     * SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED and sets termsAccepted to true.
     */
    public void acceptTerms() {
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("terms_type", "terms_and_privacy");
        postParameters.put("version", "1");
        postParameters.put("accept", true);

        RPC setTermsRPC = new RPC(RpcApi.AccountTermsSet).setPostParameters(postParameters);
        RPCListenerCenter.getSharedCenter().addListener(this, setTermsRPC);
        rpcHandler.runRPCs(setTermsRPC);
    }

    /**
     * andThen subscribes the marketing update only after the gdpr_terms update completes; if the
     * first fails, the returned Completable fails with that error and the second is not run.
     * Nothing runs until the caller subscribes.
     */
    public io.reactivex.Completable updateGdprConsent(boolean gdpr_terms, boolean gdpr_marketing_terms){
        return apiManager.setAccountTerms("gdpr_terms", gdpr_terms).andThen(apiManager.setAccountTerms("gdpr_marketing_terms", gdpr_marketing_terms));
    }

    /**
     * Grants or revokes consent in MoPub's personal info manager; it is called directly or from
     * onEvent when a session ping carries permission data.
     */
    public void setAdConsent(boolean accepted){
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();

        if(accepted){
            personalInformationManager.grantConsent();
        }else{
            personalInformationManager.revokeConsent();
        }
    }

    /**
     * On success, the new session in data.smart_session replaces the current login through the
     * application singleton, and only then is SUCCEEDED fired. A failure passes the error response
     * along with the event.
     */
    private void handlePasswordChangeResponse(RPC response) {
        if (response.getResponse().isError()) {
            fireEvent(this, EventType.SETTINGS_PASSWORD_CHANGE_FAILED, response.getResponse());
        }
        else {
            JsonObject jsonSessionKey = response.getResponse().getJSONObject().getJSONObject("data").getJSONObject("smart_session");
            UserCredentials userCredentials = new UserCredentials(jsonSessionKey);
            CyderixApplication.getInstance().login(userCredentials);

            fireEvent(this, EventType.SETTINGS_PASSWORD_CHANGE_SUCCEEDED);
        }
    }

    private void handleEmailSetResponse(RPC response) {
        if (response.getResponse().isError()) {
            fireEvent(this, EventType.SETTINGS_EMAIL_SET_FAILED, response.getResponse());
        }
        else {
            // The address stored by setData in setEmail or setEmailFromWizard is saved as the
            // login name for the next sign in.
            String email = (String)response.getData();
            CyderixPreferences.getInstance().setUserLogin(email);
            // The ping is copied into a mutable form, its email status is marked as new, and it is
            // stored back through the session manager, so the session's ping object is replaced
            // rather than changed in place.
            MutablePing mutablePing = sessionManager.getPing().getMutableObject();
            mutablePing.setEmailStatusAsNew();
            sessionManager.setPing(mutablePing);

            fireEvent(this, EventType.SETTINGS_EMAIL_SET_SUCCEEDED);

            // Only the wizard endpoint needs a profile fetch here; the GetApi path already queued
            // its own ProfileMeGet in setEmail.
            if(response.getAPI() == RpcApi.SettingsEmailSet) {
                profileManager.fetchOwnProfile();
            }
        }
    }

    /**
     * Parses data.country_code_list.list_item into CountryCode objects; an empty list still fires
     * COMPLETED with an empty list.
     */
    private void handleCountryCodesResponse(RPC response) {
        if (response.getResponse().isError()) {
            fireEvent(this, EventType.SETTINGS_MOBILE_COUNTRY_CODES_GET_FAILED, response.getResponse());
        }
        else {
            ArrayList<CountryCode> countryCodes = new ArrayList<CountryCode>();

            JsonObject jsonRoot = response.getResponse().getJSONObject();
            Iterator iterator = jsonRoot.getJSONObject("data").getJSONObject("country_code_list").getJSONArray("list_item").iterator();
            while (iterator.hasNext()) {
                JsonObject jsonItem = (JsonObject) iterator.next();
                countryCodes.add(new CountryCode(jsonItem));
            }

            // Sorted by CountryCode's natural ordering before it goes to listeners, so the order
            // the server sends does not matter.
            Collections.sort(countryCodes);
            fireEvent(this, EventType.SETTINGS_MOBILE_COUNTRY_CODES_GET_COMPLETED, countryCodes);
        }
    }

    /**
     * Shared by the get and set answers; the caller picks the event pair, and both parse
     * data.notification_setting_set.notification_setting into a list in server order.
     */
    private void handleNotificationSettingsResponse(RPC response, EventType failedEvent, EventType successEvent) {
        if (response.getResponse().isError()) {
            fireEvent(this, failedEvent, response.getResponse());
        }
        else {
            ArrayList<NotificationSetting> settings = new ArrayList<NotificationSetting>();

            JsonObject jsonRoot = response.getResponse().getJSONObject();
            Iterator iterator = jsonRoot.getJSONObject("data").getJSONObject("notification_setting_set").getJSONArray("notification_setting").iterator();
            while (iterator.hasNext()) {
                JsonObject jsonItem = (JsonObject) iterator.next();
                settings.add(new NotificationSetting(jsonItem));
            }
            fireEvent(this, successEvent, settings);
        }
    }

    /**
     * Shared by the wink reply get and set answers; unlike the other parsers, it reads wink_reply
     * straight from the root object and not from under data.
     */
    private void handleWinkReplyResponse(RPC response, EventType failedEvent, EventType successEvent) {
        if (response.getResponse().isError()) {
            fireEvent(this, failedEvent, response.getResponse());
        }
        else {
            JsonObject jsonRoot = response.getResponse().getJSONObject();
            JsonObject jsonWinkReply = jsonRoot.getJSONObject("wink_reply");
            fireEvent(this, successEvent, new WinkReply(jsonWinkReply));
        }
    }

    //RPC Listener
    @Override
    public void onRPCResponse(RPC apiResponse) {
        // Dispatches by the identity of the request's API constant; GetApi and RpcApi variants of
        // one operation share a branch where both are handled.
        if (apiResponse.getAPI() == RpcApi.AccountTermsGet) {
            if (apiResponse.getResponse().isError()) {
                fireEvent(this, EventType.SETTINGS_TERMS_PRIVACY_TERMS_FETCH_FAILED, apiResponse.getResponse());
            }
            else {
                // Reads data.terms.user_response.accepted; the value is cached in termsAccepted
                // and also sent along with the event.
                termsAccepted = apiResponse.getResponse().getJSONObject("data").getJSONObject("terms").getJSONObject("user_response").getBoolean("accepted");
                fireEvent(this, EventType.SETTINGS_TERMS_PRIVACY_TERMS_FETCH_COMPLETED, termsAccepted);
            }
        }
        else if (apiResponse.getAPI() == RpcApi.AccountTermsSet) {
            if (apiResponse.getResponse().isSuccess()) {
                fireEvent(this, EventType.SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED);
                termsAccepted = true;
            }
            else {
                fireEvent(this, EventType.SETTINGS_ACCOUNT_TERMS_SET_FAILED, apiResponse.getResponse());
            }
        }
        else if (apiResponse.getAPI() == GetApi.PasswordChange || apiResponse.getAPI() == RpcApi.PasswordSet) {
            // Cleared before the handler runs, so a listener reacting to the success or failure
            // event already sees no request outstanding.
            awaitingPasswordChange = false;
            handlePasswordChangeResponse(apiResponse);
        }
        else if (apiResponse.getAPI() == GetApi.ProfileMeGet) {
            // Profile answers are handed to the profile manager, so this manager's own
            // ProfileMeGet requests also update the stored profile.
            profileManager.onRPCResponse(apiResponse);

            // Only the read queued by setEmail carries this tag; other ProfileMeGet answers
            // reaching this listener fire nothing more.
            if(apiResponse.getTag() == tagChangeUserEmail) {
                fireEvent(this, EventType.SETTINGS_CHANGE_USER_EMAIL_FINISHED);
            }
        }
        else if (apiResponse.getAPI() == GetApi.SettingsEmailValidationResend ||
                apiResponse.getAPI() == RpcApi.SettingsEmailValidationResend) {
            if (apiResponse.getResponse().isSuccess()) {
                fireEvent(this, EventType.SETTINGS_EMAIL_VALIDATION_RESEND_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.SETTINGS_EMAIL_VALIDATION_RESEND_FAILED, apiResponse.getResponse());
            }
        }
        else if (apiResponse.getAPI() == GetApi.SettingsEmailGet) {
            if (apiResponse.getResponse().isSuccess()) {
                // The address is read as character data from the email node of the response root.
                fireEvent(this, EventType.SETTINGS_EMAIL_GET_COMPLETED, apiResponse.getResponse().getJSONObject().getCData("email"));
            }
            else {
                fireEvent(this, EventType.SETTINGS_EMAIL_GET_FAILED, apiResponse.getResponse());
            }
        }
        else if (apiResponse.getAPI() == GetApi.SettingsEmailSet || apiResponse.getAPI() == RpcApi.SettingsEmailSet) {
            handleEmailSetResponse(apiResponse);
        }
        else if (apiResponse.getAPI() == RpcApi.SettingsMobileCountryCodesGet) {
            handleCountryCodesResponse(apiResponse);
        }
        else if (apiResponse.getAPI() == GetApi.SettingsMobileGet) {
            if (apiResponse.getResponse().isSuccess()) {
                // mobile_numbers is read from the response root and replaces the cached number
                // before the event fires.
                mobileNumber = new MobileNumber(apiResponse.getResponse().getJSONObject().getJSONObject("mobile_numbers"));
                fireEvent(this, EventType.SETTINGS_MOBILE_GET_COMPLETED, mobileNumber);
            }
            else {
                fireEvent(this, EventType.SETTINGS_MOBILE_GET_FAILED, apiResponse.getResponse());
            }

            // The FINISHED events fire after COMPLETED or FAILED and whether or not the read
            // succeeded, so a waiting screen is always told that the operation has ended.
            if (apiResponse.getTag() == tagSetMobileNumber) {
                fireEvent(this, EventType.SETTINGS_SET_MOBILE_NUMBER_FINISHED);
            }
            else if (apiResponse.getTag() == tagValidateMobileNumber) {
                fireEvent(this, EventType.SETTINGS_VALIDATE_MOBILE_NUMBER_FINISHED);
            }
            else if (apiResponse.getTag() == tagCancelMobileNumberValidation) {
                fireEvent(this, EventType.SETTINGS_CANCEL_MOBILE_NUMBER_VALIDATION_FINISHED);
            }
        }
        else if (apiResponse.getAPI() == GetApi.SettingsMobileSet) {
            if (apiResponse.getResponse().isSuccess()) {
                fireEvent(this, EventType.SETTINGS_MOBILE_SET_RPC_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.SETTINGS_MOBILE_SET_RPC_FAILED, apiResponse.getResponse());
            }
        }
        else if (apiResponse.getAPI() == GetApi.SettingsMobileValidationValidate) {
            if (apiResponse.getResponse().isSuccess()) {
                fireEvent(this, EventType.SETTINGS_MOBILE_VALIDATION_RPC_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.SETTINGS_MOBILE_VALIDATION_RPC_FAILED, apiResponse.getResponse());
            }
        }
        else if (apiResponse.getAPI() == GetApi.SettingsMobileValidationCancel) {
            if (apiResponse.getResponse().isSuccess()) {
                fireEvent(this, EventType.SETTINGS_MOBILE_VALIDATION_CANCEL_RPC_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.SETTINGS_MOBILE_VALIDATION_CANCEL_RPC_FAILED, apiResponse.getResponse());
            }
        }
        else if (apiResponse.getAPI() == RpcApi.SettingsNotificationsGet) {
            handleNotificationSettingsResponse(apiResponse,
                    EventType.SETTINGS_NOTIFICATIONS_GET_FAILED,
                    EventType.SETTINGS_NOTIFICATIONS_GET_COMPLETED);
        }
        else if (apiResponse.getAPI() == RpcApi.SettingsNotificationsSet) {
            handleNotificationSettingsResponse(apiResponse,
                    EventType.SETTINGS_NOTIFICATIONS_SET_FAILED,
                    EventType.SETTINGS_NOTIFICATIONS_SET_SUCCEEDED);
        }
        else if (apiResponse.getAPI() == GetApi.SettingsWinkReplyGet) {
            handleWinkReplyResponse(apiResponse,
                    EventType.SETTINGS_WINK_REPLY_GET_FAILED,
                    EventType.SETTINGS_WINK_REPLY_GET_COMPLETED);
        }
        else if (apiResponse.getAPI() == GetApi.SettingsWinkReplySet) {
            handleWinkReplyResponse(apiResponse,
                    EventType.SETTINGS_WINK_REPLY_SET_FAILED,
                    EventType.SETTINGS_WINK_REPLY_SET_SUCCEEDED);
        }
    }

    @Override
    public void onEvent(Event event) {
        // Acts only on ping changes that carry permissions data, so a ping without them leaves the
        // current ad consent as it is.
        if (event.getType() == EventType.SESSION_PING_MODIFIED && sessionManager.getPing().hasPermissionsData()) {
            setAdConsent(sessionManager.getPing().hasAdPermission());
        }
    }
}
