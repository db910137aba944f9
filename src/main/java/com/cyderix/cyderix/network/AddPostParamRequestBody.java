/*
 * Appends one key=value pair to a form body. The constructor url-encodes the pair once.
 * contentLength() predicts the combined size, and writeTo() buffers the original body to decide
 * whether an & separator is needed.
 */
package com.cyderix.cyderix.network;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

/**
 * A form body that sends the original body followed by one more url-encoded parameter.
 */
public class AddPostParamRequestBody extends RequestBody {

    private final RequestBody body;
    private final String param;

    public AddPostParamRequestBody(RequestBody body, String key, String value) {
        this.body = body;
        String pair;
        try {
            // A null value becomes empty, so key "id" with a null value gives "id=". A space
            // encodes as "+". UTF-8 is always available, so the catch only rethrows.
            pair = URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        this.param = pair;
    }

    @Override
    public MediaType contentType() {
        return body != null ? body.contentType() : null;
    }

    @Override
    public long contentLength() throws IOException {
        long length = body != null ? body.contentLength() : 0;
        // An unknown original length (-1) makes the total unknown as well.
        if (length < 0) {
            return -1;
        }
        // URLEncoder output is ASCII, so the character count equals the byte count. For example,
        // body "a=1" (3) plus param "b=2" gives 3 + 1 + 3 = 7 for "a=1&b=2"; an empty or null body
        // gives 3.
        return length + (length > 0 ? 1 : 0) + param.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Buffer buffer = new Buffer();
        if (body != null) {
            body.writeTo(buffer);
        }
        // The separator is written only after a non-empty body, so a body without fields does not
        // start with "&".
        if (buffer.size() > 0) {
            buffer.writeUtf8("&");
        }
        buffer.writeUtf8(param);
        sink.writeAll(buffer);
    }
}
