/*
 * Reads an order and its line items from a server response and reports whether the server
 * signalled an error. check walks the XML once. In the outer scan every start tag may contribute
 * an error attribute, and a Properties tag builds an Order2 from its attributes. An inner loop
 * then collects Item elements inside a Link named OrdItem, until an Object element or the end of
 * the document. The order is stored for isValid and the last error text for getMessage, so both
 * must be read after check.
 */
package ru.wellalix.restaurant.k.order;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.util.XmlUtils;

/**
 * Передаётся в FoodRequest для извлечения
 * данных заказа из ответа сервера.
 */
public final class OrderResponseParser implements Checker {
    /**
     * Set only when an error attribute or a parse failure is seen, and check never clears it.
     * Whether it is non-empty decides check's return value.
     */
    private String errorMessage;
    private Order2 order;

    @Override
    public final Object isValid() {
        return order;
    }

    @Override
    public final String getMessage() {
        return errorMessage;
    }

    /**
     * Returns true when an error attribute was recorded, keeping the last non-empty one as the
     * message, or when the response could not be parsed. The order comes from the Properties
     * element and is exposed through isValid.
     */
    @Override
    public final boolean check(String response) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // Stays null when no Properties element appears, so isValid then returns null. If there
        // are several Properties tags, the last one wins.
        Order2 order = null;
        try {
            xmlPullParser.setInput(new StringReader(response));
            xmlPullParser.next();
            String errorMessage;
            // Tracks whether the scan is inside a Link whose name attribute is OrdItem, and only
            // Items there become order lines.
            boolean isLink = false;
            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    errorMessage = xmlPullParser.getAttributeValue("", "error");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        this.errorMessage = errorMessage;
                    }
                    if (xmlPullParser.getName().equals("Properties")) {
                        order = new Order2();
                        order.setOrderType(ServiceType.fromCode(xmlPullParser.getAttributeValue("", "Origin")));
                        // Active is numeric, and any value other than 0 marks the order active, so
                        // 2 gives true.
                        order.setActive(Integer.valueOf(xmlPullParser.getAttributeValue("", "Active")) != 0);
                        order.setDateAdd(xmlPullParser.getAttributeValue("", "DateAdd"));
                        order.setId(xmlPullParser.getAttributeValue("", "ID"));
                        order.setObjectId(xmlPullParser.getAttributeValue("", "ObjectID"));
                        order.setSeats(Integer.valueOf(xmlPullParser.getAttributeValue("", "Seats")));
                        order.setTimeStamp(xmlPullParser.getAttributeValue("", "TimeStamp"));
                        order.setStatus(OrderStatus2.fromCode(Integer.valueOf(xmlPullParser.getAttributeValue("", "Status"))));
                        order.setCardId(xmlPullParser.getAttributeValue("", "CardID"));
                        order.setNumber(Integer.valueOf(xmlPullParser.getAttributeValue("", "Num")));
                        order.setUserAddId(xmlPullParser.getAttributeValue("", "UserAddID"));
                        order.setFlagged(XmlUtils.getBooleanAttribute(xmlPullParser, "Coursed"));

                        List<OrderItem> foodItems = new ArrayList<>();
                        String orderId = order.getId();
                        // This inner loop begins on the Properties tag itself and consumes events
                        // up to the first Object element. The outer scan therefore records no
                        // error attributes from elements in that stretch.
                        while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT
                                && !"Object".equals(xmlPullParser.getName())) {
                            // Both the opening and the closing Link pass through here: the opening
                            // one sets the flag from its name, and the closing one clears it.
                            if ("Link".equals(xmlPullParser.getName())) {
                                isLink = "OrdItem".equals(xmlPullParser.getAttributeValue("", "name"));
                                // Закрывающий тег Link завершает список позиций заказа
                                if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
                                    isLink = false;
                                }
                            } else if (isLink && "Item".equals(xmlPullParser.getName())) {
                                // Item end tags also pass the name test, so only start tags create
                                // items.
                                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                                    OrderItem foodItem = new OrderItem();
                                    String sCount = xmlPullParser.getAttributeValue("", "Count");
                                    // Decimal commas are accepted, so "1,5" is read as 1.5, and an
                                    // empty string gives 0.
                                    foodItem.setCount(sCount.isEmpty() ? 0 : Double.valueOf(sCount.replace(',', '.')));
                                    String sInitCount = xmlPullParser.getAttributeValue("", "InitCount");
                                    foodItem.setUnitSum(sInitCount.isEmpty() ? 0 : Double.valueOf(sInitCount.replace(',', '.')));
                                    foodItem.setDateAdd(xmlPullParser.getAttributeValue("", "DateAdd"));
                                    foodItem.setDone(Integer.valueOf(xmlPullParser.getAttributeValue("", "IsDone")) != 0);
                                    foodItem.setId(xmlPullParser.getAttributeValue("", "ID"));
                                    foodItem.setLater(Integer.valueOf(xmlPullParser.getAttributeValue("", "Later")));
                                    foodItem.setMenuId(xmlPullParser.getAttributeValue("", "MenuID"));
                                    foodItem.setModId(xmlPullParser.getAttributeValue("", "ModID"));
                                    foodItem.setParentId(xmlPullParser.getAttributeValue("", "ParentID"));
                                    String sPrice = xmlPullParser.getAttributeValue("", "Price");
                                    foodItem.setPrice(sPrice.isEmpty() ? 0 : Double.valueOf(sPrice.replace(',', '.')));
                                    foodItem.setProdId(xmlPullParser.getAttributeValue("", "ProdID"));
                                    foodItem.setStatus(Integer.valueOf(xmlPullParser.getAttributeValue("", "Status")));
                                    String sTotalSum = xmlPullParser.getAttributeValue("", "TotalSum");
                                    foodItem.setTotalSum(sTotalSum.isEmpty() ? 0 : Double.valueOf(sTotalSum.replace(',', '.')));
                                    foodItem.setOrderId(orderId);
                                    foodItem.setRowIndex(XmlUtils.getIntAttribute(xmlPullParser, "CourseNum"));
                                    // CourseNum fills the row index. CourseDelay, given in
                                    // minutes, is stored in milliseconds, so 5 becomes 5*60*1000 =
                                    // 300000.
                                    foodItem.setTimeAdded(XmlUtils.getIntAttribute(xmlPullParser, "CourseDelay") * 60 * 1000);
                                    foodItem.setComment(xmlPullParser.getAttributeValue("", "Comment"));
                                    foodItem.setRowProdId(xmlPullParser.getAttributeValue("", "RawProdID"));
                                    String sRawProdCnt = xmlPullParser.getAttributeValue("", "RawProdCnt");
                                    foodItem.setRowProdCount(TextUtils.isEmpty(sRawProdCnt) ? 0.0 : Double.valueOf(sRawProdCnt.replace(',', '.')));
                                    foodItem.setPriority(XmlUtils.getIntAttributeOrOne(xmlPullParser, "GuestNum"));
                                    foodItem.setCostPrice(XmlUtils.getDoubleAttribute(xmlPullParser, "MinPrice"));
                                    foodItem.setDone(XmlUtils.getBooleanAttribute(xmlPullParser, "IsDone"));
                                    foodItem.setTableNumber(xmlPullParser.getAttributeValue("", "TaxID"));
                                    foodItem.setEnPrepCount(XmlUtils.getBooleanAttribute(xmlPullParser, "EnPrepCount"));
                                    foodItems.add(foodItem);
                                }
                            }
                            xmlPullParser.next();
                        }
                        // The list is attached even when it is empty, so an order without an
                        // OrdItem link gets an empty item list rather than null.
                        order.setItemsList(foodItems);
                    }
                }
                // Moves past the Object tag that ended the inner loop, or otherwise to the next
                // event.
                xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A response that cannot be read is reported as an error, not as a loaded order.
            this.errorMessage = e.getMessage();
        } catch (IOException e) {
            // An I/O failure leaves the message unchanged, so on its own it does not make check
            // return true.
            e.printStackTrace();
        }
        // Stored even after a failure, so isValid may return a partly read order whose item list
        // was never set.
        this.order = order;

        // This reads the field, because the local errorMessage existed only inside the try block.
        // A non-empty message from the response or from a parse exception gives true.
        return !TextUtils.isEmpty(errorMessage);
    }
}
