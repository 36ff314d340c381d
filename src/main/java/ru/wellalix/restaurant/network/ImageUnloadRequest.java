package ru.wellalix.restaurant.network;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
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

/**
 * Smart load Food request
 *
 */
public final class ImageUnloadRequest extends SoapRequest {
    /** Object for save unloaded images to memory */
    private final ImageSaveTaskFactory imageLoader;
    /** Thread pool */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** List of unloaded food quick info */
    private final List items;
    /** Context for get Application data */
    private final Context context3;

    /**
     * Constructs a request for the given images
     */
    public ImageUnloadRequest(Context context, Selector config, List items) {
        super(config);
        this.imageLoader = new ImageSaveTaskFactory(context);
        this.items = items;
        this.context3 = context;
    }

    /**
     * Creates iterator that produces requests of no more than <code>quantity</code> items each
     *
     * @param context context for Application data creating
     * @param addresses server addresses to load items from
     * @param items unloaded data
     * @param quantity number of images in each request
     * @return iterator that produces requests
     */
    public static Iterator createBatches(Context context, Selector addresses,
            List items, int quantity) {
        return new BatchIterator(context, addresses, items, quantity);
    }

    /**
     * Creates SOAP request body for unloading images from the server
     *
     * @return SOAP request body
     * @throws RequestException
     */
    private String buildRequestXml() throws RequestException {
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
            serializer.startTag("", "Unloads");
            for (Image image : (List<Image>) items) {
                // Parameters
                final String timeStamp = image.getTimeStamp();
                serializer.startTag("", "Object");
                serializer.attribute("", "name", "Image");
                if (timeStamp != null && !timeStamp.equals("null") && !timeStamp.isEmpty()) {
                    // Condition
                    final String condition = String.format("(([Name] = '%s') AND ([ObjTS] > '%s'))",
                                                           image.getName(), image.getTimeStamp());
                    serializer.attribute("", "cond", condition);
                } else {
                    // Condition
                    final String condition = String.format("[Name] = '%s'", image.getName());
                    serializer.attribute("", "cond", condition);
                }

                serializer.endTag("", "Object");
            }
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
     * Parses response from SOAP service
     */
    private List parseImages(String xml) {
        List images = new LinkedList();
        final XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            int event = parser.next();

            // Loops through the response elements
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Object")
                        && parser.getAttributeValue("", "name").equals("Image")) {
                    parser.next(); // Advance to the properties
                    // Save image info
                    Image image = new Image();
                    image.setId(parser.getAttributeValue("", "ID"));
                    image.setName(parser.getAttributeValue("", "Name"));
                    image.setTimeStamp(parser.getAttributeValue("", "TimeStamp"));
                    images.add(image);
                    final String imageId = parser.getAttributeValue("", "Picture");
                    final String imageName = image.getName();
                    if (imageName != null && isPlainFileName(imageName)) {
                        Base64FileWriter.saveBase64File(context3, imageName, "images", imageId);
                        executor.execute(imageLoader.createSaveTask(imageName, imageId));
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Checks that the given name is a single file name without any folder part
     */
    private static boolean isPlainFileName(String name) {
        return !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    @Override
    public final Object parseResponse(String xml) {
        return parseImages(xml);
    }

    @Override
    public final String buildRequest() throws RequestException {
        return buildRequestXml();
    }
}
