package com.valtavik.godlike.slot.network;

import java.net.InetAddress;

public class HostReachability {
	public static boolean isHostReachable(String hostName, int timeout) {
		boolean available = false;
		try {
			// resolve on a separate thread so a slow lookup is bounded by the timeout
			HostResolver hr = new HostResolver(hostName);
			Thread t = new Thread(hr);
			t.start();
			// Timeout is in milliseconds. A lookup that finishes later is ignored, and an
			// interrupt returns false.
			t.join(timeout);
			InetAddress addr = hr.getResolvedAddress();
			if (addr != null) {
				available = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return available;
	}
}
