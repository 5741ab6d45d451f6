package se.evrovik.net;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import se.evrovik.util.ByteUtil;

/**
 * Receives datagrams on a multicast group in its own thread, which every constructor starts
 * through init(), so a callback set afterwards can miss the first packets.
 */
public class MulticastListener extends Thread {

	private String addressGroup = "230.0.0.1";
	private int port = 3246;

	MulticastSocket socket = null;
	InetAddress address = null;

	/**
	 * Each datagram is read into this 256-byte buffer, so any longer payload is cut to 256 bytes.
	 */
	byte[] buf = new byte[256];

	private volatile boolean running = true;

	Method callBack = null;
	Object callBackObj = null;

	private int paramType = -1; //0=byte[] 1=String


	/**
	 * Constructor with default port
	 */
	public MulticastListener(String addressGroup) {
		this.addressGroup = addressGroup;
		init();
	}

	/**
	 * Constructor with default multicast address group
	 */
	public MulticastListener(int port) {
		this.port = port;
		init();
	}

	public MulticastListener(String addressGroup, int port) {
		this.addressGroup = addressGroup;
		this.port = port;
		init();
	}

	public MulticastListener() {
		init();
	}


	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {

		DatagramPacket packet = new DatagramPacket(buf, buf.length);

		try {
			while (running) {
				// A DatagramPacket's length shrinks to the last datagram received, so a larger
				// later datagram is cut to that earlier size.
				socket.receive(packet);
				if (callBack != null) {
					Object[] params = new Object[1];
					if (paramType == 0) {
						params[0] = ByteUtil.grab(packet.getData(), packet.getOffset(), packet.getLength());
					}
					else {
						// Decoding uses the packet's offset and length, so stale bytes left in the
						// shared buffer from a longer earlier datagram are ignored.
						params[0] = new String(packet.getData(), packet.getOffset(), packet.getLength(), "UTF-8");
					}
					callBack.invoke(callBackObj, params);
				}
				else {
					String received = new String(packet.getData(), 0, packet.getLength());
					System.out.println(packet.getAddress().getHostAddress() + ":" + packet.getPort() + " Quote of the Moment: " + received);
				}
			}
			socket.leaveGroup(address);
			socket.close();
		}
		catch(Exception e) {
			// A receive interrupted by shutdown() closing the socket throws here; running is false
			// by then, so no trace is printed. Otherwise the socket is closed, leaving the group.
			if (running) e.printStackTrace();
			socket.close();
		}
	}


	/**
	 * Call to terminate this thread
	 */
	public void shutdown() {
		// Clearing the flag before closing the socket makes the exception the blocked receive gets
		// look like a normal stop.
		running = false;
		if (socket != null) {
			try {
				socket.leaveGroup(address);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			socket.close();
		}
	}



	/**
	 * Callback
	 * @param obj The object to provide the callback metode
	 * @param funcName The name of the method provided by 'obj'
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void setCallBack(Object obj, String funcName) throws Exception {

		if (obj == null) throw new Exception("Function holder must not be null");

		Method[] mets = obj.getClass().getMethods();
		// A callback set before is not kept, so only a method found now is used
		this.callBack = null;
		this.paramType = -1;
		for (int i=0; i<mets.length; i++) {
			// Name matching ignores case, and among overloads the first public method taking one
			// byte[] or String wins.
			if (mets[i].getName().equalsIgnoreCase(funcName)) {
				if (mets[i].getParameterTypes().length == 1) {
					Class[] theClass = mets[i].getParameterTypes();
					String paramTypeName = theClass[0].getName();
					// Class.getName() gives "[B" for byte[].
					if (paramTypeName.equals("[B")) {
						this.paramType = 0;
					}
					else if(paramTypeName.equals("java.lang.String")) {
						this.paramType = 1;
					}
					if (paramType >= 0) {
						this.callBack = mets[i];
						this.callBackObj = obj;
						break;
					}
				}
			}
		}

		if (callBack == null) {
			throw new Exception("Could not found methode '" + funcName + "' in " + obj + " which takes byte[] or String as only parameter");
		}
	}


	/**
	 * Initalization
	 */
	void init() {
		try {
			// Opening, joining and starting all share one catch, so a failure leaves the thread
			// unstarted and socket or address possibly null; an opened socket is closed.
			socket = new MulticastSocket(port);
			address = InetAddress.getByName(addressGroup);
			socket.joinGroup(address);
			start();
		} catch(Exception e) {
			e.printStackTrace();
			if (socket != null) socket.close();
		}
	}


}
