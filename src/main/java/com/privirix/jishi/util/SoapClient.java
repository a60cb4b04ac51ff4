/*
 * Wraps a method name and its argument text in a SOAP envelope, posts it to serviceUrl, and looks
 * for the first callReturn element in the reply, whose text must be a JSON object. Every outcome
 * comes back as a JSON string and is never thrown, so callers only check is_success.
 */
package com.privirix.jishi.util;

import android.text.TextUtils;
import android.util.Xml;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the shop's SOAP service, whose answer to a call is a JSON text.
 */
public class SoapClient {

	/** Set from the settings file (res/raw/realm_properties) when the home screen starts. */
	public static String serviceUrl;

	/**
	 * A SOAP 1.1 call of method with data. Returns {"is_success":true,"result":<the answer>}, or
	 * {"is_success":false,"msg":...} when the call itself fails.
	 */
	public static String callSoapService(String method, String data) {
		try {
			// htmlEncode escapes the markup characters and quotes, so any data stays inside its
			// element.
			String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><call>"
					+ "<resourcePath>" + TextUtils.htmlEncode(method) + "</resourcePath>"
					+ "<args>" + TextUtils.htmlEncode(data) + "</args>"
					+ "</call></soap:Body></soap:Envelope>";
			HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "urn:Action");
			OutputStream out = connection.getOutputStream();
			out.write(envelope.getBytes("UTF-8"));
			out.close();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(connection.getInputStream(), "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "callReturn".equals(parser.getName())) {
					// The answer is parsed and serialized again, and text that isn't a JSON object
					// throws into the failure branch; a callReturn of {"a":1} gives
					// {"is_success":true,"result":{"a":1}}.
					return "{\"is_success\":true,\"result\":" + new JSONObject(parser.nextText()) + "}";
				}
			}
			throw new IOException("no callReturn in the answer");
		} catch (Exception e) {
			// JSONObject.quote escapes the exception text into a valid JSON string.
			return "{\"is_success\":false,\"msg\":" + JSONObject.quote(e.toString()) + "}";
		}
	}
}
