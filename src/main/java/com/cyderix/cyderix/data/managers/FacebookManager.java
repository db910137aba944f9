/*
 * Drives Facebook sign-in and the server calls that follow it: logging into the app with a
 * Facebook token, linking Facebook to an existing account, importing profile data and photos,
 * fetching photo albums and enabling interest sync. Each public entry point stores a pending
 * action and starts the Facebook SDK login, or skips it when a token already exists. After a
 * successful SDK login, proceedWithFacebook picks the RPC to send from that action. Responses
 * return through onRPCResponse, which dispatches on the API, fires events and notifies the
 * ActionDispatcher. The host activity must pass its results to onActivityResult, or the SDK login
 * callback never runs.
 */
package com.cyderix.cyderix.data.managers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.FacebookAlbums;
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.FacebookPhotoChooserFragment;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.ImprintHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FacebookManager extends ActivityAwareListener implements RPCListener {

    /**
     * Request code used when starting the photo chooser from openPhotoPicker.
     */
    public static final int facebookRequestCode = ImprintHelper.nextId();

    /**
     * The follow-up step to run once Facebook login finishes; it decides which RPCs
     * proceedWithFacebook sends and how their responses are handled.
     */
    private static enum PendingAction {
        LOGIN,
        LOGIN_AND_IMPORT,
        ADD_MAPPING,
        IMPORT_DATA,
        IMPORT_PHOTO,
        INTEREST_SYNC_ENABLE
    }
    /**
     * Receives success, failure and cancel callbacks alongside the fired events.
     */
    private final ActionDispatcher importListener;
    private final RPCHandler rpcHandler;

    /**
     * Set by startLogin and read when responses arrive; null means no flow is running, and
     * proceedWithFacebook then sends nothing unless a login is needed.
     */
    private PendingAction pendingAction;
    /**
     * Count of photos in the last importPhotos request, returned by getPhotoCount; it is not reset
     * when that import finishes.
     */
    private int pendingPhotoCount = 0;
    /**
     * When true, startLogin also asks for the user_photos permission if the current token lacks
     * it.
     */
    private boolean requestPhotosPermission = false;
    /**
     * Both maps are replaced as a whole on each successful album fetch and keep their previous
     * values when a fetch fails.
     */
    private Map<String, FacebookPhotoListItem> mappedPhotos;
    private Map<String, List<FacebookPhotoListItem>> mappedAlbums;
    /**
     * Created lazily by the first startLogin, which registers the single login callback on it.
     */
    private CallbackManager callbackManager;
    /**
     * Guards the login callback so only the first success, cancel or error is handled for each
     * startLogin; startLogin resets it.
     */
    private boolean loginHandled;

    /**
     * Returns false when there is no current token or its permission set is null or empty, so it
     * is true only with a token that holds user_photos.
     */
    public static boolean hasPhotoPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        }
        Set<String> permissions = accessToken.getPermissions();
        return permissions != null && !permissions.isEmpty() && permissions.contains("user_photos");
    }

    /**
     * Runs once per login attempt: sends the new token to the server, then continues with the
     * pending action.
     */
    private void handleLoginResult() {
        if (loginHandled) {
            return;
        }
        loginHandled = true;

        updateFacebookToken();
        proceedWithFacebook();
    }

    public FacebookManager(ActionDispatcher listener, RPCHandler rpcHandler) {
        this.importListener = listener;
        this.rpcHandler = rpcHandler;
    }

    /**
     * When UserProfileManager.isSessionFresh() is true, only a USER_COPPA_VIOLATION event fires
     * and no login starts.
     */
    public void loginAndImport(Activity activity) {
        if (UserProfileManager.isSessionFresh()) {
            fireEvent(this, EventType.USER_COPPA_VIOLATION);
            return;
        }
        startLogin(activity, PendingAction.LOGIN_AND_IMPORT);
    }

    public void login(Activity activity) {
        startLogin(activity, PendingAction.LOGIN);
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public void setRequestPhotosPermission(boolean request) {
        this.requestPhotosPermission = request;
    }

    public void enableInterestSync(Activity activity) {
        startLogin(activity, PendingAction.INTEREST_SYNC_ENABLE);
    }

    public void addMapping(Activity activity) {
        startLogin(activity, PendingAction.ADD_MAPPING);
    }

    @Deprecated
    public void openPhotoPicker(BaseFragment fragment, boolean isLaunchedFromEditProfile) {
        // Without a user session the chooser is not opened.
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        Intent intent = SimpleFullscreenFragmentActivity.createIntent(fragment.getActivity(), FacebookPhotoChooserFragment.class);
        // The edit-profile flag is passed under the chooser's wizard extra.
        intent.putExtra(FacebookPhotoChooserFragment.EXTRA_IS_WIZARD, isLaunchedFromEditProfile);

        fragment.startActivityForResult(intent, facebookRequestCode);
    }

    public void fetchPhotos() {
        RPC rpc = new RPC(RpcApi.FacebookPhotosGet);
        // Registering before running makes the response arrive in onRPCResponse under
        // FacebookPhotosGet.
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Sends the current token; if no token exists, the map holds a null value under access_token.
     */
    public void updateFacebookToken() {
        String accessToken = getAccessToken();

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("access_token", accessToken);

        RPC rpc = new RPC(RpcApi.FacebookTokenUpdate);
        rpc.setPostParameters(parameters);
        // Runs without registering this manager as a listener, so onRPCResponse does not handle
        // this response.
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Photo ids are joined with commas; for example the ids 11 and 12 become the single parameter
     * value "11,12".
     */
    public void importPhotos(Collection<String> photoIds) {
        pendingPhotoCount = photoIds.size();

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("photo_id_list", CollectionUtils.join(",", photoIds));

        RPC rpc = new RPC(RpcApi.FacebookPhotosImport);
        rpc.setPostParameters(parameters);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
        // The in-progress event fires after the request is queued, before any response.
        fireEvent(this, EventType.FACEBOOK_PHOTOS_IMPORT_IN_PROGRESS);

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager != null) {
            sessionManager.restartPing();
        }
    }

    public void importData(Activity activity) {
        startLogin(activity, PendingAction.IMPORT_DATA);
    }

    public void importPhoto(Activity activity) {
        startLogin(activity, PendingAction.IMPORT_PHOTO);
    }

    /**
     * Builds the FacebookAdd request for linking Facebook to the current account; returns null
     * after logging and firing FACEBOOK_ACCESS_TOKEN_UNAVAILABLE when there is no token, and
     * callers then stop.
     */
    private RPC createAddRpc() {
        RPC rpc;

        String accessToken = getAccessToken();

        if (accessToken == null) {
            Logger.log(LogLevel.WARN, this, "Cannot login to cyderix without facebook access token");
            fireEvent(this, EventType.FACEBOOK_ACCESS_TOKEN_UNAVAILABLE);
            return null;
        }

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("access_token", accessToken);
        parameters.put("force_merge", "0");

        rpc = new RPC(GetApi.FacebookAdd);
        rpc.setPostParameters(parameters);
        return rpc;
    }


    private void addFacebookAccount() {
        RPC rpc = createAddRpc();

        if (rpc == null) {
            return;
        }
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Links the account and enables interest sync for every category; both RPCs go to the listener
     * center and the handler in one call, so onRPCResponse receives a response for each.
     */
    private void runInterestSyncEnable() {
        RPC facebookAddRpc = createAddRpc();

        if (facebookAddRpc == null) {
            return;
        }

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("category", "all");

        RPC interestSyncEnbaleRpc = new RPC(GetApi.InterestSyncFacebookEnable);
        interestSyncEnbaleRpc.setPostParameters(parameters);
        RPCListenerCenter.getSharedCenter().addListener(this, facebookAddRpc, interestSyncEnbaleRpc);
        rpcHandler.runRPCs(facebookAddRpc, interestSyncEnbaleRpc);
    }

    /**
     * Its response is handled under FacebookDetailsImport, which ends the IMPORT_DATA flow.
     */
    private void importDetails() {
        RPC rpc = new RPC(RpcApi.FacebookDetailsImport);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Returns null when the SDK holds no current token.
     */
    private String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null ? accessToken.getToken() : null);
    }

    /**
     * Logs into the app with the Facebook token; without a token it logs an error, fires
     * FACEBOOK_ACCESS_TOKEN_UNAVAILABLE and sends nothing.
     */
    private void loginWithFacebook() {
        String accessToken = getAccessToken();

        if (accessToken == null) {
            Logger.log(LogLevel.ERROR, this, "Cannot login to cyderix without facebook access token");
            fireEvent(this, EventType.FACEBOOK_ACCESS_TOKEN_UNAVAILABLE);
            return;
        }

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("access_token", accessToken);
        parameters.put("udid", CyderixApplication.getInstance().getUdid());
        // The version code is sent as a string, while implicit_tos is sent as the integer 1.
        parameters.put("client_version", String.valueOf(CyderixApplication.getInstance().getVersionCode()));

        parameters.put("implicit_tos", 1);

        String source = CyderixPreferences.getInstance().getUtmCampaign();
        // The campaign is sent only when it is non-empty; the install referrer only when it is
        // non-null.
        if (source != null && source.length() > 0) {
            parameters.put("source", source);
        }

        CollectionUtils.putIfNotNull(parameters, "app_install_referrer", CyderixPreferences.getInstance().getGoogleReferrer());

        CyderixApplication application = CyderixApplication.getInstance();
        // Tracking parameters are added only when the application and its session manager exist.
        if (application != null && application.getSessionManager() != null) {
            application.getSessionManager().addTrackingParams(parameters);
        }

        RPC rpc = new RPC(GetApi.FacebookLogin);
        rpc.setPostParameters(parameters);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        // The last login method is recorded as soon as the request is queued, before any response.
        CyderixPreferences.getInstance().setLastLoginMethod(AccountType.Facebook);
    }

    public int getPhotoCount() {
        return pendingPhotoCount;
    }

    public List<FacebookPhotoListItem> getPhotosForAlbum(String albumId) {
        // Returns null before the first successful album fetch, and also for an album id not in
        // the last result.
        return mappedAlbums == null ? null : mappedAlbums.get(albumId);
    }

    /**
     * On error, the pending action picks between photo-import and account-add failure. On success,
     * nothing runs without a user session; with one, IMPORT_DATA moves on to the details import,
     * IMPORT_PHOTO refreshes the gallery, and any other action reports the account as added; the
     * own profile is refreshed and the ping restarted in all three cases.
     */
    private void handleAddResponse(final RPC rpc) {
        final boolean handlingImportPhoto = pendingAction == PendingAction.IMPORT_PHOTO;
        final SessionManager sessionManager;

        if (rpc.getResponse().isError()) {
            EventType eventType = handlingImportPhoto ? EventType.FACEBOOK_PHOTO_IMPORT_FAILED : EventType.FACEBOOK_ADD_FAILED;
            fireEvent(this, eventType, rpc.getResponse());

            if (handlingImportPhoto) {
                importListener.onPhotoImportFailed(false, rpc.getResponse().getMessage(), rpc.getResponse().getErrorCode());
            }
            else {
                importListener.onAccountImportFailed(false, rpc.getResponse().getMessage(), rpc.getResponse().getErrorCode());
            }
        }
        else if ((sessionManager = CyderixApplication.getInstance().getUserSession()) != null) {
            if (pendingAction == PendingAction.IMPORT_DATA) {
                importDetails();
            }
            else if (handlingImportPhoto) {
                sessionManager.getGalleryManager().fetchCurrentUserGallery();
                fireEvent(this, EventType.FACEBOOK_PHOTO_IMPORT_SUCCEEDED);
                importListener.onPhotoImportFinished(true);
            }
            else {
                fireEvent(this, EventType.FACEBOOK_ADD_SUCCEEDED);
                importListener.onAccountImportFinished(true);
            }

            sessionManager.getUserProfileManager().fetchOwnProfile();
            sessionManager.restartPing();
        }
    }

    /**
     * On success the response's data object either goes to the funnel manager when activation is
     * required, in which case no session is set and no further step runs, or becomes the new
     * session.
     */
    private void handleLoginResponse(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.FACEBOOK_LOGIN_FAILED, rpc.getResponse());
        }
        else {
            JsonObject data = rpc.getResponse().getJSONObject("data");
            UserConfig userConfig = new UserConfig(data.getJSONObject("user_config"));
            if (userConfig.getIsActivationRequired() == Boolean.TRUE) {
                CyderixApplication.getInstance().getFunnelManager().setActivationData(data);
            }
            else {
                CyderixApplication.getInstance().setSessionFromJson(data);

                // Plain login flows end here. Any other pending action continues now that a
                // session exists, and onRPCResponse keeps the action for the follow-up response.
                if (pendingAction == PendingAction.LOGIN || pendingAction == PendingAction.LOGIN_AND_IMPORT) {
                    fireEvent(this, EventType.FACEBOOK_LOGIN_SUCCEEDED);
                }
                else {
                    proceedWithFacebook();
                }
            }
        }
    }

    /**
     * Parses the albums from the response's data object.
     */
    private void handleAlbumsResponse(JsonObject response) {
        JsonObject data = response.getJSONObject("data");
        FacebookAlbums albums = new FacebookAlbums(data);
        // The photos and albums maps are filled before the event fires, so listeners of the
        // event see the new result in getPhotosForAlbum.
        mappedPhotos = albums.getMappedPhotos();
        mappedAlbums = albums.getMappedFacebookAlbums();

        fireEvent(this, EventType.FACEBOOK_PHOTOS_FETCH_COMPLETED, albums);

        // The listener receives the album map, not the photo map.
        importListener.onAlbumsLoaded(mappedAlbums, true);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.InterestSyncFacebookEnable) {
            if (rpc.getResponse().isSuccess()) {
                fireEvent(this, EventType.FACEBOOK_INTEREST_SYNC_ENABLE_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.FACEBOOK_INTEREST_SYNC_ENABLE_FAILED, rpc.getResponse());
            }
        }
        else if (rpc.getAPI() == GetApi.FacebookAdd) {
            handleAddResponse(rpc);
            // For ADD_MAPPING the add response is the last step; IMPORT_DATA keeps its action
            // until the details import response.
            if (pendingAction == PendingAction.ADD_MAPPING) {
                clearPendingAction();
            }
        }
        else if (rpc.getAPI() == RpcApi.FacebookDetailsImport) {
            if (rpc.getResponse().isSuccess()) {
                fireEvent(this, EventType.FACEBOOK_DATA_IMPORT_SUCCEEDED);
            }
            else {
                fireEvent(this, EventType.FACEBOOK_DATA_IMPORT_FAILED, rpc.getResponse());
            }
            clearPendingAction();
        }
        else if (rpc.getAPI() == GetApi.FacebookLogin) {
            handleLoginResponse(rpc);
            // Cleared after handleLoginResponse, unless that method sent a follow-up request whose
            // response still needs the action.
            if (rpc.getResponse().isError() || startsWithLogin()) {
                clearPendingAction();
            }
        }
        else if (rpc.getAPI() == RpcApi.FacebookPhotosGet) {
            // A failed fetch passes null to the listener and leaves the previous album maps in
            // place.
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.FACEBOOK_PHOTOS_FETCH_FAILED, rpc.getResponse());
                importListener.onAlbumsLoaded(null, false);
                return;
            }

            handleAlbumsResponse(rpc.getResponse().getJSONObject());
        }
        else if (rpc.getAPI() == RpcApi.FacebookPhotosImport) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.FACEBOOK_PHOTOS_IMPORT_FAILED, rpc.getResponse());
                // A failed photo import is reported through the account-import failure callback,
                // as is success below through onAccountImportFinished.
                importListener.onAccountImportFailed(false, rpc.getResponse().getMessage(), rpc.getResponse().getErrorCode());
                return;
            }
            fireEvent(this, EventType.FACEBOOK_PHOTOS_IMPORT_SUCCEEDED);
            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            if (sessionManager != null) {
                sessionManager.getGalleryManager().fetchCurrentUserGallery();
                sessionManager.getUserProfileManager().fetchOwnProfile();
            }
            importListener.onAccountImportFinished(true);
        }
    }

    /**
     * Without an activity it only logs an error and leaves the pending action and login state
     * unchanged.
     */
    private void startLogin(Activity activity, PendingAction action) {
        if (activity == null) {
            Logger.log(LogLevel.ERROR, this, "Activity required for facebook login");
            return;
        }

        // The action is stored before login starts, because the SDK callback and later responses
        // read it.
        pendingAction = action;
        loginHandled = false;

        // Registering only once keeps a single callback on LoginManager across repeated logins.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());
        }

        // The SDK login dialog runs when there is no token, and always for IMPORT_PHOTO so photo
        // permission can be asked again; otherwise the existing token is used directly without
        // updating it on the server.
        if (AccessToken.getCurrentAccessToken() == null || action == PendingAction.IMPORT_PHOTO) {
            List<String> permissions = new ArrayList<String>(Arrays.asList("public_profile", "email", "user_birthday", "user_likes", "user_location", "user_gender"));

            // user_photos is added only when requested and the current token lacks it, for example
            // when requestPhotosPermission is true and there is no token yet.
            if (requestPhotosPermission && (AccessToken.getCurrentAccessToken() == null || !AccessToken.getCurrentAccessToken().getPermissions().contains("user_photos"))) {
                permissions.add("user_photos");
            }

            // The Facebook app id comes from the current platform target and is set before each
            // login.
            FacebookSdk.setApplicationId(NetworkSettings.getInstance().getPlatformTarget().getFacebookAppId());
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
        else {
            proceedWithFacebook();
        }
    }

    // Without a session every action starts with a Cyderix login through Facebook
    private boolean startsWithLogin() {
        return pendingAction == PendingAction.LOGIN || pendingAction == PendingAction.LOGIN_AND_IMPORT || CyderixApplication.getInstance().getSessionManager() == null;
    }

    private void proceedWithFacebook() {
        // Login goes first, so any pending action with no session manager is sent as a login
        // request; handleLoginResponse then calls back here to run the remaining step.
        if (startsWithLogin()) {
            loginWithFacebook();
        }
        else if (pendingAction == null) {
            return;
        }
        else {
            switch (pendingAction) {
            case ADD_MAPPING:
            case IMPORT_PHOTO:
            case IMPORT_DATA:
                addFacebookAccount();
                break;
            case INTEREST_SYNC_ENABLE:
                runInterestSyncEnable();
                break;
            // LOGIN and LOGIN_AND_IMPORT never reach the switch because startsWithLogin already
            // returns true for them.
            default:
                break;
            }
        }
    }

    private void clearPendingAction() {
        pendingAction = null;
    }

    private class FacebookLoginCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            handleLoginResult();
        }

        /**
         * Cancel and error are handled the same way: the listener is told of a cancel and the
         * pending action is dropped.
         */
        @Override
        public void onCancel() {
            if (loginHandled) {
                return;
            }
            loginHandled = true;
            fireEvent(this, EventType.FACEBOOK_CANCEL);
            importListener.onFacebookCanceled();
            clearPendingAction();
        }

        @Override
        public void onError(FacebookException exception) {
            if (loginHandled) {
                return;
            }
            loginHandled = true;
            fireEvent(this, EventType.FACEBOOK_CANCEL);
            importListener.onFacebookCanceled();
            clearPendingAction();
        }
    }

    /**
     * Forwards activity results to the SDK so the login callback can run; before any startLogin
     * there is no callback manager and the result is ignored.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (callbackManager == null) {
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
