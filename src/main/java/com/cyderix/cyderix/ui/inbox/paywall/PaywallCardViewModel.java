/*
 * Builds the fixed content of a single upsell card from an UpsellType and a message count, all
 * inside the constructor. That content is a tinted circle icon, an action icon, a title, an
 * optional styled description, that description's visibility and the CTA text. Each property is
 * chosen by its own switch on the type. BOOST gets no description and hides it, while
 * PREMIUM_MESSAGING shows a description that embeds the free message count. onClick routes a click
 * by type to the listener from setListener, logging analytics only for premium, and destroy drops
 * that listener.
 */
package com.cyderix.cyderix.ui.inbox.paywall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ParcelableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.ui.inbox.UpsellType;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class PaywallCardViewModel extends BaseViewModel {

    public static final Companion Companion = new Companion();

    /**
     * Must not be null, because a switch on a null enum throws NullPointerException in the
     * constructor.
     */
    private final UpsellType upsellType;
    private final AnalyticsTracker analytics;
    /**
     * Null until setListener runs and again after destroy, so onClick checks it.
     */
    private InboxPaywallView.PaywallListener listener;
    private final Drawable icon;
    private final Drawable actionIcon;
    private final String title;
    private final CharSequence description;
    /**
     * GONE exactly when description is null (BOOST) and VISIBLE when a description exists.
     */
    private final int visibility;
    private final String ctaText;

    /**
     * messageCount is read only in the PREMIUM_MESSAGING branch of the description.
     */
    public PaywallCardViewModel(Context context, UpsellType type, final int messageCount, AnalyticsTracker analytics) {
        super(context);
        this.upsellType = type;
        this.analytics = analytics;

        // The white circle is tinted yellow for BOOST and green for PREMIUM_MESSAGING, then kept
        // as the card icon.
        Drawable drawable = getDrawable(R.drawable.circle_white);
        int colorRes;
        switch (this.upsellType) {
            case BOOST:
                colorRes = R.color.cyderix_yellow_boost;
                break;
            case PREMIUM_MESSAGING:
                colorRes = R.color.cyderix_green_primary;
                break;
            // Any type other than these two throws NoWhenBranchMatchedException, so adding an enum
            // constant makes construction fail here until every switch handles it.
            default:
                throw new NoWhenBranchMatchedException();
        }
        ViewUtils.tintDrawable(drawable, getColor(colorRes));
        this.icon = drawable;

        int drawable2;
        switch (this.upsellType) {
            case BOOST:
                drawable2 = R.drawable.ic_boost;
                break;
            case PREMIUM_MESSAGING:
                drawable2 = R.drawable.ic_premium_messaging_profile;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.actionIcon = getDrawable(drawable2);

        int stringId;
        switch (this.upsellType) {
            case BOOST:
                stringId = R.string.more_views_more_attention;
                break;
            case PREMIUM_MESSAGING:
                stringId = R.string.Premium_Messaging;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.title = getString(stringId);

        final CharSequence charSequence;
        switch (this.upsellType) {
            case BOOST:
                charSequence = null;
                break;
            case PREMIUM_MESSAGING:
                String string = getString(R.string.one_inbox_paywall_premium_description);
                Object[] objArr = new Object[1];
                // For messageCount 5, the plural template for 5 is formatted with 5, and that
                // phrase becomes the only argument of the premium description string.
                String plural = LocalizedStrings.getPluralString(R.array.number_free_messages_span_template, messageCount);
                Object[] objArr2 = new Object[]{messageCount};
                plural = String.format(plural, Arrays.copyOf(objArr2, objArr2.length));
                objArr[0] = plural;
                String format3 = String.format(string, Arrays.copyOf(objArr, objArr.length));

                // Creates a new light-blue colour span on each invoke, read from this view model's
                // colours.
                final class PremiumColorFactory implements Function0<ForegroundColorSpan> {
                    @Override
                    public final ForegroundColorSpan invoke() {
                        return new ForegroundColorSpan(PaywallCardViewModel.this.getColor(R.color.cyderix_blue_light));
                    }
                }

                // Styles the formatted text with a colour factory and a bold factory; this is the
                // same pair the inbox paywall uses.
                charSequence = SpannableUtils.decorate(format3, CollectionsKt.<Function0<? extends ParcelableSpan>>listOf(new Function0[]{new PremiumColorFactory(),
                        new Function0<StyleSpan>() {
                            @Override
                            public final StyleSpan invoke() {
                                // 1 is Typeface.BOLD.
                                return new StyleSpan(1);
                            }
                        }}));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.description = charSequence;

        int visibility;
        switch (this.upsellType) {
            case BOOST:
                visibility = View.GONE;
                break;
            case PREMIUM_MESSAGING:
                visibility = View.VISIBLE;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.visibility = visibility;

        int ctaStringId;
        switch (this.upsellType) {
            case BOOST:
                ctaStringId = R.string.one_inbox_paywall_boost_cta;
                break;
            case PREMIUM_MESSAGING:
                ctaStringId = R.string.Reply_For_Free;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.ctaText = getString(ctaStringId);
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final Drawable getActionIcon() {
        return actionIcon;
    }

    public final String getTitle() {
        return title;
    }

    public final CharSequence getDescription() {
        return description;
    }

    public final int getVisibility() {
        return visibility;
    }

    public final String getCtaText() {
        return ctaText;
    }

    public final void setListener(InboxPaywallView.PaywallListener listener) {
        this.listener = listener;
    }

    /**
     * BOOST only notifies the listener. PREMIUM_MESSAGING also logs the reply-for-free analytics
     * event, even when no listener is set.
     */
    public final void onClick(View v) {
        InboxPaywallView.PaywallListener paywallListener;
        switch (this.upsellType) {
            case BOOST:
                paywallListener = this.listener;
                if (paywallListener != null) {
                    paywallListener.onBoostClick();
                }
                break;
            case PREMIUM_MESSAGING:
                this.analytics.trackHiveEvent(AnalyticsEventId.InboxPaywallReplyForFreeClick);
                paywallListener = this.listener;
                if (paywallListener != null) {
                    paywallListener.onReplyForFreeClick();
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void destroy() {
        // The listener is cleared before the base cleanup, so clicks after destroy only reach
        // analytics.
        this.listener = null;
        super.destroy();
    }

    /**
     * Has no members and a private constructor; the static field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
