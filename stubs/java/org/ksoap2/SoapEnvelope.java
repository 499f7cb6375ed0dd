/* Stand-in for ksoap2's SoapEnvelope, written from this app's calls: the SOAP 1.1 frame (Envelope,
 * Header from kxml2 kdom elements, Body) that SoapSerializationEnvelope fills and reads. */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	public Element[] headerOut;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		// The version is only stored, and the SOAP 1.1 namespace is always used; ksoap2 picks its
		// envelope namespaces from it, for example SOAP 1.2 for VER12.
		this.version = version;
	}

	/** Writes the whole request document. */
	public void write(XmlSerializer xs) throws IOException {
		xs.startDocument("UTF-8", null);
		xs.setPrefix("soap", ENV);
		xs.setPrefix("xsi", XSI);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element e : headerOut) {
				e.write(xs);
			}
		}
		xs.endTag(ENV, "Header");
		xs.startTag(ENV, "Body");
		writeBody(xs);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	/** Reads an answer document up to its Body and hands the Body's content to parseBody. */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		while (xp.next() != XmlPullParser.END_DOCUMENT) {
			if (xp.getEventType() == XmlPullParser.START_TAG && ENV.equals(xp.getNamespace())
					&& "Body".equals(xp.getName())) {
				parseBody(xp);
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the answer");
	}

	protected abstract void writeBody(XmlSerializer xs) throws IOException;

	/** Called with the parser on the Body start tag. */
	protected abstract void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException;
}
