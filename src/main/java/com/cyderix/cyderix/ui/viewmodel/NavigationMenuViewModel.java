/*
 * Backs the navigation menu. At construction it copies the current user's guid and display name
 * from SessionManager into observables and sets the wizard badge. It then reports whether any
 * unread counts or profile wizard pages remain. Click handlers hand off to MainActivityBase
 * statics and ActionDispatcher. The observables are snapshots: the shown code never refreshes guid
 * or displayName after the constructor, and updateWizardBadge must be called again to follow
 * wizard changes.
 */
package com.cyderix.cyderix.ui.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.CounterManager;
import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.activities.MainActivityBase;

public final class NavigationMenuViewModel extends BaseViewModel {

    private final SessionManager session;

    private final CounterManager counterManager;

    private final InboxManager oneInboxPreviewManager;

    private final ObservableInt menuVisibility;

    private final ObservableField<String> guid;

    private final ObservableField<String> displayName;

    private final ObservableInt wizardBadge;

    private final ObservableInt inboxBadge;

    public NavigationMenuViewModel(Context context, SessionManager mSession, CounterManager counterManager, InboxManager oneInboxPreviewManager) {
        super(context);
        this.session = mSession;
        this.counterManager = counterManager;
        this.oneInboxPreviewManager = oneInboxPreviewManager;

        menuVisibility = new ObservableInt(View.VISIBLE);
        guid = new ObservableField<>();
        displayName = new ObservableField<>();
        wizardBadge = new ObservableInt();
        inboxBadge = new ObservableInt();

        guid.set(session.getCurrentUser().getGuid());
        displayName.set(session.getCurrentUser().getDisplayName());

        updateWizardBadge();
    }

    public final ObservableInt getMenuVisibility() {
        return menuVisibility;
    }

    public final ObservableField<String> getGuid() {
        return guid;
    }

    public final ObservableField<String> getDisplayName() {
        return displayName;
    }

    public final ObservableInt getWizardBadge() {
        return wizardBadge;
    }

    public final ObservableInt getInboxBadge() {
        return inboxBadge;
    }

    /**
     * The ONE_INBOX count is left out while the inbox paywall is visible; mutual likes, views and
     * smart picks always count, and wizard pages alone make the result true. Example: paywall
     * visible, ONE_INBOX 4, other counts 0 and no wizard pages gives false.
     */
    public final boolean hasUnreadNotifications() {
        int inboxCount;

        if (!this.oneInboxPreviewManager.isPaywallVisible()) {
            inboxCount = this.counterManager.getCount(BadgeType.ONE_INBOX);
        }
        else {
            inboxCount = 0;
        }

        int unreadNotificationsCount = inboxCount +
                this.counterManager.getCount(BadgeType.MUTUAL_LIKES) +
                this.counterManager.getCount(BadgeType.VIEWS) +
                this.counterManager.getCount(BadgeType.SMARTPICK);

        return unreadNotificationsCount > 0 || this.session.getPing().hasProfileWizardPages();
    }

    /**
     * The badge is a flag, not a page count: 1 when the ping reports wizard pages, else 0.
     */
    public final void updateWizardBadge() {
        this.wizardBadge.set(this.session.getPing().hasProfileWizardPages() ? 1 : 0);
    }

    /**
     * The open dialog is dismissed before the refresh event is sent.
     */
    public final void onHomeClick() {
        MainActivityBase.dismissDialog();
        ActionDispatcher.holder.sendRefresh().sendUEvent();
    }

    /**
     * The header's Settings link opens the settings hub (Log out, Account, Notifications...; its Imprint row opens the
     * imprint where one is required).
     */
    public final void openSettings() {
        MainActivityBase.launchSettings();
    }

    /**
     * Tags the profile launch with NAVIGATION_MENU as its analytics source.
     */
    public final void onUserClick() {
        MainActivityBase.launchProfile(AnalyticsSource.NAVIGATION_MENU);
    }

}
