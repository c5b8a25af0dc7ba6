// Stand-in for the app's back end (not the real service): reads a SOAP 1.1 call (.NET style,
// namespace http://tempuri.org/) and writes the <XResponse><XResult>text</XResult></XResponse> reply.
package pharmacy.backend;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Parses a SOAP request into its operation, the first element inside Body, and its child-element
 * parameters in order; a parameter whose nil or null attribute is true gives null. A missing Body
 * or operation throws IllegalArgumentException. reply and fault build the envelopes, escaping &, <
 * and > and writing null as empty.
 */
final class Soap {

    static final String NS = "http://tempuri.org/";

    /** The called operation (the body element's local name) and its parameters, in order. */
    static final class Call {
        String op;
        final Map<String, String> params = new LinkedHashMap<>();
    }

    static Call parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element method = firstElement(firstElement(envelope, "Body"), null);
        Call call = new Call();
        call.op = name(method);
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                call.params.put(name(n), isNil((Element) n) ? null : n.getTextContent());
            }
        }
        return call;
    }

    static String reply(String op, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + escape(result)
                + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
    }

    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(name(n)))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no " + (localName == null ? "method" : localName) + " element");
    }

    private static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /** i:nil="true" or i:null="true", whatever the prefix. */
    private static boolean isNil(Element e) {
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            if (("nil".equals(name(a)) || "null".equals(name(a))) && "true".equals(a.getNodeValue())) {
                return true;
            }
        }
        return false;
    }
}
