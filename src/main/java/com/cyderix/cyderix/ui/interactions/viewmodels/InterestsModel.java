/*
 * Loads a user's default interest categories into an InterestsRecyclerView and exposes bound
 * fields for a placeholder and a block height. The constructor picks the block height from the
 * unified-interaction flag in UserConfig. setUser then starts a load, and each non-null result
 * fills the view, hides the placeholder and clears interestsVisible.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.reactive.InterestManager;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.objects.kotlin.UserInterestCategoriesWrapper;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.views.profile.material.InterestsRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class InterestsModel extends BaseViewModel {

    /**
     * Stays visible until a non-null interests result arrives.
     */
    public ObservableInt placeholderVisibility = new ObservableInt(View.VISIBLE);

    public ObservableBoolean interestsVisible = new ObservableBoolean(true);

    /**
     * Height in pixels, since getDimension converts the dimension resource to pixels.
     */
    public ObservableFloat blockHeight = new ObservableFloat();

    private InterestManager interestsRepository;
    private InterestsRecyclerView interestsView;
    private User user;

    public InterestsModel(InterestsRecyclerView interestsView, InterestManager interestsRepository, UserConfig userConfig) {
        this.interestsView = interestsView;
        this.interestsRepository = interestsRepository;

        int blockHeightRes;

        if (userConfig.isUnifiedInteractionEnabled()) {
            blockHeightRes = R.dimen.profile_interaction_message_box_block_height_unified;
        } else {
            blockHeightRes = R.dimen.profile_interaction_message_box_block_height;
        }

        float blockHeight = interestsView.getContext().getResources().getDimension(blockHeightRes);
        this.blockHeight.set(blockHeight);
    }

    /**
     * A null user is ignored and keeps any previous user; each non-null user starts a new load.
     */
    public void setUser(User user) {
        if (user != null) {
            this.user = user;
            loadInterests();
        }
    }

    private void loadInterests() {
        // The subscription joins the base model's disposables, and results are handled on the main
        // thread because they update views.
        addDisposable(interestsRepository
            .loadDefaultAffinities(user.getGuid())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new BaseDisposableObserver<UserInterestCategoriesWrapper>() {
                @Override
                public void onNext(UserInterestCategoriesWrapper wrapper) {
                    handleWrapper(wrapper);
                }

                public void handleWrapper(UserInterestCategoriesWrapper wrapper) {
                    // A null wrapper leaves the placeholder showing and the view unchanged.
                    if (wrapper != null) {
                        interestsView.setInterests(wrapper);

                        placeholderVisibility.set(View.GONE);
                        interestsVisible.set(false);
                    }
                }
            })
        );
    }
}
