/*
 * Builds an XML request asking the server to unload one Image object selected by name, and turns
 * the XML reply into an Image model whose Base64 picture is written to an "images" folder through
 * Base64FileWriter. The SoapRequest base class obtains the body from buildRequest and hands the
 * reply text to parseResponse, and both just delegate to the private builder and parser here. The
 * name given to the constructor is the only per-request input and forms the server-side condition.
 * The saved file name comes from the Name attribute in the reply.
 */
package ru.wellalix.restaurant.network;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.background.ImageSaveTaskFactory;
import ru.wellalix.restaurant.model.Image;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.Base64FileWriter;

public final class ImageRequest extends SoapRequest {

	/**
	 * Inserted unchanged into the [Name] = '...' condition by buildImageRequest.
	 */
	private final String imageName;
	/**
	 * Context passed to Base64FileWriter when a decoded picture is written.
	 */
	private final Context context2;
	private final ImageSaveTaskFactory imageLoader;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	
	public ImageRequest(Context context, Selector selector, String imageName) {
		super(selector);
		imageLoader = new ImageSaveTaskFactory(context);
		this.imageName = imageName;
		this.context2 = context;
	}
	
	/**
	 * Writes one Request element carrying the device name and GUID from AppPreferences, plus a
	 * single Unloads/Object entry named Image. For imageName "logo.png" the cond attribute becomes
	 * [Name] = 'logo.png'. Any serializer failure is rethrown as a RequestException of type
	 * PREPARING, so no partial body is ever returned.
	 */
	private String buildImageRequest() throws RequestException {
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
	        serializer.attribute("", "name", "Image");
	        serializer.attribute("", "cond", String.format("[Name] = '%s'", imageName));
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
	 * Scans the whole reply. On an Object start tag whose name is Image, it advances exactly one
	 * event and reads ID, Name, TimeStamp and Picture from that event. The element carrying them
	 * must therefore follow the Object tag directly, with no text between. If several images
	 * match, each one with a plain name is saved but only the last is returned. Parse errors are
	 * only printed, and the result built so far, possibly null, is returned.
	 */
	private Image parseImage(String responce) {
		final XmlPullParser parser = Xml.newPullParser();
		Image image = null;
		try {	
			parser.setInput(new StringReader(responce));
			int event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) { 
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("Object") && parser.getAttributeValue("", "name").equals("Image")) {
						parser.next();
						image = new Image();
						image.setId(parser.getAttributeValue("", "ID"));
						image.setName(parser.getAttributeValue("", "Name"));
						image.setTimeStamp(parser.getAttributeValue("", "TimeStamp"));
						final String pictureEncoded = parser.getAttributeValue("", "Picture");
						// The name from the reply becomes a file name, so it is written only when
						// it is a bare name.
						if (isPlainFileName(image.getName())) {
							Base64FileWriter.saveBase64File(context2, image.getName(), "images", pictureEncoded);
						}
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Accepts only a non-null, non-empty name other than "." or ".." that has no directory part.
	 * "a.png" passes. "x/a.png" fails, because File.getName() yields "a.png", which differs from
	 * the input.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
				&& name.equals(new File(name).getName());
	}

	@Override
	public final Object parseResponse(String responce) {
		return parseImage(responce);
	}

	@Override
	public final String buildRequest() throws RequestException {
		return buildImageRequest();
	}

}
