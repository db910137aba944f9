/*
 * Shows the thank-you screen after a coin package purchase. When the activity is created, it reads
 * the purchased CoinPackage from the arguments. It then fills each message text and the close
 * button with a male or female string chosen by LocalizedStrings.getGenderResId, and builds the
 * coin line from a gendered plural array. Close calls goBack, while a back press finishes the
 * hosting CoinStoreActivity. The imprint link appears only where ImprintHelper requires one.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.ui.activities.CoinStoreActivity;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;

public class CoinStoreSuccessFragment extends ActivityBoundFragment<CoinStoreActivity> {

    @Override
    public String getTrackingName() {
        return "success-coins";
    }

    /**
     * Both progress hooks do nothing, because this screen starts no work of its own that needs an
     * indicator.
     */
    @Override
    public void showProgress() { }

    @Override
    public void hideProgress() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_store_success_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The caller must store the package under CoinPackage's canonical class name. With no
        // arguments this line throws, and with the key missing coinPackage is null and the count
        // lookup below throws.
        CoinPackage coinPackage = (CoinPackage) getArguments().get(CoinPackage.class.getCanonicalName());

        View view = getView();
        TextView textViewThanks = (TextView) view.findViewById(R.id.textViewThanks);
        TextView textViewCoins = (TextView) view.findViewById(R.id.textViewCoins);
        TextView textViewUseCoins = (TextView) view.findViewById(R.id.textViewUseCoins);
        TextView textViewCarousel = (TextView) view.findViewById(R.id.textViewCarousel);
        TextView textViewBoostProfile = (TextView) view.findViewById(R.id.textViewBoost);
        TextView textViewImprint = (TextView) view.findViewById(R.id.textViewImprint);
        Button buttonClose = (Button) view.findViewById(R.id.buttonClose);

        textViewThanks.setText(LocalizedStrings.getGenderResId(R.string.coin_thanks_male, R.string.coin_thanks_female));

        int coinsResourceId = LocalizedStrings.getGenderResId(R.array.coins_added_male, R.array.coins_added_female);
        // The gendered array id and the count, converted with intValue, are passed together so
        // formatPluralString can word the count; for example, a package of 50 coins passes 50.
        textViewCoins.setText(LocalizedStrings.formatPluralString(coinsResourceId, coinPackage.getCoinCount().intValue()));

        textViewUseCoins.setText(LocalizedStrings.getGenderResId(R.string.coins_enhance_male, R.string.coins_enhance_female));

        textViewCarousel.setText(LocalizedStrings.getGenderResId(R.string.Unlock_Carousel_Matches_male, R.string.Unlock_Carousel_Matches_female));

        textViewBoostProfile.setText(LocalizedStrings.getGenderResId(R.string.Boost_Your_Profile_male, R.string.Boost_Your_Profile_female));

        buttonClose.setText(LocalizedStrings.getGenderResId(R.string.Use_Coins_Now_male, R.string.Use_Coins_Now_female));
        buttonClose.setOnClickListener(view1 -> onCloseClicked(view1));

        // GONE rather than INVISIBLE is used so the link takes no space where no imprint is
        // required.
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        textViewImprint.setOnClickListener(view12 -> CoinStoreSuccessFragment.this.onImprintClicked(view12));
    }

    private void onCloseClicked(View view) {
        goBack();
    }

    private void onImprintClicked(View view) {
        startActivity(ImprintHelper.createImprintIntent());
    }

    /**
     * Finishes the whole activity instead of popping a child fragment, so back leaves the store
     * from the success screen; true is returned after finishing.
     */
    @Override
    public boolean popChildFragment() {
        getActivity().finish();
        return true;
    }
}
