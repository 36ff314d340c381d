/*
 * Sends a reservation of product quantities for one order and collects the server's per-product
 * results. The device GUID, device name and user password are read from AppPreferences once, in
 * the constructor. buildRequest writes one ReserveProdCount item per product pair, and
 * parseResponse fills the error and reservedItems fields that getError and getReservedItems expose
 * afterwards. Both the outgoing request, with the password masked, and the raw reply are written
 * to ThreadLog with a timestamp. Read the getters only after parseResponse has run, since
 * reservedItems stays null until then.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.ThreadLog;
import ru.wellalix.restaurant.util.XmlUtils;
import ru.wellalix.restart.waiter.reserve.ProductReserve;

public class ReserveRequest extends SoapRequest {

    private static final String TAG = ReserveRequest.class.getSimpleName();

    private String deviceId;
    private String password;
    private String deviceName;
    private String orderId;

    /**
     * Pairs of product ID and requested quantity, in the order they will be sent.
     */
    private List<Pair<String, Double>> prodCounts;

    /**
     * Error text of the last parsed reply; empty until a reply is parsed.
     */
    private String error = "";
    private List<PaymentDetail> reservedItems;

    public ReserveRequest(Selector selector, String orderId,
                          List<Pair<String, Double>> prodCounts) {
        super(selector);
        this.prodCounts = prodCounts;
        this.orderId = orderId;

        AppPreferences prefs = AppPreferences.getInstance();
        deviceId = prefs.getDeviceGuid();
        deviceName = prefs.getDeviceName();
        password = prefs.getUserPassword();
    }

    /**
     * Converts ProductReserve entries to (product ID, count) pairs in the same order, boxing each
     * count as a Double; an empty input list produces a request with no items.
     */
    public static ReserveRequest create(Selector selector, String orderId,
                                        List<ProductReserve> prodCounts) {
        List<Pair<String, Double>> result = new ArrayList<>();

        for (ProductReserve item : prodCounts) {
            result.add(Pair.create(item.getProdId(), Double.valueOf(item.getCount())));
        }

        return new ReserveRequest(selector, orderId, result);
    }

    private Boolean parseReserveResponse(String xml) throws RequestException {
        boolean isOk = true;

        ThreadLog.formatWithThread(String.format("[%s] %s", new Date(), xml));

        XmlPullParser parser = Xml.newPullParser();

        String error = "";

        List<PaymentDetail> items = new ArrayList<>();

        try {
            parser.setInput(new StringReader(xml));
            String tag;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {

                    // Every start tag, not only Item, is checked for an error attribute; the first
                    // non-empty one stops the scan and makes the result false, keeping the items
                    // collected before it.
                    error = parser.getAttributeValue("", "error");
                    if (!TextUtils.isEmpty(error)) {
                        isOk = false;
                        break;
                    }

                    tag = parser.getName();
                    if ("Item".equals(tag)) {
                        // Only Item elements named ReserveProdCount become PaymentDetail entries:
                        // ProdID goes to the title, Count to the amount, Total to the paid value,
                        // and the item's own error text, or an empty string, to the comment.
                        if ("ReserveProdCount"
                                .equals(parser.getAttributeValue("", "name"))) {
                            PaymentDetail pd = new PaymentDetail();
                            pd.setTitle(XmlUtils.getUnescapedAttribute(parser, "ProdID"));
                            pd.setAmount(XmlUtils.getDoubleAttribute(parser, "Count"));
                            pd.setPaid(XmlUtils.getDoubleAttribute(parser, "Total"));
                            String err = parser.getAttributeValue("", "error");
                            pd.setComment(TextUtils.isEmpty(err) ? "" : err);
                            items.add(pd);
                        }
                    }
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

        // The fields are updated only after parsing finishes; if the parser throws, the results of
        // the previous parse stay in place.
        this.error = error;
        this.reservedItems = items;

        return isOk;
    }

    private String buildReserveRequest() throws RequestException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Request");
            serializer.attribute("", "work", "1");
            serializer.attribute("", "name", "Food");
            serializer.attribute("", "DeviceType", "1");
            serializer.attribute("", "DeviceName", deviceName);
            serializer.attribute("", "DeviceID", deviceId);
            serializer.startTag("", "Actions");
            serializer.startTag("", "Update");
            serializer.attribute("", "name", "Product");
            serializer.attribute("", "update", "3");
            serializer.attribute("", "clear", "0");
            serializer.endTag("", "Update");
            serializer.endTag("", "Actions");
            serializer.startTag("", "Commands");
            // The user password is sent as an attribute of the Commands element, which encloses
            // all item commands.
            serializer.attribute("", "password", password);

            // one reserve item per product
            for (Pair<String, Double> prodCount : prodCounts) {
                serializer.startTag("", "Item");
                serializer.attribute("", "name", "ReserveProdCount");
                serializer.attribute("", "ProdID", prodCount.first);
                serializer.attribute("", "OrderID", orderId);
                // The count is written in Double's string form, so a quantity of 2 is sent as
                // "2.0".
                serializer.attribute("", "Count", String.valueOf(prodCount.second));
                serializer.endTag("", "Item");
            }

            serializer.endTag("", "Commands");
            serializer.endTag("", "Request");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.SERIALIZING);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.SERIALIZING);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.SERIALIZING);
        }

        // the password is masked before logging
        String logged = writer.toString().replaceAll("password=\"[^\"]*\"", "password=\"***\"");
        // The regex replaces the value of any password="..." attribute with ***, so password="abc"
        // becomes password="***" in the log; the unmasked string is what gets returned.
        ThreadLog.formatWithThread(String.format("[%s] %s", new Date(), logged));

        return writer.toString();
    }

    @Override
    public Object parseResponse(String response) throws RequestException {
        return parseReserveResponse(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildReserveRequest();
    }

    public String getError() {
        return error;
    }

    /**
     * Returns the PaymentDetail list from the last parse, or null before any parse.
     */
    public List<PaymentDetail> getReservedItems() {
        return reservedItems;
    }
}
