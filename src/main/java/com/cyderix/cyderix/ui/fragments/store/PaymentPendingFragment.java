/*
 * Shows the confirmation screen after a purchase was submitted with one of several external
 * payment types. onCreateView reads the PaymentType that newInstance stored in the arguments and
 * picks the submitted and processing messages from it. It also wires the Done button to close the
 * hosting activity and shows an imprint link only when ImprintHelper reports that one is required.
 * The fragment must be created through newInstance, since onCreateView reads the arguments without
 * a null check.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;

public class PaymentPendingFragment extends BaseFragment {

    /**
     * Stores the payment type as a Serializable keyed by PaymentType's canonical name, the same
     * key onCreateView reads back. A null type is allowed and leads to the bare layout.
     */
    public static PaymentPendingFragment newInstance(PaymentType paymentType) {
        Bundle args = new Bundle();
        args.putSerializable(PaymentType.class.getCanonicalName(), paymentType);

        PaymentPendingFragment resultFragment = new PaymentPendingFragment();
        resultFragment.setArguments(args);
        return resultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.store_provider_payment_pending_fragment, null, false);

        PaymentType paymentType = (PaymentType) getArguments().getSerializable(PaymentType.class.getCanonicalName());
        // With no payment type, the layout comes back as inflated: neither message is changed, and
        // the Done and imprint listeners are not attached.
        if (paymentType == null) {
            return view;
        }

        TextView textViewSubmitted = (TextView) view.findViewById(R.id.textViewSubmitted);
        TextView textViewPurchaseProcessing = (TextView) view.findViewById(R.id.textViewPurchaseProcessing);

        switch (paymentType) {
            // Both PayPal variants share the gendered messages, with
            // LocalizedStrings.getGenderResId choosing between the male and female resource. Each
            // other type sets its own fixed submitted string and one of three shared processing
            // strings.
            case PAYPAL_EXPRESS:
            case PAYPAL:
                textViewSubmitted.setText(LocalizedStrings.getGenderResId(R.string.paypal_submitted_male, R.string.paypal_submitted_female));
                textViewPurchaseProcessing.setText(LocalizedStrings.getGenderResId(R.string.paypal_processing_male, R.string.paypal_processing_female));
                break;
            case GIROPAY:
                textViewSubmitted.setText(R.string.giropay_submitted);
                textViewPurchaseProcessing.setText(R.string.payment_processing_hours);
                break;
            case ASTROPAY:
                textViewSubmitted.setText(R.string.astropay_submitted);
                textViewPurchaseProcessing.setText(R.string.payment_processing_minutes);
                break;
            case BOLETO:
                textViewSubmitted.setText(R.string.boleto_submitted);
                textViewPurchaseProcessing.setText(R.string.payment_processing_days);
                break;
            case IDEAL:
                textViewSubmitted.setText(R.string.ideal_submitted);
                textViewPurchaseProcessing.setText(R.string.payment_processing_days);
                break;
            case SOFORT:
                textViewSubmitted.setText(R.string.sofort_submitted);
                textViewPurchaseProcessing.setText(R.string.payment_processing_hours);
                break;
            case BOKU:
                textViewSubmitted.setText(R.string.mobile_payment_submitted);
                textViewPurchaseProcessing.setText(R.string.payment_processing_minutes);
                break;
            // Any other payment type keeps the texts from the layout.
            default:
                break;
        }

        view.findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PaymentPendingFragment.this.onDoneClick(v);
            }
        });

        TextView imprintTextView = (TextView) view.findViewById(R.id.textViewImprint);
        // The link is hidden with GONE when no imprint is required. The click listener is still
        // set, but a GONE view receives no clicks.
        boolean shouldShowImprint = ImprintHelper.isImpressumRequired();
        imprintTextView.setVisibility(shouldShowImprint ? View.VISIBLE : View.GONE);
        imprintTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onImprintClick(v);
            }
        });

        return view;
    }

    /**
     * Finishes the whole hosting activity rather than removing only this fragment.
     */
    private void onDoneClick(View view) {
        this.getActivity().finish();
    }

    private void onImprintClick(View view) {
        this.startActivity(ImprintHelper.createImprintIntent());
    }

    /**
     * The same tracking name is returned for every payment type.
     */
    @Override
    public String getTrackingName() {
        return "Paypal subscription pending page";
    }
}
