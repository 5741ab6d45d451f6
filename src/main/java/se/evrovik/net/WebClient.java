package se.evrovik.net;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import se.evrovik.util.Closer;
import se.evrovik.util.Dev;
import se.evrovik.util.StringUtil;

/**
 * Minimalistic HTTP client.
 * Supports cookies and simple authentication
 */
public class WebClient {

	/**
	 * Kept in insertion order so headers go out in the order they were set; Host is filled by
	 * parseUrl.
	 */
	Map<String,String> headers = new LinkedHashMap<String,String>();
	/**
	 * Cookies persist across requests on this instance, and a later Set-Cookie with the same name
	 * replaces the value.
	 */
	Map<String,String> cookies = new HashMap<String,String>();

	/**
	 * Host and port are set by parseUrl on each request; a URL without a port gives port 80.
	 */
	String remoteHost = "";
	int remotePort = 80;
	String encoding = "UTF-8";


	String lastErrorMessage = null;

	private PasswordAuthentication authentication;
	private MyAuthenticator authenticator = null;


	/**
	 * Constructor.
	 * Adds a default set of headers which tries to mimic Firefox (with modifications)
	 */
	public WebClient() {
		headers.put("Host", "");
		headers.put("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.0.11) Gecko/2009060215 Firefox/3.0.11 (.NET CLR 3.5.30729)");
		headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		headers.put("Accept-Language", "en-us,en;q=0.5");
		// This is fixed at construction, so setEncoding() later does not change this header.
		headers.put("Accept-Charset", encoding+";q=0.7,*;q=0.7");
		headers.put("Connection", "Close");
	}


	/**
	 * Sets Basic auth on this client. downloadFile hands the credentials to its own connection
	 * only; other URL connections in the JVM do not get them.
	 */
	public void setCredentials(String userName, String password) {
		String auth = userName + ":" + password;
		auth = StringUtil.base64encode(auth);
		headers.put("Authorization", "Basic " + auth);
		authenticator = new MyAuthenticator (userName, password);
	}


	/**
	 * Set custom request header
	 */
	public void setHeader(String key, String value) {
		if (key != null && key.length() > 0) {
			headers.put(key, value);
		}
	}


	/**
	 * Set character encoding.
	 * UTF-8 is used by default
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}


	public String getLastErrorMessage() {
		return lastErrorMessage;
	}



	/**
	 * HTTP GET, on port 80 unless the url gives another port.
	 *
	 * @param url the http-url, with or without the 'http://'
	 * @return the document as string or an emty string on error
	 */
	public String get(String url) {
		StringBuilder sb = new StringBuilder(512);
		InputStream is = null;
		OutputStream os = null;
		try {
			url = parseUrl(url);
			Socket socket = new Socket(remoteHost, remotePort);
			is = socket.getInputStream();
			os = socket.getOutputStream();

			sb.append("GET " + url + " HTTP/1.1\r\n");
			sb.append(getHeaderLines());
			sb.append("\r\n");

			String s = sb.toString();
			// Reads until the server closes, which relies on the "Connection: Close" header; the
			// response returned still includes the status line and headers.
			os.write(s.getBytes(encoding));

			// The reply is decoded whole, so a multi-byte character across two reads stays whole.
			sb = new StringBuilder(new String(is.readAllBytes(), encoding));
		}
		catch(Exception e) {
			lastErrorMessage = e.getClass().getName() + ": " + e.getMessage();
			Dev.error(lastErrorMessage, e);
			sb.setLength(0);
		}
		finally {
			Closer.close(is);
			Closer.close(os);
		}

		// Runs on error too, with sb emptied, so the result is the empty string.
		updateHeaders(sb);
		return sb.toString();
	}


	/**
	 * Sends a HTTP POST
	 *
	 * @param url the URL
	 * @param params key/value pairs
	 * @return html content or '' (empty string) on error
	 */
    public String post(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(512);
		InputStream is = null;
		OutputStream os = null;
		try {
			url = parseUrl(url);
			Socket socket = new Socket(remoteHost, remotePort);
			is = socket.getInputStream();
			os = socket.getOutputStream();

			sb.append("POST " + url + " HTTP/1.1\r\n");

			StringBuilder param = new StringBuilder(128);
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = params.get(key);
				if (param.length() > 0) param.append("&");
				param.append(key);
				// A null value sends the key alone without '='. Keys are not URL-encoded.
				if (value != null) param.append("=" + URLEncoder.encode(value, encoding));
			}


			sb.append(getHeaderLines());
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			// The +2 counts the trailing CRLF added below; the bytes are counted, as keys are not
			// URL-encoded and may be other than ASCII.
			sb.append("Content-Length: " + (param.toString().getBytes(encoding).length + 2) + "\r\n");
			sb.append("\r\n");
			sb.append(param.toString() + "\r\n");

			String s = sb.toString();
			os.write(s.getBytes(encoding));

			sb = new StringBuilder(new String(is.readAllBytes(), encoding));
			socket.close();
		}
		catch (Exception e) {
			lastErrorMessage = e.getClass().getName() + ": " + e.getMessage();
			Dev.error(lastErrorMessage, e);
			sb.setLength(0);
		}
		finally {
			Closer.close(is);
			Closer.close(os);
		}
		updateHeaders(sb);
		return sb.toString();
    }


    /**
     * Sends a HTTP PUT with the given body
     */
   public String put(String url, String param) {
		StringBuilder sb = new StringBuilder(512);
		InputStream is = null;
		OutputStream os = null;
		try {
			url = parseUrl(url);
			Socket socket = new Socket(remoteHost, remotePort);
			is = socket.getInputStream();
			os = socket.getOutputStream();

			sb.append("PUT " + url + " HTTP/1.1\r\n");
			sb.append(getHeaderLines());
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			// Counts the bytes of the body in the encoding it is sent in.
			sb.append("Content-Length: " + (param.getBytes(encoding).length + 2) + "\r\n");
			sb.append("\r\n");
			sb.append(param + "\r\n");

			String s = sb.toString();
			os.write(s.getBytes(encoding));

			sb = new StringBuilder(new String(is.readAllBytes(), encoding));
			socket.close();
		}
		catch (Exception e) {
			lastErrorMessage = e.getClass().getName() + ": " + e.getMessage();
			Dev.error(lastErrorMessage, e);
			sb.setLength(0);
		}
		finally {
			Closer.close(is);
			Closer.close(os);
		}
		updateHeaders(sb);
		return sb.toString();
    }


	/**
	 * Downloads a large file
	 * @param url
	 * @param filename
	 * @return
	 */
	public boolean download(String url, String filename) {
		boolean success = true;
		StringBuilder sb = new StringBuilder(512);
		InputStream is = null;
		OutputStream os = null;
        FileOutputStream fos = null;
        long expectedLength = 0;
		try {
			url = parseUrl(url);
			Socket socket = new Socket(remoteHost, remotePort);
			is = socket.getInputStream();
			os = socket.getOutputStream();

			sb.append("GET " + url + " HTTP/1.1\r\n");
			Iterator<String> it = headers.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = headers.get(key);
				sb.append(key + ": " + value + "\r\n");
			}
			sb.append("\r\n");

			String s = sb.toString();
			os.write(s.getBytes(encoding));

			int n = 0;
			boolean inHeaders = true;
			while (inHeaders) {
				sb = new StringBuilder(128);
				// Header lines are read byte by byte and cast to char, so they are treated as
				// Latin-1 and CRs are dropped.
				int i = is.read();
				while (i != '\n' && i != -1) {
					if (i != '\r') sb.append((char)i);
					i = is.read();
				}
				String line = sb.toString();
				// Only the first line is checked, so any status but 200 OK, including redirects,
				// fails the download.
				if (n==0 && !line.contains("200 OK")) throw new Exception("Server returned " + line);
				// The match ignores case, as header names do, and needs exactly one space after
				// the colon.
				if (line.regionMatches(true, 0, "Content-Length: ", 0, 16)) {
					expectedLength = Long.valueOf(line.substring(16));
				}
				// The blank line that ends the headers stops the loop. End of stream also gives an
				// empty line and stops it.
				inHeaders = line.length() > 0;
				n++;
			}

			fos = new FileOutputStream(filename);
            byte[] bytes = new byte[1024];
            long t = 0;
            n = is.read(bytes);
            while (n >= 0) {
				t += n;
                fos.write(bytes, 0, n);
				n = is.read(bytes);
            }

			// If no Content-Length was sent, any length is accepted; a mismatch returns false but
			// keeps the partial file.
			if (expectedLength > 0) {
				if (expectedLength != t) {
					throw new Exception("Content-Length error!");
				}
			}
		}
		catch(Exception e) {
			success = false;
			lastErrorMessage = e.getClass().getName() + ": " + e.getMessage();
			Dev.error(lastErrorMessage, e);
		}
		finally {
			Closer.close(is);
			Closer.close(os);
			Closer.close(fos);
		}
		return success;
	}




	/**
	 * Downloads a file through the URL's own stream handling
	 */
	public boolean downloadFile(String url, String filename) {
		boolean success = true;
		ReadableByteChannel rbc = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			if (authenticator != null && connection instanceof HttpURLConnection) {
				authenticator.url = u;
				((HttpURLConnection) connection).setAuthenticator(authenticator);
			}
			rbc = Channels.newChannel(connection.getInputStream());
			fos = new FileOutputStream(filename);
			// Copies at most Long.MAX_VALUE bytes starting at file position 0; a single
			// transferFrom may stop early if the channel has no bytes ready.
			fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			rbc.close();
		}
		catch (Exception e) {
			success = false;
			lastErrorMessage = e.getClass().getName() + ": " + e.getMessage();
			Dev.error(lastErrorMessage, e);
		}
		finally {
			Closer.close(rbc);
			Closer.close(fos);
		}
		return success;
	}


    /**
     * Builds the request header lines, including stored cookies
     */
    private String getHeaderLines() {
		StringBuilder sb = new StringBuilder();
		Iterator<String> it = headers.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = headers.get(key);
			sb.append(key + ": " + value + "\r\n");
		}

		if (cookies.size() > 0) {
			sb.append("Cookie: ");
			it = cookies.keySet().iterator();
			int n = 0;
			while (it.hasNext()) {
				if (n++>0) sb.append("; ");
				String key = it.next();
				String value = cookies.get(key);
				sb.append(key + "=" + value);
			}
			sb.append("\r\n");
		}
		return sb.toString();
    }


    /**
     * Stores cookies from the Set-Cookie headers of a response
     */
    private void updateHeaders(StringBuilder sb) {
		int start = 0;
		int end = sb.indexOf("\r\n", start);
		if (end >= 0) {
			String line = sb.substring(start,end);
			while (line.length() > 0) {
				if (line.regionMatches(true, 0, "Set-Cookie: ", 0, 12)) {
					line = line.substring(12);
					String[] cs = StringUtil.split(line, ';');
					for (String c : cs) {
						int eq = c.indexOf("=");
						if (eq > 0) {
							String key = c.substring(0, eq).trim();
							String value = c.substring(eq+1);
							// This is a substring test in lower case, so attribute names such as
							// "Path" and "Max-Age", and also "p", "at" or an empty key, are never
							// stored.
							if ("path;expires;domain;max-age;samesite;oas".indexOf(key.toLowerCase()) == -1) {
								cookies.put(key, value);
							}
						}
					}
				}
				start = end + "\r\n".length();
				end = sb.indexOf("\r\n", start);
				// If no further CRLF is found, the headers end there.
				line = (end < 0) ? "" : sb.substring(start,end);
			}
		}
    }





    /**
     * Sets remote host and port from the url and returns the path part
     */
	private String parseUrl(String url) throws Exception {
	// Ex. host.example:99/wp/index.php?param=ok
		if (url.startsWith("http://")) url = url.substring("http://".length());
		int colon = url.indexOf(':');
		int slash = url.indexOf('/');
		if (slash < 0) {
			url = url + "/";
			slash = url.indexOf('/');
		}
		// A colon after the first slash belongs to the path, not to a port.
		if (colon > 0 && colon < slash) {
			remoteHost = url.substring(0, colon);
			remotePort = StringUtil.str2int(url.substring(colon+1, slash));
			url = url.substring(slash);
		}
		else {
			remotePort = 80;
			if (slash > 0) {
				remoteHost = url.substring(0, slash);
				url = url.substring(slash);
			}
			else {
				// Reached when the URL starts with '/', so there is no host.
				throw new Exception("Unsupported URL: " + url);
			}
		}
		headers.put("Host", remoteHost);
		return url;
    }


	/**
	 * Sets the outer client's authentication field, so the credentials given last are used for
	 * every request. They are given only to the server of the URL that downloadFile was asked
	 * for, with its protocol, and not to a host it is redirected to.
	 */
	private class MyAuthenticator extends Authenticator {
		URL url = null;

		public MyAuthenticator(String username, String password) {
			if (username != null && password != null) {
				authentication = new PasswordAuthentication(username, password.toCharArray()) ;
			}
			else {
				authentication = null;
			}
		}

		protected PasswordAuthentication getPasswordAuthentication() {
			URL asked = getRequestingURL();
			boolean same = getRequestorType() == RequestorType.SERVER && asked != null && url != null
					&& asked.getHost().equalsIgnoreCase(url.getHost()) && asked.getProtocol().equals(url.getProtocol());
			return same ? authentication : null;
		}
    }

}
