/*
 * Wraps a URL string. openConnection parses it into a URL only on its first call and reuses that
 * URL for every later connection. A malformed string surfaces at that first call as an
 * IOException.
 */
package com.rennetec.library;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class RemoteResource {
    private URL url = null;
    private String urlString;

    public RemoteResource(String urlString) {
        this.urlString = urlString;
    }

    public URLConnection openConnection() throws IOException {
        if (url == null) {
            url = new URL(urlString);
        }

        return url.openConnection();
    }

    public String getUrlString() {
        return this.urlString;
    }
}
