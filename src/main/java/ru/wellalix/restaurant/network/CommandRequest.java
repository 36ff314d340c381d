/*
 * Sends one named command with a parameter and password to the server and reports whether the
 * server flagged that command with an error. SoapRequest.execute calls buildRequest, which writes
 * an Order update plus a Commands block holding a single Item, and passes the reply to
 * parseResponse, which returns the Boolean from parseError. When a server error is found its text
 * is kept in the error field, so getError is meaningful only after execute has returned false.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * RPC request for execute command.
 *
 */
public final class CommandRequest extends SoapRequest {
    /** Command to be executed */
    private final CommandType command;
    /** Command parameter */
    private final String param;
    /** Command password */
    private final String password;
    /** Error text from server */
    private String error;

    /**
     * Constructs a command request
     */
    public CommandRequest(Selector config, CommandType command, String param, String password) {
        // The base constructor resolves the service path and timeout from resources and
        // preferences.
        super(config);
        this.command = command;
        this.param = param;
        this.password = password;
    }

    /**
     * Creates SOAP request body for command
     *
     * @return SOAP request body
     */
    private String buildCommandXml() {
        String request;
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // The declaration written here is what the fixed-length cut below removes.
            serializer.startDocument("utf-8", false);
            serializer.startTag("", "Request");
            serializer.attribute("", "work", "1");
            serializer.attribute("", "name", "Food");
            serializer.attribute("", "DeviceType", "1");
            serializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
            serializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());
            serializer.startTag("", "Actions");
            serializer.startTag("", "Update");
            serializer.attribute("", "update", "1");
            serializer.attribute("", "name", "Order");
            serializer.attribute("", "clear", "0");
            serializer.endTag("", "Update");
            serializer.endTag("", "Actions");
            serializer.startTag("", "Commands");
            serializer.attribute("", "password", password);
            serializer.startTag("", "Item");
            serializer.attribute("", "name", command.toString());
            serializer.attribute("", "param", param);
            serializer.endTag("", "Item");
            serializer.endTag("", "Commands");
            serializer.endTag("", "Request");
            serializer.endDocument();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        request = writer.toString();
        // Cut off the XML declaration
        request = request.substring(55, request.length());
        return request;
    }

    /**
     * Parses response from SOAP service
     *
     * @param response SOAP service response
     * @return Boolean result
     */
    private Boolean parseError(String response) {
        boolean result = true;
        final XmlPullParser parser = Xml.newPullParser();
        String itemName;
        try {
            parser.setInput(new StringReader(response));
            // The first next call moves past the start of the document so the loop begins at the
            // first real event.
            parser.next();
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                    && "Item".equals(parser.getName())) {
                    itemName = parser.getAttributeValue("", "name");
                    final String error = parser.getAttributeValue("", "error");
                    // Only the Item whose name matches this request's command counts; errors
                    // reported for other items are ignored.
                    if (itemName.equals(command.toString())
                        && !TextUtils.isEmpty(error)) {
                        result = false;
                        // Error data
                        this.error = error;
                        // Stops at the first matching error, so a later Item with the same name
                        // cannot overwrite the stored text.
                        break;
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Parse failures also give false but leave the error field unchanged, so getError may
            // return null or an earlier value.
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public final Object parseResponse(String xml) {
        return parseError(xml);
    }

    @Override
    public final String buildRequest() {
        return buildCommandXml();
    }

    /**
     * Returns the text stored by the latest parse that found an error; it is never cleared, so a
     * reused instance keeps the old value.
     */
    public final String getError() {
        return error;
    }
}
