package com.cyderix.cyderix.ui.fragments.carousel.simplifiedcarousel;

/**
 * The parent of the simplified carousel's play screen: it is told of a mutual like made there when
 * no session is at hand to count it.
 */
public interface CarouselFragment {

    void onMutualLike();
}
