/*
 * Requests a single active Discount object by its ID and reads back its ID and Name as a Discount
 * model. The id given at construction serves twice: buildRequest quotes it into the cond filter,
 * and parseResponse compares it against each Properties ID, so only a matching element is
 * accepted. Serializer failures map to PREPARING and parser failures map to DESERIALIZING.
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
import ru.wellalix.restaurant.model.Discount;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Запрос дисконтной карты по ее идентификатору
 */
public final class DiscountRequest extends SoapRequest {
    /**
     * Final, so the filter sent and the ID matched when parsing are always the same value.
     */
    private final String discountId;

    public DiscountRequest(Selector selector, String discountId) {
        super(selector);
        this.discountId = discountId;
    }

    /**
     * Same Request and Unloads envelope with device name and GUID from AppPreferences, holding one
     * Discount Object with links set to 0.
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
            serializer.attribute("", "name", "Discount");
            // Quotes inside the id are doubled, e.g. x'y becomes x''y, so the value stays one
            // quoted literal. A null id is formatted as the text null.
            serializer.attribute("", "cond", String.format("( [ObjActive] = 1 AND [ObjID] = '%s')", discountId == null ? null : discountId.replace("'", "''")));
            serializer.attribute("", "links", "0");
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

    /**
     * Scans start tags for Properties and returns at the first one whose ID equals discountId
     * exactly. Properties with other IDs are skipped, and null is returned when none matches or
     * the reply has none.
     */
    private Discount parseDiscount(String string) throws RequestException {
        XmlPullParser parser = Xml.newPullParser();
        Discount result = null;
        try {
            parser.setInput(new StringReader(string));
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("Properties".equals(parser.getName())) {

                        String guid = parser.getAttributeValue("", "ID");
                        if (this.discountId.equals(guid)) {
                            result = new Discount();
                            result.setDiscountId(guid);
                            result.setName(parser.getAttributeValue("", "Name"));
                            // Returning here stops parsing at the match, so later elements are
                            // never read.
                            return result;
                        }
                    }

                } else if (parser.getEventType() == XmlPullParser.END_TAG) {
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

    /**
     * The result is a Discount or null, typed as Object to fit the SoapRequest contract.
     */
    @Override
    public Object parseResponse(String response) throws RequestException {
        return parseDiscount(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildRequest2();
    }
}
