/*
 * Builds and sends a SOAP request that asks the server to update a client card, a guest, or both,
 * and turns an error attribute in the reply into an exception. SoapRequest.execute calls
 * buildRequest, which delegates to buildXml to write a Request element holding an Actions list of
 * Update entries followed by one Object element per non-null entity, then hands the reply text to
 * parseResponse. Either entity may be null; the same null checks decide both its Update entry and
 * its Object, so the two always appear together.
 */
package ru.wellalix.restaurant.network;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.Settings;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Request that updates a client card and/or a guest on the server
 * 
 */
public final class CardGuestRequest extends SoapRequest {
	/** Client card account */
	private final AppConfig card;
	/** Client */
	private final Settings guest;
	/** Parent ID of the client card */
	private final String parentId;
	
	/**
	 * Constructs a card and guest update request
	 */
	public CardGuestRequest(Selector config, AppConfig card,
			Settings guest, String parentId) {
		// The base constructor picks the service path and the timeout from app resources and
		// preferences before the fields below are set.
		super(config);
		this.card = card;
		this.guest = guest;
		// May be null; it is then written as an empty ParentID attribute rather than omitted.
		this.parentId = parentId;
	}
	
	/**
	 * Creates SOAP request body
	 * 
	 * @return SOAP request body
	 * 
	 * @throws RequestException
	 */
	private String buildXml() throws RequestException {
		// Unlike CommandRequest, no startDocument call is made, so the output begins directly with
		// the Request element and needs no declaration trimming.
		final XmlSerializer serializer = Xml.newSerializer();
	    final StringWriter writer = new StringWriter();
	    
	    try {
			serializer.setOutput(writer);
			serializer.startTag("", "Request");
			serializer.attribute("", "work", "1");
			serializer.attribute("", "name", "Food");
			serializer.attribute("", "DeviceType", "1");
			serializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
			serializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());
			serializer.startTag("", "Actions");
			// With both card and guest null the request still goes out, carrying an empty Actions
			// element and no Object elements.
			if (card != null) {
				serializer.startTag("", "Update");
				serializer.attribute("", "update", "1");
				serializer.attribute("", "name", "Card");
				serializer.attribute("", "clear", "0");
				serializer.endTag("", "Update");
			}
			if (guest != null) {
				serializer.startTag("", "Update");
				serializer.attribute("", "update", "1");
				serializer.attribute("", "name", "Guest");
				serializer.attribute("", "clear", "0");
				serializer.endTag("", "Update");
			}
			serializer.endTag("", "Actions");
			// Object elements are written only after Actions is closed, keeping all Update entries
			// ahead of the data they refer to.
			if (card != null) {
				serializer.startTag("", "Object");
				serializer.attribute("", "name", "Card");
				serializer.startTag("", "Properties");
				serializer.attribute("", "Code", card.getServer());
				serializer.attribute("", "CreationTimeStamp", card.getToken());
				serializer.attribute("", "GuestID", card.getLocale());
				serializer.attribute("", "ID", card.getBaseUrl());
				serializer.attribute("", "IsDisc", card.isEnabled() ? "1" : "0");
				serializer.attribute("", "IsGroup", card.isRemember() ? "1" : "0");
				serializer.attribute("", "Name", card.getLogin());
				serializer.attribute("", "ParentID", parentId == null ? "" : parentId);
				serializer.attribute("", "TimeStamp", card.getPassword());
				serializer.endTag("", "Properties");
				serializer.endTag("", "Object");
			}
			if (guest != null) {
				serializer.startTag("", "Object");
				serializer.attribute("", "name", "Guest");
				serializer.startTag("", "Properties");
				serializer.attribute("", "ID", guest.getServerUrl());
				serializer.attribute("", "Active", guest.isEnabled() ? "1" : "0");
				serializer.attribute("", "CreationTimeStamp", guest.getEmail());
				serializer.attribute("", "Email", guest.getLanguage());
				serializer.attribute("", "FirstName", guest.getUserName());
				serializer.attribute("", "LastName", guest.getToken());
				serializer.attribute("", "Patronymic", guest.getPassword());
				serializer.attribute("", "Name", guest.getPhone());
				serializer.attribute("", "DateBirth", guest.getAddress());
				serializer.attribute("", "IsGroup", "0");
				serializer.attribute("", "TelNumber", guest.getDeviceId());
				serializer.attribute("", "TimeStamp", guest.getCode());
				serializer.endTag("", "Properties");
				serializer.endTag("", "Object");
			}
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
	public final Object parseResponse(String xml) throws RequestException {
		// Any occurrence of the word error in the reply counts, not only an attribute; with none,
		// null is returned as the success result.
		int index = xml.indexOf("error");
    	if (index != -1) {
    		// Skip past error=" to the attribute value
    		final int errorIndex = index + 7;
    		// For a reply containing error="Card locked", the value runs from the character after
    		// the opening quote to the next quote, giving Card locked as the exception message.
    		final int end = xml.indexOf("\"", errorIndex);
    		final String error = xml.substring(errorIndex, end);
    		throw new RequestException(error, RequestErrorType.RESPONSE_ERROR);
    	}
		return null;
	}
	
	@Override
	public final String buildRequest() throws RequestException {
		return buildXml();
	}
}
