/*
 * A profile footer that shows a user's action buttons in two interchangeable rows, large and
 * compact, plus an inbound chat request prompt. Every tap is turned into a ProfileAction and
 * passed to one host listener through onProfileAction. Wink and add first gray out their buttons
 * and set deferButtonRefresh. The host must then call onWinkCompleted or
 * onChatRequestSendCompleted, which either fades the button out and reruns refreshButtons or
 * restores it. refreshView sets the message button and the prompt from a User, animateCompact and
 * animateExpand swap the rows, and isCompact decides which row a completion animates.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.Locale;

import android.widget.TextView;

public class ProfileFooterView extends RelativeLayout {
	/**
	 * Shared by every compact and expand animation; the wink and add fade-outs use the
	 * R.anim.fade_out resource instead.
	 */
	private static final int COMPACT_ANIMATION_DURATION = 100; //milliseconds

	private OnProfileActionListener onProfileActionListener;
	/**
	 * Set by refreshView; refreshButtons uses it to look the user up again in the session's user
	 * store instead of keeping the passed User object.
	 */
	private String userGuid;
	/**
	 * True from a wink or add tap until its completion callback clears it. While it is set,
	 * refreshView skips refreshButtons, so the grayed, pending button is not overwritten by a
	 * refresh that arrives mid-request.
	 */
	private boolean deferButtonRefresh;
	/**
	 * Changes only in the end handlers of the two row animations, so it still holds the old state
	 * while an animation runs.
	 */
	private boolean isCompact;
	private boolean isAnimating;
	/**
	 * Only one listener is held, so a second animate call replaces the first and only the latest
	 * caller is notified.
	 */
	private OnAnimationCompleteListener onAnimationCompleteListener;

	public ProfileFooterView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnProfileActionListener(final OnProfileActionListener onProfileActionListener) {
		this.onProfileActionListener = onProfileActionListener;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each action has a large and a small control wired to the same handler, so either row
		// gives the same behaviour.
		findViewById(R.id.layoutGiftButtonLarge).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onProfileAction(ProfileAction.GIFT_SEND);
			}
		});
		findViewById(R.id.imageViewGiftButtonSmall).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onProfileAction(ProfileAction.GIFT_SEND);
			}
		});

		findViewById(R.id.layoutWinkButtonLarge).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				sendWink();
			}
		});
		findViewById(R.id.imageViewWinkButtonSmall).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				sendWink();
			}
		});

		findViewById(R.id.layoutAddButtonLarge).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				sendChatRequest();
			}
		});
		findViewById(R.id.imageViewAddButtonSmall).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				sendChatRequest();
			}
		});

		// The history button sends the same MESSAGE action as the message buttons, so the host
		// cannot tell them apart.
		findViewById(R.id.layoutHistoryButtonLarge).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onProfileAction(ProfileAction.MESSAGE);
			}
		});
		findViewById(R.id.imageViewHistoryButtonSmall).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onProfileAction(ProfileAction.MESSAGE);
			}
		});

		findViewById(R.id.layoutMessageButtonLarge).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onProfileAction(ProfileAction.MESSAGE);
			}
		});

		findViewById(R.id.layoutMessageButtonSmall).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onProfileAction(ProfileAction.MESSAGE);
			}
		});

		findViewById(R.id.buttonAcceptChatRequest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptChatRequest();
			}
		});

		findViewById(R.id.buttonDeclineChatRequest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				declineChatRequest();
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		// Both listeners are cleared on detach. A host that reattaches the view must call
		// setOnProfileActionListener again, or taps are dropped by onProfileAction's null check.
		this.onAnimationCompleteListener = null;
		this.onProfileActionListener = null;

		// Clears the running row and footer animations, including fillAfter transforms, so none of
		// them stays applied to the detached view.
		findViewById(R.id.layoutLargeButtons).clearAnimation();
		findViewById(R.id.layoutSmallButtons).clearAnimation();
		clearAnimation();

		super.onDetachedFromWindow();
	}

	public boolean isCompact() {
		return this.isCompact;
	}

	public boolean isAnimating() {
		return this.isAnimating;
	}

	/**
	 * Three parts run together for the same duration. The small row fades in, and its end handler
	 * sets the compact state and notifies the listener. The large row slides down and fades out.
	 * The inbound prompt, if visible, slides down with it. The slide distances come from measured
	 * heights, so this only works after layout; unmeasured rows give a distance of 0.
	 */
	public void animateCompact(final OnAnimationCompleteListener onAnimationCompleteListener) {
		this.onAnimationCompleteListener = onAnimationCompleteListener;
		this.isAnimating = true;

		// Show small buttons
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// The small row is set VISIBLE only at the end, which keeps it shown once the
				// fade-in animation is gone.
				findViewById(R.id.layoutSmallButtons).setVisibility(View.VISIBLE);

				ProfileFooterView.this.isAnimating = false;
				ProfileFooterView.this.isCompact = true;

				if (ProfileFooterView.this.onAnimationCompleteListener != null) {
					ProfileFooterView.this.onAnimationCompleteListener.onAnimationComplete();
				}
			}
		});

		View smallButtonLayout = findViewById(R.id.layoutSmallButtons);
		smallButtonLayout.startAnimation(fadeInAnimation);

		// Translate big buttons down and hide them
		View largeButtonLayout = findViewById(R.id.layoutLargeButtons);
		// Moves the large row down by the height difference. For example, a 120px large row and a
		// 48px small row give a 72px slide, so its bottom lines up with the small row's.
		TranslateAnimation translateButtonsDownAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, largeButtonLayout.getMeasuredHeight() - smallButtonLayout.getMeasuredHeight());
		translateButtonsDownAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);

		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				View largeButtonLayout = findViewById(R.id.layoutLargeButtons);
				// GONE plus clearAnimation drops the fillAfter transform, so animateExpand can
				// later show the row again at its laid-out position.
				largeButtonLayout.setVisibility(View.GONE);
				largeButtonLayout.clearAnimation();
			}
		});

		// Shares one interpolator across the slide and fade. fillAfter holds the row faded and
		// shifted until the fade-out end handler hides it.
		AnimationSet largeButtonAnimationSet = new AnimationSet(true);
		largeButtonAnimationSet.setFillAfter(true);
		largeButtonAnimationSet.addAnimation(translateButtonsDownAnimation);
		largeButtonAnimationSet.addAnimation(fadeOutAnimation);
		largeButtonLayout.startAnimation(largeButtonAnimationSet);

		// Inbound chat request layout
		View inboundChatRequestView = findViewById(R.id.layoutInboundChatRequest);
		// Slides the prompt down by the same distance as the large row. Its end handler then
		// replaces the transform with a real bottom margin equal to the small row's height (48px
		// in the example above), so the prompt rests just above the compact row.
		TranslateAnimation translateInboundLayoutDownAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, largeButtonLayout.getMeasuredHeight() - smallButtonLayout.getMeasuredHeight());
		translateInboundLayoutDownAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);
		translateInboundLayoutDownAnimation.setFillAfter(true);
		translateInboundLayoutDownAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				View inboundChatRequestView = findViewById(R.id.layoutInboundChatRequest);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)inboundChatRequestView.getLayoutParams();
				layoutParams.bottomMargin = findViewById(R.id.layoutSmallButtons).getMeasuredHeight();
				inboundChatRequestView.setLayoutParams(layoutParams);
				inboundChatRequestView.clearAnimation();
			}
		});

		// A hidden prompt is not animated, and its bottom margin is left as it was.
		if (inboundChatRequestView.getVisibility() == View.VISIBLE) {
			inboundChatRequestView.startAnimation(translateInboundLayoutDownAnimation);
		}
	}

	/**
	 * Reverses animateCompact. The whole footer starts shifted down by the height difference and
	 * slides back to 0. The prompt's margin is reset to 0 at once, without its own animation. The
	 * large row is shown and faded in, and the small row moves into place while fading out.
	 * Completion is tied to the small row's fade-out end.
	 */
	public void animateExpand(final OnAnimationCompleteListener onAnimationCompleteListener) {
		this.onAnimationCompleteListener = onAnimationCompleteListener;
		this.isAnimating = true;

		View largeButtonLayout = findViewById(R.id.layoutLargeButtons);
		View smallButtonLayout = findViewById(R.id.layoutSmallButtons);

		// Translate the footer up
		TranslateAnimation translateUpAnimation = new TranslateAnimation(0.0f, 0.0f, largeButtonLayout.getMeasuredHeight() - smallButtonLayout.getMeasuredHeight(), 0.0f);
		translateUpAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);
		// Animates the footer itself rather than the large row, so every child, including the
		// prompt, moves up together.
		startAnimation(translateUpAnimation);

		// Inbound chat request layout
		View inboundChatRequestView = findViewById(R.id.layoutInboundChatRequest);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)inboundChatRequestView.getLayoutParams();
		// Undoes the bottom margin that the compact end handler set.
		layoutParams.bottomMargin = 0;
		inboundChatRequestView.setLayoutParams(layoutParams);

		// Show large buttons
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);
		largeButtonLayout.setVisibility(View.VISIBLE);
		largeButtonLayout.startAnimation(fadeInAnimation);

		// Hide small buttons
		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				findViewById(R.id.layoutSmallButtons).setVisibility(View.INVISIBLE);

				ProfileFooterView.this.isAnimating = false;
				ProfileFooterView.this.isCompact = false;

				if (ProfileFooterView.this.onAnimationCompleteListener != null) {
					ProfileFooterView.this.onAnimationCompleteListener.onAnimationComplete();
				}
			}
		});

		// The start offset is negative, for example 48 − 120 = −72px, so the small row begins 72px
		// higher and moves down as it fades.
		TranslateAnimation translateDownAnimation = new TranslateAnimation(0.0f, 0.0f, smallButtonLayout.getMeasuredHeight() - largeButtonLayout.getMeasuredHeight(), 0.0f);
		translateDownAnimation.setDuration(ProfileFooterView.COMPACT_ANIMATION_DURATION);

		AnimationSet smallButtonAnimationSet = new AnimationSet(true);
		smallButtonAnimationSet.addAnimation(translateDownAnimation);
		smallButtonAnimationSet.addAnimation(fadeOutAnimation);
		smallButtonLayout.startAnimation(smallButtonAnimationSet);
	}

	/**
	 * Requires user.getUserRelationship() to be non-null. The badge block runs first and the
	 * online-status block second. For an AVAILABLE user, the chat icons therefore replace
	 * whichever message icon the badge block chose.
	 */
	public void refreshView(final User user) {
		this.userGuid = user.getGuid();

		// Adjust message button
		View largeMessageButtonView = findViewById(R.id.layoutMessageButtonLarge);
		TextView largeMessageTextView = (TextView)findViewById(R.id.textViewMessageLarge);
		ImageView largeMessageImageView = (ImageView)findViewById(R.id.imageViewMessageLarge);
		ImageView smallMessageImageView = (ImageView)findViewById(R.id.imageViewMessageSmall);
		TextView largeMessageBadge = (TextView)findViewById(R.id.textViewMessageBadgeLarge);
		TextView smallMessageBadge = (TextView)findViewById(R.id.textViewMessageBadgeSmall);

		UserRelationship userRelationship = user.getUserRelationship();
		int unreadMessageCount = userRelationship.getUnreadMessageCount();

		// The == and != comparisons with Boolean.TRUE check the reference, so a null flag counts
		// as false. For example, a conversation not marked deleted with 3 unread messages shows
		// "3" on both badges with the full icons.
		if (userRelationship.getConvoIsDeleted() != Boolean.TRUE && unreadMessageCount > 0) {
			largeMessageBadge.setText(String.valueOf(unreadMessageCount));
			largeMessageBadge.setVisibility(View.VISIBLE);
			largeMessageImageView.setImageResource(R.drawable.icon_messages_full_white);
			smallMessageImageView.setImageResource(R.drawable.icon_messages_full);
			smallMessageBadge.setText(String.valueOf(unreadMessageCount));
			smallMessageBadge.setVisibility(View.VISIBLE);
		} else {
			largeMessageBadge.setText(null);
			largeMessageBadge.setVisibility(View.INVISIBLE);
			largeMessageImageView.setImageResource(R.drawable.icon_message_empty_white);
			smallMessageImageView.setImageResource(R.drawable.icon_message_empty);
			smallMessageBadge.setText(null);
			smallMessageBadge.setVisibility(View.INVISIBLE);
		}

		FrameLayout.LayoutParams largeBadgeLayoutParams = (FrameLayout.LayoutParams)largeMessageBadge.getLayoutParams();

		if (user.getOnlineStatus() == OnlineStatus.AVAILABLE) {
			largeMessageButtonView.setBackgroundResource(R.drawable.button_circle_filled_green);
			largeMessageTextView.setTextColor(getResources().getColorStateList(R.drawable.text_dark));
			largeMessageTextView.setText(R.string.Chat);
			largeMessageImageView.setImageResource(R.drawable.icon_chat_large);
			smallMessageImageView.setImageResource(R.drawable.icon_chat_small);
			// The badge sits further right (24dp instead of 10dp) when the large button shows the
			// chat icon and label.
			largeBadgeLayoutParams.leftMargin = ViewUtils.dpToPx(24);
		} else {
			largeMessageButtonView.setBackgroundResource(R.drawable.button_circle_filled_blue);
			largeMessageTextView.setTextColor(getResources().getColorStateList(R.drawable.text_light));
			largeMessageTextView.setText(R.string.Message);
			largeBadgeLayoutParams.leftMargin = ViewUtils.dpToPx(10);
		}

		largeMessageBadge.setLayoutParams(largeBadgeLayoutParams);

		// Adjust for inbound chat prompt
		View inboundChatRequestLayout = findViewById(R.id.layoutInboundChatRequest);
		if (user.getUserRelationship().getConnectionStatus() == ConnectionStatus.RECEIVED) {
			// Any gender other than MALE, including null, selects the female prompt string. The
			// string is filled with the display name using Locale.US.
			int chatRequestPromptResId = (user.getGender() == Gender.MALE ? R.string.user_wants_to_chat_male : R.string.user_wants_to_chat_female);
			String chatRequestPrompt = String.format(Locale.US, getResources().getString(chatRequestPromptResId), user.getDisplayName());
			TextView chatRequestPromptTextView = (TextView)findViewById(R.id.textViewChatRequestPrompt);
			chatRequestPromptTextView.setText(chatRequestPrompt);
			inboundChatRequestLayout.setVisibility(View.VISIBLE);
		} else {
			inboundChatRequestLayout.setVisibility(View.GONE);
		}

		// Skipped while a wink or add is pending; the completion callback runs refreshButtons
		// later.
		if (!this.deferButtonRefresh) {
			refreshButtons();
		}
	}

	/**
	 * Sets which buttons are visible from the stored user's relationship, without animating. With
	 * a conversation, add and wink are hidden and spacers are shown; history is shown, or
	 * INVISIBLE if the conversation is deleted. Without one, add is shown only when the connection
	 * status is NONE, wink follows getCanSendCannedMessage, and history is GONE. A missing session
	 * or user leaves every button as it is.
	 */
	private void refreshButtons() {
		CyderixSession session = CyderixApplication.getInstance().getSession();
		if (session != null) {
			User user = session.getUserManager().getUserStore().get(this.userGuid);
			if (user != null) {
				if (user.getUserRelationship().getHasConvo() == Boolean.TRUE) {
					findViewById(R.id.viewExtraLargeButtonSpace).setVisibility(View.VISIBLE);
					findViewById(R.id.viewExtraSmallButtonSpace).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutAddButtonLarge).setVisibility(View.GONE);
					findViewById(R.id.imageViewAddButtonSmall).setVisibility(View.GONE);
					findViewById(R.id.layoutWinkButtonLarge).setVisibility(View.GONE);
					findViewById(R.id.imageViewWinkButtonSmall).setVisibility(View.GONE);
					if (user.getUserRelationship().getConvoIsDeleted() == Boolean.TRUE) {
						// INVISIBLE rather than GONE keeps the history slot, so the remaining
						// buttons do not shift.
						findViewById(R.id.layoutHistoryButtonLarge).setVisibility(View.INVISIBLE);
						findViewById(R.id.imageViewHistoryButtonSmall).setVisibility(View.INVISIBLE);
					} else {
						findViewById(R.id.layoutHistoryButtonLarge).setVisibility(View.VISIBLE);
						findViewById(R.id.imageViewHistoryButtonSmall).setVisibility(View.VISIBLE);
					}
				} else {
					if (user.getUserRelationship().getConnectionStatus() != ConnectionStatus.NONE) {
						findViewById(R.id.viewExtraLargeButtonSpace).setVisibility(View.VISIBLE);
						findViewById(R.id.viewExtraSmallButtonSpace).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutAddButtonLarge).setVisibility(View.GONE);
						findViewById(R.id.imageViewAddButtonSmall).setVisibility(View.GONE);
					} else {
						findViewById(R.id.viewExtraLargeButtonSpace).setVisibility(View.GONE);
						findViewById(R.id.viewExtraSmallButtonSpace).setVisibility(View.GONE);
						findViewById(R.id.layoutAddButtonLarge).setVisibility(View.VISIBLE);
						findViewById(R.id.imageViewAddButtonSmall).setVisibility(View.VISIBLE);
					}
					// A null or false flag gives INVISIBLE, which keeps the wink slot in the row.
					findViewById(R.id.layoutWinkButtonLarge).setVisibility(user.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE ? View.VISIBLE : View.INVISIBLE);
					findViewById(R.id.imageViewWinkButtonSmall).setVisibility(user.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE ? View.VISIBLE : View.INVISIBLE);
					findViewById(R.id.layoutHistoryButtonLarge).setVisibility(View.GONE);
					findViewById(R.id.imageViewHistoryButtonSmall).setVisibility(View.GONE);
				}
			}
		}
	}

	private void onProfileAction(final ProfileAction profileAction) {
		if (this.onProfileActionListener != null) {
			this.onProfileActionListener.onProfileAction(profileAction);
		}
	}

	/**
	 * Does nothing, and sends no action, when there is no session. Otherwise it grays and disables
	 * both the wink and the add controls, because sending a wink also makes adding unavailable. It
	 * then defers refreshes and reports WINK to the host.
	 */
	private void sendWink() {
		CyderixSession session = CyderixApplication.getInstance().getSession();
		if (session != null) {
			this.deferButtonRefresh = true;
			TextView winkButtonLabel = (TextView)findViewById(R.id.textViewWinkButtonLarge);
			winkButtonLabel.setText(R.string.Winked);
			winkButtonLabel.setTextColor(getResources().getColor(R.color.textGray));
			findViewById(R.id.layoutWinkButtonBackground).setBackgroundResource(R.drawable.button_circle_gray);
			findViewById(R.id.imageViewWinkButtonLarge).setEnabled(false);
			findViewById(R.id.imageViewWinkButtonSmall).setEnabled(false);
			findViewById(R.id.layoutAddButtonBackground).setBackgroundResource(R.drawable.button_circle_gray);
			findViewById(R.id.imageViewAddButtonLarge).setEnabled(false);
			findViewById(R.id.imageViewAddButtonSmall).setEnabled(false);
			onProfileAction(ProfileAction.WINK);
		}
	}

	/**
	 * On success, the wink control in the row currently shown fades out, and the other row's wink
	 * is hidden at once. When the fade ends, refreshes resume and refreshButtons sets the final
	 * layout from the store. On failure, the labels, backgrounds and enabled states are restored
	 * immediately, and refreshButtons is not called.
	 */
	public void onWinkCompleted(final boolean isSuccess) {
		if (isSuccess) {
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			if (this.isCompact) {
				fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(final Animation animation) {
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						ProfileFooterView.this.deferButtonRefresh = false;
						refreshButtons();
					}
				});
				findViewById(R.id.imageViewWinkButtonSmall).startAnimation(fadeOutAnimation);
				findViewById(R.id.layoutWinkButtonLarge).setVisibility(View.GONE);
			} else {
				fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(final Animation animation) {
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						ProfileFooterView.this.deferButtonRefresh = false;
						refreshButtons();
					}
				});
				findViewById(R.id.layoutWinkButtonLarge).startAnimation(fadeOutAnimation);
				findViewById(R.id.imageViewWinkButtonSmall).setVisibility(View.GONE);
			}
		} else {
			this.deferButtonRefresh = false;
			TextView winkButtonLabel = (TextView)findViewById(R.id.textViewWinkButtonLarge);
			winkButtonLabel.setText(R.string.Wink);
			winkButtonLabel.setTextColor(getResources().getColor(R.color.text));
			findViewById(R.id.layoutWinkButtonBackground).setBackgroundResource(R.drawable.button_circle_blue);
			findViewById(R.id.imageViewWinkButtonLarge).setEnabled(true);
			findViewById(R.id.imageViewWinkButtonSmall).setEnabled(true);
			findViewById(R.id.layoutAddButtonBackground).setBackgroundResource(R.drawable.button_circle_blue);
			findViewById(R.id.imageViewAddButtonLarge).setEnabled(true);
			findViewById(R.id.imageViewAddButtonSmall).setEnabled(true);
		}
	}

	/**
	 * Unlike sendWink, this runs without checking the session and grays only the add controls
	 * before reporting CHAT_REQUEST_SEND.
	 */
	private void sendChatRequest() {
		this.deferButtonRefresh = true;
		TextView addButtonLabel = (TextView)findViewById(R.id.textViewAddButtonLarge);
		addButtonLabel.setText(R.string.Added);
		addButtonLabel.setTextColor(getResources().getColor(R.color.textGray));
		findViewById(R.id.layoutAddButtonBackground).setBackgroundResource(R.drawable.button_circle_gray);
		findViewById(R.id.imageViewAddButtonLarge).setEnabled(false);
		findViewById(R.id.imageViewAddButtonSmall).setEnabled(false);
		onProfileAction(ProfileAction.CHAT_REQUEST_SEND);
	}

	/**
	 * Same pattern as onWinkCompleted for the add button. Success fades out the add control in the
	 * shown row and then resumes refreshes; failure restores the blue, enabled add button with its
	 * label.
	 */
	public void onChatRequestSendCompleted(final boolean isSuccess) {
		if (isSuccess) {
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			if (this.isCompact) {
				fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(final Animation animation) {
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						ProfileFooterView.this.deferButtonRefresh = false;
						refreshButtons();
					}
				});
				findViewById(R.id.imageViewAddButtonSmall).startAnimation(fadeOutAnimation);
				findViewById(R.id.layoutAddButtonLarge).setVisibility(View.GONE);
			} else {
				fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(final Animation animation) {
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						ProfileFooterView.this.deferButtonRefresh = false;
						refreshButtons();
					}
				});
				findViewById(R.id.layoutAddButtonLarge).startAnimation(fadeOutAnimation);
				findViewById(R.id.imageViewAddButtonSmall).setVisibility(View.GONE);
			}
		} else {
			this.deferButtonRefresh = false;
			TextView addButtonLabel = (TextView)findViewById(R.id.textViewAddButtonLarge);
			addButtonLabel.setText(R.string.Add);
			addButtonLabel.setTextColor(getResources().getColor(R.color.text));
			findViewById(R.id.layoutAddButtonBackground).setBackgroundResource(R.drawable.button_circle_blue);
			findViewById(R.id.imageViewAddButtonLarge).setEnabled(true);
			findViewById(R.id.imageViewAddButtonSmall).setEnabled(true);
		}
	}

	/**
	 * Shows progress on the accept button and disables decline, so the user cannot answer twice
	 * while the host handles CHAT_REQUEST_ACCEPT and later calls onChatRequestRespondCompleted.
	 */
	private void acceptChatRequest() {
		((ProgressButton)findViewById(R.id.buttonAcceptChatRequest)).setShowProgressIndicator(true);
		findViewById(R.id.buttonDeclineChatRequest).setEnabled(false);

		onProfileAction(ProfileAction.CHAT_REQUEST_ACCEPT);
	}

	/**
	 * Success hides the prompt. Failure restores the accept and decline buttons but does not
	 * change the prompt's visibility.
	 */
	public void onChatRequestRespondCompleted(final boolean isSuccess) {
		if (isSuccess) {
			findViewById(R.id.layoutInboundChatRequest).setVisibility(View.GONE);
		} else {
			((ProgressButton)findViewById(R.id.buttonAcceptChatRequest)).setShowProgressIndicator(false);
			findViewById(R.id.buttonDeclineChatRequest).setEnabled(true);
		}
	}

	private void declineChatRequest() {
		// Decline hides the prompt at once, before the host reports any result.
		findViewById(R.id.layoutInboundChatRequest).setVisibility(View.GONE);

		onProfileAction(ProfileAction.CHAT_REQUEST_DECLINE);
	}

	/**
	 * Every action the footer reports. MESSAGE is used by both the message and the history
	 * buttons.
	 */
	public enum ProfileAction {
		CHAT_REQUEST_ACCEPT,
		CHAT_REQUEST_DECLINE,
		CHAT_REQUEST_SEND,
		GIFT_SEND,
		MESSAGE,
		WINK;
	}

	/**
	 * Called from the end handler of the small row's fade animation in animateCompact or
	 * animateExpand.
	 */
	public interface OnAnimationCompleteListener {
		void onAnimationComplete();
	}

	/**
	 * Receives every button action; it is cleared on detach.
	 */
	public interface OnProfileActionListener {
		void onProfileAction(ProfileAction profileAction);
	}

}
