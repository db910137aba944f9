/*
 * Keeps badge counters inside the session's ping object and syncs them with the server. Local
 * reads and changes go through SessionManager: each change copies the immutable counters and ping
 * into mutable forms, edits them and stores the new ping with setPing. A remote reset first clears
 * the counter locally and then queues a reset RPC and a fetch RPC. This object listens for the
 * fetch result and replaces the local counters with the server's counter set.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.Counters;
import com.cyderix.cyderix.data.objects.json.mutable.MutableCounters;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;

public class CounterManager implements RPCListener {
   private final SessionManager appData;
   private final RPCHandler rpcHandler;

   public CounterManager(SessionManager app, RPCHandler handler) {
      appData = app;
      rpcHandler = handler;
   }

   /**
    * A counter that is missing from the ping reads as 0 rather than null.
    */
   public int getCount(BadgeType counterType) {
      Integer counterValue = appData.getPing().getCounters().getCounter(counterType);

      return counterValue != null ? counterValue : 0;
   }

   /**
    * The ping is rebuilt and stored whole, because the counters are only changed through mutable
    * copies.
    */
   public void incrementCounter(BadgeType counterType) {
      MutableCounters mutableCounters = appData.getPing().getCounters().getMutableObject();
      mutableCounters.incrementCounter(counterType);

      MutablePing ping = appData.getPing().getMutableObject();
      ping.setCounters(mutableCounters);
      appData.setPing(ping);
   }

   /**
    * The local reset comes first, so the badge clears at once even before the server answers.
    */
   public void resetCounterRemote(BadgeType counterType) {
      resetCounter(counterType);
      HashMap<String, Object> counterParams = new HashMap<String, Object>();
      counterParams.put("counter_type_list", counterType.stringValue());

      // Request client and server sync
      RPC counterRestRPC = new RPC(RpcApi.CounterReset).setPostParameters(counterParams);
      RPC counterGetRPC = new RPC(RpcApi.CounterGet);
      // Only the fetch RPC is registered, so onRPCResponse only sees the counter_get reply, never
      // the reset reply.
      RPCListenerCenter.getSharedCenter().addListener(this, counterGetRPC);
      rpcHandler.runRPCs(counterRestRPC, counterGetRPC);

      ActionDispatcher.getSharedInstance().sendCounter(counterType);
   }

   /**
    * Same as a remote reset, so clearing always reaches the server as well.
    */
   public void clearCount(BadgeType counterType) {
      resetCounterRemote(counterType);
   }

   public void resetCounter(BadgeType counterType) {
      MutableCounters mutableCounters = appData.getPing().getCounters().getMutableObject();
      mutableCounters.resetCounter(counterType);

      MutablePing ping = appData.getPing().getMutableObject();
      ping.setCounters(mutableCounters);
      appData.setPing(ping);
   }

   @Override
   public void onRPCResponse(RPC rpc) {
      // On an error reply the locally reset counters stay as they are.
      if (rpc.getResponse().isError()) {
         return;
      }

      // The server's counter_set replaces every local counter, not only the one that was reset.
      Counters counters = new Counters(rpc.getResponse().getJSONObject("data").getJSONObject("counter_set"));

      MutablePing ping = appData.getPing().getMutableObject();
      ping.setCounters(counters);

      appData.setPing(ping);
   }
}
