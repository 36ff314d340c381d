/*
 * Marks one message item as read (Status 2) for a given recipient and checks that the change took
 * hold. create builds an update on the tb_MsgItem rows matching the link id and recipient, then a
 * select of the same rows. The inherited builder sends both as named Query elements. The reply is
 * walked with a pull parser that records the update's error attribute and stops at the first
 * select Item with Status 2.
 */
package ru.wellalix.restaurant.k.parsers;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.selection.Selector;

public final class MsgItemStatusRequest extends QueryRequest {

	/**
	 * Holds the update query's error attribute from the last parse, or the empty string after a
	 * successful check.
	 */
	private String error = "";

	private MsgItemStatusRequest(Selector connection, Query... queries) {
		super(connection, queries);
	}

	public static MsgItemStatusRequest create(Selector connection, String clientId, String msgItemId) {
		// The update is listed before the select, so it is sent first and the select reads the
		// rows after the change.
		Query query1 = new UpdateBuilder("update").table("tb_MsgItem").set("Status", "2").where("LinkID=? and DstUserID=?", msgItemId, clientId).build();
		Query query2 = new SelectBuilder("select").from("tb_MsgItem").column("*").where("LinkID=? and DstUserID=?", msgItemId, clientId).build();
		return new MsgItemStatusRequest(connection, query1, query2);

	}

	public String getError() {
		return error;
	}

	@Override
	public Object parseResponse(String xml) throws RequestException {
		return parseResponse3(xml);
	}

	// true, если выборка после обновления вернула элемент со статусом 2
	private Boolean parseResponse3(String xml) throws RequestException {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			String queryName = "";
			boolean isSavedResult = false;

			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if ("Query".equals(parser.getName())) { // current query

						// The names "update" and "select" match those given in create and are the
						// only way the two reply sections are told apart.
						queryName = parser.getAttributeValue("", "name");
						if ("update".equals(queryName)) {
							error = parser.getAttributeValue("", "error"); 
						} 
						else if("select".equals(queryName)) {
							isSavedResult = true;
						}
					}
					else if ("Item".equals(parser.getName()) && isSavedResult) {
						// Items are considered only inside the select section, because
						// isSavedResult is cleared at every closing Query tag.
						if ("2".equals(parser.getAttributeValue("", "Status"))) {
							error = "";
							return true;
						}
					}
				}
				else if (parser.getEventType() == XmlPullParser.END_TAG) {
					if ("Query".equals(parser.getName())) {
						isSavedResult = false;
					}
				}
				parser.next();
			}

		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.DESERIALIZING);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.DESERIALIZING);
		}

		// Reached when no select Item had Status 2, including an empty select. error then keeps
		// the update's attribute, which is null if it was absent.
		return false;
	}

}
