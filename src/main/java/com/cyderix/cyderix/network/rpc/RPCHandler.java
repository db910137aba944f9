/*
 * Dispatches RPCs and routes their answers. runRPCs checks a batch (at most 15, one Api class, one
 * endpoint) and either sends it at once or queues it in a per-version RPCAutoBatcher for V4 and V5
 * endpoints. runUniqueRPCs skips a send whose tag is still in flight, and runRPCsSerially sends
 * one RPC at a time, chaining the rest through rpcChains. Every send records the current user
 * session in sentUnder. onRPCResponse compares that session, updates app-wide flags, attaches an
 * RPCResponse to each RPC, applies the opt bag, notifies the listeners in RPCListenerCenter and
 * then removes them.
 */
package com.cyderix.cyderix.network.rpc;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Endpoint;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.stores.listeners.CleanableRPCListener;
import com.cyderix.cyderix.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RPCHandler
{

    /**
     * Matches the limit enforced by RPCAutoBatcher.
     */
    private static final int MAX_BATCH_SIZE = 15;

    private static final RPCHandler sharedHandler = new RPCHandler();

    public static RPCHandler getSharedHandler()
    {
        return sharedHandler;
    }

    /**
     * There are separate batchers so v4 and v5 calls never land in the same batch; runRPCs picks
     * one by the Api class.
     */
    private RPCAutoBatcher v4AutoBatcher = new RPCAutoBatcher(this);
    private RPCAutoBatcher v5AutoBatcher = new RPCAutoBatcher(this);
    /**
     * Maps a request's RPC list to its unique tag. Removal in onRPCResponse relies on List
     * equality, element by element in order, so it matches when the request's list holds the same
     * RPC objects in the same order.
     */
    private HashMap<Object, String> uniqueRPCs = new HashMap<Object, String>();
    /**
     * Maps the RPC just sent to the RPCs still waiting behind it.
     */
    private HashMap<RPC, List<RPC>> rpcChains = new HashMap<RPC, List<RPC>>();
    /**
     * Maps each request's RPC list to the session it was sent under. Access is synchronized
     * because sends can come from the batcher off the main thread.
     */
    private HashMap<Object, SessionManager> sentUnder = new HashMap<Object, SessionManager>();

    public void runRPCs(final RPC... rpcs)
    {
        if (rpcs.length == 0)
        {
            return;
        }

        if (rpcs.length > MAX_BATCH_SIZE)
        {
            throw new RuntimeException("You cannot run more than " + MAX_BATCH_SIZE + " rpcs at a time");
        }

        Endpoint endpoint = null;
        Class<?> apiClass = null;

        // The first RPC fixes both the Api class and the endpoint, and every later RPC must match
        // them; for example, mixing a GetApi RPC with an RpcApi RPC throws.
        for (final RPC rpc : rpcs)
        {
            if (apiClass == null)
            {
                apiClass = rpc.getAPI().getClass();
            }

            if (endpoint == null)
            {
                endpoint = rpc.getAPI().getEndpoint();
            }

            if (apiClass != rpc.getAPI().getClass())
            {
                throw new RuntimeException("Cannot batch v4 with v5 endpoints");
            }
            else if (endpoint != rpc.getAPI().getEndpoint())
            {
                throw new RuntimeException("Cannot mix rpc endpoints");
            }
        }

        // Endpoints other than V4 and V5 skip batching.
        if (endpoint != Endpoint.V4_API && endpoint != Endpoint.V5_API)
        {
            this.runRPCsImmediately(rpcs);
            return;
        }

        if (apiClass == GetApi.class)
        {
            this.v4AutoBatcher.queueRPCs(rpcs);
        }
        else if (apiClass == RpcApi.class)
        {
            this.v5AutoBatcher.queueRPCs(rpcs);
        }
    }

    public void runRPCs(final List<RPC> rpcs)
    {
        this.runRPCs(rpcs.toArray(new RPC[rpcs.size()]));
    }

    /**
     * Returns false and sends nothing while an earlier request with the same tag is still awaiting
     * its answer. For example, calling runUniqueRPCs("buy", a) twice before a's answer arrives
     * sends only once. The send bypasses the auto-batchers.
     */
    public boolean runUniqueRPCs(final String uniqueTag, final RPC... rpcs)
    {
        // A request sent under a session that has ended since keeps no later one back: its answer reaches no one, so
        // its end (a purchase's button given back) never comes
        final Iterator<Object> sent = this.uniqueRPCs.keySet().iterator();
        // Entries with no session recorded are kept; only those sent under a different session
        // than the current one are dropped.
        while (sent.hasNext())
        {
            final SessionManager session;
            synchronized (this.sentUnder)
            {
                session = this.sentUnder.get(sent.next());
            }
            if (session != null && session != CyderixApplication.getInstance().getUserSession())
            {
                sent.remove();
            }
        }

        // A null tag never matches here, because null tags are never stored.
        if (this.uniqueRPCs.containsValue(uniqueTag))
        {
            return false;
        }

        // 'uniqueTag' can be null, which just means that future RPCs using the same tag won't get ignored.
        if (uniqueTag != null)
        {
            this.uniqueRPCs.put(Arrays.asList(rpcs), uniqueTag);
        }

        this.runRPCsImmediately(rpcs);
        return true;
    }

    public boolean runUniqueRPCs(final String uniqueTag, final List<RPC> rpcs)
    {
        return this.runUniqueRPCs(uniqueTag, rpcs.toArray(new RPC[rpcs.size()]));
    }

    public void runRPCsImmediately(final RPC... rpcs)
    {
        if (rpcs.length == 0)
        {
            return;
        }

        if (rpcs.length > MAX_BATCH_SIZE)
        {
            throw new RuntimeException("You cannot run more than " + MAX_BATCH_SIZE + " rpcs at a time");
        }

        // The session is recorded before the task starts, so onRPCResponse always has it to
        // compare against.
        final RPCRequest request = new RPCRequest(this, rpcs);
        synchronized (this.sentUnder)
        {
            this.sentUnder.put(request.getRPCs(), CyderixApplication.getInstance().getUserSession());
        }
        new RPCAsyncTask().executeRequests(request);
    }

    public void runRPCsImmediately(final List<RPC> rpcs)
    {
        this.runRPCsImmediately(rpcs.toArray(new RPC[rpcs.size()]));
    }

    /**
     * Consumes the list it is given: the first RPC is removed and sent, and the rest is stored as
     * its chain, so the list must support remove. For example, [a,b,c] sends a and stores a→[b,c];
     * a's answer sends b and stores b→[c]. The chain only advances in onRPCResponse's single-RPC
     * branch, so the early returns there stop it.
     */
    public void runRPCsSerially(final List<RPC> rpcs)
    {
        if (rpcs.size() == 0)
        {
            return;
        }

        final RPC rpc = rpcs.remove(0);
        this.runRPCsImmediately(rpc);
        if (rpcs.size() > 0)
        {
            this.rpcChains.put(rpc, rpcs);
        }
    }

    public void runRPCsSerially(final RPC... rpcs)
    {
        final ArrayList<RPC> rpcList = new ArrayList<RPC>(rpcs.length);
        // The array is copied into an ArrayList so remove(0) works.
        Collections.addAll(rpcList, rpcs);
        this.runRPCsSerially(rpcList);
    }

    /**
     * The unique tag is released first, whatever the outcome of the call.
     */
    void onRPCResponse(final List<RPC> rpcs, final int httpResponseCode, final JsonObject jsonResponse)
    {
        this.uniqueRPCs.remove(rpcs);

        // An answer to a request sent under a session that has ended since (a logout, another member's login) is for
        // no one now: its auth refusal, opt bag and listeners would act on the member logged in now.
        final SessionManager session;
        synchronized (this.sentUnder)
        {
            session = this.sentUnder.remove(rpcs);
        }
        if (session != null && session != CyderixApplication.getInstance().getUserSession())
        {
            for (final RPC rpc : rpcs)
            {
                RPCListenerCenter.getSharedCenter().removeListenersForRPC(rpc);
            }
            return;
        }

        ErrorCode errorCode = null;
        if (jsonResponse != null)
        {
            errorCode = ErrorCode.enumOf(jsonResponse.getJSONObject("error").getString("code"));
        }

        // A location refusal returns before the 401, 403 and 503 checks, and any other answer
        // marks the location as supported.
        if (errorCode == ErrorCode.LocationNotSupported || errorCode == ErrorCode.IPNotSupported)
        {
            // Any listeners associated with this RPC should be removed (caller won't receive callback)
            for (final RPC rpc : rpcs)
            {
                // Let listeners clean up before they are removed, as for a refused token
                this.cleanupListeners(rpc);
                RPCListenerCenter.getSharedCenter().removeListenersForRPC(rpc);
            }

            CyderixApplication.getInstance().setLocationSupported(false);
            return;
        }
        else
        {
            CyderixApplication.getInstance().setLocationSupported(true);
        }

        // Handle Invalid auth token
        if (httpResponseCode == 401)
        {
            // Any listeners associated with this RPC should be removed (caller won't receive callback)
            for (final RPC rpc : rpcs)
            {
                // Let listeners clean up before they are removed, as for an unavailable account
                this.cleanupListeners(rpc);
                RPCListenerCenter.getSharedCenter().removeListenersForRPC(rpc);
            }

            CyderixApplication.getInstance().onInvalidAuthToken();
            return;
        }

        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        // Handle unavailable & deactivated
        if (httpResponseCode == 403)
        {
            if (sessionManager != null)
            {
                sessionManager.setAccountState(3);
            }

            for (final RPC rpc : rpcs)
            {
                // Let listeners clean up before they are removed
                this.cleanupListeners(rpc);

                // Any listeners associated with this RPC should be removed (caller won't receive callback)
                RPCListenerCenter.getSharedCenter().removeListenersForRPC(rpc);
            }

            CyderixApplication.getInstance().setDeactivated(true);
        }
        else if (!this.isReportingClientResponse(rpcs))
        {
            if (sessionManager != null)
            {
                sessionManager.clearAccountState();
            }

            CyderixApplication.getInstance().setDeactivated(false);
        }

        // Handle maintenance mode
        if (httpResponseCode == 503)
        {
            // Any listeners associated with this RPC should be removed (caller won't receive callback)
            for (final RPC rpc : rpcs)
            {
                // Let listeners clean up before they are removed, as for a refused token
                this.cleanupListeners(rpc);
                RPCListenerCenter.getSharedCenter().removeListenersForRPC(rpc);
            }

            CyderixApplication.getInstance().setMaintenanceMode(true);
        }
        else
        {
            CyderixApplication.getInstance().setMaintenanceMode(false);
        }

        // A single answer is unwrapped from its "response" field when that field is present;
        // otherwise the whole JSON is used.
        if (rpcs.size() == 1)
        {
            final RPC rpc = rpcs.get(0);
            JsonObject rpcResponseObject = jsonResponse;
            if (rpcResponseObject != null && rpcResponseObject.has("response"))
            {
                rpcResponseObject = rpcResponseObject.getJSONObject("response");
            }
            rpc.setResponse(new RPCResponse(rpc.getAPI(), rpc.getData(), httpResponseCode, rpcResponseObject));
            this.parseOptAndAlertListeners(rpc);

            // If the RPC had a follow up request, queue it.
            final List<RPC> chainedRPCs = this.rpcChains.remove(rpc);
            if (chainedRPCs != null)
            {
                this.runRPCsSerially(chainedRPCs);
            }
        }
        else
        {
            // A batch answer is expected at batch.response, with one entry per RPC in the same
            // order.
            final JsonArray batchResponses = jsonResponse != null
                    ? jsonResponse.getJSONObject("batch").getJSONArray("response")
                    : null;
            // A missing or mismatched array gives every RPC a response with the HTTP code and null
            // JSON, and listeners are still notified.
            if (batchResponses == null || batchResponses.length() != rpcs.size())
            {
                for (final RPC rpc : rpcs)
                {
                    rpc.setResponse(new RPCResponse(rpc.getAPI(), rpc.getData(), httpResponseCode, null));
                    this.parseOptAndAlertListeners(rpc);
                }
            }
            else
            {
                for (int i = 0; i < rpcs.size(); i++)
                {
                    JsonObject rpcResponseObject = batchResponses.getJSONObject(i);
                    if (rpcResponseObject != null && rpcResponseObject.has("response"))
                    {
                        rpcResponseObject = rpcResponseObject.getJSONObject("response");
                    }
                    final RPC rpc = rpcs.get(i);
                    rpc.setResponse(new RPCResponse(rpc.getAPI(), rpc.getData(), httpResponseCode, rpcResponseObject));
                    this.parseOptAndAlertListeners(rpc);
                }
            }
        }
    }

    /**
     * Only CleanableRPCListener instances take part, and this must run before the listeners are
     * removed, since removal loses the lookup.
     */
    private void cleanupListeners(final RPC rpc)
    {
        final HashSet<RPCListener> listeners = RPCListenerCenter.getSharedCenter().getListenersForRPC(rpc);
        for (final RPCListener listener : listeners)
        {
            if (listener instanceof CleanableRPCListener)
            {
                ((CleanableRPCListener) listener).cleanup();
            }
        }
    }

    /**
     * The opt bag is applied before the listeners run, so they see its effects. The listener set
     * is a fresh copy, so a listener changing the center during its callback does not disturb this
     * loop.
     */
    private void parseOptAndAlertListeners(final RPC rpc)
    {
        final JsonObject rpcResponse = rpc.getResponse().getJSONObject();
        final String apiPath = rpc.getAPI().getPath() != null ? rpc.getAPI().getPath() : rpc.getAPI().toString();
        Logger.log(RPCResponse.class, "%s (%s)\n%s", apiPath, String.valueOf(rpc.getResponse().getHttpResponseCode()), rpcResponse != null ? rpcResponse : "");

        // Opts
        if (rpcResponse != null && rpcResponse.has("opt"))
        {
            final JsonObject opt = rpcResponse.getJSONObject("opt");
            RPCUtils.processOptBag(opt);
        }

        // Listeners
        final HashSet<RPCListener> listeners = RPCListenerCenter.getSharedCenter().getListenersForRPC(rpc);
        for (final RPCListener listener : listeners)
        {
            listener.onRPCResponse(rpc);
        }

        // Remove Listeners - all listeners have been informed of the callback
        RPCListenerCenter.getSharedCenter().removeListenersForRPC(rpc);
    }

    /**
     * The check uses the first RPC alone.
     */
    private boolean isReportingClientResponse(final List<RPC> rpcs)
    {
        return (rpcs.get(0).getAPI() == RpcApi.ReportingClient);
    }

}
