/*
 * Keeps the client-side state for the carousel and relays its changes to registered listeners as
 * UpdateEvents. That state is three stores (mutuals, candidates, interested) plus a summary and a
 * coin summary loaded over RPC. Each outgoing call registers this manager with the shared
 * RPCListenerCenter before it runs, and onRPCResponse routes the reply by its API. Events from the
 * stores arrive through update and are re-sent as carousel-specific events. Summary counts and
 * coin totals are changed locally at once, without waiting for the server reply. After cleanup the
 * stores are null, so the manager must not be used again.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.CarouselAnswer;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.CarouselCoinSummary;
import com.cyderix.cyderix.data.objects.json.CarouselListItem;
import com.cyderix.cyderix.data.objects.json.CarouselSummary;
import com.cyderix.cyderix.data.objects.json.mutable.MutableCarouselCoinSummary;
import com.cyderix.cyderix.data.objects.json.mutable.MutableCarouselSummary;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.data.stores.list.CarouselCandidatesStore;
import com.cyderix.cyderix.data.stores.page.CarouselInterestedStore;
import com.cyderix.cyderix.data.stores.page.CarouselMutualsStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.network.rpc.RPCResponse;

import java.util.HashMap;

public class CarouselManager extends ListenerManager implements RPCListener, Listener {

    private CarouselMutualsStore mutualsStore;
    private CarouselCandidatesStore candidatesStore;
    private CarouselInterestedStore interestedStore;
    /**
     * Stays null until a CarouselSummaryGet succeeds; respondToInterested and unlockMutual skip
     * their counter updates while it is null.
     */
    private CarouselSummary summary;
    /**
     * Stays null until a CarouselCoins fetch succeeds, which keeps both coin earning and
     * isCarouselCoinsEnabled off.
     */
    private CarouselCoinSummary coinSummary;

    /**
     * A single shared String instance used as a marker in two places: as the RPC tag for a NO
     * answer and as the data passed to the mutuals page fetch. Both checks compare it by
     * reference, so only this exact object matches.
     */
    private static String TAG_RESPOND_TO_INTERESTED = CarouselManager.class.getCanonicalName()+".TAG_RESPOND_TO_INTERESTED";

    /**
     * The manager listens to all three stores so that their fetch and list events reach update.
     */
    public CarouselManager(){
        this.mutualsStore = new CarouselMutualsStore();
        this.mutualsStore.addListener(this);

        this.candidatesStore = new CarouselCandidatesStore();
        this.candidatesStore.addListener(this);

        this.interestedStore = new CarouselInterestedStore();
        this.interestedStore.addListener(this);
    }

    /**
     * Undoes the registrations made by the constructor and by every RPC sent. It also nulls the
     * stores, so later calls such as respondPlay would dereference null.
     */
    public void cleanup(){
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();

        this.mutualsStore.cleanup();
        this.mutualsStore = null;

        this.candidatesStore.cleanup();
        this.candidatesStore = null;

        this.interestedStore.cleanup();
        this.interestedStore = null;

        this.summary = null;
        this.coinSummary = null;
    }

    public CarouselSummary getSummary(){
        return this.summary;
    }

    /**
     * Every summary change goes through here so listeners always receive
     * CAROUSEL_SUMMARY_MODIFIED.
     */
    private void setSummary(CarouselSummary summary){
        this.summary = summary;
        this.updateListeners(this, UpdateEvent.CAROUSEL_SUMMARY_MODIFIED);
    }

    public CarouselMutualsStore getMutualsStore() {
        return this.mutualsStore;
    }

    public CarouselCandidatesStore getCandidatesStore() {
        return this.candidatesStore;
    }

    public CarouselInterestedStore getInterestedStore() {
        return this.interestedStore;
    }

    public CarouselCoinSummary getCoinSummary(){
        return this.coinSummary;
    }

    /**
     * Used both for fetched summaries and for local coin earning, so
     * CAROUSEL_COIN_SUMMARY_MODIFIED fires in either case.
     */
    private void setCoinSummary(CarouselCoinSummary coinSummary){
        this.coinSummary = coinSummary;
        this.updateListeners(this, UpdateEvent.CAROUSEL_COIN_SUMMARY_MODIFIED);
    }

    public boolean isCarouselCoinsEnabled(){
        Boolean isEnabled = false;

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            Boolean enabledInConfig = session.getUserConfig().getCarouselCoinsEnabled();
            // All the numeric fields must be present and the cap and per-action amount nonzero, or
            // the earn logic in respondPlay would unbox nulls or never earn. Coins stay off until a
            // coin summary has been fetched. The config flag is compared by identity with Boolean.TRUE.
            isEnabled = (enabledInConfig == Boolean.TRUE) && (this.coinSummary != null)
                    && (this.coinSummary.getMaxCoinLimit() != null) && !((Integer)0).equals(this.coinSummary.getMaxCoinLimit())
                    && (this.coinSummary.getCoinsPerAction() != null) && (this.coinSummary.getCoinsEarnedToday() != null)
                    && !((Integer)0).equals(this.getCoinSummary().getCoinsPerAction());
        }

        return isEnabled;
    }

    /**
     * The result arrives asynchronously in onRPCResponse, which stores it through setCoinSummary.
     */
    public void fetchCarouselCoins(){
        RPC rpc = new RPC(RpcApi.CarouselCoins);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        RPCHandler.getSharedHandler().runRPCs(rpc);
    }

    public void fetchSummary(){
        RPC rpc = new RPC(RpcApi.CarouselSummaryGet);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        RPCHandler.getSharedHandler().runRPCs(rpc);
    }

    /**
     * Sends a swipe answer for a candidate and removes that candidate from the store right away,
     * without waiting for the reply. When a coin summary is loaded, the answer is one of its
     * earnable actions and today's total is below the cap, coins are credited locally first.
     */
    public void respondPlay(CarouselAnswer answer, String guid, UserInteractionDataBuilder userInteractionDataBuilder){

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null && answer != null && guid != null){

            // earn coins
            if (coinSummary != null && coinSummary.getEarnableActions().contains(answer)
                    && coinSummary.getCoinsEarnedToday() < coinSummary.getMaxCoinLimit()){

                // earn coins locally
                MutableCarouselCoinSummary mCoinSummary = this.coinSummary.getMutableObject();
                // The earned coins are capped at the limit, and diff keeps the part that was cut
                // off. For example, with 8 earned, 5 per action and a cap of 10: the sum is 13,
                // diff is 3, the total is set to 10 and the account gains 5 − 3 = 2.
                mCoinSummary.setCoinsEarnedToday(mCoinSummary.getCoinsPerAction() + mCoinSummary.getCoinsEarnedToday());
                int diff = 0;
                if (mCoinSummary.getCoinsEarnedToday() > mCoinSummary.getMaxCoinLimit()){
                    diff = mCoinSummary.getCoinsEarnedToday() - mCoinSummary.getMaxCoinLimit();
                    mCoinSummary.setCoinsEarnedToday(mCoinSummary.getMaxCoinLimit());
                }
                this.setCoinSummary(mCoinSummary);

                // earn coins in account
                MutablePing mutablePing = session.getPing().getMutableObject();
                // The ping's coin count grows by exactly the amount that fit under the cap, so the
                // account total and today's total stay in step.
                mutablePing.setCoinCount(mutablePing.getCoinCount() + (mCoinSummary.getCoinsPerAction() - diff));
                session.setPing(mutablePing);
            }

            // carousel respond...
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("answer", answer.stringValue());
            params.put("id", guid);
            // The interaction data is added last, so any key it shares with "answer" or "id"
            // replaces those values.
            params.putAll(userInteractionDataBuilder.asMap());

            // The guid is attached as RPC data so that CAROUSEL_RESPOND_SUCCEEDED can report which
            // candidate the reply is for.
            RPC rpc = new RPC(RpcApi.CarouselRespond).setGetParameters(params).setData(guid);

            RPCListenerCenter.getSharedCenter().addListener(this, rpc);
            RPCHandler.getSharedHandler().runRPCs(rpc);

            // The candidate is removed even if the RPC later fails; a failure only shows up as
            // CAROUSEL_RESPOND_FAILED.
            candidatesStore.consume(guid);
        }
    }

    /**
     * Unlike respondPlay, this sends the parameters as POST.
     * CAROUSEL_RESPOND_TO_INTERESTED_FINISHED fires from a different place depending on the
     * answer. For NO, it comes from the tagged RPC's reply. For any other answer, it comes when
     * the tagged mutuals fetch completes or fails.
     */
    public void respondToInterested(CarouselAnswer answer, CarouselListItem carouselMutual, UserInteractionDataBuilder userInteractionDataBuilder){
        if (answer != null && carouselMutual != null && carouselMutual.getGuid() != null){
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("answer", answer.stringValue());
            params.put("id", carouselMutual.getGuid());
            params.putAll(userInteractionDataBuilder.asMap());

            RPC rpc = new RPC(RpcApi.CarouselRespond).setPostParameters(params).setData(carouselMutual.getGuid());

            if (answer != CarouselAnswer.NO) {
                RPCListenerCenter.getSharedCenter().addListener(this, rpc);
                RPCHandler.getSharedHandler().runRPCs(rpc);

                // A yes answer can create a new mutual match, so the newest mutuals page is
                // fetched again with the marker tag as its data.
                this.mutualsStore.fetchPreviousPage(TAG_RESPOND_TO_INTERESTED);
            } else {
                // no need to listen to the mutuals fetch for a NO response to an interested user,
                // the no response will not trigger a new mutual match
                rpc.setTag(TAG_RESPOND_TO_INTERESTED);

                RPCListenerCenter.getSharedCenter().addListener(this, rpc);
                RPCHandler.getSharedHandler().runRPCs(rpc);

                // The person is dropped from the interested list at once, before the server
                // confirms.
                this.interestedStore.remove(carouselMutual);
            }

            // The new-interested count is decremented for any answer, as soon as the answer is
            // sent.
            if (this.summary != null) {
                MutableCarouselSummary summary = this.summary.getMutableObject();
                summary.decrementNewInterested();
                this.setSummary(summary);
            }
        }
    }

    /**
     * The new-mutual count is decremented right away. Success or failure is reported later through
     * onRPCResponse.
     */
    public void unlockMutual(String guid){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", guid);

        RPC rpc = new RPC(RpcApi.CarouselMutualUnlock).setGetParameters(params).setData(guid);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        RPCHandler.getSharedHandler().runRPCs(rpc);

        if(this.summary != null) {
            MutableCarouselSummary summary = this.summary.getMutableObject();
            summary.decrementNewMutual();
            this.setSummary(summary);
        }
    }

    /**
     * Handles the reply for every RPC this manager registered for, choosing the branch by
     * comparing the API by identity. Success events carry the RPC's data (the guid) where it was
     * set, and failure events carry the RPCResponse. APIs not listed here are ignored.
     */
    @Override
    public void onRPCResponse(RPC rpc) {
        RPCResponse response = rpc.getResponse();

        if (rpc.getAPI() == RpcApi.CarouselCoins){
            if (response.isSuccess()){
                // The coin summary is read from the "data" object of the reply. MODIFIED fires
                // before FETCH_COMPLETED, so listeners already see the new value when they get the
                // completion event.
                setCoinSummary(new CarouselCoinSummary(rpc.getResponse().getJSONObject().getJSONObject("data")));
                this.updateListeners(this, UpdateEvent.CAROUSEL_COIN_SUMMARY_FETCH_COMPLETED);
            } else {
                this.updateListeners(this, UpdateEvent.CAROUSEL_COIN_SUMMARY_FETCH_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == RpcApi.CarouselMutualUnlock) {
            if (response.isSuccess()) {
                // The ping is refreshed once the unlock has gone through, so it reads the new coin count.
                CyderixSession session = CyderixApplication.getApplication().getSession();
                if (session != null) {
                    session.updatePing();
                }
                this.updateListeners(this, UpdateEvent.CAROUSEL_MUTUAL_UNLOCK_SUCCEEDED, rpc.getData());
            } else {
                this.updateListeners(this, UpdateEvent.CAROUSEL_MUTUAL_UNLOCK_FAILED, rpc.getResponse());
            }
        }else if (rpc.getAPI() == RpcApi.CarouselRespond){
            if (response.isSuccess()){
                this.updateListeners(this, UpdateEvent.CAROUSEL_RESPOND_SUCCEEDED, rpc.getData());
            } else {
                this.updateListeners(this, UpdateEvent.CAROUSEL_RESPOND_FAILED, rpc.getResponse());
            }

            // Only the RPC for a NO answer carries this tag, so this ends the NO flow whether the
            // respond call succeeded or failed.
            if (rpc.getTag() == TAG_RESPOND_TO_INTERESTED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_RESPOND_TO_INTERESTED_FINISHED);
            }
        } else if (rpc.getAPI() == RpcApi.CarouselSummaryGet) {
            if (response.isSuccess()) {
                // Same order as for the coin summary: the stored value changes before
                // CAROUSEL_SUMMARY_FETCH_COMPLETED is sent.
                this.setSummary(new CarouselSummary(rpc.getResponse().getJSONObject().getJSONObject("data")));
                this.updateListeners(this, UpdateEvent.CAROUSEL_SUMMARY_FETCH_COMPLETED);
            } else {
                this.updateListeners(this, UpdateEvent.CAROUSEL_SUMMARY_FETCH_FAILED, rpc.getResponse());
            }
        }
    }

    @Override
    public void update(Update update) {

        if(update.getSender() instanceof CarouselInterestedStore) {
            if(update.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_COMPLETED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_INTERESTED_FETCH_COMPLETED);
            } else if(update.getEvent() == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_INTERESTED_LIST_MODIFIED);
            } else if (update.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_FAILED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_INTERESTED_FETCH_FAILED);
            }
        } else if(update.getSender() instanceof CarouselMutualsStore) {
            if(update.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_COMPLETED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_MUTUALS_FETCH_COMPLETED);

                // The fetch data is the marker only when the fetch was started by a non-NO
                // respondToInterested, so this closes that flow after a successful fetch.
                if (update.getData() == TAG_RESPOND_TO_INTERESTED) {
                    this.updateListeners(this, UpdateEvent.CAROUSEL_RESPOND_TO_INTERESTED_FINISHED);
                }
            } else if(update.getEvent() == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_MUTUALS_LIST_MODIFIED);
            } else if (update.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_FAILED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_MUTUALS_FETCH_FAILED);

                // The flow also finishes when the fetch fails, so listeners waiting on it are not
                // left pending.
                if (update.getData() == TAG_RESPOND_TO_INTERESTED) {
                    this.updateListeners(this, UpdateEvent.CAROUSEL_RESPOND_TO_INTERESTED_FINISHED);
                }
            }
        } else if (update.getSender() instanceof CarouselCandidatesStore) {
            // Candidate fetch events already use carousel event names, so they are passed on
            // unchanged; only the list change is renamed.
            if (update.getEvent() == UpdateEvent.CAROUSEL_CANDIDATES_FETCH_COMPLETED) {
                this.updateListeners(this, update.getEvent());
            } else if (update.getEvent() == UpdateEvent.CAROUSEL_CANDIDATES_FETCH_FAILED) {
                this.updateListeners(this, update.getEvent());
            } else if(update.getEvent() == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
                this.updateListeners(this, UpdateEvent.CAROUSEL_CANDIDATES_LIST_MODIFIED);
            }
        }
    }
}
