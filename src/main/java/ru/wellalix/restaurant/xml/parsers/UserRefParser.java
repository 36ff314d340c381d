/*
 * Reads one Item start tag into a Category, with UserID as the code, RefID as the name and RefType
 * mapped through ItemKind.fromCode. The parser is left on the tag, with no trailing next().
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.Category;
import ru.wellalix.restaurant.model.ItemKind;
import ru.wellalix.restaurant.k.parsers.ItemParser;

public final class UserRefParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Stays on the current tag if it is named Item; otherwise it advances to the next start
        // tag of any name.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }

        final Category model = new Category();
        model.setCode(xmlPullParser.getAttributeValue("", "UserID"));
        model.setName(xmlPullParser.getAttributeValue("", "RefID"));
        model.setKind(ItemKind.fromCode(xmlPullParser.getAttributeValue("", "RefType")));
        return model;

    }

}
