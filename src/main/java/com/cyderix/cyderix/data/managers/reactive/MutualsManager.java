/*
 * Keeps two lists of a user's mutual connections. Online mutuals are replaced whole by reset from
 * one request. Offline mutuals are gathered page by page through the inherited paging, with each
 * item's sort key as the cursor. getUserGuids merges both lists into one set of guids.
 * removeMutual asks the server to drop a connection and then refetches that user through the user
 * cache; it also removes the guid from both local lists and tells the shared action dispatcher.
 */
package com.cyderix.cyderix.data.managers.reactive;

import android.text.TextUtils;

import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.data.objects.gson.UserMutualsResponse;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpcV2.RequestQueryParamsBuilder;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MutualsManager extends PaginatedLoader<UserMutual> {

    private ReactiveAPIManager apiManager;
    private UserCache connectionRepository;
    private List<UserMutual> offlineMutuals = new ArrayList<>();
    /**
     * getUserGuids and removeFromList both check this for null before use.
     */
    private List<UserMutual> onlineMutuals;    //can be null until response

    public MutualsManager(final ReactiveAPIManager apiManager, final UserCache connectionRepository) {
        this.apiManager = apiManager;
        this.connectionRepository = connectionRepository;
    }

    /**
     * Each emitted response replaces the stored online list, and the same data is passed
     * downstream.
     */
    public Observable<List<UserMutual>> reset() {
        return apiManager.fetchOnlineMutuals()
                .map(this::extractMutuals);
    }

    private List extractMutuals(UserMutualsResponse response) throws Exception {
        // The list is reset even when the response has no data, so a response with null data
        // leaves an empty list rather than the old entries.
        onlineMutuals = new ArrayList<>();
        if (response.getData() != null) {
            onlineMutuals.addAll(response.getData());
            return response.getData();
        }
        return new ArrayList<>();
    }

    public Observable<List<UserMutual>> loadOfflineMutuals() {
        // Clearing first means a new load rebuilds the list from its first page; each emitted page
        // is appended, so the list grows as paging proceeds.
        offlineMutuals.clear();
        return fetchPage(this::fetchOfflineMutuals).doOnNext(this::addOfflineMutuals);
    }

    private void addOfflineMutuals(List mutuals) throws Exception {
        offlineMutuals.addAll(mutuals);
    }

    public void resetPaging() {
        emitNext();
    }

    private Publisher<? extends UserMutualsResponse> fetchOfflineMutuals(final String pagingKey) {
        RequestQueryParamsBuilder paramsBuilder = new RequestQueryParamsBuilder()
                .addOptNodesParam(OptNode.PersonalsUser,
                        OptNode.PersonalsUserRelationship,
                        OptNode.PhotoSets);
        // A null or empty key means the first page, so no paging parameter is sent; later calls
        // pass the cursor taken from getCursor.
        if (!TextUtils.isEmpty(pagingKey)) {
            paramsBuilder.addPivotSubsetPagingParam(pagingKey);
        }

        return apiManager.fetchOfflineMutuals(paramsBuilder.buildParamsMap())
                .toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    protected String getCursor(UserMutual item) {
        if (item == null) {
            return null;
        } else {
            // An item's sort key is the cursor handed back as the paging key for the next page.
            return item.getSortKey();
        }
    }

    public Set<String> getUserGuids() {
        // A set, so a guid found in both lists is reported once.
        Set<String> guids = new HashSet<>();
        if (onlineMutuals != null) {
            for (UserMutual mutual : onlineMutuals) {
                guids.add(mutual.getUserGuid());
            }
        }
        if (offlineMutuals != null) {
            for (UserMutual mutual : offlineMutuals) {
                guids.add(mutual.getUserGuid());
            }
        }
        return guids;
    }

    public void removeMutual(final String userGuid) {
        // The removal and the follow-up fetch run in that order on subscription; the observer does
        // nothing with the fetched user.
        apiManager.removeConnection(userGuid)
                .andThen(fetchConnectionState(userGuid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleUser((User) o);
                    }

                    public void handleUser(final User user) {
                    }
                });
        // The local lists and the dispatcher are updated straight away, without waiting for the
        // server call to finish.
        removeFromList(onlineMutuals, userGuid);
        removeFromList(offlineMutuals, userGuid);
        ActionDispatcher.getSharedInstance().onMutualRemoved(userGuid);
    }

    /** Fetched anew: getUser would give back the full cached user, still connected. */
    private Observable<User> fetchConnectionState(String userGuid) {
        return connectionRepository.fetchUser(userGuid);
    }

    private void removeFromList(final List<UserMutual> dataList, String userGuid) {
        if (dataList != null) {
            // Only the first entry with the guid is removed, and breaking out right after the
            // removal stops the loop from reading the shifted indexes.
            for (int i = 0; i < dataList.size(); ++i) {
                if (TextUtils.equals(dataList.get(i).getUserGuid(), userGuid)) {
                    dataList.remove(i);
                    break;
                }
            }
        }
    }
}
