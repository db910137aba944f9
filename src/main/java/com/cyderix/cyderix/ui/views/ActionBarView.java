/*
 * Builds the app's top action bar: when attached to a window it wires click handlers for its
 * icons, and each call to refresh() redraws icons, badges and background from the current session.
 * setParentActivity must be called before any handler fires, because the menu, logout and popover
 * handlers go through the stored MainActivity. When the session reports invisibility or the XMPP
 * connection is down, refresh switches to invisibility artwork and fades the background to a
 * second color. On tablets it also starts a countdown that shows the remaining invisible time in a
 * text view. The countdown is torn down on detach or when the bar becomes visible again, and when
 * it finishes it asks the invisibility manager to fetch the mode again.
 */
package com.cyderix.cyderix.ui.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.PhotoImportOutcome;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.java.XMPPEvent;
import com.cyderix.cyderix.ui.activities.MainActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.SettingsMenuAdapter;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.popover.EventFragment;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PromoteFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.Badge;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ActionBarView extends RelativeLayout {
    /**
     * Set only through setParentActivity; the click handlers and the settings listener use it
     * without a null check.
     */
    private MainActivity mainActivity;
    /**
     * At most one countdown exists at a time, and this is null when none is pending. It is cleared
     * by onFinish, by refresh's visible branch and by onDetachedFromWindow.
     */
    private CountDownTimer invisibleTimer;
    /**
     * Becomes true on the first tick, which is when the invisible label is first styled and shown;
     * it is reset wherever the timer is cleared.
     */
    private boolean invisibleTimerRunning = false;
    /**
     * Keeps repeated refreshes while invisible from restarting the fade; refresh clears it when it
     * restores the white background.
     */
    private boolean backgroundAnimating;

    /**
     * Positions follow the order of settingsItems and settingsIcons in setUpSettingsDropDown, so
     * reordering those arrays means reordering these cases; any other position does nothing.
     */
    private NoSelectionSpinner.OnItemTouchedListener settingsItemListener = new NoSelectionSpinner.OnItemTouchedListener() {
        @Override
        public void onItemTouched(final AdapterView<?> parent, final View view, final int position, final long id) {
            switch (position) {
                case 0: // Edit Profile
                    MainActivityBase.launchProfile(AnalyticsPage.SETTINGS);
                    break;
                case 1: // Settings
                    MainActivityBase.launchSettings();
                    break;
                case 2: // Log Out
                    mainActivity.showDialog(SettingsFragment.Companion.createLogoutDialog(CyderixApplication.getInstance()));
                    break;
                default:
                    break;

            }
        }
    };

    public ActionBarView(final Context context) {
        super(context);
    }

    public ActionBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentActivity(final ZActivity activity) {
        // The activity is cast to MainActivity, so passing another ZActivity subtype throws
        // ClassCastException here.
        mainActivity = (MainActivity) activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Handlers are installed only if a session exists at attach time; with no session the
        // icons keep no listeners until the view is attached again.
        final AppSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        // Only the menu button is checked for presence; the other icons are assumed to exist in
        // every layout that uses this view.
        if (findViewById(R.id.buttonMenu) != null) {
            findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Refresh listeners are notified before the side menu toggles.
                    mainActivity.notifyRefreshListeners();
                    mainActivity.toggleSideMenu();
                }
            });
        }

        findViewById(R.id.imageViewCoinsIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MainActivityBase.launchActivationFeeStore(UpsellPlacement.TOP_NAVIGATION);
            }
        });

        findViewById(R.id.imageViewPromoteIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The session is read again at click time because it may have been cleared since
                // attach.
                final AppSession session = CyderixApplication.getInstance().getSession();
                if (session == null) {
                    return;
                }
                // A click is tracked only when the mega flirt promotion is on, and the reskin flag
                // picks which of the two events is sent.
                if (session.getPing().hasPromoteYourselfMegaFlirt() == Boolean.TRUE) {
                    if (session.getConfig().getIsMegaFlirtReskinEnabled() == Boolean.TRUE) {
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinClickLightningTestAvailable);
                    } else {
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinClickLightningControlAvailable);
                    }
                }

                final PopoverFragment fragment = new PopoverFragment();
                fragment.setContentFragment(new PromoteFragment());
                fragment.setAnchorView(v);

                // Unlike the events popover, the promote popover is given a fixed size.
                fragment.setFixedSize(true);
                fragment.setTitle(getResources().getString(R.string.Promote_Yourself));
                mainActivity.showDialog(fragment);
                // Marking the badge seen before refresh makes refresh compute
                // shouldShowPromoteBadge as false, so the icon switches to its empty artwork and
                // the badge hides at once.
                session.setPromoteBadgeSeen();
                refresh();
            }
        });

        findViewById(R.id.imageViewEventsIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.RightNavOpened);
                final PopoverFragment fragment = new PopoverFragment();
                fragment.setContentFragment(new EventFragment());
                fragment.setAnchorView(v);

                fragment.setTitle(getResources().getString(R.string.Notifications));
                mainActivity.showDialog(fragment);
            }
        });

        ((Badge) findViewById(R.id.badgeEvents)).setMaxValue(10);

        // The settings dropdown is set up only on tablets; phones reach the menu through the menu
        // button instead.
        if (AppConfig.isTablet) {
            setUpSettingsDropDown();
        }
    }

    /**
     * Returns early with no session, when a countdown already exists, or when the invisibility
     * mode or its expiration is null; the expiration is read as seconds.
     */
    private void startInvisibleTimer() {
        final AppSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }
        if (invisibleTimerRunning || invisibleTimer != null) {
            return;
        }

        Integer invisibleModeExpirationTime;
        if (session.getInvisibilityManager().getInvisibilityMode() != null) {
            invisibleModeExpirationTime = session.getInvisibilityManager().getInvisibilityMode().getExpirationTime();
        } else {
            invisibleModeExpirationTime = null;
        }
        if (invisibleModeExpirationTime == null) {
            return;
        }

        // For example, an expiration of 300 gives a 300000 ms timer that ticks every 1000 ms.
        final long timerDuration = TimeUnit.SECONDS.toMillis(invisibleModeExpirationTime);
        invisibleTimer = new CountDownTimer(timerDuration, (long) 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                // Index 1 of the split is read as minutes and index 2 as leftover seconds.
                final SparseArray<Long> timeArray = TimeUtils.splitDuration(seconds);
                // Round the minutes up while extra seconds remain
                if (timeArray.valueAt(2) != null
                        && timeArray.valueAt(2) > 1
                        && timeArray.valueAt(1) != null
                        && timeArray.valueAt(1) > 0) {
                    // Only a remainder above one second rounds up: 4 minutes 30 seconds shows 5,
                    // while 4 minutes 1 second stays 4.
                    timeArray.setValueAt(1, timeArray.valueAt(1) + 1);
                }

                String timeFormatted;
                // Looked up on each tick; the countdown only runs on tablets, where this label is
                // expected to exist.
                final TextView invisibleTextView = (TextView) findViewById(R.id.textViewInvisible);

                // Under a minute the total seconds are zero-padded to two digits, so 7 shows as
                // "07", and the text is set on every tick because it changes each second.
                if (seconds < 60) {
                    timeFormatted = String.format(Locale.US, "%02d", seconds);
                    timeFormatted =
                            String.format(LocalizedStrings.getGenderString(R.string.invisible_for_sec_male, R.string.invisible_for_sec_female), timeFormatted);
                    invisibleTextView.setText(timeFormatted);
                } else {
                    // The minute text is compared case-insensitively with what is shown and set
                    // only when it differs, so the label is rewritten once per minute rather than
                    // every tick.
                    timeFormatted = String.format(Locale.US, "%01d", timeArray.valueAt(1)); // Minutes
                    timeFormatted =
                            String.format(LocalizedStrings.getGenderString(R.string.invisible_for_min_male, R.string.invisible_for_min_female), timeFormatted);
                    if (!timeFormatted.equalsIgnoreCase(invisibleTextView.getText().toString())) {
                        invisibleTextView.setText(timeFormatted);
                    }
                }
                // The flag is set only inside the first tick, not at start(). Until that tick
                // runs, the non-null timer field keeps startInvisibleTimer from building a second
                // timer.
                if (!invisibleTimerRunning) {
                    // Only the first tick turns the label white and makes it visible; later ticks
                    // skip this.
                    invisibleTextView.setTextColor(getResources().getColor(R.color.white));
                    invisibleTextView.setVisibility(View.VISIBLE);
                }
                invisibleTimerRunning = true;
            }

            @Override
            public void onFinish() {
                // Both fields are cleared before the fetch so that the next refresh can build a
                // new countdown from the newly fetched expiration.
                invisibleTimerRunning = false;
                invisibleTimer = null;
                final AppSession session = CyderixApplication.getInstance().getSession();
                if (session == null) {
                    return;
                }
                session.getInvisibilityManager().fetchInvisibility();
            }
        }.start();

    }

    public void refresh() {

        // With no session, nothing on the bar changes.
        final AppSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        // Because && binds tighter than ||, the bar counts as invisible either when the mode says
        // invisible or whenever XMPP is disconnected, even if the mode is null.
        final boolean isInvisible = session.getInvisibilityManager().getInvisibilityMode() != null
                && session.getInvisibilityManager().getInvisibilityMode().getIsInvisible() == Boolean.TRUE
                || !session.getXMPPConnectionManager().isConnected();

        if (AppConfig.isTablet) {
            final ImageView menuImage = (ImageView) findViewById(R.id.imageViewTabletSettingsIcon);
            final ImageView cyderixIcon = (ImageView) findViewById(R.id.imageViewCyderixIcon);
            final TextView invisibleText = (TextView) findViewById(R.id.textViewInvisible);

            if (isInvisible) {
                // startInvisibleTimer returns without effect while a countdown exists, so repeated
                // refreshes do not restart it.
                startInvisibleTimer();
                menuImage.setImageResource(R.drawable.icon_settings_actionbar_white);
                cyderixIcon.setImageResource(R.drawable.cyderix_logo_white);
            } else {
                // Cancelling and nulling the timer here lets a later switch back to invisible
                // start a fresh countdown; the label is removed with GONE.
                if (invisibleTimer != null) {
                    invisibleTimer.cancel();
                    invisibleTimer = null;
                }
                invisibleTimerRunning = false;
                menuImage.setImageResource(R.drawable.icon_settings_actionbar);
                cyderixIcon.setImageResource(R.drawable.cyderix_logo);
                invisibleText.setVisibility(GONE);
            }
        } else {
            final ImageView menuButton = (ImageView) findViewById(R.id.buttonMenu);

            if (isInvisible) {
                menuButton.setImageResource(R.drawable.icon_menu_invisibility);
            } else {
                menuButton.setImageResource(R.drawable.icon_menu);
            }
        }

        final ImageView coinsIcon = (ImageView) findViewById(R.id.imageViewCoinsIcon);

        // A coin count above zero picks filled artwork; zero or below picks the empty variant.
        if (session.getPing().getCoinCount() > 0) {
            if (isInvisible) {
                coinsIcon.setImageResource(R.drawable.icon_coins_filled_invisibility);
            } else {
                coinsIcon.setImageResource(R.drawable.icon_coins);
            }
        } else {
            if (isInvisible) {
                coinsIcon.setImageResource(R.drawable.icon_coins_empty_invisibility);
            } else {
                coinsIcon.setImageResource(R.drawable.icon_coins_empty);
            }
        }

        ((Badge) findViewById(R.id.badgeCoins)).setValue(session.getPing().getCoinCount());

        final ImageView promoteIcon = (ImageView) findViewById(R.id.imageViewPromoteIcon);
        final View promoteBadge = findViewById(R.id.textViewPromoteBadge);
        // The promote icon shows if either offer is on; otherwise icon and badge are hidden with
        // INVISIBLE, which keeps their layout space.
        if (session.getPing().hasPromoteYourselfBoost() == Boolean.TRUE || session.getPing().hasPromoteYourselfMegaFlirt() == Boolean.TRUE) {

            promoteIcon.setVisibility(View.VISIBLE);

            // The badge shows only while the session has not recorded it as seen and the ping asks
            // for it.
            final boolean shouldShowPromoteBadge = !session.isPromoteBadgeSeen() && session.getPing().getShowPromoteBadge() == Boolean.TRUE;

            if (shouldShowPromoteBadge) {
                if (isInvisible) {
                    promoteIcon.setImageResource(R.drawable.icon_promotion_filled_invisibility);
                } else {
                    promoteIcon.setImageResource(R.drawable.icon_promotion);
                }
                promoteBadge.setVisibility(View.VISIBLE);
            } else {
                if (isInvisible) {
                    promoteIcon.setImageResource(R.drawable.icon_promotion_empty_invisibility);
                } else {
                    promoteIcon.setImageResource(R.drawable.icon_promotion_empty);
                }
                promoteBadge.setVisibility(View.INVISIBLE);
            }
        } else {
            promoteBadge.setVisibility(View.INVISIBLE);
            promoteIcon.setVisibility(View.INVISIBLE);
        }

        final ImageView eventsIcon = (ImageView) findViewById(R.id.imageViewEventsIcon);
        // The badge value is this unread count; its maximum was set to 10 when the view attached.
        final int eventsCount = session.getEventManager().getUnreadCountSinceLastReset();
        if (eventsCount > 0) {
            if (isInvisible) {
                eventsIcon.setImageResource(R.drawable.icon_events_filled_invisibility);
            } else {
                eventsIcon.setImageResource(R.drawable.icon_events);
            }
        } else {
            if (isInvisible) {
                eventsIcon.setImageResource(R.drawable.icon_events_empty_invisibility);
            } else {
                eventsIcon.setImageResource(R.drawable.icon_events_empty);
            }
        }
        ((Badge) findViewById(R.id.badgeEvents)).setValue(eventsCount);

        XMPPEvent photoImportEvent = null;

        // An import event is built only when the feature flag is on and an outcome exists;
        // outcomes other than FAILED and SUCCESS build no event.
        if (session.getConfig().getIsFBBetterPhotoImportingEnabled() == Boolean.TRUE && session.getPing().getFBPhotoImportOutcome() != null) {
            if (session.getPing().getFBPhotoImportOutcome() == PhotoImportOutcome.FAILED) {
                photoImportEvent = new XMPPEvent(EventType2.FB_PHOTO_IMPORT_FAILED, getResources().getString(R.string.photo_import_failed));
            } else if (session.getPing().getFBPhotoImportOutcome() == PhotoImportOutcome.SUCCESS) {
                photoImportEvent = new XMPPEvent(EventType2.FB_PHOTO_IMPORT_SUCCEDED,
                        LocalizedStrings.arrayItemForGender(R.array.photo_import_finished, session.getUser().getGender()));
            }
        }

        // refresh runs repeatedly while the ping keeps the same outcome, so the event is added
        // only when the store does not already report containing it.
        if (photoImportEvent != null && !session.getEventManager().getEventStore().contains(photoImportEvent)) {
            session.getEventManager().getEventStore().addXMPPEvent(photoImportEvent);
        }

        // While invisible the background fades once to the second color; going visible resets it
        // to white and clears the flag, so the next invisible state fades again.
        if (isInvisible) {
            animateInvisibleBackground();
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
            backgroundAnimating = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the countdown here keeps it from ticking against a detached view; the next
        // refresh after reattaching starts a new one.
        if (invisibleTimer != null) {
            invisibleTimer.cancel();
            invisibleTimer = null;
        }
        invisibleTimerRunning = false;
    }

    private void setUpSettingsDropDown() {

        // The labels and icons must stay in the same order as the positions handled by
        // settingsItemListener.
        final String[] settingsItems = new String[] {
                getResources().getString(R.string.Edit_Profile),
                getResources().getString(R.string.Settings),
                getResources().getString(R.string.Log_Out)
        };
        final int[] settingsIcons = new int[] {
                R.drawable.icon_edit_profile,
                R.drawable.icon_android_settings,
                R.drawable.icon_logout
        };

        final SettingsMenuAdapter adapter = new SettingsMenuAdapter(getContext(), settingsItems, settingsIcons);
        final View settingsButton = findViewById(R.id.imageViewTabletSettingsIcon);
        final NoSelectionSpinner settingsDropDown = (NoSelectionSpinner) findViewById(R.id.spinnerSettingsDropDown);
        settingsDropDown.setAdapter(adapter);
        // The listener is cleared at setup and attached only when the settings button is clicked,
        // so item touches are handled only after the dropdown was opened through that button.
        settingsDropDown.setOnItemTouchedListener(null);

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The keyboard is hidden before the dropdown opens.
                ViewUtils.hideKeyboard(v);
                final NoSelectionSpinner spinner = (NoSelectionSpinner) findViewById(R.id.spinnerSettingsDropDown);
                spinner.setOnItemTouchedListener(settingsItemListener);
                spinner.performClick();
            }
        });

    }

    public TextView getInvisibleModeTextView() {
        // Phones get null, since refresh never shows this label there; callers must handle null.
        if (!AppConfig.isTablet) {
            return null;
        }
        return (TextView) findViewById(R.id.textViewInvisible);
    }

    private void animateInvisibleBackground() {
        if (backgroundAnimating) {
            return;
        }
        // Animates the backgroundColor property from white to pinkPurple through ArgbEvaluator,
        // playing once and ending on pinkPurple.
        final ObjectAnimator backgroundAnim = ObjectAnimator.ofObject(this,
                "backgroundColor", new ArgbEvaluator(),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.pinkPurple));
        backgroundAnim.setDuration(2000);
        backgroundAnim.start();

        backgroundAnimating = true;
    }

}
