/*
 * Base for requests that send a batch of named SQL queries in one XML message and leave parsing of
 * the reply to subclasses. buildRequest, final here, serializes a Request element with device
 * attributes taken from the app preferences. Inside it an Unloads element holds one Query element
 * per query, in the order given to the constructor.
 */
package ru.wellalix.restaurant.k.parsers;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.SoapRequest;
import ru.wellalix.restaurant.k.selection.Selector;

public abstract class QueryRequest extends SoapRequest {

	private final Query[] queries;
	
	protected QueryRequest(Selector connection, Query... queries) {
		super(connection);
		this.queries = queries;
	}
	
	@Override
	public final String buildRequest() throws RequestException {
		return buildXml();
	}
	
	private String buildXml() throws RequestException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "Request");
			serializer.attribute("", "work", "1");
			serializer.attribute("", "name", "Food");
			// CheckIn is added only while the app reports a first launch.
			if (App.getInstance().isFirstLaunch()) {
			  serializer.attribute("", "CheckIn", "1");
			}
			serializer.attribute("", "DeviceType", "1");
			serializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
			serializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());
			serializer.startTag("", "Unloads");
			// An empty queries array produces an empty Unloads element.
			for (Query item : queries) {
				serializer.startTag("", "Query");

				serializer.attribute("", "name", item.getQueryName());
				serializer.attribute("", "text", item.getQueryText());
				serializer.endTag("", "Query");
			}

			serializer.endTag("", "Unloads");
			serializer.endTag("", "Request");
			serializer.endDocument();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.PREPARING);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.PREPARING);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new RequestException(e, RequestErrorType.PREPARING);
		}
		
		// The text holds only what the serializer wrote, with no XML declaration, since
		// startDocument is never called.
		return writer.toString();
	}

	
}
