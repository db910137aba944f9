package com.cyderix.cyderix.network.rpc;

import com.cyderix.cyderix.CyderixApplication;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects RPCs for up to 100 ms and sends them as one batch of at most 15.
 */
public class RPCAutoBatcher
{

    private static final int MAX_BATCH_SIZE = 15;
    private static final int DELAY_MILLISECONDS = 100;

    private final RPCHandler rpcHandler;
    private ArrayList<RPC> rpcQueue = new ArrayList<RPC>(MAX_BATCH_SIZE);
    private Runnable consumeQueueRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            RPCAutoBatcher.this.consumeQueue();
        }
    };

    public RPCAutoBatcher(final RPCHandler rpcHandler)
    {
        this.rpcHandler = rpcHandler;
    }

    /**
     * Arrays longer than MAX_BATCH_SIZE throw rather than being split. Synchronized with the send:
     * reports are also queued off the main thread (a push is shown from a background task).
     */
    public synchronized void queueRPCs(final RPC... rpcs)
    {
        if (rpcs.length == 0)
        {
            return;
        }

        if (rpcs.length > MAX_BATCH_SIZE)
        {
            throw new RuntimeException("You cannot run more than " + MAX_BATCH_SIZE + " rpcs at a time");
        }

        // If we would overflow the queue, consume the queue now to prevent overflow
        if (this.rpcQueue.size() + rpcs.length > MAX_BATCH_SIZE)
        {
            // Always remove the runnable before we consume the queue manually
            // Then re-add after it is consumed below
            CyderixApplication.getMainHandler().removeCallbacks(this.consumeQueueRunnable);

            // Consume the queue before we process the new RPCs so that we do not overflow the queue
            this.consumeQueue();
        }

        // Add new RPCs to the queue
        Collections.addAll(this.rpcQueue, rpcs);

        // Trigger the timeout runnable only when we add an RPC to an empty queue
        if (this.rpcQueue.size() == rpcs.length)
        {
            CyderixApplication.getMainHandler().postDelayed(this.consumeQueueRunnable, DELAY_MILLISECONDS);
        }
    }

    private synchronized void consumeQueue()
    {
        if (this.rpcQueue.size() == 0)
        {
            return;
        }
        else if (this.rpcQueue.size() > MAX_BATCH_SIZE)
        {
            throw new RuntimeException("You cannot run more than " + MAX_BATCH_SIZE + " rpcs at a time");
        }

        // The queue is passed as a List and is cleared right after; runRPCsImmediately copies it
        // to an array first, so the clear does not affect the request.
        this.rpcHandler.runRPCsImmediately(this.rpcQueue);
        this.rpcQueue.clear();
    }

}
