/*
 * Asks the server for Message objects stamped later than a cutoff a given number of days before
 * now, and converts the reply into RequestMessage objects. parseMessages walks the reply holding
 * one current message and one current item list, filling them as Object, Properties, Link and Item
 * tags arrive. A message is kept only if at least one of its items is addressed to the user given
 * at construction.
 */
package ru.wellalix.restaurant.network;

import android.text.format.Time;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.model.MessageItem;
import ru.wellalix.restaurant.model.MessageStatus;
import ru.wellalix.restaurant.model.RequestMessage;
import ru.wellalix.restaurant.k.selection.Selector;

public final class MessageRequest extends SoapRequest {
	
	/**
	 * Compared with each item's DstUserID; a message with no matching item is dropped.
	 */
	private final String userId;
	/**
	 * Length of the look-back window; 0 sets the cutoff to the current moment.
	 */
	private final int days;
	
	public MessageRequest(Selector selector, String userId, int days) {
		super(selector);
		this.userId = userId;
		this.days = days;
	}

	private String buildMessageRequest() throws RequestException {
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
	        serializer.attribute("", "name", "Message");
	        // messages newer than the given number of days back from now
	        Time now = new Time(Time.getCurrentTimezone());
	        now.setToNow();
	        // For days = 7 the subtraction is 7 * 86,400 * 1,000 = 604,800,000 ms. The factors up
	        // to 60 are multiplied as int and widened to long only by the final 1000L.
	        long fromMillis = now.toMillis(false) - days * 24 * 60 * 60 * 1000L;
	        Time from = new Time();
	        from.set(fromMillis);
	        // The cutoff is formatted as year.month.day hour:minute:second with a literal .000
	        // millisecond part and compared against ObjTS. links is sent as 0 alongside it.
	        String selectDate = from.format("%Y.%m.%d %H:%M:%S.000");
	        serializer.attribute("", "cond", String.format("( [ObjTS] > '%s' )", selectDate));
	        serializer.attribute("", "links", "0");
	        serializer.endTag("", "Object");
	        serializer.endTag("", "Unloads");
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
	
	/**
	 * An Object start tag creates a new message, Properties fills its fields, Link starts a fresh
	 * item list, and each Item joins that list. At the Object end tag, a message flagged as ready
	 * receives the list and is kept, and the flag is cleared. Properties before any Object, or an
	 * Item before any Link, hits a null, and that error, like any other, becomes a DESERIALIZING
	 * error with its cause attached.
	 */
	private List<RequestMessage> parseMessages(String responce) throws RequestException {
		final XmlPullParser parser = Xml.newPullParser();
		List<RequestMessage> messages = new LinkedList<RequestMessage>();
		try {
			parser.setInput(new StringReader(responce));
			boolean isMessageReady = false;
	        RequestMessage message = null;
	        List<MessageItem> items = null;
	        // The current event is checked before next() is called, so the first event examined is
	        // START_DOCUMENT.
	        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
	        	if (parser.getEventType() == XmlPullParser.START_TAG) {
	        		String name = parser.getName();
	        		if ("Object".equals(name)) {
	        			message = new RequestMessage();
	        		} else if ("Properties".equals(name)) {
	        			message.setSrcUserId(parser.getAttributeValue("", "SrcUserID"));
	        			message.setDate(parser.getAttributeValue("", "Date"));
	        			message.setText(parser.getAttributeValue("", "Text"));
	        			message.setSrcId(parser.getAttributeValue("", "SrcID"));
	        			message.setSrcType(parser.getAttributeValue("", "SrcType"));
	        			message.setEvent(parser.getAttributeValue("", "Event"));
	        			message.setId(parser.getAttributeValue("", "ID"));
	        		} else if ("Link".equals(name)) {
	        			items = new LinkedList<MessageItem>();
	        		} else if ("Item".equals(name)) {
	        			MessageItem item = new MessageItem();
	        			item.setId(parser.getAttributeValue("", "ID"));
	        			item.setDate(parser.getAttributeValue("", "Date"));
	        			item.setDstUserId(parser.getAttributeValue("", "DstUserID"));
	        			item.setStatus(MessageStatus.fromCode(parser.getAttributeValue("", "Status")));
	        			// Once one item matches, later items in the same message cannot clear the
	        			// flag.
	        			if (!isMessageReady) {
	        				isMessageReady = item.getDstUserId().equals(userId);
	        			}
	        			items.add(item);
	        		}
	        	} else if (parser.getEventType() == XmlPullParser.END_TAG) {
	        		// A message whose Object closes without a matching item is not added.
	        		if ("Object".equals(parser.getName()) && isMessageReady) {
	        			message.setMessageItems(items);
	        			messages.add(message);
	        			isMessageReady = false;
	        		}
	        	}
	        	parser.next();
	        }
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.DESERIALIZING);
		}
		return messages;
	}

	@Override
	public final Object parseResponse(String responce) throws RequestException {
		return parseMessages(responce); 
	}

	@Override
	public final String buildRequest() throws RequestException {
		return buildMessageRequest();
	}

}
