package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.profiletab.MediaItem;

/**
 * One tab of the profile navigation bar: the progress through the tab's pages and a click that
 * opens the tab.
 */
public class TabItemViewModel {

    public interface Listener {
        void onNavItemClicked(MediaItem pageGroup);
    }

    public final ObservableInt progressColor = new ObservableInt();
    public final ObservableInt progressValue = new ObservableInt();
    public final ObservableInt progressMax = new ObservableInt();
    public final ObservableFloat progressFraction = new ObservableFloat();

    private final Context context;
    private Listener listener;
    private MediaItem item;

    public TabItemViewModel(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The current tab shows its progress in the theme color, the others in gray.
     */
    public void setItem(MediaItem item) {
        this.item = item;
        progressValue.set(item.getCurrentPage());
        progressMax.set(item.getPageCount());
        progressFraction.set(item.getAlpha());
        progressColor.set(ContextCompat.getColor(context, item.isCurrentPage() ? R.color.material_theme_primary : R.color.lightGray));
    }

    public View.OnClickListener getContainerClickListener() {
        return view -> {
            if (listener != null && item != null) {
                listener.onNavItemClicked(item);
            }
        };
    }
}
