/*
 * Shows a profile header with a user's online badge, name and age, and location, or hides and
 * clears it. reset hides the whole header and empties its three text views. bindUser makes the
 * header visible and then either shows placeholder bars for a tutorial user or fills the fields
 * from the user and the current session.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.json.TutorialUser;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ObscurableTextView;

import java.util.Locale;

public class ProfileHeaderViewLarge extends FrameLayout {

    public ProfileHeaderViewLarge(final Context context) {
        super(context);
    }

    public ProfileHeaderViewLarge(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void reset() {
        setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textViewOnlineStatus)).setText(null);
        ((TextView) findViewById(R.id.textViewOnlineStatus)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.textViewNameAge)).setText(null);
        ((TextView) findViewById(R.id.textViewLocation)).setText(null);
    }

    /**
     * The three text views are looked up on every call, so children with these ids must already be
     * present; findViewById returns null otherwise and the calls below fail.
     */
    public void bindUser(final User user) {
        setVisibility(View.VISIBLE);

        TextView onlineStatusTextView = (TextView) findViewById(R.id.textViewOnlineStatus);
        ObscurableTextView nameAgeTextView = (ObscurableTextView) findViewById(R.id.textViewNameAge);
        ObscurableTextView locationTextView = (ObscurableTextView) findViewById(R.id.textViewLocation);

        // A tutorial user gets no text. The name and location are obscured and given minimum
        // widths of 300 and 200 dp so the placeholders have a visible length.
        if (user instanceof TutorialUser) {
            onlineStatusTextView.setVisibility(View.GONE);
            nameAgeTextView.setMinimumWidth(ViewUtils.dpToPx(300));
            nameAgeTextView.setObscured(true);
            nameAgeTextView.setObscuredTextColorResId(R.color.lightGray);
            locationTextView.setMinimumWidth(ViewUtils.dpToPx(200));
            locationTextView.setObscured(true);
            locationTextView.setObscuredTextColorResId(R.color.lightGray);
        }
        else {
            // Obscuring and minimum widths are cleared explicitly because a tutorial bind leaves
            // them set on these same views.
            nameAgeTextView.setMinimumWidth(0);
            nameAgeTextView.setObscured(false);
            locationTextView.setMinimumWidth(0);
            locationTextView.setObscured(false);
            AppSession appSession = CyderixApplication.getInstance().getSession();
            // Without a session the method returns early. The badge and texts stay as an earlier
            // bind or reset left them, although the header is already visible.
            if (appSession == null) {
                return;
            }

            // The badge appears only for someone other than the signed-in user whose status is
            // AVAILABLE (lime green) or RECENT (light blue). Any other status, or the user's own
            // profile, collapses it with GONE.
            if (appSession.getUserGuid().equals(user.getGuid()) == false &&
                    (user.getOnlineStatus() == OnlineStatus.AVAILABLE || user.getOnlineStatus() == OnlineStatus.RECENT)) {

                onlineStatusTextView
                        .setBackgroundResource(user.getOnlineStatus() == OnlineStatus.AVAILABLE ?
                                R.drawable.background_lime_green_rounded :
                                R.drawable.background_light_blue_rounded);
                onlineStatusTextView.setTextColor(user.getOnlineStatus() == OnlineStatus.AVAILABLE ?
                        getResources().getColor(R.color.textLimeGreen) :
                        getResources().getColor(R.color.textLightBlue));
                onlineStatusTextView.setText(user.getOnlineStatus().toLocalizedString(user.getGender()));
                onlineStatusTextView.setVisibility(View.VISIBLE);
            }
            else {
                onlineStatusTextView.setVisibility(View.GONE);
            }

            // A null or empty display name falls back to a generic member string chosen by gender.
            final String displayName = TextUtils.isEmpty(user.getDisplayName()) ? LocalizedStrings.stringForGender(
                    R.string.A_Cyderix_Member_male, R.string.A_Cyderix_Member_female, user.getGender()) :
                    user.getDisplayName();
            nameAgeTextView.setText(String.format(Locale.US, getContext().getString(R.string.name_age_template),
                    displayName, String.valueOf(user.getAge())));

            // With a relationship, the distance follows the city in parentheses: city Austin and
            // message 5 mi give "Austin (5 mi)". Otherwise only the city is shown.
            if (user.getUserRelationship() != null) {
                locationTextView.setText(String.format(Locale.US, "%s (%s)", user.getCity(), user.getUserRelationship()
                        .getDistanceMessage()));
            }
            else {
                locationTextView.setText(user.getCity());
            }
        }
    }

}
