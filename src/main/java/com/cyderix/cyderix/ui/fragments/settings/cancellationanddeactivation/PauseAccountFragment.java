/*
 * Shows a screen where the user picks a pause duration and pauses their account. onCreateView
 * reads the origin from the arguments, binds views and, when a session exists, fills the duration
 * spinner with PauseDuration values, defaulting to one month. The pause button's click handler,
 * onPauseClick, sends the chosen duration's server string and the origin name to
 * ReactiveAPIManager.pauseAccount. On success it hands user, subscription and add-on count to the
 * application; on error it logs and shows an alert.
 */
package com.cyderix.cyderix.ui.fragments.settings.cancellationanddeactivation;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.java.AccountPausingConfirmation;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.json.PauseObject;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class PauseAccountFragment extends BaseFragment {
    @BindView(R.id.duration_spinner)
    Spinner durationSpinner;
    @BindView(R.id.pause_button)
    ProgressButton pauseButton;
    @BindView(R.id.pause_header_tv)
    TextView pauseHeaderTV;
    @BindView(R.id.hide_tv)
    TextView hideTV;
    @BindView(R.id.save_connections_tv)
    TextView connectionsTV;
    @BindView(R.id.save_messages_tv)
    TextView messagesTV;
    @BindView(R.id.pause_tv)
    TextView pauseTV;
    @BindView(R.id.keep_sub_tv)
    TextView keepSubTV;
    /**
     * Read from the arguments in onCreateView and sent by name with the pause request, so it must
     * be set before any click.
     */
    private PauseOrigin origin;

    public static enum PauseOrigin{
        ACCOUNT_STATUS,
        ACCOUNT_DEACTIVATION,
        SUBSCRIPTION,
        CANCELLATION
    }
    /**
     * Each constant pairs a display label resource, shown in the spinner through toString(), with
     * the string sent to the server.
     */
    private static enum PauseDuration{

        ONE_DAY(R.string.one_day, "1_DAY"),
        TWO_DAYS(R.string.two_day, "2_DAYS"),
        THREE_DAYS(R.string.three_day, "3_DAYS"),
        FOUR_DAYS(R.string.four_day, "4_DAYS"),
        FIVE_DAYS(R.string.five_day, "5_DAYS"),
        SIX_DAYS(R.string.six_day, "6_DAYS"),
        ONE_WEEK(R.string.one_week, "1_WEEK"),
        TWO_WEEKS(R.string.two_weeks, "2_WEEKS"),
        ONE_MONTH(R.string.one_month, "1_MONTH"),
        TWO_MONTHS(R.string.two_months, "2_MONTHS"),
        SIX_MONTHS(R.string.six_months, "6_MONTHS"),
        ONE_YEAR(R.string.one_year, "1_YEAR"),
        INDEFINITE(R.string.indefinitely, "INDEFINITE");

        private int resId;
        private String serverString;

        PauseDuration(final int id, final String server) {
            resId = id;
            serverString = server;
        }

        // Matches against the localized label returned by toString(), not the server string.
        public static PauseDuration enumOf(final String value) {

            if (value == null) {
                return null;
            }

            for (PauseDuration duration : PauseDuration.values()) {
                if (value.equals(duration.toString())) {
                    return duration;
                }
            }

            return null;
        }

        public int getResId() {
            return resId;
        }

        public String getServerString() {
            return serverString;
        }

        @Override
        public String toString() {
            // Resolved through the application's resources on every call, so the label follows the
            // current locale; enumOf relies on the same text.
            return CyderixApplication.getInstance().getResources().getString(getResId());
        }
    }

    public PauseAccountFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // getArguments() must be non-null here; when the bundle has no entry under PauseOrigin's
        // canonical name, the origin falls back to ACCOUNT_STATUS.
        origin = getArguments().getSerializable(PauseOrigin.class.getCanonicalName()) != null ? (PauseOrigin) getArguments().getSerializable(PauseOrigin.class.getCanonicalName()) : PauseOrigin.ACCOUNT_STATUS;
        View v = inflater.inflate(R.layout.pause_account_fragment, container, false);

        ButterKnife.bind(this, v);

        // Without a session the spinner gets no adapter, so getSelectedItem() stays null and
        // onPauseClick returns early.
        if (CyderixApplication.getInstance().getSession() == null) {
            return v;
        }

        // ArrayAdapter renders each item with toString(), so the list shows localized labels in
        // declaration order, from one day to indefinite.
        ArrayAdapter<PauseDuration> durationAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_style, PauseDuration.values());
        durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(durationAdapter);
        // getPosition finds ONE_MONTH by equality, giving index 8 in the values() order.
        durationSpinner.setSelection(durationAdapter.getPosition(PauseDuration.ONE_MONTH));
        durationSpinner.getBackground().setColorFilter(getResources().getColor(R.color.text), PorterDuff.Mode.SRC_ATOP);
        // The keep-subscription text is shown only when the store manager reports a current
        // subscription.
        keepSubTV.setVisibility(CyderixApplication.getInstance().getSession().getStoreManager().getUserSubscription() == null ? View.GONE : View.VISIBLE);

        return v;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    public String getTitle() {
        return getResources().getString(R.string.pause_account);
    }

    public String getSubtitle() {
        return null;
    }

    @OnClick(R.id.pause_button)
    void onPauseClick() {
        if (CyderixApplication.getInstance().getSession() == null || durationSpinner.getSelectedItem() == null) {
            return;
        }
        // The progress indicator is cleared here only in onError; the success path ends in
        // onAccountPaused instead.
        pauseButton.setShowProgressIndicator(true);
        // User, subscription and add-ons are captured at click time, so the confirmation describes
        // the state when the request was sent.
        final User user = CyderixApplication.getInstance().getSession().getUser();
        final UserSubscription subscription = CyderixApplication.getInstance().getSession().getStoreManager().getUserSubscription();
        final List connections = CyderixApplication.getInstance().getSession().getStoreManager().getUserAddOns();
        // The subscription is added to disposables, and results are delivered on the main thread
        // because the callbacks touch views.
        disposables.add(ReactiveAPIManager.getInstance().pauseAccount(((PauseDuration) durationSpinner.getSelectedItem()).getServerString(), origin.name()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseDisposableObserver<PauseObject>() {

            @Override
            public void onNext(PauseObject pauseObject) {
                showConfirmation(pauseObject);
            }

            @Override
            public void onError(Throwable e) {
                Crashlytics.logException(e);
                showAlert(getString(R.string.pause_account_error));
                pauseButton.setShowProgressIndicator(false);
            }

            public void showConfirmation(final PauseObject p){
                // A null add-on list counts as zero connections; the reactivation timestamp comes
                // from the server response.
                CyderixApplication.getInstance().onAccountPaused(new AccountPausingConfirmation(user, subscription, connections != null ? connections.size() : 0, p.getReactivationTimestamp()));
            }
        }));
    }
}
