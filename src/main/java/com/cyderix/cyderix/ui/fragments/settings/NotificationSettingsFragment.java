/*
 * Shows one status row each for the email, text and Android notification media, using the
 * PERSONALS app's settings, and opens a per-medium child fragment when a row is tapped. Each
 * resume resets the view to progress and requests the settings. onEvent stores the list it
 * receives, paints each row's text and colour, and shows the form; a failure shows an error view
 * whose tap repeats the load. Row clicks read the stored list. When a child fragment is cleared,
 * this screen's label goes to resultCallback.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.notificationsettings.NotificationApp;
import com.cyderix.cyderix.data.notificationsettings.NotificationMedium;
import com.cyderix.cyderix.data.notificationsettings.NotificationStatus;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.objects.json.NotificationSetting;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.Logger;

import java.util.List;

import javax.inject.Inject;

public class NotificationSettingsFragment extends BaseFragment implements EventListener {

    @Inject
    AccountSettingsManager settingsManager;
    /**
     * The last list delivered by a get or set event; it feeds both the row texts and the status
     * handed to a child fragment.
     */
    private List<NotificationSetting> notificationSettings;

    @Override
    public String getResult() {
        return getResources().getString(R.string.Notifications);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);
        View view = inflater.inflate(R.layout.notification_settings_fragment, container, false);

        view.findViewById(R.id.linearLayoutNotificationSettingEmail).setOnClickListener(this::onEmailClick);
        view.findViewById(R.id.linearLayoutNotificationSettingTextMessages).setOnClickListener(this::onTextClick);
        view.findViewById(R.id.linearLayoutNotificationSettingAndroid).setOnClickListener(this::onAndroidClick);

        return view;
    }

    private void onEmailClick(View view) {
        NotificationStatus status = getStatus(NotificationMedium.EMAIL);
        openChannelFragment(NotificationMedium.EMAIL, status);
    }

    private void onTextClick(View view) {
        NotificationStatus status = getStatus(NotificationMedium.TEXT);
        openChannelFragment(NotificationMedium.TEXT, status);
    }

    private void onAndroidClick(View view) {
        NotificationStatus status = getStatus(NotificationMedium.ANDROID);
        openChannelFragment(NotificationMedium.ANDROID, status);
    }

    /**
     * The PERSONALS app's status for the medium, the one its row shows. Falls back to ON when the
     * medium has no setting; the list is null until the first load completes, so a click before
     * then throws.
     */
    private NotificationStatus getStatus(NotificationMedium medium) {
        for (NotificationSetting notificationSetting: notificationSettings) {
            // The first setting matching both app and medium wins, so a duplicate later in the
            // list is ignored.
            if (notificationSetting.getApp() == NotificationApp.PERSONALS && notificationSetting.getMedium().equals(medium)) {
                return notificationSetting.getStatus();
            }
        }

        return NotificationStatus.ON;
    }

    private void openChannelFragment(NotificationMedium medium, NotificationStatus status) {
        NotificationMediumSettingsFragment fragment = new NotificationMediumSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_MEDIUM", medium);
        // The child receives the status the row currently shows, taken from the stored list.
        args.putSerializable("ARG_STATUS", status);
        fragment.setArguments(args);
        setChildFragment(R.id.frameLayoutNotificationSettingsChildFragment, fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen, including from a child fragment, hides the old form behind
        // progress until fresh settings arrive.
        onAllViewsCleared();
        loadSettings();
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SETTINGS_NOTIFICATIONS_GET_COMPLETED
            || event.getType() == EventType.SETTINGS_NOTIFICATIONS_SET_SUCCEEDED) {
            // A successful save carries the full list too, so the rows refresh the same way as
            // after a load.
            notificationSettings = (List<NotificationSetting>) event.getData();
            applyNotificationSettings(notificationSettings);
            showForm();
        } else if (event.getType() == EventType.SETTINGS_NOTIFICATIONS_GET_FAILED) {
            // All other event types are ignored.
            showError();
        }
    }

    private void onAllViewsCleared() {
        getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
    }

    private void showError() {
        getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        View layoutError = getView().findViewById(R.id.layoutError);
        layoutError.setVisibility(View.VISIBLE);
        layoutError.setOnClickListener(this::onErrorRetryClick);
    }

    private void onErrorRetryClick(View view) {
        onAllViewsCleared();
        loadSettings();
    }

    private void showForm() {
        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutForm).setVisibility(View.VISIBLE);
    }

    /**
     * registerObserver is called on every load, including each resume and retry.
     */
    private void loadSettings() {
        registerObserver(settingsManager);
        settingsManager.requestNotificationSettings();
    }

    private void applyNotificationSettings(List<NotificationSetting> notificationSettings) {
        for (NotificationSetting setting : notificationSettings) {
            // Other apps' settings are skipped, and a medium with no PERSONALS entry keeps its
            // previous text.
            if (setting.getApp() != NotificationApp.PERSONALS) {
                continue;
            }

            NotificationMedium medium = setting.getMedium();
            NotificationStatus status = setting.getStatus();
            TextView statusView = getStatusView(medium);
            if (statusView == null) {
                // Only a medium outside the three cases of getStatusView gets here; it is logged
                // and skipped, so the other rows still update.
                Logger.log(LogLevel.WARN, this, "view expected but missing for notification setting: %s", setting);
                continue;
            }

            CharSequence statusText = getStatusText(status);
            int statusColor = getStatusColor(status);

            statusView.setText(statusText);
            statusView.setTextColor(statusColor);
        }
    }

    @Override
    public void clearChildFragment(BaseFragment childFragment) {
        super.clearChildFragment(childFragment);
        // The callback is optional; with none set, clearing a child only runs the base behaviour.
        if (resultCallback != null) {
            resultCallback.onResult(getResult());
        }
    }

    private CharSequence getStatusText(NotificationStatus status) {
        switch (status) {
            case ON: return getText(R.string.Enabled);
            case OFF: return getText(R.string.Disabled);
            // MIXED, shown when some settings are off, gets its own text but no colour of its own;
            // see getStatusColor.
            case MIXED: return getText(R.string.Some_Disabled);
            default: return null;
        }
    }

    private int getStatusColor(NotificationStatus status) {
        switch (status) {
            case ON: return getResources().getColor(R.color.green);
            // MIXED and any other status fall through to the neutral text colour, so MIXED shows
            // "Some_Disabled" in R.color.text.
            case OFF: return getResources().getColor(R.color.red);
        }

        return getResources().getColor(R.color.text);
    }

    private TextView getStatusView(NotificationMedium medium) {
        switch (medium) {
            // Each medium maps to one status view; any other medium gives null, which
            // applyNotificationSettings logs.
            case EMAIL: return(TextView) getView().findViewById(R.id.textViewEmailStatus);
            case TEXT: return (TextView) getView().findViewById(R.id.textViewTextMessageStatus);
            case ANDROID: return (TextView) getView().findViewById(R.id.textViewAndroidStatus);
            default: return null;
        }
    }

    @Override
    public String getTrackingName() {
        return "NotificationSettings";
    }
}
