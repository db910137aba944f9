/*
 * Drives the sign-in and onboarding funnel. It sends login, sign-up, password and activation
 * requests through the injected RPC handler, and it keeps the server's sorted list of funnel
 * steps, with the head of that list as the current step. Most requests register this object with
 * the shared listener center before they run, so replies come back through onRPCResponse, which
 * routes each API to its own handler; each handler updates state and fires a success or failure
 * event. Activation takes two steps: a login reply that needs activation is held in activationData
 * until activateUser sends its session token, and that held data then completes the login. The
 * BASICS step is worked through one profile field at a time via profileBasics before the step
 * itself is removed.
 */
package com.cyderix.cyderix.data.managers;

import static com.cyderix.cyderix.data.rpc.ErrorCode.Collision;
import static com.cyderix.cyderix.data.rpc.GetApi.LoginGeneral;
import static com.cyderix.cyderix.data.rpc.GetApi.UserActivate;
import static com.cyderix.cyderix.data.rpc.PlatformTarget.PRODUCTION;
import static com.cyderix.cyderix.data.rpc.RpcApi.FunnelStepSet;
import static com.cyderix.cyderix.data.rpc.RpcApi.FunnelStepsGet;

import android.text.TextUtils;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.json.FunnelStepListItem;
import com.cyderix.cyderix.data.objects.json.GDPRComplianceStepListItem;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FunnelManager extends PhotoUploadBase implements RPCListener {

    /**
     * Steps still to do, sorted, head first. Null means never fetched or cleared; empty means
     * fetched with nothing left. completeCurrentStep removes items from the front.
     */
    private ArrayList<FunnelStepListItem> funnelSteps;
    /**
     * Remaining profile fields of the BASICS step. getProfileBasics copies them lazily from the
     * current step, and completeCurrentStep uses up one per call. It is reset to null when the
     * step list is refetched or the BASICS step ends.
     */
    private List<ProfileField> profileBasics;
    private final RPCHandler rpcHandler;
    /**
     * Only read and written through the accessors below; no method in this class changes it by
     * itself.
     */
    private boolean loading = false;
    /**
     * Login reply data kept between a login that needs activation and the activation reply;
     * activateUser sends its smart_session token.
     */
    private JsonObject activationData;

    public FunnelManager(RPCHandler rpcHandler) {
        this.rpcHandler = rpcHandler;
    }

    /**
     * True only when a fetch has come back and at least one step remains, whereas
     * isFunnelStepListFetched is also true for an empty list.
     */
    public boolean hasFunnelSteps() {
        return funnelSteps != null && funnelSteps.size() > 0;
    }

    public boolean isFunnelStepListFetched() {
        return funnelSteps != null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The head of the sorted list is the current step; null when the list is missing or empty.
     */
    public FunnelStepListItem getCurrentStep() {
        if (funnelSteps != null && funnelSteps.size() > 0) {
            return funnelSteps.get(0);
        }

        return null;
    }

    public ArrayList<FunnelStepListItem> getFunnelSteps() {
        return funnelSteps;
    }

    /**
     * Returns a list only once the current step has been BASICS. It is taken from the step on the
     * first call and then kept, so fields that completeCurrentStep removed stay removed. When the
     * current step is some other step and no list is held, it returns null.
     */
    public List<ProfileField> getProfileBasics() {
        FunnelStepListItem listItem = getCurrentStep();

        if (listItem == null) {
            return null;
        }

        if (profileBasics == null && (listItem.getFunnelStep() == FunnelStep.BASICS)) {
            profileBasics = listItem.getProfileBasicList();
        }

        return profileBasics;
    }

    /**
     * Reports one completion to the server and advances. For BASICS each call answers only the
     * first remaining field: with fields [A, B], the first call sends A and fires the modified
     * event; the second sends B, empties the list, then falls through to send BASICS itself and
     * remove the step. If getProfileBasics was never called, profileBasics is null and BASICS
     * completes at once.
     */
    public void completeCurrentStep(FunnelAction action) {
        FunnelStepListItem listItem = getCurrentStep();

        if (listItem == null) {
            return;
        }

        if (listItem.getFunnelStep() == FunnelStep.BASICS) {
            if (profileBasics != null) {
                // Body_Type is sent as its enum value and every other field as its string value,
                // in the question id list.
                setFunnelStep(
                        FunnelStep.BASICS,
                        profileBasics.get(0) == ProfileField.Body_Type
                                ? profileBasics.get(0).getEnumValue()
                                : profileBasics.get(0).stringValue(),
                        action);
                profileBasics.remove(0);

                if (profileBasics.size() > 0) {
                    fireEvent(this, EventType.FUNNEL_CURRENT_STEP_MODIFIED);
                    return;
                }
            }

            // Reached after the last field is sent or when no field list was loaded; clearing it
            // lets a later BASICS step load a fresh list.
            profileBasics = null;
        }

        // Index 0 is the same item as listItem, since getCurrentStep returned the head.
        setFunnelStep(funnelSteps.get(0).getFunnelStep(), null, action);
        funnelSteps.remove(0);
        fireEvent(this, EventType.FUNNEL_CURRENT_STEP_MODIFIED);
    }

    /**
     * Fires the modified event only when there was a list to drop, so repeated calls stay quiet.
     */
    public void clearFunnel() {
        if (funnelSteps == null) {
            return;
        }

        funnelSteps = null;
        fireEvent(this, EventType.FUNNEL_CURRENT_STEP_MODIFIED);
    }

    /**
     * The login string travels as the RPC's data so that handleLoginResponse can save it as the
     * user login on success. The last login method is recorded when the request is sent, not when
     * it succeeds.
     */
    public void login(String login, String password) {
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("login", login);
        postParams.put("password", password);
        postParams.put("udid", CyderixApplication.getInstance().getUdid());

        RPC rpc = new RPC(LoginGeneral).setPostParameters(postParams).setData(login);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        CyderixPreferences.getInstance().setLastLoginMethod(AccountType.Cyderix);
    }

    /**
     * The reply is handled in handleFunnelStepsResponse, which replaces the step list.
     */
    public void fetchFunnelSteps() {
        RPC rpc = new RPC(FunnelStepsGet);

        // Outside production the request carries the mock location's IP as client_ip.
        if (NetworkSettings.getInstance().getPlatformTarget() != PRODUCTION) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("client_ip", CyderixPreferences.getInstance().getMockLocation().getIpAddress());
            rpc.setPostParameters(params);
        }

        Map<String, Object> post = new HashMap<>();
        post.put("funnel_step_version", 2);
        rpc.setPostParameters(post);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * No listener is registered, so this class does not handle the reply and this call leaves the
     * local list unchanged; completeCurrentStep does the local removal.
     */
    public void setFunnelStep(FunnelStep step, String questionIdList, FunnelAction action) {
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("step_id", step.stringValue());
        postParams.put("action", action.stringValue());

        if (questionIdList != null) {
            postParams.put("question_id_list", questionIdList);
        }

        RPC rpc = new RPC(FunnelStepSet).setPostParameters(postParams);

        rpcHandler.runRPCs(rpc);
    }

    /**
     * onRPCResponse handles the reply: it fires the forgot-email success event with the server
     * message, or the failure event with the response.
     */
    public void requestPasswordReset(String forgotLogin) {
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("email", forgotLogin);

        RPC rpc = new RPC(GetApi.PasswordForgotEmail).setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * uid and key go in the query as guid and key, and the new password goes in the body. A
     * successful reply logs the user in through handlePasswordResetResponse.
     */
    public void resetPassword(String uid, String key, String password) {
        HashMap<String, Object> getParams = new HashMap<>();
        getParams.put("guid", uid);
        getParams.put("key", key);

        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("new_password", password);

        RPC rpc = new RPC(GetApi.PasswordReset).setGetParameters(getParams).setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Null inputs are left out of the request. signUpApi picks the endpoint, but onRPCResponse
     * handles replies only for SignupEmail and SignupEmailV44.
     */
    public void signUp(Gender gender, Gender interestedIn, Long birthDate, String email, String password,
            GetApi signUpApi) {
        HashMap<String, Object> postParams = new HashMap<>();

        if (gender != null) {
            CollectionUtils.putIfNotNull(postParams, "my_sex", gender.shortValue());
        }

        if (interestedIn != null) {
            CollectionUtils.putIfNotNull(postParams, "interested_in", interestedIn.shortValue());
        }

        if (birthDate != null) {
            CollectionUtils.putIfNotNull(postParams, "birthday", birthDate);
        }

        if (email != null) {
            CollectionUtils.putIfNotNull(postParams, "email", email);
        }

        // TextUtils.isEmpty leaves out both null and empty passwords.
        if (!TextUtils.isEmpty(password)) {
            postParams.put("password", password);
        }

        CollectionUtils.putIfNotNull(postParams, "source", CyderixPreferences.getInstance().getUtmCampaign());
        CollectionUtils.putIfNotNull(postParams, "app_install_referrer", CyderixPreferences.getInstance().getGoogleReferrer());
        postParams.put("udid", CyderixApplication.getInstance().getUdid());

        // Sends the device language code, such as "en", together with set_locale "1".
        String locale = Locale.getDefault().getLanguage();
        if (locale != null) {
            postParams.put("locale", locale);
            postParams.put("set_locale", "1");
        }

        CyderixApplication cyderixApplication = CyderixApplication.getInstance();
        // Tracking parameters are added only when both the application and its session manager
        // exist.
        if (cyderixApplication != null && cyderixApplication.getSessionManager() != null) {
            cyderixApplication.getSessionManager().addTrackingParams(postParams);
        }

        // The email goes along as RPC data so the reply handler can save it as the login, even on
        // a Collision error.
        RPC rpc = new RPC(signUpApi).setPostParameters(postParams).setData(email);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        CyderixPreferences.getInstance().setLastLoginMethod(AccountType.Cyderix);
    }

    /**
     * Without held activation data it fires the failure event at once and sends nothing.
     */
    public void activateUser() {
        if (activationData == null) {
            fireEvent(this, EventType.FUNNEL_ACTIVATION_FAILED);
            return;
        }

        HashMap<String, Object> postParams = new HashMap<>();
        // The token is read from smart_session.token of the held login reply data.
        postParams.put("zs", activationData.getJSONObject("smart_session").getString("token"));
        RPC rpc = new RPC(UserActivate).setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Storing the data and firing ACTIVATION_REQUIRED lets listeners prompt the user before
     * activateUser is called.
     */
    public void setActivationData(JsonObject activationData) {
        this.activationData = activationData;
        fireEvent(this, EventType.FUNNEL_ACTIVATION_REQUIRED);
    }

    /* --------------------------------------------------
     * RPC Handling
     * -------------------------------------------------- */

    private void handleFunnelStepsResponse(RPC rpc) {
        // The reply is dropped silently when there is no session manager, since the PHOTO filter
        // below reads the user from it.
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        if (!rpc.getResponse().isSuccess()) {
            fireEvent(this, EventType.FUNNEL_STEPS_GET_FAILED);
            return;
        }

        // A fresh list replaces the old one, so a refetch discards local progress.
        funnelSteps = new ArrayList<>();

        Iterator iterator = rpc.getResponse().getJSONObject("data").getJSONObject("step_list").getJSONArray(
                "list_item").iterator();
        while (iterator.hasNext()) {
            JsonObject element = (JsonObject) iterator.next();
            // GDPR steps are matched by step_id and wrapped in their own item type, which skips
            // the unknown and PHOTO filter below.
            if (FunnelStep.GDPR.stringValue().equals(element.getJSONObject("step").getString("step_id"))) {
                funnelSteps.add(new GDPRComplianceStepListItem(element));
                continue;
            }
            FunnelStepListItem funnelStepListItem = new FunnelStepListItem(element);
            FunnelStep funnelStep = funnelStepListItem.getFunnelStep();

            // Unknown steps (null) are dropped. PHOTO is dropped when the user already has a
            // photo; it stays while the own profile has not come in yet (the steps may be
            // fetched on resume before the login's profile fetch answers).
            if (funnelStep == null || (funnelStep == FunnelStep.PHOTO && sessionManager.getUser() != null
                    && sessionManager.getUser().getPrimaryPhotoId() != null)) {
                continue;
            }
            funnelSteps.add(funnelStepListItem);
        }

        // Sorting uses the items' natural order, so the head is the current step whatever order
        // the server sent.
        Collections.sort(funnelSteps);
        // Resets the BASICS field list so it is loaded again from the new steps.
        profileBasics = null;

        fireEvent(this, EventType.FUNNEL_STEPS_GET_SUCCEEDED);
        fireEvent(this, EventType.FUNNEL_CURRENT_STEP_MODIFIED);
    }

    private void handleLoginResponse(RPC rpc) {
        // The failure event carries the response so listeners can read its error.
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.FUNNEL_LOGIN_FAILED, rpc.getResponse());
            return;
        }

        String loginEmail = (String) rpc.getData();
        CyderixPreferences.getInstance().setUserLogin(loginEmail);

        JsonObject data = rpc.getResponse().getJSONObject("data");
        UserConfig config = new UserConfig(data.getJSONObject("user_config"));

        // A user who still needs activation is not logged in yet; the reply data waits in
        // activationData.
        if (config.getIsActivationRequired() == Boolean.TRUE.booleanValue()) {
            setActivationData(data);
            return;
        }

        completeLogin(data);
    }

    /**
     * Shared by login, activation and password reset: it installs the session from the reply data,
     * then reports login success.
     */
    private void completeLogin(JsonObject data) {
        CyderixApplication.getInstance().setSessionFromJson(data);
        fireEvent(this, EventType.FUNNEL_LOGIN_SUCCEEDED);
    }

    private void handleSignupResponse(RPC rpc) {
        String loginEmail = (String) rpc.getData();

        if (rpc.getResponse().isError()) {
            // A Collision error still saves the email as the login before the failure is reported.
            if (rpc.getResponse().getErrorCode() == Collision) {
                CyderixPreferences.getInstance().setUserLogin(loginEmail);
            }
            fireEvent(this, EventType.FUNNEL_SIGNUP_EMAIL_FAILED, rpc.getResponse());
            return;
        }

        JsonObject data = rpc.getResponse().getJSONObject("data");
        CyderixApplication.getInstance().setSessionFromJson(data);

        // Save the login email.
        CyderixPreferences.getInstance().setUserLogin(loginEmail);

        fireEvent(this, EventType.FUNNEL_SIGNUP_EMAIL_SUCCEEDED);
    }

    private void handleActivationResponse(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.FUNNEL_ACTIVATION_FAILED, rpc.getResponse());
            return;
        }

        // Logs in with the data held from the login reply, not with this reply's data. It then
        // drops that data, so a second activateUser call fails at once. LOGIN_SUCCEEDED fires
        // before ACTIVATION_COMPLETE.
        completeLogin(activationData);
        activationData = null;

        fireEvent(this, EventType.FUNNEL_ACTIVATION_COMPLETE);
    }

    private void handlePasswordResetResponse(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.FUNNEL_PASSWORD_RESET_FAILED, rpc.getResponse());
            return;
        }

        // A reset reply carries session data and signs the user in; LOGIN_SUCCEEDED fires before
        // PASSWORD_RESET_SUCCEEDED.
        completeLogin(rpc.getResponse().getJSONObject("data"));

        fireEvent(this, EventType.FUNNEL_PASSWORD_RESET_SUCCEEDED);
    }

    /* --------------------------------------------------
     * RPCListener interface
     * -------------------------------------------------- */

    @Override
    public void onRPCResponse(RPC rpc) {
        // Routes each reply to the handler for its request kind; replies for APIs not listed here
        // are ignored.
        if (rpc.getAPI() == FunnelStepsGet) {
            this.handleFunnelStepsResponse(rpc);

        } else if (rpc.getAPI() == LoginGeneral) {
            this.handleLoginResponse(rpc);

        } else if (rpc.getAPI() == GetApi.PasswordForgotEmail) {
            if (rpc.getResponse().isSuccess()) {
                // Success passes the server's message; failure passes the whole response.
                fireEvent(this, EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_SUCCEEDED, rpc.getResponse().getMessage());
            } else {
                fireEvent(this, EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_FAILED, rpc.getResponse());
            }

        } else if (rpc.getAPI() == GetApi.PasswordReset) {
            this.handlePasswordResetResponse(rpc);

        } else if (rpc.getAPI() == GetApi.SignupEmail || rpc.getAPI() == GetApi.SignupEmailV44) {
            this.handleSignupResponse(rpc);

        } else if (rpc.getAPI() == GetApi.UserActivate) {
            this.handleActivationResponse(rpc);
        }
    }
}
