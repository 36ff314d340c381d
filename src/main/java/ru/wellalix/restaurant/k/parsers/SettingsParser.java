/*
 * Loads rows from the server settings table for a chosen set of SettingKey values and keeps them
 * as a key-to-value map. create quotes each key and builds one select filtered on the Key column.
 * parseResponse fills a fresh map from the Item elements and reports success when no element
 * carried an error attribute.
 */
package ru.wellalix.restaurant.k.parsers;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.k.settings.SettingKey;

/**
 * Парсит настройки
 */
public final class SettingsParser extends QueryRequest{

    private String error;
    /**
     * Starts as an immutable empty map, so getSettings does not return null even before a parse.
     */
    private Map settings = Collections.emptyMap();
    /**
     * Конструктор
     * @param host хост
     * @param queries запросы для отправки
     */
    private SettingsParser(final Selector host, final Query... queries) {
        super(host, queries);
    }

    /**
     * Создаёт парсер для получения настроек, соответствующих ключам
     *
     * @param host обработчик хоста.
     * @param keys ключи настроек
     * @return созданный парсер.
     */
    public static SettingsParser create(final Selector host, final SettingKey...
            keys) {
        // SettingKey.quoteAll wraps each key's value in single quotes, so EN_COURSING becomes
        // 'EnCoursing' in the in-list.
        Query query = new SelectBuilder("settings").
                from("srv_Settings").
                column("*").
                whereIn("[Key] in (?)", SettingKey.quoteAll(keys)).
                build();
        Log.i("Settings", query.getQueryText());
        return new SettingsParser(host, query);
    }

    @Override
    public final Object parseResponse(String response) throws RequestException {
        return parseSettings(response);
    }

    private Boolean parseSettings(final String response) throws RequestException {
        XmlPullParser xpp = Xml.newPullParser();
        // A new HashMap for each parse drops the settings from an earlier reply.
        settings = new HashMap<>();
        try {
            xpp.setInput(new StringReader(response));
            outer: while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    // Overwritten at each start tag, and the last value read decides the result,
                    // so a successful parse leaves it null or empty.
                    this.error = xpp.getAttributeValue("", "error");
                    if (!TextUtils.isEmpty(error)) {
                        break outer;
                    }
                    String name = xpp.getName();
                    if ("Item".equals(name)) {
                        String key = xpp.getAttributeValue("", "Key");
                        String value = xpp.getAttributeValue("", "Value");
                        // A repeated Key keeps the last Value. A missing Key attribute is stored
                        // under a null key, which HashMap allows.
                        settings.put(key, value);
                    }
                }
                xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        }
        // True when parsing ended without an error attribute; settings read before an error stay
        // in the map.
        return TextUtils.isEmpty(error);
    }

    public final String getError() {
        return error;
    }

    /**
     * Возвращает настройки
     *
     * @return settings
     */
    public final Map getSettings() {
        return settings;
    }
}
