/*
 * Fills a Product from the attributes of one Item start tag, then steps one event past the tag.
 * Each attribute goes into a setter with a different name, as the pairs below show. ObjActive,
 * AutoChoice, MaxMods, MinMods, Name and Count must be present, because their values are parsed or
 * transformed with no null check.
 */
package ru.wellalix.restaurant.xml.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.k.parsers.ItemParser;
import ru.wellalix.restaurant.util.XmlUtils;

public final class ModifierGroupParser
        implements ItemParser {

    @Override
    public final Object parseItem(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        final Product model = new Product();
        // Stays on the current tag if it is named Item; otherwise it stops at the next start tag
        // of any name.
        while (!"Item".equals(xmlPullParser.getName()) && xmlPullParser.next() != XmlPullParser.START_TAG) {
            // skip until the "Item" start tag
        }

        // Integer.valueOf turns "0" into false and any other integer into true. A missing or
        // non-numeric value throws NumberFormatException.
        model.setActive(Integer.valueOf(xmlPullParser.getAttributeValue("", "ObjActive")) != 0);
        model.setVisible(Integer.valueOf(xmlPullParser.getAttributeValue("", "AutoChoice")) != 0);
        model.setId(xmlPullParser.getAttributeValue("", "ID"));
        // MaxMods is stored as the sort index, and MinMods on the next line as the quantity.
        model.setSortIndex(Integer.valueOf(xmlPullParser.getAttributeValue("", "MaxMods")));
        model.setQuantity(Integer.valueOf(xmlPullParser.getAttributeValue("", "MinMods")));
        model.setTitle(xmlPullParser.getAttributeValue("", "Name").replaceAll("&quot;", "\""));
        model.setUnit(xmlPullParser.getAttributeValue("", "Image"));
        final String group = xmlPullParser.getAttributeValue("", "Comment");
        // An absent Comment becomes an empty group instead of null.
        model.setGroup(group == null ? "" : group.replaceAll("&quot;", "\""));
        model.setDescription(xmlPullParser.getAttributeValue("", "ParentID"));
        model.setImageUrl(xmlPullParser.getAttributeValue("", "Unit"));
        model.setFavorite(XmlUtils.getBooleanAttribute(xmlPullParser, "IsWeight"));
        model.setPrintable(XmlUtils.getBooleanAttribute(xmlPullParser, "FreePrice"));
        model.setShowInMenu(XmlUtils.getBooleanAttribute(xmlPullParser, "EnPrepCnt"));
        model.setStock(XmlUtils.getIntAttribute(xmlPullParser, "Type"));
        model.setPosition(XmlUtils.getIntAttribute(xmlPullParser, "FastCode"));
        model.setAvailable(XmlUtils.getBooleanAttribute(xmlPullParser, "MinPriceIsAbs"));
        // A decimal comma is turned into a dot first, so "1,5" parses as 1.5.
        final String countStr = xmlPullParser.getAttributeValue("", "Count").replace(",", ".");
        // -1 is kept when the text is empty or reads null in any letter case.
        double count = -1;
        if (!countStr.isEmpty() && !countStr.equalsIgnoreCase("null")) {
            count = Double.valueOf(countStr);
        }
        model.setWeight(count);
        model.setTaxable(XmlUtils.getBooleanAttribute(xmlPullParser, "DecEnabled"));
        model.setBasePrice(XmlUtils.getDoubleAttribute(xmlPullParser, "MinPrice"));
        model.setBarcode(xmlPullParser.getAttributeValue("", "TaxID"));
        model.setLabel(xmlPullParser.getAttributeValue("", "Stamp"));
        xmlPullParser.next();
        return model;
    }

}
