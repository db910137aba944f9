/*
 * Builds the store's terms screen for a product type (coins or a subscription) and a payment
 * method. newInstance merges the cancellation texts of the plan and the purchase confirmations
 * into the argument bundle. onActivityCreated reads them back, shows a cancellation-policy link
 * that opens a dialog with the full text, and picks gender-specific terms wording and a list of
 * legal documents for the product and payment pair. Bank transfers also show an incorrect-payment
 * notice that toggles between a shortened and a full text. Tapping the terms text lists the
 * documents, and choosing one opens its URL in WebViewActivity.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.settings.LegalDocument;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.LegalDocumentManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmation;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.app.ZAlertDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.holoeverywhere.app.AlertDialog;

public class StoreTermsOfServiceFragment extends BaseFragment {

    @Inject
    SessionManager session;

  
    /**
     * The keys are prefixed with the class's canonical name so they cannot clash with other keys
     * in the same bundle; newInstance writes them and onActivityCreated reads them.
     */
    public static final String EXTRA_CANCELLATION_DISPLAY_STRING = StoreTermsOfServiceFragment.class.getCanonicalName() + "EXTRA_CANCELLATION_DISPLAY_STRING";
    public static final String EXTRA_CANCELLATION_TITLE = StoreTermsOfServiceFragment.class.getCanonicalName() + "EXTRA_CANCELLATION_TITLE";
    public static final String EXTRA_CANCELLATION_BODY = StoreTermsOfServiceFragment.class.getCanonicalName() + "EXTRA_CANCELLATION_BODY";
    
    /**
     * Filled from the arguments; the cancellation link is shown only when all three are non-empty.
     */
    private String cancellationBody;
    private String cancellationDisplayString;
    private String cancellationTitle;
    
    private PaymentType paymentType;
    private ProductType serviceType;
    
    
    /**
     * Each array's order is the order of the chooser dialog, and the chosen position indexes back
     * into the same array. Only the credit-card subscription list adds AUTOMATIC_RENEWAL, and the
     * coin lists have VIRTUAL_GOODS_AND_CURRENCY where the subscription lists have
     * ELECTRONIC_RECORDS.
     */
    private final LegalDocument[] subscriptionDocs = new LegalDocument[] { LegalDocument.TERMS_OF_USE,
            LegalDocument.ELECTRONIC_RECORDS, LegalDocument.PRIVACY };
    private final LegalDocument[] subscriptionCCDocs = new LegalDocument[] {LegalDocument.TERMS_OF_USE
            , LegalDocument.ELECTRONIC_RECORDS, LegalDocument.AUTOMATIC_RENEWAL, LegalDocument.PRIVACY};
    private final LegalDocument[] subscriptionBTDocs = new LegalDocument[] { LegalDocument.TERMS_OF_USE,
        LegalDocument.ELECTRONIC_RECORDS, LegalDocument.PRIVACY };
    private final LegalDocument[] coinDocs = new LegalDocument[] {LegalDocument.TERMS_OF_USE,
            LegalDocument.VIRTUAL_GOODS_AND_CURRENCY, LegalDocument.PRIVACY};
    
    
    private final LegalDocument[] coinBTDocs = new LegalDocument[] {LegalDocument.TERMS_OF_USE,
        LegalDocument.VIRTUAL_GOODS_AND_CURRENCY, LegalDocument.PRIVACY};
    
    /**
     * True means the incorrect-payment notice is collapsed; it starts collapsed and each tap on
     * the read link flips it.
     */
    private boolean incorrectTermsIsConcatinated = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.store_terms_of_service_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session nothing below runs, so every view keeps its layout defaults and no
        // listeners are set.
        if (session != null) {
            // Each read is guarded, so a fragment created without arguments leaves all five values
            // null.
            this.cancellationBody = this.getArguments() != null ? this.getArguments().getString(EXTRA_CANCELLATION_BODY) : null;
            this.cancellationTitle = this.getArguments() != null ? this.getArguments().getString(EXTRA_CANCELLATION_TITLE) : null;
            this.cancellationDisplayString = this.getArguments() != null ? this.getArguments().getString(EXTRA_CANCELLATION_DISPLAY_STRING) : null;
            this.paymentType = this.getArguments() != null ? (PaymentType) this.getArguments().getSerializable(PaymentType.class.getCanonicalName()) : null;
            this.serviceType = this.getArguments() != null ? (ProductType) this.getArguments().getSerializable(ProductType.class.getCanonicalName()) :  null;
            TextView cancellationTV = (TextView) this.getView().findViewById(R.id.textViewCancellationPolicy);
            // All three texts must be non-null and non-empty; for example a title and a body with
            // an empty display string hide the link.
            if (this.cancellationBody != null && this.cancellationBody.length() > 0
                    && this.cancellationTitle != null && this.cancellationDisplayString != null
                    && this.cancellationDisplayString.length() > 0 && this.cancellationTitle.length() > 0) {
                cancellationTV.setVisibility(View.VISIBLE);
                cancellationTV.setText(this.cancellationDisplayString);
                cancellationTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog shows the title and body in a custom view and uses a blue top
                        // bar as its custom title.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StoreTermsOfServiceFragment.this.getActivity(), 2)
                                .setAlertDialogClass(ZAlertDialog.class);

                        View view = StoreTermsOfServiceFragment.this.getLayoutInflater().inflate(R.layout.dialog_with_title, null);
                        ((TextView) view.findViewById(R.id.textViewTitle)).setText(cancellationTitle);
                        ((TextView) view.findViewById(R.id.textViewMessage)).setText(cancellationBody);
                        alertDialogBuilder.setView(view);
                        View topBar = StoreTermsOfServiceFragment.this.getLayoutInflater().inflate(R.layout.dialog_top_bar, null);
                        topBar.findViewById(R.id.viewTopBarBackground).setBackgroundColor(StoreTermsOfServiceFragment.this.getResources().getColor(R.color.blue));
                        alertDialogBuilder.setCustomTitle(topBar);

                        AlertDialog dialog = alertDialogBuilder.create();
                        // The only button is a neutral Close that dismisses the dialog.
                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, StoreTermsOfServiceFragment.this.getString(R.string.Close), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });
            } else {
                cancellationTV.setVisibility(View.GONE);
            }
            
            final TextView textViewTerms = (TextView) this.getView().findViewById(R.id.textViewTerms);
            if (session.getUser().getGender() == Gender.MALE) {
            }
            
            LegalDocument[] docs;
            
            // Hidden by default; only the two bank-transfer branches make the notice visible.
            this.getView().findViewById(R.id.layoutIncorrectPayment).setVisibility(View.GONE);
            
            // Any product type other than COINS, null included, takes the subscription branch
            // below.
            if (this.serviceType == ProductType.COINS) {
                // The default case covers every payment method other than PayPal and bank transfer
                // and uses the generic purchase wording.
                switch(this.paymentType) {
                case PAYPAL:
                    docs = coinDocs;
                    textViewTerms.setText(getString(session.getUser().getGender() == Gender.MALE ? R.string.coins_terms_paypal_male : R.string.coins_terms_paypal_female));
                    break;
                case BANK_TRANSFER:
                    docs = coinBTDocs;
                    textViewTerms.setText(getString(session.getUser().getGender() == Gender.MALE ? R.string.coins_terms_bank_transfer_male: R.string.coins_terms_bank_transfer_female));
                    this.getView().findViewById(R.id.layoutIncorrectPayment).setVisibility(View.VISIBLE);
                    // The first render is collapsed because incorrectTermsIsConcatinated starts
                    // true.
                    this.setupIncorrectTerms();
                    TextView textViewRead = (TextView) this.getView().findViewById(R.id.textViewRead);
                    textViewRead.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View clickedView) {
                            // Flip the state first, then rebuild the notice text and the label of
                            // the read link from it.
                            StoreTermsOfServiceFragment.this.incorrectTermsIsConcatinated = !StoreTermsOfServiceFragment.this.incorrectTermsIsConcatinated;
                            StoreTermsOfServiceFragment.this.setupIncorrectTerms();
                        }
                    });
                    break;
                default:
                    docs = coinDocs;
                    textViewTerms.setText(getString(session.getUser().getGender() == Gender.MALE ? R.string.coins_terms_purchase_male : R.string.coins_terms_purchase_female));
                }
                
            } else {
                switch(this.paymentType)
                {
                case CREDIT_CARD:
                    // Credit card is the only subscription payment whose list includes the
                    // automatic-renewal document.
                    docs = subscriptionCCDocs;
                    textViewTerms.setText(getString(session.getUser().getGender() == Gender.MALE ? R.string.subscription_terms_credit_card_purchase_male : R.string.subscription_terms_credit_card_purchase_female));
                    break;
                case PAYPAL:
                    docs = subscriptionDocs;
                    textViewTerms.setText(getString(session.getUser().getGender() == Gender.MALE ? R.string.subscription_terms_paypal_male : R.string.subscription_terms_paypal_female));
                    break;
                case BANK_TRANSFER:
                    docs = subscriptionBTDocs;
                    textViewTerms.setText(getString(session.getUser().getGender() == Gender.MALE ? R.string.subscription_terms_bank_transfer_male : R.string.subscription_terms_bank_transfer_female));
                    this.getView().findViewById(R.id.layoutIncorrectPayment).setVisibility(View.VISIBLE);
                    this.setupIncorrectTerms();
                    TextView textViewRead = (TextView) this.getView().findViewById(R.id.textViewRead);
                    textViewRead.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View clickedView) {
                            StoreTermsOfServiceFragment.this.incorrectTermsIsConcatinated = !StoreTermsOfServiceFragment.this.incorrectTermsIsConcatinated;
                            StoreTermsOfServiceFragment.this.setupIncorrectTerms();
                        }
                    });
                    break;
                default:
                    docs = subscriptionDocs;
                    textViewTerms.setText(getString(session.getUser().getGender() == Gender.MALE ? R.string.subscription_terms_purchase_male : R.string.subscription_terms_purchase_female));
                }                
            }     

            // The listener classes below capture this final copy of the chosen list.
            final LegalDocument[] documents = docs;
            textViewTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StoreTermsOfServiceFragment.this.getActivity());
                    List<String> localizedValues = new ArrayList<String>();

                    // Names are added in array order so that the position pos in the dialog
                    // matches documents[pos].
                    for (LegalDocument doc : documents) {
                        localizedValues.add(doc.getLocalizedName());
                    }

                    alertDialogBuilder.setItems(localizedValues.toArray(new String[localizedValues.size()]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int pos) {
                            // The URL is built for the chosen document with "substore" as the
                            // referrer.
                            String url = LegalDocumentManager.getUrlForDocumentWithReferrer(documents[pos], "substore");

                            Intent intent = new Intent(StoreTermsOfServiceFragment.this.getActivity(), WebViewActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK sets the task in which WebViewActivity is
                            // started.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(WebViewActivity.EXTRA_URL, url);
                            StoreTermsOfServiceFragment.this.getActivity().startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // Tapping outside closes the list without opening any document.
                    alertDialog.setCanceledOnTouchOutside(true);

                    alertDialog.show();
                }
            });

        }
    }

    /**
     * Always true: the screen has no checkbox, so acceptance is assumed.
     */
    public boolean hasAccepted() {
        return true;
    }

    /**
     * This screen has no agreement checkbox: buying is the agreement, as hasAccepted says.
     */
    public boolean validateAgreement() {
        return hasAccepted();
    }

    /**
     * Whether the user turned on automatic coin refill. This screen shows no refill clause, so the
     * user never turns it on here.
     */
    public boolean onAllViewsCleared() {
        return false;
    }

    /**
     * These shorter overloads pass null for the plan and both confirmations.
     */
    public static StoreTermsOfServiceFragment newInstance(ProductType serviceType, PaymentType paymentType, boolean showAgreeCheckbox) {
        return newInstance(serviceType, paymentType, showAgreeCheckbox, null);
    }

    public static StoreTermsOfServiceFragment newInstance(ProductType serviceType, PaymentType paymentType, boolean showAgreeCheckbox, SubscriptionPlan selectedPlan) {
        return newInstance(serviceType, paymentType, showAgreeCheckbox, selectedPlan, null, null);
    }

    /**
     * The cancellation link takes the first of the plan, the V1 confirmation and the newer
     * confirmation that holds each text: the header as its title, the partial terms as its
     * display string, the full terms as its body. showAgreeCheckbox is unused: there is no
     * checkbox here.
     */
    public static StoreTermsOfServiceFragment newInstance(ProductType serviceType, PaymentType paymentType, boolean showAgreeCheckbox,
            SubscriptionPlan selectedPlan, PurchaseConfirmationV1 confirmationV1, PurchaseConfirmation purchaseConfirmation) {
        String title = null;
        String displayString = null;
        String body = null;
        // Later sources fill only the values that are still null. Example: a plan with a header
        // but a null partial text, and a V1 confirmation with a partial text, give the plan's
        // title and the V1 display string. An empty string from an earlier source still blocks the
        // fallback, and it then hides the link.
        if (selectedPlan != null) {
            title = selectedPlan.getLocalizedTermsHeader();
            displayString = selectedPlan.getLocalizedTermsOfSalePartial();
            body = selectedPlan.getLocalizedTermsOfSale();
        }
        if (confirmationV1 != null) {
            title = title != null ? title : confirmationV1.getTermsHeader();
            displayString = displayString != null ? displayString : confirmationV1.getTermsPartial();
            body = body != null ? body : confirmationV1.getTerms();
        }
        if (purchaseConfirmation != null) {
            title = title != null ? title : purchaseConfirmation.getTermsHeader();
            displayString = displayString != null ? displayString : purchaseConfirmation.getTermsPartial();
            body = body != null ? body : purchaseConfirmation.getTerms();
        }

        // The types are stored under their class names and the texts under the EXTRA keys, which
        // are the keys onActivityCreated reads.
        Bundle arguments = new Bundle();
        arguments.putSerializable(ProductType.class.getCanonicalName(), serviceType);
        arguments.putSerializable(PaymentType.class.getCanonicalName(), paymentType);
        arguments.putString(EXTRA_CANCELLATION_TITLE, title);
        arguments.putString(EXTRA_CANCELLATION_DISPLAY_STRING, displayString);
        arguments.putString(EXTRA_CANCELLATION_BODY, body);

        StoreTermsOfServiceFragment result = new StoreTermsOfServiceFragment();
        result.setArguments(arguments);
        return result;
    }
    
    /**
     * Rebuilds the incorrect-payment notice as a bold title followed by a gender-specific body,
     * shortened or full according to incorrectTermsIsConcatinated. The label of the read link is
     * set to match the state. Any gender other than MALE gets the female body.
     */
    private void setupIncorrectTerms() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            TextView textViewIncorrectPayment = (TextView) this.getView().findViewById(R.id.textViewIncorrectPayment);
            TextView textViewRead = (TextView) this.getView().findViewById(R.id.textViewRead);
            // The title is wrapped in HTML bold tags, which Html.fromHtml renders below.
            String incTitle = "<b>" + getString(R.string.Incorrect_Payments) + "</b>";
            String incBody = "";
            if (session.getUser().getGender() == Gender.MALE) {
                incBody = getString(R.string.incorrect_payment_body_male);
            } else {
                incBody = getString(R.string.incorrect_payment_body_female);
            }
            if (this.incorrectTermsIsConcatinated) {
                textViewRead.setText(R.string.incorrect_read_more);
                // The collapsed text keeps the first 100 characters; a 250-character body shows
                // 100 characters followed by "...".
                incBody = incBody.substring(0, 100) + "...";
            } else {
                textViewRead.setText(R.string.Read_Less);
            }
      
            // Title and body are joined directly, with no space or line break between them.
            textViewIncorrectPayment.setText(Html.fromHtml(incTitle + incBody));
        }
    }

    @Override
    public String getTrackingName() {
        return null;
    }

    /**
     * Nothing was registered, so there is nothing to remove.
     */
    protected void removeAsListener() {
        // Nothing to do.
    }
}
