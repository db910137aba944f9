package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.request.Answer;
import com.cyderix.cyderix.data.collections.lists.CandidateList;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The simplified carousel's play queue over the carousel manager: the candidates, the answers
 * sent, and the VIP reward (the interest count toward the threshold of the VIP progress, and the
 * VIP match guid fetched once the threshold is reached). Listeners receive the
 * SIMPLIFIED_CAROUSEL_* events.
 */
public class CandidateQueue extends ActivityAwareListener {

    private final CarouselManager carouselManager;
    private final CandidateList candidates;
    private String vipGuid;
    private boolean loaded;
    private boolean failed;
    private boolean fetchingVip;

    public CandidateQueue(CarouselManager carouselManager) {
        this.carouselManager = carouselManager;
        this.candidates = new CandidateList(this, carouselManager);
    }

    public CandidateList getCandidates() {
        return candidates;
    }

    /**
     * True once a candidates request has answered, whether or not it succeeded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True when the last candidates request failed.
     */
    public boolean hasFailed() {
        return failed;
    }

    /**
     * Interests counted toward the VIP reward, or null while the VIP progress is not known.
     */
    public Integer getVipProgress() {
        return carouselManager.getInterestThreshold() < 0 ? null : carouselManager.getInterestCount();
    }

    /**
     * Interests needed for the VIP reward, or null while the VIP progress is not known.
     */
    public Integer getVipGoal() {
        return carouselManager.getInterestThreshold() < 0 ? null : carouselManager.getInterestThreshold();
    }

    public String getVipGuid() {
        return vipGuid;
    }

    public void setVipGuid(String vipGuid) {
        this.vipGuid = vipGuid;
    }

    /**
     * Fetches the VIP progress; the carousel manager answers from its copy once it has one.
     */
    public void refresh() {
        carouselManager.fetchVIPProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_VIP_PROGRESS_FETCH_SUCCEEDED),
                        throwable -> {
                            Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
                            fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_VIP_PROGRESS_FETCH_FAILED);
                        });
    }

    /**
     * Starts the VIP reward over once its match was shown: the carousel manager drops its progress
     * (with its candidates and summary) and the progress is fetched again.
     */
    public void resetVip() {
        vipGuid = null;
        carouselManager.reset();
        refresh();
    }

    /**
     * Sends the answer for the user. Each answer counts toward the VIP reward; the answer that
     * reaches the threshold fetches the VIP match.
     */
    public void respond(Answer answer, String guid, UserInteractionDataBuilder builder) {
        if (answer == null || guid == null) {
            return;
        }

        carouselManager.sendCarouselResponse(answer.stringValue(), guid, builder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(summary -> fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_RESPOND_SUCCEEDED, guid),
                        throwable -> fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_RESPOND_FAILED, guid));

        candidates.countAnswer();
        carouselManager.incrementInterestCount();
        if (getVipGoal() != null && vipGuid == null && carouselManager.hasReachedThreshold()) {
            fetchVipMatch();
        }
    }

    private void fetchVipMatch() {
        if (fetchingVip) {
            return;
        }
        fetchingVip = true;

        carouselManager.fetchVIPMatchGuid()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(guid -> {
                    fetchingVip = false;
                    vipGuid = guid;
                    fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_VIP_FETCH_SUCCEEDED, guid);
                }, throwable -> {
                    fetchingVip = false;
                    fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_VIP_FETCH_FAILED);
                });
    }

    /**
     * Called by the candidate list when a page has arrived.
     */
    public void onCandidatesFetched() {
        loaded = true;
        failed = false;
        fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_CANDIDATES_FETCH_SUCCEEDED);
    }

    /**
     * Called by the candidate list when a page request failed.
     */
    public void onCandidatesFetchFailed(Throwable throwable) {
        Logger.log(LogLevel.ERROR, "Error " + throwable.getMessage());
        loaded = true;
        failed = true;
        fireEvent(this, EventType.SIMPLIFIED_CAROUSEL_CANDIDATES_FETCH_FAILED);
    }
}
