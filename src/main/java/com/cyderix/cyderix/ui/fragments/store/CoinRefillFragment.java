/*
 * Shows a coin refill sentence that depends on the user's gender, followed by a blue toggle label,
 * and flips a refill flag each time the text is tapped. onActivityCreated builds the text once
 * through setupRefillString and sets a click listener that inverts coinBalanceRefill and rebuilds
 * the text. This keeps the label and the flag returned by getCoinBalanceRefill in step.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;

public class CoinRefillFragment extends ZFragment {

    /**
     * Starts true, so the first label offers Turn_Off; each tap inverts it and the next label
     * offers Turn_Back_On.
     */
    private boolean coinBalanceRefill = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_refill_fragment);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        final TextView textViewCoinBalanceRefill = (TextView) getView().findViewById(R.id.textViewCoinBalanceRefill);

        // Runs after super.onActivityCreated, once onCreateView has returned the layout, so the
        // view lookup inside setupRefillString finds the text view.
        this.setupRefillString();

        textViewCoinBalanceRefill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (coinBalanceRefill) {
                    coinBalanceRefill = false;
                } else {
                    coinBalanceRefill = true;
                }
                setupRefillString();
            }
        });

    }

    /**
     * Rebuilds the whole text on each call: setText replaces the old content before append adds
     * the toggle label, so repeated taps never stack labels. With no session the text is left as
     * the layout defines it.
     */
    private void setupRefillString() {
        final TextView textViewCoinBalanceRefill = (TextView) getView().findViewById(R.id.textViewCoinBalanceRefill);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            if (session.getUser().getGender() == Gender.MALE) {
                textViewCoinBalanceRefill.setText(this.getString(R.string.coin_balance_refill_male));
            } else {
                textViewCoinBalanceRefill.setText(this.getString(R.string.coin_balance_refill_female));
            }

            Spannable turnSpan = null;
            if (coinBalanceRefill) {
                turnSpan = new SpannableString(this.getString(R.string.Turn_Off));
            } else {
                turnSpan = new SpannableString(this.getString(R.string.Turn_Back_On));
            }
            // Colors the whole label, from index 0 to its length; SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the color from spreading to text inserted at either edge.
            turnSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, turnSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewCoinBalanceRefill.append(turnSpan);
        }

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
    }

    public boolean getCoinBalanceRefill() {
        return coinBalanceRefill;
    }

}
