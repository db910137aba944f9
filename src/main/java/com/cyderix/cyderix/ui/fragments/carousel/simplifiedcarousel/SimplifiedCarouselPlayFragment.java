/*
 * Runs the carousel rating screen: it shows one candidate card over a second card behind it, takes
 * Yes, Maybe or No answers, and tracks progress toward a VIP match reward. Candidates are taken in
 * a fixed order: first the guid passed in the arguments, then a copied list of boosted guids, then
 * the session's candidate queue. sendResponse answers whichever one is at the front and hands off
 * to refreshView, which shows one of five ViewState screens. Queue events arrive through onEvent
 * and also set viewState before calling refreshView, so that field is the one switch every path
 * writes. A MoPub interstitial is loaded and shown on a counted schedule, and an animated tool tip
 * explains the reward.
 */
package com.cyderix.cyderix.ui.fragments.carousel.simplifiedcarousel;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.request.Answer;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TapTargetHelper;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.managers.CandidateQueue;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.TutorialStateTracker;
import com.cyderix.cyderix.data.collections.lists.CandidateList;
import com.cyderix.cyderix.data.objects.java.SimplifiedCarouselCandidateToStack;
import com.cyderix.cyderix.data.objects.json.SimplifiedCarouselCandidate;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.drawable.CircularProgressDrawable;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class SimplifiedCarouselPlayFragment extends BaseFragment implements MoPubInterstitial.InterstitialAdListener, EventListener {

    /**
     * Bundle key for the guid of a user to show before any queued candidate. It is built from the
     * class's canonical name so it stays distinct from other extras in the same arguments.
     */
    public static String extraEntryGuid = SimplifiedCarouselPlayFragment.class.getCanonicalName() + ".EXTRA_ENTRY_GUID";
    /**
     * Ring drawn around the VIP photo. bindVipMatch creates it using the progress bar's current
     * max, and playVipMatchAnimation later drives it, so bindVipMatch has to run before that
     * animation.
     */
    CircularProgressDrawable circleProgressDrawable;
    /**
     * The Start Playing button sets this, and each stage of the tool tip animation chain checks it
     * and stops, so a dismissed tool tip doesn't keep advancing. showRewardToolTip clears it just
     * before each new run.
     */
    boolean toolTipDismissed = false;
    /**
     * In the simplified navigation style applyNavStyle shows this divider in place of the bottom
     * shadow, and shows the shadow in the other style.
     */
    @BindView(R.id.view_bottom_divider)
    View bottomDividerView;
    @BindView(R.id.view_bottom_shadow)
    View bottomShadowView;
    /**
     * In the simplified navigation style these shadow images are hidden and the answer icons draw
     * their own background instead.
     */
    @BindView(R.id.buttonResponseMaybeShadow)
    ImageView maybeShadowImageView;
    @BindView(R.id.buttonResponseNoShadow)
    ImageView noShadowImageView;
    @BindView(R.id.buttonResponseYesShadow)
    ImageView yesShadowImageView;
    @BindView(R.id.buttonResponseMaybe)
    ImageView maybeImageView;
    @BindView(R.id.buttonResponseNo)
    ImageView noImageView;
    @BindView(R.id.buttonResponseYes)
    ImageView yesImageView;
    /**
     * In the simplified navigation style these separate background images behind the answer icons
     * are hidden as well.
     */
    @BindView(R.id.maybeBackgroundImageView)
    ImageView maybeBgImageView;
    @BindView(R.id.noBackgroundImageView)
    ImageView noBgImageView;
    @BindView(R.id.yesBackgroundImageView)
    ImageView yesBgImageView;
    /**
     * adjustMainImageLayout measures this after layout to decide whether the main photo has to
     * shrink to a square.
     */
    @BindView(R.id.layoutUserViewContentStack)
    View mainStackLayout;
    @BindView(R.id.relativeLayoutUserImageViewLayoutMain)
    FrameLayout mainImageContainer;
    @BindView(R.id.relativeLayoutUserImageViewLayoutSmall)
    FrameLayout smallImageContainer;
    @BindView(R.id.imageViewToolTip)
    ImageView imageViewToolTip;
    /**
     * Wall-clock time in milliseconds when a user card was last shown. sendResponse ignores
     * answers that arrive within 1500 ms of it while the photo is still loading, but only when
     * throttling is enabled.
     */
    private long lastResponseTime;
    /**
     * Set by any answer and cleared when an interstitial is shown, so two ads can't be shown back
     * to back without an answer between them.
     */
    private boolean hasResponded;
    /**
     * The front card. The throttle reads its photo loading state, and handleBackPressed closes the
     * overlays on it.
     */
    private View foregroundContentView;
    private ProgressBar progressBar;
    /**
     * Guid taken from the arguments. It is shown first once its profile is cached, and it is set
     * to null after it is answered, so later guid lookups skip it.
     */
    private String userGuid;
    /**
     * Null means no ad is held. updateInterstitialAd creates one when this is null,
     * onInterstitialLoaded replaces it, and dismissal, failure or view teardown set it back to
     * null so that a fresh one is requested later.
     */
    private MoPubInterstitial interstitialAd;
    /**
     * Keeps the margin, gravity and measurement changes in adjustMainImageLayout to a single
     * application for this fragment instance.
     */
    private boolean layoutAdjusted;
    /**
     * Set to true once bindVipMatch has bound a VIP user, and to false when the user picks Keep
     * Playing or View Profile. It blocks a second bind and is one of the conditions
     * isVipMatchShown requires.
     */
    private boolean vipMatchActive = false;
    /**
     * Up to ten boosted guids, copied by loadCandidateQueue. They are answered from the front,
     * rank after the argument guid and ahead of queue candidates, and styleCandidateCard gives
     * them a gold border.
     */
    private ArrayList<String> pendingUserGuids = new ArrayList<>();
    /**
     * Holds photo drawables by guid for the two cards on screen. When a card is bound to a guid
     * already held here, the drawable is reused and no reload starts.
     */
    private LruCache<String, Drawable> drawableCache = new LruCache<>(2);
    /**
     * The screen refreshView should draw. Callers set it before calling refreshView, and
     * refreshView can override it from the queue's loaded or empty state.
     */
    private ViewState viewState = ViewState.LOADING_VIEW;
    /**
     * True until the first successful candidate fetch event, which copies the boosted guids. While
     * it is true, prefetchImages also stays at three images.
     */
    private boolean initialLoad = true;

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.CAROUSEL;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simplified_carousel_play_fragment_layout, null);
        ButterKnife.bind(this, view);

        foregroundContentView = view.findViewById(R.id.foregroundUserContentView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarSimplifiedCarousel);

        RelativeLayout relativeLayoutYes = (RelativeLayout) view.findViewById(R.id.relativeLayoutYes);
        RelativeLayout relativeLayoutNo = (RelativeLayout) view.findViewById(R.id.relativeLayoutNo);
        RelativeLayout relativeLayoutMaybe = (RelativeLayout) view.findViewById(R.id.relativeLayoutMaybe);

        if (getArguments() != null) {
            userGuid = getArguments().getString(extraEntryGuid);

            CyderixSession session = CyderixApplication.getInstance().getSession();

            // The fetch and the listener are only needed when the argument user's profile is
            // missing from the profile manager's cache.
            if (session != null && getCurrentUserGuid() != null && session.getProfileManager().getUser(getCurrentUserGuid()) == null) {
                session.getProfileManager().fetchFullUser(getCurrentUserGuid());
                session.getProfileManager().addListener(this);
            }
        }

        // Buttons are numbered 0 for Yes, 1 for Maybe and 2 for No in pressButton and
        // releaseButton. Returning false leaves the touch unconsumed, so the click listeners
        // further down still receive the tap and send the answer.
        relativeLayoutYes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressButton(0);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    releaseButton(0);
                }

                return false;
            }
        });

        relativeLayoutNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressButton(2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    releaseButton(2);
                }

                return false;
            }
        });

        relativeLayoutMaybe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressButton(1);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    releaseButton(1);
                }

                return false;
            }
        });

        // The answer itself goes out on click, after the press and release scaling has been
        // triggered by the touch listener.
        relativeLayoutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendResponse(Answer.YES);
            }
        });

        relativeLayoutMaybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendResponse(Answer.MAYBE);
            }
        });

        relativeLayoutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendResponse(Answer.NO);
            }
        });

        // Tapping the tool tip icon or the progress number both replay the reward explanation from
        // its first stage.
        imageViewToolTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showRewardToolTip();
            }
        });

        view.findViewById(R.id.viewSimplifiedCarouselNumberProgressBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showRewardToolTip();
            }
        });

        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return view;
        }

        // Retry asks the queue for more candidates for the argument guid and shows the spinner
        // until a fetch event sets another state.
        view.findViewById(R.id.layoutRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CyderixSession session = CyderixApplication.getInstance().getSession();
                if (session == null) {
                    return;
                }

                session.getCandidateQueue().getCandidates().fetchMore(SimplifiedCarouselPlayFragment.this.getCurrentUserGuid());

                viewState = ViewState.LOADING_VIEW;
                refreshView();
            }
        });

        view.findViewById(R.id.trySearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MainActivityBase.launchSearch(AnalyticsPage.CAROUSEL);
            }
        });

        // A new view starts with no VIP user bound, so bindVipMatch will bind again onto the fresh
        // views.
        vipMatchActive = false;
        if (session.getConfig().isSimplifiedNavEnabled()) {
            applyNavStyle(true);
        } else {
            applyNavStyle(false);
        }

        return view;
    }

    /**
     * With the simplified style, all shadows and separate backgrounds are hidden, and each answer
     * icon is swapped for a drawable that carries its own background and is sized to a square of
     * carousel_response_button_size. Otherwise only the divider and shadow visibility change and
     * the icons are left as laid out.
     */
    private void applyNavStyle(final boolean simplifiedNavEnabled) {
        if (simplifiedNavEnabled) {
            bottomDividerView.setVisibility(View.VISIBLE);
            bottomShadowView.setVisibility(View.GONE);
            noShadowImageView.setVisibility(View.GONE);
            yesShadowImageView.setVisibility(View.GONE);
            maybeShadowImageView.setVisibility(View.GONE);

            noBgImageView.setVisibility(View.GONE);
            yesBgImageView.setVisibility(View.GONE);
            maybeBgImageView.setVisibility(View.GONE);

            noImageView.setImageResource(R.drawable.simplified_carousel_no_with_background);
            // The chained assignment gives height and width the same pixel size, truncated from
            // the float dimension, so the icon is square.
            noImageView.getLayoutParams().height = noImageView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousel_response_button_size);
            yesImageView.setImageResource(R.drawable.simplified_carousel_yes_with_background);
            yesImageView.getLayoutParams().height = yesImageView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousel_response_button_size);
            maybeImageView.setImageResource(R.drawable.simplified_carousel_maybe_with_background);
            maybeImageView.getLayoutParams().height = maybeImageView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousel_response_button_size);
        } else {
            bottomDividerView.setVisibility(View.GONE);
            bottomShadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays a tool tip in stages, each started from the end of the one before. Content fades in
     * over 1000 ms, the big icon then shrinks to 84.8% over 800 ms after a 600 ms delay, a ring
     * fills over 1800 ms, and at full the small icon fades out over 500 ms and back in over 1200
     * ms as the match image. With no dismissal the run takes 1000+600+800+1800+500+1200 = 5900 ms.
     * Each stage returns as soon as toolTipDismissed is set.
     */
    private void showRewardToolTip() {
        View view = getView();
        view.findViewById(R.id.layoutRewardToolTip).setVisibility(View.VISIBLE);
        // Setting the flag first makes any callback still queued return at once. The views are
        // then stopped and reset, with the small icon and ring hidden and the big icon visible
        // again, so the next showRewardToolTip starts from the same state.
        view.findViewById(R.id.buttonStartPlaying).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                View view = getView();
                toolTipDismissed = true;
                view.findViewById(R.id.imageViewRewardToolTipSmall).animate().cancel();
                view.findViewById(R.id.imageViewRewardToolTipBig).animate().cancel();
                view.findViewById(R.id.layoutContent).animate().cancel();
                view.findViewById(R.id.viewCircleProgressToolTip).animate().cancel();
                view.findViewById(R.id.imageViewRewardToolTipSmall).clearAnimation();
                view.findViewById(R.id.imageViewRewardToolTipBig).clearAnimation();
                view.findViewById(R.id.layoutContent).clearAnimation();
                view.findViewById(R.id.viewCircleProgressToolTip).clearAnimation();
                view.findViewById(R.id.imageViewRewardToolTipSmall).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.viewCircleProgressToolTip).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.imageViewRewardToolTipBig).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layoutRewardToolTip).setVisibility(View.GONE);
            }
        });

        final TextView textViewRewardDescription = (TextView) view.findViewById(R.id.textViewRewardDescription);
        final View layoutContent = view.findViewById(R.id.layoutContent);

        // Stops anything left from an earlier run before starting, so that tapping again restarts
        // the sequence from the fade-in rather than stacking two chains.
        view.findViewById(R.id.imageViewRewardToolTipSmall).animate().cancel();
        view.findViewById(R.id.imageViewRewardToolTipBig).animate().cancel();
        view.findViewById(R.id.layoutContent).animate().cancel();
        view.findViewById(R.id.viewCircleProgressToolTip).animate().cancel();
        view.findViewById(R.id.imageViewRewardToolTipSmall).clearAnimation();
        view.findViewById(R.id.imageViewRewardToolTipBig).clearAnimation();
        view.findViewById(R.id.layoutContent).clearAnimation();
        view.findViewById(R.id.viewCircleProgressToolTip).clearAnimation();

        textViewRewardDescription.setText(getResources().getString(R.string.play_carousel_to_hit_goal));

        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.setDuration(1000);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (toolTipDismissed) {
                    return;
                }
                final View view = getView();

                // The icon shrinks to 0.848 of its size about its own centre, because both pivots
                // are 0.5 relative to itself.
                float xValue = 0.848f;
                float yValue = 0.848f;
                ScaleAnimation smallScale = new ScaleAnimation(1f, xValue, 1f, yValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                smallScale.setDuration(800);
                smallScale.setStartOffset(600);
                smallScale.setInterpolator(new LinearInterpolator());
                smallScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        if (toolTipDismissed) {
                            return;
                        }
                        final View view = getView();

                        ((ImageView) view.findViewById(R.id.imageViewRewardToolTipSmall)).setImageResource(R.drawable.cards_tool_tip);
                        view.findViewById(R.id.imageViewRewardToolTipSmall).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.textViewRewardDescription)).setText(getResources().getString(R.string.we_will_calculate_responses));

                        ImageView viewCircleProgressToolTip = (ImageView) view.findViewById(R.id.viewCircleProgressToolTip);
                        viewCircleProgressToolTip.setVisibility(View.VISIBLE);

                        view.findViewById(R.id.imageViewRewardToolTipBig).setVisibility(View.GONE);

                        // The 0 and 720 passed here match the animator's range just below, so the
                        // ring's progress values line up with the animated integers.
                        final CircularProgressDrawable circleProgressDrawable = new CircularProgressDrawable(getResources().getColor(R.color.white), ViewUtils.dpToPx(11), 0, 720, getResources().getColor(R.color.maybeBlue));
                        viewCircleProgressToolTip.setImageDrawable(circleProgressDrawable);

                        ValueAnimator animator = ValueAnimator.ofInt(0, 720);
                        animator.setDuration(1800);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                if (toolTipDismissed) {
                                    animation.cancel();
                                    return;
                                }
                                Integer value = (Integer) animation.getAnimatedValue();
                                circleProgressDrawable.setProgress(value);

                                // ofInt truncates interpolated values, so only the final frame
                                // reaches exactly 720, and the reveal step runs once, when the
                                // ring completes.
                                if (value == 720) {
                                    if (toolTipDismissed) {
                                        animation.cancel();
                                        return;
                                    }
                                    final View view = getView();
                                    // This runs about 1.8 s after the previous stage, so the
                                    // fragment view or the text view may already be gone; in that
                                    // case the animator is cancelled instead of touching views.
                                    if (view == null) {
                                        animation.cancel();
                                        return;
                                    }
                                    final TextView textViewRewardDescription = (TextView) view.findViewById(R.id.textViewRewardDescription);
                                    if (textViewRewardDescription == null) {
                                        animation.cancel();
                                        return;
                                    }
                                    textViewRewardDescription.setText(LocalizedStrings.getPreferenceString(R.string.reveal_the_match_male, R.string.reveal_the_match_female));
                                    Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                                    outAnimation.setDuration(500);
                                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            if (toolTipDismissed) {
                                                return;
                                            }
                                            final View view = getView();

                                            ((ImageView) view.findViewById(R.id.imageViewRewardToolTipSmall)).setImageResource(R.drawable.match_revealed);

                                            Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                                            inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                            inAnimation.setDuration(1200);
                                            view.findViewById(R.id.imageViewRewardToolTipSmall).startAnimation(inAnimation);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    view.findViewById(R.id.imageViewRewardToolTipSmall).startAnimation(outAnimation);
                                }
                            }
                        });


                        animator.start();
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }
                });

                view.findViewById(R.id.imageViewRewardToolTipBig).startAnimation(smallScale);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        // Cleared just before starting, so a dismissal from an earlier run doesn't stop this run's
        // first stage.
        toolTipDismissed = false;
        layoutContent.startAnimation(alphaAnim);
    }

    /**
     * Handles one answer. It marks the tutorial as seen, applies the optional throttle and the
     * feature gate, answers the front candidate, and removes that guid's interested event. It then
     * disables the whole view and either shows the VIP screen, shows the loading screen when the
     * queue ran dry, or plays the badge animation, which ends in refreshView. Every early return
     * leaves all state untouched.
     */
    private void sendResponse(final Answer response) {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        // Any answer counts as having seen the answer tutorial, so the delayed showTutorial won't
        // pop up after the user has already answered.
        if (CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().shouldShowCarouselAnswer()) {
            CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().markCarouselAnswerSeen();
        }

        // Example with throttling on: if the card was shown at t=0 and the photo is still loading,
        // a tap at 900 ms is dropped, while a tap at 1600 ms goes through even though the photo is
        // still loading.
        if (session.getConfig().getIsCarouselThrottlingEnabled() == Boolean.TRUE) {
            long currentTime = new Date().getTime();
            if (((UserImageView) foregroundContentView.findViewById(R.id.userImageView)).getImageLoadingState() == ZRemoteImageView.LoadingState.LOADING && (currentTime - lastResponseTime) < 1500) {
                return;
            }
        }

        // Maps the answer onto the analytics action that ActionGate checks. Answer values other
        // than the three listed leave reply as null.
        AnalyticsAction reply = null;
        switch (response) {
            case YES:
                reply = AnalyticsAction.CarouselReplyYes;
                break;
            case NO:
                reply = AnalyticsAction.CarouselReplyNo;
                break;
            case MAYBE:
                reply = AnalyticsAction.CarouselReplyMaybe;
                break;
            default:
                break;
        }
        // When the gate refuses, nothing has been consumed yet, so the same card stays up and can
        // be answered again.
        if (!ActionGate.canUseFeature(reply)) {
            return;
        }

        String guid;

        // The guid answered follows the same priority bindStackViews uses for the front card: the
        // argument user when its profile is cached, otherwise the first boosted guid, which is
        // also marked as viewed in the boost store, otherwise the head of the candidate queue.
        // Only queue candidates carry an interest flag, so only that branch calls
        // handleMutualLike, and that branch also removes the candidate from the list.
        if (getCurrentUserGuid() != null && session.getProfileManager().getUser(getCurrentUserGuid()) != null) {
            session.getCandidateQueue().respond(response, getCurrentUserGuid(), createUserInteractionBuilder());
            guid = userGuid;
            userGuid = null;
        } else if (pendingUserGuids.size() > 0) {
            session.getCandidateQueue().respond(response, pendingUserGuids.get(0), createUserInteractionBuilder());
            session.getBoostManager().getBoostUserStore().markViewed(pendingUserGuids.get(0));
            guid = pendingUserGuids.get(0);
            pendingUserGuids.remove(0);
        } else {
            handleMutualLike(session.getCandidateQueue().getCandidates().get(0), response);
            session.getCandidateQueue().respond(response, session.getCandidateQueue().getCandidates().get(0).getUserGuid(), createUserInteractionBuilder());
            guid = session.getCandidateQueue().getCandidates().get(0).getUserGuid();
            session.getCandidateQueue().getCandidates().remove(session.getCandidateQueue().getCandidates().get(0));
        }

        // Clears the carousel-interested event for the answered guid, whichever source it came
        // from.
        CyderixApplication.getInstance().getUserSession().getEventManager().getEvents().removeCarouselInterested(guid, EventType2.CAROUSEL_INTERESTED);

        // The view stays disabled until refreshView or the VIP animation enables it again, which
        // blocks a second answer while the badge animation is running.
        ViewUtils.setViewEnabledRecursive(getView(), false);

        if (isVipMatchShown()) {
            viewState = ViewState.VIP_USER_SHOWN;
            refreshView();
        } else {
            // The queue is topped up once ten or fewer candidates are left; for example, with 10
            // left a fetch starts, and with 11 left none does.
            if (session.getCandidateQueue().getCandidates().size() <= 10) {
                session.getCandidateQueue().getCandidates().fetchMore(null);
            }
            if (session.getCandidateQueue().getCandidates().isEmpty()) {
                session.getCandidateQueue().getCandidates().fetchMore(null);
                viewState = ViewState.LOADING_VIEW;
                refreshView();
            } else {
                viewState = ViewState.USER_VIEW;
                animateResponseBadge(response);
            }
        }

        // Binds the VIP reward as soon as a VIP guid exists and none is bound yet, so the next
        // answer can reveal it.
        if (!vipMatchActive && session.getCandidateQueue().getVipGuid() != null) {
            bindVipMatch();
        }
        session.getCandidateQueue().getCandidates().reset();

        if (hasResponded == false) {
            hasResponded = true;
        }
    }

    /**
     * Shows the answer badge on the front card, fading it in over 200 ms. It then slides the whole
     * card down by its parent's height over 200 ms, and finally puts the card back, hides the
     * badge and calls refreshView to bind the next candidate onto it. The view stays disabled for
     * the whole of these roughly 400 ms.
     */
    private void animateResponseBadge(final Answer response) {
        View view = getView();
        if (view == null) {
            return;
        }
        final View root = view.findViewById(R.id.foregroundUserContentView);
        final ImageView badge = (ImageView) root.findViewById(R.id.imageViewRespondMark);

        switch (response) {
            case YES:
                badge.setImageResource(R.drawable.carousel_yes_badge);
                break;
            case NO:
                badge.setImageResource(R.drawable.carousel_no_badge);
                break;
            case MAYBE:
                badge.setImageResource(R.drawable.carousel_maybe_badge);
                break;
            default:
                break;
        }

        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        alphaAnim.setDuration(200);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // All four values are relative to the parent. The only change is Y moving from 0
                // to 1.0, so the card travels straight down by one parent height.
                TranslateAnimation exitTransition = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                exitTransition.setInterpolator(new AccelerateDecelerateInterpolator());
                exitTransition.setDuration(200);
                // The listener is attached just after starting the animation. It still fires,
                // because a view animation only begins running on the next drawn frame.
                root.startAnimation(exitTransition);

                exitTransition.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // Clearing the animation returns the card to its laid-out position before
                        // refreshView rebinds it with the next user.
                        root.clearAnimation();
                        badge.setVisibility(View.GONE);
                        refreshView();
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        badge.setVisibility(View.VISIBLE);
        badge.startAnimation(alphaAnim);
    }

    /**
     * On press, the icon shrinks to half size about its centre and its shadow to 95% about a point
     * at 0.2, both over 125 ms. Because fillAfter is set, the pressed size holds until
     * releaseButton scales back.
     */
    private void pressButton(final int id) {
        View view = getView();
        switch (id) {
            case 0:
                scaleWithDecelerate((ImageView) view.findViewById(R.id.imageViewYes), 1f, 0.5f, 0.5f, 125);
                scaleWithDecelerate((ImageView) view.findViewById(R.id.imageViewYesShadow), 1f, 0.95f, 0.2f, 125);
                break;
            case 1:
                scaleWithDecelerate((ImageView) view.findViewById(R.id.imageViewMaybe), 1f, 0.5f, 0.5f, 125);
                scaleWithDecelerate((ImageView) view.findViewById(R.id.imageViewMaybeShadow), 1f, 0.95f, 0.2f, 125);
                break;
            case 2:
                scaleWithDecelerate((ImageView) view.findViewById(R.id.imageViewNo), 1f, 0.5f, 0.5f, 125);
                scaleWithDecelerate((ImageView) view.findViewById(R.id.imageViewNoShadow), 1f, 0.95f, 0.2f, 125);
                break;
            default:
                break;
        }
    }

    /**
     * On release, the press is undone over 250 ms with an accelerating curve: the icon goes from
     * 0.5 to 1 and the shadow from 0.95 to 1, using the same pivots as in pressButton.
     */
    private void releaseButton(final int id) {
        View view = getView();
        switch (id) {
            case 0:
                scaleWithAccelerate((ImageView) view.findViewById(R.id.imageViewYes), 0.5f, 1f, 0.5f, 250);
                scaleWithAccelerate((ImageView) view.findViewById(R.id.imageViewYesShadow), 0.95f, 1f, 0.2f, 250);
                break;
            case 1:
                scaleWithAccelerate((ImageView) view.findViewById(R.id.imageViewMaybe), 0.5f, 1f, 0.5f, 250);
                scaleWithAccelerate((ImageView) view.findViewById(R.id.imageViewMaybeShadow), 0.95f, 1f, 0.2f, 250);
                break;
            case 2:
                scaleWithAccelerate((ImageView) view.findViewById(R.id.imageViewNo), 0.5f, 1f, 0.5f, 250);
                scaleWithAccelerate((ImageView) view.findViewById(R.id.imageViewNoShadow), 0.95f, 1f, 0.2f, 250);
                break;
            default:
                break;
        }
    }

    /**
     * Views that aren't VISIBLE are skipped. For example, a shadow hidden by the simplified
     * navigation style is never animated.
     */
    private void scaleWithAccelerate(final ImageView imageView, final float from, final float to, final float pivotpoint, final long duration) {
        if (imageView.getVisibility() == View.VISIBLE) {
            Animation scaleAnimation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, pivotpoint, Animation.RELATIVE_TO_SELF, pivotpoint);
            scaleAnimation.setDuration(duration);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
            imageView.startAnimation(scaleAnimation);
        }
    }

    /**
     * Same as scaleWithAccelerate, except that the curve both accelerates and decelerates; only
     * views that are VISIBLE animate.
     */
    private void scaleWithDecelerate(final ImageView imageView, final float from, final float to, final float pivotPoint, final long duration) {
        if (imageView.getVisibility() == View.VISIBLE) {
            Animation scaleAnimation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, pivotPoint, Animation.RELATIVE_TO_SELF, pivotPoint);
            scaleAnimation.setDuration(duration);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            imageView.startAnimation(scaleAnimation);
        }
    }

    /**
     * Counts a mutual like when the candidate is flagged as interested and the answer is Yes or
     * Maybe. With a session the counter goes to the badge manager. Without one it is passed to the
     * parent CarouselFragment, and nothing happens if there is no parent.
     */
    private void handleMutualLike(final SimplifiedCarouselCandidate candidate, final Answer response) {
        CyderixSession session = CyderixApplication.getInstance().getSession();

        if (candidate.getIsInterested() == Boolean.TRUE && response != Answer.NO) {
            if (session != null) {
                session.getBadgeManager().incrementCounter(BadgeType.MUTUAL_LIKES);
            } else {
                CarouselFragment parentFragment = (CarouselFragment) getParentFragment();
                if (parentFragment == null) {
                    return;
                }

                parentFragment.onMutualLike();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        CandidateQueue queue = session.getCandidateQueue();
        registerObserver(queue);

        if (!queue.getCandidates().isEmpty()) {
            for (SimplifiedCarouselCandidate candidate : queue.getCandidates()) {
                if (candidate.getUserGuid().equals(getCurrentUserGuid())) {
                    session.getCandidateQueue().getCandidates().remove(candidate);
                }
            }
        }
        queue.refresh();

        // With no goal there is no progress to show, so the VIP counters are reset in the queue.
        if (queue.getVipGoal() == null) {
            queue.resetVip();
        }
        if (!vipMatchActive && session.getCandidateQueue().getVipGuid() != null) {
            bindVipMatch();
        }

        if (isVipMatchShown()) {
            viewState = ViewState.VIP_USER_SHOWN;
        } else {
            if (queue.getCandidates().isEmpty()) {
                queue.getCandidates().fetchMore(null);
                viewState = ViewState.LOADING_VIEW;
            } else {
                // The boosted guids are re-read on every resume that has candidates, replacing the
                // list held before.
                loadCandidateQueue();
                viewState = ViewState.USER_VIEW;
            }
        }

        refreshView();
    }

    /**
     * True only when progress and goal are both known, progress has reached the goal, a VIP guid
     * exists and the VIP user has been bound. For example, progress 20 with goal 20 and an active
     * binding gives true, while progress 19 gives false.
     */
    private boolean isVipMatchShown() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return false;
        }

        return session.getCandidateQueue().getVipProgress() != null && session.getCandidateQueue().getVipGoal() != null && session.getCandidateQueue().getVipProgress() >= session.getCandidateQueue().getVipGoal() && session.getCandidateQueue().getVipGuid() != null && vipMatchActive;
    }

    /**
     * Draws the screen for viewState, but the queue state wins first: a queue that isn't loaded
     * forces LOADING, and a loaded queue that is empty forces EMPTY, even when the caller asked
     * for USER_VIEW or VIP_USER_SHOWN. Each branch sets visibility for the screen's own layouts.
     * All branches except VIP re-enable the view that sendResponse disabled.
     */
    private void refreshView() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        final View root = getView();
        if (root == null) {
            return;
        }

        if (!session.getCandidateQueue().isLoaded()) {
            viewState = ViewState.LOADING_VIEW;
        } else if (session.getCandidateQueue().getCandidates() == null || session.getCandidateQueue().getCandidates().size() <= 0) {
            viewState = ViewState.EMPTY_VIEW;
        }

        switch (viewState) {
            case USER_VIEW:
                if (session.getCandidateQueue().isLoaded()) {
                    adjustMainImageLayout();

                    root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBar).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.layoutUserViewContentStack).setVisibility(View.VISIBLE);

                    root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarVIP).setVisibility(View.INVISIBLE);
                    root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarRespond).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.layoutVIPMatchUser).setVisibility(View.GONE);
                    root.findViewById(R.id.layoutRetry).setVisibility(View.GONE);

                    root.findViewById(R.id.frameLayoutProgress).setVisibility(View.GONE);
                    root.findViewById(R.id.layoutEmptyPlayView).setVisibility(View.GONE);

                    // Binds the front and back cards from the argument user, the boosted guids and
                    // the queue, in the same priority order sendResponse answers them.
                    bindStackViews(root, session);

                    // When progress passes the goal, the goal is subtracted once. For example,
                    // with goal 20 and progress 25 the bar shows 5 and the text shows
                    // ceil(5/20×100) = 25%. Progress of exactly 20 stays 20, which would be 100%,
                    // but the cap turns it into 99%.
                    if (session.getCandidateQueue().getVipGoal() != null) {
                        progressBar.setMax(session.getCandidateQueue().getVipGoal());
                        if (session.getCandidateQueue().getVipProgress() != null) {
                            double carouselGoal = session.getCandidateQueue().getVipProgress();
                            if (carouselGoal > session.getCandidateQueue().getVipGoal()) {
                                carouselGoal = carouselGoal - session.getCandidateQueue().getVipGoal();
                            }
                            progressBar.setProgress((int) carouselGoal);

                            // Rounding up means any progress at all shows at least 1%; for
                            // example, 1 out of 30 is 3.33, which is shown as 4%.
                            int progressPercent = (int) Math.ceil((carouselGoal / session.getCandidateQueue().getVipGoal()) * 100);
                            progressPercent = Math.min(progressPercent, 99);

                            ((TextView) root.findViewById(R.id.textViewSimplifiedCarouselProgressPercentage)).setText(String.format(getView().getContext().getResources().getString(R.string.percentage), progressPercent));
                        }
                    }
                    // Marks when this card appeared, for the 1500 ms throttle in sendResponse.
                    lastResponseTime = new Date().getTime();

                    prefetchImages();
                    updateInterstitialAd();
                    // The tutorial runs 500 ms later. showTutorial checks again that the fragment
                    // is active and that the tutorial is still due, since the user may have
                    // answered in the meantime.
                    if (CyderixApplication.getInstance().getUserSession().getTutorialStateTracker().shouldShowCarouselAnswer()) {
                        postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showTutorial(root);
                            }
                        }, 500);
                    }
                }
                ViewUtils.setViewEnabledRecursive(root, true);
                break;
            // This branch doesn't re-enable the view; the fade-out at the end of
            // playVipMatchAnimation re-enables it.
            case VIP_USER_SHOWN:
                root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBar).setVisibility(View.VISIBLE);
                root.findViewById(R.id.layoutVIPMatchUser).setVisibility(View.VISIBLE);
                root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarVIP).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarRespond).setVisibility(View.VISIBLE);

                root.findViewById(R.id.layoutUserViewContentStack).setVisibility(View.GONE);

                root.findViewById(R.id.layoutRetry).setVisibility(View.GONE);
                root.findViewById(R.id.imageViewToolTip).setVisibility(View.GONE);
                root.findViewById(R.id.frameLayoutProgress).setVisibility(View.GONE);
                root.findViewById(R.id.layoutEmptyPlayView).setVisibility(View.GONE);

                playVipMatchAnimation();
                AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselRewardsVIPMatchViewed);
                break;
            case EMPTY_VIEW:
                root.findViewById(R.id.layoutEmptyPlayView).setVisibility(View.VISIBLE);
                root.findViewById(R.id.imageViewToolTip).setVisibility(View.GONE);
                root.findViewById(R.id.layoutUserViewContentStack).setVisibility(View.GONE);
                root.findViewById(R.id.layoutVIPMatchUser).setVisibility(View.GONE);
                root.findViewById(R.id.frameLayoutProgress).setVisibility(View.GONE);
                root.findViewById(R.id.layoutRetry).setVisibility(View.GONE);
                root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBar).setVisibility(View.GONE);

                ViewUtils.setViewEnabledRecursive(root, true);
                break;
            case LOADING_VIEW:
                root.findViewById(R.id.frameLayoutProgress).setVisibility(View.VISIBLE);
                root.findViewById(R.id.layoutUserViewContentStack).setVisibility(View.GONE);
                root.findViewById(R.id.imageViewToolTip).setVisibility(View.GONE);
                root.findViewById(R.id.layoutVIPMatchUser).setVisibility(View.GONE);
                root.findViewById(R.id.layoutRetry).setVisibility(View.GONE);
                root.findViewById(R.id.layoutEmptyPlayView).setVisibility(View.GONE);
                root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBar).setVisibility(View.GONE);

                ViewUtils.setViewEnabledRecursive(root, true);
                break;
            case RETRY_VIEW:
                root.findViewById(R.id.layoutRetry).setVisibility(View.VISIBLE);
                root.findViewById(R.id.layoutUserViewContentStack).setVisibility(View.GONE);
                root.findViewById(R.id.imageViewToolTip).setVisibility(View.GONE);
                root.findViewById(R.id.layoutVIPMatchUser).setVisibility(View.GONE);
                root.findViewById(R.id.frameLayoutProgress).setVisibility(View.GONE);
                root.findViewById(R.id.layoutEmptyPlayView).setVisibility(View.GONE);
                root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBar).setVisibility(View.GONE);

                ViewUtils.setViewEnabledRecursive(root, true);
                break;
            default:
                break;
        }
    }

    /**
     * The tool tip icon is hidden on every call. The margin and gravity changes and the size check
     * after layout happen only the first time.
     */
    private void adjustMainImageLayout() {
        imageViewToolTip.setVisibility(View.GONE);
        if (layoutAdjusted) {
            return;
        }

        ((ViewGroup.MarginLayoutParams) mainImageContainer.getLayoutParams()).setMargins(0, 0, 0, 0);
        ((RelativeLayout) mainImageContainer.findViewById(R.id.contentLayout)).setGravity(Gravity.CENTER_VERTICAL);
        PercentRelativeLayout.LayoutParams contentLayoutParams = (PercentRelativeLayout.LayoutParams) mainImageContainer.findViewById(R.id.contentLayout).getLayoutParams();

        ((RelativeLayout) smallImageContainer.findViewById(R.id.contentLayout)).setGravity(Gravity.CENTER_VERTICAL);

        // Once measured, shrink the image to a square that fits above the info border when the stack is wider than tall
        mainStackLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainStackLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                View layoutInfoBorder = mainImageContainer.findViewById(R.id.layoutInfoBorder);
                View contentLayout = mainImageContainer.findViewById(R.id.imageViewContainer);

                int totalWidth = mainStackLayout.getMeasuredWidth();
                int totalHeight = mainStackLayout.getMeasuredHeight();
                int layoutInfoHeight = layoutInfoBorder.getMeasuredHeight();
                int marginTotalContentLayout = ViewUtils.dpToPx(8);
                layoutInfoHeight += marginTotalContentLayout;

                // Example: a stack 1000 wide and 600 tall, with a 100 px info border plus 8 dp (24
                // px at 3x density), gives 124. Since 600+124 = 724 is less than 1000, the photo
                // is set to a 476 px square (600−124). With a stack taller than that, the photo
                // keeps its layout size.
                int fullHeight = totalHeight + layoutInfoHeight;
                if (fullHeight < totalWidth) {
                    int constrainedHeight = totalHeight - layoutInfoHeight;
                    contentLayout.getLayoutParams().width = constrainedHeight;
                    contentLayout.getLayoutParams().height = constrainedHeight;
                    contentLayout.requestLayout();
                }
            }
        });
        layoutAdjusted = true;
    }

    /**
     * Gathers at most two entries: the argument user when its profile is cached, flagged as top of
     * the stack; then boosted guids; then queue candidates, which carry their candidate object.
     * The first entry goes on the front card. The second goes on the back card, and the back card
     * is hidden when there is none. remove() throws NoSuchElementException if nothing was
     * gathered, so this relies on refreshView reaching it only with a non-empty queue.
     */
    private void bindStackViews(final View root, final CyderixSession session) {
        Queue<SimplifiedCarouselCandidateToStack> candidateQueue = new LinkedList<>();
        SimplifiedCarouselCandidateToStack topUser;
        SimplifiedCarouselCandidateToStack bottomUser;

        if (getCurrentUserGuid() != null && session.getProfileManager().getUser(getCurrentUserGuid()) != null) {
            topUser = new SimplifiedCarouselCandidateToStack(getCurrentUserGuid(), true, null);
            candidateQueue.add(topUser);
        }

        for (String guid : pendingUserGuids) {
            if (candidateQueue.size() >= 2) {
                break;
            }
            topUser = new SimplifiedCarouselCandidateToStack(guid, false, null);
            candidateQueue.add(topUser);
        }

        if (candidateQueue.size() < 2 && session.getCandidateQueue().getCandidates() != null) {
            for (SimplifiedCarouselCandidate candidate : session.getCandidateQueue().getCandidates()) {
                if (candidateQueue.size() >= 2) {
                    break;
                }
                topUser = new SimplifiedCarouselCandidateToStack(candidate.getUserGuid(), false, candidate);
                candidateQueue.add(topUser);
            }
        }

        bottomUser = candidateQueue.remove();

        styleCandidateCard(root.findViewById(R.id.foregroundUserContentView), bottomUser);

        if (candidateQueue.size() < 1) {
            root.findViewById(R.id.backgroundUserContentView).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.backgroundUserContentView).setVisibility(View.VISIBLE);
            // The back card shows its mask and hides the heart, so that only the front card plays
            // the interest animation's heart.
            root.findViewById(R.id.backgroundUserContentView).findViewById(R.id.fake_transparency_mask).setVisibility(View.VISIBLE);
            root.findViewById(R.id.backgroundUserContentView).findViewById(R.id.imageViewBouncingHeart).setVisibility(View.GONE);
            styleCandidateCard(root.findViewById(R.id.backgroundUserContentView), candidateQueue.remove());
        }
    }

    @Override
    public void onEvent(final Event event) {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        if (event.getType() == EventType.SIMPLIFIED_CAROUSEL_CANDIDATES_FETCH_SUCCEEDED) {
            // On the first successful fetch the boosted guids are copied, so boosted users can
            // appear before the first resume that has candidates.
            if (initialLoad) {
                loadCandidateQueue();
                initialLoad = false;
            }
            // The empty screen is picked only when both the queue and the boosted list are empty;
            // otherwise the queue's loaded and failed flags decide between the user, retry and
            // loading screens.
            if (session.getCandidateQueue().getCandidates().isEmpty() && pendingUserGuids.isEmpty()) {
                viewState = ViewState.EMPTY_VIEW;
            } else if (session.getCandidateQueue().isLoaded()) {
                if (session.getCandidateQueue().hasFailed()) {
                    viewState = ViewState.RETRY_VIEW;
                } else {
                    viewState = ViewState.USER_VIEW;
                }
            } else {
                viewState = ViewState.LOADING_VIEW;
            }
            refreshView();
        } else if (event.getType() == EventType.SIMPLIFIED_CAROUSEL_CANDIDATES_FETCH_FAILED) {
            viewState = ViewState.RETRY_VIEW;
            refreshView();
        } else if (event.getType() == EventType.SIMPLIFIED_CAROUSEL_VIP_PROGRESS_FETCH_FAILED) {
            if (session.getCandidateQueue().isLoaded()) {
                viewState = ViewState.RETRY_VIEW;
            } else {
                viewState = ViewState.LOADING_VIEW;
            }
        } else if (event.getType() == EventType.SIMPLIFIED_CAROUSEL_VIP_PROGRESS_FETCH_SUCCEEDED) {
            if (session.getCandidateQueue().isLoaded()) {
                // Sets the bar straight from the fetched progress, with 0 when it is unknown.
                // refreshView then recomputes it from the progress and the goal.
                progressBar.setProgress(session.getCandidateQueue().getVipProgress() != null ? session.getCandidateQueue().getVipProgress() : 0);
                viewState = ViewState.USER_VIEW;
                refreshView();
            } else {
                viewState = ViewState.LOADING_VIEW;
                refreshView();
            }

        } else if (event.getType() == EventType.SIMPLIFIED_CAROUSEL_VIP_FETCH_SUCCEEDED) {
            if (session.getCandidateQueue().getVipGuid() != null) {
                bindVipMatch();
            }
        } else if (event.getType() == EventType.SIMPLIFIED_CAROUSEL_VIP_FETCH_FAILED) {
            // Do nothing.
        } else if (event.getType() == EventType.USER_DETAIL_GET_SUCCEEDED) {
            // Redraws only for the argument user's profile, which onCreateView requested when it
            // wasn't cached.
            if (event.getData() != null && getCurrentUserGuid() != null && event.getData().equals(getCurrentUserGuid())) {
                refreshView();
            }
        }
    }

    /**
     * Plays the reveal. The progress bar drains from its max to 0 over 1000 ms while the ring
     * fills by the same amount; for example, with max 20 the bar goes 20→0 as the ring goes 0→20.
     * When that ends, the VIP photo fades in over 500 ms and then animateVipMatchLayout runs. At
     * the same time the answer bar fades out and stays hidden, and the view is enabled again. It
     * draws with circleProgressDrawable, so bindVipMatch has to have created that first.
     */
    private void playVipMatchAnimation() {
        View view = getView();
        view.findViewById(R.id.relativeLayoutUserImageViewVIPLoadingGroup).setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_circle_progress).setVisibility(View.VISIBLE);
        view.findViewById(R.id.textViewSimplifiedCarouselVIPMeetHerHim).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.userImageViewVIPLoading).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.textViewSimplifiedCarouselVIPRewardDescription).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarVIP).setVisibility(View.INVISIBLE);

        view.findViewById(R.id.relativeLayoutUserImageViewVIPCurrentGroup).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.relativeLayoutUserImageViewVIPOtherGroup).setVisibility(View.INVISIBLE);

        ((ImageView) view.findViewById(R.id.view_circle_progress)).setImageDrawable(circleProgressDrawable);

        ValueAnimator animator = ValueAnimator.ofInt(progressBar.getMax(), 0);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(value);
                circleProgressDrawable.setProgress(progressBar.getMax() - value);
            }
        });
        animator.start();

        UserImageView userImageViewVIPLoading = (UserImageView) view.findViewById(R.id.userImageViewVIPLoading);

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(500);
        // The offset equals the drain's duration, so the photo starts fading in exactly when the
        // bar reaches 0.
        alphaAnim.setStartOffset(animator.getDuration());
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                getView().findViewById(R.id.userImageViewVIPLoading).setVisibility(View.VISIBLE);
                animateVipMatchLayout();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        userImageViewVIPLoading.startAnimation(alphaAnim);

        LinearLayout layoutSimplifiedCarouselBottomBarRespond = (LinearLayout) view.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarRespond);
        view.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarVIP).setVisibility(View.INVISIBLE);

        // The same variable is reused for a second fade with the same timing, which hides the
        // answer bar while the photo appears.
        alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(500);
        alphaAnim.setStartOffset(animator.getDuration());
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                ViewUtils.setViewEnabledRecursive(getView(), true);
                getView().findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarRespond).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        layoutSimplifiedCarouselBottomBarRespond.startAnimation(alphaAnim);
    }

    /**
     * Reads the screen positions of the centred VIP photo and of the slot for the other user. It
     * shrinks the photo to 0.6642857 of its size and moves it toward that slot over 700 ms, slides
     * the current user's photo in from 500 px to the left, and fades in the texts and the VIP
     * buttons. When the move ends, the moving photo is hidden and the two static photo groups are
     * shown in its place.
     */
    private void animateVipMatchLayout() {
        View view = getView();

        RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutUserImageViewVIPLoadingGroup);
        RelativeLayout otherLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutUserImageViewVIPOtherGroup);
        RelativeLayout currentUserLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutUserImageViewVIPCurrentGroup);

        int[] startLocation = new int[2];
        int[] endLocation = new int[2];
        loadingLayout.getLocationOnScreen(startLocation);
        otherLayout.getLocationOnScreen(endLocation);

        otherLayout.setVisibility(View.INVISIBLE);
        currentUserLayout.setVisibility(View.INVISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.6642857f, 1, 0.6642857f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(700);
        animationSet.addAnimation(scaleAnimation);

        // Each offset is end − start − 420 + 279, which is end − start − 141. For example, with
        // start x 100 and end x 600 the photo moves 359 px to the right.
        TranslateAnimation animationHorizontallyWorks = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, endLocation[0] - startLocation[0] - 420.0f + 279.0f,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, endLocation[1] - startLocation[1] - 420.0f + 279.0f);
        animationHorizontallyWorks.setDuration(700);
        animationHorizontallyWorks.setInterpolator(new AccelerateDecelerateInterpolator());

        animationSet.addAnimation(animationHorizontallyWorks);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                View view = getView();
                view.findViewById(R.id.relativeLayoutUserImageViewVIPLoadingGroup).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.relativeLayoutUserImageViewVIPCurrentGroup).setVisibility(View.VISIBLE);
                view.findViewById(R.id.relativeLayoutUserImageViewVIPOtherGroup).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(700);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                View view = getView();
                View layoutVIPButtons = view.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarVIP);
                layoutVIPButtons.setVisibility(View.VISIBLE);

                view.findViewById(R.id.textViewSimplifiedCarouselVIPMeetHerHim).setVisibility(View.VISIBLE);
                view.findViewById(R.id.textViewSimplifiedCarouselVIPRewardDescription).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        TranslateAnimation animationHorizontally = new TranslateAnimation(Animation.ABSOLUTE, -500f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animationHorizontally.setDuration(700);
        animationHorizontally.setInterpolator(new LinearInterpolator());

        RelativeLayout layoutVIP = (RelativeLayout) view.findViewById(R.id.relativeLayoutUserImageViewsVIP);
        // Children are not clipped, so the sliding photos can be drawn outside this layout's
        // bounds while they move.
        layoutVIP.setClipChildren(false);

        View meetText = view.findViewById(R.id.textViewSimplifiedCarouselVIPMeetHerHim);
        View descriptionText = view.findViewById(R.id.textViewSimplifiedCarouselVIPRewardDescription);
        View layoutVIPButtons = view.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarVIP);
        layoutVIPButtons.setVisibility(View.INVISIBLE);
        // One animation instance is started on three views; when it ends, its listener makes the
        // buttons and both texts visible so they stay visible after the fade.
        meetText.startAnimation(alphaAnim);
        descriptionText.startAnimation(alphaAnim);
        layoutVIPButtons.startAnimation(alphaAnim);
        currentUserLayout.startAnimation(animationHorizontally);
        loadingLayout.startAnimation(animationSet);
    }

    /**
     * The VIP state is cleared in the queue and locally before the profile opens, so a later
     * resume doesn't show the reveal again. The screen is then set to loading.
     */
    private void viewMatchProfile(final String vipGuid) {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselRewardsVIPMatchViewProfile);
        session.getCandidateQueue().resetVip();
        session.getCandidateQueue().setVipGuid(null);
        vipMatchActive = false;
        MainActivityBase.launchUserProfileDefault(vipGuid, getPage());

        resetToLoading();
    }

    /**
     * Binds the VIP reward views but doesn't show them; playVipMatchAnimation reveals them. If the
     * VIP user's profile isn't cached it returns without setting vipMatchActive, so a later
     * resume, answer or VIP fetch event tries again. The ring is created with the progress bar's
     * current max, so it should run after the goal has been applied to the bar.
     */
    private void bindVipMatch() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        final String vipGuid = session.getCandidateQueue().getVipGuid();

        User user = session.getProfileManager().getUser(vipGuid);

        if (user == null) {
            return;
        }

        final View root = getView();

        ImageView view_circle_progress = (ImageView) root.findViewById(R.id.view_circle_progress);

        // Replaces the shared ring each time a VIP user is bound, so playVipMatchAnimation draws
        // with the newest one.
        circleProgressDrawable = new CircularProgressDrawable(getResources().getColor(R.color.maybeBlue), ViewUtils.dpToPx(12), 0, progressBar.getMax(), getResources().getColor(R.color.background));
        view_circle_progress.setImageDrawable(circleProgressDrawable);

        UserImageView userImageViewVIPLoading = (UserImageView) root.findViewById(R.id.userImageViewVIPLoading);
        userImageViewVIPLoading.setForceSquare(true);
        userImageViewVIPLoading.setElliptical(true);
        userImageViewVIPLoading.setUserGuid(vipGuid);

        UserImageView userImageViewVIPCurrent = (UserImageView) root.findViewById(R.id.userImageViewVIPCurrent);
        userImageViewVIPCurrent.setForceSquare(true);
        userImageViewVIPCurrent.setElliptical(true);
        userImageViewVIPCurrent.setUserGuid(session.getMyGuid());

        ImageView userImageViewVIPCurrent_progress = (ImageView) root.findViewById(R.id.viewCircleProgressVIPCurrent);
        userImageViewVIPCurrent_progress.setImageDrawable(new CircularProgressDrawable(getResources().getColor(R.color.grayTranslucent), ViewUtils.dpToPx(8), 100, 100, getResources().getColor(R.color.background)));

        UserImageView userImageViewVIPOther = (UserImageView) root.findViewById(R.id.userImageViewVIPOther);
        userImageViewVIPOther.setForceSquare(true);
        userImageViewVIPOther.setElliptical(true);
        userImageViewVIPOther.setUserGuid(vipGuid);

        ImageView userImageViewVIPOth_progress = (ImageView) root.findViewById(R.id.viewCircleProgressVIPOther);
        userImageViewVIPOth_progress.setImageDrawable(new CircularProgressDrawable(getResources().getColor(R.color.maybeBlue), ViewUtils.dpToPx(8), 100, 100, getResources().getColor(R.color.background)));

        // Tapping the other user's photo does the same as the View Profile button.
        userImageViewVIPOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                viewMatchProfile(vipGuid);
            }
        });

        TextView textViewSimplifiedCarouselVIPMeetHerHim = (TextView) root.findViewById(R.id.textViewSimplifiedCarouselVIPMeetHerHim);
        textViewSimplifiedCarouselVIPMeetHerHim.setText(String.format(LocalizedStrings.getPreferenceString(R.string.meet_him, R.string.meet_her), user.getDisplayName()));

        Button buttonViewProfile = (Button) root.findViewById(R.id.buttonViewProfile);
        Button buttonKeepPlaying = (Button) root.findViewById(R.id.buttonKeepPlaying);

        // Everything except the ring starts hidden, matching the state playVipMatchAnimation
        // expects before it fades pieces in.
        view_circle_progress.setVisibility(View.VISIBLE);
        textViewSimplifiedCarouselVIPMeetHerHim.setVisibility(View.INVISIBLE);
        userImageViewVIPLoading.setVisibility(View.INVISIBLE);
        root.findViewById(R.id.textViewSimplifiedCarouselVIPRewardDescription).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.linearLayoutSimplifiedCarouselBottomBarVIP).setVisibility(View.INVISIBLE);

        root.findViewById(R.id.relativeLayoutUserImageViewVIPCurrentGroup).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.relativeLayoutUserImageViewVIPOtherGroup).setVisibility(View.INVISIBLE);

        RelativeLayout layoutVIP = (RelativeLayout) root.findViewById(R.id.relativeLayoutUserImageViewsVIP);
        layoutVIP.setClipChildren(false);

        // Keep Playing clears the VIP state and sets the loading screen. If the queue is loaded
        // and has candidates, refreshView keeps the loading state, so the spinner stays until an
        // event or onResume picks another state.
        buttonKeepPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CyderixSession session = CyderixApplication.getInstance().getSession();
                if (session == null) {
                    return;
                }

                AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselRewardsVIPMatchKeepPlaying);
                session.getCandidateQueue().resetVip();
                session.getCandidateQueue().setVipGuid(null);
                vipMatchActive = false;

                resetToLoading();
            }
        });

        buttonViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                viewMatchProfile(vipGuid);
            }
        });

        // Set only after every view has been bound, so an early return above leaves the binding to
        // be tried again.
        vipMatchActive = true;
    }

    /**
     * Shows the spinner, subject to refreshView's override to the empty screen when the loaded
     * queue has no candidates.
     */
    private void resetToLoading() {
        viewState = ViewState.LOADING_VIEW;
        refreshView();
    }

    /**
     * Binds a card and then picks its border. Boosted guids get gold and the boost wedge. Other
     * users who are not the argument user and are not flagged as interested get a transparent or
     * gray border, depending on the navigation style, and lose the interest badge and wedge.
     * Everyone else, including the argument user, gets blue and the interest animation. Listeners
     * are wired last.
     */
    private void styleCandidateCard(final View layout, final SimplifiedCarouselCandidateToStack candidate) {
        bindCandidateCard(layout, candidate);
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        if (pendingUserGuids.contains(candidate.getGuid())) {
            layout.findViewById(R.id.layoutBackground).setBackgroundResource(R.drawable.background_rounded_thick_gold_border);
            layout.findViewById(R.id.imageViewBoostWedge).setVisibility(View.VISIBLE);
        } else if (!candidate.isTopStackUser() && (candidate.getCandidate() == null || candidate.getCandidate().getIsInterested() != Boolean.TRUE)) {
            if (session.getConfig().isSimplifiedNavEnabled()) {
                layout.findViewById(R.id.layoutBackground).setBackgroundResource(R.color.transparent);
            } else {
                layout.findViewById(R.id.layoutBackground).setBackgroundResource(R.drawable.background_rounded_thick_gray_border);
            }
            if (layout.findViewById(R.id.layoutIncomingInterest).getVisibility() == View.VISIBLE) {
                layout.findViewById(R.id.layoutIncomingInterest).setVisibility(View.GONE);
            }
            layout.findViewById(R.id.imageViewBoostWedge).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.layoutBackground).setBackgroundResource(R.drawable.background_rounded_thick_blue_border);
            showInterestBadge(layout);
            layout.findViewById(R.id.imageViewBoostWedge).setVisibility(View.GONE);
        }

        setupCardListeners(layout, candidate.getGuid());
    }

    /**
     * Wires the overlays on a card: military verified, photo verified, photo tapped and boost
     * wedge. Tapping an overlay hides it. The photo, photo badge and wedge also set up the content
     * stack so that a tap anywhere on it hides their overlays. Missing or unverified profiles get
     * no badge listeners, and any listener left from an earlier user is cleared.
     */
    private void setupCardListeners(final View layout, final String userGuid) {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        User user = session.getProfileManager().getUser(userGuid);
        View imageViewMilitaryCheckMark = layout.findViewById(R.id.imageViewMilitaryVerificationCheckMark);
        if (user != null && isMilitaryVerifiedUser(session, user)) {
            imageViewMilitaryCheckMark.setOnClickListener(v -> {
                layout.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.GONE);
                layout.findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
                layout.findViewById(R.id.layoutMilitaryVerified).setVisibility(View.VISIBLE);
            });
        } else {
            imageViewMilitaryCheckMark.setOnClickListener(null);
        }

        // A null or false verified flag both mean unverified, and a missing profile also counts as
        // unverified.
        boolean isPhotoVerified = user != null && user.getIsPrimaryPhotoVerified() == Boolean.TRUE;
        boolean shouldHaveVerificationListener = isPhotoVerified;
        View imageViewVerificationCheckMark = layout.findViewById(R.id.imageViewVerificationCheckMark);

        if (shouldHaveVerificationListener == false) {
            imageViewVerificationCheckMark.setOnClickListener(null);
        } else {
            imageViewVerificationCheckMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselPhotoVerificationBadgeClicked);

                    layout.findViewById(R.id.layoutPhotoVerified).setVisibility(View.VISIBLE);

                    View contentStack = getView().findViewById(R.id.layoutUserViewContentStack);

                    contentStack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.GONE);
                            layout.findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
                            layout.findViewById(R.id.layoutPhotoVerified).setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        // The verify button hides the overlay before the verification screen opens, so the overlay
        // is closed when the user comes back.
        layout.findViewById(R.id.buttonVerifyPhotos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselPhotoVerificationButtonClicked);
                layout.findViewById(R.id.layoutPhotoVerified).setVisibility(View.GONE);
                MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
            }
        });

        layout.findViewById(R.id.userImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselProfilePhotoClickedPlayTab);

                layout.findViewById(R.id.layoutUserViewClicked).setVisibility(View.VISIBLE);

                View contentStack = getView().findViewById(R.id.layoutUserViewContentStack);
                contentStack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layout.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.GONE);
                        layout.findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
                        layout.findViewById(R.id.layoutPhotoVerified).setVisibility(View.GONE);
                    }
                });
            }
        });

        layout.findViewById(R.id.imageViewBoostWedge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselBoostedIconClicked);

                layout.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.VISIBLE);

                View contentStack = getView().findViewById(R.id.layoutUserViewContentStack);
                contentStack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layout.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.GONE);
                        layout.findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
                        layout.findViewById(R.id.layoutPhotoVerified).setVisibility(View.GONE);
                    }
                });
            }
        });

        layout.findViewById(R.id.buttonLaunchBoost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsTracker.getInstance().track(AnalyticsEvent.CarouselBoostButtonClicked);
                layout.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.GONE);
                CyderixSession session = CyderixApplication.getInstance().getSession();
                if (session == null) {
                    return;
                }
                MainActivityBase.launchBoostFragment(false);
            }
        });

        layout.findViewById(R.id.layoutPhotoVerified).setOnClickListener(v -> v.setVisibility(View.GONE));

        layout.findViewById(R.id.layoutMilitaryVerified).setOnClickListener(v -> v.setVisibility(View.GONE));

        layout.findViewById(R.id.layoutUserViewClicked).setOnClickListener(v -> v.setVisibility(View.GONE));

        layout.findViewById(R.id.layoutBoostWedgeClicked).setOnClickListener(v -> v.setVisibility(View.GONE));

        // Clears the tap handler on the stack until an overlay opens again. This runs for both
        // cards, so a handler set up for an earlier card doesn't hide overlays by itself.
        View contentStack = getView().findViewById(R.id.layoutUserViewContentStack);
        contentStack.setOnClickListener(null);
    }

    /**
     * Plays the interest badge, starting 100 ms after the call. The text and its background fade
     * out between 400 and 1200 ms and are then removed from the layout. The heart fades from 0.25
     * to 0.9 from 400 ms, the heart icon shrinks to 0.7 between 800 and 1000 ms, and the heart's
     * background fades in between 800 and 1200 ms. When the heart's fade ends, the heart moves and
     * scales from 3x down to 1x over 350 ms and stays there.
     */
    private void showInterestBadge(final View layout) {
        layout.findViewById(R.id.layoutIncomingInterest).setVisibility(View.VISIBLE);
        final View heartView = layout.findViewById(R.id.imageViewBouncingHeart);

        final TextView interestedTextView = (TextView) layout.findViewById(R.id.interestedTextView);
        final TextView mutualTextSpacer = (TextView) layout.findViewById(R.id.mutualTextSpacer);
        final View interestedBackground = layout.findViewById(R.id.interestedBackground);
        final View bouncingHeartBackground = layout.findViewById(R.id.bouncingHeartBackground);
        final View heartIcon = layout.findViewById(R.id.heartIcon);

        interestedBackground.setVisibility(View.VISIBLE);
        interestedTextView.setVisibility(View.VISIBLE);
        interestedTextView.setText(LocalizedStrings.getPreferenceString(R.string.he_likes_you_lower, R.string.she_likes_you_lower));
        // The spacer gets the same text, so that it takes up the same width as the visible label.
        mutualTextSpacer.setText(LocalizedStrings.getPreferenceString(R.string.he_likes_you_lower, R.string.she_likes_you_lower));

        AnimationSet animSet = new AnimationSet(true);

        Animation textAnim = new AlphaAnimation(0.25f, .9f);
        Animation interestedTextAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        interestedTextAlphaAnim.setInterpolator(new AccelerateInterpolator());
        interestedTextAlphaAnim.setDuration(800);
        interestedTextAlphaAnim.setStartOffset(400);

        Animation backgroundAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
        backgroundAlphaAnim.setInterpolator(new AccelerateInterpolator());
        backgroundAlphaAnim.setDuration(400);
        backgroundAlphaAnim.setStartOffset(800);
        backgroundAlphaAnim.setFillBefore(false);
        backgroundAlphaAnim.setFillAfter(true);

        animSet.addAnimation(textAnim);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setFillAfter(true);
        animSet.setStartOffset(400);
        animSet.setDuration(700);

        ScaleAnimation scaleAnimationBounce = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationBounce.setFillAfter(true);
        scaleAnimationBounce.setStartOffset(800);
        scaleAnimationBounce.setDuration(200);

        animSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

                final AnimationSet heartBounceAnimationSet = new AnimationSet(true);

                ScaleAnimation scaleAnimation = new ScaleAnimation(3f, 1.0f, 3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                // Example: a 900 px wide card and a 60×60 heart give (900−60)/2 = 420, minus 5 dp
                // horizontally and 10 dp vertically; integer division drops any odd half pixel.
                // The vertical offset also starts from the card's width.
                TranslateAnimation moveToMiddle = new TranslateAnimation(Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, ((layout.getWidth() - heartView.getWidth()) / 2) - ViewUtils.dpToPx(5),
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, ((layout.getWidth() - heartView.getHeight()) / 2) - ViewUtils.dpToPx(10));

                heartBounceAnimationSet.addAnimation(moveToMiddle);
                heartBounceAnimationSet.addAnimation(scaleAnimation);

                heartBounceAnimationSet.setDuration(350);
                heartBounceAnimationSet.setInterpolator(new LinearInterpolator());
                heartBounceAnimationSet.setFillAfter(true);
                heartView.startAnimation(heartBounceAnimationSet);
            }

        });

        interestedTextAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                interestedBackground.setVisibility(View.GONE);
                interestedTextView.setVisibility(View.GONE);
            }
        });

        // Clears any bounce left on the heart from a previous binding, so the sequence starts
        // again from its resting state.
        heartView.clearAnimation();

        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                heartView.startAnimation(animSet);
                interestedTextView.startAnimation(interestedTextAlphaAnim);
                interestedBackground.startAnimation(interestedTextAlphaAnim);
                bouncingHeartBackground.startAnimation(backgroundAlphaAnim);
                heartIcon.startAnimation(scaleAnimationBounce);
            }
        }, 100);
    }

    /**
     * Fills a card from the cached profile. When the profile isn't cached it returns before
     * touching any view, so the card keeps whatever it showed before. It binds the photo, badges,
     * age and gendered texts, and closes all four overlays so a newly bound card opens with none
     * of them showing.
     */
    private void bindCandidateCard(final View layout, final SimplifiedCarouselCandidateToStack candidateStack) {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        final String userGuid = candidateStack.getGuid();
        // A null interest flag counts as not interested.
        boolean interestedInYou = candidateStack.getCandidate() != null && candidateStack.getCandidate().getIsInterested() == Boolean.TRUE;

        User user = session.getProfileManager().getUser(userGuid);

        if (user == null) {
            return;
        }

        final UserImageView imageView = (UserImageView) layout.findViewById(R.id.userImageView);
        // After an answer, the user who was on the back card moves to the front card under the
        // same guid, so the cached drawable is shown at once without a reload.
        if (drawableCache.get(userGuid) != null) {
            imageView.setImageDrawable(drawableCache.get(userGuid));
        } else {
            // Only successful loads are cached, so a failed photo is tried again the next time
            // this guid is bound.
            imageView.setOnImageLoadedListener(new ZRemoteImageView.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(final ZRemoteImageView v, final boolean success) {
                    if (success) {
                        drawableCache.put(userGuid, v.getDrawable());
                    }
                }
            });
            imageView.setUserGuid(userGuid);
        }

        TextView textViewPhotoCount = (TextView) layout.findViewById(R.id.textViewPhotoCount);
        ImageView photoVerificationCheckMark = (ImageView) layout.findViewById(R.id.imageViewVerificationCheckMark);

        ImageView imageViewMilitaryVerificationCheckMark = (ImageView) layout.findViewById(R.id.imageViewMilitaryVerificationCheckMark);
        if (isMilitaryVerifiedUser(session, user)) {
            imageViewMilitaryVerificationCheckMark.setVisibility(View.VISIBLE);
        } else {
            imageViewMilitaryVerificationCheckMark.setVisibility(View.GONE);
        }

        if (user.getPhotoCount() != null && user.getPhotoCount() > 0) {
            textViewPhotoCount.setText(LocalizedStrings.formatPluralString(R.array.photo_count, (int) user.getPhotoCount()));

            if (user.getIsPrimaryPhotoVerified() == Boolean.TRUE) {
                photoVerificationCheckMark.setVisibility(View.VISIBLE);
            } else {
                photoVerificationCheckMark.setVisibility(View.GONE);
            }

            textViewPhotoCount.setVisibility(View.VISIBLE);
        } else {
            textViewPhotoCount.setVisibility(View.GONE);
        }

        TextView textViewAge = (TextView) layout.findViewById(R.id.textViewAge);
        if (user.getAge() != null) {
            textViewAge.setText(String.format(getString(R.string.age_badge), user.getAge()));
            textViewAge.setVisibility(View.VISIBLE);
        } else {
            textViewAge.setVisibility(View.GONE);
        }

        ((TextView) layout.findViewById(R.id.textViewPhotoBadgeDescription)).setText(String.format(LocalizedStrings.getPreferenceString(R.string.photo_verification_badge_description_male, R.string.photo_verification_badge_description_female), user.getDisplayName()));
        ((TextView) layout.findViewById(R.id.textViewMilitaryBadgeDescription)).setText(String.format(LocalizedStrings.getPreferenceString(R.string.military_service_ftue_description_male, R.string.military_service_ftue_description_female), user.getDisplayName()));

        Button buttonVerifyPhotos = (Button) layout.findViewById(R.id.buttonVerifyPhotos);

        User currentUser = session.getCurrentUser();
        // The button wording depends on the viewer's own photo count: more than one photo gives
        // the plural label, and one photo, none or an unknown count gives the singular label.
        if (currentUser.getPhotoCount() != null && currentUser.getPhotoCount() > 1) {
            buttonVerifyPhotos.setText(getString(R.string.Verify_Your_Photos));
        } else {
            buttonVerifyPhotos.setText(getString(R.string.Verify_Your_Photo));
        }

        TextView interestedInTextView = (TextView) layout.findViewById(R.id.textViewInterestedIn);
        TextView sayYesToTextView = (TextView) layout.findViewById(R.id.textViewSayYes);

        if (interestedInYou) {
            interestedInTextView.setText(LocalizedStrings.getPreferenceString(R.string.Interested_In_Him_Too_male, R.string.Interested_In_Her_Too_male));
        } else {
            interestedInTextView.setText(LocalizedStrings.getPreferenceString(R.string.Interested_In_Him_male, R.string.Interested_In_Her_male));
        }
        sayYesToTextView.setText(TextFormatter.format(R.string.Say_Yes));

        TextView textViewBoostDescription = (TextView) layout.findViewById(R.id.textViewBoostDescription);
        textViewBoostDescription.setText(LocalizedStrings.stringForGender(R.string.this_is_a_boosted_member_male, R.string.this_is_a_boosted_member_female, user.getGender()));

        layout.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.GONE);
        layout.findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
        layout.findViewById(R.id.layoutPhotoVerified).setVisibility(View.GONE);
        layout.findViewById(R.id.layoutMilitaryVerified).setVisibility(View.GONE);
    }

    /**
     * Both the config switch and the user's own flag have to be set for the military badge and its
     * overlay to appear.
     */
    private boolean isMilitaryVerifiedUser(CyderixSession session, User user) {
        return session.getConfig().isMilitaryVerificationEnabled() && user.getIsMilitaryVerified();
    }

    /**
     * Replaces the boosted list with a copy of at most the first ten guids from the boost store;
     * for example, a store of 14 gives 10, and a store of 6 gives all 6. Entries already answered
     * from the previous list are not merged back.
     */
    private void loadCandidateQueue() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        if (session.getBoostManager().getBoostUserStore().size() > 10) {
            pendingUserGuids = new ArrayList<>(session.getBoostManager().getBoostUserStore().subList(0, 10));
        } else {
            pendingUserGuids = new ArrayList<>(session.getBoostManager().getBoostUserStore());
        }
    }

    /**
     * Warms the cache for upcoming photos. Index 0 is already on screen, so counting starts at 1.
     * Each index is taken from the boosted list if it is long enough, otherwise from the queue.
     * Example with a count of 3, two boosted guids and five candidates: index 1 comes from the
     * boosted list, and indexes 2 and 3 come from the queue. When neither list is long enough,
     * null is passed.
     */
    private void prefetchImages() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        int prefetchCount;
        // Ten images are prefetched only when the config enables it and the first fetch has
        // already happened; otherwise three are.
        if (session.getConfig().getCarouselPreFetchMoreEnabled() == Boolean.TRUE && !initialLoad) {
            prefetchCount = 10;
        } else {
            prefetchCount = 3;
        }

        UserImageView imageView = (UserImageView) getView().findViewById(R.id.foregroundUserContentView).findViewById(R.id.userImageView);
        String guid = null;
        for (int counter = 1; counter <= prefetchCount; counter++) {
            guid = null;
            if (pendingUserGuids.size() > counter) {
                guid = pendingUserGuids.get(counter);
            } else if (session.getCandidateQueue().getCandidates().size() > counter) {
                guid = session.getCandidateQueue().getCandidates().get(counter).getUserGuid();
            }
            ImageUtils.prefetch(guid, imageView);
        }
    }

    /**
     * Runs on each user-view redraw. Ads apply only to non-subscribers when ads aren't disabled
     * and the config turns them on. With no ad held and more than 3 candidates, an ad is
     * requested. Otherwise a ready ad is shown after an answer when the candidate count hits the
     * schedule. Because of the else branch, one call never both loads and shows an ad.
     */
    private void updateInterstitialAd() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        boolean isInterstialAdsEnabled = session.getAccount().getIsSubscriber() != Boolean.TRUE && !AppConfig.adsDisabled && session.getConfig().getIsInterstitialAdsInCarouselEnabled() == Boolean.TRUE;

        if (!isInterstialAdsEnabled) {
            return;
        }

        final User user = session.getCurrentUser();

        if (user == null) {
            return;
        }

        final CandidateList candidates = session.getCandidateQueue().getCandidates();

        int interval, startingIndex;

        // Without configured values the ads start at 4 candidates and repeat every 8.
        if (session.getConfig().getInterstitialAdIntervalInCarousel() == null) {
            interval = 8;
        } else {
            interval = session.getConfig().getInterstitialAdIntervalInCarousel();
        }

        if (session.getConfig().getInterstitialAdStartIndexInCarousel() == null) {
            startingIndex = 4;
        } else {
            startingIndex = session.getConfig().getInterstitialAdStartIndexInCarousel();
        }

        boolean isReadyToLoadNextAd = candidates.count() > 3 && interstitialAd == null;
        // && binds tighter than ||, so the schedule is (count > start and (count − start)
        // divisible by interval) or count equals start. With start 4 and interval 8, the ad shows
        // at counts 4, 12, 20 and so on.
        boolean isReadyToShowAd = interstitialAd != null && interstitialAd.isReady() && hasResponded && (candidates.count() > startingIndex && (candidates.count() - startingIndex) % interval == 0 || candidates.count() == startingIndex);

        if (isReadyToLoadNextAd) {
            interstitialAd = new MoPubInterstitial(getActivity(), "YOUR_MOPUB_AD_UNIT_ID");
            // This fragment receives the ad callbacks, which log analytics and set the held ad
            // back to null on dismissal or failure.
            interstitialAd.setInterstitialAdListener(this);
            Integer age = null;
            if (user.getBirthdayTimestamp() != null) {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(TimeUtils.nowMillis());
                Calendar dob = Calendar.getInstance();
                dob.setTimeInMillis(user.getBirthdayTimestamp());
                // Age is the difference of calendar years, less one if the birthday has not yet
                // come this year. Someone born in December 1990 counts as 29 in January 2020.
                age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
                if (now.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }
            }

            // Keywords are added only when a birthday is known; for example, a 29-year-old woman
            // gets m_age:29,m_gender:f. Male, other and unknown gender all send m.
            if (age != null) {
                if (user.getGender() != null && user.getGender() == Gender.FEMALE) {
                    interstitialAd.setKeywords("m_age:" + age + ",m_gender:f");
                } else {
                    interstitialAd.setKeywords("m_age:" + age + ",m_gender:m");
                }
            }
            interstitialAd.load();
        } else if (isReadyToShowAd) {
            interstitialAd.show();
            // The next ad has to wait for another answer before it can be shown.
            hasResponded = false;
        }
    }

    /**
     * Shows the Yes-button tutorial once. Because of the 500 ms delay, it checks again that the
     * fragment is active and the tutorial is still due, and it marks the tutorial as seen before
     * showing it. The description depends on the viewer's gender preference.
     */
    private void showTutorial(final View view) {
        final TutorialStateTracker tutorialState = CyderixApplication.getInstance().getUserSession().getTutorialStateTracker();

        if (isActive() && tutorialState.shouldShowCarouselAnswer()) {
            tutorialState.markCarouselAnswerSeen();
            View target = view.findViewById(R.id.imageViewYes);

            AnalyticsTracker.getInstance().track(AnalyticsEventId.TutorialCarouselView);

            User currentUser = CyderixApplication.getInstance().getSession().getCurrentUser();
            TapTargetView.showFor(getActivity(),
                    TapTargetHelper.getInstance().createTarget(target,
                            getResources().getString(R.string.ftue_carousel_answer_title),
                            getResources().getString(LocalizedStrings.resIdForGender(R.string.ftue_carousel_answer_description_male, R.string.ftue_carousel_answer_description_female, currentUser.getGenderPreference())))
                            .icon(getResources().getDrawable(R.drawable.ic_check)),
                    new TapTargetView.Listener() {
                        @Override
                        public void onOuterCircleClick(final TapTargetView view) {
                            super.onOuterCircleClick(view);
                            view.dismiss(true);
                        }

                        @Override
                        public void onTargetDismissed(final TapTargetView view, final boolean userInitiated) {
                            super.onTargetDismissed(view, userInitiated);
                            AnalyticsTracker.getInstance().track(AnalyticsEventId.TutorialCarouselComplete);

                        }
                    });
        }
    }

    @Override
    public void onInterstitialLoaded(final MoPubInterstitial interstitial) {
        AnalyticsTracker.getInstance().track(AnalyticsEvent.InterstitialAdLoaded);
        // Keeps the instance that actually loaded, which isReadyToShowAd checks on the next
        // redraw.
        interstitialAd = interstitial;
    }

    @Override
    public void onInterstitialClicked(final MoPubInterstitial interstitial) {
        AnalyticsTracker.getInstance().track(AnalyticsEvent.InterstitialAdClicked);
    }

    @Override
    public void onInterstitialDismissed(final MoPubInterstitial interstitial) {
        // Setting this to null lets the next redraw with more than 3 candidates request a fresh
        // ad.
        interstitialAd = null;
    }

    @Override
    public void onInterstitialFailed(final MoPubInterstitial interstitial, final MoPubErrorCode code) {
        // Logs the error code, and setting the ad to null lets a later redraw try loading again.
        Crashlytics.log(Log.ERROR, getTrackingName(), "Mopub Interstitial Ad Failed " + code.toString());
        interstitialAd = null;
    }

    @Override
    public void onInterstitialShown(final MoPubInterstitial interstitial) {
        AnalyticsTracker.getInstance().track(AnalyticsEvent.InterstitialAdViewed);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The ad is torn down together with the view, so a recreated view starts without one and
        // requests a new one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (foregroundContentView.findViewById(R.id.layoutPhotoVerified).getVisibility() == View.VISIBLE) {
            foregroundContentView.findViewById(R.id.layoutPhotoVerified).setVisibility(View.GONE);
            return true;
        }

        if (foregroundContentView.findViewById(R.id.layoutMilitaryVerified).getVisibility() == View.VISIBLE) {
            foregroundContentView.findViewById(R.id.layoutMilitaryVerified).setVisibility(View.GONE);
            return true;
        }

        if (foregroundContentView.findViewById(R.id.layoutUserViewClicked).getVisibility() == View.VISIBLE) {
            foregroundContentView.findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
            return true;
        }

        if (foregroundContentView.findViewById(R.id.layoutBoostWedgeClicked).getVisibility() == View.VISIBLE) {
            foregroundContentView.findViewById(R.id.layoutBoostWedgeClicked).setVisibility(View.GONE);
            return true;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        return false;
    }

    private String getCurrentUserGuid() {
        return userGuid;
    }

    @Override
    public String getTrackingName() {
        return "simplifiedCarouselPlayFragment";
    }

    /**
     * Each value picks one branch of refreshView's switch; refreshView can replace a value with
     * LOADING_VIEW or EMPTY_VIEW based on the queue.
     */
    private enum ViewState {
        EMPTY_VIEW,
        USER_VIEW,
        VIP_USER_SHOWN,
        RETRY_VIEW,
        LOADING_VIEW
    }
}
