/*
 * Holds the observable values a data-bound user card reads, fills them from a User in bind and
 * fades them through setAlpha. bind records the page position, and applyScroll then acts only on
 * scrolls reported for that page; before any bind that position is 0. setAlpha moves alpha,
 * iconAlpha and labelAlpha together, runs progress the opposite way and hides the text only at
 * exactly zero. asSecondary returns this so it can be chained onto the constructor; it sets the
 * flag that inverts every later scroll and starts the card at opacity 0.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;

/**
 * The user info card of a profile page: name and age, city, online status and the favorite icon,
 * bound both by the interaction card (as its secondary model) and by the user info overlay. The
 * page's scroll fades it through applyScroll; the secondary copy fades the other way.
 */
public class UserCardViewModel extends BaseViewModel {

    private final ObservableField<String> name = new ObservableField<>();
    private final ObservableField<String> labelText = new ObservableField<>();
    private final ObservableField<String> subtitle = new ObservableField<>();
    private final ObservableField<String> distance = new ObservableField<>();
    /**
     * The visibility fields start GONE, so the distance, status and image stay hidden until bind
     * decides, and the icon stays hidden until setVisible(true).
     */
    private final ObservableInt distanceVisibility = new ObservableInt(View.GONE);
    private final ObservableField<Drawable> statusIcon = new ObservableField<>();
    private final ObservableInt statusVisibility = new ObservableInt(View.GONE);
    private final ObservableField<Drawable> image = new ObservableField<>();
    private final ObservableInt imageVisibility = new ObservableInt(View.GONE);
    private final ObservableInt iconVisibility = new ObservableInt(View.GONE);
    private final ObservableInt textVisibility = new ObservableInt(View.VISIBLE);
    private final ObservableInt textMargin = new ObservableInt();
    /**
     * These start values match what setAlpha(1f) would set: fully opaque with progress 0, and
     * textVisibility above starts VISIBLE for the same reason.
     */
    private final ObservableFloat alpha = new ObservableFloat(1f);
    private final ObservableFloat iconAlpha = new ObservableFloat(1f);
    private final ObservableFloat labelAlpha = new ObservableFloat(1f);
    private final ObservableFloat scale = new ObservableFloat(1f);
    private final ObservableFloat progress = new ObservableFloat();

    /**
     * When true, applyScroll inverts the alpha it receives, so this copy brightens as the primary
     * dims.
     */
    private boolean secondary;
    /**
     * Written by bind; applyScroll compares each scroll's page against it.
     */
    private int pagePosition;

    public UserCardViewModel(FragmentHost contract) {
        super(contract);
    }

    /**
     * The secondary copy starts hidden and shows as the primary fades.
     */
    public UserCardViewModel asSecondary() {
        // setAlpha(0f) also sets progress to 1 and hides the text, so the secondary copy starts
        // fully faded.
        secondary = true;
        setAlpha(0f);
        return this;
    }

    public void bind(User user, int pagePosition) {
        this.pagePosition = pagePosition;
        // A null age gives the bare display name; otherwise the age is passed to the template as a
        // String.
        String nameAge = user.getAge() == null ? user.getDisplayName()
                : getContext().getString(R.string.name_age_template, user.getDisplayName(), String.valueOf(user.getAge()));
        name.set(nameAge);
        // The same text goes into both name and labelText, so either binding shows it.
        labelText.set(nameAge);
        subtitle.set(user.getCity());
        // Subtitle and distance both carry the city.
        distance.set(user.getCity());
        // TextUtils.isEmpty treats null and "" alike, so a missing city hides the distance.
        distanceVisibility.set(TextUtils.isEmpty(user.getCity()) ? View.GONE : View.VISIBLE);

        // Any status other than AVAILABLE or RECENT, including null, leaves this null, which hides
        // both the status icon and the image below.
        Drawable status = null;
        if (user.getOnlineStatus() == OnlineStatus.AVAILABLE) {
            status = ContextCompat.getDrawable(getContext(), R.drawable.ic_online);
        } else if (user.getOnlineStatus() == OnlineStatus.RECENT) {
            status = ContextCompat.getDrawable(getContext(), R.drawable.ic_online_recently);
        }
        statusIcon.set(status);
        image.set(status);
        statusVisibility.set(status == null ? View.GONE : View.VISIBLE);
        imageVisibility.set(status == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows or hides the favorite icon.
     */
    public void setVisible(boolean visible) {
        iconVisibility.set(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The scroll of the page this card was bound for sets its opacity; other pages' scrolls are
     * ignored.
     */
    public void applyScroll(int pagePosition, float alpha) {
        // Scrolls for other pages return before touching any field, so one card's fade never
        // drives another page's card.
        if (pagePosition != this.pagePosition) {
            return;
        }
        // Example: a scroll alpha of 0.3 gives the primary 0.3 and the secondary 1 - 0.3 = 0.7.
        setAlpha(secondary ? 1f - alpha : alpha);
    }

    private void setAlpha(float value) {
        alpha.set(value);
        iconAlpha.set(value);
        labelAlpha.set(value);
        // Progress is the complement of opacity: value 0.25 gives progress 0.75.
        progress.set(1f - value);
        // Only an exact 0 hides the text; a value such as 0.01 keeps it VISIBLE.
        textVisibility.set(value == 0f ? View.GONE : View.VISIBLE);
    }

    public ObservableField<String> getName() {
        return name;
    }

    public ObservableField<String> getLabelText() {
        return labelText;
    }

    public ObservableField<String> getSubtitle() {
        return subtitle;
    }

    public ObservableField<String> getDistance() {
        return distance;
    }

    public ObservableInt getDistanceVisibility() {
        return distanceVisibility;
    }

    public ObservableField<Drawable> getStatusIcon() {
        return statusIcon;
    }

    public ObservableInt getStatusVisibility() {
        return statusVisibility;
    }

    public ObservableField<Drawable> getImage() {
        return image;
    }

    public ObservableInt getImageVisibility() {
        return imageVisibility;
    }

    public ObservableInt getIconVisibility() {
        return iconVisibility;
    }

    public ObservableInt getTextVisibility() {
        return textVisibility;
    }

    public ObservableInt getTextMargin() {
        return textMargin;
    }

    public ObservableFloat getAlpha() {
        return alpha;
    }

    public ObservableFloat getIconAlpha() {
        return iconAlpha;
    }

    public ObservableFloat getLabelAlpha() {
        return labelAlpha;
    }

    public ObservableFloat getScale() {
        return scale;
    }

    public ObservableFloat getProgress() {
        return progress;
    }
}
