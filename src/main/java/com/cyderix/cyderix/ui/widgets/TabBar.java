/*
 * A TabHost that builds its own tab strip and a zero-sized content frame, so that setup() finds
 * the android ids it requires. Each tab gets an inflated indicator, either an icon layout or a
 * title layout, that contains a Badge capped at 999. Every tab uses the same empty content frame,
 * so the tabs act as a selectable bar. Badge values are set per tab index through getTabView.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyderix.cyderix.R;

public class TabBar extends TabHost {

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Build the tab widget and an empty content container
        TabWidget tabWidget = new TabWidget(context);
        tabWidget.setId(android.R.id.tabs);
        addView(tabWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout tabContent = new FrameLayout(context);
        tabContent.setId(android.R.id.tabcontent);
        // The frame has zero size because tabs show no content of their own; it exists so setup()
        // and setContent can resolve the tabcontent id.
        addView(tabContent, new ViewGroup.LayoutParams(0, 0));

        // setup() runs after both ids are in place, and addTab needs it to have run.
        this.setup();
    }

    public void addTextualTab(String tag, int textResId) {
        this.addTabWithIcon(tag, 0, textResId);
    }

    public void addIconicTab(String tag, int iconResId) {
        // No title: the iconic layout shows only the icon and its badge.
        this.addTabWithIcon(tag, iconResId, 0);
    }

    private void addTabWithIcon(String tag, int iconResId, int textResId) {

        TabSpec tabSpec = this.newTabSpec(tag);
        tabSpec.setContent(android.R.id.tabcontent);

        View indicatorView;
        // A positive icon id selects the icon layout; otherwise the title layout is used, and its
        // title is set only when textResId is positive.
        if (iconResId > 0) {
            indicatorView = View.inflate(this.getContext(), R.layout.tab_iconic, null);
            ImageView imageViewIcon = (ImageView) indicatorView.findViewById(R.id.imageViewIcon);
            imageViewIcon.setImageResource(iconResId);
        }
        else {
            indicatorView = View.inflate(this.getContext(), R.layout.tab_textual, null);

            if (textResId > 0) {
                TextView textView = (TextView) indicatorView.findViewById(R.id.textViewTitle);
                textView.setText(textResId);
            }
        }

        // Both layouts are searched for R.id.badge, so each must provide a Badge with that id.
        Badge badge = (Badge) indicatorView.findViewById(R.id.badge);
        badge.setMaxValue(999);

        tabSpec.setIndicator(indicatorView);

        this.addTab(tabSpec);
    }

    public int getTabCount() {
        // Reads the strip added in the constructor under android.R.id.tabs.
        return ((TabWidget) this.findViewById(android.R.id.tabs)).getTabCount();
    }

    public View getTabView(int index) {
        return ((TabWidget) this.findViewById(android.R.id.tabs)).getChildTabViewAt(index);
    }

    public void setBadgeValueForTab(int index, Integer value) {
        // findViewById also matches the view it is called on, so when this TabBar has the id
        // tabBar the lookup returns this instance.
        TabBar tabBar = (TabBar) this.findViewById(R.id.tabBar);
        View indicatorView = tabBar.getTabView(index);
        Badge badge = (Badge) indicatorView.findViewById(R.id.badge);
        badge.setValue(value);
    }
}
