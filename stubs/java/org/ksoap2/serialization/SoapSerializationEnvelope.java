/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request body as SOAP 1.1 XML
 * and reads the first element of a reply's Body into bodyIn.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public String write() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(ENV).append("\"><soap:Body><").append(body.name).append(" xmlns=\"").append(body.namespace).append("\">");
		for (java.util.Map.Entry<String, Object> p : body.properties.entrySet()) {
			xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
					.append("</").append(p.getKey()).append('>');
		}
		return xml.append("</").append(body.name).append("></soap:Body></soap:Envelope>").toString();
	}

	public void read(Element envelope) {
		Node body = envelope.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
		while (body != null && !(body instanceof Element)) {
			body = body.getNextSibling();
		}
		if (body == null) {
			return;
		}
		SoapObject in = new SoapObject(body.getNamespaceURI(), body.getLocalName());
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				in.addProperty(n.getLocalName(), n.getTextContent());
			}
		}
		bodyIn = in;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
