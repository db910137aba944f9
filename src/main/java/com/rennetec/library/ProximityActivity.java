/*
 * An Activity that turns proximity triggers into content the user sees: NFC tag reads, scan codes,
 * beacon, fence, WiFi and tag intents, notifications, mapped events, configuration commands and
 * location permission requests. onNewIntent stores each intent, and onResume reads it once, clears
 * it and dispatches on its action. Some branches start background tasks (TagScanTask,
 * resolveUrlAction, VCardDownloadTask) whose UI-thread callbacks go on to run actions; others
 * report the event through EventReportTask and call processAction directly. processAction switches
 * on the action type to show a page in the shared WebView, launch another app, send a local
 * broadcast, change WiFi settings or download a vCard. The nfcTagId and nfcRecord fields carry NFC
 * data from onResume to TagScanTask, and webBackAllowed links the mapped-page WebView client to
 * back-key handling.
 */
package com.rennetec.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An Activity used to show action content.
 */
public class ProximityActivity extends Activity implements EventSender {
    /**
     * Created in onCreate from the application context; it is public, so other code can reach it
     * through the activity.
     */
    public LocationProvider proximityManager;
    /**
     * The WebView used to contain client content.
     */
    private WebView webView;
    /**
     * Application context, set in onCreate; background tasks, ApiRequest instances and
     * configuration calls use it instead of the activity itself.
     */
    private Context appContext;
    /**
     * Starts true. The mapped-page WebView client sets it false on the first link it intercepts,
     * and from then on the back key finishes the activity instead of stepping back through WebView
     * history.
     */
    private boolean webBackAllowed = true;

    /**
     * Id of the most recent NFC tag, set in onResume's NDEF branch before TagScanTask starts;
     * TagScanTask reads bytes from it by index to build a decryption secret.
     */
    private byte[] nfcTagId;
    /**
     * Second record of the first NDEF message, set only when that message has two or more records;
     * otherwise it keeps whatever value an earlier scan left in it.
     */
    private NdefRecord nfcRecord;
    /**
     * Assigned in the WiFi action only when fine location, WiFi-state and change-WiFi permissions
     * are all granted; while it is null, the WiFi action changes nothing.
     */
    private WifiManager wifiManager;

    /**
     * Builds the single WebView that every web action reuses, with DOM storage, database and app
     * cache turned on. Remote contents debugging is enabled on KitKat and later when logging is
     * on. No content view is set here; processAction calls setContentView only for web actions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ProximityConfig.loggingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView = new WebView(this);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        appContext = getApplicationContext();
        proximityManager = new LocationProvider(appContext);
        // Stores the launch intent the same way a later intent is stored, so onResume, which the
        // lifecycle runs after onCreate, has one place to read and clear it.
        onNewIntent(getIntent());
    }

    /**
     * Only a back-key press is handled. It steps back in the WebView when webBackAllowed is true
     * and there is history; otherwise it finishes the activity. Either way it returns true, so the
     * system does not also act on the key. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    if (webBackAllowed && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }

                    return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent replaces the intent that getIntent returns, so the next onResume handles this
     * newest intent and not the one that first started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Represents an asynchronous task used to lookup and handle the scanned barcode or data identifier.
     */
    private class TagScanTask extends AsyncTask<String, Void, MonitorHandler> {
        /**
         * Created in onPreExecute on the UI thread, then used by doInBackground to look up the
         * handler and by onPostExecute to run it.
         */
        TriggerProcessor actionRunner;
        private String scannedCode = null;

        Context context;

        /**
         * When true, processEnter is asked to show the result as a notification and the activity
         * finishes right after; when false, the activity is not finished here.
         */
        private final boolean asNotification;

        public TagScanTask(Context context, boolean showAsNotification) {
            this.context = context;
            this.asNotification = showAsNotification;
        }

        /**
         * Only the first parameter is read. getHandler runs off the UI thread, and a null result
         * means no handler was found for the code.
         */
        @Override
        protected MonitorHandler doInBackground(String... parameters) {
            scannedCode = parameters[0];
            return actionRunner.getHandler(scannedCode);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The processor is built on the UI thread before doInBackground runs, from the task's
            // context and a new ApiRequest over the application context.
            actionRunner = new TriggerProcessor(context, new ApiRequest(appContext));
        }

        /**
         * Runs on the UI thread. A null handler finishes the activity. Otherwise both branches
         * call processEnter with a fresh random UUID as the dispatch id; the branch for a stored
         * NFC text record first tries to decrypt that record when payload encryption is
         * configured.
         */
        @Override
        protected void onPostExecute(MonitorHandler tag) {

            if (tag != null) {
                // The decryption path applies only when a text record is held from an NFC read;
                // app scans with no stored record go to the else branch.
                if (nfcRecord != null && NdefTextRecord.isTextRecord(nfcRecord)) {
                    if (ProximityConfig.encryptPayload) {
                        try {
                            String cipherText = NdefTextRecord.parse(nfcRecord).getText();
                            // The eight-byte secret is taken from the tag id by index, so an id
                            // shorter than seven bytes, or no id at all, throws inside the try.
                            // The catch below logs it and processing continues with processEnter.
                            byte[] secret = {
                                    nfcTagId[0], nfcTagId[1], nfcTagId[2], nfcTagId[3],
                                    nfcTagId[4], nfcTagId[5], nfcTagId[6], nfcTagId[0]
                            };
                            PasswordCipher cipher = new PasswordCipher(secret, ProximityConfig.payloadKey);
                            String payload = cipher.decrypt(cipherText);
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "Decrypted Payload: " + payload);
                            }
                        } catch (Exception ex) {
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onPostExecute Decrypt payload: " + ex.getMessage());
                            }
                        }

                    }

                    UUID dispatchUUID = UUID.randomUUID();
                    actionRunner.processEnter(tag, ProximityActivity.this, dispatchUUID.toString(), asNotification);
                    if (asNotification) {
                        // In notification mode the activity closes as soon as processEnter has
                        // been called.
                        ProximityActivity.this.finish();
                    }

                } else {
                    UUID dispatchUUID = UUID.randomUUID();
                    actionRunner.processEnter(tag, ProximityActivity.this, dispatchUUID.toString(), asNotification);
                    if (asNotification) {
                        ProximityActivity.this.finish();
                    }
                }

            } else {
                // No handler matches the code, so there is nothing to show and the activity
                // closes.
                finish();
            }

            super.onPostExecute(tag);
        }

    }


    /**
     * Sends one tracking request off the UI thread with the four values given to the constructor;
     * onPostExecute does nothing beyond the base call.
     */
    private class EventReportTask extends AsyncTask<Void, Void, Boolean> {
        private String payload;
        private int state;
        private int eventId;
        private int objectType;

        EventReportTask(int state, int eventId, int objectType, String payload) {
            super();
            this.payload = payload;
            this.state = state;
            this.eventId = eventId;
            this.objectType = objectType;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Perform request in background
            ApiRequest request = new ApiRequest(appContext);
            return request.trackClick(this.state, this.eventId, this.objectType, this.payload);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Called before doInBackground begins
            super.onPreExecute();
        }
    }

    /**
     * Downloads a vCard named by the contact id into the Download folder of external storage. It
     * then opens the file in a viewer and finishes the activity whether or not the download
     * worked.
     */
    private class VCardDownloadTask extends AsyncTask<String, Void, Void> {
        private String vcardId;
        private String filePath;
        /**
         * Set true only after the whole stream has been copied and both streams closed without an
         * exception; onPostExecute opens the file only in that case.
         */
        private boolean downloaded = false;

        @Override
        protected Void doInBackground(String... strings) {
            vcardId = strings[0];
            try {
                // open file
                String fname = "Download/" + vcardId + ".vcf";
                // filePath and downloadDir are built from the same external-storage root, so the
                // containment check below compares paths with the same base.
                filePath = Environment.getExternalStorageDirectory() + "/" + fname;
                File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
                // The id comes from the action data and becomes part of a path, so a value such as
                // ../x would resolve outside Download. Canonical paths catch that case, and the
                // task returns with downloaded still false.
                if (!isInsideFolder(downloadDir, new File(filePath))) {
                    if (ProximityConfig.loggingEnabled) {
                        Log.e("ProximitySDK", "error invalid vcard id");
                    }
                    return null;
                }

                // The same id is used in the download URL; the check above has already rejected
                // ids that leave the folder.
                URL url = new URL("http://www.vcards.example/vcards/" + vcardId + ".vcf");
                // The result of getContent is cast to InputStream; any other content type throws
                // ClassCastException, which the outer catch logs.
                InputStream is = (InputStream) url.getContent();
                try {
                    OutputStream os = new FileOutputStream(filePath);
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies in 1024-byte chunks until read returns -1. The nested finally
                        // blocks close the output and then the input, even when a read or write
                        // fails.
                        while ((len = is.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
                downloaded = true;
            } catch (Exception ex) {
                if (ProximityConfig.loggingEnabled) {
                    Log.e("ProximitySDK", "error " + ex);
                }
            }

            return null;
        }

        /**
         * Compares canonical paths, which resolve .. segments and symbolic links. Appending the
         * separator means the file must lie below the folder: a sibling such as Download2/x.vcf
         * shares the prefix Download but not Download plus separator, and the folder itself does
         * not match.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        }

        /**
         * Runs on the UI thread and always finishes the activity, after handing the file to a
         * viewer if the download succeeded.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (downloaded) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // From Android 7 a file address may not leave the app: the app's file provider shares the file.
                intent.setDataAndType(FileProvider.getUriForFile(ProximityActivity.this, getPackageName() + ".provider", new File(filePath)), "text/x-vcard");
                // The read grant lets the viewer open the content URI. The authority used above,
                // the package name plus .provider, has to match a FileProvider that the app
                // declares, or getUriForFile throws.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ProximityActivity.this.startActivity(intent);
            }
            ProximityActivity.this.finish();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Resolves a URL action asynchronously and processes the resulting action.
     */
    protected void resolveUrlAction(Action currentUrl, String state, Serializable proximityObject) {
        // The background step fetches a replacement action from the action's url value. Back on
        // the UI thread, a non-null result is passed to processAction with the original state and
        // object, so a resolved action of type 126 would resolve again. A null result does nothing
        // and leaves the activity as it is.
        AsyncTask<Action, Void, Action> _actionTask = new AsyncTask<Action, Void, Action>() {
            @Override
            protected Action doInBackground(Action... actions) {
                final String resolveUrl = actions[0].getValue("url");
                // Perform HTTP call
                ApiRequest request = new ApiRequest(appContext);
                return request.getNewAction(resolveUrl);
            }

            @Override
            protected void onPostExecute(Action actionModel) {
                super.onPostExecute(actionModel);

                if (actionModel != null) {
                    // processAction needs the UI thread for WebView and activity calls, and
                    // onPostExecute provides it.
                    processAction(state, proximityObject, actionModel);
                }
            }
        };
        // execute is given two varargs, the action and a null; doInBackground reads only the
        // first.
        _actionTask.execute(currentUrl, null);
    }

    /**
     * Dispatches on the numeric action type. Web types 0 and 12, and mapped type 16, load into the
     * shared WebView and keep the activity open. Several other types start another activity or
     * send a broadcast and then finish. Types 6 and 126 hand work to a background task whose
     * callback continues later, and types 4 and 7 and unknown types do nothing.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void processAction(String state, Object proximityObject, Action action) {
        if (ProximityConfig.loggingEnabled) {
            Log.d("ProximitySDK", "processAction: type: " + action.getType());
        }
        switch (action.getType()) {
            case 12: // Scannable Web URL content
            case 0: // Web URL content
                final String url = action.getValue("url");
                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: url: " + url);
                }
                // parseBoolean returns false for null or for any text other than true, ignoring
                // case, so a missing flag means no script is injected.
                final boolean includeSWInfo = Boolean.parseBoolean(action.getValue("includeSWInfo"));

                // Only execute our content if we have a URL.
                if (URLUtil.isValidUrl(url)) {

                    // The shared WebView becomes the content view only when there is a valid URL.
                    setContentView(webView);
                    // The client is replaced on every web action, so the close check and the
                    // script flag follow the latest action.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            // If url contains "close", then close activity on user close.
                            final String closeScheme = ProximityConfig.appScheme + "://close";
                            if (url.startsWith(closeScheme)) {
                                finish();
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // The script is built and run after each page load, including later
                            // pages reached by navigation. This happens only when the action asked
                            // for it and evaluateJavascript exists, which is from KitKat on.
                            if (includeSWInfo) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    String script = new ScriptBuilder(appContext).build();
                                    view.evaluateJavascript(script, null);
                                }
                            }
                        }
                    });
                    WebSettings webSettings = webView.getSettings();
                    // JavaScript is turned on before loading; the SuppressLint annotation on the
                    // method covers this call.
                    webSettings.setJavaScriptEnabled(true);
                    webView.loadUrl(url);
                } else {
                    finish();
                }

                break;
            case 1: // URI content
                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: uri: " + action.getValue("uri"));
                }

                // startActivity throws ActivityNotFoundException when no app handles the URI; when
                // processAction was reached from onResume, its catch logs the exception and
                // finishes the activity.
                Intent uriIntent = new Intent(Intent.ACTION_VIEW);
                uriIntent.setData(Uri.parse(action.getValue("uri")));
                startActivity(uriIntent);

                finish();
                break;
            case 5: // Email content
                final String recipients = action.getValue("to");
                String cc = action.getValue("cc");
                final String to;
                // Null to and cc values become empty strings, so each extra holds a one-element
                // array containing a string and not a null element.
                if (cc == null) {
                    cc = "";
                }
                if (recipients == null) {
                    to = "";
                } else {
                    to = recipients;
                }
                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: to: " + action.getValue("to"));
                }
                final String subject = action.getValue("subject");
                final String message = action.getValue("message");

                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("vnd.android.cursor.item/email");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{cc});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                startActivity(emailIntent);
                finish();
                break;
            case 8: // WiFi content

                // The three nested checks set wifiManager only when all three permissions are
                // granted; a manager stored by an earlier call stays in the field.
                if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        }
                    }
                }

                if (wifiManager != null) {
                    final String ssid = action.getValue("ssid");
                    final String password = action.getValue("password");
                    String securityType = action.getValue("security");

                    if (ProximityConfig.loggingEnabled) {
                        Log.d("ProximitySDK", "processAction: ssid: " + action.getValue("ssid"));
                    }

                    String networkSSID = ssid;
                    String networkPass = password;
                    boolean networkFound = false;

                    // Get profile network to match with shared password
                    List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
                    for (WifiConfiguration r : networks) {
                        // Configured SSIDs are stored in double quotes, so the plain ssid is
                        // quoted before comparing: an ssid of Cafe matches a stored "Cafe". Every
                        // match gets the shared password, also quoted, and is updated.
                        if (r.SSID != null && r.SSID.equals("\"" + networkSSID + "\"")) {

                            r.SSID = "\"" + networkSSID + "\"";
                            r.preSharedKey = "\"" + networkPass + "\"";
                            wifiManager.updateNetwork(r);
                            networkFound = true;
                        }

                    }

                    // in case this is a new network, we'll add this one as well
                    if (!networkFound) {
                        // A new configuration is added only when no configured network matched.
                        WifiConfiguration conf = new WifiConfiguration();
                        conf.SSID = ssid;

                        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiConfiguration wifiConfig = new WifiConfiguration();
                        wifiConfig.SSID = "\"" + ssid + "\"";
                        wifiConfig.hiddenSSID = true;
                        String quotedPass = "\"" + networkPass + "\"";

                        // Check security type using action value
                        if (securityType == null || securityType.equals("") || Integer.valueOf(securityType) == 0) { // WPA pre-shared key
                            // WPA setup: a quoted passphrase, TKIP and CCMP ciphers, PSK key
                            // management and the RSN protocol. The network is added and then
                            // enabled; passing true to enableNetwork also disables the other
                            // configured networks.
                            wifiConfig.preSharedKey = quotedPass;
                            wifiConfig.status = 2;
                            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                            // addNetwork returns the new network id, or -1 on failure; the results
                            // of addNetwork and enableNetwork are only logged.
                            int netId = wifiMgr.addNetwork(wifiConfig);
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "add Network returned " + netId);
                            }
                            boolean enabled = wifiMgr.enableNetwork(netId, true);
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "enableNetwork returned " + enabled);
                            }
                        } else { // Legacy (WEP) security
                            // WEP setup: the password goes into WEP key slot 0, which is also used
                            // for transmit, and open and shared authentication are both allowed.
                            // WiFi is switched on, and the configuration is saved before the
                            // network is enabled.
                            wifiConfig.status = WifiConfiguration.Status.DISABLED;
                            wifiConfig.priority = 40;
                            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                            wifiConfig.wepKeys[0] = quotedPass;
                            wifiConfig.wepTxKeyIndex = 0;
                            final WifiManager connectingWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            connectingWifiManager.setWifiEnabled(true);
                            int netId = wifiMgr.addNetwork(wifiConfig);
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "add Network returned " + netId);
                            }
                            boolean saveConfigurationFile = wifiMgr.saveConfiguration();
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "saveConfiguration returned " + saveConfigurationFile);
                            }
                            boolean enabled = wifiMgr.enableNetwork(netId, true);
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "enableNetwork returned " + enabled);

                            }
                        }

                    }

                }

                // The activity finishes whether or not a network was changed.
                finish();
                break;
            case 14: // Youtube content

                final String video = action.getValue("id");

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: id: " + action.getValue("id"));
                }

                // The app scheme is tried first; when no app handles it, ActivityNotFoundException
                // leads to the web watch page for the same id.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video)));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + video)));
                }
                finish();
                break;
            case 13: // Twitter content

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: name: " + action.getValue("name"));
                }

                Intent tintent;
                // Any exception from the app-scheme launch, not only a missing handler, falls back
                // to the web profile URL for the same name.
                try {
                    // Get the Twitter app if possible
                    tintent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + action.getValue("name")));
                    tintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(tintent);
                } catch (Exception x) {
                    tintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + action.getValue("name")));
                    startActivity(tintent);
                }
                finish();
                break;
            case 2: // Phone Call content

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: number: " + action.getValue("number"));
                }

                callIntent.setData(Uri.parse("tel:" + action.getValue("number")));
                startActivity(callIntent);

                finish();
                break;
            case 10: // Facebook content

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: id: " + action.getValue("id"));
                }

                // createFacebookIntent chooses either the native-app URI or the plain web URL for
                // the page id.
                Intent fintent = createFacebookIntent(appContext.getPackageManager(),
                        "https://www.facebook.com/" + action.getValue("id"));
                startActivity(fintent);

                finish();
                break;
            case 11: // Foursquare content

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: venue: " + action.getValue("venue"));
                }

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://m.foursquare.com/venue/" + action.getValue("venue"))));

                break;
            case 3: // SMS content

                // The sms: URI sets the recipient, and the sms_body extra carries the subject
                // value as the message text.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: number: " + action.getValue("number"));
                }

                smsIntent.setData(Uri.parse("sms:" + action.getValue("number")));
                smsIntent.putExtra("sms_body", action.getValue("subject"));
                startActivity(smsIntent);

                finish();
                break;
            case 6: // VCard content

                final String contactId = action.getValue("contact_id");

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: contact_id: " + action.getValue("contact_id"));
                }

                // The download runs in the background, and the task's onPostExecute finishes the
                // activity, so this case does not call finish itself.
                new VCardDownloadTask().execute(contactId);

                break;
            case 9: // Play Market content
                final String packageName = action.getValue("android");

                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: name: " + action.getValue("android"));
                }

                // If the specified application is this one then send a broadcast intent with the action
                if (packageName.equals(getPackageName())) {
                    Intent intent = new Intent("application-launch-action");
                    intent.putExtra("state", state);
                    intent.putExtra("action", action);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else { // Otherwise go to play store

                    // The referrer names the kind and id of the object that led here: a Beacon
                    // with id 7 gives referrer=beacon_7, and an object of none of the listed types
                    // gives unknown_unknown.
                    String type = "unknown";
                    String type_id = "unknown";

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if (proximityObject instanceof Beacon) {
                        type = "beacon";
                        int proxId = ((Beacon) proximityObject).getId();
                        type_id = String.valueOf(proxId);
                    } else if (proximityObject instanceof Fence) {
                        type = "geofence";
                        int proxId = ((Fence) proximityObject).getId();
                        type_id = String.valueOf(proxId);
                    } else if (proximityObject instanceof MonitorHandler) { // tag
                        type = "tag";
                        // Tags are identified by getUnique_chars and not by a numeric id.
                        type_id = String.valueOf(((MonitorHandler) proximityObject).getUnique_chars());

                    } else if (proximityObject instanceof WifiNetwork) { // wifi
                        type = "wifi";
                        int wifiId = ((WifiNetwork) proximityObject).getId();
                        type_id = String.valueOf(wifiId);
                    }
                    intent.setData(Uri.parse("market://details?id=" + packageName + "&referrer=" + type + "_" + type_id));
                    startActivity(intent);
                }

                break;
            case 126: // URL to be resolved into another action
                // The cast to Serializable throws ClassCastException for an object that is not
                // Serializable.
                resolveUrlAction(action, state, (Serializable) proximityObject);
                break;
            case 127: // Custom content

                // Builds one intent whose extras are the object's properties plus state and
                // action. If customActivityClass names a class that loads, the intent starts that
                // activity without history. If the name is empty or the class fails to load, the
                // same extras go out as a local broadcast. An object of none of the four types
                // produces no intent, and the activity finishes either way.
                Intent anIntent = null;
                Class targetActivity = null;

                // Get Activity Class
                if (!ProximityConfig.customActivityClass.equals("")) {
                    try {
                        // Class.forName needs the fully qualified class name; a
                        // ClassNotFoundException is logged, and the broadcast path below is used
                        // instead.
                        targetActivity = Class.forName(ProximityConfig.customActivityClass);
                    } catch (ClassNotFoundException e) {
                        if (ProximityConfig.loggingEnabled) {
                            Log.e("ProximitySDK", "custom action target activity: " + e.getMessage());
                        }
                    }
                }

                if (targetActivity != null) {
                    if (proximityObject instanceof Beacon) {
                        Beacon currentBeacon = (Beacon) proximityObject;
                        anIntent = new Intent(getApplicationContext(), targetActivity);
                        anIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        anIntent.setAction("custom-proximity-action");
                        anIntent.putExtra("object_type", "beacon");
                        // Add the beacon data parameters to the intent
                        for (Property aProperty : currentBeacon.getBeaconProperties()) {
                            // Each property becomes an extra under its own name. A property named
                            // object_type overwrites the extra set above, while properties named
                            // state or action are overwritten by the putExtra calls made after the
                            // loop.
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    } else if (proximityObject instanceof MonitorHandler) {
                        MonitorHandler currentTag = (MonitorHandler) proximityObject;
                        anIntent = new Intent(getApplicationContext(), targetActivity);
                        anIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        anIntent.setAction("custom-proximity-action");
                        anIntent.putExtra("object_type", "tag");
                        // Add the tag data parameters to the intent
                        for (Property aProperty : currentTag.getTagProperties()) {
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    } else if (proximityObject instanceof Fence) {
                        Fence currentFence = (Fence) proximityObject;
                        anIntent = new Intent(getApplicationContext(), targetActivity);
                        anIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        anIntent.setAction("custom-proximity-action");
                        anIntent.putExtra("object_type", "fence");
                        // Add the fence data parameters to the intent
                        for (Property aProperty : currentFence.getFenceProperties()) {
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    } else if (proximityObject instanceof WifiNetwork) {
                        WifiNetwork currentWifi = (WifiNetwork) proximityObject;
                        anIntent = new Intent(getApplicationContext(), targetActivity);
                        anIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        anIntent.setAction("custom-proximity-action");
                        anIntent.putExtra("object_type", "wifi");
                        // Add the wifi data parameters to the intent
                        for (Property aProperty : currentWifi.getWifiProperties()) {
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    }

                    if (anIntent != null) {
                        // Add the state
                        anIntent.putExtra("state", state);
                        // Add the action
                        anIntent.putExtra("action", action);

                        startActivity(anIntent);
                    }
                } else {
                    if (proximityObject instanceof Beacon) {
                        Beacon currentBeacon = (Beacon) proximityObject;
                        // Without a target class the intent has only an action, so it reaches
                        // receivers registered for custom-proximity-action through
                        // LocalBroadcastManager in this process.
                        anIntent = new Intent("custom-proximity-action");
                        anIntent.putExtra("object_type", "beacon");
                        // Add the beacon data parameters to the intent
                        for (Property aProperty : currentBeacon.getBeaconProperties()) {
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    } else if (proximityObject instanceof MonitorHandler) {
                        MonitorHandler currentTag = (MonitorHandler) proximityObject;
                        anIntent = new Intent("custom-proximity-action");
                        anIntent.putExtra("object_type", "tag");
                        // Add the tag data parameters to the intent
                        for (Property aProperty : currentTag.getTagProperties()) {
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    } else if (proximityObject instanceof Fence) {
                        Fence currentFence = (Fence) proximityObject;
                        anIntent = new Intent("custom-proximity-action");
                        anIntent.putExtra("object_type", "fence");
                        // Add the fence data parameters to the intent
                        for (Property aProperty : currentFence.getFenceProperties()) {
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    } else if (proximityObject instanceof WifiNetwork) {
                        WifiNetwork currentWifi = (WifiNetwork) proximityObject;
                        anIntent = new Intent("custom-proximity-action");
                        anIntent.putExtra("object_type", "wifi");
                        // Add the wifi data parameters to the intent
                        for (Property aProperty : currentWifi.getWifiProperties()) {
                            anIntent.putExtra(aProperty.getName(), aProperty.getValue());
                        }
                    }

                    if (anIntent != null) {
                        // Add the state
                        anIntent.putExtra("state", state);
                        // Add the action
                        anIntent.putExtra("action", action);
                        // Now send the broadcast
                        LocalBroadcastManager.getInstance(this).sendBroadcast(anIntent);
                    }

                }

                finish();
                break;
            // Types 4 and 7 have nothing to show; the activity is left open.
            case 4:
            case 7: // No content to show
                break;
            case 16: // A mapped event intent has been fired
                final String defPage = action.getValue("def_page");
                // Read the same way as in the web URL case: any value but true means no script.
                final boolean includeSWInfoMapped = Boolean.parseBoolean(action.getValue("includeSWInfo"));
                if (ProximityConfig.loggingEnabled) {
                    Log.d("ProximitySDK", "processAction: def_page: " + action.getValue("def_page"));
                }

                // Only execute our content if we have valid custom HTML content.
                if (defPage.length() > 1) {
                    // Add our WebView to the ActivityView
                    setContentView(webView);

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    if (includeSWInfoMapped) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String script = new ScriptBuilder(appContext).build();
                            webView.evaluateJavascript(script, null);
                        }
                    }
                    // The anonymous clients use this reference to reach the activity for progress
                    // and toasts.
                    final ProximityActivity activity = this;

                    // WebView Chrome Client (handles progress and window callbacks)
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                            // Activities and WebViews measure progress with different scales.
                            activity.setProgress(progress * 1000);
                        }
                    });

                    // WebView Client
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // Both onReceivedError overloads show the error description as a short
                            // toast; this one is the older callback and the next is the
                            // request-based one.
                            Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                            Toast.makeText(activity, "Oh no! " + rerr.getDescription().toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onReceivedHttpAuthRequest(WebView view,
                                                              HttpAuthHandler handler, String host, String realm) {
                            // The auth and login callbacks only call the base implementation,
                            // which keeps the default WebView behaviour.
                            super.onReceivedHttpAuthRequest(view, handler, host, realm);
                        }

                        @Override
                        public void onReceivedLoginRequest(WebView view, String realm,
                                                           String account, String args) {
                            super.onReceivedLoginRequest(view, realm, account, args);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            // If url contains "close", then close activity on user close.
                            final String closeScheme = ProximityConfig.appScheme + "://close";
                            // The close link finishes the activity, as in the web URL case. Any
                            // other link is loaded here and webBackAllowed turns false, so from
                            // then on the back key finishes the activity instead of returning to
                            // the earlier page.
                            if (url.startsWith(closeScheme)) {
                                finish();
                                return true;
                            }

                            webBackAllowed = false;
                            view.loadUrl(url);
                            return true;

                        }

                    });

                    // Load the action HTML data
                    webView.loadDataWithBaseURL(ProximityConfig.managerUrl, defPage, "text/html", "UTF-8", "about:blank");

                } else {
                    finish();
                }

                break;
            default:

                break;

        }


    }

    /**
     * Starts from the plain web URI. When getPackageInfo finds the native app's package installed,
     * it switches to the app's own scheme with the web URL as href; a NameNotFoundException keeps
     * the web URI. The returned intent has not been started; the caller starts it.
     */
    public static Intent createFacebookIntent(PackageManager packageManager, String url) {
        Uri uri = Uri.parse(url);
        // search the installed applications for the native facebook application.
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException ignored) {
            // facebook app does not exist, use fallback
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    /**
     * Report the proximity event
     *
     * @param region       the beacon or geofence
     * @param eventPayload - event payload
     * @param state        the state of the beacon or geofence
     * @param eventId      - event Id
     */
    private void reportProximityEvent(Region region, String eventPayload, int state, int eventId) {
        // Maps object kind and state to an event object type. Beacons use a fixed table: state 1
        // gives 10, 4 gives 11, 2 gives 12 and 3 gives 13, and any other state leaves 0. Fences
        // and WiFi networks add state minus one to 20 or 30, so a fence in state 2 gives 21 and a
        // WiFi network in state 1 gives 30. Any other region keeps 0.
        int objectType = 0;
        if (region instanceof Beacon) {
            if (state == 1) {
                objectType = 10;
            }
            if (state == 4) {
                objectType = 11;
            }
            if (state == 2) {
                objectType = 12;
            }
            if (state == 3) {
                objectType = 13;
            }
        } else if (region instanceof Fence) {
            objectType = 20 + state - 1;
        } else if (region instanceof WifiNetwork) {
            objectType = 30 + state - 1;
        }

        sendEvent(region.getId(), eventPayload, objectType, eventId);
    }

    /**
     * Implements EventSender by starting an EventReportTask; it returns at once while the request
     * runs in the background.
     */
    @Override
    public void sendEvent(int id, String eventPayload, int objectType, int state) {
        new EventReportTask(state, objectType, id, eventPayload).execute();
    }

    /**
     * Applies the five known keys to the ProximityConfig singleton; the switch skips any other
     * key, but that key is still saved. The whole map is then written through ConfigFetcher, and
     * ChangeDetector is updated with what loadConfig reads back after the save.
     */
    private void applyConfiguration(HashMap<String, String> config) {
        ProximityConfig proxConfig = ProximityConfig.getInstance();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            switch (key) {
                case "API_KEY":
                    proxConfig.setApiKey(value);
                    break;
                case "API_SECRET":
                    proxConfig.setApiSecret(value);
                    break;
                case "APPLICATION_ID":
                    proxConfig.setAppId(value);
                    break;
                case "DEBUG_LOG":
                    proxConfig.setLoggingEnabled(Boolean.parseBoolean(value));
                    break;
                case "DEBUG_LEVEL":
                    // parseLong throws NumberFormatException on non-numeric text; when called from
                    // onResume, the catch there finishes the activity before anything is saved.
                    proxConfig.setLogLevel(Long.parseLong(value));
                    break;
            }
        }

        // Now save the config modifications to the shared preferences
        ConfigFetcher.saveConfig(appContext, config);

        // Apply the configuration change to the manager
        ChangeDetector configManager = ChangeDetector.getInstance();
        configManager.update(ConfigFetcher.loadConfig(appContext));

    }

    /**
     * Returns an array of Parcelable values
     *
     * @param i intent
     * @return array of Parcelable values
     */
    private NdefMessage[] getNdefMessages(Intent i) {

        // Casts each parcelable in the NDEF extra to NdefMessage. Without the extra, it returns
        // one message holding a single empty TNF_UNKNOWN record, so callers get a non-empty array
        // unless the extra itself is an empty array.
        Parcelable[] rawMessages = i.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        NdefMessage[] ndefMessages;

        if (rawMessages != null) {

            ndefMessages = new NdefMessage[rawMessages.length];

            for (int index = 0; index < rawMessages.length; index++) {
                ndefMessages[index] = (NdefMessage) rawMessages[index];
            }

        } else {

            byte[] empty = new byte[]{};

            NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);

            NdefMessage message = new NdefMessage(new NdefRecord[]{record});

            ndefMessages = new NdefMessage[]{message};

        }

        return ndefMessages;

    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume() {
        // Handles the stored intent once: it reads the intent, clears it so a later resume does
        // not repeat it, and dispatches on the action. A null action or MAIN does nothing and
        // leaves the activity open. Branches that end in return keep the activity open for content
        // or a permission dialog; the others reach finish() after the try. Any exception inside
        // the dispatch is logged when logging is on and finishes the activity.
        super.onResume();

        Intent i = getIntent();

        // nullify in case we process more than once
        setIntent(null);

        if (i != null) {
            if (i.getAction() != null) {
                if (!i.getAction().equals("android.intent.action.MAIN")) {
                    try {
                        if (i.getAction().equals("proximity-service-configuration")) {
                            if (ProximityConfig.loggingEnabled) {
                                Log.i("ProximitySDK", "Config Command received");
                            }
                            Serializable config = i
                                    .getSerializableExtra("proximity-service-configuration");
                            // A HashMap extra goes to applyConfiguration; otherwise the intent may
                            // carry a clearValues flag and a flat configValues array.
                            if (config instanceof HashMap) {
                                HashMap<String, String> configMap = (HashMap<String, String>) config;
                                applyConfiguration(configMap);
                            } else {
                                Logger.warn(appContext, "ProximitySDK", "PROXIMITY_SERVICE_CONFIGURATION: Not hashmap.");

                                // Check if we need to clear config first.
                                boolean shouldClear = i
                                        .getBooleanExtra("clearValues", false);
                                if (shouldClear) {
                                    Logger.warn(appContext, "ProximitySDK", "Clearing runtime config.");
                                    ConfigFetcher.clearConfig(appContext);
                                }

                                // Attempt to load config values from the key:value list
                                String[] configValues = i
                                        .getStringArrayExtra("configValues");
                                if (configValues != null) {
                                    // Pairs are read as key then value, so [A, 1, B, 2] becomes
                                    // {A=1, B=2}. An odd length such as 3 leaves one key without a
                                    // value, so nothing is saved and a warning is logged.
                                    if (configValues.length % 2 == 0) {
                                        HashMap<String, String> configMap = new HashMap<>();
                                        for (int c = 0; c < configValues.length; c += 2) {
                                            configMap.put(configValues[c],
                                                    configValues[c + 1]);
                                        }
                                        // Now save the config modifications to the shared preferences
                                        ConfigFetcher.saveConfig(appContext, configMap);
                                        // Apply the configuration change to the manager
                                        ChangeDetector configManager = ChangeDetector.getInstance();
                                        // Unlike applyConfiguration, this path skips the
                                        // ProximityConfig setters; it only saves and then reloads
                                        // into ChangeDetector.
                                        configManager.update(ConfigFetcher.loadConfig(appContext));
                                    } else {
                                        Logger.warn(appContext, "ProximitySDK", "Unmatched key/value combination");
                                    }
                                }
                            }

                        } else if (i.getAction().equals(
                                "android.nfc.action.NDEF_DISCOVERED")) {

                            // NFC tag reads need GINGERBREAD_MR1 or later; older systems log a
                            // warning and then reach finish().
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {

                                // A missing tag extra leaves tag null, so getId throws and the
                                // catch finishes the activity.
                                Tag tag = i.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                                nfcTagId = tag.getId();
                                NdefMessage[] rawMessages = getNdefMessages(i);

                                // getNdefMessages returns an empty array only when the extra is
                                // empty; returning here leaves the activity open.
                                if (rawMessages.length < 1) {
                                    // nothing to do if we don't have an action or content
                                    return;
                                }

                                NdefRecord[] records = rawMessages[0].getRecords();
                                NdefRecord record = records[0];

                                // A second record is kept in nfcRecord for TagScanTask, which may
                                // decrypt it.
                                if (records.length > 1) {
                                    nfcRecord = records[1];
                                }

                                if (NdefTextRecord.isTextRecord(record)) {
                                    Uri contentUrl = Uri.parse(NdefTextRecord.parse(record).getText());
                                    String scanValue = contentUrl.getLastPathSegment();
                                    // The NFC branch starts TagScanTask without notification mode
                                    // and returns, so the task's result decides whether the
                                    // activity closes.
                                    TagScanTask tagScanTask = new TagScanTask(appContext, false);
                                    tagScanTask.execute(scanValue);
                                }
                                return;
                            } else {
                                Logger.warn(appContext, "ProximitySDK", "NFC requires GINGERBREAD_MR1 or higher.");
                            }

                        } else if (i.getAction().equals("application-scan-action")) {
                            // Scan codes sent by the app start TagScanTask with the caller's
                            // as-notification flag; control then falls through to finish() after
                            // the try, right after the task is started.
                            if (i.hasExtra("code")) {
                                String scanValue = i.getStringExtra("code");
                                boolean asNotification = i.getBooleanExtra("as-notification", false);
                                TagScanTask tagScanTask = new TagScanTask(appContext, asNotification);
                                tagScanTask.execute(scanValue);
                            }

                        } else if (i.getAction().equals("application-cancel-scan-action")) {// Cancel a delayed event
                            // Cancels the delayed event matched by the code; the activity then
                            // finishes.
                            if (i.hasExtra("code")) {
                                String scanValue = i.getStringExtra("code");
                                DelayedEventList delayedEventList = DelayedEventList.getInstance(appContext);
                                delayedEventList.cancelEvent(appContext, scanValue);
                            }

                        } else if (i.getAction().equals("application-mapped-event-action")) {// Run action for mapped event
                            // Runs every mapped action for the event id; the activity then
                            // finishes.
                            if (i.hasExtra("eventId")) {
                                String scanValue = i.getStringExtra("eventId");
                                runEventActions(scanValue);
                            }

                        } else if (i.getAction().equals("beacon")) {
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onResume: got intent beacon Action:");
                            }
                            // The beacon, WiFi network, fence and tag intents follow one pattern.
                            // Each reads the object, the uuid payload and a state that defaults to
                            // 1. With an event extra, it reports the event and processes the
                            // event's action with the state as text; without one, it only logs.
                            // Each returns and leaves the activity open for the content shown.
                            Beacon aBeacon = (Beacon)i.getSerializableExtra("com.smartwhere.proximity.Beacon");
                            String eventPayload = i.getStringExtra("uuid");
                            int state = i.getIntExtra("state", 1);
                            if (i.hasExtra("com.smartwhere.proximity.Event")) {
                                OfferEvent event = (OfferEvent) i.getSerializableExtra("com.smartwhere.proximity.Event");
                                reportProximityEvent(aBeacon, eventPayload, state, event.getId());

                                // The state number is passed as text because processAction takes
                                // its state as a String.
                                processAction(String.valueOf(state), aBeacon, event.getAction());
                            } else {
                                if (ProximityConfig.loggingEnabled) {
                                    Log.d("ProximitySDK", "onResume: intent doesn't contain the event");
                                }
                            }
                            return;
                        } else if (i.getAction().equals("wifinetwork")) {
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onResume: got intent wifinetwork Action:");
                            }
                            WifiNetwork aWifiNetwork = (WifiNetwork)i.getSerializableExtra("com.smartwhere.proximity.WifiNetwork");
                            String eventPayload = i.getStringExtra("uuid");
                            int state = i.getIntExtra("state", 1);
                            if (i.hasExtra("com.smartwhere.proximity.Event")) {
                                OfferEvent event = (OfferEvent) i.getSerializableExtra("com.smartwhere.proximity.Event");
                                reportProximityEvent(aWifiNetwork, eventPayload, state, event.getId());

                                processAction(String.valueOf(state), aWifiNetwork, event.getAction());
                            } else {
                                if (ProximityConfig.loggingEnabled) {
                                    Log.d("ProximitySDK", "onResume: intent doesn't contain the event");
                                }
                            }
                            return;
                        } else if (i.getAction().equals("fence")) {
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onResume: got intent fence Action:");
                            }
                            Fence aFence = (Fence)i.getSerializableExtra("com.smartwhere.proximity.Fence");
                            String eventPayload = i.getStringExtra("uuid");
                            int state = i.getIntExtra("state", 1);
                            if (i.hasExtra("com.smartwhere.proximity.Event")) {
                                OfferEvent event = (OfferEvent) i.getSerializableExtra("com.smartwhere.proximity.Event");
                                reportProximityEvent(aFence, eventPayload, state, event.getId());

                                processAction(String.valueOf(state), aFence, event.getAction());
                            } else {
                                if (ProximityConfig.loggingEnabled) {
                                    Log.d("ProximitySDK", "onResume: intent doesn't contain the event");
                                }
                            }
                            return;
                        } else if (i.getAction().equals("tag")) {
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onResume: got intent tag Action:");
                            }
                            MonitorHandler aTag = (MonitorHandler)i.getSerializableExtra("com.smartwhere.proximity.ServerTag");
                            String eventPayload = i.getStringExtra("uuid");
                            int state = i.getIntExtra("state", 1);
                            if (i.hasExtra("com.smartwhere.proximity.Event")) {
                                OfferEvent event = (OfferEvent) i.getSerializableExtra("com.smartwhere.proximity.Event");
                                reportProximityEvent(aTag, eventPayload, state, event.getId());

                                processAction(String.valueOf(state), aTag, event.getAction());
                            } else {
                                if (ProximityConfig.loggingEnabled) {
                                    Log.d("ProximitySDK", "onResume: tag intent doesn't contain the event");
                                }
                            }
                            return;
                        } else if (i.getAction().equals("proximity-notification")) {
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onResume: got intent proximity notification");
                            }
                            // A notification bundles the object, event, UUID and state, so the
                            // report and the action both come from this one extra. A missing extra
                            // gives null and throws, and the catch handles it.
                            ProximityNotification aProximityNotification = (ProximityNotification) i
                                    .getSerializableExtra("proximityNotification");
                            // Do network call to report event
                            OfferEvent event = (OfferEvent) aProximityNotification.getEvent();
                            reportProximityEvent((Region)aProximityNotification.getProximityObject(),
                                    aProximityNotification.getUUID().toString(), aProximityNotification.getState(), event.getId());

                            // Do processAction(...)
                            processAction(String.valueOf(aProximityNotification.getState()),
                                    aProximityNotification.getProximityObject(),
                                    ((OfferEvent) aProximityNotification.getEvent()).getAction());
                            return;
                        } else if (i.getAction().equals("proximity-permission-request")) {

                            // nothing to request if permission is granted, not needed or no reason was given
                            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                    || !i.hasExtra("proximity-permission-request-reason")) {
                                finish();
                                return;
                            }

                            String reason = i.getStringExtra("proximity-permission-request-reason");
                            String timeSinceLastRequestStr = i.getStringExtra("proximity-permission-time-since-last-request");
                            // Long.valueOf throws NumberFormatException when the extra is missing
                            // or not a number; the catch then finishes the activity.
                            long timeSinceLastRequest = Long.valueOf(timeSinceLastRequestStr);

                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onResume: proximity-permission-request-reason: " + reason);
                            }
                            if (ProximityConfig.loggingEnabled) {
                                Log.d("ProximitySDK", "onResume: proximity-permission-time-since-last-request: " + timeSinceLastRequestStr);
                            }

                            // The decision depends on the reason, compared without regard to case.
                            // user-revoked never asks. user-denied asks only while the system
                            // still offers a rationale and more than the retry interval has
                            // passed. unknown and first-request always ask. A request returns to
                            // keep the activity open for the result; the non-asking user-revoked
                            // and user-denied paths fall through to finish(), and any other reason
                            // returns without finishing.
                            if (reason.equalsIgnoreCase("user-revoked")) {
                                // Block request because the user just revoked permission
                                if (ProximityConfig.loggingEnabled) {
                                    Log.d("ProximitySDK", "onResume: proximity-permission-request-reason: " + "Don't request because the user just revoked permission");
                                }
                            } else if (reason.equalsIgnoreCase("user-denied")) {
                                // let's check to see if the user select "never ask again"
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    // Block request because "User requested to never be asked again"
                                    if (ProximityConfig.loggingEnabled) {
                                        Log.d("ProximitySDK", "onResume: proximity-permission-request-reason: " + "User requested to never be asked again...");
                                    }
                                } else if (timeSinceLastRequest > ProximityConfig.getInstance().getRetryIntervalMillis()) { // Only request if it is outside of the interval
                                    // Request the permission!
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                                    return;
                                } else { // Don't request because it's inside of the interval
                                    if (ProximityConfig.loggingEnabled) {
                                        Log.d("ProximitySDK", "onResume: proximity-permission-request-reason: " + "Don't request because it's inside of the interval");
                                    }
                                }
                            } else if (reason.equalsIgnoreCase("unknown") || reason.equalsIgnoreCase("first-request")) {
                                // Request the permission!
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                                return;
                            } else {
                                return;
                            }
                        } else {
                            // Unrecognised actions return without finishing the activity.
                            return;
                        }

                        finish();
                    } catch (Exception ex) {
                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "onResume: No action. Exception: " + ex.getMessage());
                        }
                        finish();

                    }
                }
            }
        }
    }

    /**
     * Handles only request code 99. It walks permissions and grantResults together by index, and
     * on finding fine location it records through ProximityIntents whether that permission was
     * granted, then finishes; break leaves the loop. If fine location is not in the result, for
     * example when the request was interrupted and the arrays are empty, the activity stays open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ProximityConfig.loggingEnabled) {
            Log.d("ProximitySDK", "onRequestPermissionsResult: ");
        }
        switch (requestCode) {
            case 99: { // Permission request result
                int index = 0;
                // For each permission check what it is and get the result...
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // grantResults is read at the same position as the permission; index
                        // counts the entries already passed.
                        int fine_location_permission = grantResults[index];
                        if (ProximityConfig.loggingEnabled) {
                            Log.d("ProximitySDK", "onRequestPermissionsResult: " + "Location fine permission: " + fine_location_permission);
                        }
                        if (fine_location_permission == PackageManager.PERMISSION_GRANTED) {
                            ProximityIntents.setPermissionRequestResult(this, true);
                        } else {
                            ProximityIntents.setPermissionRequestResult(this, false);
                        }
                        finish();
                        break;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Looks up the actions stored for the keyword and handles each in list order. Type 1 starts
     * TagScanTask in notification mode for the tag_id argument, type 2 cancels the delayed event
     * for that tag, and other types are ignored. An empty list does nothing.
     */
    private void runEventActions(String keyword) {
        ArrayList<MappedAction> queue = EventMapStore.getInstance(appContext).findActions(appContext, keyword);
        if (queue.size() > 0) {
            for(int i = 0; i < queue.size(); ++i) {
                // Run or cancel the stored action depending on its type
                MappedAction chat = queue.get(i);
                String tag = chat.getArgument(appContext, "tag_id");
                int action = chat.getType();
                switch(action) {
                    case 1: // Run the tag's actions
                        // Notification mode makes the task finish the activity after processEnter;
                        // onResume also reaches finish() right after this method returns.
                        new TagScanTask(appContext, true).execute(tag);
                        break;
                    case 2: // Cancel the delayed task
                        DelayedEventList delayedEventList = DelayedEventList.getInstance(appContext);
                        delayedEventList.cancelEvent(appContext, tag);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
