package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyderix.cyderix.data.objects.json.User;

/**
 * Profile module with the actions on the shown user; the tutorial profile shows it alone.
 */
public class ProfileActionsModuleView extends LinearLayout {

    public ProfileActionsModuleView(Context context) {
        super(context);
    }

    public ProfileActionsModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setVisibility(View.GONE);
    }

    public void bindUser(User user) {
        setVisibility(View.VISIBLE);
    }
}
