/*
 * Holds the service URLs the app connects to, behind a lazily created shared instance. The
 * constructor calls setPlatformTarget, which fills every URL field, so each getter returns a set
 * value once an instance exists.
 */
package com.cyderix.cyderix.network;

import com.cyderix.cyderix.data.rpc.PlatformTarget;

public class NetworkSettings {

    private PlatformTarget platformTarget;
    private String baseUrl;
    private String wwwUrl;
    private String rpcAPIBaseUrl;
    private String rpcUploadBaseUrl;
    private String rpcReportingBaseUrl;
    private String rpcPayCyderixUrl;
    private String touchUrl;
    /**
     * A format string with one %d integer placeholder rather than a ready host name.
     */
    private String chatNodeHostTemplate;

    /**
     * Created on the first getInstance call and reused afterwards; the public constructor still
     * allows separate instances.
     */
    private static NetworkSettings singleton;

    /**
     * Sets production defaults so no URL field is left unset after construction.
     */
    public NetworkSettings() {
        this.setPlatformTarget(PlatformTarget.PRODUCTION);
    }

    public static NetworkSettings getInstance() {
        if (singleton == null) {
            singleton = new NetworkSettings();
        }
        return singleton;
    }

    public PlatformTarget getPlatformTarget() {
        return this.platformTarget;
    }

    /**
     * Each call overwrites all URL fields together, so they always describe one target.
     */
    public void setPlatformTarget(PlatformTarget platformTarget) {
        // The target is always forced to production, whatever is passed in
        this.platformTarget = PlatformTarget.PRODUCTION;

        if (this.platformTarget == PlatformTarget.PRODUCTION) {
            this.baseUrl = "https://android.service.example";
            this.wwwUrl = "https://www.service.example";
            this.touchUrl = "https://t.service.example";
            this.rpcAPIBaseUrl = "https://api-android.service.example";
            this.rpcUploadBaseUrl = "https://upload.service.example";
            this.rpcReportingBaseUrl = "https://reporting-android.service.example";
            this.rpcPayCyderixUrl = "https://pay.service.example";
            this.chatNodeHostTemplate = "chat%d.service.example";
        } else {
            String cyderixUrl = platformTarget.getURIPrefix() + "service.example";
            this.baseUrl = "https://android" + cyderixUrl;
            this.wwwUrl = "https://www" + cyderixUrl;
            this.touchUrl = "https://t" + cyderixUrl;
            this.rpcAPIBaseUrl = "https://api" + cyderixUrl;
            this.rpcUploadBaseUrl = "http://upload" + cyderixUrl;
            this.rpcReportingBaseUrl = "http://reporting-android" + cyderixUrl;
            this.rpcPayCyderixUrl = "https://pay" + cyderixUrl;
            this.chatNodeHostTemplate = "chat%d-" + cyderixUrl;
        }
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getWWWUrl() {
        return this.wwwUrl;
    }

    public String getTouchUrl() {
        return touchUrl;
    }

    public String getRpcAPIBaseUrl() {
        return rpcAPIBaseUrl;
    }

    public String getRpcUploadBaseUrl() {
        return rpcUploadBaseUrl;
    }

    public String getRpcPayCyderixUrl() {
        return rpcPayCyderixUrl;
    }

    public String getRpcReportingBaseUrl() {
        return rpcReportingBaseUrl;
    }

    /**
     * Returns the template unformatted; the caller supplies the integer for %d.
     */
    public String getChatNodeHostTemplate() {
        return chatNodeHostTemplate;
    }
}
