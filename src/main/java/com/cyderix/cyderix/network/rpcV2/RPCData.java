package com.cyderix.cyderix.network.rpcV2;

public class RPCData<T> {
	RPCResponse<T> response;
	
	/**
	 * 
	 * @return an RPCResponse object. 
	 */
	public RPCResponse<T> getResponse() {
		return this.response;
	}
}
