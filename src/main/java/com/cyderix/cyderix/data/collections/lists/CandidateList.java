package com.cyderix.cyderix.data.collections.lists;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.managers.CandidateQueue;
import com.cyderix.cyderix.data.managers.reactive.CarouselManager;
import com.cyderix.cyderix.data.objects.json.SimplifiedCarouselCandidate;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselCandidatesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The candidates of the simplified carousel not answered yet, in the order they are played. Pages
 * come from the carousel manager's candidates request; the users of a page reach the profile
 * manager's user cache through the response's opt bag.
 */
public class CandidateList extends ArrayList<SimplifiedCarouselCandidate> {

    private final CandidateQueue queue;
    private final CarouselManager carouselManager;
    /**
     * At most one page request is in flight; further calls are ignored until it answers.
     */
    private boolean fetching;
    /**
     * Set when a page brought no new candidate. fetchMore asks nothing more until reset.
     */
    private boolean atEnd;
    /**
     * Candidates answered since the queue started.
     */
    private int answered;

    public CandidateList(CandidateQueue queue, CarouselManager carouselManager) {
        this.queue = queue;
        this.carouselManager = carouselManager;
    }

    /**
     * Requests the next page. A non-null interest guid asks the server to start the page with that
     * user.
     */
    public void fetchMore(String interestGuid) {
        if (fetching || atEnd) {
            return;
        }
        fetching = true;

        carouselManager.setCursor(interestGuid);
        carouselManager.fetchCandidates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageFetched, this::onPageFailed);
    }

    /**
     * Lets the next fetchMore ask the server again after a page that brought nothing new.
     */
    public void reset() {
        atEnd = false;
    }

    /**
     * The number of candidates answered since the queue started.
     */
    public int count() {
        return answered;
    }

    /**
     * Counts one answered candidate.
     */
    public void countAnswer() {
        answered++;
    }

    private void onPageFetched(List<CarouselCandidatesResponse.CarouselCandidate> page) {
        fetching = false;

        ArrayList<SimplifiedCarouselCandidate> newCandidates = new ArrayList<>(page.size());
        for (CarouselCandidatesResponse.CarouselCandidate item : page) {
            SimplifiedCarouselCandidate candidate = new SimplifiedCarouselCandidate(toJson(item));
            if (candidate.getUserGuid() != null && !contains(candidate)
                    && !newCandidates.contains(candidate)) {
                newCandidates.add(candidate);
            }
        }
        atEnd = newCandidates.isEmpty();
        addAll(newCandidates);

        queue.onCandidatesFetched();
    }

    private void onPageFailed(Throwable throwable) {
        fetching = false;
        queue.onCandidatesFetchFailed(throwable);
    }

    /**
     * The list item of the candidates response, in the form SimplifiedCarouselCandidate reads.
     */
    private static JsonObject toJson(CarouselCandidatesResponse.CarouselCandidate item) {
        HashMap<String, Object> ref = new HashMap<>();
        ref.put("guid", item.getGuid());

        HashMap<String, Object> candidate = new HashMap<>();
        candidate.put("is_interest", item.isInterested());
        candidate.put("personals_user_ref", ref);

        HashMap<String, Object> listItem = new HashMap<>();
        listItem.put("carousel_candidate", candidate);
        return new JsonObject(listItem);
    }
}
