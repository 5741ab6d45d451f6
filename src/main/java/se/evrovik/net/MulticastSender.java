/*
 * Sends UTF-8 text as UDP datagrams to a multicast group and port. Each constructor sets the group
 * or port, then calls init, which opens the socket and resolves the group; send addresses every
 * packet to them, and shutdown closes the socket.
 */
package se.evrovik.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MulticastSender {

	private String addressGroup = "230.0.0.1";
	private int port = 3246;

	protected DatagramSocket socket = null;
	protected InetAddress group = null;


	/**
	 * Constructor with default port
	 */
	public MulticastSender(String addressGroup) {
		this.addressGroup = addressGroup;
		init();
	}

	/**
	 * Constructor with default multicast address group
	 */
	public MulticastSender(int port) {
		this.port = port;
		init();
	}

	public MulticastSender(String addressGroup, int port) {
		this.addressGroup = addressGroup;
		this.port = port;
		init();
	}

	public MulticastSender() {
		init();
	}


	/**
	 * Send text string as UTF-8
	 *
	 * @param data
	 */
	public void send(String data) {
		try {
			byte[] buf = data.getBytes("UTF-8");
			DatagramPacket packet = new DatagramPacket(buf, buf.length, group, port);
			socket.send(packet);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Close connection
	 */
	public void shutdown() {
		if (socket != null) {
			socket.close();
		}
	}


	private void init() {
		try {
			// Binds the local socket to the port after the group port, not to the group port
			// itself; if this or the lookup fails, socket or group stays null and later sends
			// print the exception.
			socket = new DatagramSocket(port+1);
			group = InetAddress.getByName(addressGroup);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
