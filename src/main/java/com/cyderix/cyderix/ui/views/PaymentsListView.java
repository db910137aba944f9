/*
 * Shows a list of saved payment methods, which may mix credit cards, direct debit accounts and
 * SEPA direct debit accounts, as rows built by an inner BaseAdapter on an AdapterLinearLayout.
 * Each row gets an icon and account details. Depending on card status and update mode, it may also
 * get an update link, a preferred label or a select button. The update listener, select listener
 * and update mode live on the outer view and are read while each row is built, so they affect only
 * rows built after they are set. Select clicks reach the caller as the row's index in the list
 * given to setPayments.
 */
package com.cyderix.cyderix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.store.CardStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.SEPADirectDebitAccount;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.CreditCardUtils;

import java.util.List;

public class PaymentsListView extends AdapterLinearLayout {

    public interface PaymentSelectListener
    {
        void onSelectButtonClicked(int index);
    }

    /**
     * There is no way to switch update mode off again; while it is on, the preferred card and
     * every debit account row show the update link.
     */
    public void enableUpdateMode()
    {
        updateMode = true;
    }

    private class PaymentsAdapter extends BaseAdapter
    {
        /**
         * Raw list; elements of any type other than the three handled in getView become rows with
         * only the layout's defaults.
         */
        private List payments;

        public PaymentsAdapter(List payments)
        {
            this.payments = payments;
        }

        @Override
        public int getCount()
        {
            return payments.size();
        }


        @Override
        public Object getItem(int position)
        {
            return payments.get(position);
        }

        @Override
        public long getItemId(int arg0)
        {
            // Every item reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int index, View oldView, ViewGroup parent)
        {
            // oldView is never reused; a fresh row is inflated on each call.
            View newView = View.inflate(getContext(), R.layout.settings_subscription_payment_list_item, null);

            CyderixApplication cyderixApplication = CyderixApplication.getInstance();
            SessionManager userSession = cyderixApplication.getUserSession();

            // Without a user session the row is returned blank, with no data and no click
            // listeners.
            if (userSession == null) {
                return newView;
            }

            final Object object = getItem(index);

            ProgressButton selectButton = (ProgressButton) newView.findViewById(R.id.buttonSelect);


            selectButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    notifySelect(index, v);

                }
            });


            TextView updateTextView = (TextView) newView.findViewById(R.id.textViewUpdate);
            if (updateClickListener != null) {
                updateTextView.setOnClickListener(updateClickListener);
            }
            ImageView paymentImage = (ImageView) newView.findViewById(R.id.imageViewPayment);
            TextView paymentDetails = (TextView) newView.findViewById(R.id.textViewDetails);

            if (object instanceof CreditCard) {
                CreditCard creditCard = (CreditCard)object;
                // A card with no type gets the same fallback icon as an unlisted type, and VISA
                // and MAESTRO share one icon.
                if (creditCard != null && creditCard.getCardType() != null) {
                    switch (creditCard.getCardType()) {
                        case AMERICAN_EXPRESS:
                            paymentImage.setImageDrawable(getResources().getDrawable(2131231372));
                            break;
                        case VISA:
                        case MAESTRO:
                            paymentImage.setImageDrawable(getResources().getDrawable(2131231525));
                            break;
                        case MASTER_CARD:
                            paymentImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_master_card));
                            break;
                        case DINERS:
                            paymentImage.setImageDrawable(getResources().getDrawable(2131231418));
                            break;
                        case CARTE_BLEUE:
                            paymentImage.setImageDrawable(getResources().getDrawable(2131231395));
                            break;
                        case DANKORT:
                            paymentImage.setImageDrawable(getResources().getDrawable(2131231414));
                            break;
                        default:
                            paymentImage.setImageDrawable(getResources().getDrawable(2131231412));
                            break;
                    }
                } else {
                    paymentImage.setImageDrawable(getResources().getDrawable(2131231412));
                }

                paymentDetails.setText(CreditCardUtils.formatCardNumber(creditCard.getCardNumberLastFour(), 'X', creditCard.getCardType()));

                // Only PREFERRED and ACTIVE cards get extras. A preferred card that is expired, or
                // any preferred card in update mode, shows the update link with red details.
                // Otherwise the preferred label appears only when the list holds more than one
                // payment, so a lone card shows none. An active card shows the select button only
                // when it is not expired and a select listener is set.
                if (creditCard.getCardStatus() == CardStatus.PREFERRED) {
                    if (creditCard.isExpired() || updateMode) {
                        updateTextView.setVisibility(View.VISIBLE);
                        paymentDetails.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        if (getCount() > 1) {
                            newView.findViewById(R.id.textViewPreferred).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (creditCard.getCardStatus() == CardStatus.ACTIVE) {
                    if (!creditCard.isExpired()) {
                        if (selectButtonListener != null) {
                            selectButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (object instanceof DirectDebitAccount) {
                DirectDebitAccount account = (DirectDebitAccount)object;

                paymentImage.setImageDrawable(getResources().getDrawable(2131231419));
                // The account_ending_in format string receives the last four digits here; the SEPA
                // branch below passes the IBAN in the same place.
                paymentDetails.setText(String.format(getResources().getString(R.string.account_ending_in), account.getAccountNumberLastFour()));

                if (updateMode) {
                    updateTextView.setVisibility(View.VISIBLE);
                }
            } else if (object instanceof SEPADirectDebitAccount) {
                SEPADirectDebitAccount account = (SEPADirectDebitAccount)object;

                paymentImage.setImageDrawable(getResources().getDrawable(2131231419));
                paymentDetails.setText(String.format(getResources().getString(R.string.account_ending_in), account.getIBAN()));

                if (updateMode) {
                    updateTextView.setVisibility(View.VISIBLE);
                }
            }

            return newView;
        }

        /**
         * Clicks are ignored when no select listener is set; the index is the row position
         * captured when the row was built.
         */
        private void notifySelect(int index, View childView) {
            if (selectButtonListener != null) {
                selectButtonListener.onSelectButtonClicked(index);
            }
        }
    }


    public PaymentsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaymentsListView(Context context)
    {
        super(context);
    }

    public void setPayments(List payments)
    {
        setAdapter(new PaymentsAdapter(payments));
    }

    public void setUpdateClickListener(OnClickListener listener)
    {
        updateClickListener = listener;
    }

    public void setOnSelectButtonClickListener(PaymentSelectListener listener) {
        this.selectButtonListener = listener;
    }


    @Override
    public void onDetachedFromWindow()
    {
        // Only the update listener is dropped on detach; the select listener and update mode stay.
        // Rows built after reattaching have no update click until setUpdateClickListener is called
        // again.
        updateClickListener = null;
        super.onDetachedFromWindow();
    }

    private OnClickListener updateClickListener;

    private PaymentSelectListener selectButtonListener;

    private boolean updateMode = false;
}
