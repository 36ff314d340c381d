/*
 * Checks XmlUtils under Robolectric with a bare Application. Both request builders must embed the
 * same payload: the document-style envelope wraps it in CDATA inside tem:aReqStr, and the rpc form
 * puts it inline as an xsd:string. extractReturnValue must give back the entity-decoded text of a
 * prefixed return element, or an empty string when there is none.
 */
package ru.wellalix.restaurant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlUtilsTest {

    /** A request wrapped for either server type comes back out of a response's return element. */
    @Test
    public void envelopeWrapsPayloadAndReturnValueIsUnwrapped() throws Exception {
        String payload = "<Request><Unloads Object=\"Menu\"/></Request>";

        String exec = XmlUtils.buildExecRequestEnvelope(payload);
        assertTrue(exec, exec.contains("<tem:ExecRequest><tem:aReqStr><![CDATA[" + payload + "]]>"));
        String rpc = XmlUtils.buildRpcEncodedEnvelope(payload);
        assertTrue(rpc, rpc.contains("<aReqStr xsi:type=\"xsd:string\">" + payload + "</aReqStr>"));

        // The return text is entity-escaped markup, and the assertion below expects it decoded.
        String response = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns:ExecRequestResponse xmlns:ns=\"urn:x\"><ns:return>&lt;Response error=\"\"/&gt;</ns:return>"
                + "</ns:ExecRequestResponse></soap:Body></soap:Envelope>";
        assertEquals("<Response error=\"\"/>", XmlUtils.extractReturnValue(response));
        // A body with no return element must give an empty string, not null.
        assertEquals("", XmlUtils.extractReturnValue("<Envelope><Body/></Envelope>"));
    }
}
