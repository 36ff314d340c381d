/*
 * Fetches, in one request, the newest change stamp per entity type from two server tables and
 * collects them into an EnumMap keyed by EntityType. create builds two queries named "Changes" and
 * "LinkChanges". While parsing, each "Query" element's name decides how the following "Item"
 * elements are read. parseResponse returns true when no element carried an error attribute, and
 * getStamps exposes the collected map.
 */
package ru.wellalix.restaurant.k.parsers;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.EnumMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restart.utils.StringUtils;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Парсер для получения штампов изменений для разных сущностей.
 */
public final class ChangeStampsParser extends QueryRequest {

    private String error;
    /**
     * Created once and never cleared, so repeated parses add to it, and an Item for a type already
     * present replaces its stamp. getStamps hands out this same map object.
     */
    private final EnumMap<EntityType, String> stamps = new EnumMap<>(EntityType.class);

    private ChangeStampsParser(final Selector host, final Query... queries) {
        super(host, queries);
    }

    /**
     * Создаёт парсер для получения штампов изменений для разных типов данных.
     *
     * @param host обработчик хоста.
     * @return созданный парсер.
     */
    public static ChangeStampsParser create(final Selector host) {
        // The query names must match the strings compared in parseStamps; renaming one here
        // without the other leaves its Items ignored.
        Query changes = new Query("Changes", "select max(Stamp) as Stamp, " +
                "Object from srv_changes " +
                "where Object in ('ModGrp', 'Product', 'ProdMod', 'Object', 'UserRef', 'Mod', " +
                "'Area', 'Menu')" +
                "group by Object");
        Query linkChanges = new Query("LinkChanges", "select max(Stamp) as Stamp, Type " +
                "from srv_LinkChanges " +
                "group by Type");

        return new ChangeStampsParser(host, changes, linkChanges);
    }

    @Override
    public final Object parseResponse(final String response) throws RequestException {
        return parseStamps(response);
    }

    private Boolean parseStamps(final String response) throws RequestException {
        XmlPullParser xpp = Xml.newPullParser();
        boolean isSuccess = true;
        try {
            // Holds the last Query name seen. Items that appear before any Query element match
            // neither branch and are skipped.
            String queryName = null;
            xpp.setInput(new StringReader(response));

            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    // The error attribute is checked on every start tag, so an error on the root,
                    // on a Query or on an Item all stop parsing. Stamps already read stay in the
                    // map.
                    String error = xpp.getAttributeValue("", "error");
                    if (!StringUtils.isNullOrEmpty(error)) {
                        this.error = error;
                        isSuccess = false;
                        break;
                    }
                    String name = xpp.getName();
                    if ("Query".equals(name)) {
                        queryName = xpp.getAttributeValue("", "name");
                    } else if ("Item".equals(name)) {
                        if ("Changes".equals(queryName)) {
                            // Unlike the LinkChanges branch, this branch does not skip an empty
                            // Object attribute; the value goes to EntityType.fromName as is.
                            EntityType type = EntityType
                                    .fromName(xpp.getAttributeValue("", "Object"));
                            String stamp = xpp.getAttributeValue("", "Stamp");
                            stamps.put(type, stamp);
                        } else if ("LinkChanges".equals(queryName)) {
                            String type = xpp.getAttributeValue("", "Type");
                            // Items with no Type are skipped rather than mapped.
                            if (!StringUtils.isNullOrEmpty(type)) {
                                EntityType enType = EntityType.fromName(type);
                                String stamp = xpp.getAttributeValue("", "Stamp");
                                stamps.put(enType, stamp);
                            }

                        }
                    }
                }
                xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // Any parse or read failure becomes a RequestException of type DESERIALIZING rather
            // than a false result.
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        }
        return isSuccess;
    }

    public final Map getStamps() {
        return stamps;
    }
}
