/*
 * Wraps a ChurnCandidateStore built from the given RPC handler and passes its events on to this
 * manager's own listeners. The fetch-completed and fetch-failed events keep their type, while the
 * store's list-modified event becomes CHURN_CANDIDATES_LIST_MODIFIED. release empties the store
 * and then calls the inherited clear.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.lists.ChurnCandidateStore;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import java.util.Objects;

public final class ChurnManager extends ActivityAwareListener implements EventListener {

    private final ChurnCandidateStore churnCandidatesStore;

    public ChurnManager(RPCHandler rpcHandler) {
        super();
        churnCandidatesStore = new ChurnCandidateStore(rpcHandler);
        churnCandidatesStore.addListener((EventListener) this);
    }

    public final ChurnCandidateStore getChurnCandidatesStore() {
        return churnCandidatesStore;
    }

    @Override
    public void onEvent(Event anUpdate) {
        // Events from any other source are dropped, and so are store events of any other type.
        if (anUpdate.getSource() instanceof ChurnCandidateStore) {
            Object key = anUpdate.getType();
            if (key == EventType.CHURN_CANDIDATES_FETCH_COMPLETED
                    || key == EventType.CHURN_CANDIDATES_FETCH_FAILED) {
                this.fireEvent(this, anUpdate.getType());
            } else if (Objects.equals(key, AccountList.LIST_MODIFIED_EVENT)) {
                this.fireEvent(this, EventType.CHURN_CANDIDATES_LIST_MODIFIED);
            }
        }
    }

    public final void release() {
        churnCandidatesStore.clear();
        this.clear();
    }
}
