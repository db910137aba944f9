package com.cyderix.cyderix;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.cyderix.common.carousel.ActivityTarget;
import com.cyderix.common.carousel.CardResponse;
import com.cyderix.cyderix.Candidate.Gender;
import com.cyderix.cyderix.CarouselClient.AddOnCatalog;
import com.cyderix.cyderix.CarouselClient.DataListener;
import com.cyderix.cyderix.CarouselClient.ResponseListener;
import com.cyderix.cyderix.CarouselClient.StateListener;

/**
 * Main carousel playing fragment for the wearable. 
 * 
 */
public class WearableCarouselPlayFragment extends Fragment implements DataListener, AddOnCatalog, StateListener,
        ResponseListener {

    /**
     * The actions that can happen in the carousel.
     */
    public enum CarouselAction {
        /**
         * When the user matches.
         */
        MATCH, 
        /**
         * When the user does anything but match.
         */
        PLAY
    }

    /**
     * State of the view.
     * 
     */
    private enum ViewState {
        /**
         * The view is active.
         */
        ACTIVE,
        /**
         * The view is inactive.
         */
        INACTIVE,
        /**
         * The view is destroyed.
         */
        DESTROYED
    }

    /**
     * Pending match that hasn't been displayed yet.
     */
    private Candidate pendingMatch = null;

    /**
     * State of the view.
     */
    private ViewState viewState;

    /**
     * Queue of candidates.
     */
    private CandidateQueue candidateQueue;

    /**
     * Client to access the carousel.
     */
    private CarouselClient carouselClient;

    /**
     * Layout for when there is no connection to a handheld.
     */
    private FrameLayout connectionLostLayout;
    /**
     * Layout for when the user is out of singles.
     */
    private FrameLayout outOfSinglesLayout;
    /**
     * Layout for when the user has to sign in.
     */
    private FrameLayout needSignInLayout;
    /**
     * Layout for when the carousel is loading.
     */
    private FrameLayout loadingLayout;
    /**
     * Layout for the actual candidates.
     */
    private FrameLayout candidateLayout;
    /**
     * Layout for a mutual match.
     */
    private FrameLayout mutualMatchLayout;

    /**
     * Layout for the top card.
     */
    private RelativeLayout firstCardLayout;
    /**
     * Layout for the bottom card.
     */
    private RelativeLayout secondCardLayout;

    /**
     * The gender of the current user.
     */
    private Gender userGender;
    /**
     * The gender preference of the current user.
     */
    private Gender genderPreference;

    /**
     * Raw bottom inset from the last window insets seen, in pixels, and zero until the first
     * insets arrive.
     */
    private int windowInsetBottom = 0;

    /**
     * If true, then show candidates is not available.
     */
    private boolean animating = false;
    /**
     * If true, showCandidates will not do anything.
     */
    private boolean refreshing = false;

    /**
     * Show the data when a mutual match happens.
     * 
     * @param candidate
     *            The match.
     */
    private void showMutualMatch(final Candidate candidate) {
        // Null is ignored, so no match event is tracked and the screen stays as it is.
        if (candidate == null) {
            return;
        }
        carouselClient.trackEvent("wear_carousel_Match");

        Activity activity = getActivity();

        // Callers may run off the UI thread, so all view changes are posted to it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                needSignInLayout.setVisibility(View.GONE);
                connectionLostLayout.setVisibility(View.GONE);
                outOfSinglesLayout.setVisibility(View.GONE);
                candidateLayout.setVisibility(View.GONE);

                ImageView background = (ImageView) mutualMatchLayout.findViewById(R.id.imageViewMutualMatchBackground);
                background.setImageBitmap(candidate.getBitmap());

                ImageView smallImage = (ImageView) mutualMatchLayout.findViewById(R.id.userSmallImageView);
                smallImage.setImageBitmap(carouselClient.createSmallImage(candidate.getBitmap()));

                TextView matchText = (TextView) mutualMatchLayout.findViewById(R.id.textViewMatched);
                // The text is chosen by the preference; every value other than FEMALE gets the
                // male text.
                if (genderPreference == Gender.FEMALE) {
                    matchText.setText(getString(R.string.matched_female));
                } else {
                    matchText.setText(getString(R.string.matched_male));
                }

                mutualMatchLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Handle a response.
     * 
     * @param response
     *            Whether the user said "yes" or "no"
     */
    private void handleResponse(CardResponse response) {
        // Both buttons live on the top card, which stays shown after the watch wakes while the
        // queue is empty until the phone's list comes back, and over a new list led by another
        // candidate until her photo comes; until then a tap answers nobody. During the swap the
        // card sliding in is the one answered.
        Candidate currentCandidate = candidateQueue.get(0);
        if (currentCandidate == null || (!animating && !currentCandidate.getId().equals(firstCardLayout.getTag()))) {
            return;
        }
        if (candidateQueue.isMatch(currentCandidate)) {
            // The response value is sent before the candidate leaves the queue, because the ID
            // comes from it.
            carouselClient.sendResponse(response.getValue(), currentCandidate.getId(), CarouselAction.MATCH);
            if (response == CardResponse.YES) {
                // A yes to a match is held back, and advanceCarousel shows the match screen
                // instead of the next card.
                pendingMatch = currentCandidate;
            }
        } else {
            carouselClient.sendResponse(response.getValue(), currentCandidate.getId(), CarouselAction.PLAY);
        }
        if (response == CardResponse.YES) {
            carouselClient.trackEvent("wear_carousel_Yes");
        } else {
            carouselClient.trackEvent("wear_carousel_No");
        }
        // Removal must come before advanceCarousel, which reads the new head of the queue.
        candidateQueue.remove(currentCandidate.getId());
        advanceCarousel();
    }

    /**
     * Requests images for the first candidates in the queue that have none and aren't loading one yet.
     */
    private void fillQueue() {
        // Looks at most 5 candidates ahead, e.g. 3 when the queue holds 3.
        int numReq = Math.min(5, candidateQueue.size());
        for (int i = 0; i < numReq; i++) {
            Candidate nextCandidate = candidateQueue.get(i);
            // The loading flag stops a second request for the same image while the first is still
            // pending.
            if (nextCandidate.getBitmap() == null && !nextCandidate.isLoading()) {
                nextCandidate.setLoading(true);
                carouselClient.requestImage(nextCandidate.getImageUrl(), nextCandidate.getId());
            }
        }
    }

    /**
     * Clears all cached data and makes a new request to connect to the handheld.
     */
    private void resetCarousel() {
        // Loading is shown first so old candidate cards are hidden while the client reconnects.
        showLoading();

        if (carouselClient != null) {
            // The old client is disconnected before the singleton is fetched again and rewired to
            // this fragment.
            carouselClient.disconnect();
        }
        if (candidateQueue != null) {
            candidateQueue.clear();
        }
        carouselClient = CarouselClient.getInstance();

        carouselClient.setStateListener((StateListener) this);
        carouselClient.setDataListener((DataListener) this);
        carouselClient.setResponseListener((ResponseListener) this);
        carouselClient.setAddOnCatalog((AddOnCatalog) this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen size is passed before connecting, so it is known when the connection starts.
        carouselClient.setScreenSize(size);
        carouselClient.connect(getActivity().getApplicationContext());
    }

    /**
     * Show the loading screen.
     */
    private void showLoading() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                connectionLostLayout.setVisibility(View.GONE);
                needSignInLayout.setVisibility(View.GONE);
                candidateLayout.setVisibility(View.GONE);
                mutualMatchLayout.setVisibility(View.GONE);
                outOfSinglesLayout.setVisibility(View.GONE);
                // The hidden cards count as drawn no more, so showCandidates draws them again.
                firstCardLayout.setTag(null);
                secondCardLayout.setTag(null);
            }
        });
    }

    /**
     * Show the candidates. If the carousel is currently animating or refreshing, then it does nothing.
     */
    private void showCandidates() {
        // Skipped while a swap animation runs or a UI refresh is posted; the animation's end
        // handler calls this again.
        if (animating || refreshing) {
            return;
        }

        Candidate topCandidate = candidateQueue.get(0);
        Candidate underCandidate = candidateQueue.get(1);

        boolean newCandidateQueue = false;

        // A card only needs redrawing when its candidate has an image and differs from the ID
        // stored in the card's tag; the bottom card only once the top one has its image.
        if (topCandidate != null && topCandidate.getBitmap() != null
                && !topCandidate.getId().equals(firstCardLayout.getTag())) {
            newCandidateQueue = true;
        }
        if (underCandidate != null && underCandidate.getBitmap() != null && topCandidate.getBitmap() != null
                && !underCandidate.getId().equals(secondCardLayout.getTag())) {
            newCandidateQueue = true;
        }

        if (!newCandidateQueue) {
            return;
        }

        // Set before posting and cleared only on the UI thread, so calls made in between do
        // nothing.
        refreshing = true;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                needSignInLayout.setVisibility(View.GONE);
                connectionLostLayout.setVisibility(View.GONE);
                mutualMatchLayout.setVisibility(View.GONE);
                outOfSinglesLayout.setVisibility(View.GONE);

                // The queue is read again here because it may change between posting and running.
                Candidate firstCandidate = candidateQueue.get(0);
                if (firstCandidate != null && firstCandidate.getBitmap() != null
                        && !firstCandidate.getId().equals(firstCardLayout.getTag())) {
                    // The tag records which candidate the card shows, and the checks above compare
                    // against it.
                    firstCardLayout.setTag(firstCandidate.getId());
                    ImageView imageView = (ImageView) firstCardLayout.findViewById(R.id.userImageView);
                    imageView.setImageBitmap(firstCandidate.getBitmap());
                }

                Candidate underFirstCandidate = candidateQueue.get(1);
                if (underFirstCandidate != null && underFirstCandidate.getBitmap() != null
                        && !underFirstCandidate.getId().equals(secondCardLayout.getTag())) {
                    secondCardLayout.setTag(underFirstCandidate.getId());
                    ImageView underImageView = (ImageView) secondCardLayout.findViewById(R.id.userImageView);
                    underImageView.setImageBitmap(underFirstCandidate.getBitmap());
                }

                candidateLayout.setVisibility(View.VISIBLE);
                // The candidate layout stays visible while a card lacks an image; it keeps its old
                // content until one arrives.
                refreshing = false;
            }
        });
    }

    /**
     * Show the out of singles screen.
     */
    private void showOutOfSingles() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The background depends on the user's own gender; every value but MALE gets the
                // female image.
                if (userGender == Gender.MALE) {
                    outOfSinglesLayout.setBackground(getResources().getDrawable(R.drawable.background_image_male));
                } else {
                    outOfSinglesLayout.setBackground(getResources().getDrawable(R.drawable.background_image_female));
                }

                outOfSinglesLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                needSignInLayout.setVisibility(View.GONE);
                connectionLostLayout.setVisibility(View.GONE);
                candidateLayout.setVisibility(View.GONE);
                mutualMatchLayout.setVisibility(View.GONE);

                TextView textView = ((TextView) outOfSinglesLayout.findViewById(R.id.textViewOutOfSingles));
                if (userGender == Gender.FEMALE) {
                    textView.setText(getString(R.string.out_of_singles_female));
                } else {
                    textView.setText(getString(R.string.out_of_singles_male));
                }

                // Adjust for inset
                // The inset is already in pixels, so it is used as the padding unscaled.
                outOfSinglesLayout.setPadding(0, 0, 0, windowInsetBottom);
            }
        });
    }

    /**
     * Keep playing the carousel.
     */
    private void keepPlaying() {
        carouselClient.trackEvent("wear_carousel_Match_Continue");
        pendingMatch = null;
        // With an empty queue, more candidates are requested and loading stays up until they come.
        if (candidateQueue.isEmpty()) {
            showLoading();
            stopCarousel();
        } else if (candidateQueue.get(0).getBitmap() == null) {
            showLoading();
            fillQueue();
        } else {
            showCandidates();
        }
    }

    /**
     * Advances the carousel to the next person.
     */
    private void advanceCarousel() {
        // Fewer than 5 left triggers a request for more while the remaining ones are still played.
        if (candidateQueue.size() < 5) {
            stopCarousel();
        }
        if (!candidateQueue.isEmpty()) {
            fillQueue();
        }
        // Read before the branches below; the null check covers a queue that get(0) cannot fill.
        Candidate topCandidate = candidateQueue.get(0);

        // A pending match wins over everything else; keepPlaying clears it and resumes.
        if (pendingMatch != null) {
            showMutualMatch(pendingMatch);
        } else if (candidateQueue.isEmpty()) {
            showLoading();
            stopCarousel();
        } else if (topCandidate == null || topCandidate.getBitmap() == null) {
            showLoading();
            fillQueue();
        } else {
            animateCardSwap();
        }

    }

    /**
     * Asks the carousel client for more candidates.
     */
    private void stopCarousel() {
        carouselClient.requestCandidates();
    }

    /**
     * Animate the swapping of cards.
     */
    private void animateCardSwap() {
        // The top card slides one parent width to the left and off screen.
        Animation topAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                -1f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        topAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        topAnimation.setDuration(150);

        // The bottom card slides in from one parent width to the right into place.
        Animation bottomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        bottomAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomAnimation.setDuration(150);
        // Only the bottom animation has a listener; both have the same 150 ms length, so its end
        // marks the end of the swap.
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before showCandidates, whose guard would otherwise return at once.
                animating = false;
                // As for a photo that comes: a match, lost connection or sign-in screen shown during the swap
                // (a second tap, the phone's call) stays, and the cards are drawn when it gives way.
                if (viewState == ViewState.ACTIVE && pendingMatch == null) {
                    showCandidates();
                }
                // Animations are cleared after the new images are posted, so the cards snap back
                // to their resting positions.
                firstCardLayout.clearAnimation();
                secondCardLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        firstCardLayout.startAnimation(topAnimation);
        secondCardLayout.startAnimation(bottomAnimation);
        // Set after starting, so a showCandidates call made before this line is not blocked.
        animating = true;
    }

    @Override
    public void onSignInRequired() {
        // INACTIVE makes onImageReceived ignore images that arrive while the sign-in screen is
        // shown.
        viewState = ViewState.INACTIVE;
        // As on the connection-lost screen: a match on screen is dropped, so the cards show after sign-in.
        pendingMatch = null;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                needSignInLayout.setVisibility(View.VISIBLE);
                candidateLayout.setVisibility(View.GONE);
                // As on the loading screen: the cards are drawn again once the candidates come back.
                firstCardLayout.setTag(null);
                secondCardLayout.setTag(null);
                loadingLayout.setVisibility(View.GONE);
                connectionLostLayout.setVisibility(View.GONE);
                mutualMatchLayout.setVisibility(View.GONE);
                outOfSinglesLayout.setVisibility(View.GONE);

                // Same inset padding as the out-of-singles screen, already in pixels.
                needSignInLayout.setPadding(0, 0, 0, windowInsetBottom);
            }
        });
    }

    @Override
    public void onImageReceived(Asset asset, String nodeId) {
        // Images are dropped unless the view is active and a queue exists.
        if (viewState == ViewState.ACTIVE && candidateQueue != null) {
            Candidate candidate = candidateQueue.find(nodeId);
            // A candidate that already has a bitmap is not decoded again.
            if (candidate != null && candidate.getBitmap() == null) {
                new ImageLoadTask().execute(asset, nodeId);
            }
        }
    }

    @Override
    public void onCandidatesReceived(DataMap dataMap) {
        // Receiving candidates makes the view active again, even after sign-in or connection-lost
        // screens.
        viewState = ViewState.ACTIVE;
        userGender = Gender.fromString(dataMap.getString("current_user_gender"));
        genderPreference = Gender.fromString(dataMap.getString("current_user_gender_preference"));

        // The new queue replaces the old one entirely; card tags may still hold IDs from the
        // earlier queue.
        candidateQueue = new CandidateQueue(dataMap);
        if (candidateQueue.isEmpty()) {
            // An empty list goes straight to the out-of-singles screen, and no images are
            // requested; a match on screen stays until Keep playing, which asks again.
            if (pendingMatch == null) {
                showOutOfSingles();
            }
        } else {
            fillQueue();
        }
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        // Both branches are reached by the value as written: false resets and reconnects, true
        // shows the connection-lost screen.
        if (!connected) {
            resetCarousel();
        } else {
            viewState = ViewState.INACTIVE;
            // A match on screen is dropped with it, so the cards that come back show.
            pendingMatch = null;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // As on the loading screen: the cards are drawn again once the candidates come back.
                    firstCardLayout.setTag(null);
                    secondCardLayout.setTag(null);
                    connectionLostLayout.setVisibility(View.VISIBLE);
                    needSignInLayout.setVisibility(View.GONE);
                    candidateLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    mutualMatchLayout.setVisibility(View.GONE);
                    outOfSinglesLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View v = inflater.inflate(R.layout.fragment_carousel_play, container, false);
        WatchViewStub stub = (WatchViewStub) v.findViewById(R.id.watch_view_stub);
        // The round or square layout inflates later, so all views and listeners are bound in this
        // callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                loadingLayout = (FrameLayout) stub.findViewById(R.id.layoutLoading);
                // Loading is the only layout visible at start; every other screen begins hidden.
                loadingLayout.setVisibility(View.VISIBLE);
                candidateLayout = (FrameLayout) stub.findViewById(R.id.layoutCandidate);
                candidateLayout.setVisibility(View.GONE);

                firstCardLayout = (RelativeLayout) stub.findViewById(R.id.content_first);
                secondCardLayout = (RelativeLayout) stub.findViewById(R.id.content_second);

                needSignInLayout = (FrameLayout) stub.findViewById(R.id.layoutNeedSignIn);
                needSignInLayout.setVisibility(View.GONE);
                connectionLostLayout = (FrameLayout) stub.findViewById(R.id.layoutConnectionLost);
                connectionLostLayout.setVisibility(View.GONE);
                mutualMatchLayout = (FrameLayout) stub.findViewById(R.id.layoutMutualMatch);
                mutualMatchLayout.setVisibility(View.GONE);
                outOfSinglesLayout = (FrameLayout) stub.findViewById(R.id.layoutOutOfSingles);
                outOfSinglesLayout.setVisibility(View.GONE);

                firstCardLayout.findViewById(R.id.buttonResponseYes).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleResponse(CardResponse.YES);
                    }
                });

                firstCardLayout.findViewById(R.id.buttonResponseNo).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleResponse(CardResponse.NO);
                    }
                });

                needSignInLayout.findViewById(R.id.buttonNeedToSignIn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        carouselClient.openOnPhone(ActivityTarget.SEARCH);
                        // The wearable activity closes once the phone has been asked to open the
                        // screen.
                        getActivity().finish();
                    }
                });

                mutualMatchLayout.findViewById(R.id.textViewViewOnPhone).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        carouselClient.openOnPhone(ActivityTarget.CAROUSEL_MUTUAL);
                        carouselClient.trackEvent("wear_carousel_Match_Exit");
                        getActivity().finish();
                    }
                });

                mutualMatchLayout.findViewById(R.id.textViewKeepPlaying).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        keepPlaying();
                    }
                });

                outOfSinglesLayout.findViewById(R.id.textViewSearchOnPhone).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        carouselClient.openOnPhone(ActivityTarget.SEARCH);
                        getActivity().finish();
                    }
                });

                connectionLostLayout.findViewById(R.id.textViewTryAgain).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resetCarousel();
                    }
                });

                connectionLostLayout.findViewById(R.id.textViewCloseApp).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

                stub.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // Only the value is stored; padding uses it the next time sign-in or
                        // out-of-singles is shown.
                        windowInsetBottom = insets.getSystemWindowInsetBottom();
                        return insets;
                    }
                });
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewState = ViewState.DESTROYED;
        if (candidateQueue != null) {
            candidateQueue.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        viewState = ViewState.DESTROYED;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing runs the full teardown: state becomes DESTROYED, the client disconnects and the
        // queue is cleared.
        onDestroyView();
        // Only the pause disconnects: by the time the view itself ends, a screen under this one may
        // have come back and connected the shared client again.
        // Assumes the client was set up in onResume, which always runs before a pause.
        carouselClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume rebuilds the same client wiring as resetCarousel, but it does not show loading
        // and it tracks a launch event.
        viewState = ViewState.ACTIVE;
        if (carouselClient != null) {
            carouselClient.disconnect();
        }
        if (candidateQueue != null) {
            candidateQueue.clear();
        }
        carouselClient = CarouselClient.getInstance();

        carouselClient.setStateListener((StateListener) this);
        carouselClient.setDataListener((DataListener) this);
        carouselClient.setResponseListener((ResponseListener) this);
        carouselClient.setAddOnCatalog((AddOnCatalog) this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        carouselClient.setScreenSize(size);
        carouselClient.connect(getActivity().getApplicationContext());
        carouselClient.trackEvent("wear_launch_Manual");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop only marks the view inactive; the disconnect has already happened in onPause.
        viewState = ViewState.INACTIVE;
    }

    /**
     * Image loading task for loading the image on a background thread.
     * 
     */
    private class ImageLoadTask extends AsyncTask {

        /**
         * The node ID of the current candidate.
         */
        private String candidateId;

        @Override
        protected Object doInBackground(Object[] args) {
            return loadBitmap(args);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBitmapReady((Bitmap) result);
        }

        /**
         * Load the bitmap using the asset and the node ID.
         * 
         * @param args
         *            Arguments to be passed into the method.
         * @return The bitmap.
         */
        protected Bitmap loadBitmap(Object... args) {
            // The arguments are in the order onImageReceived uses: the asset first, then the
            // candidate ID.
            candidateId = (String) args[1];
            Asset asset = (Asset) args[0];
            // Decoding runs on the background thread; onPostExecute hands the result to the UI
            // thread.
            return carouselClient.decodeAsset(asset);
        }

        /**
         * Called after the bitmap is ready.
         * 
         * @param bitmap The bitmap to be displayed.
         */
        protected void onBitmapReady(Bitmap bitmap) {
            // Results that arrive after the view stops being active are discarded.
            if (viewState == ViewState.ACTIVE) {

                // A null bitmap means the image couldn't be loaded
                if (bitmap != null) {
                    // find runs again here because the queue may have changed during decoding (a new
                    // list, or the watch woke and asked again): an image no queued candidate awaits is dropped.
                    Candidate candidate = candidateQueue.find(candidateId);
                    if (candidate == null) {
                        return;
                    }
                    candidate.setBitmap(bitmap);
                    if (pendingMatch != null) {
                        // While a match is pending, the image is stored but the match screen is
                        // left alone.
                        return;
                    }
                    showCandidates();
                    
                } else {
                    // A candidate whose image fails to decode is dropped, so the queue moves past
                    // it.
                    candidateQueue.remove(candidateId);
                    if (candidateQueue.isEmpty()) {
                        // The last candidate was dropped, so more are requested and no images are
                        // asked for.
                        stopCarousel();
                        return;
                    }
                }

                // Loading the next image here keeps up to 5 candidates ahead of the top card.
                fillQueue();
            }
        }
    }
}
