/*
 * Shows the greeting and message-box controls on a profile card and plays the animations that
 * follow a sent greeting or an incoming mutual interest. The constructor inflates the layout and
 * has the login component inject viewModelFactory. bind must then run: it builds the user-card,
 * message-box and detail view models, wires them into the data binding and hands the recycler its
 * adapter. The detail view model reports back through the InteractionListener methods, which drive
 * Lottie playback, timed fades and delayed callbacks. Most later stages first re-check whether
 * this profile is still the one shown. release tears the view models down and drops the host
 * Callback.
 */
package com.cyderix.cyderix.ui.views.profile.material;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.transitionseverywhere.Transition;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.databinding.ImageTextBinding;
import com.cyderix.cyderix.databinding.ViewInteractionsMessageBoxBinding;
import com.cyderix.cyderix.databinding.ProfileInteractionsViewBinding;
import com.cyderix.cyderix.events.ConversationState;
import com.cyderix.cyderix.ui.adapters.ProfileInteractionAdapter;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.TransitionUtils;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.UserCardViewModel;
import com.cyderix.cyderix.ui.widgets.CenteredHorizontalRecyclerView;
import com.cyderix.cyderix.util.ext.ButtonHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ProfileInteractionsView extends ConstraintLayout implements DetailViewModel.InteractionListener {
    public static final Companion Companion = new Companion();
    /**
     * Length in milliseconds of every fade this view starts; the 433 ms delay in playLottieAction
     * is this 333 ms plus 100 ms.
     */
    private static final int ANIM_DURATION = 333;
    /**
     * Public so the injector can assign it; it is filled during construction and must be non-null
     * before bind, which calls createMessageView on it.
     */
    public ViewModelFactory viewModelFactory;
    /**
     * Host callback from bind; release sets it to null, so each use checks it first.
     */
    private Callback listener;
    private UserCardViewModel userInfoViewModel;
    private CardViewModel messageBoxViewModel;
    private DetailViewModel viewModel;
    private ProfileInteractionAdapter mAdapter;
    private final ProfileInteractionsViewBinding binding;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Implemented by the host to learn when the interaction state turns disabled and when the user
     * picks a quick hello in the carousel.
     */
    public interface Callback {
        void onAllViewsCleared();

        void onQuickHelloSent(String str, QuickHello quickHello);
    }

    /**
     * Given to the adapter as its quick-hello selection handler; it forwards the string and
     * QuickHello to the Callback only when one is set, and returns Unit as the Kotlin Function2
     * type requires.
     */
    private final class QuickHelloHandler implements Function2<String, QuickHello, Unit> {
        @Override
        public Unit invoke(String str, QuickHello quickHello) {
            Callback listener = ProfileInteractionsView.this.listener;
            if (listener != null) {
                listener.onQuickHelloSent(str, quickHello);
            }
            return Unit.INSTANCE;
        }
    }

    // First pass resets the greeting state and schedules a second pass, which completes the animation.
    private final class DelayedAction implements Function0<Unit> {
        /**
         * False on the pass started from onInteractionSent and true on the pass that one
         * schedules.
         */
        final boolean visible;

        DelayedAction(boolean z) {
            this.visible = z;
        }

        @Override
        public Unit invoke() {
            runAction();
            return Unit.INSTANCE;
        }

        /**
         * Example: onInteractionSent(type, true) at t=0 schedules the false pass for t=2000 ms,
         * which clears the message box and schedules the true pass for t=4000 ms, where
         * onInteractionFinished is called.
         */
        public final void runAction() {
            if (this.visible) {
                ProfileInteractionsView.this.getViewModel().onInteractionFinished();
            } else {
                ProfileInteractionsView.this.getViewModel().resetMessageBox();
                ProfileInteractionsView.this.startHideTimer(true);
            }
        }
    }

    public ProfileInteractionsView(Context context) {
        this(context, null, 0);
    }

    public ProfileInteractionsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The layout is inflated with attachToRoot false and then added explicitly, making the binding
     * root a child of this view; injection runs last, after the binding exists.
     */
    public ProfileInteractionsView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ViewDataBinding inflated = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.profile_interactions_view, (ViewGroup) this, false);
        this.binding = (ProfileInteractionsViewBinding) inflated;
        addView(this.binding.getRoot());
        CyderixApplication application = CyderixApplication.getInstance();
        application.getLoginComponent().inject(this);
    }

    public final ViewModelFactory getViewModelFactory() {
        return this.viewModelFactory;
    }

    public final void setViewModelFactory(ViewModelFactory viewModelFactory2) {
        this.viewModelFactory = viewModelFactory2;
    }

    public final DetailViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * Must run before any method that touches the view models, since they are created here. The
     * flag z decides which slot receives the secondary-mode user card: when true the secondary
     * view model slot gets it and the footer keeps the plain card; when false the footer gets it
     * and the secondary slot keeps the plain card.
     */
    public final void bind(FragmentHost fragmentHost, Callback callback, boolean z) {
        UserCardViewModel userCardViewModel = new UserCardViewModel(fragmentHost);
        this.binding.setSecondaryViewModel(userCardViewModel);
        ImageTextBinding imageTextBinding = this.binding.footerInclude;
        imageTextBinding.setViewState(userCardViewModel);
        this.userInfoViewModel = userCardViewModel;
        UserCardViewModel asSecondary = new UserCardViewModel(fragmentHost).asSecondary();
        if (z) {
            this.binding.setSecondaryViewModel(asSecondary);
        } else {
            ImageTextBinding imageTextBinding2 = this.binding.footerInclude;
            imageTextBinding2.setViewState(asSecondary);
        }
        Context context = getContext();
        CardViewModel cardViewModel = new CardViewModel(context);
        ViewInteractionsMessageBoxBinding profileActionsBinding2 = this.binding.headerInclude;
        profileActionsBinding2.setActionsModel(cardViewModel);
        this.messageBoxViewModel = cardViewModel;
        // The detail view model is built from the two card models just assigned, so their
        // assignment must come first; registering this view as its listener routes its events into
        // onInteractionSent and onInteractionChanged.
        DetailViewModel create = this.viewModelFactory.createMessageView(fragmentHost, this.userInfoViewModel, this.messageBoxViewModel);
        create.setListener(this);
        this.binding.setPrimaryViewModel(create);
        ViewInteractionsMessageBoxBinding profileActionsBinding22 = this.binding.headerInclude;
        profileActionsBinding22.setProfileModel(create);
        this.viewModel = create;
        this.listener = callback;
        // Built after this.viewModel is set because the adapter is handed the detail view model,
        // which also receives the recycler through setRecyclerAdapter.
        this.mAdapter = new ProfileInteractionAdapter(fragmentHost, this.viewModel);
        this.mAdapter.setOnQuickHelloSelected(new QuickHelloHandler());
        CenteredHorizontalRecyclerView centeredHorizontalRecyclerView = this.binding.recyclerView;
        this.viewModel.setRecyclerAdapter(centeredHorizontalRecyclerView, this.mAdapter);
    }

    public final void resetMessageBoxScroll() {
        this.binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onInteractionSent(InteractionType greetingType, boolean z) {
        LottieAnimationView lottieAnimationView;
        if (z) {
            startHideTimer(false);
        } else {
            LottieAnimationView lottieAnimationView2 = this.binding.loadingAnimation;
            lottieAnimationView2.setProgress(0.0f);
            LottieAnimationView lottieAnimationView3 = this.binding.emptyAnimation;
            lottieAnimationView3.setProgress(0.0f);
            if (greetingType == InteractionType.SMILE) {
                lottieAnimationView = this.binding.loadingAnimation;
            } else {
                lottieAnimationView = this.binding.emptyAnimation;
            }
            playLottieAction(lottieAnimationView);
        }
        this.viewModel.onInteractionStarted();
    }

    @Override
    public void onInteractionChanged(ConversationState conversationState) {
        if (!conversationState.isDisabled()) {
            // userImagesVisibility is passed as the titleVisibility parameter and
            // messageBoxVisibility as subtitleVisibility.
            animateIncomingRequest(conversationState.getTitle(), conversationState.getIncomingMessage(), conversationState.getUserImagesVisibility(), conversationState.getMessageBoxVisibility());
            return;
        }
        Callback callback = this.listener;
        if (callback != null) {
            callback.onAllViewsCleared();
        }
    }

    /**
     * Runs in three stages. First, a fade on containerLayout, during which the title and subtitle
     * text are hidden. Second, when that fade ends, a fade-in of contentLayout with the
     * mutual-like texts. Third, 2000 ms later, a fade-out of the container that ends the
     * interaction. Stages two and three first check isVisibleToUser and cancel the interaction
     * instead when this profile is no longer shown.
     */
    private final void animateIncomingRequest(final ObservableField<String> title, final ObservableField<String> subtitle, final ObservableInt titleVisibility, final ObservableInt subtitleVisibility) {
        ConstraintLayout constraintLayout = this.binding.containerLayout;
        TransitionUtils.fadeTransition((ViewGroup) constraintLayout, ANIM_DURATION, new Transition.TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                // The profile may have left the screen during the 333 ms fade, so the text swap is
                // skipped and the view model is told to cancel.
                if (!ProfileInteractionsView.this.getViewModel().isVisibleToUser()) {
                    ProfileInteractionsView.this.getViewModel().onInteractionCancelled();
                    return;
                }
                ConstraintLayout contentLayout = ProfileInteractionsView.this.binding.contentLayout;
                TransitionUtils.fadeInTransition((ViewGroup) contentLayout, ANIM_DURATION);
                title.set(ProfileInteractionsView.this.getContext().getString(R.string.profile_interactions_mutual_like));
                subtitle.set(ProfileInteractionsView.this.getContext().getString(R.string.incoming_interest_send_message_male));
                TextView textView = ProfileInteractionsView.this.binding.subtitleText;
                textView.setVisibility(View.VISIBLE);
                TextView textView2 = ProfileInteractionsView.this.binding.titleText;
                textView2.setVisibility(View.VISIBLE);
                titleVisibility.set(View.VISIBLE);
                ViewListenerTracker.postRunnableDelayed((View) ProfileInteractionsView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (!ProfileInteractionsView.this.getViewModel().isVisibleToUser()) {
                            ProfileInteractionsView.this.getViewModel().onInteractionCancelled();
                            return;
                        }
                        ConstraintLayout containerLayout = ProfileInteractionsView.this.binding.containerLayout;
                        // onInteractionCancelled runs only when this fade-out ends, while
                        // contentLayout and the message box are set to GONE right after the fade
                        // is started.
                        TransitionUtils.fadeOutTransition((ViewGroup) containerLayout, ANIM_DURATION, new Transition.TransitionListenerAdapter() {
                            @Override
                            public void onTransitionEnd(Transition transition) {
                                ProfileInteractionsView.this.getViewModel().onInteractionCancelled();
                                CenteredHorizontalRecyclerView centeredHorizontalRecyclerView = ProfileInteractionsView.this.binding.recyclerView;
                                TransitionUtils.fadeOutTransition((ViewGroup) centeredHorizontalRecyclerView, ANIM_DURATION);
                                subtitleVisibility.set(View.VISIBLE);
                            }
                        });
                        ConstraintLayout contentLayout2 = ProfileInteractionsView.this.binding.contentLayout;
                        contentLayout2.setVisibility(View.GONE);
                        ProfileInteractionsView.this.getViewModel().getMessageBoxVisibility().set(View.GONE);
                    }
                }, 2000);
            }
        });
        // These run synchronously right after the first fade is set up, so the texts are already
        // gone when its end listener makes them visible again.
        TextView textView = this.binding.subtitleText;
        textView.setVisibility(View.GONE);
        TextView textView2 = this.binding.titleText;
        textView2.setVisibility(View.GONE);
    }

    /**
     * Each call adds a listener to the Lottie view that removes itself when the animation ends.
     */
    private final void playLottieAction(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener((Animator.AnimatorListener) new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing itself first means a later play of the same Lottie view does not run
                // this end sequence a second time, since onInteractionSent reuses the same two
                // views.
                lottieAnimationView.removeAnimatorListener(this);
                TransitionUtils.fadeOutTransition((ViewGroup) ProfileInteractionsView.this, ANIM_DURATION);
                // 433 ms is the 333 ms fade plus 100 ms, so the recycler fade and
                // onInteractionFinished start after this view's fade has run.
                ViewListenerTracker.postRunnableDelayed((View) ProfileInteractionsView.this, new Runnable() {
                    @Override
                    public void run() {
                        CenteredHorizontalRecyclerView centeredHorizontalRecyclerView = ProfileInteractionsView.this.binding.recyclerView;
                        TransitionUtils.fadeOutTransition((ViewGroup) centeredHorizontalRecyclerView, ANIM_DURATION);
                        ProfileInteractionsView.this.getViewModel().onInteractionFinished();
                    }
                }, 433);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Every call posts through ButtonHelper with a fixed 2000 ms delay; z is passed to
     * DelayedAction and selects its pass.
     */
    private final void startHideTimer(boolean z) {
        ButtonHelper.postDelayedAction(this, 2000L, new DelayedAction(z));
    }

    public final void setProfileViewState(int i) {
        this.viewModel.setPagePosition(i);
    }

    public final void setUser(User user) {
        this.viewModel.setUser(user);
    }

    public final void refreshProfile() {
        this.viewModel.dispatchUserEvent();
    }

    /**
     * startAnimations clears keepAlpha and stopAnimations sets it, so the flag is true exactly
     * while animations are stopped.
     */
    public final void startAnimations() {
        this.viewModel.setKeepAlpha(false);
    }

    public final void stopAnimations() {
        this.viewModel.setKeepAlpha(true);
    }

    /**
     * Requires bind to have run, as all four fields used here are assigned there. After this,
     * QuickHelloHandler and onInteractionChanged find no Callback and reach no host.
     */
    public final void release() {
        this.userInfoViewModel.destroy();
        this.messageBoxViewModel.destroy();
        this.viewModel.destroy();
        this.mAdapter.clearCallbacks();
        this.listener = null;
    }

    /**
     * Feeds the isVisibleToUser checks in animateIncomingRequest, which cancel pending stages once
     * this is set to false.
     */
    public final void setIsCurrentVisibleProfile(boolean z) {
        this.viewModel.setVisibleToUser(z);
    }
}
