/*
 * Fetches one employee's orders whose number is above a given value, and parses each returned
 * order together with its item lines. buildRequest sends a single Order Object whose cond filters
 * by user, status, origin and number. parseResponse walks the reply with a nested loop: the outer
 * loop finds each order's Properties element, and the inner loop collects Item elements inside an
 * OrdItem Link until the next Object tag. The result is a List of Order2 in reply order, each
 * holding a LinkedList of OrderItem. XML errors and IllegalStateException become DESERIALIZING
 * RequestExceptions.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.XmlUtils;

/**
 * Запрос списка заказов данного сотрудника
 */
public final class OrderListRequest extends SoapRequest {
    /**
     * Employee id matched against [UserAddID] in the filter.
     */
    private final String userId;
    /**
     * Only orders whose [Num] is strictly greater than this value are requested.
     */
    private final int minNum;

    public OrderListRequest(Selector selector, String userId, int minNum) {
        super(selector);
        this.userId = userId;
        this.minNum = minNum;
    }

    /**
     * Same envelope as the other requests: a Request root with device name and GUID from
     * AppPreferences around an Unloads list holding one Order Object with links 0.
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
            serializer.attribute("", "name", "Order");
            serializer.attribute("", "links", "0");
            // Selects active orders of userId that have an ObjectID, Status 1 or 3, Origin '2' and
            // a number above minNum. With minNum 10, the tail reads ([Num] > 10).
            serializer.attribute("", "cond", "( [ObjActive] = 1 ) AND ( [UserAddID] = '" + userId +
                    "' ) AND ([ObjectID] IS NOT NULL) AND (([Status] = 1) OR ([Status] = 3)) AND ([Origin] = '2')AND ([Num] > " +
                    minNum + ")"
            );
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
     * The outer loop builds an Order2 on each Properties start tag, then hands control to the
     * inner loop, which consumes events up to the next element named Object. The outer parser.next
     * then moves past that tag. A reply with no Properties yields an empty list.
     */
    private static List parseOrders(String string) throws RequestException {
        List result = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);

            parser.setInput(new StringReader(string));
            // Id of the order currently being read; it is copied into each of its items so every
            // OrderItem points back to its order.
            String orderId = null;
            // True while the parser is inside a Link element named OrdItem; only Item elements
            // seen in that state become order lines.
            boolean itemsBlockStarted = false;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if ((parser.getEventType() == XmlPullParser.START_TAG) && parser.getName().equals("Properties")) {
                    Order2 order = new Order2();
                    order.setOrderType(ServiceType.fromCode(parser.getAttributeValue("", "Origin")));
                    // Active, Seats, Num and Status go through Integer.valueOf. A non-numeric
                    // value throws NumberFormatException, which none of the catch blocks below
                    // handle, so it reaches the caller.
                    order.setActive(Integer.valueOf(parser.getAttributeValue("", "Active")) != 0);
                    order.setDateAdd(parser.getAttributeValue("", "DateAdd"));
                    order.setId(parser.getAttributeValue("", "ID"));
                    order.setObjectId(parser.getAttributeValue("", "ObjectID"));
                    order.setSeats(Integer.valueOf(parser.getAttributeValue("", "Seats")));
                    order.setCardId(parser.getAttributeValue("", "CardID"));
                    order.setTimeStamp(parser.getAttributeValue("", "TimeStamp"));
                    order.setNumber(Integer.valueOf(parser.getAttributeValue("", "Num")));
                    order.setStatus(OrderStatus2.fromCode(Integer.valueOf(parser.getAttributeValue("", "Status"))));
                    order.setUserAddId(parser.getAttributeValue("", "UserAddID"));
                    order.setDatePreChk(parser.getAttributeValue("", "DatePreChk"));
                    order.setPreChkUserId(parser.getAttributeValue("", "PreChkUserID"));
                    order.setDiscId(parser.getAttributeValue("", "DiscID"));

                    // Decimal commas are turned into dots before parsing, so 12,5 becomes 12.5,
                    // and an empty attribute yields 0. The same pattern serves DiscPerc, DiscSum
                    // and AvansSum below.
                    String discountValueString = parser.getAttributeValue("", "DiscVal").replace(",", ".");
                    Double discountValue = TextUtils.isEmpty(discountValueString) ? 0 : Double.valueOf(discountValueString);
                    order.setDiscVal(discountValue);

                    String discountPercentValueString = parser.getAttributeValue("", "DiscPerc").replace(",", ".");
                    Double discountPercentValue = TextUtils.isEmpty(discountPercentValueString) ? 0 : Double.valueOf(discountPercentValueString);
                    order.setDiscPerc(discountPercentValue);

                    String discountSumValueString = parser.getAttributeValue("", "DiscSum").replace(",", ".");
                    Double discountSumValue = TextUtils.isEmpty(discountSumValueString) ? 0 : Double.valueOf(discountSumValueString);
                    order.setDiscSum(discountSumValue);

                    String advancePaymentValueString = parser.getAttributeValue("", "AvansSum").replace(",", ".");
                    Double advancePaymentValue = TextUtils.isEmpty(advancePaymentValueString) ? 0 : Double.valueOf(advancePaymentValueString);
                    order.setAvansSum(advancePaymentValue);

                    // Coursed is read as a boolean through XmlUtils into the flagged field.
                    order.setFlagged(XmlUtils.getBooleanAttribute(parser, "Coursed"));

                    List orderItems = new LinkedList();
                    orderId = order.getId();
                    // Starts on the Properties tag itself and runs until a start or end tag named
                    // Object, or the document end. Text events have a null name and simply pass
                    // through.
                    while (parser.getEventType() != XmlPullParser.END_DOCUMENT && !"Object".equals(parser.getName())) {
                        if ("Link".equals(parser.getName())) {
                            // Opening a Link sets the flag from its name attribute, so only an
                            // OrdItem link enables item collection and a Link of any other name
                            // turns it off.
                            itemsBlockStarted = "OrdItem".equals(parser.getAttributeValue("", "name"));

                            // A closing Link tag always clears the flag, ending the item block.
                            if (parser.getEventType() == XmlPullParser.END_TAG)
                                itemsBlockStarted = false;

                        } else if (itemsBlockStarted && "Item".equals(parser.getName())) {
                            // Only the opening Item tag carries attributes, so the matching end
                            // tag is skipped.
                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                OrderItem item = new OrderItem();
                                String countString = parser.getAttributeValue("", "Count");
                                // Count, Price and TotalSum use the same comma-to-dot conversion,
                                // with an empty string counted as 0, e.g. 1,5 gives 1.5.
                                item.setCount(countString.isEmpty() ? 0 : Double.valueOf(countString.replace(',', '.')));
                                item.setDateAdd(parser.getAttributeValue("", "DateAdd"));
                                item.setDone(Integer.valueOf(parser.getAttributeValue("", "IsDone")) != 0);
                                item.setId(parser.getAttributeValue("", "ID"));
                                item.setLater(Integer.valueOf(parser.getAttributeValue("", "Later")));
                                item.setMenuId(parser.getAttributeValue("", "MenuID"));
                                item.setModId(parser.getAttributeValue("", "ModID"));
                                item.setParentId(parser.getAttributeValue("", "ParentID"));
                                String priceString = parser.getAttributeValue("", "Price");
                                item.setPrice(priceString.isEmpty() ? 0 : Double.valueOf(priceString.replace(',', '.')));
                                item.setProdId(parser.getAttributeValue("", "ProdID"));
                                item.setStatus(Integer.valueOf(parser.getAttributeValue("", "Status")));
                                String totalSumString = parser.getAttributeValue("", "TotalSum");
                                item.setTotalSum(totalSumString.isEmpty() ? 0 : Double.valueOf(totalSumString.replace(',', '.')));
                                item.setOrderId(orderId);

                                item.setRowIndex(XmlUtils.getIntAttribute(parser, "CourseNum"));
                                // CourseDelay is converted from minutes to milliseconds, e.g. 5
                                // gives 5 * 60 * 1000 = 300000.
                                item.setTimeAdded(XmlUtils.getIntAttribute(parser, "CourseDelay") * 60 * 1000);
                                item.setComment(parser.getAttributeValue("", "Comment"));

                                item.setRowProdId(parser.getAttributeValue("", "RawProdID"));
                                String rowProdCntString = parser.getAttributeValue("", "RawProdCnt");
                                // RawProdCnt uses TextUtils.isEmpty, so both a missing and an
                                // empty attribute give 0.
                                item.setRowProdCount(TextUtils.isEmpty(rowProdCntString) ? 0 : Double.valueOf(rowProdCntString.replace(',', '.')));
                                item.setPriority(XmlUtils.getIntAttributeOrOne(parser, "GuestNum"));
                                item.setCostPrice(XmlUtils.getDoubleAttribute(parser, "MinPrice"));
                                item.setDone(XmlUtils.getBooleanAttribute(parser, "IsDone"));

                                item.setTableNumber(parser.getAttributeValue("", "TaxID"));

                                orderItems.add(item);
                            }
                        }
                        parser.next();
                    }
                    // Items are attached after the inner loop ends, and the order is appended to
                    // the result in the sequence the reply lists it.
                    order.setItemsList(orderItems);
                    result.add(order);
                }
                // Advances past the Object tag that ended the inner loop, or past any other event
                // when no order starts here.
                parser.next();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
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
        return parseOrders(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildRequest2();
    }
}
