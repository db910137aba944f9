/*
 * Shows the super-like count and a thank-you message after a purchase. The constructor subscribes
 * to CarouselManager.fetchSummary; each summary, delivered on the main thread, updates the count
 * and then rebuilds the message from it. Errors are only logged. Dismissal goes to an optional
 * OnActionListener.
 */
package com.cyderix.cyderix.ui.viewmodel;

import android.content.Context;

import androidx.databinding.ObservableField;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselSummary;
import com.cyderix.cyderix.ui.callback.OnActionListener;
import com.cyderix.cyderix.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class InstantCrushViewModel extends BaseViewModel {
    public ObservableField<String> superLikesCount;
    public ObservableField<String> thankYouMessage;
    private OnActionListener listener;
    /**
     * Kept apart from the base context: buildThankYouMessage reads this one, since the base
     * constructor used here sets none.
     */
    private Context context;

    public InstantCrushViewModel(Context context, CarouselManager offer) {
        this.context = context;

        // Shows 5 until the first summary arrives.
        this.superLikesCount = new ObservableField<>("5");
        this.thankYouMessage = new ObservableField<>("");

        // Registered with the base class, so destroy() clears the subscription.
        addDisposable(offer.fetchSummary(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSuperLikes, this::logError));
    }

    private void updateSuperLikes(CarouselSummary carouselSummary) throws Exception {
        // The count is stored as a string and must be set before buildThankYouMessage, which
        // parses it back to an int. Example: 3 available becomes "3", then 3 is passed to the
        // format.
        superLikesCount.set(carouselSummary.getCarouselSetting().getSuperLikesAvailable() + "");
        thankYouMessage.set(buildThankYouMessage());
    }

    private void logError(Throwable t) throws Exception {
        Logger.log(LogLevel.ERROR, this, t.getMessage());
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    private String buildThankYouMessage() {
        return String.format(context.getString(R.string.instant_crush_purchase_thank_you_msg), Integer.parseInt(superLikesCount.get()));
    }

    public void onDismissClicked() {
        if (listener != null) {
            listener.onDone();
        }
    }
}
