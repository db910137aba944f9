/*
 * Hosts one profile card: a presenter-driven photo grid and section pager plus an embedded
 * ProfileInteractionsView, with touch gating, show and hide fades and a scale-and-slide entry
 * animation. The constructor injects dataManager and viewModelFactory. setUpView must then run to
 * build the PagerProfilePresenter, bind the interactions view and attach the adapters and a
 * global-layout listener. Attaching registers for EventBus events; detaching unregisters, resets
 * the pages and hides the card. destroy releases the presenter, adapter, interactions view and
 * listener. Choosing a quick hello starts a chain of transitions that ends by sending the user's
 * GUID through ActionDispatcher.
 */
package com.cyderix.cyderix.ui.views.profile.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.registry.InstanceRegistry;
import com.transitionseverywhere.Transition;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.databinding.ProfilePagerViewBinding;
import com.cyderix.cyderix.events.ReadyMarker;
import com.cyderix.cyderix.ui.adapters.GridPageAdapter;
import com.cyderix.cyderix.ui.adapters.ProfileSectionsAdapter;
import com.cyderix.cyderix.ui.paging.PagingScrollListener;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.TransitionBuilder;
import com.cyderix.cyderix.ui.util.TransitionUtils;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter;
import com.cyderix.cyderix.util.AnimationBuilder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePagerView extends FrameLayout implements PagerProfilePresenter.UserListener {

    /**
     * Package-private so the injector can assign it; setUpView reads the user config from it and
     * passes it into the sections adapter.
     */
    SessionManager dataManager;
    private ProfileSectionsAdapter adapter;
    /**
     * Field initializers run after the FrameLayout constructor returns and before the constructor
     * body, so the binding exists when injection and the clip settings run; attaching to this
     * makes the inflated layout its child.
     */
    private ProfilePagerViewBinding binding = ProfilePagerViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * When false, dispatchTouchEvent swallows every event; hide clears it and show sets it.
     */
    private boolean touchEnabled = true;
    ViewModelFactory viewModelFactory;

    /**
     * Each constructor injects fields and turns off clipping to padding and children, so children
     * can draw beyond those bounds.
     */
    public ProfilePagerView(Context context) {
        super(context);
        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
        setClipToPadding(false);
        setClipChildren(false);
    }

    public ProfilePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
        setClipToPadding(false);
        setClipChildren(false);
    }

    public ProfilePagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
        setClipToPadding(false);
        setClipChildren(false);
    }

    /**
     * Must run before show, hide, touch handling, events or destroy, which read the presenter or
     * adapter created here. The unified-interaction flag from the user config becomes the z flag
     * of ProfileInteractionsView.bind. The presenter is given the interactions view's detail view
     * model, which exists only after that bind.
     */
    public void setUpView(final FragmentHost host) {
        PagerProfilePresenter model = this.viewModelFactory.createInfoView(getContext(), host);
        this.binding.setViewModel(model);
        this.binding.interactionsView.bind(host, new ProfileInteractionsView.Callback() {
            @Override
            public void onAllViewsCleared() {
            }

            @Override
            public void onQuickHelloSent(String message, QuickHello quickHello) {
                ProfilePagerView.this.startEntryAnimation();
            }
        }, this.dataManager.getUserConfig().isUnifiedInteractionEnabled());
        model.setProfileView(this.binding.interactionsView.getViewModel());
        GridPageAdapter gridAdapter = new GridPageAdapter();
        androidx.recyclerview.widget.LinearSnapHelper snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
        PagingScrollListener scrollListener = new PagingScrollListener(snapHelper);
        this.binding.getViewModel().bindGridView(this.binding.photosRecycler, gridAdapter);
        this.adapter = new ProfileSectionsAdapter(this.dataManager, host, this.viewModelFactory);
        this.binding.getViewModel().bindPagerView(this.binding.interactionsRecycler, this.adapter, snapHelper, scrollListener);
        this.binding.getViewModel().setUserListener(this);
        // Removing the previous listener keeps repeated setUpView calls from stacking several
        // updateGradientHeight callbacks on the same observer.
        if (this.layoutListener != null) {
            this.binding.interactionsRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
        this.layoutListener = model::updateGradientHeight;
        this.binding.interactionsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public PagerProfilePresenter getProfileViewModel() {
        ProfilePagerViewBinding profilePagerBinding2 = this.binding;
        return profilePagerBinding2 != null ? profilePagerBinding2.getViewModel() : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        resetScale();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On finger lift, pending tracked runnables for this view are cancelled and the presenter
        // is told of the interaction; the event is still passed on, since the superclass result is
        // returned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ViewListenerTracker.cancelRunnables(this);
            this.binding.getViewModel().sendUserInteraction();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // hide(false) hides the profile without a fade and disables touch, so a reattached view
        // stays inert until show is called.
        EventBus.getDefault().unregister(this);
        pause();
        hide(false);
        ViewListenerTracker.cancelRunnables(this);
        ProfileSectionsAdapter profileSectionsAdapter = this.adapter;
        if (profileSectionsAdapter != null) {
            profileSectionsAdapter.rebindSecretPages();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Being sticky, a ReadyMarker posted while detached is delivered on the next register in
     * onAttachedToWindow. It is consumed only when the pager is on page 0; otherwise it stays
     * sticky and arrives again on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSearchScrollEvent(ReadyMarker event) {
        if (this.binding.getViewModel().getCurrentPosition() == 0) {
            this.binding.rootLayout.setTranslationY(0.0f);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public void show(boolean animated) {
        if (animated) {
            TransitionUtils.fadeInTransition(this, 300L);
        }
        this.binding.getViewModel().showProfile();
        setTouchEnabled(true);
    }

    public void hide(boolean animated) {
        if (animated) {
            TransitionUtils.fadeOutTransition(this, 300L);
        }
        this.binding.getViewModel().hideProfile();
        setTouchEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event handled, so no child sees any touch while disabled.
        if (!this.touchEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchEnabled(boolean touchEnabled2) {
        this.touchEnabled = touchEnabled2;
    }

    /**
     * Scrolls the message box carousel back to its first item and returns the pager to its first
     * page.
     */
    public void pause() {
        this.binding.interactionsView.resetMessageBoxScroll();
        this.binding.getViewModel().resetToFirstPage();
    }

    /**
     * adapter is assigned only in setUpView, so destroy must follow it. The layout listener is
     * removed from the observer before the field is cleared, so the presenter's method reference
     * is no longer called.
     */
    public void destroy() {
        if (getProfileViewModel() != null) {
            getProfileViewModel().destroy();
        }
        this.adapter.release();
        this.binding.interactionsView.release();
        this.binding.interactionsRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        this.layoutListener = null;
        InstanceRegistry.getInstance().release(this);
    }

    @Override
    public void onUserUpdated(User user) {
        this.binding.interactionsView.setUser(user);
    }

    /**
     * First step of the quick-hello chain: a 150 ms fade-and-scale transition is set up and the
     * card is shrunk to 0.9; when it ends, finishEntryAnimation restores it.
     */
    private void startEntryAnimation() {
        new TransitionBuilder().addFade().setDuration(150L).addScale().setListener(new Transition.TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                ProfilePagerView.this.finishEntryAnimation();
            }
        }).apply(this);
        this.binding.card.setScaleX(0.9f);
        this.binding.card.setScaleY(0.9f);
    }

    private void finishEntryAnimation() {
        final TextView ageView = this.binding.ageText;
        // The 250 ms fade-and-slide from the bottom restores the card to full size and reveals the
        // divider and age text; reportSearchDismissed runs 500 ms after it ends.
        new TransitionBuilder().addFade().addSlide(Gravity.BOTTOM).setDuration(250L).setInterpolator(new AnimationBuilder().addDecelerateSectionDefault(1.1f, 0.6f).addAccelerateSectionDefault().build()).setListener(new Transition.TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                ProfilePagerView profilePagerView = ProfilePagerView.this;
                profilePagerView.postDelayed(() -> profilePagerView.reportSearchDismissed(), 500L);
            }
        }).apply(this);
        this.binding.card.setScaleX(1.0f);
        this.binding.card.setScaleY(1.0f);
        this.binding.divider.setVisibility(View.VISIBLE);
        ageView.setVisibility(View.VISIBLE);
    }

    /**
     * Final step: a 150 ms transition while resetScale hides the divider and age text again, then
     * the bound user's GUID is sent through ActionDispatcher.
     */
    private void reportSearchDismissed() {
        new TransitionBuilder().addFade().addSlide(Gravity.BOTTOM).setDuration(150L).addScale().apply(this);
        resetScale();
        ActionDispatcher.getSharedInstance().sendGuidEvent(this.binding.getViewModel().getUser().getGuid());
    }

    /**
     * Also runs on each attach, so a card detached mid-animation starts again at full size with
     * the divider and age hidden.
     */
    private void resetScale() {
        this.binding.card.setScaleX(1.0f);
        this.binding.card.setScaleY(1.0f);
        this.binding.divider.setVisibility(View.GONE);
        this.binding.ageText.setVisibility(View.GONE);
    }
}
