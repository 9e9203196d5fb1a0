/*
 * Runs one HTTP GET, POST or DELETE on its own worker thread and leaves the outcome in public
 * fields. start waits for any earlier request on this object to end, resets state, builds the
 * final URL and launches run. run opens the connection, sends the headers and an optional form
 * body, follows a 302 by calling start again, captures the requested response headers, and reads a
 * 200 or 202 body. cancel, reached from reset and from run's finally, closes the streams and
 * clears running, so callers polling that flag see the request end.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpTask implements Runnable {
	private Thread workerThread;

	private String url;

	private String postData;

	private int method;

	private InputStream inputStream;

	private OutputStream outputStream;

	private HttpURLConnection connection;

	/**
	 * Set by cancel; run checks it before and between reads and stops without storing a body.
	 */
	private boolean cancelled;

	/**
	 * True after a missing url or POST body, a status other than 200, 202 or 302, or any
	 * exception.
	 */
	public boolean failed;

	public Exception error;

	public String responseMessage;

	public int responseCode;

	public long responseDate;

	/**
	 * Sent with the next request and then cleared, so headers must be added again before each
	 * start.
	 */
	Hashtable requestHeaders;

	/**
	 * Response headers to look up; found values go into responseHeaders, which must be non-null
	 * while this list has entries, and the list is emptied afterwards.
	 */
	Vector headerNamesToCapture;

	public Hashtable responseHeaders;

	/**
	 * True from start until the request ends; start polls it so two requests never overlap on one
	 * object.
	 */
	boolean running;

	public String responseBody;

	public byte[] responseBytes;

	private long startTime;

	/**
	 * Marks that run handed over to a new start after a 302, so its finally leaves the new request
	 * alone.
	 */
	private boolean redirected;

	boolean preallocateBody;

	private String tag;

	private String contentType;

	/**
	 * When true, the POST body is sent as b= followed by postData.
	 */
	private boolean prefixPostBody;

	public HttpTask() {
		this(true);
	}

	public HttpTask(boolean prefixPostBody) {
		this.prefixPostBody = prefixPostBody;
		contentType = "application/x-www-form-urlencoded";
		GLLib.onConnectionCreated();
		tag = hashCode() + "";
	}

	/**
	 * Does work only on the first call after a start, because cancelled stays true until the next
	 * start. Any close or disconnect failure is kept in error.
	 */
	private synchronized void cancel() {
		if (!cancelled) {
			cancelled = true;

			if (connection != null) {
				if (inputStream != null) {
					try {
						synchronized (connection) {
							inputStream.close();
						}
					} catch (Exception e) {
						error = e;
					}
				}

				if (connection != null) {
					try {
						synchronized (connection) {
							connection.disconnect();
						}
					} catch (Exception e) {
						error = e;
					}
				}
				if (outputStream != null) {
					try {
						synchronized (outputStream) {
							outputStream.close();
						}
					} catch (Exception e) {
						error = e;
					}
				}

				outputStream = null;

			}

			inputStream = null;
			connection = null;
			running = false;
			workerThread = null;
		}
	}

	/**
	 * Makes each later HttpsURLConnection use TLS sockets whose certificates SystemTrustManager
	 * checks by deferring to the platform manager; on failure the stack trace is printed and the
	 * default factory stays.
	 */
	public static void installSslTrustManager() {
		TrustManager[] trustManagers = { new SystemTrustManager() };

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls every 50 ms; an interruption is stored in error and waiting goes on.
	 */
	private void waitWhileRunning() {
		while (running) {
			try {
				synchronized (this) {
					wait(50);
				}
			} catch (Exception e) {
				error = e;
			}
		}

	}

	/**
	 * run maps method 0 to GET, 1 to POST and 2 to DELETE.
	 */
	public final void start(String url, String postData, int method) {
		this.method = method;

		String[] tags = { "GET", "POST", "DELETE" };

		System.currentTimeMillis();
		startTime = SystemClock.elapsedRealtime() + GLLib.timeOffset - GLLib.pausedTime;

		// Waiting first lets a running request finish on its own; reset then clears any leftovers
		// before running is set again.
		waitWhileRunning();

		reset();

		running = true;
		cancelled = false;
		if (method == 1) {
			this.url = url;
			this.postData = postData;
		} else {
			// GET and DELETE carry the parameters in the query string
			if (postData != null && !"".equals(postData)) {
				if (!postData.startsWith("?") && !url.endsWith("?")) {
					// For example, url /p with postData a=1 gives /p?a=1, and /p?x=2 gives
					// /p?x=2&a=1; data that starts with ? or a url that ends with ? is joined
					// unchanged.
					postData = (url.indexOf('?') < 0 ? "?" : "&") + postData;
				}
				this.url = url + postData;
			} else {
				this.url = url;
			}
		}

		failed = false;
		workerThread = new Thread(this);
		workerThread.start();
	}

	public final void reset() {
		cancel();
		failed = false;
		responseBody = null;
		responseBytes = null;
	}

	@Override
	public final void run() {
		// A null url, or a POST without data, fails before any connection is opened.
		if (url == null) {
			cancel();
			failed = true;
			running = false;
			return;
		}

		if (method == 1 && postData == null) {
			cancel();
			failed = true;
			running = false;
			return;
		}

		try {
			failed = false;
			if (!cancelled) {
				String protocol;
				String hostname;
				String portString;
				String resource;
				String url = this.url;

				protocol = GLLib.getUrlProtocol(url);
				hostname = GLLib.getUrlHost(url);
				portString = GLLib.getUrlPort(url);
				resource = GLLib.getUrlResource(url);

				// Without an explicit port, https uses 443 and every other protocol uses 80.
				if (portString == null) {
					if ("https".equals(protocol)) {
						portString = "443";
					} else {
						portString = "80";
					}
				}
				URL urlS = new URL(protocol, hostname, Integer.parseInt(portString), resource);
				connection = (HttpURLConnection) urlS.openConnection();

				if (method == 1) {
					connection.setDoOutput(true);
				} else {
					connection.setDoOutput(false);
				}

				if (method == 2) {
					connection.setRequestMethod("DELETE");
				}

				if (method == 1) {
					connection.setRequestMethod("POST");
				} else if (method == 0) {
					connection.setRequestMethod("GET");
				}

				if (requestHeaders != null && requestHeaders.size() > 0) {
					String key;
					String value;
					Enumeration e = requestHeaders.keys();

					while (e.hasMoreElements()) {
						key = (String) e.nextElement();
						value = (String) requestHeaders.get(key);
						connection.setRequestProperty(key, value);
					}
					requestHeaders.clear();
				}

				if (method == 1) {
					connection.setRequestProperty("Content-Type", contentType);
					String postBody;

					if (prefixPostBody) {
						postBody = "b=" + this.postData;
					} else {
						postBody = this.postData;
					}

					// Content-Length counts UTF-8 bytes, not characters, so non-ASCII data is
					// measured correctly.
					byte[] body = postBody.getBytes("UTF-8");
					connection.setRequestProperty("Content-Length", String.valueOf(body.length));
					outputStream = connection.getOutputStream();
					outputStream.write(body, 0, body.length);
					outputStream.flush();
				}

				responseCode = connection.getResponseCode();
				responseMessage = connection.getResponseMessage();
				responseDate = connection.getDate();

				// Only 302 is followed, with the same method and data. running is cleared first so
				// the nested start does not wait on this very request, and that start's reset
				// closes this connection.
				if (responseCode == 302) {
					running = false;
					redirected = true;

					this.start(connection.getHeaderField("Location"), this.postData, method);
					return;
				}

				if (headerNamesToCapture != null && headerNamesToCapture.size() > 0) {
					for (int i = 0; i < headerNamesToCapture.size(); i++) {
						String headerName = (String) headerNamesToCapture.elementAt(i);
						String headerValue = connection.getHeaderField(headerName);
						if (headerValue != null) {
							responseHeaders.put(headerName, headerValue);
						}
					}

					headerNamesToCapture.removeAllElements();
				}

				// 202 is handled like 200; any other code marks failure without reading a body.
				if (responseCode == 200 || responseCode == 202) {
					if (cancelled) {
						running = false;
						return;
					}
					synchronized (connection) {
						inputStream = connection.getInputStream();
					}

					Thread.yield();

					ByteArrayOutputStream byteOs = new ByteArrayOutputStream();

					int index = 0;
					// In this mode the body goes into an array sized by Content-Length, so bytes
					// past that length are dropped and responseBody stays null. The array is only
					// allocated when the length is positive; without one the body is read as in
					// the other mode.
					boolean preallocated = false;
					if (preallocateBody) {
						int length = connection.getContentLength();
						if (length > 0) {
							responseBytes = new byte[length];
							preallocated = true;
						}
					}

					byte[] buffer = new byte[256];
					int read = 0;
					while (read != -1) {

						if (cancelled) {
							running = false;
							return;
						}

						read = inputStream.read(buffer, 0, 256);
						if (read != -1) {

							if (!preallocated) {
								byteOs.write(buffer, 0, read);
							} else if (read > 0 && index + read <= responseBytes.length) {
								System.arraycopy(buffer, 0, responseBytes, index, read);
								index += read;
							}

						} else {
							break;
						}

					}

					// In preallocated mode, responseBytes is only partly filled when fewer bytes
					// arrive than Content-Length gave.
					if (!preallocated) {
						responseBytes = byteOs.toByteArray();
						responseBody = new String(responseBytes, "UTF-8");
					}

				} else {
					cancel();
					failed = true;
					running = false;
					return;
				}
			} else {
				running = false;
			}
		} catch (Exception e) {
			GLLib.onConnectionError();
			failed = true;
			error = e;
			running = false;
		} finally {
			// Also runs after the early returns above, so every path except a redirect ends in
			// cancel.
			if (!this.redirected) {
				cancel();
			}
			this.redirected = false;
		}
	}

	@Override
	public final String toString() {
		// tag is the hash code taken at construction, which tells apart log lines from different
		// tasks.
		return tag + ": " + url;
	}
}
