/*
 * Supplies the cards shown in the navigation drawer's RecyclerView. loadCards pairs the card list
 * from the drawer card manager with the store's add-ons, diffs the new list against the old one
 * and swaps it in. getItemViewType maps each card type to a holder kind, and onBindViewHolder lets
 * that holder fill itself from the shared cardData. A card click comes back through onCardClicked,
 * which opens the matching store or screen, records an analytics event and closes the drawer.
 * Countdown cards run CountDownTimers while they are attached and report when a timer ends to the
 * registered CardsChangeListener.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.diff.DrawerCardsDiffCallback;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.drawercards.DrawerCardName;
import com.cyderix.cyderix.data.drawercards.DrawerCardType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.builders.LeftDrawerCardClickHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.DrawerCardAdapterData;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MegaFlirtReskinActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.megaflirt.MegaFlirtFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DrawerCardsAdapter extends RecyclerView.Adapter {

	/**
	 * Called when a countdown card's timer reaches zero, for either the invisibility timer or the
	 * super-send timer.
	 */
	public interface CardsChangeListener {
		void onCountdownFinished();
	}

	/**
	 * ButterKnife.bind runs in this constructor, so every bound field is set before a subclass
	 * constructor body runs, and subclasses can use their views right after super(itemView).
	 */
	abstract class BaseCardViewHolder extends RecyclerView.ViewHolder {

		public BaseCardViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Called from onBindViewHolder each time the holder is bound or rebound.
		 */
		public abstract void bindData();
	}

	/**
	 * Base for the three card kinds that share list_item_drawer_card_background: standard, add-on
	 * and timer cards.
	 */
	abstract class DrawerCardViewHolder extends BaseCardViewHolder {

		@BindView(R.id.text_cardTitle)
		TextView mTextCardTitle;

		@BindView(R.id.text_cardSubTitle)
		TextView mTextCardSubTitle;

		@BindView(R.id.button_cardAction)
		TextView mCardActionButton;

		@BindView(R.id.image_background)
		ImageView mImageBackground;

		@BindView(R.id.frameLayout_imageBackground)
		FrameLayout mFrameLayoutImageBackground;

		@BindView(R.id.text_addOnMonthlyPrice)
		TextView mTextViewAddOnMonthlyPrice;

		@BindView(R.id.text_addOnTotal)
		TextView mTextViewAddOnTotal;

		@BindView(R.id.relativeLayout_container)
		RelativeLayout mRelativeLayoutContainer;

		@BindColor(R.color.material_theme_primary)
		int mBackgroundPrimaryColor;

		@BindColor(R.color.material_theme_primary)
		int mBackgroundSecondaryColor;

		@BindColor(R.color.invisibilityPurpleDark)
		int mInvisibilityPrimaryColor;

		@BindColor(R.color.material_accent_red)
		int mSuperSendPrimaryColor;

		/**
		 * Card type at the current position. Each bindData refreshes it and onCardClick reads it;
		 * it stays null until the first bind.
		 */
		DrawerCardType cardType;

		/**
		 * The price and total lines start hidden; only the add-on holder shows them, after this
		 * constructor returns.
		 */
		public DrawerCardViewHolder(View itemView) {
			super(itemView);
			mTextViewAddOnMonthlyPrice.setVisibility(View.GONE);
			mTextViewAddOnTotal.setVisibility(View.GONE);
		}

		public void bindData() {
			// The adapter position indexes into the current card list, so this must run only while
			// the holder has a valid position.
			int position = this.getAdapterPosition();
			this.cardType = getCardTypes().get(position);
			this.itemView.setClickable(true);
			// Shown again on every bind, because a standard holder showing the coins card hides
			// this image and may be recycled for another type.
			mImageBackground.setVisibility(View.VISIBLE);
		}

		/**
		 * The binding class wires view_base clicks to this method, and it uses the type from the
		 * latest bind.
		 */
		@OnClick(R.id.view_base)
		void onCardClick() {
			DrawerCardsAdapter.this.onCardClicked(cardType);
		}
	}

	/**
	 * Shows a purchasable add-on, either premium messaging or hide and seek, with its terms and
	 * total price taken from the store data.
	 */
	class AddOnCardViewHolder extends DrawerCardViewHolder {

		@BindColor(R.color.material_theme_purple_500)
		int mHideAndSeekColor;

		@BindColor(R.color.material_theme_green_600)
		int mPremiumMessagingColor;

		@BindDrawable(R.drawable.ic_premium_messaging)
		Drawable mPremiumDrawable;

		@BindDrawable(R.drawable.ic_invisible_mask)
		Drawable mHideDrawable;

		@BindString(R.string.premium_card_title)
		String mPremiumTitle;

		@BindString(R.string.hide_seek_card_title)
		String mHideSeekTitle;

		@BindString(R.string.hide_seek_card_explanation)
		String mHideSeekExplanation;

		@BindString(R.string.Upgrade)
		String mUpgradeString;

		public AddOnCardViewHolder(View itemView) {
			super(itemView);
			// AddOn cards require layout changes.
			mTextViewAddOnMonthlyPrice.setVisibility(View.VISIBLE);
			mTextViewAddOnTotal.setVisibility(View.VISIBLE);
		}

		@Override
		public void bindData() {
			super.bindData();

			// If the store data has no entry for this card's add-on, nothing beyond the base
			// binding is applied.
			HashMap<AddOnType, AddOnV2> storeAddons = getStoreAddons();
			AddOnType addOnType = toAddOnType(this.cardType);
			if (!storeAddons.containsKey(addOnType)) {
				return;
			}

			AddOnV2 addOn = storeAddons.get(addOnType);

			// Each case picks the card's background color, tinted icon and title; both cases give
			// the action button white text on a material_theme_black_300 tint.
			switch (this.cardType) {
				case PREMIUM_MESSAGING:
					itemView.setBackgroundColor(mPremiumMessagingColor);
					setCardImage(mImageBackground, mPremiumDrawable, mPremiumMessagingColor, 0);
					mTextCardTitle.setText(String.format(mPremiumTitle));
					setTextColors(mCardActionButton, R.color.white, R.color.material_theme_black_300);
					break;
				case HIDE_AND_SEEK:
					itemView.setBackgroundColor(mHideAndSeekColor);
					setCardImage(mImageBackground, mHideDrawable, mHideAndSeekColor, 0);
					mTextCardTitle.setText(mHideSeekTitle);
					setTextColors(mCardActionButton, R.color.white, R.color.material_theme_black_300);
					break;
			}
			// Once the switch has styled the card, the subtitle, terms and total are set the same
			// way for both add-on types.
			mTextCardSubTitle.setText(addOnType.getDescription() + ".");
			mTextViewAddOnMonthlyPrice.setText(addOn.getTerms());
			mTextViewAddOnTotal.setText(addOn.getCostTotal());
			mCardActionButton.setText(mUpgradeString);
		}

		/**
		 * Maps a drawer card type to its store add-on key; any other type gives null.
		 */
		private AddOnType toAddOnType(DrawerCardType cardType) {
			switch (cardType) {
				case PREMIUM_MESSAGING:
					return AddOnType.PREMIUM_MESSAGING;
				case HIDE_AND_SEEK:
					return AddOnType.HIDE_AND_SEEK;
			}
			return null;
		}
	}

	/**
	 * Handles the super-send, boost and coins cards, which all use the standard view type.
	 */
	class StandardDrawerCardViewHolder extends DrawerCardViewHolder {

		@BindDrawable(R.drawable.ic_super_send)
		Drawable mSuperSendDrawable;

		@BindColor(R.color.material_super_send_dark)
		int mSuperSendBackgroundColor;

		@BindString(R.string.super_send_title)
		String mSuperSendTitleString;

		@BindString(R.string.super_send_explanation)
		String mSuperSendExplanationString;

		@BindString(R.string.super_send_action)
		String mSuperSendActionString;

		@BindDrawable(R.drawable.ic_boost)
		Drawable mBoostDrawable;

		@BindColor(R.color.material_yellow)
		int mBoostPrimaryColor;

		@BindString(R.string.Boost_Your_Visibility)
		String mBoostTitleString;

		@BindString(R.string.boost_explanation)
		String mBoostExplanationString;

		@BindString(R.string.Boost)
		String mBoostActionString;

		@BindDrawable(R.drawable.ic_coin_1)
		Drawable mCoinsDrawable;

		@BindString(R.string.no_coins)
		String mNoCoinsString;

		@BindString(R.string.coins_explanation)
		String mCoinsExplanationString;

		@BindString(R.string.Buy_Coins)
		String mCoinsActionString;

		/**
		 * The frame's background as inflated, saved so that each bind can undo the coin drawable
		 * set for the coins card.
		 */
		private Drawable mDefaultFrameBackground;

		public StandardDrawerCardViewHolder(View itemView) {
			super(itemView);
			mDefaultFrameBackground = mFrameLayoutImageBackground.getBackground();
		}

		@Override
		public void bindData() {
			super.bindData();
			// Restored before the switch so a holder recycled from a coins card loses the coin
			// background.
			mFrameLayoutImageBackground.setBackground(mDefaultFrameBackground);

			AppSession appSession = CyderixApplication.getInstance().getSession();
			// Without a session the card keeps only the base binding.
			if (appSession == null) {
				return;
			}

			// Every type except super send gets the primary gradient and blue text on a gold
			// button; super send sets its own colors inside the switch.
			if (!DrawerCardType.SUPER_SEND.equals(this.cardType)) {
				applyGradientBackground(itemView, mBackgroundPrimaryColor, mBackgroundSecondaryColor);
				setTextColors(mCardActionButton, R.color.material_blue_800, R.color.material_gold);
			}

			switch (this.cardType) {
				case SUPER_SEND:
					setCardImage(mImageBackground, mSuperSendDrawable, mSuperSendPrimaryColor, 0);
					mTextCardTitle.setText(mSuperSendTitleString);
					mTextCardSubTitle.setText(mSuperSendExplanationString);
					mCardActionButton.setText(mSuperSendActionString);
					setTextColors(mCardActionButton, R.color.white, R.color.material_accent_red);
					applyGradientBackground(itemView, mSuperSendBackgroundColor, mSuperSendBackgroundColor);
					break;

				case BOOST:
					// Boost is the only type whose icon is rotated, by 30 degrees; the other
					// setCardImage calls pass 0, so a recycled holder loses that rotation.
					setCardImage(mImageBackground, mBoostDrawable, mBoostPrimaryColor, 30);
					mTextCardTitle.setText(mBoostTitleString);
					mTextCardSubTitle.setText(mBoostExplanationString);
					mCardActionButton.setText(mBoostActionString);
					break;

				case COINS:
					// Coins draws its icon as the frame background and hides the image view
					// instead of calling setCardImage.
					mFrameLayoutImageBackground.setBackground(mCoinsDrawable);
					mImageBackground.setVisibility(View.INVISIBLE);
					int coinCount = appSession.getAccount().getCoinCount();

					// A count of zero or less shows the no-coins title; any other count, for
					// example 3, is formatted through the coins_number plural array with that
					// count.
					if (coinCount < 1) {
						mTextCardTitle.setText(mNoCoinsString);
					} else {
						String coinsStringTitle = LocalizedStrings.formatPluralString(R.array.coins_number, coinCount);
						mTextCardTitle.setText(coinsStringTitle);
					}
					mTextCardSubTitle.setText(mCoinsExplanationString);
					mCardActionButton.setText(mCoinsActionString);
					break;
			}
		}
	}

	/**
	 * Shows a live countdown for invisibility or for super-send availability. A CountDownTimer
	 * drives the title and lives only while the view is attached.
	 */
	class TimerCardViewHolder extends DrawerCardViewHolder {

		@BindDrawable(R.drawable.ic_invisible_mask)
		Drawable mInvisibilityDrawable;

		@BindDrawable(R.drawable.ic_super_send)
		Drawable mSuperSendDrawable;

		@BindString(R.string.invisibility_timer_explanation)
		String mInvisibilityCounterExplanationString;

		@BindString(R.string.super_send_unavailable_title)
		String mSuperSendTimerUnavailable;

		@BindString(R.string.super_send_unavailable_explanation)
		String mSuperSendTimerUnavailableExplanation;

		/**
		 * There is at most one timer of each kind per holder; the running flags let a rebind keep
		 * an active countdown instead of restarting it.
		 */
		private CountDownTimer invisibilityTimer;
		private boolean invisibilityTimerRunning = false;
		private CountDownTimer superSendTimer;
		private boolean superSendTimerRunning = false;

		public TimerCardViewHolder(View itemView) {
			super(itemView);
			// Timers are tied to attachment: detaching cancels both, and reattaching rebinds,
			// which starts a fresh timer from the current remaining time.
			itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// NO_POSITION means the holder is not tied to an item, and bindData would then
					// index the card list with -1.
					if (getAdapterPosition() != RecyclerView.NO_POSITION) {
						bindData();
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					cancelInvisibilityTimer();
					cancelSuperSendTimer();
				}
			});
		}

		/**
		 * Cancels and forgets the timer, and clears its flag even when no timer exists, so the
		 * next bind may start a new one.
		 */
		private void cancelInvisibilityTimer() {
			if (invisibilityTimer != null) {
				invisibilityTimer.cancel();
				invisibilityTimer = null;
			}
			invisibilityTimerRunning = false;
		}

		private void cancelSuperSendTimer() {
			if (superSendTimer != null) {
				superSendTimer.cancel();
				superSendTimer = null;
			}
			superSendTimerRunning = false;
		}

		@Override
		public void bindData() {
			super.bindData();

			AppSession appSession = CyderixApplication.getInstance().getSession();
			if (appSession == null) {
				return;
			}

			// Standard and add-on cards share this layout, so the parts they show are hidden and
			// the padding is reset on each bind.
			mCardActionButton.setVisibility(View.GONE);
			mTextViewAddOnMonthlyPrice.setVisibility(View.GONE);
			mTextViewAddOnTotal.setVisibility(View.GONE);
			mTextCardSubTitle.setVisibility(View.VISIBLE);
			mRelativeLayoutContainer.setPadding(0, 0, 0, 0);

			applyGradientBackground(itemView, mBackgroundPrimaryColor, mBackgroundSecondaryColor);

			Integer remainingTimeInSeconds;

			switch (this.cardType) {
				case INVISIBILITY_COUNTDOWN:
					// The other kind's timer is cancelled first, because a recycled holder may
					// have been counting down for the other card type.
					cancelSuperSendTimer();
					this.itemView.setClickable(false);
					setCardImage(mImageBackground, mInvisibilityDrawable, mInvisibilityPrimaryColor, 0);
					mTextCardSubTitle.setText(mInvisibilityCounterExplanationString);

					// The expiration time is read as seconds remaining; with no invisibility mode
					// the method returns before any timer starts.
					remainingTimeInSeconds = appSession.getInvisibilityManager().getInvisibilityMode() != null ? appSession.getInvisibilityManager().getInvisibilityMode().getExpirationTime() : null;
					if (remainingTimeInSeconds == null) {
						return;
					}

					long timeToCount = TimeUnit.SECONDS.toMillis(remainingTimeInSeconds);

					// A timer that is already ticking keeps updating the title, so a rebind, such
					// as the refresh after loadCards, does not restart it.
					if (invisibilityTimerRunning) {
						break;
					}

					cancelInvisibilityTimer();

					// Ticks every 60 ms and shows the whole seconds left: at 90,500 ms remaining,
					// the title gets formatDurationHms(90).
					this.invisibilityTimer = new CountDownTimer(timeToCount, 60) {
						@Override
						public void onTick(long millisUntilFinished) {
							long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
							mTextCardTitle.setText(TimeUtils.formatDurationHms(seconds));
						}

						@Override
						public void onFinish() {
							if (CyderixApplication.getInstance().getSession() == null) {
								return;
							}
							TimerCardViewHolder.this.invisibilityTimerRunning = false;
							CyderixApplication.getInstance().getSession().getInvisibilityManager().fetchInvisibility();
							if (listener != null) {
								listener.onCountdownFinished();
							}
						}
					}.start();

					invisibilityTimerRunning = true;
					break;

				case SUPER_SEND_COUNTDOWN:
					cancelInvisibilityTimer();
					this.itemView.setClickable(true);
					setCardImage(mImageBackground, mSuperSendDrawable, mSuperSendPrimaryColor, 0);
					String superSendExplanation = LocalizedStrings.getGenderString(R.string.super_send_timer_explanation_male,
							R.string.super_send_timer_explanation_female);
					mTextCardSubTitle.setText(superSendExplanation);

					// Unlike the invisibility case, the remaining time is read only when no timer
					// is running.
					if (superSendTimerRunning) {
						break;
					}

					cancelSuperSendTimer();

					remainingTimeInSeconds = appSession.getSuperSendManager().getSecondsUntilAvailable();

					// Null or zero seconds means there is no countdown: the card shows the
					// unavailable title and explanation with 20 dp bottom padding, and no timer
					// starts.
					if (remainingTimeInSeconds == null || remainingTimeInSeconds == 0) {
						mTextCardTitle.setText(mSuperSendTimerUnavailable);
						mRelativeLayoutContainer.setPadding(0, 0, 0, ViewUtils.dpToPx(20));
						mTextCardSubTitle.setText(mSuperSendTimerUnavailableExplanation);
						return;
					}

					long timeCounted = TimeUnit.SECONDS.toMillis(remainingTimeInSeconds);

					superSendTimer = new CountDownTimer(timeCounted, 60) {

						@Override
						public void onTick(long millisUntilFinished) {
							long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
							mTextCardTitle.setText(TimeUtils.formatDurationHms(seconds));
						}

						@Override
						public void onFinish() {
							// Clearing the flag lets the next bind read a new remaining time and
							// start over.
							TimerCardViewHolder.this.superSendTimerRunning = false;
							if (listener != null) {
								listener.onCountdownFinished();
							}
						}
					}.start();

					superSendTimerRunning = true;
					break;
			}
		}
	}

	/**
	 * Shows a randomly picked story comment with its author's name, taken from two parallel string
	 * arrays.
	 */
	class MessageCardViewHolder extends BaseCardViewHolder {

		@BindView(R.id.text_cardTitle)
		TextView mTitle;

		@BindView(R.id.text_cardAuthor)
		TextView mAuthor;

		private String[] storyComments;
		private String[] storyNames;

		public MessageCardViewHolder(View itemView) {
			super(itemView);
			Context context = itemView.getContext();
			// The arrays are loaded once per holder, and entries at the same index belong
			// together.
			storyComments = context.getResources().getStringArray(R.array.cyderix_stories_comments);
			storyNames = context.getResources().getStringArray(R.array.cyderix_stories_names);
		}

		@Override
		public void bindData() {
			// When the lengths differ, only the shared prefix is used: 5 names and 4 comments give
			// indices 0 to 3. Both arrays must be non-empty, because nextInt needs a positive
			// bound.
			int maxSize = storyNames.length;
			if (storyNames.length != storyComments.length) {
				maxSize = Math.min(storyNames.length, storyComments.length);
				Logger.log(LogLevel.ERROR, this, "The stories arrays do not have the same length");
			}
			// A new pick is made on every bind, so each refresh of the story card can show a
			// different story.
			Random rand = new Random();
			int index = rand.nextInt(maxSize);
			mTitle.setText(storyComments[index]);
			mAuthor.setText(storyNames[index]);
		}
	}

	/**
	 * Subscription upsell card. All setup happens once in the constructor, so bindData has nothing
	 * to do.
	 */
	class SubscribeCardViewHolder extends BaseCardViewHolder {

		@BindDrawable(R.drawable.ic_smartpick)
		Drawable mFeatureAIcon;

		@BindDrawable(R.drawable.ic_eyeball)
		Drawable mFeatureBIcon;

		@BindDrawable(R.drawable.ic_envelop)
		Drawable mFeatureCIcon;

		@BindDrawable(R.drawable.ic_no_sign)
		Drawable mFeatureDIcon;

		@BindDrawable(R.drawable.image_sub_card_male_only)
		Drawable mMaleBackground;

		@BindDrawable(R.drawable.image_sub_card_female_only)
		Drawable mFemaleBackground;

		@BindColor(R.color.material_copy_primary)
		int mColor;

		@BindView(R.id.image_background)
		ImageView mBackgroundImage;

		@BindView(R.id.text_featureA)
		TextView mFeatureAText;

		@BindView(R.id.text_featureB)
		TextView mFeatureBText;

		@BindView(R.id.text_featureC)
		TextView mFeatureCText;

		@BindView(R.id.text_subscribe)
		TextView mSubscribeText;

		public SubscribeCardViewHolder(View itemView) {
			super(itemView);

			// With no session or profile, the icons stay untinted and the background image stays
			// unset.
			AppSession appSession = CyderixApplication.getInstance().getSession();
			if (appSession == null || appSession.getProfile() == null) {
				return;
			}

			ViewUtils.tintDrawable(mFeatureAIcon, mColor);
			ViewUtils.tintDrawable(mFeatureBIcon, mColor);
			ViewUtils.tintDrawable(mFeatureCIcon, mColor);
			ViewUtils.tintDrawable(mFeatureDIcon, mColor);

			mFeatureAText.setCompoundDrawablesWithIntrinsicBounds(mFeatureAIcon, null, null, null);
			mFeatureBText.setCompoundDrawablesWithIntrinsicBounds(mFeatureBIcon, null, null, null);
			mFeatureCText.setCompoundDrawablesWithIntrinsicBounds(mFeatureCIcon, null, null, null);
			setTextColors(mSubscribeText, R.color.white, R.color.material_grass_green);

			// A FEMALE gender preference selects the female image; any other value, including
			// null, selects the male one.
			if (Gender.FEMALE.equals(appSession.getProfile().getGenderPreference())) {
				mBackgroundImage.setImageDrawable(mFemaleBackground);
			} else {
				mBackgroundImage.setImageDrawable(mMaleBackground);
			}
		}

		@OnClick(R.id.view_base)
		void onCardClick() {
			// This holder keeps no card type, so it always routes to the subscription store.
			DrawerCardsAdapter.this.onCardClicked(DrawerCardType.SUBSCRIPTION);
		}

		@Override
		public void bindData() {
			// Do nothing.
		}
	}

	/**
	 * Shown for the LOADING card type. It has no bindData, so onBindViewHolder leaves it alone.
	 */
	class LoadingViewHolder extends RecyclerView.ViewHolder {

		public LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * The ordinals serve as RecyclerView view-type ints: getItemViewType returns ordinal() and
	 * onCreateViewHolder reads values()[viewType], so both sides depend on this order.
	 */
	private enum CardViewType {
		VIEW_TYPE_STANDARD,
		VIEW_TYPE_COINS,
		VIEW_TYPE_TIMER,
		VIEW_TYPE_ADD_ON,
		VIEW_TYPE_MESSAGE,
		VIEW_TYPE_SUBSCRIBE,
		VIEW_TYPE_LOADING_ROW,
		VIEW_TYPE_SETTINGS;
	}

	/**
	 * Card list and store add-ons from the latest load; null until loadCards first runs with a
	 * session.
	 */
	private DrawerCardAdapterData cardData;

	/**
	 * Told when a countdown finishes; may be null.
	 */
	private CardsChangeListener listener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		RecyclerView.ViewHolder holder;
		// Reverses the ordinal() that getItemViewType returned.
		CardViewType type = CardViewType.values()[viewType];

		switch (type) {
			// Timer, add-on and standard holders inflate the same background layout and differ
			// only in how they bind it.
			case VIEW_TYPE_TIMER: {
				View view = layoutInflater.inflate(R.layout.list_item_drawer_card_background, parent, false);
				holder = new TimerCardViewHolder(view);
				break;
			}

			case VIEW_TYPE_ADD_ON: {
				View view = layoutInflater.inflate(R.layout.list_item_drawer_card_background, parent, false);
				holder = new AddOnCardViewHolder(view);
				break;
			}

			case VIEW_TYPE_MESSAGE: {
				View view = layoutInflater.inflate(R.layout.list_item_drawer_card_message, parent, false);
				holder = new MessageCardViewHolder(view);
				break;
			}

			case VIEW_TYPE_SUBSCRIBE: {
				View view = layoutInflater.inflate(R.layout.list_item_drawer_card_susbcribe, parent, false);
				holder = new SubscribeCardViewHolder(view);
				break;
			}

			case VIEW_TYPE_LOADING_ROW: {
				View view = layoutInflater.inflate(R.layout.simple_indeterminate_progress_row, parent, false);
				holder = new LoadingViewHolder(view);
				break;
			}

			case VIEW_TYPE_STANDARD:
			// Any type without its own case, including the standard one, gets a standard holder.
			default: {
				View view = layoutInflater.inflate(R.layout.list_item_drawer_card_background, parent, false);
				holder = new StandardDrawerCardViewHolder(view);
			} break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Loading rows are not BaseCardViewHolder instances and have nothing to bind.
		if (holder instanceof BaseCardViewHolder) {
			((BaseCardViewHolder) holder).bindData();
		}
	}

	@Override
	public int getItemCount() {
		// Before any data arrives, the list counts as empty.
		return (getCardTypes() == null) ? 0 : getCardTypes().size();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: COINS maps to VIEW_TYPE_STANDARD, whose ordinal 0 onCreateViewHolder turns back
		// into a StandardDrawerCardViewHolder; a type not listed below also ends up standard.
		DrawerCardType cardType = getCardTypes().get(position);

		if (cardType.equals(DrawerCardType.LOADING)) {
			return CardViewType.VIEW_TYPE_LOADING_ROW.ordinal();
		}

		if (cardType.equals(DrawerCardType.BOOST) || cardType.equals(DrawerCardType.SUPER_SEND) || cardType.equals(DrawerCardType.COINS)) {
			return CardViewType.VIEW_TYPE_STANDARD.ordinal();
		}

		if (cardType.equals(DrawerCardType.SUPER_SEND_COUNTDOWN) || cardType.equals(DrawerCardType.INVISIBILITY_COUNTDOWN)) {
			return CardViewType.VIEW_TYPE_TIMER.ordinal();
		}

		if (cardType.equals(DrawerCardType.PREMIUM_MESSAGING) || cardType.equals(DrawerCardType.HIDE_AND_SEEK)) {
			return CardViewType.VIEW_TYPE_ADD_ON.ordinal();
		}

		if (cardType.equals(DrawerCardType.SHORT_MESSAGE)) {
			return CardViewType.VIEW_TYPE_MESSAGE.ordinal();
		}

		if (cardType.equals(DrawerCardType.SUBSCRIPTION)) {
			return CardViewType.VIEW_TYPE_SUBSCRIBE.ordinal();
		}

		return CardViewType.VIEW_TYPE_STANDARD.ordinal();
	}

	/**
	 * Fetches the drawer cards and the store add-ons together and applies them to the list;
	 * without a session nothing is requested.
	 */
	public void loadCards() {
		AppSession appSession = CyderixApplication.getInstance().getSession();
		if (appSession == null) {
			return;
		}

		// From here on cardData is non-null, so the diff below always has an old container to read
		// from.
		if (this.cardData == null) {
			this.cardData = new DrawerCardAdapterData(null, null);
		}
		// zip waits for one emission from each source and combines each pair into one
		// DrawerCardAdapterData. Both sources are moved to the main thread, so the adapter changes
		// below run there.
		Observable.zip(
			appSession.getDrawerCardManager().fetchDrawerCards().observeOn(AndroidSchedulers.mainThread()),
			appSession.getStoreManager().fetchAddOns(false).observeOn(AndroidSchedulers.mainThread()),
			(drawerCardTypes, storeAddons) -> new DrawerCardAdapterData(drawerCardTypes, storeAddons)
		)
			.doOnNext(newData ->
			{
				List<DrawerCardType> currentCardTypes = (DrawerCardsAdapter.this.cardData != null) ? DrawerCardsAdapter.this.cardData.getDrawerCardTypes() : null;
				// The diff is computed before cardData is replaced, and cardData is replaced
				// before dispatchUpdatesTo, so any bind caused by the dispatched changes reads the
				// new list.
				DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DrawerCardsDiffCallback(currentCardTypes, newData.getDrawerCardTypes()));
				DrawerCardsAdapter.this.cardData = newData;
				diffResult.dispatchUpdatesTo(DrawerCardsAdapter.this);
				// The three cards whose content changes over time are then rebound, even when the
				// diff found them unchanged.
				refreshDynamicCards();
			})
			.subscribeWith(new BaseDisposableObserver() {

				@Override
				public void onNext(Object data) {
					onCardsLoaded((DrawerCardAdapterData) data);
				}

				@Override
				public void onComplete() {
					// The single combined result has been handled, so the subscription is
					// released.
					this.dispose();
				}

				// Receives each combined result after doOnNext has already updated the adapter.
				public void onCardsLoaded(DrawerCardAdapterData cardsData) {
				}
			});
	}

	public void setListener(CardsChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns null only while cardData is null.
	 */
	private List<DrawerCardType> getCardTypes() {
		if (this.cardData == null) {
			return null;
		}
		return this.cardData.getDrawerCardTypes();
	}

	private HashMap<AddOnType, AddOnV2> getStoreAddons() {
		if (this.cardData == null) {
			return null;
		}
		return this.cardData.getStoreAddons();
	}

	private void refreshDynamicCards() {
		// Rebinding COINS, SUPER_SEND_COUNTDOWN and SHORT_MESSAGE refreshes the coin count, the
		// super-send countdown when its timer is not running, and the story pick; their positions
		// come from cardData.
		for (DrawerCardType dataType : new DrawerCardType[]{DrawerCardType.COINS, DrawerCardType.SUPER_SEND_COUNTDOWN, DrawerCardType.SHORT_MESSAGE}) {
			this.notifyItemChanged(this.cardData.getDataTypePosition(dataType));
		}
	}

	private void applyGradientBackground(View view, int colorStart, int colorEnd) {
		// Each call makes a new two-color gradient from top left to bottom right; equal start and
		// end colors give a flat fill.
		GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{colorStart, colorEnd});
		view.setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * Rotation is set on every call, so a holder reused from a rotated card is reset.
	 */
	private void setCardImage(ImageView backgroundImageView, Drawable drawable, int backgroundColor, int rotation) {
		backgroundImageView.setImageDrawable(drawable);
		// Tints the drawable with the given color.
		ViewUtils.tintDrawable(drawable, backgroundColor);
		backgroundImageView.setRotation(rotation);
	}

	private void onCardClicked(DrawerCardType cardType) {
		// Without a session the click does nothing, and the drawer stays open.
		AppSession appSession = CyderixApplication.getInstance().getSession();
		if (appSession == null) {
			return;
		}

		// Each card type opens its own destination; types not listed here open nothing but still
		// reach the analytics step and close the drawer.
		if (cardType.equals(DrawerCardType.COINS)) {
			MainActivityBase.launchActivationFeeStore(UpsellPlacement.LEFT_NAVIGATION);
		}
		else if (cardType.equals(DrawerCardType.SUPER_SEND) || cardType.equals(DrawerCardType.SUPER_SEND_COUNTDOWN)) {
			openMegaFlirt();
		}
		else if (cardType.equals(DrawerCardType.BOOST)) {
			openBoost();
		}
		else if (cardType.equals(DrawerCardType.SUBSCRIPTION)) {
			MainActivityBase.launchSubscriptionStore(UpsellPlacement.LEFT_NAVIGATION, true);
		}
		else if (cardType.equals(DrawerCardType.PREMIUM_MESSAGING)) {
			// The add-on store receives the ordinals of the AddOnType values to offer, here just
			// one.
			MainActivityBase.launchSubscriptionForAddOns(new int[]{AddOnType.PREMIUM_MESSAGING.ordinal()}, UpsellPlacement.LEFT_NAVIGATION, true);
		}
		else if (cardType.equals(DrawerCardType.HIDE_AND_SEEK)) {
			MainActivityBase.launchSubscriptionForAddOns(new int[]{AddOnType.HIDE_AND_SEEK.ordinal()}, UpsellPlacement.LEFT_NAVIGATION, true);
		}
		// Only card types with a hive name produce the analytics event, and that name is sent as
		// the card value.
		DrawerCardName drawerType = cardType.getDrawerCardHiveName();
		if (drawerType != null) {
			LeftDrawerCardClickHiveEventDataBuilder builder = new LeftDrawerCardClickHiveEventDataBuilder();
			builder.setCard(drawerType.name());
			AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.LeftNavMenuCardClick, builder);
		}
		// The drawer closes after every click that gets past the session check, whatever was
		// launched.
		MainActivityBase.closeDrawer(null);
	}

	private void openMegaFlirt() {
		// When offline, nothing opens and no event is tracked.
		if (CyderixApplication.getInstance().isNetworkConnected()) {
			AppSession appSession = CyderixApplication.getInstance().getSession();
			if (appSession == null) {
				return;
			}

			// With the reskin enabled, an event records whether the promote-yourself flag is set
			// and the reskin activity starts from the connection manager's current activity;
			// otherwise the control event is tracked and the fragment opens as an overlay.
			if (appSession.getConfig().getIsMegaFlirtReskinEnabled() == true) {
				if (appSession.getAccount().hasPromoteYourselfMegaFlirt() == Boolean.TRUE) {
					AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinClickMegaFlirtTestAvailable);
				}
				else {
					AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinClickMegaFlirtTestSent);
				}
				ZActivity activity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
				Intent megaFlirtIntent = new Intent(activity, MegaFlirtReskinActivity.class);
				activity.startActivity(megaFlirtIntent);
			}
			else {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinClickMegaFlirtControlAvailable);
				MainActivityBase.launchOverlayClass(MegaFlirtFragment.class);
			}
		}
	}

	private void openBoost() {
		if (CyderixApplication.getInstance().getSession() == null) {
			return;
		}

		MainActivityBase.launchBoostFragment(false);
	}

	/**
	 * textColor and buttonColor are color resource ids: the first colors the text, and the second
	 * tints the view's background.
	 */
	private void setTextColors(TextView textView, int textColor, int buttonColor) {
		ViewCompat.setBackgroundTintList(textView, ContextCompat.getColorStateList(textView.getContext(), buttonColor));
		textView.setTextColor(textView.getContext().getResources().getColor(textColor));
	}
}
