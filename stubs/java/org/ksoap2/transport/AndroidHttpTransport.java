/* Stand-in for ksoap2's AndroidHttpTransport, written from this app's calls: POSTs the envelope
 * with its SOAPAction over HttpURLConnection and lets the envelope read the answer. Subclasses set
 * up the connection (e.g. time-outs) in openConnection. */
package org.ksoap2.transport;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AndroidHttpTransport {
	/** When set, the request and the answer are logged. */
	public boolean debug;
	protected final String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	/**
	 * ksoap2 opens its connection through the ServiceConnection that getServiceConnection returns,
	 * and that is what its subclasses override; this hook has no counterpart there.
	 */
	protected HttpURLConnection openConnection() throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer xs = new KXmlSerializer();
		xs.setOutput(bos, "UTF-8");
		envelope.write(xs);
		xs.flush();
		byte[] request = bos.toByteArray();

		HttpURLConnection conn = openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			// A SOAP fault comes with status 500 and is read like any other answer.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				answer.write(buf, 0, n);
			}
			in.close();
			// With debug set, ksoap2 keeps the request and the answer in its requestDump and
			// responseDump fields; this stub only logs them.
			if (debug) {
				Log.d("AndroidHttpTransport", "request: " + new String(request, "UTF-8"));
				Log.d("AndroidHttpTransport", "answer: " + answer.toString("UTF-8"));
			}
			XmlPullParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(new ByteArrayInputStream(answer.toByteArray()), null);
			envelope.parse(xp);
		} finally {
			conn.disconnect();
		}
	}
}
