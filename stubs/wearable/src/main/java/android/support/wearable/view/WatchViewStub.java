// Stand-in for android.support.wearable.view.WatchViewStub of the wearable support library
// (com.google.android.support:wearable, which no registry serves): a frame that inflates its
// rectLayout or, on a round screen, its roundLayout when it is made (the library waits for the
// window insets), and tells its OnLayoutInflatedListener once both are there.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private int roundLayout;
    private boolean inflated;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i))) {
                rectLayout = attrs.getAttributeResourceValue(i, 0);
            } else if ("roundLayout".equals(attrs.getAttributeName(i))) {
                roundLayout = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (rectLayout != 0 || roundLayout != 0) {
            inflate();
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        if (inflated && listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    private void inflate() {
        boolean round = getResources().getConfiguration().isScreenRound() && roundLayout != 0;
        LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this, true);
        inflated = true;
    }
}
