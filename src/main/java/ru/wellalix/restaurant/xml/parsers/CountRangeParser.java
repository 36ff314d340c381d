/*
 * Reads ID, MaxCount, MinCount, Name, UseRange and Stamp from the current Item start tag into a
 * ModGroup2 and leaves the parser on that tag. A missing Name throws NullPointerException at
 * replaceAll.
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.ModGroup2;
import ru.wellalix.restaurant.k.parsers.ItemParser;
import ru.wellalix.restaurant.util.XmlUtils;

public final class CountRangeParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        // Stays on the current tag if it is named Item; otherwise it stops at the next start tag,
        // whatever its name.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }
        final ModGroup2 model = new ModGroup2();
        model.setId(xmlPullParser.getAttributeValue("", "ID"));
        model.setMaxCount(XmlUtils.getDoubleAttribute(xmlPullParser, "MaxCount"));
        model.setMinCount(XmlUtils.getDoubleAttribute(xmlPullParser, "MinCount"));
        model.setName(xmlPullParser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
        model.setUseRange(XmlUtils.getBooleanAttribute(xmlPullParser, "UseRange"));
        // Stamp is stored as the server id.
        model.setServerId(xmlPullParser.getAttributeValue("", "Stamp"));
        return model;
    }

}
