/*
 * Builds a Menu2 schedule entry from one Item start tag. The raw DTBegin and DTEnd strings are
 * stored first, then Menu2 parses them into separate date and time values. The setters must
 * therefore run before the parse calls that read them back through the getters. A final next()
 * moves one event past the tag.
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.k.parsers.ItemParser;
import ru.wellalix.restaurant.util.XmlUtils;

public final class ScheduleParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Stays on the current tag if it is named Item; otherwise it advances to the next start
        // tag, whatever its name.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }

        final Menu2 model = new Menu2();
        model.setActive(XmlUtils.getBooleanAttribute(xmlPullParser, "ObjActive"));
        // Every parsed entry is marked default, whatever its attributes.
        model.setDefault(true);
        model.setId(xmlPullParser.getAttributeValue("", "ID"));
        model.setDtBegin(xmlPullParser.getAttributeValue("", "DTBegin"));
        model.setDtEnd(xmlPullParser.getAttributeValue("", "DTEnd"));
        model.setTimeStamp(xmlPullParser.getAttributeValue("", "TimeStamp"));
        // WeekUse is read with getBinaryIntAttribute and stored as the position.
        model.setPosition(XmlUtils.getBinaryIntAttribute(xmlPullParser, "WeekUse"));
        // The begin date passes 0 ms, where the end date passes the end-of-day value.
        model.setDateBegin(Menu2.parseDate(model.getDtBegin(), 0L));
        model.setTimeBegin(Menu2.parseTime(model.getDtBegin()));
        // 86399000 ms = 23:59:59, the end of the day
        model.setDateEnd(Menu2.parseDate(model.getDtEnd(), 86399000L));
        model.setTimeEnd(Menu2.parseTime(model.getDtEnd()));
        model.setName(XmlUtils.getUnescapedAttribute(xmlPullParser, "Name"));
        // Stamp is stored as the title.
        model.setTitle(xmlPullParser.getAttributeValue("", "Stamp"));
        xmlPullParser.next();
        return model;
    }

}
