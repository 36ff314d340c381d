/*
 * Turns one Item start tag into SyncParams for an ItemParser caller and moves one event past the
 * tag before returning it.
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.SyncParams;
import ru.wellalix.restaurant.k.parsers.ItemParser;
import ru.wellalix.restaurant.util.XmlUtils;

/**
 * Reads an "Item" tag into SyncParams: ObjActive, Name, ID and Pos, with Stamp as token.
 */
public final class TableItemParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        final SyncParams model = new SyncParams();

        // Stays on the current tag if it is named Item; otherwise it stops at the next start tag
        // of any name.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }
        model.setActive(XmlUtils.getBooleanAttribute(xmlPullParser, "ObjActive"));
        // Name must be present, because replaceAll on a null value throws NullPointerException;
        // each &quot; becomes a double quote.
        model.setName(xmlPullParser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
        model.setId(xmlPullParser.getAttributeValue("", "ID"));
        model.setPos(XmlUtils.getIntAttribute(xmlPullParser, "Pos"));
        model.setToken(xmlPullParser.getAttributeValue("", "Stamp"));
        xmlPullParser.next();
        return model;
    }

}
