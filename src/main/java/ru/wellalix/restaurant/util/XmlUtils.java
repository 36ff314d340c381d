package ru.wellalix.restaurant.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;

/** 
 * A helper class that contains routines that simplify the process of 
 * formatting and parsing xml documents.
 */
public final class XmlUtils {
	/** A XML placeholder for &lt;quot&gt; char entities. */
	private final static String QUOT = "&quot;";
	/** A constant containing quotes. */
	private final static String DOUBLE_QUOTE = "\"";

	/**
	 * Returns an int value of the specified attribute. If the attribute
	 * is not specified, zero is returned. 
	 * @param parser The parser that handles processing of xml. 
	 * @param name The name of the attribute to be parsed.
	 * @return The numeric value of the specified attribute as an int value.
	 */
	public static int getIntAttribute(final XmlPullParser parser, 
			final String name) {
		// The empty namespace selects an unprefixed attribute. A missing or empty value gives 0.
		// Text such as "1.5" or " 3" throws NumberFormatException.
		final String stringValue = parser.getAttributeValue("", name); 
		int result;
		if (!TextUtils.isEmpty(stringValue)) {
			result = Integer.valueOf(stringValue);
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Builds a SOAP message for the "ExecRequest" RPC call with the payload 
	 * specified in the {@code requestPayload} argument.
	 * @param requestPayload A SOAP message payload.
	 *
	 * @return A SOAP message envelope formatted according to WSDL 
	 * specification for the ExecRequest RPC call.
	 */
	public static String buildExecRequestEnvelope(final String requestPayload) throws RequestException {
		final XmlSerializer serializer = Xml.newSerializer();
		final StringWriter buffer = new StringWriter();
		try {
			serializer.setOutput(buffer);
			// Prefixes are written literally into tag names and declared by hand with xmlns
			// attributes. The serializer itself tracks no namespaces.
			serializer.startTag("", "soapenv:Envelope");

			serializer.attribute("", "xmlns:soapenv",
					"http://schemas.xmlsoap.org/soap/envelope/");
			serializer.attribute("", "xmlns:tem",
					"http://tempuri.org/");

			serializer.startTag("", "soapenv:Header");
			serializer.endTag("", "soapenv:Header");
			serializer.startTag("", "soapenv:Body");

			serializer.startTag("", "tem:ExecRequest");
			serializer.startTag("", "tem:aReqStr");
			serializer.flush();
			// The flush pushes the pending start tag into the buffer before the raw payload is
			// appended straight to the StringWriter. The payload bypasses escaping and must not
			// contain "]]>", which would close the CDATA section early.
			buffer.append("<![CDATA[" + requestPayload + "]]>");
			serializer.endTag("", "tem:aReqStr");
			serializer.endTag("", "tem:ExecRequest");

			serializer.endTag("", "soapenv:Body");
			serializer.endTag("", "soapenv:Envelope");
			// endDocument flushes the remaining closing tags into the buffer before it is read.
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// All three failures are reported as PREPARING and keep the original message.
			throw new RequestException(e.getMessage(), RequestErrorType.PREPARING);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new RequestException(e.getMessage(), RequestErrorType.PREPARING);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RequestException(e.getMessage(), RequestErrorType.PREPARING);
		}

		return buffer.toString();
	}

	/**
	 * getIntAttributeOrOne(XmlPullParser parser, String attrName).  If attribute
	 * 'attrName' exists, gets its value and converts it to int.  If no such
	 * attribute, returns 1.
	 * @param parser The parser that handles processing of xml. 
	 * @param name The name of the attribute to be parsed.
	 * @return The numeric value of the specified attribute as an int value.
	 */
	public static int getIntAttributeOrOne(final XmlPullParser parser, 
			final String name) {
		// A missing or empty value gives 1, unlike getIntAttribute; an explicit "0" still gives 0.
		final String stringValue = parser.getAttributeValue("", name); 
		int result;
		if (!TextUtils.isEmpty(stringValue)) {
			result = Integer.valueOf(stringValue);
		} else {
			result = 1;
		}
		return result;
	}
	
	/**
	 * Builds a SOAP message in "rpc/encoded" style for the "ExecRequest" call
	 * with the payload specified in the {@code requestPayload} argument.
	 * @param requestPayload A SOAP message payload.
	 *
	 * @return A SOAP message envelope.
	 */
	public static String buildRpcEncodedEnvelope(final String requestPayload) 
			throws RequestException {
		final XmlSerializer serializer = Xml.newSerializer();
		final StringWriter buffer = new StringWriter();
		try {
			serializer.setOutput(buffer);
			serializer.startTag("", "soapenv:Envelope");

			serializer.attribute("", "xmlns:xsi", 
					"http://www.w3.org/2001/XMLSchema-instance");
			serializer.attribute("", "xmlns:xsd",
					"http://www.w3.org/2001/XMLSchema");
			serializer.attribute("", "xmlns:soapenv",
					"http://schemas.xmlsoap.org/soap/envelope/");
			serializer.attribute("", "xmlns:urn", 
					"urn:uRestWebServ-IRestWebServ");
			serializer.attribute("", "xmlns:SOAP-ENV",
					"http://schemas.xmlsoap.org/soap/envelope/");

			serializer.startTag("", "soapenv:Header");
			serializer.endTag("", "soapenv:Header");
			serializer.startTag("", "soapenv:Body");
			// Attributes attach to the most recent start tag, so they must come before any child
			// tag or text.
			serializer.attribute("", "SOAP-ENV:encodingStyle", 
					"http://schemas.xmlsoap.org/soap/encoding/");
			serializer.attribute("", "xmlns:NS1", 
					"urn:uRestWebServ-IRestWebServ");

			serializer.startTag("", "urn:ExecRequest");
			serializer.attribute("", "soapenv:encodingStyle",
					"http://schemas.xmlsoap.org/soap/encoding/");

			serializer.startTag("", "aReqStr");
			serializer.attribute("", "xsi:type", "xsd:string");
			serializer.flush();
			// With no CDATA wrapper, the payload goes into the envelope as-is and must already be
			// valid XML content.
			buffer.append(requestPayload);
			serializer.endTag("", "aReqStr");

			serializer.endTag("", "urn:ExecRequest");
			serializer.endTag("", "soapenv:Body");
			serializer.endTag("", "soapenv:Envelope");
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new RequestException(e.getMessage(), RequestErrorType.PREPARING);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw new RequestException(e.getMessage(), RequestErrorType.PREPARING);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RequestException(e.getMessage(), RequestErrorType.PREPARING);
		}

		return buffer.toString();
	}

	/**
	 * Returns a double value of the specified attribute. If the attribute
	 * is not specified, zero is returned. A comma is accepted as the decimal
	 * separator.
	 * @param parser The parser that handles processing of xml. 
	 * @param name The name of the attribute to be parsed.
	 * @return The numeric value of the specified attribute as a double value.
	 */
	public static double getDoubleAttribute(final XmlPullParser parser, 
			final String name) {
		final String stringValue = parser.getAttributeValue("", name); 
		double result;
		if (!TextUtils.isEmpty(stringValue)) {
			// "12,50" becomes 12.5. A grouped value like "1,234.5" becomes "1.234.5" and throws
			// NumberFormatException.
			result = Double.valueOf(stringValue.replace(',', '.'));
		} else {
			result = 0.0;
		}
		return result;
	}
	
	/**
	 * Extracts the text of the {@code "return"} element of the SOAP message
	 * specified in the {@code rawData} argument.
	 * @param rawData The SOAP message to be parsed.
	 * 
	 * @return The contents of the "return" element, or an empty string if
	 * there is none.
	 * @throws XmlPullParserException If the message cannot be parsed.
	 * @throws IOException If the message cannot be read.
	 */
	public static String extractReturnValue(final String rawData) 
			throws IOException, XmlPullParserException {
		boolean isReturnFound = false;
		String result = "";
		
		final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name, so "ns:return" also matches. The
		// comparison ignores case.
		factory.setNamespaceAware(true);
		final XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(rawData));
		int eventType = xpp.getEventType(); 
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("return".equalsIgnoreCase(xpp.getName())) {
					isReturnFound = true;
				}
			} else if (eventType == XmlPullParser.TEXT) {
				if (isReturnFound) {
					// The first text event after any return start tag is taken. For an empty
					// return element that may be text from a later element. With no return element
					// the result stays "".
					result = xpp.getText();
					break;
				}
			}
			eventType = xpp.next();
		}

		return result;
	}

	/**
	 * Returns a boolean value of '1' specified in the attribute identified by 
	 * {@code name}.
	 * @param parser The parser that handles processing of xml. 
	 * @param name The name of the attribute to be parsed.
	 * @return True if the attribute exists and its value is '1',
	 * otherwise, false.
	 */
	public static boolean getBooleanAttribute(final XmlPullParser parser, 
			final String name) {
		final String stringValue = parser.getAttributeValue("", name); 
		// Only exactly "1" is true; "true" or "01" is false.
		return ("1".equals(stringValue));
	}

	/**
	 * Returns a binary int value of the specified attribute. A binary value
	 * is a value that consists only of {@code 1s} and {@code 0s}.
	 * @param parser The parser that handles processing of xml. 
	 * @param name The name of the attribute to be parsed.
	 * @return The binary value of the specified attribute as an int value.
	 */ 
	public static int getBinaryIntAttribute(final XmlPullParser parser, 
			final String name) {
		final String stringValue = parser.getAttributeValue("", name); 
		int result;
		if (!TextUtils.isEmpty(stringValue)) {
			// Parsed in radix 2, so "101" gives 5. Other digits, or values of 2^31 and above,
			// throw NumberFormatException.
			result = Integer.valueOf(stringValue, 2);
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Returns a value of the specified attribute with all &lt;quot&gt;
	 * entities replaced by double quotes. If the attribute is not specified,
	 * or its value is empty, an empty string is returned.
	 * @param parser The parser that handles processing of xml. 
	 * @param name The name of the attribute to be parsed.
	 * @return The value of the specified attribute.
	 */
	public static String getUnescapedAttribute(final XmlPullParser parser, 
			final String name) {
		final String stringValue = parser.getAttributeValue("", name); 
		String result;
		if (!TextUtils.isEmpty(stringValue)) {
			// The parser already decodes entities in attribute values, so a literal "&quot;" here
			// came from "&amp;quot;" in the source. 'say &quot;hi&quot;' becomes 'say "hi"'.
			result = stringValue.replaceAll(QUOT, DOUBLE_QUOTE);
		} else {
			result = "";
		}
		return result;
	}
}
