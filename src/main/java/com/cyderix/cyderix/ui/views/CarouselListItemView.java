/*
 * Renders one carousel list entry for another user: the image size, headline, age and city line,
 * online badge and one of three button sets. The data comes from a CarouselListItem and from the
 * cached User with the same guid. bindItem does all the layout work on each call and stores the
 * item, so that the click handlers and onEvent can refer back to it. Unlocking spans both methods:
 * the unlock button's handler registers this view as a listener on the carousel manager and asks
 * for the unlock. onEvent then reacts to the success or failure event whose data equals the item's
 * guid. The yes, no and maybe listeners are attached at once by their setters, while the
 * view-profile listener is only stored and attached later.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.CarouselListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class CarouselListItemView extends RelativeLayout implements EventListener {

    /**
     * Selects the layout. INTERESTED shows a "wants to meet you" or "likes you too" headline with
     * the interest prompt and image overlay. MUTUAL shows a headline saying how long ago the
     * interest was expressed.
     */
    public enum CarouselItemVariant {
        INTERESTED,
        MUTUAL
    }

    /**
     * Set at the start of each bindItem, before the session check. The unlock click handler reads
     * it at tap time, and onEvent uses it to match an event's guid.
     */
    private CarouselListItem carouselItem;
    /**
     * Held until bindItem or a successful unlock event attaches it to the view-profile button.
     * Changing it afterwards does not replace a listener that is already attached.
     */
    private View.OnClickListener viewProfileClickListener;

    public CarouselListItemView(Context context) {
        super(context);
    }

    public CarouselListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"checkstyle:methodlength", "checkstyle:AvoidInlineConditionals"})
    public void bindItem(CarouselListItem item, CarouselItemVariant variant, boolean showFreeText, boolean hasPaid) {

        this.carouselItem = item;

        final AppSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        UserImageView userImage = (UserImageView) this.findViewById(R.id.userImage);

        final Button viewProfileButton = (Button) findViewById(R.id.buttonViewProfile);

        final ProgressButton unlockMutualButton = (ProgressButton) this.findViewById(R.id.buttonUnlockMutual);
        // Cleared on every bind so that a spinner started by an earlier unlock tap does not carry
        // over.
        unlockMutualButton.setShowProgressIndicator(false);

        TextView textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);
        TextView textViewSubtitle = (TextView) this.findViewById(R.id.textViewSubtitle);
        TextView textViewUserAge = (TextView) this.findViewById(R.id.textViewInterestedTab);
        final View unlockButtonContentRefreshView = findViewById(R.id.layoutUnlockButtonContentRefresh);
        final TextView unlockForTextView = (TextView) this.findViewById(R.id.textViewUnlockFor);
        final View responseButtonsLayout = findViewById(R.id.responseButtonsLayout);

        // The user details come from the session's user cache, keyed by the item's guid. Here the
        // item itself supplies only the guid, timestamp and unlock cost.
        final User user = session.getUserManager().getUserCache().get(this.carouselItem.getGuid());

        ViewGroup.LayoutParams frameParams = ((FrameLayout) this
                .findViewById(R.id.layoutUserImage))
                .getLayoutParams();
        // The image frame is 170dp on tablets and 110dp otherwise, converted to pixels; the
        // existing params object is changed in place.
        if (AppConfig.isTablet) {
            frameParams.width = ViewUtils.dpToPx(170);
            frameParams.height = ViewUtils.dpToPx(170);
        } else {
            frameParams.width = ViewUtils.dpToPx(110);
            frameParams.height = ViewUtils.dpToPx(110);
        }
        // shrink the image when the interested layout shows the mutual text
        if (showFreeText && variant == CarouselItemVariant.INTERESTED) {
            // Overrides the size set above: 90dp on tablets, 50dp on phones.
            if (AppConfig.isTablet) {
                frameParams.width = ViewUtils.dpToPx(90);
                frameParams.height = ViewUtils.dpToPx(90);
            } else {
                frameParams.width = ViewUtils.dpToPx(50);
                frameParams.height = ViewUtils.dpToPx(50);
            }
        }

        userImage.setBorderWidth(3);
        userImage.setUserGuid(user.getGuid());

        if (variant == CarouselItemVariant.INTERESTED) {
            // Without free text, the headline is the gender-specific "wants to meet you" string
            // formatted with the display name, and the subtitle asks whether the feeling is
            // mutual. With free text, the "likes you too" string is used and the subtitle is
            // hidden.
            if (showFreeText == false) {
                String interestedText = String.format(
                        LocalizedStrings.stringForGender(R.string.wants_to_meet_you_male,
                                R.string.wants_to_meet_you_female, user.getGender()),
                        user.getDisplayName());
                textViewTitle.setText(interestedText);
                textViewSubtitle.setVisibility(View.VISIBLE);
                textViewSubtitle.setText(R.string.Is_The_Feeling_Mutual);
            } else {
                String likesYouText = String.format(
                        LocalizedStrings.stringForGender(R.string.likes_you_too_male, R.string.likes_you_too_female,
                                user.getGender()),
                        user.getDisplayName());
                textViewTitle.setText(likesYouText);
                textViewSubtitle.setVisibility(View.GONE);
            }
        } else {
            // The MUTUAL headline states how long ago the interest happened, from the gap in
            // seconds between now and the item's timestamp.
            String interestDescription = "";
            long timeDifferenceSecs = TimeUtils.nowSeconds() - item.getTimeStamp();

            // Under 60 s reads as "just now", under an hour as whole minutes, under a day as whole
            // hours and under a week as whole days. Anything older uses the undated string. For
            // example, a gap of 150 s gives 150 / 60 = 2 minutes, and 7500 s gives 7500 / 3600 = 2
            // hours.
            if (timeDifferenceSecs < (60)) {
                interestDescription = String.format(LocalizedStrings.stringForGender(
                        R.string.said_he_was_interested_just_now,
                        R.string.said_she_was_interested_just_now, user.getGender()), user.getDisplayName());
            } else if (timeDifferenceSecs < (60 * 60)) {
                int timeDifferenceInMinutes = (int) timeDifferenceSecs / (60);

                // The count picks the plural form. Any gender other than MALE, including null,
                // takes the "she" array.
                String interestedText = (user.getGender() == Gender.MALE)
                        ? LocalizedStrings.getPluralString(R.array.said_he_was_interested_minutes,
                                timeDifferenceInMinutes)
                        : LocalizedStrings.getPluralString(R.array.said_she_was_interested_minutes,
                                timeDifferenceInMinutes);

                // The plural string is formatted with the display name first and then the count as
                // a string.
                interestDescription = String.format(interestedText, user.getDisplayName(),
                        String.valueOf(timeDifferenceInMinutes));
            } else if (timeDifferenceSecs < (60 * 60 * 24)) {
                int timeDifferenceInHours = (int) timeDifferenceSecs / (60 * 60);

                String interestedText = (user.getGender() == Gender.MALE)
                        ? LocalizedStrings.getPluralString(R.array.said_he_was_interested_hours, timeDifferenceInHours)
                        : LocalizedStrings.getPluralString(R.array.said_she_was_interested_hours, timeDifferenceInHours);

                interestDescription = String.format(interestedText, user.getDisplayName(),
                        String.valueOf(timeDifferenceInHours));
            } else if (timeDifferenceSecs < (60 * 60 * 24 * 7)) {
                // Integer division truncates, so 6.9 days shows as 6.
                int timeDifferenceInDays = (int) timeDifferenceSecs / (60 * 60 * 24);

                String interestedText = (user.getGender() == Gender.MALE)
                        ? LocalizedStrings.getPluralString(R.array.said_he_was_interested_days, timeDifferenceInDays)
                        : LocalizedStrings.getPluralString(R.array.said_she_was_interested_days, timeDifferenceInDays);

                interestDescription = String.format(interestedText, user.getDisplayName(),
                        String.valueOf(timeDifferenceInDays));
            } else {
                interestDescription = String.format(LocalizedStrings.stringForGender(R.string.said_he_was_interested,
                        R.string.said_she_was_interested, user.getGender()), user.getDisplayName());
            }

            textViewTitle.setText(interestDescription);
            textViewSubtitle.setVisibility(View.GONE);
        }

        // age and city
        if (user.getAge() == null || user.getCity() == null) {
            if (user.getAge() != null) {
                textViewUserAge.setText(user.getAge().toString());
            } else if (user.getCity() != null) {
                textViewUserAge.setText(user.getCity());
            } else {
                textViewUserAge.setText("");
            }
        } else {

            // With both present they are joined with a bullet; age 28 and city Paris gives "28 •
            // Paris". A non-empty distance message from the relationship is then appended in
            // parentheses.
            String stringAgeAndCity = CollectionUtils.join(" \u2022 ", user.getAge(), user.getCity());

            if (user.getUserRelationship() != null &&
                    !TextUtils.isEmpty(user.getUserRelationship().getDistanceMessage())) {

                String strDistance = user.getUserRelationship().getDistanceMessage();

                textViewUserAge.setText(String.format("%s (%s)", stringAgeAndCity, strDistance));
            } else {
                textViewUserAge.setText(stringAgeAndCity);
            }

        }

        // The age line is hidden only in the INTERESTED free-text layout, matching the shrunk
        // image.
        if (showFreeText && variant == CarouselItemVariant.INTERESTED) {
            textViewUserAge.setVisibility(View.GONE);
        } else {
            textViewUserAge.setVisibility(View.VISIBLE);
        }

        // Free-text mode replaces the yes/no/maybe buttons with the unlock button; the checks
        // below may swap that for the view-profile button.
        if (showFreeText) {
            responseButtonsLayout.setVisibility(View.GONE);
            viewProfileButton.setVisibility(View.GONE);
            unlockMutualButton.setVisibility(View.VISIBLE);

            // Applies when the subscriber carousel setting is not TRUE (false or null) and the
            // item has no cost. Returning here also skips the online badge and image overlay setup
            // further down.
            if (session.getSettings().getIsSubscriberCarouselEnabled() != Boolean.TRUE
                    && item.getUnlockCost() == null) {
                // no unlock cost to show
                return;
            }
            // The paid offer needs the subscriber carousel off, no earlier payment and a positive
            // cost. A cost of 0, a paid item or the subscriber carousel being on goes to the
            // view-profile branch.
            if (session.getSettings().getIsSubscriberCarouselEnabled() != Boolean.TRUE
                    && !hasPaid && item.getUnlockCost() > 0) {
                final String unlockCost = item.getUnlockCost().toString();

                // The cost both picks the plural form and fills it: a cost of 5 selects the entry
                // for 5 and formats it with "5".
                unlockForTextView.setText(String
                        .format(LocalizedStrings.getPluralString(R.array.unlock_for, item.getUnlockCost()),
                                unlockCost));

                unlockButtonContentRefreshView.setVisibility(View.VISIBLE);

                unlockMutualButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AppSession session = CyderixApplication.getInstance().getSession();
                        if (session == null) {
                            return;
                        }

                        // not enough coins: send the user to buy more
                        if (session.getAccount().getCoinCount() < carouselItem.getUnlockCost()) {
                            MainActivityBase.launchActivationFeeStore(UpsellPlacement.COINS_CAROUSEL);
                        } else {
                            // With enough coins, the spinner shows and the price hides while
                            // waiting. This view is registered for carousel manager events before
                            // the unlock request, so the result event reaches onEvent.
                            unlockMutualButton.setShowProgressIndicator(true);

                            CarouselListItemView.this.findViewById(R.id.layoutUnlockButtonContentRefresh)
                                    .setVisibility(View.GONE);

                            ViewListenerTracker.registerViewListener(
                                    CarouselListItemView.this,
                                    session.getCarouselManager());
                            session.getCarouselManager().unlockMutual(carouselItem.getGuid());
                        }
                    }
                });
            } else {
                // The listener attached here is whatever setViewProfileOnClick stored before this
                // bind; if none was set, null is attached.
                unlockMutualButton.setVisibility(View.GONE);
                unlockButtonContentRefreshView.setVisibility(View.GONE);
                viewProfileButton.setVisibility(View.VISIBLE);

                viewProfileButton.setOnClickListener(viewProfileClickListener);

            }
        } else {
            // Regular mode shows only the response buttons, whose listeners come from the setters
            // below.
            responseButtonsLayout.setVisibility(View.VISIBLE);
            viewProfileButton.setVisibility(View.GONE);
            unlockButtonContentRefreshView.setVisibility(View.GONE);
            unlockMutualButton.setVisibility(View.GONE);
        }

        TextView textViewOnlineStatus = (TextView) this.findViewById(R.id.textViewOnlineStatus);
        TextView textViewInterestedIn = (TextView) this.findViewById(R.id.textViewInterestedIn);
        TextView textViewSayYes = (TextView) this.findViewById(R.id.textViewSayYes);

        // AVAILABLE gets the lime green badge and text colour, RECENT the light blue ones, both
        // with gender-aware localized text. Any other status hides the badge.
        if (user.getOnlineStatus() == OnlineStatus.AVAILABLE || user.getOnlineStatus() == OnlineStatus.RECENT) {
            textViewOnlineStatus.setBackgroundResource(user.getOnlineStatus() == OnlineStatus.AVAILABLE
                    ? R.drawable.background_lime_green_rounded
                    : R.drawable.background_light_blue_rounded);
            textViewOnlineStatus.setTextColor(getResources().getColor(
                    user.getOnlineStatus() == OnlineStatus.AVAILABLE
                            ? R.color.textLimeGreen : R.color.textLightBlue));
            textViewOnlineStatus.setText(user.getOnlineStatus().toLocalizedString(user.getGender()));
            textViewOnlineStatus.setVisibility(View.VISIBLE);
        } else {
            textViewOnlineStatus.setVisibility(View.GONE);
        }

        // The image overlay starts hidden on every bind.
        findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);

        if (variant == CarouselItemVariant.INTERESTED) {
            // The prompt says "him" for a MALE user and "her" otherwise.
            // LocalizedStrings.getGenderString then chooses between the _male and _female variant
            // of that pair.
            if (showFreeText == false) {
                if (user != null && user.getGender() == Gender.MALE) {
                    textViewInterestedIn.setText(LocalizedStrings.getGenderString(
                            R.string.Interested_In_Him_Too_male,
                            R.string.Interested_In_Him_Too_female));
                } else {
                    textViewInterestedIn.setText(LocalizedStrings.getGenderString(
                            R.string.Interested_In_Her_Too_male,
                            R.string.Interested_In_Her_Too_female));
                }
                textViewSayYes.setText(TextFormatter.format(R.string.Say_Yes));

                // tapping the user image shows the clicked overlay
                findViewById(R.id.userImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CarouselProfilePhotoClickedInterestTab);
                        findViewById(R.id.layoutUserViewClicked).setVisibility(View.VISIBLE);
                    }
                });

                findViewById(R.id.layoutUserViewClicked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
                    }
                });
            } else {
                // mutual text shown: hide the other indicators
                textViewOnlineStatus.setVisibility(View.GONE);
                findViewById(R.id.layoutUserViewClicked).setVisibility(View.GONE);
                // Removes any image listener left from an earlier non-free-text bind, so the
                // overlay cannot be opened.
                findViewById(R.id.userImage).setOnClickListener(null);
            }

        }
    }

    /**
     * These setters attach listeners straight to the response buttons. They stay in place across
     * binds, because bindItem never sets listeners on these buttons.
     */
    public void setNoOnClick(OnClickListener onClickListener) {
        findViewById(R.id.buttonPlayNo).setOnClickListener(onClickListener);
    }

    public void setYesOnClick(OnClickListener onClickListener) {
        findViewById(R.id.buttonPlayYes).setOnClickListener(onClickListener);
    }

    public void setMaybeOnClick(OnClickListener onClickListener) {
        findViewById(R.id.buttonPlayMaybe).setOnClickListener(onClickListener);
    }

    /**
     * Only stores the listener, so call it before bindItem; bindItem and onEvent read the field at
     * the moment they attach it.
     */
    public void setViewProfileOnClick(OnClickListener onClickListener) {
        this.viewProfileClickListener = onClickListener;
    }

    /**
     * Reacts only to mutual unlock success or failure events whose data equals the bound item's
     * guid; events for other items are ignored. Both outcomes stop the spinner. Success swaps the
     * unlock button for the view-profile button, while failure shows the price again with the
     * unlock listener still attached.
     */
    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.CAROUSEL_MUTUAL_UNLOCK_SUCCEEDED ||
                event.getType() == EventType.CAROUSEL_MUTUAL_UNLOCK_FAILED) {
            if (carouselItem.getGuid().equals(event.getData())) {
                Button viewProfileButton = (Button) findViewById(R.id.buttonViewProfile);
                ProgressButton unlockMutualButton = (ProgressButton) findViewById(R.id.buttonUnlockMutual);
                unlockMutualButton.setShowProgressIndicator(false);
                if (event.getType() == EventType.CAROUSEL_MUTUAL_UNLOCK_SUCCEEDED) {
                    unlockMutualButton.setVisibility(View.GONE);
                    findViewById(R.id.layoutUnlockButtonContentRefresh).setVisibility(View.GONE);
                    viewProfileButton.setVisibility(View.VISIBLE);
                    viewProfileButton.setOnClickListener(viewProfileClickListener);
                } else {
                    findViewById(R.id.layoutUnlockButtonContentRefresh).setVisibility(View.VISIBLE);
                }
                viewProfileButton.setEnabled(true);

            }
        }
    }
}
