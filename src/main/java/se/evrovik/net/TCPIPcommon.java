/*
 * Base thread for the TCP classes, holding the output stream, the reflective callback and the
 * text-line mode. It frames outgoing data and turns each received message into a callback call
 * whose result is sent back on os. setCallBack must succeed before callback runs, and a subclass
 * must set os before a reply can be sent.
 */
package se.evrovik.net;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

import se.evrovik.util.ByteStream;

abstract
public class TCPIPcommon extends Thread {

	OutputStream os = null;
	protected Object callBackObj = null;
	protected Method callBack = null;
	protected int paramType = -1; //0=byte[] 1=String

	private boolean useTextLine = false;


	void send(OutputStream os, byte[] bytes) throws IOException {
		// A text-line message is its bytes plus '\n'; a framed one is 'T', 'H', the length written
		// by ByteStream.toStream, then the bytes, so 5 bytes go out as T, H, length 5 and the 5
		// bytes.
		if (useTextLine) {
			os.write(bytes);
			os.write('\n');
		}
		else {
			os.write('T');
			os.write('H');
			ByteStream.toStream(os, bytes.length);
			os.write(bytes);
		}
	}



	void callback(byte[] bytes) {
		// paramType stays -1 until setCallBack finds a method.
		if (paramType < 0) throw new RuntimeException("Callback method not set");
		try {
			Object[] params = new Object[1];
			if (paramType == 0) {
				params[0] = bytes;
				bytes = (byte[])callBack.invoke(callBackObj, params);
				// As with a String, a null return sends no reply, and no bare "TH" that would
				// break the framing.
				if (bytes != null) send(os, bytes);
			}
			else {
				params[0] = new String(bytes, "UTF-8");
				String s = (String)callBack.invoke(callBackObj, params);
				send(os, s.getBytes("UTF-8"));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	@SuppressWarnings("unchecked")
	public void setCallBack(Object obj, String funcName) throws Exception {

		if (obj == null) throw new Exception("Function holder must not be null");

		Method[] mets = obj.getClass().getMethods();
		// A callback set before is not kept, so only a method found now is used
		callBack = null;
		paramType = -1;
		for (int i=0; i<mets.length; i++) {
			// Names match ignoring case; the first public method with one byte[] or String
			// parameter wins, and a one-parameter match of any other type leaves paramType at -1
			// so the search goes on.
			if (mets[i].getName().equalsIgnoreCase(funcName)) {
				if (mets[i].getParameterTypes().length == 1) {
					Class[] theClass = mets[i].getParameterTypes();
					String paramTypeName = theClass[0].getName();
					// "[B" is the JVM class name for byte[].
					if (paramTypeName.equals("[B")) {
						paramType = 0;
					}
					else if(paramTypeName.equals("java.lang.String")) {
						paramType = 1;
					}
					if (paramType >= 0) {
						callBack = mets[i];
						callBackObj = obj;
						break;
					}
				}
			}
		}

		if (callBack == null) {
			throw new Exception("Could not found methode '" + funcName + "' in " + obj + " which takes byte[] or String as only parameter");
		}
	}


	protected void info(String msg) {
		System.out.println(msg);
	}


	public boolean isUsingTextLine() {
		return useTextLine;
	}

	public void setUseTextLine(boolean useTextLine) {
		this.useTextLine = useTextLine;
	}

}
