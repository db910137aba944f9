/*
 * Registers listeners per RPC using weak references, so a listener that is garbage-collected
 * simply drops out. RPCHandler looks the listeners up when an answer arrives and removes the RPC's
 * entry once it has notified them. cleanup() empties the whole registry and gives cleanable
 * listeners a chance to release their state.
 */
package com.cyderix.cyderix.network.rpc;

import com.cyderix.cyderix.data.stores.listeners.CleanableRPCListener;
import com.cyderix.zaframework.lang.ref.WeakReference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RPCListenerCenter
{

    private static final RPCListenerCenter sharedCenter = new RPCListenerCenter();

    public static RPCListenerCenter getSharedCenter()
    {
        return sharedCenter;
    }

    /**
     * Keys use RPC's equals and hashCode, which RPC does not override in the shown code, so each
     * RPC object is its own key.
     */
    private HashMap<RPC, HashSet<WeakReference<RPCListener>>> listeners = new HashMap<RPC, HashSet<WeakReference<RPCListener>>>();

    private RPCListenerCenter()
    {

    }

    /**
     * Null arguments are ignored, and the listener is registered under every RPC given.
     */
    public void addListener(final RPCListener listener, final RPC... rpcs)
    {
        if (rpcs == null || listener == null)
        {
            return;
        }

        for (final RPC rpc : rpcs)
        {
            HashSet<WeakReference<RPCListener>> listenersForRPC = this.listeners.get(rpc);
            if (listenersForRPC == null)
            {
                this.listeners.put(rpc, new HashSet<WeakReference<RPCListener>>());
                listenersForRPC = this.listeners.get(rpc);
            }
            listenersForRPC.add(new WeakReference<RPCListener>(listener));
        }
    }

    public void addListener(final RPCListener listener, final List<RPC> rpcs)
    {
        this.addListener(listener, rpcs.toArray(new RPC[rpcs.size()]));
    }

    /**
     * Returns a new set holding only listeners still alive, or an empty set when none are
     * registered, so callers can iterate while the registry changes.
     */
    public HashSet<RPCListener> getListenersForRPC(final RPC rpc)
    {
        final HashSet<RPCListener> listeners = new HashSet<RPCListener>();

        final HashSet<WeakReference<RPCListener>> listenersForRPC = this.listeners.get(rpc);
        if (listenersForRPC == null)
        {
            return listeners;
        }

        for (final WeakReference<RPCListener> weakRefListener : listenersForRPC)
        {
            final RPCListener listener = weakRefListener.get();
            if (listener != null)
            {
                listeners.add(listener);
            }
        }

        return listeners;
    }

    /**
     * Besides the given listener, this also prunes cleared references and drops RPC entries left
     * empty.
     */
    public void removeListener(final RPCListener listener)
    {
        final Iterator<HashSet<WeakReference<RPCListener>>> listenerIterator = this.listeners.values().iterator();
        while (listenerIterator.hasNext())
        {
            final HashSet<WeakReference<RPCListener>> listenerSet = listenerIterator.next();

            final Iterator<WeakReference<RPCListener>> iterator = listenerSet.iterator();
            while (iterator.hasNext())
            {
                final RPCListener iteratorListener = iterator.next().get();

                if (iteratorListener == null || iteratorListener == listener)
                {
                    iterator.remove();
                }
            }

            if (listenerSet.size() == 0)
            {
                listenerIterator.remove();
            }
        }
    }

    public void removeListenersForRPC(final RPC rpc)
    {
        this.listeners.remove(rpc);
    }

    public void cleanup()
    {
        // The listeners are gathered before clearing, because the lookup reads the map. The set
        // means a listener registered for several RPCs is cleaned up once.
        final HashSet<RPCListener> cutOff = new HashSet<RPCListener>();
        for (final RPC rpc : this.listeners.keySet())
        {
            cutOff.addAll(this.getListenersForRPC(rpc));
        }
        this.listeners.clear();
        // Their requests' answers reach no one now: listeners that clean up after a request cut off do so,
        // as RPCHandler lets them for a refused one
        for (final RPCListener listener : cutOff)
        {
            // The cleanup calls run after the clear, so any registration a listener makes from its
            // cleanup survives.
            if (listener instanceof CleanableRPCListener)
            {
                ((CleanableRPCListener) listener).cleanup();
            }
        }
    }

}
