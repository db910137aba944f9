/*
 * Builds and shows TapTargetView highlights with a shared default style. Targets are made for a
 * view or a screen rectangle, styled, optionally recolored and shown over an activity, and can be
 * dismissed automatically after a delay.
 */
package com.cyderix.cyderix.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.cyderix.cyderix.R;

public class TapTargetHelper {
    private static TapTargetHelper instance = null;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static TapTargetHelper getInstance() {
        if (instance == null) {
            instance = new TapTargetHelper();
        }

        return instance;
    }

    public TapTarget createTarget(View view, String title, String description) {
        TapTarget target = TapTarget.forView(view, title, description);
        applyDefaultStyle(target);
        return target;
    }

    public TapTarget createTarget(Rect rect, String title, String description) {
        TapTarget target = TapTarget.forBounds(rect, title, description);
        applyDefaultStyle(target);
        return target;
    }

    /**
     * Changes the outer and target circle colors on baseTarget and returns the same target, so
     * calling it after createTarget overrides the default colors.
     */
    public TapTarget decorateTarget(TapTarget baseTarget, String description) {
        // TapTarget 1.x has no setter for an action label, so description is not shown.
        return baseTarget.outerCircleColor(R.color.material_blue_10)
                .targetCircleColor(R.color.whiteTranslucent);
    }

    public void dismissAfterDelay(TapTargetView tapTargetView) {
        // The default delay is 2000 milliseconds.
        dismissAfterDelay(tapTargetView, 2 * 1000L);
    }

    public void dismissAfterDelay(TapTargetView tapTargetView, long millis) {
        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(() -> dismissIfVisible(tapTargetView), millis);
    }

    private static void dismissIfVisible(TapTargetView tapTargetView) {
        // The user may close the view during the delay; the visibility check skips dismissing it a
        // second time.
        if (tapTargetView.isVisible()) {
            tapTargetView.dismiss(true);
        }
    }

    public TapTargetView showTarget(Activity activity, TapTarget target) {
        return showTarget(activity, target, null);
    }

    public TapTargetView showTarget(Activity activity, TapTarget target, TapTargetView.Listener callback) {
        return TapTargetView.showFor(activity, target, callback);
    }

    private void applyDefaultStyle(TapTarget target) {
        // Colors are passed as resource IDs, which TapTarget resolves itself. cancelable lets a
        // tap outside close the view, and transparentTarget leaves the highlighted area showing
        // the content beneath.
        target.outerCircleColor(R.color.material_theme_primary_dark)
                .outerCircleAlpha(0.90f)
                .targetCircleColor(R.color.white)
                .textColor(R.color.white)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(false)
                .transparentTarget(true)
                .targetRadius(30);
    }
}
