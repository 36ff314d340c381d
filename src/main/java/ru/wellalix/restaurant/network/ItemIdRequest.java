/*
 * Looks up a card's server ID from its code. buildRequest serializes an unload request for active,
 * non-group Card objects whose Code equals the given code, and parseResponse scans the reply for a
 * matching Properties element. The code given to the constructor is used both in the request
 * condition and to pick the matching element in the reply, so one instance serves one lookup.
 * Serialization failures surface as PREPARING request exceptions and parsing failures as
 * DESERIALIZING ones.
 */
package ru.wellalix.restaurant.network;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Request of a card ID by its code.
 */
public final class ItemIdRequest extends SoapRequest {

    private final String code;

    /**
     * Main constructor.
     *
     * @param code card code to look up on the server.
     */
    public ItemIdRequest(Selector selector, String code) {
        super(selector);
        this.code = code;
    }

    /**
     * Builds the request XML.
     *
     * @return String with XML format.
     * @throws RequestException on any serializing error.
     */
    private String buildItemRequest() throws RequestException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            xmlSerializer.setOutput(writer);

            xmlSerializer.startTag("", "Request");
            xmlSerializer.attribute("", "work", "1");
            xmlSerializer.attribute("", "name", "Food");
            xmlSerializer.attribute("", "DeviceType", "1");
            xmlSerializer.attribute("", "DeviceName",
                    AppPreferences.getInstance().getDeviceName());
            xmlSerializer.attribute("", "DeviceID",
                    AppPreferences.getInstance().getDeviceGuid());

            xmlSerializer.startTag("", "Unloads");

            xmlSerializer.startTag("", "Object");
            xmlSerializer.attribute("", "name", "Card");
            // The code is inserted through %s into the single-quoted condition; for example, code
            // 123 yields ( [ObjActive] = 1 ) AND (Code = '123') AND (isGroup = 0).
            xmlSerializer.attribute("", "cond", String.format(
                    "( [ObjActive] = 1 ) AND (Code = '%s') AND (isGroup = 0)", code));
            xmlSerializer.attribute("", "links", "0");
            xmlSerializer.endTag("", "Object");

            xmlSerializer.endTag("", "Unloads");

            xmlSerializer.endTag("", "Request");
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        }

        return writer.toString();
    }

    /**
     * Process response and extract the card ID.
     *
     * @param xml result string with format XML.
     * @return card ID, "blocked" for a blocked card, or empty string if not found.
     * @throws RequestException on any parsing error.
     */
    private String parseItemId(String xml) throws RequestException {
        String result = "";
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(xml));
            String tag;

            // The parser starts at START_DOCUMENT, so the first pass only advances; each iteration
            // inspects the current event and then calls next, until END_DOCUMENT.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag != null && tag.equals("Properties")) {
                        // The Blocked check runs before the code comparison, so the first
                        // Properties element with Blocked="1" ends the scan with "blocked",
                        // whatever code that element carries.
                        String attr = parser.getAttributeValue("", "Blocked");
                        if ("1".equals(attr)) {
                            result = "blocked";
                            break;
                        }
                        attr = parser.getAttributeValue("", "Code");
                        // Only an exact, case-sensitive code match is accepted; a match without an
                        // ID attribute yields an empty string, the same result as no match at all.
                        if (attr != null && attr.equals(code)) {
                            String itemId = parser.getAttributeValue("", "ID");
                            result = itemId == null ? "" : itemId;
                            break;
                        }
                    }
                }
                parser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including malformed XML and runtime exceptions from the parser, is
            // rethrown as a DESERIALIZING request exception.
            throw new RequestException(ex, RequestErrorType.DESERIALIZING);
        }

        return result;
    }

    @Override
    public Object parseResponse(String response) throws RequestException {
        return parseItemId(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildItemRequest();
    }
}
