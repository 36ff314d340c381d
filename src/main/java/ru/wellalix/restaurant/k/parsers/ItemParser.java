/*
 * Contract for turning the pull parser's current Item element into one result object.
 */
package ru.wellalix.restaurant.k.parsers;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface ItemParser {
  public abstract Object parseItem(XmlPullParser parser) throws IOException, XmlPullParserException;
}
