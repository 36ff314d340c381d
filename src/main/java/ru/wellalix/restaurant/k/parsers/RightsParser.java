/*
 * Asks for the right IDs attached to a set of user link IDs and gathers them into a set. create
 * builds one select on RightID filtered by LinkID. parseResponse then fills the set and returns
 * false as soon as any element carries an error attribute, and getError returns that text.
 */
package ru.wellalix.restaurant.k.parsers;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.CommonUtils;

/**
 * Парсер для получения списка прав пользователя.
 */
public final class RightsParser extends QueryRequest {

    /**
     * Null until the first parse. Each parse replaces it with a new set, and duplicate IDs
     * collapse into one entry.
     */
    private Set rightIds;
    private String error = "";

    private RightsParser(final Selector host, final Query... queries) {
        super(host, queries);
    }

    /**
     * Создаёт парсер для получения прав пользователя.
     *
     * @param host обработчик хоста.
     * @param ids  список связок пользователя.
     * @return созданный парсер.
     */
    public static RightsParser create(final Selector host, final Set ids) {
        SelectBuilder builder = new SelectBuilder("get rights").
                column("RightID").
                from("tb_Permit");
        // With no IDs the filter becomes "LinkID is NULL" instead of an in-list; otherwise it is
        // "LinkID in (?)" with the values from CommonUtils.toQuotedArray.
        if (ids.size() > 0) {
            builder.whereIn("LinkID in (?)", CommonUtils.toQuotedArray(ids));
        } else {
            builder.whereIn("LinkID is NULL", CommonUtils.toQuotedArray(ids));
        }
        Query query = builder.build();
        return new RightsParser(host, query);
    }

    @Override
    public final Object parseResponse(final String response) throws RequestException {
        return parseRights(response);
    }

    private Boolean parseRights(final String response) throws RequestException {
        boolean isSuccess = true;
        XmlPullParser xpp = Xml.newPullParser();
        rightIds = new HashSet<>();
        try {
            xpp.setInput(new StringReader(response));
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    // Reassigned at every start tag, so after a clean parse it holds the last
                    // tag's attribute value, null or empty, rather than the initial "".
                    error = xpp.getAttributeValue("", "error");
                    if (!TextUtils.isEmpty(error)) {
                        isSuccess = false;
                        break;
                    }
                    String name = xpp.getName();
                    if ("Item".equals(name)) {
                        String id = xpp.getAttributeValue("", "RightID");
                        // Items without a RightID are skipped.
                        if (!TextUtils.isEmpty(id)) {
                            rightIds.add(id);
                        }
                    }
                }
                xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // Parse failures surface as a RequestException of type DESERIALIZING.
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        }
        return isSuccess;
    }

    public final Set getRightIds() {
        return rightIds;
    }

    public final String getError() {
        return error;
    }
}
