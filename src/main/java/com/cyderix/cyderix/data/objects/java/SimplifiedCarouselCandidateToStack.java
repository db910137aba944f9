/*
 * Pairs a carousel candidate with its guid and a flag saying whether it is the top stack user. All
 * three values are set in the constructor and exposed only through getters, but the fields are
 * package-private, so code in the same package can still change them.
 */
package com.cyderix.cyderix.data.objects.java;

import com.cyderix.cyderix.data.objects.json.SimplifiedCarouselCandidate;

public class SimplifiedCarouselCandidateToStack {
    String guid;
    boolean isTopStackUser;
    SimplifiedCarouselCandidate candidate;

    public SimplifiedCarouselCandidateToStack(String guid, boolean stackUser, SimplifiedCarouselCandidate simplifiedCarouselCandidate) {
        this.guid = guid;
        isTopStackUser = stackUser;
        candidate = simplifiedCarouselCandidate;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isTopStackUser() {
        return isTopStackUser;
    }

    public SimplifiedCarouselCandidate getCandidate() {
        return candidate;
    }
}
