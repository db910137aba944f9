/*
 * Runs a gift-sending dialog. createDialog wraps a new instance in a PopoverFragment with the
 * target guid and a referrer string as arguments. onCreate resolves the guid to a User, and
 * onCreateView registers the fragment as its own gift listener. onGiftSelected then sends one gift
 * at a time through the interaction repository and shows the popover's progress meanwhile; on
 * success it logs analytics, shows a toast and closes the dialog.
 */
package com.cyderix.cyderix.ui.fragments.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.GiftSentHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.GiftDisposableObserver;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.chat.ChatComposerFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PopoverFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GiftSendFragment extends GiftSelectorFragment implements GiftPickerFragment.GiftSelectedListener {

    public static final String EXTRA_USER_KEY = ChatComposerFragment.class.getCanonicalName() + ".EXTRA_USER";
    /**
     * Because this field is static, it outlives any one dialog: it changes only when createDialog
     * gets a non-null page, and every later instance returns it from getPage. For example, a call
     * with a page followed by a three-argument call keeps the first page, and if no page was ever
     * set, getPage falls back to PROFILE.
     */
    private static AnalyticsPage referrer = null;

    public static PopoverFragment createDialog(final Context context, final String userGuid, final String referrer) {
        return createDialog(context, userGuid, referrer, null);
    }

    public static PopoverFragment createDialog(final Context context, final String userGuid, final String referrer,
                                               AnalyticsPage interactionPage) {
        if (interactionPage != null) {
            GiftSendFragment.referrer = interactionPage;
        }
        GiftSendFragment fragment = new GiftSendFragment();
        Bundle args = new Bundle();
        // onCreate reads this string back as locationReferrer, and it is reported as the gift
        // location after a successful send; a null value is stored as it is.
        args.putString("EXTRA_GIFT_BUILDER_REFERRER", referrer);
        args.putString(EXTRA_USER_KEY, userGuid);
        fragment.setArguments(args);
        PopoverFragment popover = new PopoverFragment();
        popover.setContentFragment(fragment);
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        // With no session the standard title is used; the limited-time free-gift title appears
        // only when the session's config enables free gifts.
        if (session != null && session.getUserConfig().getIsFreeGiftsEnabled()) {
          popover.setTitle(context.getString(R.string.free_gift_limited_time));
        } else {
          popover.setTitle(context.getString(R.string.gift_popover_title));
        }

        return popover;
    }

    private User user;
    private String locationReferrer;
    private boolean sending = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session, arguments or user guid there is no one to send to, so the dialog
        // closes and setup stops.
        if (session == null || getArguments() == null || getArguments().getString(EXTRA_USER_KEY) == null) {
            dismissFragment();
            return;
        }

        locationReferrer = getArguments().getString("EXTRA_GIFT_BUILDER_REFERRER");
        final String userGuid = getArguments().getString(EXTRA_USER_KEY);
        // If the lookup yields null, the dialog is closed below and user stays null, so
        // onGiftSelected ignores every tap.
        user = session.getUserProfileManager().getUsers().get(userGuid);

        if (user == null) {
            dismissFragment();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_rounded));
        view.findViewById(R.id.viewDivisor).setVisibility(View.GONE);
        // ViewUtils.dpToPx converts 3 dp to pixels for the bottom padding, so the gap scales with
        // screen density.
        view.setPadding(0, 0, 0, ViewUtils.dpToPx(3));

        setListener(this);

        return view;
    }

    protected void notifyGiftListChanged() {

        // Shows the parent popover's progress indicator; when the parent is absent or is not a
        // PopoverFragment, nothing happens.
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof PopoverFragment) {
            ((PopoverFragment) parent).showProgress();
        }
    }

    protected void hideParentLoading() {
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof PopoverFragment) {
            ((PopoverFragment) parent).hideProgress();
        }
    }

    @Override
    public void onGiftSelected(final Gift gift) {

      // The click is logged before the guards, so ignored taps, such as a second tap while a send
      // is running, are still counted.
      AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.GiftClickedTest);
        final SessionManager session = CyderixApplication.getInstance().getUserSession();

        // sending blocks a second request until the first completes or fails; a missing session or
        // unresolved user turns every tap into a no-op.
        if (sending || session == null || user == null) {
            return;
        }

        // When ActionGate refuses, the dialog closes without a request and sending stays false.
        if (!ActionGate.canSendGift()) {
          dismissFragment();
          return;
        }

        sending = true;
        notifyGiftListChanged();

        // The request carries the target guid, gift id and cost plus the interaction builder.
        // observeOn moves the callbacks onto the Android main thread, where they touch views and
        // fragment state, and the subscription is added to the inherited disposables.
        disposables.add(session.getInteractionRepository().sendGift(user.getGuid(), gift.getId(), gift.getCost(), createUserInteractionBuilder())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new GiftDisposableObserver(user.getGuid(), this) {
                 @Override
                 public void onComplete() {
                   AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.GiftSentTest);
                   AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.GiftSentSuccess,
                       new GiftSentHiveEventDataBuilder()
                           .setCost(gift.getCost())
                           .setGiftId(String.valueOf(gift.getId()))
                           .setLocation(locationReferrer));
                   // sending is reset after onGiftSent, and if the fragment is detached by then,
                   // analytics are still logged but no toast or dismissal happens.
                   onGiftSent();
                   sending = false;
                 }

                 @Override
                 public void onError(Throwable e) {
                   hideParentLoading();
                   // Progress is hidden before GiftDisposableObserver's own error handling runs,
                   // and sending is then cleared so another gift can be tried.
                   super.onError(e);
                   sending = false;
                 }
               }));

    }

  private void onGiftSent() {
        // A detached fragment has no activity or resources to use, so a late completion skips the
        // toast and the dismissal.
        if (isAdded()) {
            hideParentLoading();
            ViewUtils.makeImageToast(getActivity(), getResources().getString(R.string.gift_confirmation),
                    getResources().getDrawable(R.drawable.ic_gift_white)).show();

            dismissFragment();
        }
    }
  @Override
  public AnalyticsPage getPage() {
    return referrer == null ? AnalyticsPage.PROFILE : referrer;
  }

  @Override
  public String getTrackingName() {
    return null;
  }

  @Override
  protected int getColumnCount() {
    return 3;
  }

}
