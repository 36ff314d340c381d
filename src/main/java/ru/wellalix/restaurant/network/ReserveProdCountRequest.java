/*
 * Sends a standalone Food request that reserves a given count of one product on an order, then
 * checks whether the server granted the full amount. buildRequest writes the device identity, an
 * Order update action and a single ReserveProdCount command under the password. parseResponse
 * finds the matching Item in the reply. It returns Boolean.FALSE with a message when the server
 * reports an error or a count different from the one requested. getErrorMessage is meaningful only
 * after parseResponse has returned false.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.k.selection.Selector;

public final class ReserveProdCountRequest extends SoapRequest {
    /**
     * Its string form is compared with each response Item's name to pick out the reply to this
     * command.
     */
    private final CommandType commandType = CommandType.RESERVE_PROD_COUNT;
    private final String orderId, password, prodId;
    /**
     * Written as the request's Count attribute and compared exactly with the count the server
     * returns.
     */
    private final double count;
    private String errorMessage = "";

    public ReserveProdCountRequest(Selector selector, String password, String orderId
            , String prodId, double count) {
        super(selector);
        this.orderId = orderId;
        this.password = password;
        this.prodId = prodId;
        this.count = count;
    }

    private Boolean parseResponseXml(String response) {
        Log.i("RESERVATION", "response: " + response);
        // Ошибка разбора ответа не считается отказом в резервировании
        boolean result = true;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));
            xmlPullParser.next();

            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG
                        && "Item".equals(xmlPullParser.getName())) {
                    String name = xmlPullParser.getAttributeValue("", "name");
                    String error = xmlPullParser.getAttributeValue("", "error");
                    String currentCountStr = xmlPullParser.getAttributeValue("", "Count");
                    String totalStr = xmlPullParser.getAttributeValue("", "Total");
                    // Items for other commands are ignored, so a reply without a matching Item
                    // leaves the result true.
                    if (commandType.toString().equals(name)) {
                        // A server error takes precedence over the count check and is passed
                        // through unchanged.
                        if (!TextUtils.isEmpty(error)) {
                            errorMessage = error;
                            return false;
                        }
                        if (!TextUtils.isEmpty(currentCountStr)) {
                            // Decimal commas are accepted, so "2,5" is read as 2.5.
                            double currentCount = Double.valueOf(currentCountStr.replace(',', '.'));
                            // Any difference fails. Requesting 3 and receiving Count 2 gives
                            // false, with the localized shortage text followed by the Total value
                            // and a period. An empty Count skips this check.
                            if (currentCount != count) {
                                errorMessage = App.getInstance().getString(R.string.err_insufficient_prod_count)
                                        + totalStr + ".";
                                return false;
                            }
                        }
                    }
                }
                xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildRequestXml() {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);

            xmlSerializer.startTag("", "Request");

            xmlSerializer.attribute("", "work", "1");
            xmlSerializer.attribute("", "name", "Food");
            xmlSerializer.attribute("", "DeviceType", "1");
            xmlSerializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
            xmlSerializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());

            xmlSerializer.startTag("", "Actions"); // Update Order
            xmlSerializer.startTag("", "Update");
            xmlSerializer.attribute("", "update", "1");
            xmlSerializer.attribute("", "name", "Order");
            xmlSerializer.attribute("", "clear", "0");
            xmlSerializer.endTag("", "Update");
            xmlSerializer.endTag("", "Actions");

            xmlSerializer.startTag("", "Commands");
            xmlSerializer.attribute("", "password", password);

            // Резервирование количества продукта
            xmlSerializer.startTag("", "Item");
            xmlSerializer.attribute("", "name", "ReserveProdCount");
            xmlSerializer.attribute("", "OrderID", orderId);
            xmlSerializer.attribute("", "ProdID", prodId);
            // String.valueOf on a double always includes a decimal point, so a count of 3 is sent
            // as "3.0".
            xmlSerializer.attribute("", "Count", String.valueOf(count));
            xmlSerializer.endTag("", "Item");

            xmlSerializer.endTag("", "Commands");

            xmlSerializer.endTag("", "Request");

            // endDocument flushes the serializer, so the logged and returned text holds the
            // complete request.
            xmlSerializer.endDocument();
            // Пароль в журнал не попадает
            Log.i("RESERVATION", "request: " + stringWriter.toString()
                    .replaceAll("password=\"[^\"]*\"", "password=\"***\""));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a serialization failure, the text written so far is still returned.
        return stringWriter.toString();
    }

    @Override
    public final Object parseResponse(String response) {
        return parseResponseXml(response);
    }

    @Override
    public final String buildRequest() {
        return buildRequestXml();
    }

    /**
     * Starts empty and is set only on the paths where parsing returns false.
     */
    public final String getErrorMessage() {
        return errorMessage;
    }
}
