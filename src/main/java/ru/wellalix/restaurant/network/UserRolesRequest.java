/*
 * Fetches one user record and extracts its role ids. buildRequest serializes a Request envelope
 * whose Object filter selects the User with the given ObjID. parseResponse scans the reply for
 * Item elements inside a Link named UserRole and collects their RoleID attributes into a
 * List<String>.
 */
package ru.wellalix.restaurant.network;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;

public final class UserRolesRequest extends SoapRequest
{
	private final String userId;


    public UserRolesRequest(final Selector selector, final String userId)
    {
        super(selector);
        this.userId = userId;
    }


    private String buildRequest2() throws RequestException
    {
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();

        try
        {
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

            // Quotes in the id are doubled, so a'b gives ( [ObjID] = 'a''b' ). String.valueOf
            // turns a null id into the text null.
            final String parameter = String.format("( [ObjID] = '%s' )",
                String.valueOf(userId).replace("'", "''"));

            serializer.attribute("", "cond", parameter);
            serializer.attribute("", "links", "0");
            serializer.endTag("", "Object");
            serializer.endTag("", "Unloads");
            serializer.endTag("", "Request");
            serializer.endDocument();
        }
        catch (IllegalArgumentException | IOException | IllegalStateException e)
        {
            e.printStackTrace();
            throw new RequestException(e, RequestErrorType.PREPARING);
        }

        return writer.toString();
    }

    private static List<String> parseRoleIds(final String response)
	{
        final XmlPullParser parser = Xml.newPullParser();
		final List<String> roleIds = new ArrayList<>();
		boolean insideUserRole = false;

        try
        {
            parser.setInput(new StringReader(response));
            // Steps off START_DOCUMENT before the loop, so the loop starts from the first event
            // after it.
            parser.next();

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (parser.getEventType() == XmlPullParser.START_TAG)
                {
                    // Only a Link named UserRole sets the flag. A Link start with another name
                    // leaves it unchanged, and every Link end tag clears it below.
                    if ("Link".equals(parser.getName()))
                    {
                        if ("UserRole".equals(parser.getAttributeValue("", "name")))
                        {
                            insideUserRole = true;
                        }
                    }
                    else if ("Item".equals(parser.getName()) && insideUserRole)
                    {
                        // Items with an empty or missing RoleID are skipped. The list keeps ids in
                        // document order, duplicates included.
                        final String id = parser.getAttributeValue("", "RoleID");
                        if ( ! TextUtils.isEmpty(id))
                        {
                            roleIds.add(id);
                        }
                    }
                }
                else if (parser.getEventType() == XmlPullParser.END_TAG)
                {
                    if ("Link".equals(parser.getName()))
                    {
                        insideUserRole = false;
                    }
                }

                parser.next();
            }
        }
        catch (XmlPullParserException | IOException e)
        {
            // Parse errors are only logged. The method then returns the ids gathered before the
            // failure, possibly none, instead of throwing.
            e.printStackTrace();
        }

        return roleIds;
	}


    @Override
    public final Object parseResponse(String response)
    {
        // Declares no RequestException because parseRoleIds never throws one.
        return parseRoleIds(response);
    }


    @Override
    public final String buildRequest() throws RequestException
    {
        return buildRequest2();
    }

}
