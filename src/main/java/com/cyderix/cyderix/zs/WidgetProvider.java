/*
 * Drives the app's home-screen widget. updateWidgets builds one RemoteViews and applies it to
 * every widget id of this provider. When no credentials are stored it shows a login panel that
 * opens LaunchActivity. Otherwise it shows the main panel with count badges, four launch
 * shortcuts, a refresh header and a boost-coin button. onUpdate schedules WidgetUpdateService as a
 * job, and the job's result comes back as a broadcast that onReceive turns into boostInfo and
 * counters before redrawing. The coin button's broadcast schedules BoostPurchaseService the same
 * way, and onEnabled and onDeleted record install and delete events in preferences.
 */
package com.cyderix.cyderix.zs;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.cyderix.cyderix.data.enums.LaunchCommand;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.objects.json.Counters;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.services.widget.BoostPurchaseService;
import com.cyderix.cyderix.services.widget.WidgetUpdateService;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Intent extra keys for the launched activity: the analytics event and the count shown when
     * the shortcut was tapped.
     */
    public static final String EXTRA_GA_EVENT = WidgetProvider.class.getCanonicalName() + ".WIDGET_GA_EVENT";
    public static final String EXTRA_GA_VALUE = WidgetProvider.class.getCanonicalName() + ".WIDGET_GA_VALUE";
    /**
     * Filled by onReceive from the update broadcast and read by updateWidgets in that same call.
     * While null, the coin text and badges stay as laid out.
     */
    private BoostInfo boostInfo;
    private Counters counters;
    /**
     * Set in onUpdate just before updateWidgets, where it hides the refresh icon and shows the
     * disabled coin layout.
     */
    private boolean isRefreshing;

    /**
     * Builds a zsk-scheme URI from the command's string value; the launch intents below carry it
     * as their data.
     */
    public static Uri getWidgetUri(LaunchCommand target) {
        return Uri.parse(String.format("zsk://%s", target.stringValue()));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // The stored flag makes the install event be recorded once, until onDeleted clears it.
        if (!CyderixPreferences.getInstance().isWidgetInstalled()) {
            CyderixPreferences.getInstance().setWidgetEventString("InstalledWidget");
            CyderixPreferences.getInstance().setWidgetInstalled(true);
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        ComponentName providerName = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
        int[] widgetIds = widgetManager.getAppWidgetIds(providerName);
        // No widgets on screen means there is nothing to redraw.
        if (widgetIds.length == 0) {
            // There are no widgets provided by this provider.
            return;
        }

        updateWidgets(context, widgetManager);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Logged-out users get no fetch, and updateWidgets then shows the login panel. Job ids 1
        // and 2 keep the update and purchase jobs apart in the scheduler.
        if (UserCredentials.getStoredUserCredentials() != null) {
            runJob(context, 1, WidgetUpdateService.class);
            isRefreshing = true;
        }
        updateWidgets(context, appWidgetManager);
    }

    /**
     * WidgetUpdateService hands its boost info and counters back here, and the coin button's
     * broadcast asks BoostPurchaseService for a boost.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras are keyed by their class's canonical name; either comes back null if the
        // sender left it out.
        if (WidgetUpdateService.dataUpdatedAction.equals(intent.getAction())) {
            boostInfo = (BoostInfo) intent.getSerializableExtra(BoostInfo.class.getCanonicalName());
            counters = (Counters) intent.getSerializableExtra(Counters.class.getCanonicalName());
            updateWidgets(context, AppWidgetManager.getInstance(context));
        } else if (BoostPurchaseService.broadcastActionBoostPurchase.equals(intent.getAction())) {
            runJob(context, 2, BoostPurchaseService.class);
        } else {
            // Standard widget broadcasts go to AppWidgetProvider, which dispatches them to
            // onEnabled, onUpdate and onDeleted; the header's refresh tap arrives this way.
            super.onReceive(context, intent);
        }
    }

    /**
     * The widget's app has no screen in front, and Android 8 and later refuse a service started then (at the manifest's
     * target): the services run as jobs, at once.
     */
    private static void runJob(Context context, int jobId, Class<?> service) {
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(
                new JobInfo.Builder(jobId, new ComponentName(context, service)).setOverrideDeadline(0).build());
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Uses the same flag as onEnabled, so the delete event is recorded once per install.
        if (CyderixPreferences.getInstance().isWidgetInstalled()) {
            CyderixPreferences.getInstance().setWidgetEventString("DeletedWidget");
            CyderixPreferences.getInstance().setWidgetInstalled(false);
        }

        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Rebuilds the whole widget on every call, since the RemoteViews passed to updateAppWidget
     * replace the previous views.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager) {
        // Get all ids
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        if (UserCredentials.getStoredUserCredentials() == null) {
            views.setViewVisibility(R.id.layoutLogin, View.VISIBLE);
            views.setViewVisibility(R.id.layoutMain, View.INVISIBLE);
            // Only the login panel gets a click target, and the early return below skips every
            // other intent.
            views.setOnClickPendingIntent(R.id.layoutLogin, PendingIntent.getActivity(context, 0, new Intent(context, LaunchActivity.class), 0));

            appWidgetManager.updateAppWidget(widgetIds, views);

            return;
        } else {
            views.setViewVisibility(R.id.layoutLogin, View.INVISIBLE);
            views.setViewVisibility(R.id.layoutMain, View.VISIBLE);
        }

        CyderixSession appSession = CyderixApplication.getInstance().getSession();

        // While a fetch is pending, the refresh icon is hidden and the disabled coin layout is
        // shown. Otherwise the coin cost text is refreshed if boostInfo has arrived.
        if (isRefreshing) {
            views.setViewVisibility(R.id.imageViewRefresh, View.INVISIBLE);
            views.setViewVisibility(R.id.layoutBoostCoinsButton, View.VISIBLE);
            views.setViewVisibility(R.id.layoutCoinButtonDisabled, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.imageViewRefresh, View.VISIBLE);
            if (boostInfo != null) {
                views.setTextViewText(R.id.AddBoostCoins, LocalizedStrings.formatPluralString(R.array.coin_count, boostInfo.getNextPackageCoinCost()));
                setBoostCoinsDrawable(views);
            }
            views.setViewVisibility(R.id.layoutBoostCoinsButton, View.VISIBLE);
            views.setViewVisibility(R.id.layoutCoinButtonDisabled, View.INVISIBLE);
        }

        // Tapping the header sends the standard update action back to this provider with all ids,
        // which reaches onUpdate and starts a new fetch.
        Intent refreshIntent = new Intent(context, WidgetProvider.class);
        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        views.setOnClickPendingIntent(R.id.layoutHeader, PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Each shortcut uses request code 0, but their differing data URIs make the four
        // PendingIntents distinct, and FLAG_UPDATE_CURRENT refreshes their extras each time.
        Intent viewsIntent = new Intent(context, LaunchActivity.class);
        viewsIntent.setData(getWidgetUri(LaunchCommand.VIEWS));
        viewsIntent.putExtra(EXTRA_GA_EVENT, AnalyticsEvent.WidgetClickViews);
        Integer viewsCount = null;
        // viewsCount stays null when counters is missing or has no VIEWS entry; the extra then
        // gets 0, while the badge below is left untouched.
        viewsIntent.putExtra(EXTRA_GA_VALUE, (viewsCount = (counters == null ? null : counters.getCounter(BadgeType.VIEWS))) == null ? 0 : viewsCount);
        views.setOnClickPendingIntent(R.id.layoutViews, PendingIntent.getActivity(context, 0, viewsIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent requestsIntent = new Intent(context, LaunchActivity.class);
        requestsIntent.setData(getWidgetUri(LaunchCommand.CONNECTION_REQUESTS));
        requestsIntent.putExtra(EXTRA_GA_EVENT, AnalyticsEvent.WidgetClickRequests);
        Integer requestsCount = null;
        requestsIntent.putExtra(EXTRA_GA_VALUE, (requestsCount = (counters == null ? null : counters.getCounter(BadgeType.CHAT_REQUESTS))) == null ? 0 : requestsCount);
        views.setOnClickPendingIntent(R.id.layoutRequests, PendingIntent.getActivity(context, 0, requestsIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent messagesIntent = new Intent(context, LaunchActivity.class);
        messagesIntent.setData(getWidgetUri(LaunchCommand.CONVO));
        messagesIntent.putExtra(EXTRA_GA_EVENT, AnalyticsEvent.WidgetClickMessages);
        Integer messagesCount = null;
        messagesIntent.putExtra(EXTRA_GA_VALUE, (messagesCount = (counters == null ? null : counters.getCounter(BadgeType.INBOX))) == null ? 0 : messagesCount);
        views.setOnClickPendingIntent(R.id.layoutMessages, PendingIntent.getActivity(context, 0, messagesIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent carouselIntent = new Intent(context, LaunchActivity.class);
        carouselIntent.setData(getWidgetUri(LaunchCommand.CAROUSEL_MUTUAL));
        carouselIntent.putExtra(EXTRA_GA_EVENT, AnalyticsEvent.WidgetClickCarousel);
        Integer carouselCount = null;
        carouselIntent.putExtra(EXTRA_GA_VALUE, (carouselCount = (counters == null ? null : counters.getCounter(BadgeType.CAROUSEL))) == null ? 0 : carouselCount);
        views.setOnClickPendingIntent(R.id.layoutCarousel, PendingIntent.getActivity(context, 0, carouselIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The badges reuse the counts read for the intents; a null count leaves its badge as it
        // was.
        setBadge(views, R.id.textViewViewsBadge, viewsCount);
        setBadge(views, R.id.textViewRequestsBadge, requestsCount);
        setBadge(views, R.id.textViewMessagesBadge, messagesCount);
        setBadge(views, R.id.textViewCarouselBadge, carouselCount);

        // The coin tap broadcasts the purchase action to this provider, and onReceive turns it
        // into job 2.
        Intent coinsIntent = new Intent(context, WidgetProvider.class);
        coinsIntent.setAction(BoostPurchaseService.broadcastActionBoostPurchase);
        PendingIntent coinsPendingIntent = PendingIntent.getBroadcast(context, 0, coinsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Without a session, the coin text gets no click target.
        if (appSession != null) {
            views.setOnClickPendingIntent(R.id.AddBoostCoins, coinsPendingIntent);
        }

        appWidgetManager.updateAppWidget(widgetIds, views);
    }

    /**
     * A count of 0 hides the badge, and anything above 10 shows "10+", so 11 reads "10+" while 10
     * reads "10". A null count makes no change.
     */
    private void setBadge(RemoteViews views, int badgeTextViewResourceId, Integer count) {
        if (count == null) {
            return;
        } else {
            if (count == 0) {
                views.setViewVisibility(badgeTextViewResourceId, View.INVISIBLE);
            } else {
                views.setTextViewText(badgeTextViewResourceId, count > 10 ? "10+" : count.toString());
                views.setViewVisibility(badgeTextViewResourceId, View.VISIBLE);
            }
        }
    }

    /**
     * setTextViewCompoundDrawables needs API 16, so the version check guards it; below that
     * version the text shows without the coin icon.
     */
    @TargetApi(16)
    private void setBoostCoinsDrawable(RemoteViews views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.setTextViewCompoundDrawables(R.id.AddBoostCoins, R.drawable.coins_white, 0, 0, 0);
        }
    }
}
