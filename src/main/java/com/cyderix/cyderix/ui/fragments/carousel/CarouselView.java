package com.cyderix.cyderix.ui.fragments.carousel;

import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselCandidatesResponse;

import java.util.List;

/**
 * Contract the carousel screen implements, so a presenter can drive card, loading, error and empty
 * states without knowing the view class.
 */
public interface CarouselView {

    void showSuperLikeResult(String guid, Gender gender);

    void showCandidates(List<CarouselCandidatesResponse.CarouselCandidate> cards);

    void showLoading();

    void showError();

    void onAllViewsCleared();

    void showEmptyState();

    /**
     * Puts the last swiped card back on the stack (the screen's undo); false when there is none to
     * restore or its swipe is still animating.
     */
    boolean isCardStackEmpty();

    void refresh();
}
