package com.cyderix.cyderix.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyderix.zaframework.request.RequestContext;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.zs.WidgetProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher screen; pushes and the widget open it too. It records where the request comes
 * from (the data URI: its host is the request context, its query the session parameters) and the
 * widget's analytics event, then lets the launch flow pick the next screen.
 */
public class LaunchActivity extends ZActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The widget event was already tracked when this screen was first created.
            this.getIntent().removeExtra(WidgetProvider.EXTRA_GA_EVENT);
        }
        this.readRequest(this.getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.readRequest(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CyderixApplication.getInstance().getEventManager().routeToNextScreen();
    }

    private void readRequest(final Intent intent) {
        final Uri uri = intent.getData();
        if (uri != null) {
            final CyderixApplication application = CyderixApplication.getInstance();
            application.setRequestContext(RequestContext.enumOf(uri.getHost()));
            // Each link's own parameters (none for a link without a query), not an earlier link's.
            final Map<String, Object> params = new HashMap<>();
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
            application.setSessionParams(params);
        }

        final AnalyticsEvent widgetEvent = (AnalyticsEvent) intent.getSerializableExtra(WidgetProvider.EXTRA_GA_EVENT);
        if (widgetEvent != null) {
            AnalyticsTracker.getInstance().trackEvent(widgetEvent);
        }
    }
}
