/* Stand-in for ksoap2's SoapSerializationEnvelope, written from this app's calls: writes the
 * SoapObject as the Body's method element with one child element per property (dotNet: the
 * children are in the method's namespace), and reads the answer's result element as text. */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	MarshalDate dateMarshal;
	private Object response;
	private String fault;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the answer's result element (e.g. LoginResult); null when it has none. */
	public Object getResponse() throws IOException {
		if (fault != null) {
			throw new IOException("SOAP Fault: " + fault);
		}
		// The result here is always a String or null. ksoap2 gives a SoapPrimitive for a simple
		// result and throws a SoapFault, which is an IOException, on a fault.
		return response;
	}

	@Override
	protected void writeBody(XmlSerializer xs) throws IOException {
		SoapObject so = (SoapObject) bodyOut;
		String childNs = dotNet ? so.namespace : "";
		if (dotNet) {
			xs.setPrefix("", so.namespace);
		}
		xs.startTag(so.namespace, so.name);
		for (int i = 0; i < so.names.size(); i++) {
			Object value = so.values.get(i);
			xs.startTag(childNs, so.names.get(i));
			if (value == null) {
				xs.attribute(XSI, "nil", "true");
			} else if (value instanceof Date) {
				if (dateMarshal == null) {
					throw new IOException("Cannot serialize a Date without MarshalDate");
				}
				dateMarshal.writeInstance(xs, (Date) value);
			} else {
				xs.text(value.toString());
			}
			xs.endTag(childNs, so.names.get(i));
		}
		xs.endTag(so.namespace, so.name);
	}

	@Override
	protected void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
		// Body > MethodResponse > MethodResult, or Body > Fault > faultstring
		xp.nextTag();
		boolean isFault = ENV.equals(xp.getNamespace()) && "Fault".equals(xp.getName());
		int depth = xp.getDepth();
		while (xp.next() != XmlPullParser.END_DOCUMENT && xp.getDepth() >= depth) {
			if (xp.getEventType() != XmlPullParser.START_TAG || xp.getDepth() != depth + 1) {
				continue;
			}
			if (!isFault) {
				response = xp.nextText();
				return;
			}
			if ("faultstring".equals(xp.getName())) {
				fault = xp.nextText();
				return;
			}
		}
		if (isFault) {
			fault = "(no faultstring)";
		}
	}
}
