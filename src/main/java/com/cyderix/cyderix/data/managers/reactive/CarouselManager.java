/*
 * Keeps the carousel's client-side state: a growing list of candidates fetched page by page, a
 * paging cursor used for one fetch at a time, and cached VIP progress and summary objects that
 * network calls refill. The local interest count is set when VIP progress is fetched and is then
 * moved by increment and decrement calls. Its excess over the fetched value decides where
 * insertCandidate places a user. reset clears the candidates, the count and both caches, but
 * leaves the cursor in place.
 */
package com.cyderix.cyderix.data.managers.reactive;

import android.text.TextUtils;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.store.AddOnV2;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselCandidatesResponse;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselSummary;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselVIPProgress;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import io.reactivex.Observable;
import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarouselManager {
    private String cursor;
    private CarouselVIPProgress vipProgress;
    private CarouselSummary summary;
    /**
     * Only ever added to, reordered or cleared, never replaced, so the list returned by
     * getCandidates is the same instance the manager keeps changing.
     */
    private List<CarouselCandidatesResponse.CarouselCandidate> candidates;
    private ReactiveAPIManager apiManager;
    private SessionManager dataManager;
    /**
     * Set from the server count whenever VIP progress is fetched, so local increments made before
     * a refetch are overwritten.
     */
    private int interestCount;

    public CarouselManager(SessionManager dataManager, ReactiveAPIManager apiManager) {
        this.dataManager = dataManager;
        this.apiManager = apiManager;
        this.candidates = new ArrayList<>();
    }

    public Observable<List<CarouselCandidatesResponse.CarouselCandidate>> fetchCandidates() {
        int pageSize = CyderixApplication.getInstance().getConfig().getCarouselPageSize();
        boolean isMultiplePhotosInCarouselEnabled = dataManager.getUserConfig().isMultiplePhotosInCarouselEnabled();
        Observable<List<CarouselCandidatesResponse.CarouselCandidate>> response =
            apiManager.getCarouselCandidate(pageSize, cursor, isMultiplePhotosInCarouselEnabled)
                .map(this::filterNewCandidates);
        // The cursor has already been passed into the request above, so clearing it here only
        // affects later calls: the next fetch sends a null cursor unless setCursor is called again
        // first.
        cursor = null;
        return response;
    }

    private List<CarouselCandidatesResponse.CarouselCandidate> filterNewCandidates(CarouselCandidatesResponse response)
        throws Exception {

        List<CarouselCandidatesResponse.CarouselCandidate> carouselCandidates = response.getCandidates();
        List<CarouselCandidatesResponse.CarouselCandidate> newCandidates = new ArrayList<>();
        for (CarouselCandidatesResponse.CarouselCandidate candidate : carouselCandidates) {
            // Membership uses the candidate's equals, so a candidate already held from an earlier
            // page is dropped from both the returned list and the stored one.
            if (!candidates.contains(candidate)) {
                newCandidates.add(candidate);
            }
        }
        // Candidates are stored when the response is mapped, not when the caller handles them, so
        // getCandidates and getGuids include the page as soon as the map runs.
        candidates.addAll(newCandidates);
        return newCandidates;
    }

    public List<CarouselCandidatesResponse.CarouselCandidate> getCandidates() {
        return candidates;
    }

    public Observable<CarouselSummary> sendCarouselResponse(String candidateGuid,
                                                            String carouselItemGuid,
                                                            UserInteractionDataBuilder builder) {
        // The answer carries the allowances left, which the summary kept for the next opening takes.
        return apiManager.sendCarouselResponse(candidateGuid, carouselItemGuid, builder)
                .doOnNext(this::storeSummary);
    }

    public Completable rewindCarousel(String candidateGuid) {
        return apiManager.rewindCarouselResponse(candidateGuid);
    }

    public Observable<CarouselVIPProgress> fetchVIPProgress() {
        // Cached after the first successful fetch until reset; unlike fetchSummary there is no way
        // to force a refresh.
        if (vipProgress != null) {
            return Observable.just(vipProgress);
        } else {
            return apiManager.getVIPProgress()
                .doOnNext(this::storeVIPProgress);
        }
    }

    private void storeVIPProgress(CarouselVIPProgress carouselVIPProgress) throws Exception {
        vipProgress = carouselVIPProgress;
        interestCount = vipProgress.getInterestCount();
    }

    public Observable<String> fetchVIPMatchGuid() {
        return apiManager.getCarouselVIPMatch()
            .map(CarouselCandidatesResponse.CarouselCandidate::getGuid);
    }

    public Observable<List<AddOnV2>> fetchInstantCrushAddOns() {
        return dataManager.getAddOnManager()
            .getAddOns(false)
            .map(CarouselManager::extractInstantCrushAddOns);
    }

    /**
     * If the map has no INSTANT_CRUSH entry this returns an empty list.
     */
    private static List<AddOnV2> extractInstantCrushAddOns(HashMap<AddOnType, List<AddOnV2>> addOns) throws Exception {
        List<AddOnV2> instantCrushAddOns = addOns.get(AddOnType.INSTANT_CRUSH);
        return instantCrushAddOns != null ? instantCrushAddOns : new ArrayList<>();
    }

    public Observable<CarouselSummary> fetchSummary(boolean refresh) {
        // A refresh or an empty cache goes to the network; sendCarouselResponse also refills this
        // cache through storeSummary.
        if (summary != null && !refresh) {
            return Observable.just(summary);
        } else {
            return apiManager.getCarouselSummary()
                .doOnNext(this::storeSummary);
        }
    }

    private void storeSummary(CarouselSummary carouselSummary) throws Exception {
        summary = carouselSummary;
    }

    public int getInterestCount() {
        return interestCount;
    }

    public void incrementInterestCount() {
        interestCount++;
    }

    public void decrementInterestCount() {
        interestCount--;
    }

    public int getInterestThreshold() {
        // -1 means the threshold is not known yet.
        return vipProgress == null ? -1 : vipProgress.getInterestThreshold();
    }

    /**
     * Whether the given position is within the last three candidates.
     */
    public boolean isNearEnd(int position) {
        final int size = 3;
        int threshold = position + size - 1;
        // Example: with 10 candidates, position 7 gives 9 >= 9 (true) and position 6 gives 8 >= 9
        // (false); with an empty list any position from -1 upward counts as near the end.
        return threshold >= (candidates.size() - 1);
    }

    public void reset() {
        interestCount = 0;
        candidates.clear();
        vipProgress = null;
        summary = null;
    }

    public List<String> getGuids() {
        List<String> guids = new ArrayList<>();
        for (CarouselCandidatesResponse.CarouselCandidate candidate : candidates) {
            guids.add(candidate.getGuid());
        }
        return guids;
    }

    public boolean hasReachedThreshold() {
        // Before VIP progress is loaded the threshold is -1, so this is true for any count of -1
        // or more, including the starting 0.
        return getInterestCount() >= getInterestThreshold();
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * @return The number of interests added since the VIP progress was fetched.
     */
    public int getExcessInterestCount() {
        if (vipProgress == null) {
            return 0;
        }

        // Example: the server reported 5 interests and two increments raise the local count to 7,
        // so this returns 2; extra decrements can make it negative.
        return (interestCount - vipProgress.getInterestCount());
    }

    /**
     * Inserts a List Item for a User if one exists
     *
     * @param guid   the guid of the user to insert
     * @param mutual the mutual match state for the user carousel item
     */
    public void insertCandidate(String guid, boolean mutual) {
        // Nothing is inserted unless the guid is non-empty and the user profile cache already
        // holds that user.
        if ((dataManager != null) &&
            !TextUtils.isEmpty(guid) &&
            (dataManager.getUserProfileManager().getUsers().get(guid) != null)) {

            // After the removal, the index from getExcessInterestCount() is kept between 0 and
            // the list size.
            CarouselCandidatesResponse.CarouselCandidate newCandidate =
                CarouselCandidatesResponse.CarouselCandidate.create(guid, mutual);
            // The Candidate may already exist in the list; if so, remove it.
            candidates.remove(newCandidate);
            // And finally, add the candidate in the next interest position.
            int index = Math.max(0, Math.min(getExcessInterestCount(), candidates.size()));
            // Example: with candidates [A, B, C] and an excess of 1, inserting C first removes it
            // to give [A, B], then places it at index 1, giving [A, C, B]; a negative excess puts
            // the user first.
            candidates.add(index, newCandidate);
        }
    }
}
