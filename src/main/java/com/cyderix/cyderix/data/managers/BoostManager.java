/*
 * Keeps the client's boost state in one place. It fetches, awards and purchases boosts over RPC,
 * merges each BoostInfo it receives into the copy it holds, and re-fires events from its two user
 * stores as boost-specific event types. Every request first registers this object with the shared
 * RPCListenerCenter, so responses come back through onRPCResponse, which turns them into success,
 * failure and finished events. Award and purchase each add a tagged BoostInfoGet to their batch,
 * and that tag lets the response handler announce that the whole batch is done.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.lists.BoostUserStore;
import com.cyderix.cyderix.data.paging.BoostStats;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BoostManager extends BaseManager implements EventListener, RPCListener
{
    /**
     * Both tags are prefixed with the canonical class name. onRPCResponse compares a completed
     * RPC's tag against these same constant references to tell which batch a BoostInfoGet belonged
     * to.
     */
    private static final String purchaseBoostTag = BoostManager.class.getCanonicalName() + ".TAG_PURCHASE_BOOST";
    private static final String boostAwardTag = BoostManager.class.getCanonicalName() + ".TAG_BOOST_AWARD";

    private final SessionManager.PingHolder session;
    private final RPCHandler rpcHandler;

    /**
     * Null until the first successful BoostInfoGet and again after release. purchaseBoost and
     * hasBoostCampaign check for null, and XMPP pushes are ignored while it is null.
     */
    private BoostInfo boostInfo;
    private BoostUserStore boostUserStore;
    /**
     * Created inline, unlike boostUserStore, because it needs no RPCHandler; both stores report
     * back through onEvent.
     */
    private BoostStats boostUserStatsStore = new BoostStats();
    /**
     * Final and created inline, and release leaves it untouched, so it keeps its contents across
     * releases.
     */
    private final ShownBoostedMembers shownBoostedMembers = new ShownBoostedMembers();

    public BoostManager(final SessionManager.PingHolder session, final RPCHandler rpcHandler)
    {
        super();

        this.session = session;
        this.rpcHandler = rpcHandler;
        this.boostUserStore = new BoostUserStore(rpcHandler);
        // The manager listens to both stores so onEvent can translate their events; without these
        // two calls none of the BOOST_USER_* events would fire.
        this.boostUserStore.addListener(this);
        this.boostUserStatsStore.addListener(this);
    }

    public BoostUserStore getBoostUserStore()
    {
        return boostUserStore;
    }

    public BoostStats getBoostUserStatsStore()
    {
        return boostUserStatsStore;
    }

    public ShownBoostedMembers getShownBoostedMembers()
    {
        return shownBoostedMembers;
    }

    public void fetchBoostInfo()
    {
        // A plain fetch with no tag: its response fires BOOST_INFO_FETCH_COMPLETED or
        // BOOST_INFO_FETCH_FAILED, but no finished event.
        RPC boostInfoGet = new RPC(GetApi.BoostInfoGet);
        RPCListenerCenter.getSharedCenter().addListener(this, boostInfoGet);
        this.rpcHandler.runRPCs(boostInfoGet);
    }

    public void awardBoost()
    {
        RPC boostAward = new RPC(RpcApi.BoostAward);
        RPC boostInfoGet = new RPC(GetApi.BoostInfoGet).setTag(boostAwardTag);
        RPCListenerCenter.getSharedCenter().addListener(this, boostAward, boostInfoGet);
        // The award and a tagged info fetch go to runRPCsSerially together. The boostAwardTag on
        // the fetch makes onRPCResponse fire BOOST_AWARD_FINISHED when that fetch returns, whether
        // or not the award itself succeeded.
        this.rpcHandler.runRPCsSerially(boostAward, boostInfoGet);
    }

    public void purchaseBoost()
    {
        // With no loaded BoostInfo there is no package count to buy, so the call fails at once.
        // FINISHED follows FAILED so that listeners waiting for the end of a purchase are
        // released, as they are after a real attempt.
        if (this.boostInfo == null) {
            this.fireEvent(this, EventType.BOOST_PURCHASE_FAILED);
            this.fireEvent(this, EventType.BOOST_PURCHASE_FINISHED);
            return;
        }

        // The package count comes from the last held info. For example, a getNextPackageCount of 3
        // sends num_packages=3 as a POST parameter.
        int numBoosts = this.boostInfo.getNextPackageCount();
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("num_packages", numBoosts);
        RPC boostPurchaseCoins = new RPC(GetApi.BoostPurchaseCoins).setPostParameters(postParameters);
        RPC boostInfoGet = new RPC(GetApi.BoostInfoGet).setTag(purchaseBoostTag);
        RPCListenerCenter.getSharedCenter().addListener(this, boostPurchaseCoins, boostInfoGet);
        // Both RPCs are submitted under purchaseBoostTag, and the tagged info fetch ends the flow
        // with BOOST_PURCHASE_FINISHED.
        this.rpcHandler.runUniqueRPCs(purchaseBoostTag, boostPurchaseCoins, boostInfoGet);

        this.session.getPingHandler();

    }

    public BoostInfo getBoostInfo()
    {
        return this.boostInfo;
    }

    public boolean hasBoostCampaign()
    {
        return this.boostInfo != null && this.boostInfo.getHasBoostCampaign();
    }

    private void updateBoostInfo(BoostInfo newBoostInfo)
    {
        // A null payload changes nothing and fires no event.
        if (newBoostInfo == null) {
            return;
        }

        // The first info is stored as it arrives. Each later one goes through merge on the held
        // instance, and the result becomes the held value that the event and the broadcast carry.
        this.boostInfo = this.boostInfo != null ? this.boostInfo.merge(newBoostInfo) : newBoostInfo;
        this.fireEvent(this, EventType.BOOST_INFO_MODIFIED, this.boostInfo);

        BoostInfo.broadcastBoostInfoChanged(this.boostInfo);
    }

    public void release()
    {
        RPCListenerCenter.getSharedCenter().removeListener(this);

        this.boostUserStore.clear();

        this.boostInfo = null;

        this.boostUserStatsStore.clear();

        clear();
    }

    @Override
    public void onEvent(Event anUpdate)
    {
        // The source is checked before the type, so a BoostUserStore event that matches none of
        // the five types is dropped and never reaches the XMPP or BoostStats branches.
        if (anUpdate.getSource() instanceof BoostUserStore) {
            if (anUpdate.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
                this.fireEvent(this, EventType.BOOST_USER_FETCH_COMPLETED);
            }
            else if (anUpdate.getType() == AccountList.LIST_MODIFIED_EVENT) {
                this.fireEvent(this, EventType.BOOST_USER_LIST_MODIFIED);
            }
            else if (anUpdate.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
                this.fireEvent(this, EventType.BOOST_USER_FETCH_FAILED);
            }
            else if (anUpdate.getType() == EventType.BOOST_USER_CONSUME_SUCCEEDED) {
                this.fireEvent(this, EventType.BOOST_USER_CONSUME_SUCCEEDED);
            }
            else if (anUpdate.getType() == EventType.BOOST_USER_CONSUME_FAILED) {
                this.fireEvent(this, EventType.BOOST_USER_CONSUME_FAILED);
            }
        }
        else if (anUpdate.getType() == EventType.XMPP_BOOST_INFO) {
            // An XMPP push updates only once an RPC fetch has loaded a base BoostInfo. Before
            // that, or after release, the pushed data is discarded.
            if (this.boostInfo != null) {
                this.updateBoostInfo((BoostInfo)anUpdate.getData());
            }
        }
        else if (anUpdate.getSource() instanceof BoostStats) {
            if (anUpdate.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
                this.fireEvent(this, EventType.BOOST_USER_STATS_FETCH_COMPLETED);
            }
            else if (anUpdate.getType() == AccountList.LIST_MODIFIED_EVENT) {
                this.fireEvent(this, EventType.BOOST_USER_STATS_LIST_MODIFIED);
            }
            else if (anUpdate.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
                this.fireEvent(this, EventType.BOOST_USER_STATS_FETCH_FAILED);
            }
        }
    }

    @Override
    public void onRPCResponse(RPC completedRPC)
    {
        if (completedRPC.getAPI() == GetApi.BoostInfoGet) {
            if (completedRPC.getResponse().isSuccess()) {
                BoostInfo newBoostInfo = new BoostInfo(completedRPC.getResponse().getJSONObject("data"));
                // COMPLETED carries the freshly parsed info and fires before updateBoostInfo. A
                // listener that reads getBoostInfo() at that moment still sees the previous,
                // unmerged value.
                this.fireEvent(this, EventType.BOOST_INFO_FETCH_COMPLETED, newBoostInfo);
                this.updateBoostInfo(newBoostInfo);
            }
            else {
                this.fireEvent(this, EventType.BOOST_INFO_FETCH_FAILED, completedRPC.getResponse());
            }

            // these are the tags set when you call purchaseBoost() or awardBoost(). They indicate
            // that the boostInfo fetch that was included in the RPC batch has completed
            if (completedRPC.getTag() == purchaseBoostTag) {
                this.fireEvent(this, EventType.BOOST_PURCHASE_FINISHED, completedRPC.getResponse());
            }
            else if (completedRPC.getTag() == boostAwardTag) {
                this.fireEvent(this, EventType.BOOST_AWARD_FINISHED, completedRPC.getResponse());
            }
        }
        else if (completedRPC.getAPI() == GetApi.BoostPurchaseCoins) {
            if (completedRPC.getResponse().isSuccess()) {
                this.fireEvent(this, EventType.BOOST_PURCHASE_SUCCEEDED);
            }
            else {
                this.fireEvent(this, EventType.BOOST_PURCHASE_FAILED, completedRPC.getResponse());
            }
        }
        else if (completedRPC.getAPI() == RpcApi.BoostAward) {
            if (completedRPC.getResponse().isSuccess()) {
                this.fireEvent(this, EventType.BOOST_AWARD_SUCCEEDED);
            }
            else {
                this.fireEvent(this, EventType.BOOST_AWARD_FAILED, completedRPC.getResponse());
            }
        }
    }

    public Set<String> getBoostUsersSnapshot()
    {
        // Copies the store's members into a new HashSet, so the caller gets a set that later list
        // changes do not alter; duplicate entries collapse into one.
        Set<String> boostUsersSnapshot = new HashSet<String>(this.getBoostUserStore());
        return boostUsersSnapshot;
    }
}
