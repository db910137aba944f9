/*
 * Fetches and caches gift collections by user guid and relays gift-list events to its own
 * listeners. requestUserGifts sends an RPC tagged with the guid and registers for its response.
 * onRPCResponse parses the reply, stores the GiftCollection under that guid and fires
 * GIFT_COLLECTION_MODIFIED. Events from the owned GiftListStore arrive in onEvent and are re-fired
 * under this manager's event types.
 */
package com.cyderix.cyderix.data.managers

import com.cyderix.zaframework.core.events.ActivityAwareListener
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.zaframework.collections.AccountList
import com.cyderix.zaframework.collections.DataMap
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.rpc.GetApi
import com.cyderix.cyderix.data.lists.GiftListStore
import com.cyderix.cyderix.data.objects.json.GiftCollection
import com.cyderix.cyderix.network.rpc.RPC
import com.cyderix.cyderix.network.rpc.RPCHandler
import com.cyderix.cyderix.network.rpc.RPCListener
import com.cyderix.cyderix.network.rpc.RPCListenerCenter

class GiftCollectionManager(
    private val rpcHandler: RPCHandler
) : ActivityAwareListener(), EventListener, RPCListener {

    /**
     * The store reports its list and fetch events back to onEvent, which re-broadcasts them to
     * this manager's listeners.
     */
    val giftFetcher: GiftListStore = GiftListStore(rpcHandler).also {
        it.addListener(this)
    }

    /**
     * Keyed by guid, so a later successful response for the same guid replaces the earlier entry.
     */
    private val collectionsByGuid = DataMap<GiftCollection>()
    val giftCollections: DataMap<GiftCollection>
        get() = collectionsByGuid

    /**
     * Unregisters from the shared RPC center first so that responses still in flight no longer
     * reach onRPCResponse, then empties the store and the cache.
     */
    fun release() {
        RPCListenerCenter.getSharedCenter().removeListener(this)
        giftFetcher.clear()
        collectionsByGuid.clear()
        clear()
    }

    fun requestUserGifts(guid: String) {
        val getParams = HashMap<String, Any>()
        getParams["guid"] = guid
        // The guid rides along as the tag, which onRPCResponse reads back to know whose gifts
        // arrived.
        val rpc = RPC(GetApi.GiftUserGet)
            .setGetParameters(getParams)
            .setTag(guid)
        RPCListenerCenter.getSharedCenter().addListener(this, rpc)
        rpcHandler.runRPCs(rpc)
    }

    override fun onEvent(anUpdate: Event) {
        // A list change in the store becomes AVAILABLE_GIFT_LIST_MODIFIED, fetch completion and
        // failure pass through with the same type, and all other event types are dropped.
        if (anUpdate.type == AccountList.LIST_MODIFIED_EVENT) {
            fireEvent(this, EventType.AVAILABLE_GIFT_LIST_MODIFIED)
        } else if (anUpdate.type == EventType.AVAILABLE_GIFT_FETCH_COMPLETED ||
            anUpdate.type == EventType.AVAILABLE_GIFT_FETCH_FAILED) {
            fireEvent(this, anUpdate.type)
        }
    }

    override fun onRPCResponse(rpc: RPC) {
        if (rpc.api === GetApi.GiftMeGet || rpc.api === GetApi.GiftUserGet) {
            val response = rpc.response
            if (response.isError) {
                // Errors are ignored silently
                return
            }
            val guid = rpc.tag as String
            val giftCollection = GiftCollection(guid, rpc.response.getJSONObject("user_gifts"))
            collectionsByGuid.put(guid, giftCollection)
            fireEvent(this, EventType.GIFT_COLLECTION_MODIFIED, guid)
        }
    }
}
