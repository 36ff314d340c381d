/*
 * Asks for the role IDs attached to one user link ID and gathers them into a set. create builds a
 * single select of RoleID from tb_UserRole where LinkID equals the given id. parseResponse fills
 * the set, stops with false at the first element that carries an error attribute, and keeps that
 * text for getError.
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

/**
 * Парсер для получения списка ролей пользователя.
 */
public final class RolesParser extends QueryRequest {

    /**
     * Null until a parse runs. Every parse starts a new set, so IDs from an earlier reply do not
     * linger.
     */
    private Set roleIds;
    private String error = "";

    private RolesParser(final Selector host, final Query... queries) {
        super(host, queries);
    }

    /**
     * Создаёт парсер для получения списка ролей пользователя.
     *
     * @param host обработчик хоста.
     * @param id   идентификатор связки пользователя.
     * @return созданный парсер.
     */
    public static RolesParser create(final Selector host, final String id) {
        Query query = new SelectBuilder("get roles").
                column("RoleID").
                from("tb_UserRole").
                where("LinkID = ?", id).
                build();
        return new RolesParser(host, query);
    }

    @Override
    public final Object parseResponse(final String response) throws RequestException {
        return parseRoles(response);
    }

    private Boolean parseRoles(final String response) throws RequestException {
        boolean isSuccess = true;
        XmlPullParser xpp = Xml.newPullParser();
        roleIds = new HashSet<>();
        try {
            xpp.setInput(new StringReader(response));
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    // Read at every start tag, so after a clean parse it holds the last tag's
                    // value, null or empty, not the initial "".
                    error = xpp.getAttributeValue("", "error");
                    if (!TextUtils.isEmpty(error)) {
                        isSuccess = false;
                        // Stops at once; role IDs read before the error stay in the set even
                        // though false is returned.
                        break;
                    }
                    String name = xpp.getName();
                    if ("Item".equals(name)) {
                        String id = xpp.getAttributeValue("", "RoleID");
                        // Empty or absent RoleID attributes are dropped, and a repeated ID is kept
                        // only once.
                        if (!TextUtils.isEmpty(id)) {
                            roleIds.add(id);
                        }
                    }
                }
                xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            // Malformed XML or a read failure becomes a RequestException of type DESERIALIZING.
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        }
        return isSuccess;
    }

    public final Set getRoleIds() {
        return roleIds;
    }

    public final String getError() {
        return error;
    }
}
