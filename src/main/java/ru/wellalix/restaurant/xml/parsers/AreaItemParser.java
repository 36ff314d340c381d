/*
 * Reads the attributes of one Item element into an AreaObject for an ItemParser caller. The parser
 * is first moved to a start tag, and every attribute is read from that tag. A final next() then
 * steps one event past the tag before the model is returned.
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.k.parsers.ItemParser;
import ru.wellalix.restaurant.util.XmlUtils;

public final class AreaItemParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        final AreaObject model = new AreaObject();
        // The loop stops at once if the current tag is already named Item. Otherwise it advances
        // and stops at the first start tag of any name, so the caller must position the parser so
        // that this tag is an Item.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }
        model.setActive(XmlUtils.getBooleanAttribute(xmlPullParser, "ObjActive"));
        model.setAreaId(xmlPullParser.getAttributeValue("", "AreaID"));
        model.setAreaName(xmlPullParser.getAttributeValue("", "Areaname"));
        model.setId(xmlPullParser.getAttributeValue("", "ID"));
        // Name is required here, and a literal &quot; left in it becomes a double quote.
        model.setName(xmlPullParser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
        model.setSeats(XmlUtils.getIntAttribute(xmlPullParser, "Seats"));
        model.setNum(XmlUtils.getIntAttribute(xmlPullParser, "Num"));
        model.setLabel(xmlPullParser.getAttributeValue("", "Stamp"));
        xmlPullParser.next();
        return model;
    }

}
