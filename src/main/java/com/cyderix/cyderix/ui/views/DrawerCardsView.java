/*
 * Fills the navigation drawer with a vertical list of cards, a floating action button, and imprint
 * and settings entries. The adapter reloads its cards when the view becomes visible and when it
 * reports a finished countdown. The card manager is asked to fetch cards once, on creation. The
 * button's icon and its click action both come from getCurrentSpecialAction, which re-reads
 * subscription and store state on every call. Clicks reach the annotated handlers through
 * ButterKnife.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.data.drawercards.DrawerCardName;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.builders.LeftDrawerCardClickHiveEventDataBuilder;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.DrawerCardsAdapter;

public class DrawerCardsView extends FrameLayout implements DrawerCardsAdapter.CardsChangeListener {

    /**
     * Created in initView with this view as its listener, so its countdown callbacks arrive in
     * onCountdownFinished.
     */
    DrawerCardsAdapter adapter;
    @BindView(R.id.recyclerView_drawerCards)
    RecyclerView mRecyclerViewDrawerCards;
    @BindView(R.id.fab_specialAction)
    FloatingActionButton mFabSpecialAction;
    @BindView(R.id.textView_imprint)
    TextView textViewImprint;

    public DrawerCardsView(Context context) {
        super(context);
        initView();
    }

    public DrawerCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DrawerCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the drawer appears, a non-empty list jumps back to the first card, and then
        // the cards and the button are refreshed from current state.
        if (visibility == VISIBLE) {

            if (adapter.getItemCount() > 0) {
                mRecyclerViewDrawerCards.scrollToPosition(0);
            }

            refreshCards();
            updateSpecialAction();
        }
    }

    @Override
    public void onCountdownFinished() {
        refreshCards();
    }

    private void initView() {
        // Inflation has to come before ButterKnife.bind, which looks the bound views up in the
        // inflated layout.
        inflate(getContext(), R.layout.view_drawer_cards, this);
        ButterKnife.bind(this);

        // The adapter loads its cards before it is attached to the RecyclerView.
        adapter = new DrawerCardsAdapter();
        adapter.setListener(this);
        refreshCards();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewDrawerCards.setLayoutManager(linearLayoutManager);
        mRecyclerViewDrawerCards.setAdapter(adapter);

        // disable animations when items change
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerViewDrawerCards.getItemAnimator();
        // Only change animations are turned off; adding and removing items still animate.
        animator.setSupportsChangeAnimations(false);

        updateSpecialAction();

        final AppSession appSession = CyderixApplication.getInstance().getSession();
        // Fetching is skipped without a session; the adapter keeps whatever loadCards found.
        if (appSession != null) {
            appSession.getDrawerCardManager().fetchCards();
        }

        // The imprint link appears only when ImprintHelper reports that it is required.
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? VISIBLE : GONE);
    }

    @OnClick(R.id.textView_imprint)
    void onImprintTextClick() {
        getContext().startActivity(ImprintHelper.createImprintIntent());
    }

    private void refreshCards() {
        adapter.loadCards();
    }

    private void updateSpecialAction() {
        SpecialAction specialAction = getCurrentSpecialAction();
        // All three values have a case, so default does nothing; NONE hides the button.
        switch (specialAction) {
            case SUBSCRIBE:
                mFabSpecialAction.setImageResource(R.drawable.ic_z_plus_small);
                mFabSpecialAction.setVisibility(VISIBLE);
                break;

            case NONE:
                mFabSpecialAction.setVisibility(GONE);
                break;

            case UPGRADE:
                mFabSpecialAction.setImageResource(R.drawable.ic_upgrade);
                mFabSpecialAction.setVisibility(VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * No session gives NONE and a non-subscriber gets SUBSCRIBE. A subscriber gets UPGRADE while
     * the store is enabled and NONE otherwise.
     */
    public SpecialAction getCurrentSpecialAction() {
        final AppSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return SpecialAction.NONE;
        }

        if (!appSession.getAccount().getIsSubscriber()) {
            return SpecialAction.SUBSCRIBE;
        } else if (appSession.getStoreManager().isStoreEnabled()) {
            return SpecialAction.UPGRADE;
        } else {
            return SpecialAction.NONE;
        }
    }

    @OnClick(R.id.fab_specialAction)
    void onSpecialActionClick() {
        // The action is recomputed at tap time rather than taken from the icon. Whatever the
        // action, including NONE, the drawer closes and a card click named Floating_Button is
        // logged.
        SpecialAction specialAction = getCurrentSpecialAction();
        switch (specialAction) {
            case SUBSCRIBE:
                MainActivityBase.launchSubscriptionStore(UpsellPlacement.LEFT_NAVIGATION, true);
                break;

            case UPGRADE:
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionAddOnUpgradeClickedNav);
                MainActivityBase.launchSubscriptionStore(UpsellPlacement.LEFT_NAVIGATION, false);
                break;

            default:
                break;
        }

        MainActivityBase.closeDrawer(null);

        LeftDrawerCardClickHiveEventDataBuilder builder = new LeftDrawerCardClickHiveEventDataBuilder();
        builder.setCard(DrawerCardName.Floating_Button.name());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.LeftNavMenuCardClick, builder);
    }

    @OnClick({R.id.button_settings, R.id.text_settings_item})
    void onSettingsClick() {
        // Both settings ids share this handler: open settings, then close the drawer.
        MainActivityBase.launchSettings();
        MainActivityBase.closeDrawer(null);
    }

    private enum SpecialAction {
        NONE, SUBSCRIBE, UPGRADE
    }
}
