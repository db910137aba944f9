/*
 * Base toolbar that displays boost campaign stats and animates each stat as it changes. When
 * attached, it registers with the boost manager, reads the current BoostInfo and draws the
 * overlays. On each BOOST_INFO_MODIFIED event, checkStatChanges compares the stored BoostInfo with
 * a fresh one and queues one task on the serial executor for each changed stat. Each task pairs
 * the last shown value from pendingValues with the fresh count and passes the pair to the
 * subclass's showStatUpdate. When the subclass's animation ends, it calls queueStatUpdate, which
 * stores the shown value and, after 2 s, posts scheduleNext. Visibility requires both canShow and
 * an active campaign.
 */
package com.cyderix.cyderix.ui.views.boost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.SerialExecutor;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;

import java.util.HashMap;

public abstract class BoostToolbarView extends LinearLayout implements EventListener {

    private BoostInfo boostInfo;
    /**
     * Caller's override. Even with an active campaign, the toolbar stays GONE while this is false.
     */
    private boolean canShow = true;

    /**
     * Runs stat animations one at a time. A task that shows nothing calls scheduleNext itself, and
     * a shown one reaches scheduleNext through queueStatUpdate.
     */
    private SerialExecutor executor = new SerialExecutor();
    /**
     * Last value shown for each stat, used as the starting number of that stat's next animation. A
     * stat missing from the map animates from 0.
     */
    private HashMap<BoostStat, Integer> pendingValues = new HashMap<>();

    protected enum BoostStat {
        CHAT,
        CAROUSEL_INTERESTS,
        VIEWS,
        MESSAGES;
    }

    /**
     * Pairs one stat with the value it animates from and the value it animates to.
     */
    protected class BoostStatUpdate {

        private BoostStat stat;
        private int oldValue;
        /**
         * Left at 0 until prepareStatUpdate assigns it, which happens only when the count has
         * grown.
         */
        private int newValue;

        public BoostStatUpdate(BoostStat stat, int oldValue) {

            this.stat = stat;
            this.oldValue = oldValue;
        }

        public BoostStat getStat() {

            return stat;
        }

        public int getOldValue() {

            return oldValue;
        }

        public int getNewValue() {

            return newValue;
        }
    }

    public BoostToolbarView(Context context) {

        super(context);
    }

    public BoostToolbarView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Re-evaluates visibility at once, so a null BoostInfo or a campaign flag that is not TRUE
     * keeps the toolbar GONE whatever canShow is.
     */
    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
        if (this.canShow && boostInfo != null && boostInfo.getHasBoostCampaign() == Boolean.TRUE ) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    protected BoostInfo getBoostInfo() {

        return this.boostInfo;
    }

    /**
     * Without a session, the stored BoostInfo is kept unchanged, so later comparisons see no
     * difference.
     */
    protected void refreshBoostInfo() {

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession == null) {
            return;
        }

        this.boostInfo = userSession.getBoostManager().getBoostInfo();
    }

    /**
     * Called after an animation finishes. It stores the new value as the stat's next starting
     * point, then waits 2 s before letting the executor run the next update.
     */
    protected void queueStatUpdate(final BoostStatUpdate statUpdate) {

        pendingValues.put(statUpdate.getStat(), statUpdate.getNewValue());
        ViewListenerTracker.postRunnableDelayed(this, executor::scheduleNext, 2000L);
    }

    // Picks the battery drawable resource for the share of views remaining.
    protected int getBatteryIcon(int remaining, int maximum) {

        // Example: 60 of 100 fails the 75 test and passes the 50 test, giving the second resource.
        // 0 remaining, or a maximum of 0 with 0 remaining, falls to the last branch.
        if (remaining > (0.75 * maximum)) {
            return 2131230946;
        } else if (remaining > (0.5 * maximum)) {
            return 2131230949;
        } else if (remaining > (0.25 * maximum)) {
            return 2131230948;
        } else if (remaining > 0) {
            return 2131230947;
        } else {
            return 2131230952;
        }
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
        SessionManager userSession=CyderixApplication.getInstance().getUserSession();
        if(userSession==null){
            return;
        }
        // Registers this view with the boost manager through ViewListenerTracker, so onEvent hears
        // about BoostInfo changes.
        ViewListenerTracker.registerViewListener(this, userSession.getBoostManager());
        this.boostInfo = userSession.getBoostManager().getBoostInfo();

        if ( boostInfo != null && boostInfo.getHasBoostCampaign() == Boolean.TRUE) {
            if (canShow) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }

            // Seeding pendingValues here makes the first animation after attach start from the
            // counts drawn now.
            this.cacheStatValues();
            this.updateStatOverlay();
            this.updateBatteryOverlay();
            
            // A campaign with no views left shows the repurchase state instead of the normal
            // counts.
            if (this.boostInfo.getBoostCampaignViewsRemaining() == 0) {
                this.showRepurchase();
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops stat updates still waiting, so none runs against a detached view.
        executor.purgeQueue();
        super.onDetachedFromWindow();
    }

    /**
     * Overwrites all four starting values with the current counts.
     */
    private void cacheStatValues() {

        pendingValues.put(BoostStat.CAROUSEL_INTERESTS, this.getBoostInfo().getBoostCampaignStatsNumInterests());
        pendingValues.put(BoostStat.CHAT, this.getBoostInfo().getBoostCampaignStatsNumChatRequests());
        pendingValues.put(BoostStat.MESSAGES, this.getBoostInfo().getBoostCampaignStatsNumMessages());
        pendingValues.put(BoostStat.VIEWS, this.getBoostInfo().getBoostCampaignStatsNumViews());
    }

    private void checkStatChanges() {

        // The old reference is captured before refreshing. This is why onEvent must not store the
        // new BoostInfo before calling this method, or nothing would ever differ.
        BoostInfo originalBoostInfo = this.getBoostInfo();
        this.refreshBoostInfo();

        // With no previous campaign there is nothing to compare against, so the overlay is redrawn
        // and every baseline is reset.
        if (originalBoostInfo == null || originalBoostInfo.getHasBoostCampaign() == Boolean.FALSE) {
            this.updateStatOverlay();
            this.cacheStatValues();
        } else {
            // The counts are Integer objects, so they are compared by value with equals. Each stat
            // that changed gets its own queued task, in the order views, chat, interests,
            // messages.
            if (this.getBoostInfo().getBoostCampaignStatsNumViews().equals(originalBoostInfo.getBoostCampaignStatsNumViews()) == false) {
                this.postStatUpdate(BoostStat.VIEWS);
            }

            if (this.getBoostInfo().getBoostCampaignStatsNumChatRequests().equals(originalBoostInfo.getBoostCampaignStatsNumChatRequests()) == false) {
                this.postStatUpdate(BoostStat.CHAT);
            }

            if (this.getBoostInfo().getBoostCampaignStatsNumInterests().equals(originalBoostInfo.getBoostCampaignStatsNumInterests()) == false) {
                this.postStatUpdate(BoostStat.CAROUSEL_INTERESTS);
            }

            if (this.getBoostInfo().getBoostCampaignStatsNumMessages().equals(originalBoostInfo.getBoostCampaignStatsNumMessages()) == false) {
                this.postStatUpdate(BoostStat.MESSAGES);
            }
        }
    }

    /**
     * Defers the work to the executor, so several changed stats animate one after another rather
     * than together.
     */
    private void postStatUpdate(final BoostStat stat) {

        executor.execute(() -> dispatchStatUpdate(stat));
    }

    private void dispatchStatUpdate(BoostStat stat) {

        prepareStatUpdate(stat);
    }

    /**
     * Example: pendingValues holds VIEWS=5 and the refreshed views count is 8, so the update goes
     * from 5 to 8 and is shown. If the refreshed count is 5, nothing is shown and the executor
     * moves on.
     */
    private void prepareStatUpdate(BoostStat stat) {
        BoostStatUpdate statUpdate;
        // The entry is removed once used, and queueStatUpdate puts it back after the animation.
        if (!pendingValues.isEmpty() && pendingValues.containsKey(stat)) {
            statUpdate = new BoostStatUpdate(stat, pendingValues.get(stat));
            pendingValues.remove(stat);
        } else {
            statUpdate = new BoostStatUpdate(stat, 0);
        }

        // Refreshed again because the count may have changed between queueing and running.
        this.refreshBoostInfo();
        switch(statUpdate.getStat()) {

            case VIEWS:
                if (statUpdate.getOldValue() < this.getBoostInfo().getBoostCampaignStatsNumViews()) {
                    statUpdate.newValue = this.getBoostInfo().getBoostCampaignStatsNumViews();
                } else {
                    // Only increases are animated. Returning without showing must still call
                    // scheduleNext, or the queue would wait for an animation that never ends.
                    executor.scheduleNext();
                    return;
                }

                break;
            case CHAT:
                if (statUpdate.getOldValue() < this.getBoostInfo().getBoostCampaignStatsNumChatRequests()) {
                    statUpdate.newValue = this.getBoostInfo().getBoostCampaignStatsNumChatRequests();
                } else {
                    executor.scheduleNext();
                    return;
                }

                break;
            case MESSAGES:
                if (statUpdate.getOldValue() < this.getBoostInfo().getBoostCampaignStatsNumMessages()) {
                    statUpdate.newValue = this.getBoostInfo().getBoostCampaignStatsNumMessages();
                } else {
                    executor.scheduleNext();
                    return;
                }

                break;
            case CAROUSEL_INTERESTS:
                if (statUpdate.getOldValue() < this.getBoostInfo().getBoostCampaignStatsNumInterests()) {
                    statUpdate.newValue = this.getBoostInfo().getBoostCampaignStatsNumInterests();
                } else {
                    executor.scheduleNext();
                    return;
                }

                break;
        }

        // Reached only when the stat grew. The subclass must eventually call queueStatUpdate so
        // the next task can run.
        this.showStatUpdate(statUpdate);
    }

    /**
     * Subclasses draw the four parts of the display: the summary stat, the remaining-views
     * battery, the animated change, and the repurchase state.
     */
    protected abstract void updateStatOverlay();
    protected abstract void updateBatteryOverlay();
    protected abstract void showStatUpdate(final BoostStatUpdate statUpdate);
    protected abstract void showRepurchase();

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.BOOST_INFO_MODIFIED) {
            SessionManager userSession=CyderixApplication.getInstance().getUserSession();
            if(userSession==null){
                return;
            }

            BoostInfo newBoostInfo = userSession.getBoostManager().getBoostInfo();
            // Without a campaign the toolbar hides, and the new boostInfo is stored.
            if (newBoostInfo.getHasBoostCampaign() != Boolean.TRUE) {
                this.boostInfo = newBoostInfo;
                setVisibility(View.GONE);
                return;
            }

            if (canShow) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }

            // valueOf(0).equals avoids unboxing, so a null remaining count goes to the else branch
            // instead of matching.
            if (Integer.valueOf(0).equals(newBoostInfo.getBoostCampaignViewsRemaining())) {
                this.boostInfo = newBoostInfo;
                this.showRepurchase();
            } else {
                // Stat changes are diffed before the battery redraws, and checkStatChanges has
                // already stored the new BoostInfo that the battery reads.
                this.checkStatChanges();
                this.updateBatteryOverlay();
            }
        }
    }
}
