/*
 * Checks whether the server knows the group stored as the web card group GUID. buildRequest asks
 * for active group Card objects with that ObjID, and parseResponse reports whether a Properties
 * element with that ID came back. The GUID is read from AppPreferences and upper-cased once in the
 * constructor, so later preference changes do not affect an existing instance. The parse result is
 * a Boolean: true on a match, false when the document ends without one.
 */
package ru.wellalix.restaurant.network;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;

public final class ProfileCheckRequest extends SoapRequest {

    private final String storeId;

    public ProfileCheckRequest(Selector selector) {
        super(selector);
        // Upper-casing fixes the form sent in the request condition; the comparison against the
        // reply ignores case anyway.
        storeId = AppPreferences.getInstance().getWebCardGroupGuid().toUpperCase();
    }

    private Boolean isMatchingProfile(String response) throws RequestException {
        boolean isOk = true;
        XmlPullParser parser = Xml.newPullParser();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);

            parser.setInput(new StringReader(response));

            String tag;

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag != null && tag.equals("Properties")) {
                        String guid = parser.getAttributeValue("", "ID");
                        // The first Properties element whose ID equals storeId, ignoring case,
                        // returns true at once; for example, storeId ABC matches ID="abc".
                        if (guid != null && guid.equalsIgnoreCase(storeId))
                            return isOk;
                    }
                }
                parser.next();
            }
            // Reached only after the whole document was scanned without a match.
            isOk = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Parse errors are rethrown as DESERIALIZING, so a malformed reply is never reported
            // as a plain false.
            throw new RequestException(ex, RequestErrorType.DESERIALIZING);
        }

        return isOk;
    }

    private String buildProfileRequest() throws RequestException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Request");
            serializer.attribute("", "work", "1");
            serializer.attribute("", "name", "Food");
            serializer.attribute("", "DeviceType", "1");
            serializer.attribute("", "DeviceName",
                    AppPreferences.getInstance().getDeviceName());
            serializer.attribute("", "DeviceID",
                    AppPreferences.getInstance().getDeviceGuid());

            serializer.startTag("", "Unloads");
            serializer.startTag("", "Object");
            serializer.attribute("", "name", "Card");
            serializer.attribute("", "cond", String.format(
                    "( [ObjActive] = 1 ) AND ([ObjID] = '%s') AND ([isGroup] = 1)", storeId));
            serializer.endTag("", "Object");
            serializer.endTag("", "Unloads");

            serializer.endTag("", "Request");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        }

        return writer.toString();
    }

    @Override
    public Object parseResponse(String xml) throws RequestException {
        return isMatchingProfile(xml);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildProfileRequest();
    }
}
