/*
 * Gson-mapped holder for a display name read from the cdata JSON key.
 */
package com.cyderix.cyderix.data.objects.gson;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayName {
    @SerializedName("cdata")
    private String cdata;

    public final String getCdata() {
        return this.cdata;
    }

    public final void setCdata(String cdata) {
        // Kotlin's runtime check throws on null here and in the constructor, so values set through
        // these methods are never null.
        Intrinsics.checkParameterIsNotNull(cdata, "<set-?>");
        this.cdata = cdata;
    }

    public DisplayName(String cdata) {
        Intrinsics.checkParameterIsNotNull(cdata, "cdata");
        this.cdata = cdata;
    }
}
