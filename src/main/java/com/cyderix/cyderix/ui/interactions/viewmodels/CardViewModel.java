/*
 * Drives a profile card's interaction button, made of an icon with a message count, a label, and
 * an enabled or visible state, all held in observable fields for data binding. refreshState fills
 * the resting display from the bound user's relationship counts. showSmileState, showLikeState,
 * showWriteMessage and markSent instead stage a new icon, text and label in the next fields and
 * set slide animation resources. onAnimationEnd, reached through the slideAnimation listener's
 * handler, then copies the staged values into the visible fields. The pending flag stops setUser
 * from overwriting a staged display, and showPending decides whether the button returns after the
 * animation.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.crashlytics.android.Crashlytics;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.gson.UserRelationship;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ext.FadeAnimationListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CardViewModel extends BaseViewModel {

    /**
     * Picks gendered "sent" strings, using the male wording when isMale is true and the female
     * wording otherwise.
     */
    public static final class Companion {

        private Companion() { }

        public final int smileSentResId(boolean isMale) {
            return isMale ? R.string.profile_interactions_smile_sent_male
                    : R.string.profile_interactions_smile_sent_female;
        }

        public final int likeSentResId(boolean isMale) {
            return isMale ? R.string.profile_interactions_like_sent_male
                    : R.string.profile_interactions_like_sent_female;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Shared instance used by showSmileState and showLikeState to choose label strings.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * True from showAnimatedState until onAnimationEnd runs; onAnimationEnd does nothing while it
     * is false, so a stray end callback cannot commit stale staged values.
     */
    private boolean animating;
    private Function0<Unit> clickListener;
    private Function0<Unit> messageClickListener;
    /**
     * While true, showAnimatedState returns without staging anything.
     */
    private boolean locked;
    /**
     * Set by showAnimatedState and cleared only by markSent; while set, setUser stores the user
     * but leaves the display alone.
     */
    private boolean pending;
    /**
     * Set by markSent so the next onAnimationEnd shows and enables the button; that call resets it
     * to false.
     */
    private boolean showPending;
    /**
     * Tinted gray in the constructor; the default icon for the resting and expanded states.
     */
    private final Drawable messageIcon;
    /**
     * Tinted red; chosen in the resting state when there are unread messages.
     */
    private final Drawable redMessageIcon;
    /**
     * Tinted green; chosen when the relationship allows messaging a premium member.
     */
    private final Drawable premiumMessageIcon;
    private final Drawable smileIcon;
    private final Drawable heartIcon;
    private User user;
    /**
     * Visible icon and count; the count text is null when the count is zero or missing.
     */
    private final ObservableField<Drawable> currentIcon;
    private final ObservableField<String> countText;
    private final ObservableInt labelResId;
    private final ObservableBoolean buttonEnabled;
    private final ObservableInt buttonVisibility;
    /**
     * Staged icon, text and label that onAnimationEnd copies into currentIcon, countText and
     * labelResId.
     */
    private final ObservableField<Drawable> nextIcon;
    private final ObservableField<String> nextText;
    private final ObservableInt nextLabelResId;
    /**
     * The animated label is shown only while an animated state is running.
     */
    private final ObservableInt labelVisibility;
    /**
     * Animation resource ids for the outgoing and incoming icon and label, where 0 means that part
     * does not animate.
     */
    private final ObservableInt outAnimTop;
    private final ObservableInt outAnimAlpha;
    private final ObservableInt inAnimBottom;
    private final ObservableInt inAnimAlpha;
    private final FadeAnimationListener slideAnimation;

    public CardViewModel(Context context) {
        super(context);
        // Each icon must resolve; a null drawable makes the constructor throw
        // NullPointerException.
        Drawable drawable = getDrawable(R.drawable.ic_chat_messages);
        if (drawable == null) {
            Intrinsics.throwNpe();
        }
        messageIcon = drawable;
        drawable = getDrawable(R.drawable.ic_chat_messages);
        if (drawable == null) {
            Intrinsics.throwNpe();
        }
        redMessageIcon = drawable;
        drawable = getDrawable(R.drawable.ic_premium_messaging_profile);
        if (drawable == null) {
            Intrinsics.throwNpe();
        }
        premiumMessageIcon = drawable;
        drawable = getDrawable(R.drawable.gr_smile);
        if (drawable == null) {
            Intrinsics.throwNpe();
        }
        smileIcon = drawable;
        drawable = getDrawable(R.drawable.gr_heart);
        if (drawable == null) {
            Intrinsics.throwNpe();
        }
        heartIcon = drawable;
        currentIcon = new ObservableField<>(messageIcon);
        countText = new ObservableField<>("0");
        labelResId = new ObservableInt(R.string.profile_interactions_send_message);
        buttonEnabled = new ObservableBoolean(true);
        buttonVisibility = new ObservableInt(android.view.View.GONE);
        this.nextIcon = new ObservableField<>();
        this.nextText = new ObservableField<>();
        this.nextLabelResId = new ObservableInt(R.string.profile_interactions_send_message);
        this.labelVisibility = new ObservableInt(android.view.View.GONE);
        this.outAnimTop = new ObservableInt();
        this.outAnimAlpha = new ObservableInt();
        this.inAnimBottom = new ObservableInt();
        this.inAnimAlpha = new ObservableInt();
        // The mask 6 selects default values for the listener's second and third arguments; the
        // handler calls onAnimationEnd.
        this.slideAnimation = new FadeAnimationListener(new AnimationEndHandler(), null, null, 6, null);
        ViewUtils.tintDrawable(messageIcon, ContextCompat.getColor(context, R.color.material_gray));
        ViewUtils.tintDrawable(redMessageIcon, ContextCompat.getColor(context, R.color.cyderix_red_primary));
        ViewUtils.tintDrawable(premiumMessageIcon, ContextCompat.getColor(context, R.color.cyderix_green_primary));
        // resetDisplay replaces the initial "0" with null text, because formatCount maps 0 to
        // null, and clears every slide animation.
        resetDisplay();
    }

    /**
     * Refreshes in collapsed mode only when nothing is pending, so a card that is mid-interaction
     * keeps its staged label.
     */
    public final void setUser(User user) {
        this.user = user;
        if (!pending) {
            refreshState$default(this, false, 1, null);
        }
    }

    /**
     * Falls back to MALE when there is no user or the user has no gender, so the gendered labels
     * always resolve.
     */
    private final Gender resolveGender() {
        com.cyderix.cyderix.data.objects.gson.User user = this.user;
        Gender gender;
        if (user != null) {
            gender = user.getGender();
            if (gender != null) {
                return gender;
            }
        }
        gender = Gender.MALE;
        return gender;
    }

    private final boolean isMale() {
        return resolveGender() == Gender.MALE;
    }

    /**
     * Both counts come from the user's relationship and fall back to 0 when the user or the
     * relationship is null.
     */
    public final int getTotalMessageCount() {
        com.cyderix.cyderix.data.objects.gson.User user = this.user;
        if (user != null) {
            com.cyderix.cyderix.data.objects.gson.UserRelationship userRelationship = user.getUserRelationship();
            if (userRelationship != null) {
                return userRelationship.getTotalMessageCount();
            }
        }
        return 0;
    }

    public final int getUnreadMessageCount() {
        com.cyderix.cyderix.data.objects.gson.User user = this.user;
        if (user != null) {
            com.cyderix.cyderix.data.objects.gson.UserRelationship userRelationship = user.getUserRelationship();
            if (userRelationship != null) {
                return userRelationship.getUnreadMessageCount();
            }
        }
        return 0;
    }

    /**
     * Uses the same null fallback and returns false, so the premium icon is not chosen.
     */
    private final boolean canMessagePremiumMember() {
        User user = this.user;
        if (user != null) {
            UserRelationship userRelationship = user.getUserRelationship();
            if (userRelationship != null) {
                return userRelationship.canMessagePremiumMember();
            }
        }
        return false;
    }

    public final ObservableField<Drawable> getCurrentIcon() {
        return currentIcon;
    }

    public final ObservableField<String> getCountText() {
        return countText;
    }

    public final ObservableInt getLabelResId() {
        return labelResId;
    }

    public final ObservableBoolean getButtonEnabled() {
        return buttonEnabled;
    }

    public final ObservableInt getButtonVisibility() {
        return buttonVisibility;
    }

    public final ObservableField<Drawable> getNextIcon() {
        return nextIcon;
    }

    public final ObservableField<String> getNextText() {
        return nextText;
    }

    public final ObservableInt getNextLabelResId() {
        return nextLabelResId;
    }

    public final ObservableInt getLabelVisibility() {
        return labelVisibility;
    }

    public final ObservableInt getOutAnimTop() {
        return outAnimTop;
    }

    public final ObservableInt getOutAnimAlpha() {
        return outAnimAlpha;
    }

    public final ObservableInt getInAnimBottom() {
        return inAnimBottom;
    }

    public final ObservableInt getInAnimAlpha() {
        return inAnimAlpha;
    }

    public final FadeAnimationListener getSlideAnimation() {
        return slideAnimation;
    }

    public final void setClickListener(Function0<Unit> clickListener) {
        this.clickListener = clickListener;
    }

    public final void setMessageClickListener(Function0<Unit> listener) {
        this.messageClickListener = listener;
    }

    /**
     * Throws if the view is null, then runs the click listener if one is set.
     */
    public final void onPrimaryClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        Function0<Unit> listener = clickListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    public final void onMessageClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        // The event is recorded before the listener check, so it is tracked even when no listener
        // is set.
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.PagerProfileUnifiedMessageBoxClick);
        Function0<Unit> listener = messageClickListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    /**
     * Drops both listeners and the user before the base teardown. When nothing is pending,
     * setUser(null) also refreshes the display, which then falls back to zero counts.
     */
    @Override
    public void destroy() {
        clickListener = null;
        messageClickListener = null;
        setUser((com.cyderix.cyderix.data.objects.gson.User) null);
        super.destroy();
    }

    /**
     * Enabled state and visibility change together: enabled shows the button, and disabled removes
     * it from the layout with GONE.
     */
    public final void setButtonEnabled(boolean enabled) {
        buttonEnabled.set(enabled);
        buttonVisibility.set(enabled ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Bit 1 of the mask replaces expand with false, so a mask of 1 always refreshes in collapsed
     * mode. A mask of 0, as markSent uses, passes the given value through.
     */
    public static void refreshState$default(CardViewModel cardViewModel, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        cardViewModel.refreshState(z);
    }

    public final void refreshState(boolean expand) {
        // A missing user is reported to Crashlytics but is not fatal; the counts then read as 0.
        if (user == null) {
            Crashlytics.logException(new NullPointerException("setting up without a specified user"));
        }
        // Expanded mode takes the animated path with the send-message label, the total count as
        // text and the gray icon.
        if (expand) {
            showAnimatedState(R.string.profile_interactions_send_message, formatCount(getTotalMessageCount()), messageIcon);
            return;
        }
        // Collapsed mode picks the icon by priority: premium messaging first, then unread
        // messages, then the plain icon. For example, a total of 4 with 1 unread gives the red
        // icon and "4", while 0 and 0 give the gray icon with null text.
        if (canMessagePremiumMember()) {
            // The premium icon passes a null count, so no number appears beside it.
            applyIconWithCount$default(this, premiumMessageIcon, null, false, 4, null);
        } else if (getUnreadMessageCount() > 0) {
            applyIconWithCount$default(this, redMessageIcon, getTotalMessageCount(), false, 4, null);
        } else {
            applyIconWithCount$default(this, messageIcon, getTotalMessageCount(), false, 4, null);
        }

        labelResId.set(R.string.profile_interactions_send_message);
        // The resting state hides the button.
        setButtonEnabled(false);
    }

    /**
     * Sets the neutral resting look without reading the user: gray icon, no count text,
     * send-message label and no animations.
     */
    public final void resetDisplay() {
        applyIconWithCount$default(this, messageIcon, Integer.valueOf(0), false, 4, null);
        labelResId.set(R.string.profile_interactions_send_message);

        setSlideAnimations(false, false);
    }

    /**
     * When bit 1 is set, the gender comes from resolveGender, so a caller that omits it gets the
     * user's gender or MALE.
     */
    public static void showSmileState$default(CardViewModel cardViewModel, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = cardViewModel.isMale();
        }
        cardViewModel.showSmileState(z);
    }

    /**
     * Mask 2 leaves the text null, so the smile icon shows with no count.
     */
    public final void showSmileState(boolean isMale) {
        showAnimatedState$default(this, Companion.smileSentResId(isMale), null, smileIcon, 2, null);
    }

    public static void showLikeState$default(CardViewModel cardViewModel, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = cardViewModel.isMale();
        }
        cardViewModel.showLikeState(z);
    }

    public final void showLikeState(boolean isMale) {
        showAnimatedState$default(this, Companion.likeSentResId(isMale), null, heartIcon, 2, null);
    }

    /**
     * Mask 6 leaves both text and icon null, so showAnimatedState restages the current icon and
     * count and only the label animates.
     */
    public final void showWriteMessage() {
        showAnimatedState$default(this, R.string.profile_interactions_write_a_message, null, null, 6, null);
    }

    /**
     * Runs the expanded refresh, where mask 0 keeps expand true, then clears the pending flag that
     * showAnimatedState just set. It also sets showPending so the button reappears when the
     * animation ends. When the card is locked, nothing is staged but both flags still change.
     */
    public final void markSent() {
        refreshState$default(this, true, 0, null);
        pending = false;
        showPending = true;
    }

    /**
     * A null or non-positive count gives null so no number is drawn; for example, 7 gives "7",
     * while 0 or -2 give null.
     */
    private final String formatCount(Integer count) {
        String valueOf;
        if (count == null || count.intValue() <= 0) {
            valueOf = null;
        } else {
            valueOf = String.valueOf(Math.max(1, count.intValue()));
        }
        return valueOf;
    }

    private final void applyIconWithCount(Drawable icon, Integer count, boolean animated) {
        applyIconAndText(icon, formatCount(count), animated);
    }

    static void applyIconWithCount$default(CardViewModel cardViewModel, Drawable drawable, Integer num, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            num = null;
        }
        if ((i & 4) != 0) {
            z = false;
        }
        cardViewModel.applyIconWithCount(drawable, num, z);
    }

    /**
     * When animated is true, the values go to nextIcon and nextText and stay hidden until
     * onAnimationEnd commits them; otherwise they go straight to currentIcon and countText.
     */
    private final void applyIconAndText(Drawable icon, String text, boolean animated) {
        (animated ? nextIcon : currentIcon).set(icon);
        (animated ? nextText : countText).set(text);
    }

    static void applyIconAndText$default(CardViewModel cardViewModel, Drawable drawable, String str, boolean z, int i, Object obj) {
        if ((i & 4) != 0) {
            z = false;
        }
        cardViewModel.applyIconAndText(drawable, str, z);
    }

    /**
     * Order matters here. pending and the disabled button are set before staging, so setUser
     * cannot refresh over the staged values. animating is set so that onAnimationEnd will commit
     * them.
     */
    private final void showAnimatedState(int resId, String text, Drawable icon) {
        if (locked) {
            return;
        }
        pending = true;
        setButtonEnabled(false);
        animating = true;
        labelVisibility.set(android.view.View.VISIBLE);

        if (icon != null) {
            applyIconAndText(icon, text, true);
        } else {
            // With no new icon, the current icon and count are copied into the staged fields, so
            // the commit at animation end leaves them unchanged.
            applyIconAndText(currentIcon.get(), countText.get(), true);
        }
        nextLabelResId.set(resId);

        // The icon slides only when a new icon was given; the label always slides.
        setSlideAnimations(icon != null, true);
    }

    static void showAnimatedState$default(CardViewModel cardViewModel, int i, String str, Drawable drawable, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            str = null;
        }
        if ((i2 & 4) != 0) {
            drawable = null;
        }
        cardViewModel.showAnimatedState(i, str, drawable);
    }

    /**
     * Copies the staged icon, text and label into the visible fields and clears the animations. It
     * shows the button again only if markSent asked for it, and it leaves pending untouched.
     */
    public final void onAnimationEnd() {
        if (!animating) {
            return;
        }
        labelVisibility.set(android.view.View.GONE);
        applyIconAndText$default(this, nextIcon.get(), nextText.get(), false, 4, null);
        labelResId.set(nextLabelResId.get());

        setSlideAnimations(false, false);
        setButtonEnabled(showPending);
        showPending = false;
        animating = false;
    }

    /**
     * Each flag chooses between its slide resource and 0; (true, true) animates both icon and
     * label, and (false, false) clears all four.
     */
    private final void setSlideAnimations(boolean icon, boolean label) {
        outAnimTop.set(icon ? R.anim.slide_out_top_with_alpha : 0);
        outAnimAlpha.set(!label ? 0 : R.anim.slide_out_top_with_alpha);

        inAnimBottom.set(icon ? R.anim.slide_in_bottom_w_alpha : 0);
        inAnimAlpha.set(!label ? 0 : R.anim.slide_in_bottom_w_alpha);
    }

    // Completes the pending state swap when the slide animation ends.
    private final class AnimationEndHandler implements Function1<Animation, Unit> {

        @Override
        public Unit invoke(Animation animation) {
            onAnimationEnd();
            return Unit.INSTANCE;
        }
    }
}
