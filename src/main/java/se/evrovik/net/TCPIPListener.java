package se.evrovik.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import se.evrovik.util.ByteStream;
import se.evrovik.util.Closer;
import se.evrovik.util.Dev;

/**
 * Accepts connections on port and starts one worker thread per connection, giving it the
 * listener's current callback.
 */
public class TCPIPListener extends TCPIPcommon {

	private int port = 0;
	private volatile boolean running = true;

	ServerSocket listener = null;


	public TCPIPListener(int port) {
		this.port = port;
	}



	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		while (running) {
			try {
				// After any failure a new ServerSocket is tried every second, for example while
				// the port is still held elsewhere.
				listener = new ServerSocket(port);
				while (running) {
					Socket socket = listener.accept();
					// The callback is copied when a connection is accepted, so setting a new
					// callback later affects only later connections.
					TCPIPworker worker = new TCPIPworker(socket, callBackObj, callBack, paramType);
					worker.setUseTextLine(isUsingTextLine());
					worker.start();
				}
			}
			catch (Exception e) {
				info(getClass().getSimpleName() + ": " + e.getClass().getName() + ": " + e.getMessage());
				Dev.sleep(1 * 1000);
			}
		}
		System.out.print("Shuting down listener");
	}



	/**
	 * Closes down connection
	 */
	public void shutdown() {
		running = false;
		Closer.close(listener);
	}


	private class TCPIPworker extends TCPIPcommon {

		Socket socket = null;


		public TCPIPworker(Socket socket, Object callbackObject, Method callbackMethod, int paramType) {
			this.socket = socket;
			this.callBackObj = callbackObject;
			this.callBack = callbackMethod;
			this.paramType = paramType;
		}


		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			InputStream is = null;
			boolean ok = true;
			try {
				is = socket.getInputStream();
				os = socket.getOutputStream();
				BufferedReader lines = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				byte[] bytes = null;
				int n = 0;
				// Workers stop on the listener's flag, at the end of the stream or on an exception;
				// shutdown() closes only the server socket, not open connections.
				while ( TCPIPListener.this.running) {
					if (isUsingTextLine()) {
						// As in TCPIPClient, empty lines are skipped; the end of the stream ends
						// the worker.
						String line = lines.readLine();
						if (line == null) break;
						if (line.length() > 0) callback(line.getBytes("UTF-8"));
						continue;
					}
					// A byte other than 'T' then 'H' makes ok false, but the loop goes on and
					// reads the next bytes; the end of the stream ends the worker.
					int first = is.read();
					if (first < 0) break;
					ok = (first == 'T') && (is.read() == 'H');
					if (ok) {
						n = ByteStream.toInt(is);
						ok = (n >= 0 && n < (1024*1024));
					}
					if (ok) {
						bytes = new byte[n];
						// Reads until the frame is whole; a frame cut short by the end of the
						// stream is bad.
						int x = is.readNBytes(bytes, 0, n);
						ok = n==x;
					}
					if (ok) callback(bytes);
				}
				Closer.close(socket);
			}
			catch(Exception e) {
				info(e.getClass().getSimpleName() + ": " + e.getMessage());
				Closer.close(is);
				Closer.close(os);
			}
		}
	}


}
