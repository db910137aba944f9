package com.cyderix.cyderix;

import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The candidates the handheld sent, in the order they are played, and the guids of those who are
 * already interested in the user.
 * 
 */
public class CandidateQueue {

    private final List<Candidate> candidates = new ArrayList<Candidate>();
    private final Set<String> interestedIds = new HashSet<String>();

    /**
     * Reads the queue from the handheld's data map: "list" of candidates, "interested_guids".
     */
    public CandidateQueue(DataMap dataMap) {
        for (DataMap item : dataMap.getDataMapArrayList("list")) {
            candidates.add(new Candidate(item));
        }
        for (DataMap item : dataMap.getDataMapArrayList("interested_guids")) {
            interestedIds.add(item.getString("guid"));
        }
    }

    /**
     * Returns the candidate at the index, or null past the end.
     */
    public Candidate get(int index) {
        return index < candidates.size() ? candidates.get(index) : null;
    }

    /**
     * Returns the candidate with the guid, or null.
     */
    public Candidate find(String id) {
        for (Candidate candidate : candidates) {
            if (candidate.getId().equals(id)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Removes the candidate with the guid.
     */
    public void remove(String id) {
        for (Iterator<Candidate> iterator = candidates.iterator(); iterator.hasNext();) {
            if (iterator.next().getId().equals(id)) {
                iterator.remove();
            }
        }
    }

    /**
     * True when the candidate is already interested in the user, so a yes makes a mutual match.
     */
    public boolean isMatch(Candidate candidate) {
        return interestedIds.contains(candidate.getId());
    }

    public int size() {
        return candidates.size();
    }

    public boolean isEmpty() {
        return candidates.isEmpty();
    }

    public void clear() {
        candidates.clear();
        interestedIds.clear();
    }
}
