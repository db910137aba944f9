/*
 * Checks that AddPostParamRequestBody appends one form-encoded parameter to an existing body,
 * adding an ampersand only when the body already has content. It also checks that the body's
 * declared length matches the bytes it writes.
 */
package com.cyderix.cyderix.network;

import static org.junit.Assert.assertEquals;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

public class AddPostParamRequestBodyTest {

    private static String write(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void appendsTheEncodedParameterToTheForm() throws Exception {
        RequestBody body = new AddPostParamRequestBody(new FormBody.Builder().add("a", "1").build(), "zs", "t+k/1");

        // The plus sign and slash in the value are percent-encoded as %2B and %2F.
        assertEquals("a=1&zs=t%2Bk%2F1", write(body));
        assertEquals(write(body).length(), body.contentLength());
    }

    @Test
    public void anEmptyBodyGetsOnlyTheParameter() throws Exception {
        RequestBody body = new AddPostParamRequestBody(RequestBody.create(null, new byte[0]), "zs", "t");

        assertEquals("zs=t", write(body));
        // zs=t is four bytes, with no separator, because the wrapped body was empty.
        assertEquals(4, body.contentLength());
    }
}
