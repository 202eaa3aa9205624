/*
 * Stand-in for the vendor's (Tobesoft XPlatform X-API) class of the same name, which no package
 * registry serves. Written from this project's callers only. It writes the PlatformData to the
 * servlet response as plain XML, the form HttpPlatformRequest reads:
 *
 *   <platformData>
 *     <variable name="v1">value</variable>
 *     <dataSet name="ds1">
 *       <column name="c1"/>
 *       <row><col name="c1">value</col></row>
 *     </dataSet>
 *   </platformData>
 *
 * Null values are left out; byte[] values are written in Base64, others as String.valueOf.
 */
package com.tobesoft.xplatform.tx;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.Variable;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class HttpPlatformResponse {

	private final HttpServletResponse response;
	private String charset = "UTF-8";
	private PlatformData data = new PlatformData();

	public HttpPlatformResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setData(PlatformData data) {
		this.data = data;
	}

	/**
	 * Writes the data as XML in the set charset and flushes the response.
	 */
	public void sendData() throws IOException {
		response.setContentType("text/xml; charset=" + charset);
		try {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(response.getOutputStream(), charset);
			w.writeStartDocument(charset, "1.0");
			w.writeStartElement("platformData");
			for (Variable variable : data.getVariables()) {
				if (variable.getObject() != null) {
					w.writeStartElement("variable");
					w.writeAttribute("name", variable.getName());
					w.writeCharacters(toText(variable.getObject()));
					w.writeEndElement();
				}
			}
			for (DataSet ds : data.getDataSets()) {
				w.writeStartElement("dataSet");
				w.writeAttribute("name", String.valueOf(ds.getName()));
				for (String columnName : ds.getColumnNames()) {
					w.writeEmptyElement("column");
					w.writeAttribute("name", columnName);
				}
				for (int row = 0; row < ds.getRowCount(); row++) {
					w.writeStartElement("row");
					for (String columnName : ds.getColumnNames()) {
						Object value = ds.getObject(row, columnName);
						if (value != null) {
							w.writeStartElement("col");
							w.writeAttribute("name", columnName);
							w.writeCharacters(toText(value));
							w.writeEndElement();
						}
					}
					w.writeEndElement();
				}
				w.writeEndElement();
			}
			w.writeEndElement();
			w.writeEndDocument();
			w.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
		response.flushBuffer();
	}

	private static String toText(Object value) {
		if (value instanceof byte[]) {
			return Base64.getEncoder().encodeToString((byte[]) value);
		}
		return String.valueOf(value);
	}

}
