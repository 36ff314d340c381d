/*
 * Asks the server for the given roles and tells whether any of them carries a particular right.
 * buildRequest writes one Role unload object per role ID, and parseResponse scans the reply for an
 * Item whose RightID equals the right ID passed to the constructor. Unlike the other requests
 * here, parse problems are not rethrown: they are printed, and the method returns whatever it had
 * found so far.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;

public final class RoleRightsRequest extends SoapRequest {

    /**
     * A raw list; each element is turned into text through %s, so its toString form is what goes
     * into the request.
     */
    private final List roleIds;
    private final String rightId;

    public RoleRightsRequest(Selector selector, List roleIds, String rightId) {
        super(selector);
        this.roleIds = roleIds;
        this.rightId = rightId;
    }

    private Boolean hasRight(String xml) {
        boolean result = false;
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(xml));
            // This first next moves past START_DOCUMENT before the loop starts checking events.
            parser.next();
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Item".equals(tag)) {
                        String type = parser.getAttributeValue("", "RightID");
                        if (!TextUtils.isEmpty(type)) {
                            // The comparison is exact and case-sensitive; the first Item with a
                            // matching RightID ends the scan with true.
                            if (rightId.equals(type)) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            // A malformed or truncated reply leaves the result false unless a match was already
            // found, so a parse error reads the same as a missing right.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildRolesRequest() throws RequestException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);

            serializer.startTag("", "Request");
            serializer.attribute("", "work", "1");
            serializer.attribute("", "name", "Food");
            serializer.attribute("", "DeviceType", "1");
            serializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
            serializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());

            serializer.startTag("", "Unloads");
            // Each role ID becomes its own Object element, and an empty list produces an empty
            // Unloads element; for example, IDs A and B yield the conditions ( [ObjID] = 'A' ) and
            // ( [ObjID] = 'B' ).
            for (Object id : roleIds) {
                serializer.startTag("", "Object");
                serializer.attribute("", "name", "Role");
                serializer.attribute("", "cond", String.format("( [ObjID] = '%s' )", id));
                serializer.attribute("", "links", "0");
                serializer.endTag("", "Object");
            }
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
    public Object parseResponse(String response) {
        return hasRight(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildRolesRequest();
    }
}
