/*
 * Reads the ProdID, ModID and ModGrpID attributes of one Item start tag into a ProdMod and leaves
 * the parser on that tag.
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.ProdMod;
import ru.wellalix.restaurant.k.parsers.ItemParser;

public final class ModifierLinkParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        // Stays on the current tag if it is named Item; otherwise it stops at the next start tag.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }
        final ProdMod model = new ProdMod();
        model.setProdId(xmlPullParser.getAttributeValue("", "ProdID"));
        model.setModId(xmlPullParser.getAttributeValue("", "ModID"));
        model.setModGrpId(xmlPullParser.getAttributeValue("", "ModGrpID"));

        return model;
    }

}
