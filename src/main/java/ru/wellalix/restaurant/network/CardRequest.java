/*
 * Builds the XML request that asks the server for one active Card object and reads the reply into
 * an AppConfig. The card is selected either by its ID, through the public constructor, or by its
 * code, through byCode. The condition is fixed once at construction. buildRequest later writes it
 * into the cond attribute of the single Object element, and parseResponse takes the first
 * Properties element of the reply. Serializer errors surface as a RequestException of type
 * PREPARING and parser errors as DESERIALIZING.
 */
package ru.wellalix.restaurant.network;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.XmlUtils;

/**
 * Запрос карты по идентификатору или коду
 */
public final class CardRequest extends SoapRequest {
    /**
     * Filter expression sent in the cond attribute. The public constructor and byCode each fill
     * it; the private constructor leaves it null until byCode assigns it.
     */
    private String condition;

    private CardRequest(Selector selector) {
        super(selector);
    }

    //Запрос карты по ID
    public CardRequest(Selector selector, String id) {
        super(selector);
        // Single quotes in the id are doubled so the id stays inside the quoted literal, e.g. a'b
        // becomes a''b. A null id is formatted by %s as the text null.
        condition = String.format("( [ObjActive] = 1 AND [ObjID] = '%s')", id == null ? null : id.replace("'", "''"));
    }

    //Поиск карты по коду
    public static CardRequest byCode(Selector selector, String code) {
        // Uses the private constructor because this condition filters on [Code] rather than
        // [ObjID] and is assigned after construction.
        CardRequest request = new CardRequest(selector);
        // Одинарные кавычки удваиваются, чтобы код не менял условие выборки
        request.condition = String.format("( [ObjActive] = 1 AND [Code] = '%s')",
                code == null ? null : code.replace("'", "''"));
        return request;
    }

    /**
     * Steps through parser events until the first Properties start tag, copies its attributes into
     * a new AppConfig and stops. If the document ends without such a tag, null is returned.
     */
    private static AppConfig parseCard(String string) throws RequestException {
        AppConfig config = null;

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(string));
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if ((parser.getEventType() == XmlPullParser.START_TAG)
                        && "Properties".equals(parser.getName())) {

                    String guid = parser.getAttributeValue("", "ID");
                    config = new AppConfig();
                    config.setBaseUrl(guid);
                    config.setLogin(parser.getAttributeValue("", "Name"));
                    config.setPassword(parser.getAttributeValue("", "TimeStamp"));
                    config.setToken(parser.getAttributeValue("", "CreationTimeStamp"));
                    config.setServer(parser.getAttributeValue("", "Code"));
                    config.setLocale(parser.getAttributeValue("", "GuestID"));
                    config.setDebug(XmlUtils.getBooleanAttribute(parser, "Blocked"));
                    // Only the first Properties element is used; any later ones in the reply are
                    // ignored.
                    break;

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

        return config;
    }

    /**
     * Writes a Request root carrying fixed work, name and DeviceType values plus this device's
     * name and GUID from AppPreferences. It wraps an Unloads list with one Card Object whose links
     * is 0, and endDocument closes the open tags before the writer is read.
     */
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


            serializer.startTag("", "Object");
            serializer.attribute("", "name", "Card");
            serializer.attribute("", "cond", condition);
            serializer.attribute("", "links", "0");
            serializer.endTag("", "Object");

            serializer.endTag("", "Unloads");

            serializer.endTag("", "Request");

            serializer.endDocument();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        }
        return writer.toString();
    }

    /**
     * Returns the AppConfig from parseCard, or null when the reply holds no Properties element.
     */
    @Override
    public Object parseResponse(String response) throws RequestException {
        return parseCard(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildRequest2();
    }


}
