/*
 * Lists the server scripts the client calls, each with a URL suffix, and turns one into a full URL
 * by picking a base URL from the NetworkSettings singleton. Several constants share a suffix and
 * differ only in which base URL they use, such as V4_API and V4_REPORTING, or V5_API and
 * V5_UPLOAD.
 */
package com.cyderix.cyderix.data.rpc;

import com.cyderix.cyderix.network.NetworkSettings;

public enum Endpoint {

    V5_API("v5"),
    V5_UPLOAD("v5"),
    V5_CYDERIX_PAY("v5/store/creditcard/tokenize.php"),
    V4_API("v4.0/api.php"),
    V4_BATCH("v4.0/batch_v41.php"),
    V4_CLIENT_REPORTING("reporting/client_reporting_v2.php"),
    V4_REPORTING("v4.0/api.php"),
    V4_UPLOAD("v4.0/photo/upload.php");

    public static final String V4_API_STRING = "v4.0/api.php";
    public static final String V4_UPLOAD_STRING = "v4.0/photo/upload.php";
    public static final String V5_API_STRING = "v5";

    private String urlSuffix;

    Endpoint(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    /**
     * Reporting constants use the reporting base, upload constants the upload base, and
     * V5_CYDERIX_PAY its own base; V4_API, V4_BATCH and V5_API fall to the default API base. Base
     * and suffix are joined with one slash, so V4_UPLOAD gives the upload base followed by
     * /v4.0/photo/upload.php. The base is read from the settings on each call rather than cached
     * here.
     */
    public String getUrl() {
        String baseUrl;
        switch (this) {
            case V4_CLIENT_REPORTING:
            case V4_REPORTING:
                baseUrl = NetworkSettings.getInstance().getRpcReportingBaseUrl();
                break;
            case V4_UPLOAD:
            case V5_UPLOAD:
                baseUrl = NetworkSettings.getInstance().getRpcUploadBaseUrl();
                break;
            case V5_CYDERIX_PAY:
                baseUrl = NetworkSettings.getInstance().getRpcPayCyderixUrl();
                break;
            default:
                baseUrl = NetworkSettings.getInstance().getRpcAPIBaseUrl();
                break;
        }
        return String.format("%s/%s", baseUrl, urlSuffix);
    }
}
