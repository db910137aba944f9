package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.profile.edit.EditAgeFragment;
import com.cyderix.cyderix.ui.fragments.signup.DisplayNameFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.fragments.signup.LocationFragment;
import com.cyderix.cyderix.util.LocalizedStrings;

/**
 * Profile module showing display name, age and location, with taps that open the matching edit
 * screens.
 */
public class DisplayNameAgeLocationModuleView extends LinearLayout {

    private LocationEditInfoListener locationEditListener;

    public DisplayNameAgeLocationModuleView(final Context context) {
        super(context);
    }

    public DisplayNameAgeLocationModuleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the listener on detach so the view no longer holds the host after it leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        this.locationEditListener = null;
        super.onDetachedFromWindow();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setOnLocationEditInfoClickListener(LocationEditInfoListener listener) {
        locationEditListener = listener;
    }

    public interface LocationEditInfoListener {
        public void onLocationEditInfoClicked();
    }

    public void clearEditLocationInfoSelection() {
        findViewById(R.id.imageViewEditLocationInfo).setSelected(false);
    }

    public void bind(User user) {

        // The under-review marker appears only for a MutableUser whose display name has been
        // changed locally; a plain User never shows it.
        if ((user instanceof MutableUser) && (((MutableUser) user).hasMutatedDisplayName())) {
            findViewById(R.id.imageViewDisplayNameUnderReview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imageViewDisplayNameUnderReview).setVisibility(View.GONE);
        }

        findViewById(R.id.relativeLayoutDisplayName).setOnClickListener(view -> openDisplayNameEditor(view));

        // An empty or null name falls back to a gendered generic member string.
        String displayName = TextUtils.isEmpty(user.getDisplayName()) ? LocalizedStrings.getGenderString(R.string.A_Cyderix_Member_male, R.string.A_Cyderix_Member_female) : user.getDisplayName();
        ((TextView) findViewById(R.id.textViewDisplayNameValue)).setText(displayName);

        findViewById(R.id.relativeLayoutAge).setOnClickListener(view -> openAgeEditor(view));
        ((TextView) findViewById(R.id.textViewAgeValue)).setText(user.getAge() != null ? user.getAge().toString() : null);

        // Countries in LocalizedStrings.supportedCountries cannot edit their location here. They
        // get an info icon instead of a tappable row, and the row's click listener is cleared in
        // case an earlier bind set it. For other countries the info icon is kept INVISIBLE rather
        // than GONE so the layout does not shift.
        if (!LocalizedStrings.supportedCountries.contains(user.getCountryIso())) {
            findViewById(R.id.relativeLayoutLocation).setOnClickListener(view -> openLocationEditor(view));
            findViewById(R.id.textViewEditLocation).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewEditLocationInfo).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.relativeLayoutLocation).setOnClickListener(null);
            findViewById(R.id.textViewEditLocation).setVisibility(View.INVISIBLE);
            View editLocationInfo = findViewById(R.id.imageViewEditLocationInfo);
            editLocationInfo.setOnClickListener(view -> onEditLocationInfoClicked(view));
            editLocationInfo.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.textViewLocationValue)).setText(user.getLocation());

        setVisibility(View.VISIBLE);
    }

    private static void openDisplayNameEditor(View view) {
        MainActivityBase.openFragmentWithArguments(DisplayNameFragment.class, FunnelBaseFragment.newArguments(false, false, true));
    }

    private static void openAgeEditor(View view) {
        MainActivityBase.openFragmentWithArguments(EditAgeFragment.class, FunnelBaseFragment.newArguments(false, false, true));
    }

    private static void openLocationEditor(View view) {
        MainActivityBase.openFragmentWithArguments(LocationFragment.class, FunnelBaseFragment.newArguments(false, false, true));
    }

    /**
     * Marks the icon as selected before notifying; clearEditLocationInfoSelection resets it. The
     * listener is read into a local so the null check and the call use the same reference.
     */
    private void onEditLocationInfoClicked(View view) {
        findViewById(R.id.imageViewEditLocationInfo).setSelected(true);
        LocationEditInfoListener listener = locationEditListener;
        if (listener != null) {
            listener.onLocationEditInfoClicked();
        }
    }
}
