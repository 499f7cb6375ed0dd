/* Stand-in for ksoap2's MarshalDate, written from this app's calls: once registered with an
 * envelope, Date properties are written as xsd:dateTime text (ISO 8601, UTC). */
package org.ksoap2.serialization;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

public class MarshalDate {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.dateMarshal = this;
	}

	/**
	 * Writing only; ksoap2's MarshalDate also reads dateTime text back into a Date.
	 */
	void writeInstance(XmlSerializer xs, Date date) throws IOException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		xs.text(f.format(date));
	}
}
