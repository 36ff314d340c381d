/*
 * Maps one Item start tag onto a MenuItem2: group flag, ids, name, image, position, price, stop
 * flag, product and link ids, and Stamp. The method returns with the parser still on the tag, with
 * no trailing next().
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.k.parsers.ItemParser;
import ru.wellalix.restaurant.util.XmlUtils;

public final class MenuItemParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        final MenuItem2 model = new MenuItem2();
        // Stays on the current tag if it is named Item; otherwise it advances to the next start
        // tag of any name.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }
        // Boolean and number attributes go through XmlUtils helpers. Plain strings come straight
        // from getAttributeValue, which yields null for an absent attribute.
        model.setGroup(XmlUtils.getBooleanAttribute(xmlPullParser, "IsGroup"));
        model.setId(xmlPullParser.getAttributeValue("", "ID"));
        // Name goes through the XmlUtils unescape helper, not the single &quot; replacement used
        // by the other parsers.
        model.setName(XmlUtils.getUnescapedAttribute(xmlPullParser, "Name"));
        model.setParentId(xmlPullParser.getAttributeValue("", "ParentID"));
        model.setImage(xmlPullParser.getAttributeValue("", "Image"));
        model.setPos(XmlUtils.getIntAttribute(xmlPullParser, "Pos"));
        model.setPrice(XmlUtils.getDoubleAttribute(xmlPullParser, "Price"));
        model.setStopped(XmlUtils.getBooleanAttribute(xmlPullParser, "Stopped"));
        model.setProdId(xmlPullParser.getAttributeValue("", "ProdID"));
        model.setUse(XmlUtils.getBooleanAttribute(xmlPullParser, "Use"));
        model.setFastCode(XmlUtils.getIntAttribute(xmlPullParser, "FastCode"));
        // LinkID is stored as the menu id and Stamp as the label.
        model.setMenuId(xmlPullParser.getAttributeValue("", "LinkID"));
        model.setLabel(xmlPullParser.getAttributeValue("", "Stamp"));

        return model;
    }

}
