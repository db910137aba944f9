/*
 * Runs Google sign-in for two flows, logging in and linking a Google account to the current user,
 * and reports each outcome as a success or failure flag through the dispatcher. startSignIn builds
 * a sign-in client and launches its intent with one of two request codes. The hosting screen must
 * pass its results to onActivityResult, which reads the account and hands its ID token to
 * loginWithGoogle or linkGoogleAccount. Both send the token to the server through the reactive
 * API, handle the reply on the main thread and then call resetState, which drops the pending
 * subscription and the stored activity. The client and account stay set after a reset, so signOut
 * still works.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.events.AccountType;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV5;
import com.cyderix.cyderix.util.ImprintHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class GoogleSignInManager extends ActivityAwareListener {
    public static final Companion Companion = new Companion(null);

    // Request codes for the Google sign-in activity
    private static final int loginRequestCode = ImprintHelper.nextId();
    /**
     * onActivityResult checks the login code and the link code in two separate if blocks, so a
     * result is routed by which of these two values it matches.
     */
    private static final int linkRequestCode = ImprintHelper.nextId();

    private final ReactiveAPIManager reactiveApiManager;
    private final ActionDispatcher eventBusManager;
    /**
     * Holds the server call in flight; resetState clears it, which disposes that call, and the
     * same instance is reused for the next request.
     */
    private CompositeDisposable disposables;

    /**
     * Set when a sign-in starts and set back to null by resetState.
     */
    private Activity activity;
    private GoogleSignInClient signInClient;
    /**
     * Last account read from a successful result; it is kept after a reset.
     */
    private GoogleSignInAccount signInAccount;

    public GoogleSignInManager(ReactiveAPIManager reactiveApiManager, ActionDispatcher eventBusManager) {
        this.reactiveApiManager = reactiveApiManager;
        this.eventBusManager = eventBusManager;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Same as startSignIn(activity, false): the flags value 2 makes startSignIn$default use false
     * for the link argument, so the result comes back under the login request code.
     */
    public final void startSignIn(Activity activity) {
        startSignIn$default(this, activity, false, 2, null);
    }

    public final void startSignIn(Activity activity, boolean linkAccount) {
        // A fresh session stops the flow before any activity or client is stored: the manager
        // fires USER_COPPA_VIOLATION, clears state and launches nothing.
        if (UserProfileManager.isSessionFresh()) {
            fireEvent(this, EventType.USER_COPPA_VIOLATION);
            resetState();
            return;
        }

        this.activity = activity;

        // A new client is built on every call; it asks for an ID token, which both server calls
        // take, and for the email.
        signInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build());

        // The request code tells onActivityResult which flow to continue: the link code when
        // linking, the login code otherwise.
        activity.startActivityForResult(signInClient.getSignInIntent(), linkAccount ? linkRequestCode : loginRequestCode);
    }

    /**
     * Same as startSignIn with linkAccount true, so the result goes on to linkGoogleAccount.
     */
    public final void startLinkAccount(Activity activity) {
        startSignIn(activity, true);
    }

    /**
     * Must be called from the hosting screen's result callback. Null or unmatched request codes
     * are ignored. For a matched code, RESULT_OK reads the account from the intent, while
     * RESULT_CANCELED or an ApiException sends a false flag and resets. Any other result code
     * sends nothing and leaves the state as it is.
     */
    public final void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {

        if (requestCode != null && requestCode == loginRequestCode) {
            if (resultCode == null || resultCode != Activity.RESULT_OK) {
                if (resultCode != null && resultCode == Activity.RESULT_CANCELED) {
                    eventBusManager.sendMessageFlag(false, null);
                    resetState();
                }
            } else {
                // getResult throws ApiException when the intent holds no signed-in account, and
                // the catch turns that into a failure flag.
                Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    signInAccount = signInTask.getResult(ApiException.class);
                    // A null account gives a null token, which loginWithGoogle rejects with a
                    // failure flag.
                    loginWithGoogle(signInAccount != null ? signInAccount.getIdToken() : null);
                } catch (ApiException e) {
                    eventBusManager.sendMessageFlag(false, null);
                    resetState();
                }
            }
        }

        // link
        if (requestCode != null && requestCode == linkRequestCode) {
            if (resultCode == null || resultCode != Activity.RESULT_OK) {
                if (resultCode != null && resultCode == Activity.RESULT_CANCELED) {
                    eventBusManager.sendMessageFlag(false, null);
                    resetState();
                }
            } else {
                Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    signInAccount = signInTask.getResult(ApiException.class);
                    linkGoogleAccount(signInAccount != null ? signInAccount.getIdToken() : null);
                } catch (ApiException e) {
                    eventBusManager.sendMessageFlag(false, null);
                    resetState();
                }
            }
        }
    }

    /**
     * Sends the token to the server to map the Google account onto the current user. On completion
     * it reloads the own profile when a session and profile manager exist, then sends a true flag;
     * on error it sends false. Both paths end in resetState.
     */
    private final void linkGoogleAccount(String idToken) {
        disposables.add(reactiveApiManager.addGoogleMapping(idToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableCompletable() {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        SessionManager sessionManager = CyderixApplication.getApplication().getUserSession();

                        if (sessionManager != null) {
                            UserProfileManager userProfileManager = sessionManager.getUserProfileManager();
                            if (userProfileManager != null) {
                                userProfileManager.fetchOwnProfile();
                            }
                        }

                        eventBusManager.sendMessageFlag(true, null);
                        resetState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error text is passed on only when the cause is an RPCExceptionV5;
                        // any other error sends a null message.
                        eventBusManager.sendMessageFlag(false, (e.getCause() instanceof RPCExceptionV5) ? e.getMessage() : null);
                        resetState();
                    }
                }));
    }

    private final void loginWithGoogle(String idToken) {

        // A null, empty or whitespace-only token ends the login with a failure flag before any
        // request is made; for example "  " counts as blank.
        if (idToken == null || StringsKt.isBlank(idToken)) {
            eventBusManager.sendMessageFlag(false, null);
            resetState();
            return;
        }

        final CyderixApplication application = CyderixApplication.getApplication();
        String utmCampaign = CyderixPreferences.getInstance().getUtmCampaign();

        // Filled by the attribution tracker when there is one; otherwise it is sent empty.
        HashMap<String, Object> trackingAttributes = new HashMap<>();

        if (application != null) {
            final AttributionTracker sessionManager = application.getSessionManager();
            if (sessionManager != null) {
                sessionManager.addTrackingParams(trackingAttributes);
            }
        }

        // The login request carries the token, the device id, the stored UTM campaign and the
        // tracking attributes, and its reply is handled on the main thread.
        disposables.add(reactiveApiManager.loginWithGoogle(idToken, application.getUdid(), utmCampaign, trackingAttributes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableSingle() {
                    @Override
                    public void onSuccess(Object t) {
                        final JsonElement loginJson = (JsonElement) t;
                        handleLoginResponse(loginJson);
                    }

                    public void handleLoginResponse(JsonElement loginResponse) {
                        // The Gson element is written back to a JSON string and parsed into the
                        // framework's JsonObject, the type that UserConfig and the session setup
                        // read.
                        final JsonObject loginJson = new JsonObject(new Gson().toJson(loginResponse));

                        // The user still has to complete activation.
                        if (new UserConfig(loginJson.getJSONObject("user_config")).getIsActivationRequired()) {
                            // When activation is still required, only the activation data is
                            // stored: no session is set and no success flag is sent from here.
                            application.getProfileManager().setActivationData(loginJson);
                        } else {
                            application.setSessionFromJson(loginJson);
                            eventBusManager.sendMessageFlag(true, null);
                        }

                        // Recorded as Google in both branches, whether activation is pending or a
                        // session was set.
                        CyderixPreferences.getInstance().setLastLoginMethod(AccountType.Google);
                        resetState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        eventBusManager.sendMessageFlag(false, (e.getCause() instanceof RPCExceptionV5) ? e.getMessage() : null);
                        resetState();
                    }
                })
        );
    }


    /**
     * Uses the client kept from the last startSignIn; if no sign-in has started there is no client
     * and nothing happens.
     */
    public final void signOut() {
        if (signInClient != null) {
            signInClient.signOut();
        }
    }

    /**
     * Disposes the pending server call and forgets the activity; it leaves the client and account
     * in place, so signOut keeps working.
     */
    private final void resetState() {
        disposables.clear();
        activity = null;
    }

    /**
     * Static accessor that returns the dispatcher of the given manager.
     */
    public static final ActionDispatcher access$getEventBusManager$p(GoogleSignInManager receiver$0) {
        return receiver$0.eventBusManager;
    }

    public static final void access$resetState(GoogleSignInManager receiver$0) {
        receiver$0.resetState();
    }

    /**
     * Bit 2 of flags means the link argument was not given, so it falls back to false; the last
     * parameter is not used.
     */
    public static /* synthetic */ void startSignIn$default(GoogleSignInManager receiver$0, Activity activity, boolean z, int flags, Object obj) {
        if ((flags & 2) != 0) z = false;
        receiver$0.startSignIn(activity, z);
    }

    /**
     * Holds no state and no members besides its constructors.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
