/*
 * Builds a bare request that carries only device identification, and reads an error text back from
 * the server's reply. buildRequest delegates to the static builder, which needs no instance state.
 * parseResponse works on the raw response string without an XML parser.
 */
package ru.wellalix.restaurant.network;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.k.selection.Selector;

public final class ErrorMessageRequest extends SoapRequest {

    public ErrorMessageRequest(Selector selector) {
        super(selector);
    }

    private static String buildBaseRequest() throws RequestException {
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
        String result = null;

        // A reply made of nothing but the XML declaration is treated as a server error and mapped
        // to the localized error_server_err text.
        if (response.equals("<?xml version=\"1.0\" encoding=\"UTF-16\"?>")) {
            result = App.getInstance().getString(R.string.error_server_err);
        } else {
            final String STATUS_ERR = "error";

            // the value starts after `error="`
            int start = response.indexOf(STATUS_ERR);
            // When no "error" substring occurs, the method returns null. Example: for <R
            // error="Timeout"/>, start points at "error"; skipping its 5 letters plus the two
            // characters =" lands on "T", and the value runs to the next quote, giving "Timeout".
            if (start != -1) {
                result = response.substring(start + STATUS_ERR.length() + 2,
                        response.indexOf("\"", start + STATUS_ERR.length() + 2));
            }
        }

        return result;
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildBaseRequest();
    }
}
