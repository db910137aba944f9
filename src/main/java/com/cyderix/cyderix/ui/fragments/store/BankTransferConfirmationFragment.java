/*
 * Shows bank transfer payment instructions after a subscription or coin order. Arguments carry the
 * BankTransfer and an optional ServiceType, each keyed by its class's canonical name.
 * onActivityCreated reads them and then builds the view, because setupView needs getView().
 * Instruction pairs become title/value rows, and the texts are picked by the user's gender and the
 * service type. Continue finishes the activity, while the modify-order link or back returns to the
 * plan list or the coin store, depending on the host.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.store.ServiceType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.BankTransfer;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

@SuppressWarnings("rawtypes")
public class BankTransferConfirmationFragment extends AbstractStoreFragment {

    /**
     * Read from the arguments in onActivityCreated; setupView dereferences it whenever a session
     * exists, so it has to be supplied.
     */
    private BankTransfer bankTransfer;
    /**
     * Stays SUBSCRIPTION when the argument is absent; any other value selects the coin texts.
     */
    private ServiceType serviceType = ServiceType.SUBSCRIPTION;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Rows, texts and listeners are filled in later by setupView, once the view exists.
        View view = inflater.inflate(R.layout.store_subscription_confirmation_bank_transfer);

        return view;
    }

    @Override
    public void disableButtons() {

        // not used

    }

    @Override
    public void enableButtons() {

        // not used

    }

    /**
     * Arguments are read before setupView so that bankTransfer and serviceType are set when the
     * rows and texts are built.
     */
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if(getArguments() != null){
            bankTransfer = (BankTransfer)getArguments().get(BankTransfer.class.getCanonicalName());

            // The default is overwritten only when the key is present.
            if (null != getArguments().get(ServiceType.class.getCanonicalName())) {
                serviceType = (ServiceType) getArguments().get(ServiceType.class.getCanonicalName());
            }
        }

        setupView();

    }

    private void setupView(){

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if(session != null){

            LinearLayout container = (LinearLayout)getView().findViewById(R.id.layoutBankTransferContainer);
            // Clearing first stops rows from doubling if setupView runs again on the same view.
            container.removeAllViews();

            List<Pair<String, String>> instructions = bankTransfer.getInstructions();
            Iterator<Pair<String, String>> it = instructions.iterator();

            while (it.hasNext()) {
                Pair<String, String> pairs = it.next();

                String title = pairs.getFirst();
                String value = pairs.getSecond();

                // A pair with an empty or null title or value adds no row, e.g. ("Account", "") is
                // skipped.
                if((TextUtils.isEmpty(title) == false) && (TextUtils.isEmpty(value) == false)){
                    // Inflated with a null parent, so it gets no layout params from a parent and
                    // is added to the container below.
                    LinearLayout lineItem = (LinearLayout)getLayoutInflater().inflate(R.layout.store_bank_transfer_line_item, null);

                    TextView textViewTitle = (TextView)lineItem.findViewById(R.id.textViewTitle);
                    textViewTitle.setText(title);

                    TextView textViewValue = (TextView)lineItem.findViewById(R.id.textViewValue);
                    textViewValue.setText(value);

                    container.addView(lineItem);
                }
            }

            TextView textViewModifyOrder = (TextView)getView().findViewById(R.id.textViewBankTransferNotify);
            TextView textViewInstructions = (TextView) getView().findViewById(R.id.textViewInstructions);

            // Anything but MALE takes the female texts. Within each branch, SUBSCRIPTION picks the
            // subscription instructions and any other type picks the coin ones.
            if (session.getUser().getGender() == Gender.MALE) {
                if (serviceType == ServiceType.SUBSCRIPTION) {
                    textViewInstructions.setText(getString(R.string.bank_transfer_subscription_instructions_male));
                } else {
                    textViewInstructions.setText(getString(R.string.bank_transfer_coin_instructions_male));
                }

                String format = getString(R.string.bank_transfer_notify_male);
                // The user's email fills the notify pattern, formatted with the device's default
                // locale.
                String text = String.format(format, session.getUser().getEmail());
                textViewModifyOrder.setText(text);
            } else {
                if (serviceType == ServiceType.SUBSCRIPTION) {
                    textViewInstructions.setText(getString(R.string.bank_transfer_subscription_instructions_female));
                } else {
                    textViewInstructions.setText(getString(R.string.bank_transfer_coin_instructions_female));
                }

                String format = getString(R.string.bank_transfer_notify_female);
                String text = String.format(format, session.getUser().getEmail());
                textViewModifyOrder.setText(text);
            }

            getView().findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue closes the host activity instead of moving to another store page.
                    getSupportActivity().finish();
                }
            });

            // The click target is the view with id textViewModifyOrder, not the notify label held
            // in the local variable of that name.
            getView().findViewById(R.id.textViewModifyOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyOrder();
                }
            });

        }
    }

    /**
     * SubscriptionActivity is checked first. A host of neither type, or none at all since
     * instanceof is false for null, leaves the screen unchanged.
     */
    private void modifyOrder() {
        if (getStoreActivity() instanceof SubscriptionActivity) {
            SubscriptionActivity subscriptionActivity = (SubscriptionActivity) getStoreActivity();
            subscriptionActivity.showSubscriptionPlans();
        } else if (getStoreActivity() instanceof CoinStoreActivity) {
            CoinStoreActivity coinStoreActivity = (CoinStoreActivity) getStoreActivity();
            coinStoreActivity.showStore(null);
        }
    }

    @Override
    protected String getScreenName() {
        return "Bank transfer instructions page";
    }

    @Override
    protected void removeAsListener() {
        //nothing to remove
    }

    /**
     * Back runs the same routing as the modify-order link and returns true in every case, even
     * when the host matches neither type.
     */
    @Override
    public boolean handleBackPressed() {
        modifyOrder();
        return true;
    }
}
