/*
 * Turns localized legal sentences into tappable text. A format string from resources is filled
 * with the names of legal documents and rendered from HTML, and each occurrence of each name is
 * then covered by a span that opens that document. The signup, login and social-network entry
 * points pick a four-document or a two-document text by the user's country, and setEuTermsText or
 * setRestTermsText then set the text and the link movement method on the view. The linkify methods
 * instead return a spanned copy of text the caller supplies, with taps going to the
 * subscription-store copies of the documents. setTermsText links to two fixed PDF addresses
 * through LinkSpans.
 */
package com.cyderix.cyderix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.ui.util.ViewUtils;

import java.util.Arrays;
import java.util.HashSet;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class LegalTextHelper {

    public static final LegalTextHelper INSTANCE = new LegalTextHelper();

    private LegalTextHelper() {

    }

    /**
     * Countries whose users see the four-document text (terms, electronic records, privacy,
     * fraud); besides EU members it holds AU, CA, GB, IS, NO, LI and CH, and any other mapped
     * country gets the two-document text.
     */
    private static final HashSet<Country> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            Country.AU,
            Country.CA,
            Country.AT,
            Country.BE,
            Country.BG,
            Country.HR,
            Country.CY,
            Country.CZ,
            Country.DK,
            Country.EE,
            Country.FI,
            Country.FR,
            Country.DE,
            Country.GR,
            Country.HU,
            Country.IE,
            Country.IT,
            Country.LT,
            Country.LU,
            Country.MT,
            Country.NL,
            Country.PL,
            Country.PT,
            Country.RO,
            Country.SK,
            Country.SI,
            Country.ES,
            Country.SE,
            Country.GB,
            Country.IS,
            Country.NO,
            Country.LI,
            Country.CH
    ));

    public static final void setSignupLegalText(@NotNull Activity activity, @NotNull TextView textView, String countryCode) {
        // A code that enumOf maps to null takes the four-document branch just like a listed
        // country, so unknown or missing codes get the longer text.
        Country userCountry = Country.enumOf(countryCode);

        if (userCountry == null || EU_COUNTRIES.contains(userCountry)) {
            final String legalTerms = activity.getResources().getString(R.string.signup_legal_terms_eu_au_ca);
            setEuTermsText(activity, textView, legalTerms);
        } else {
            final String legalTerms = activity.getResources().getString(R.string.signup_legal_terms_rest);
            setRestTermsText(activity, textView, legalTerms);
        }
    }

    /**
     * fullString must take the terms title and then the privacy title as its format arguments;
     * those words in the rendered text link to fixed PDF addresses rather than to in-app
     * documents.
     */
    public static final void setTermsText(@NotNull Activity activity, @NotNull TextView textView, @NotNull String fullString) {
        String terms = activity.getResources().getString(R.string.terms);
        String privacy = activity.getResources().getString(R.string.Privacy_Policy);
        Object[] args = new Object[]{terms, privacy};
        // Arrays.copyOf passes a copy of the two titles as the format varargs; a format that needs
        // more than two arguments throws here.
        String formatted = String.format(fullString, Arrays.copyOf(args, args.length));
        SpannableStringBuilder builder = new SpannableStringBuilder(ViewUtils.fromHtmlCompat(formatted));
        // Matching runs on the text after HTML rendering, so markup around a title does not stop a
        // match, but the same phrase elsewhere in the sentence also becomes a link.
        LinkSpans.applySpanToAll(LinkSpans.createLinkSpan(activity, "http://cdn.emergentpayments.net/terms_of_service.pdf"), builder, terms);
        LinkSpans.applySpanToAll(LinkSpans.createLinkSpan(activity, "http://cdn.emergentpayments.net/privacy_policy.pdf"), builder, privacy);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would draw the spans but never deliver taps to
        // their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses the same country rule as setSignupLegalText; only the string resources differ.
     */
    public static final void setLoginLegalText(@NotNull Activity activity, @NotNull TextView textView, String countryCode) {
        Country userCountry = Country.enumOf(countryCode);

        if (userCountry == null || EU_COUNTRIES.contains(userCountry)) {
            final String legalTerms = activity.getResources().getString(R.string.login_terms_eu_au_ca);
            setEuTermsText(activity, textView, legalTerms);
        } else {
            final String legalTerms = activity.getResources().getString(R.string.login_terms_rest);
            setRestTermsText(activity, textView, legalTerms);
        }
    }

    public static final void setSocialNetworkTosText(@NotNull Activity activity, @NotNull TextView textView, String countryCode) {
        Country userCountry = Country.enumOf(countryCode);

        if (userCountry == null || EU_COUNTRIES.contains(userCountry)) {
            final String legalTerms = activity.getResources().getString(R.string.social_network_tos_eu_au_ca);
            setEuTermsText(activity, textView, legalTerms);
        } else {
            final String legalTerms = activity.getResources().getString(R.string.social_network_tos_rest);
            setRestTermsText(activity, textView, legalTerms);
        }
    }

    /**
     * Returns a new SpannableString copy of termText with the terms-of-use and privacy titles made
     * tappable, using mode 2. The caller must give the view that shows the result a link movement
     * method.
     */
    @NotNull
    public static final Spanned linkifyTermsOfUse(@NotNull Activity activity, @NotNull Spanned termText) {
        final String termsOfUse = activity.getResources().getString(R.string.terms_of_use);
        final String privacyPolicy = activity.getResources().getString(R.string.Privacy_Policy);
        final SpannableString spannable = new SpannableString(termText);

        applyLegalSpans(activity, spannable, termsOfUse, LegalDocument.TERMS_OF_USE, 2);

        applyLegalSpans(activity, spannable, privacyPolicy, LegalDocument.PRIVACY, 2);

        return (Spanned) spannable;
    }

    /**
     * Works like linkifyTermsOfUse but also links the virtual goods and currency title; each title
     * is searched for separately, so each occurrence of each one gets a span.
     */
    @NotNull
    public static final Spanned linkifyTermsOfUseAgreement(@NotNull Activity activity, @NotNull Spanned termText) {
        final String termsOfUseAgreement = activity.getResources().getString(R.string.terms_of_use_agreement);
        final String virtualGoodsCurrencyTerms = activity.getResources().getString(R.string.virtual_goods_currency_tou);
        final String privacyPolicy = activity.getResources().getString(R.string.Privacy_Policy);
        final SpannableString spannable = new SpannableString(termText);


        applyLegalSpans(activity, spannable, termsOfUseAgreement, LegalDocument.TERMS_OF_USE, 2);

        applyLegalSpans(activity, spannable, virtualGoodsCurrencyTerms, LegalDocument.VIRTUAL_GOODS_AND_CURRENCY, 2);

        applyLegalSpans(activity, spannable, privacyPolicy, LegalDocument.PRIVACY, 2);

        return (Spanned) spannable;
    }

    /**
     * The format takes, in argument order, the terms of use, electronic records, privacy policy
     * and fraud titles; a title the format leaves out finds no match and gets no span. Mode 1
     * sends taps to the registration versions.
     */
    private static final void setEuTermsText(final Activity activity, TextView textView, String format) {
        final String termsOfUse = activity.getResources().getString(R.string.terms_of_use);
        final String electronicRecords = activity.getResources().getString(R.string.electronic_records);
        final String privacyPolicy = activity.getResources().getString(R.string.Privacy_Policy);
        final String fraud = activity.getResources().getString(R.string.fraud);

        Object[] args = new Object[]{termsOfUse, electronicRecords, privacyPolicy, fraud};
        String formatted = String.format(format, Arrays.copyOf(args, args.length));
        // HTML tags are stripped before the search, so spans land on visible characters; the
        // result is copied into a SpannableString so new spans can be set on a mutable type.
        final CharSequence termText = (CharSequence) Html.fromHtml(formatted);
        final SpannableString spannable = new SpannableString(termText);

        applyLegalSpans(activity, spannable, termsOfUse, LegalDocument.TERMS_OF_USE, 1);
        applyLegalSpans(activity, spannable, electronicRecords, LegalDocument.ELECTRONIC_RECORDS, 1);
        applyLegalSpans(activity, spannable, privacyPolicy, LegalDocument.PRIVACY, 1);
        applyLegalSpans(activity, spannable, fraud, LegalDocument.FRAUD, 1);
        textView.setText((CharSequence) spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Two-slot version for countries outside EU_COUNTRIES: the format takes the terms of use
     * title, then the privacy policy title, and both links use mode 1.
     */
    private static final void setRestTermsText(final Activity activity, TextView textView, String format) {
        final String termsOfUse = activity.getResources().getString(R.string.terms_of_use);
        final String privacyPolicy = activity.getResources().getString(R.string.Privacy_Policy);

        Object[] args = new Object[]{termsOfUse, privacyPolicy};
        String formatted = String.format(format, Arrays.copyOf(args, args.length));
        final CharSequence termText = (CharSequence) Html.fromHtml(formatted);
        final SpannableString spannable = new SpannableString(termText);

        applyLegalSpans(activity, spannable, termsOfUse, LegalDocument.TERMS_OF_USE, 1);
        applyLegalSpans(activity, spannable, privacyPolicy, LegalDocument.PRIVACY, 1);
        textView.setText((CharSequence) spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    // mode 2 opens the subscription store version of the document, any other the registration one
    private static void applyLegalSpans(Activity activity, SpannableString spannableString, String textToSpan, LegalDocument legalDocumentType, int mode) {
        // The search runs on a plain snapshot of the spannable; setting spans leaves the
        // characters unchanged, so offsets found in it stay valid while spans are added.
        String fullText = spannableString.toString();
        CharSequence text = fullText;
        // Kotlin's indexOf with ignoreCase false searches case-sensitively, and the loop relies on
        // a non-empty textToSpan because each step resumes at the end of the last match. For
        // example, text containing "Terms" twice gets two spans.
        int indexOfSearchString = StringsKt.indexOf(text, textToSpan, 0, false);
        int searchStringLength = textToSpan.length();

        while (indexOfSearchString >= 0) {
            // A fresh span is made for each occurrence because setting one span object twice on
            // the same spannable moves it rather than copying it.
            ClickableSpan span = createLegalSpan(activity, legalDocumentType, mode);
            spannableString.setSpan(span, indexOfSearchString, indexOfSearchString + searchStringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            indexOfSearchString = StringsKt.indexOf(text, textToSpan, indexOfSearchString + searchStringLength, false);
        }
    }

    private static ClickableSpan createLegalSpan(final Activity activity, final LegalDocument document, final int mode) {
        return (ClickableSpan)(new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                if (mode != 2) {
                    LegalDocumentHelper.openRegFunnelLegal(activity, document);
                } else {
                    LegalDocumentHelper.openSubscriptionStoreLegal(activity, document);
                }

            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                // The super call applies the default link styling first; the next lines drop the
                // underline and replace the color and typeface, so links show as bold blue_link
                // text.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor((Context)activity, R.color.blue_link));
                ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
        });
    }
}
