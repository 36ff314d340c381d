/*
 * Builds and decodes a lookup of one order. buildRequest serializes a Request/Unloads/Object
 * envelope whose cond attribute selects an Order by ObjID. parseResponse walks the XML reply with
 * a pull parser. Each Properties element becomes an Order2, and the Item elements inside a Link
 * named OrdItem become that order's OrderItem list. The orderId passed to the constructor is the
 * only per-instance state, and only request building reads it.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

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

public final class OrderFetchRequest extends SoapRequest {

	/**
	 * Only buildRequest reads this; String.valueOf there turns a null id into the text "null"
	 * instead of throwing.
	 */
	private String orderId;

	public OrderFetchRequest(Selector selector, String orderId) {
		super(selector);
		this.orderId = orderId;
	}

	@Override
	public final String buildRequest() throws RequestException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			// The tags opened from here on are closed in reverse order at the end of the block,
			// which keeps Object nested in Unloads nested in Request.
			serializer.startTag("", "Request");
			serializer.attribute("", "work", "1");
			serializer.attribute("", "name", "Food");
			serializer.attribute("", "DeviceType", "1");
			serializer.attribute("", "DeviceName", AppPreferences
					.getInstance().getDeviceName());
			serializer.attribute("", "DeviceID", AppPreferences.getInstance()
					.getDeviceGuid());
			serializer.startTag("", "Unloads");
			serializer.startTag("", "Object");
			serializer.attribute("", "name", "Order");

			// Single quotes are doubled so the id stays one quoted literal in the filter: an id of
			// a'b yields [ObjID] = 'a''b'.
			String condition = "[ObjID] = '" + String.valueOf(orderId).replace("'", "''") + "'";

			serializer.attribute("", "cond", condition);
			serializer.attribute("", "links", "0");
			serializer.endTag("", "Object");
			serializer.endTag("", "Unloads");
			serializer.endTag("", "Request");
			serializer.endDocument();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			throw new RequestException(ex, RequestErrorType.PREPARING);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			throw new RequestException(ex, RequestErrorType.PREPARING);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RequestException(ex, RequestErrorType.PREPARING);
		}

		return writer.toString();
	}

	@Override
	public final Object parseResponse(String response) throws RequestException {
		XmlPullParser parser = Xml.newPullParser();
		XmlPullParserFactory factory;
		Order2 order;
		boolean insideOrdItem = false;
        String discVal, discPerc, discSum, avansSum;
		// Stays null when the reply holds no Properties element, so callers must handle a null
		// result.
		order = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			parser.setInput(new StringReader(response));

			// Outer scan, one event at a time until the document ends. Each Properties start tag
			// creates a new Order2 and replaces the previous one, so with several Properties
			// elements only the last is returned.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if ((parser.getEventType() == XmlPullParser.START_TAG)
						&& parser.getName().equals("Properties")) {

					order = new Order2();
					order.setOrderType(ServiceType.fromCode(parser
							.getAttributeValue("", "Origin")));
					// Any nonzero Active value, such as 2, counts as active. Integer.valueOf
					// throws NumberFormatException on a non-numeric value here and for Seats,
					// Status and Num. That exception is not among the caught types, so it leaves
					// the method unwrapped.
					order.setActive(Integer.valueOf(
                            parser.getAttributeValue("", "Active")).intValue() != 0);
                    order.setDateAdd(parser.getAttributeValue("", "DateAdd"));
                    order.setId(parser.getAttributeValue("", "ID"));
                    order.setObjectId(parser.getAttributeValue("", "ObjectID"));
                    order.setSeats(Integer.valueOf(parser
							.getAttributeValue("", "Seats")).intValue());
                    order.setTimeStamp(parser.getAttributeValue("", "TimeStamp"));
                    order.setStatus(OrderStatus2.fromCode(Integer
							.valueOf(parser.getAttributeValue("", "Status"))
							.intValue()));
                    order.setCardId(parser.getAttributeValue("", "CardID"));
                    order.setUserAddId(parser.getAttributeValue("", "UserAddID"));
                    order.setDatePreChk(parser.getAttributeValue("", "DatePreChk"));
                    order.setPreChkUserId(parser.getAttributeValue("", "PreChkUserID"));
					order.setNumber(Integer.valueOf(parser.getAttributeValue("", "Num")).intValue());
                    order.setDiscId(parser.getAttributeValue("", "DiscID"));
                    // Amounts may use a comma as the decimal separator; replacing it lets
                    // Double.valueOf read "12,5" as 12.5. An empty attribute becomes 0.
                    discVal = parser.getAttributeValue("", "DiscVal").replace(",", ".");
                    order.setDiscVal(TextUtils.isEmpty(discVal) ? 0 : Double.valueOf(discVal));
                    discPerc = parser.getAttributeValue("", "DiscPerc").replace(",", ".");
                    order.setDiscPerc(TextUtils.isEmpty(discPerc) ? 0 : Double.valueOf(discPerc));
                    discSum = parser.getAttributeValue("", "DiscSum").replace(",", ".");
                    order.setDiscSum(TextUtils.isEmpty(discSum) ? 0 : Double.valueOf(discSum));
                    avansSum = parser.getAttributeValue("", "AvansSum").replace(",", ".");
                    order.setAvansSum(TextUtils.isEmpty(avansSum) ? 0 : Double.valueOf(avansSum));
                    order.setFlagged(XmlUtils.getBooleanAttribute(parser, "Coursed"));

					List<OrderItem> items = new LinkedList<OrderItem>();
					OrderItem item;
					String orderId = order.getId();

					// Inner scan: consumes events from Properties up to the next element named
					// Object, start or end tag. getName is null on text events, and the
					// constant-first equals keeps those from matching. The outer loop's next()
					// then steps past that Object tag.
					while (parser.getEventType() != XmlPullParser.END_DOCUMENT
							&& !"Object".equals(parser.getName())) {
						// insideOrdItem is true only inside a Link named OrdItem. A Link start
						// with any other name clears it, and the closing tag of any Link clears
						// it, so Items of other links are skipped.
						if ("Link".equals(parser.getName())) {
							insideOrdItem = "OrdItem".equals(parser
									.getAttributeValue("", "name"));

							if (parser.getEventType() == XmlPullParser.END_TAG) {
								insideOrdItem = false;
							}
						} else if (insideOrdItem
								&& ("Item".equals(parser.getName()))
								&& parser.getEventType() == XmlPullParser.START_TAG) {
                            // Each Item start tag inside an OrdItem link becomes one OrderItem
                            // tied to the enclosing order's ID. Count, Price, TotalSum and Sum get
                            // the same empty-to-0 and comma-to-dot handling as the order amounts.
                            item = new OrderItem();
                            String count = parser.getAttributeValue("", "Count");
							item.setCount(count.isEmpty() ? 0 : Double.valueOf(count.replace(',', '.')));
                            item.setDateAdd(parser.getAttributeValue("", "DateAdd"));
                            item.setDone(Integer.valueOf(parser.getAttributeValue("", "IsDone")).intValue() != 0);
                            item.setId(parser.getAttributeValue("", "ID"));
                            item.setLater(Integer.valueOf(parser.getAttributeValue("", "Later")));
                            item.setMenuId(parser.getAttributeValue("", "MenuID"));
                            item.setModId(parser.getAttributeValue("", "ModID"));
                            item.setParentId(parser.getAttributeValue("", "ParentID"));
                            String price = parser.getAttributeValue("", "Price");
							item.setPrice(price.isEmpty() ? 0 : Double.valueOf(price.replace(',', '.')));
                            item.setProdId(parser.getAttributeValue("", "ProdID"));
                            item.setStatus(Integer.valueOf(parser.getAttributeValue("", "Status")));
                            String totalSum = parser.getAttributeValue("", "TotalSum");
							item.setTotalSum(totalSum.isEmpty() ? 0 : Double.valueOf(totalSum.replace(",", ".")));
							String sum = parser.getAttributeValue("", "Sum");
							item.setSum(sum.isEmpty() ? 0 : Double.valueOf(sum.replace(",", ".")));
                            item.setOrderId(orderId);
                            item.setComment(parser.getAttributeValue("", "Comment"));
                            item.setDiscountId(parser.getAttributeValue("", "DiscID"));

                            String discountPerc = parser.getAttributeValue("", "DiscPerc").replace(",", ".");
                            item.setDiscountPercent(TextUtils.isEmpty(discountPerc) ? 0 : Double.valueOf(discountPerc));
                            String discount = parser.getAttributeValue("", "DiscSum").replace(",", ".");
                            item.setDiscountSum(TextUtils.isEmpty(discount) ? 0 : Double.valueOf(discount));
                            item.setRowProdId(parser.getAttributeValue("", "RawProdID"));
                            String rawProdCount = parser.getAttributeValue("", "RawProdCnt");
							item.setRowProdCount(TextUtils.isEmpty(rawProdCount) ? 0 : Double.valueOf(rawProdCount.replace(',', '.')));
                            item.setPriority(XmlUtils.getIntAttributeOrOne(parser, "GuestNum"));
                            item.setRowIndex(XmlUtils.getIntAttribute(parser, "CourseNum"));
                            // CourseDelay is multiplied by 60000, so a delay of 5 is stored as
                            // 300000.
                            item.setTimeAdded(XmlUtils.getIntAttribute(parser, "CourseDelay") * 60 * 1000);
                            item.setDone(XmlUtils.getBooleanAttribute(parser, "IsDone"));
                            item.setTableNumber(parser.getAttributeValue("", "TaxID"));
							items.add(item);
						}

						parser.next();
					}

					// The order is given an item list in every case, empty when no OrdItem items
					// were seen.
					order.setItemsList(items);
				}

				parser.next();
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			throw new RequestException(ex, RequestErrorType.DESERIALIZING);
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
			throw new RequestException(ex, RequestErrorType.DESERIALIZING);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RequestException(ex, RequestErrorType.DESERIALIZING);
		}

		return order;
	}

}
