/*
 * Runnable that resolves hostName on its own thread; synchronized accessors let another thread
 * read the result, which stays null until a lookup succeeds.
 */
package com.valtavik.godlike.slot.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolver implements Runnable {
	private InetAddress resolvedAddress;
	private String hostName;

	public HostResolver(String hostName) {
		this.hostName = hostName;
	}

	public synchronized void setResolvedAddress(InetAddress addr) {
		this.resolvedAddress = addr;
	}

	public void run() {
		try {
			setResolvedAddress(InetAddress.getByName(hostName));
		} catch (UnknownHostException e1) {
		}
	}

	public synchronized InetAddress getResolvedAddress() {
		return resolvedAddress;
	}
}
