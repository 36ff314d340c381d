/*
 * Authenticates a user by password. buildRequest asks the server for active User objects whose
 * Password equals the given one, and parseResponse checks the reply and reports the match in a
 * Bundle. While parsing, two cases end in a RESPONSE_ERROR RequestException: any start tag with a
 * non-empty error attribute, and a Response tag whose version is missing or below the app's
 * min_version string. A user is accepted only from a Properties element inside the User Object
 * whose Password attribute equals the stored password.
 */
package ru.wellalix.restaurant.network;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Получение пользователя, для авторизации в системе
 */
public final class UserLoginRequest extends SoapRequest {
    /**
     * Used three times: quoted into the request filter, compared with each returned Password
     * attribute, and copied into the result Bundle as userPass.
     */
    private final String password;

    public UserLoginRequest(Selector selector, String password) {
        super(selector);
        this.password = password;
    }

    /**
     * Walks parser events once and stops as soon as a matching user is found. userListFlag marks
     * that the parser is within the Object named User, so Properties elsewhere are ignored.
     */
    private Bundle parseUserResponse(String string) throws RequestException {
        XmlPullParser parser = Xml.newPullParser();
        boolean userLogged = false;
        String userName = "";
        String userId = "";
        try {
            parser.setInput(new StringReader(string));

            boolean userListFlag = false;
            while (true) {

                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                String tag = parser.getName();
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    //Проверим что сервис не вернул ошибку
                    String errText = parser.getAttributeValue("", "error");
                    if (!TextUtils.isEmpty(errText)) {
                        // This RequestException is thrown inside the try but is not one of the
                        // caught types, so it reaches the caller unchanged.
                        throw new RequestException(errText, RequestErrorType.RESPONSE_ERROR);
                    }

                    if ("Response".equals(tag)) {
                        //Проверим версию сервиса
                        String serviceVersion = parser.getAttributeValue("", "version");
                        // Versions are compared as plain strings, character by character, so 2.0
                        // passes a minimum of 1.5. The error message is formatted with that
                        // minimum.
                        if (serviceVersion == null || (serviceVersion.compareTo(App.getInstance().getString(R.string.min_version)) < 0)) {
                            String version = String.format(App.getInstance().getString(R.string.err_old_service), App.getInstance().getString(R.string.min_version));
                            throw new RequestException(version, RequestErrorType.RESPONSE_ERROR);
                        }
                    } else if ("Object".equals(tag) && "User".equals(parser.getAttributeValue("", "name"))) {
                        userListFlag = true;
                    } else if (userListFlag && "Properties".equals(tag)
                            && this.password.equals(parser.getAttributeValue("", "Password"))) {
                        userName = parser.getAttributeValue("", "Name");
                        userId = parser.getAttributeValue("", "ID");
                        userLogged = true;
                        // Breaking here stops parsing at the first matching user.
                        break;
                    }
                } else if (parser.getEventType() == XmlPullParser.END_TAG
                        && "Object".equals(tag) && "User".equals(parser.getAttributeValue("", "name"))) {
                    userListFlag = false;
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.DESERIALIZING);
        }

        // userExists is always set. userId, userName and userPass are added only when a user
        // matched, so they are absent when userExists is false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("userExists", userLogged);
        if (userLogged) {
            bundle.putString("userId", userId);
            bundle.putString("userName", userName);
            bundle.putString("userPass", password);
        }

        return bundle;
    }

    /**
     * Builds the usual Request envelope with device name and GUID from AppPreferences and one User
     * Object filtered by password, with links 0.
     */
    private String buildUserRequest() throws RequestException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Request");
            serializer.attribute("", "work", "1");
            serializer.attribute("", "name", "Food");
            serializer.attribute("", "DeviceType", "1");
            serializer.attribute("", "DeviceName", AppPreferences.getInstance().getDeviceName());
            serializer.attribute("", "DeviceID", AppPreferences.getInstance().getDeviceGuid());

            serializer.startTag("", "Unloads");


            serializer.startTag("", "Object");
            serializer.attribute("", "name", "User");
            // Одинарные кавычки удваиваются, чтобы пароль не менял условие выборки
            serializer.attribute("", "cond", String.format("( [ObjActive] = 1 AND [Password] = '%s')",
                    password == null ? null : password.replace("'", "''")));
            serializer.attribute("", "links", "0");
            serializer.endTag("", "Object");

            serializer.endTag("", "Unloads");

            serializer.endTag("", "Request");

            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        }

        return writer.toString();
    }

    @Override
    public Object parseResponse(String response) throws RequestException {
        return parseUserResponse(response);
    }

    @Override
    public String buildRequest() throws RequestException {
        return buildUserRequest();
    }
}
