// Stand-in for the Google TV remote library's TvDevice: a Google TV's name, address and port.
package com.a.a.a.a.b;

import java.net.InetAddress;

public class q {
	final String name;
	final InetAddress address;
	final int port;

	public q(String name, InetAddress address, int port) {
		this.name = name;
		this.address = address;
		this.port = port;
	}

	@Override
	public String toString() {
		return name + " (" + address.getHostAddress() + ":" + port + ")";
	}
}
