/*
 * Hooks SocketBase calls when its socket connects, when it disconnects and when a frame's payload
 * text arrives.
 */
package com.velvevio.store.data;

public abstract class SocketCallback {
	public abstract void connected();
	
	public abstract void disconnect();

	public abstract void receive(String result);
}
