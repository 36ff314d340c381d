/*
 * Maps an Item start tag onto a Mod: group flag, id, name, price, product count, unit, product id,
 * and Stamp as the server id. It then calls next() once, so the parser sits one event past the
 * tag.
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.k.parsers.ItemParser;
import ru.wellalix.restaurant.util.XmlUtils;

/**
 * Builds a Mod from an "Item" tag. Name is required because the &quot; replacement runs on it
 * directly.
 */
public final class ProductParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        final Mod model = new Mod();
        // Stays on the current tag if it is named Item; otherwise it stops at the next start tag
        // of any name.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }
        model.setIsGroup(XmlUtils.getBooleanAttribute(xmlPullParser, "IsGroup"));
        model.setId(xmlPullParser.getAttributeValue("", "ID"));
        model.setName(xmlPullParser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
        // Price and ProdCount go through XmlUtils.getDoubleAttribute. The string attributes are
        // stored as read and are null when absent.
        model.setPrice(XmlUtils.getDoubleAttribute(xmlPullParser, "Price"));
        model.setProdCount(XmlUtils.getDoubleAttribute(xmlPullParser, "ProdCount"));
        model.setUnit(xmlPullParser.getAttributeValue("", "Unit"));
        model.setProdId(xmlPullParser.getAttributeValue("", "ProdID"));
        model.setServerId(xmlPullParser.getAttributeValue("", "Stamp"));
        xmlPullParser.next();
        return model;
    }

}
