/*
 * Requests the list of open orders for one user and decodes the reply into Order2 objects. The
 * constructors fix the user id and an optional last-seen timestamp. They also read the stored user
 * rights to decide whether the filter is limited to that user. buildRequest delegates to
 * buildRequest2, which composes the cond expression with userCondition quoting the user id.
 * parseResponse delegates to parseOrders, which collects every Properties element of the reply,
 * with its OrdItem items, into a list.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.util.XmlUtils;

public final class OrderListRequest2 extends SoapRequest
{
    private final String userAddId;
    /**
     * The two-argument constructor passes an empty string here. Otherwise it holds the text
     * compared against ObjTS in the filter.
     */
    private final String lastTimestamp;
    /**
     * Read only by buildRequest2, which drops both UserAddID clauses when this is false.
     */
    private boolean filterByUserId = true;


    public OrderListRequest2(final Selector selector, final String userAddId)
    {
        this(selector, userAddId, "");
    }


    public OrderListRequest2(
        final Selector selector, final String userAddId, final String lastTimestamp)
    {
        super(selector);
        this.userAddId = userAddId;
        this.lastTimestamp = lastTimestamp;

        // right "206" disables filtering orders by the user who added them
        final Set userRights = AppPreferences.getInstance().getUserRights();
         if (userRights.contains("206")) {
             filterByUserId = false;
         }
    }


    private String buildRequest2() throws RequestException
    {
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();

    	try
        {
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

            // Built without a locale or zone argument, so it formats with the device's default
            // locale and time zone. The same pattern is used for both the DateAdd cutoff and the
            // ObjTS bound.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            // two weeks before current date
            final String currentDate = dateFormat.format(
                new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 14));

            final String testTimestamp;
            // A digits-only lastTimestamp is not used as text. The ObjTS bound becomes the epoch,
            // new Date(0), formatted with the same pattern. Otherwise quotes are doubled to keep
            // the value inside its literal.
            if (TextUtils.isDigitsOnly(lastTimestamp)) {
                testTimestamp = dateFormat.format(new Date(0));
            } else {
                testTimestamp = lastTimestamp.replace("'", "''");
            }

            // First branch: active orders, optionally owned by the user, bound to an object, with
            // Status 1 or 3 and Origin '2'. They must also be added after the two-week cutoff and
            // changed after the ObjTS bound.
            String parameter = "(( [ObjActive] = 1 ) " +
                (filterByUserId ? "AND ([UserAddID] " + userCondition(userAddId) + " ) " : "") +
                "AND ([ObjectID] IS NOT NULL) " +
                "AND (([Status] = 1) OR ([Status] = 3)) " +
                "AND ([Origin] = '2')" +
                "AND ([DateAdd] > '" + currentDate + "') " +
                "AND ([ObjTS] > '" + testTimestamp + "'))";
            // The second branch is added only when lastTimestamp is not digits-only. It also
            // returns Status 2 orders changed after that bound, with no ObjectID or DateAdd limit.
            if (!TextUtils.isDigitsOnly(lastTimestamp)) {
                parameter += " OR (( [ObjActive] = 1 ) " +
                    (filterByUserId ? "AND ([UserAddID] " + userCondition(userAddId) + " ) " : "") +
                    "AND ([Status] = 2) " +
                    "AND ([Origin] = '2') " +
                    "AND ([ObjTS] > '" + testTimestamp + "'))";
            }

	        serializer.attribute("", "cond", parameter);

            serializer.endTag("", "Object");
            serializer.endTag("", "Unloads");
            serializer.endTag("", "Request");
            serializer.endDocument();
        }
        catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        }

        return writer.toString();
    }


    private static String userCondition(final String userAddId) {
        // A null or empty id matches orders with no adding user. Otherwise quotes are doubled and
        // the value is padded with spaces, so u'1 yields " = 'u''1' ".
        return TextUtils.isEmpty(userAddId) ? " IS NULL " : " = '" + userAddId.replace("'", "''") + "' ";
    }


	private static List<Order2> parseOrders(final String response) throws RequestException
	{
        // A reply with no Properties element yields this empty list, never null.
        final List<Order2> orders = new ArrayList<>();
        final XmlPullParser parser = Xml.newPullParser();
		// Declared outside the per-order loop, so its value carries over between orders until the
		// next Link tag sets it again.
		boolean insideOrdItem = false;
        String discVal, discPerc, discSum, avansSum;

        try
        {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            parser.setInput(new StringReader(response));

            // Each Properties start tag produces one Order2, appended in document order. A
            // non-numeric Active, Seats, Num or Status throws NumberFormatException, which the
            // catch list does not include.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if ((parser.getEventType() == XmlPullParser.START_TAG) && parser.getName().equals("Properties")) {
                    final Order2 order = new Order2();
                    order.setOrderType           (ServiceType.fromCode(parser.getAttributeValue("", "Origin")));
                    order.setActive              (Integer.valueOf(parser.getAttributeValue("", "Active")) != 0);
                    order.setDateAdd             (parser.getAttributeValue("", "DateAdd"));
                    order.setId                  (parser.getAttributeValue("", "ID"));
                    order.setObjectId            (parser.getAttributeValue("", "ObjectID"));
                    order.setSeats               (Integer.valueOf(parser.getAttributeValue("", "Seats")));
                    order.setCardId              (parser.getAttributeValue("", "CardID"));
                    order.setTimeStamp           (parser.getAttributeValue("", "TimeStamp"));
                    order.setNumber              (Integer.valueOf(parser.getAttributeValue("", "Num")));
                    order.setStatus              (OrderStatus2.fromCode(Integer.valueOf(parser.getAttributeValue("", "Status"))));
                    order.setUserAddId           (parser.getAttributeValue("", "UserAddID"));
                    order.setDatePreChk          (parser.getAttributeValue("", "DatePreChk"));
                    order.setPreChkUserId        (parser.getAttributeValue("", "PreChkUserID"));
                    order.setDiscId              (parser.getAttributeValue("", "DiscID"));
                    discVal = parser.getAttributeValue("", "DiscVal").replace(",", ".");
                    order.setDiscVal(TextUtils.isEmpty(discVal) ? 0 : Double.valueOf(discVal));
                    discPerc = parser.getAttributeValue("", "DiscPerc").replace(",", ".");
                    order.setDiscPerc(TextUtils.isEmpty(discPerc) ? 0 : Double.valueOf(discPerc));
                    discSum = parser.getAttributeValue("", "DiscSum").replace(",", ".");
                    order.setDiscSum(TextUtils.isEmpty(discSum) ? 0 : Double.valueOf(discSum));
                    avansSum = parser.getAttributeValue("", "AvansSum").replace(",", ".");
                    order.setAvansSum(TextUtils.isEmpty(avansSum) ? 0 : Double.valueOf(avansSum));
                    order.setFlagged(XmlUtils.getBooleanAttribute(parser, "Coursed"));

                    final List<OrderItem> items = new LinkedList<>();
                    OrderItem item = null;
                    final String orderId = order.getId();

                    // Consumes events until the next Object tag. The outer next() then steps past
                    // it, and the outer scan finds the following order's Properties.
                    while (parser.getEventType() != XmlPullParser.END_DOCUMENT && !"Object".equals(parser.getName())) {
                        // A Link start sets the flag from its name, true only for OrdItem. Any
                        // Link end tag clears it, so only Items inside an OrdItem link are read.
                        if ("Link".equals(parser.getName())) {
                            insideOrdItem = "OrdItem".equals(parser.getAttributeValue("", "name"));

                            if (parser.getEventType() == XmlPullParser.END_TAG) {
                                insideOrdItem = false;
                            }
                        }

                        if (insideOrdItem &&
                            ("Item".equals(parser.getName())) &&
                            parser.getEventType() == XmlPullParser.START_TAG) {
                            item = new OrderItem();
                            // Numeric item fields are read through the XmlUtils helpers. InitCount
                            // is stored as the unit sum and MinPrice as the cost price.
                            item.setCount(XmlUtils.getDoubleAttribute(parser, "Count"));
                            item.setUnitSum(XmlUtils.getDoubleAttribute(parser, "InitCount"));
                            item.setDateAdd(parser.getAttributeValue("", "DateAdd"));
                            item.setDone(Integer.valueOf(parser.getAttributeValue("", "IsDone")) != 0);
                            item.setId(parser.getAttributeValue("", "ID"));
                            item.setLater(Integer.valueOf(parser.getAttributeValue("", "Later")));
                            item.setMenuId(parser.getAttributeValue("", "MenuID"));
                            item.setModId(parser.getAttributeValue("", "ModID"));
                            item.setParentId(parser.getAttributeValue("", "ParentID"));
                            item.setPrice(XmlUtils.getDoubleAttribute(parser, "Price"));
                            item.setProdId(parser.getAttributeValue("", "ProdID"));
                            item.setStatus(Integer.valueOf(parser.getAttributeValue("", "Status")));
                            item.setTotalSum(XmlUtils.getDoubleAttribute(parser, "TotalSum"));
                            item.setSum(XmlUtils.getDoubleAttribute(parser, "Sum"));
                            item.setOrderId(orderId);
                            item.setComment(parser.getAttributeValue("", "Comment"));
                            item.setRowProdId(parser.getAttributeValue("", "RawProdID"));
                            item.setRowProdCount(XmlUtils.getDoubleAttribute(parser, "RawProdCnt"));
                            item.setPriority(XmlUtils.getIntAttributeOrOne(parser, "GuestNum"));
                            item.setRowIndex(XmlUtils.getIntAttribute(parser, "CourseNum"));
                            // CourseDelay is multiplied by 60000, so a value of 3 is stored as
                            // 180000.
                            item.setTimeAdded(XmlUtils.getIntAttribute(parser, "CourseDelay") * 60 * 1000);
                            item.setCostPrice(XmlUtils.getDoubleAttribute(parser, "MinPrice"));
                            item.setDone(XmlUtils.getBooleanAttribute(parser, "IsDone"));
                            item.setTableNumber(parser.getAttributeValue("", "TaxID"));
                            items.add(item);
                        }

                        parser.next();
                    }

                    order.setItemsList(items);
                    // The order joins the result only after its item scan has ended.
                    orders.add(order);
                }

                parser.next();
            }
		}
        catch (IllegalStateException | XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
		}

		return orders;
	}


    @Override
    public final Object parseResponse(String response) throws RequestException
    {
        // Returns the List<Order2> typed as Object, so callers must cast.
        return parseOrders(response);
    }


    @Override
    public final String buildRequest() throws RequestException
    {
        return buildRequest2();
    }

}
