/*
 * Builds the Food request XML from the updates, unloads, commands and extra objects handed over by
 * FoodRequestBuilder, and leaves response handling to a Checker. buildRequest writes a Request
 * root with device identity attributes, then optional Actions, Unloads and Commands blocks, then
 * one fragment per object from the ObjectWriter registered for its class. parseResponse runs the
 * checker and stores its verdict and message. hasError and getErrorMessage only report those
 * stored values, so they mean something only after a response has been parsed.
 */
package ru.wellalix.restaurant.k.order;

import android.util.Pair;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.network.SoapRequest;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.FileNameUtils;
import ru.wellalix.restaurant.util.ThreadLog;

/**
 * Базовый запрос к серверу.
 */
public class FoodRequest extends SoapRequest {
    private static final String TAG = FoodRequest.class.getName();
    /**
     * Maps an object's exact runtime class to the ObjectWriter that serializes it. Lookup uses
     * getClass, so a subclass needs its own entry.
     */
    Map handlers = new HashMap<>();
    List objects = new ArrayList<>();
    List commands = new ArrayList<>();
    String password;
    List unloads = new ArrayList<>();
    List updates = new ArrayList<>();
    /**
     * Must be set before parseResponse runs, because it both detects errors and supplies the
     * result object.
     */
    Checker parser;
    /**
     * Holds the checker's return value, which for the parsers here is true when an error was
     * found.
     */
    private boolean success = false;
    private String errorMessage;

    protected FoodRequest(Selector selector) {
        super(selector);
    }

    private String buildXml() {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String result = null;

        try {
            xmlSerializer.setOutput(stringWriter);

            xmlSerializer.startTag("", "Request");

            xmlSerializer.attribute("", "work", "1");
            xmlSerializer.attribute("", "name", "Food");
            xmlSerializer.attribute("", "DeviceType", "1");
            xmlSerializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
            xmlSerializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());

            // An empty list skips its whole block, so a request with no updates has no Actions
            // element.
            if (!updates.isEmpty()) {
                xmlSerializer.startTag("", "Actions");
                for (UpdateItem update : (List<UpdateItem>) updates) {
                    xmlSerializer.startTag("", "Update");
                    xmlSerializer.attribute("", "update", String.valueOf(update.getValue()));
                    xmlSerializer.attribute("", "name", update.getName());
                    xmlSerializer.attribute("", "clear", String.valueOf(update.isClear()));
                    xmlSerializer.endTag("", "Update");
                }
                xmlSerializer.endTag("", "Actions");
            }

            if (!unloads.isEmpty()) {
                xmlSerializer.startTag("", "Unloads");
                for (KeyValue unload : (List<KeyValue>) unloads) {
                    xmlSerializer.startTag("", "Object");
                    xmlSerializer.attribute("", "name", unload.getKey());
                    xmlSerializer.attribute("", "cond", unload.getValue());
                    xmlSerializer.attribute("", "links", "0");
                    xmlSerializer.endTag("", "Object");
                }
                xmlSerializer.endTag("", "Unloads");
            }

            if (!commands.isEmpty()) {
                xmlSerializer.startTag("", "Commands");
                // One password covers every command in the block.
                xmlSerializer.attribute("", "password", password);

                for (Command c : (List<Command>) commands) {
                    xmlSerializer.startTag("", "Item");
                    xmlSerializer.attribute("", "name", c.getName());
                    for (Pair<String, String> param : (List<Pair<String, String>>) c.getParams()) {
                        // Each parameter becomes an attribute of the Item, for example param="42"
                        // GuestCase="2" for a precheck command.
                        xmlSerializer.attribute("", param.first, param.second);
                    }
                    xmlSerializer.endTag("", "Item");
                }

                xmlSerializer.endTag("", "Commands");
            }

            // Objects are written after the command block, in the order they were added.
            for (Object object : objects) {
                ((ObjectWriter) handlers
                        .get(object.getClass()))
                        .write(xmlSerializer, object);
            }

            xmlSerializer.endTag("", "Request");
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
        } finally {
            // This runs even after a failure, so the returned text may be a truncated request
            // rather than null.
            try {
                xmlSerializer.flush();
                result = stringWriter.toString();
                stringWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Пароль в журнал не попадает
        String logged = result == null ? null
                : result.replaceAll("password=\"[^\"]*\"", "password=\"***\"");
        // A Commands tag with password="1234" is logged as password="***", while the returned
        // request keeps the real value.
        ThreadLog.logInfo(TAG, "request: " + logged);
        FileNameUtils.formatFileName("base_request", "xml");
        return result;
    }

    @Override
    public final Object parseResponse(String response) {
        FileNameUtils.formatFileName("base_response", "xml");
        ThreadLog.logInfo(TAG, "response: " + response);
        // check must run first, because the parser fills its result and message while checking.
        // Its return value is what hasError reports.
        success = parser.check(response);
        Object result = parser.isValid();
        errorMessage = parser.getMessage();
        return result;
    }

    @Override
    public final String buildRequest() {
        return buildXml();
    }

    /**
     * Returns true when the checker reported an error in the last parsed response, and false
     * before any response has been parsed.
     */
    public final boolean hasError() {
        return success;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }
}
