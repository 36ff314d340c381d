/*
 * Scans a server response for the first element with a non-empty error attribute and keeps that
 * text as the message. It never yields a result object, so FoodRequest uses it only to detect
 * errors.
 */
package ru.wellalix.restaurant.k.order;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Передаётся в FoodRequest для извлечения
 * сообщения об ошибке из ответа сервера.
 */
public final class ErrorResponseParser implements Checker {
    private String errorMessage = "";

    @Override
    public final Object isValid() {
        return null;
    }

    @Override
    public final String getMessage() {
        return errorMessage;
    }

    @Override
    public final boolean check(String response) {
        // Returns true as soon as such an element is found. A response with none, or one that
        // fails to parse, gives false, and the message then holds whatever the last start tag
        // returned, which is null when that tag has no error attribute.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(response));
            xmlPullParser.next();
            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    errorMessage = xmlPullParser.getAttributeValue("", "error");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        return true;
                    }
                }
                xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
