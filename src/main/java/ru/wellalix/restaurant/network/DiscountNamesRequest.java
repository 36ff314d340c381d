/*
 * Builds one request that asks the server for several Discount objects at once, one Object element
 * per id in the list. The reply is turned into a map from each discount's ID to its Name. The id
 * list is kept from construction and read only when buildRequest runs, and parseResponse returns
 * the map. Serializer errors become PREPARING RequestExceptions and parser errors become
 * DESERIALIZING ones.
 */
package ru.wellalix.restaurant.network;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Запрос дисконтных карт по их идентификаторам
 */
public final class DiscountNamesRequest extends SoapRequest {
    /**
     * Raw list: each element is turned into text with toString, so any object type is accepted. It
     * is iterated only when the request is built.
     */
    private final List ids;

    public DiscountNamesRequest(Selector selector, List ids) {
        super(selector);
        this.ids = ids;
    }

    /*<Unloads>
        <Object name="Discount" cond=" ( [ObjActive] = 1 AND [ObjID] = '#DiscID#' ) " links="0"/>
    </Unloads>*/

    private String buildRequest2() throws RequestException {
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

            // Each id yields its own Object element with quotes doubled, e.g. ids [A, B] give two
            // Discount Objects. An empty list yields an empty Unloads element.
            for (Object id : ids) {
                serializer.startTag("", "Object");
                serializer.attribute("", "name", "Discount");
                serializer.attribute("", "cond", String.format("( [ObjActive] = 1 AND [ObjID] = '%s')", id == null ? null : id.toString().replace("'", "''")));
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

    /**
     * Collects every Properties start tag in the reply, not just the first, mapping its ID
     * attribute to its Name. A repeated ID keeps the last Name seen, and a reply with no
     * Properties gives an empty map.
     */
    private static Map parseDiscountNames(String string) throws RequestException {
        XmlPullParser parser = Xml.newPullParser();
        Map result = new HashMap();
        try {
            parser.setInput(new StringReader(string));
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if ((parser.getEventType() == XmlPullParser.START_TAG) && "Properties".equals(parser.getName())) {

                    String guid = parser.getAttributeValue("", "ID");
                    String name = parser.getAttributeValue("", "Name");
                    // HashMap accepts a null key or value, so a Properties element missing ID or
                    // Name is still stored.
                    result.put(guid, name);
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        }

        return result;
    }

    @Override
    public Object parseResponse(String response) throws RequestException {
        return parseDiscountNames(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildRequest2();
    }
}
