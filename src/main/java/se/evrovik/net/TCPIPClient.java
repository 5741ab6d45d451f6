package se.evrovik.net;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import se.evrovik.util.ByteStream;
import se.evrovik.util.Closer;

/**
 * Connects to host:port when the thread runs and passes each received message to the callback,
 * whose return value is sent back.
 */
public class TCPIPClient extends TCPIPcommon {

	private int port = 0;
	private String host = null;

	private volatile boolean running = false;

	ServerSocket client = null;


	public TCPIPClient(String host, int port) {
		this.host = host;
		this.port = port;
	}


	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {

		InputStream is = null;
		byte[] bytes = null;

		// The socket is closed however the loop ends
		try (Socket socket = new Socket(host, port)) {
			os = socket.getOutputStream();
			is = socket.getInputStream();
			// Until run() has connected, os stays null and send() throws.
			running = true;

			if (isUsingTextLine()) {
				bytes = new byte[4096];
			}

			int len = 0;
			while (running) {
				if (isUsingTextLine()) {
					int ch = is.read();
					// CR, LF or end of stream closes a line, and empty lines are skipped, so
					// "a\r\n" gives one callback.
					if (ch == '\r' || ch == '\n' || ch == -1) {
						if (len > 0) {
							byte[] line = new byte[len];
							System.arraycopy(bytes, 0, line, 0, len);
							callback(line);
							len = 0;
						}
						if (ch == -1) {
							running = false;
						}
					}
					else if (len < bytes.length) {
						bytes[len++] = (byte)ch;
					}
					else {
						// A line longer than 4096 bytes ends the connection rather than being
						// split.
						running = false;
					}
				}
				else {
					boolean ok = (is.read() == 'T') && (is.read() == 'H');
					int n = 0;
					if (ok) {
						n = ByteStream.toInt(is);
						// Frame lengths from 0 up to 1048575 bytes are accepted; anything else
						// stops the loop.
						ok = (n >= 0 && n < 1048576);
					}
					if (ok) {
						bytes = new byte[n];
						// Reads until the frame is whole; a frame cut short by the end of the
						// stream is broken and stops the loop.
						int count = is.readNBytes(bytes, 0, n);
						ok = n==count;
					}
					if (ok) callback(bytes);
					running = ok;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Closes down connection
	 */
	public void shutdown() {
		running = false;
		Closer.close(os);
		Closer.close(client);
	}


	/**
	 * Transmit all bytes on open connection
	 * @param bytes The data to transmit
	 * @throws Exception
	 */
	public void send(byte[] bytes) throws Exception {
		if (os==null) throw new Exception("TCPIPClinet output stream is not open yet");
		send(os, bytes);
	}


}
