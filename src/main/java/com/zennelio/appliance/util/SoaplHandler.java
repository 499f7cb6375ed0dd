/*
 * A SAX handler that captures the text of the last element whose name matches the given one,
 * ignoring case. startElement clears the buffer, characters appends each text chunk, and
 * endElement copies the buffer into the result when the closing tag matches. getResultXml is meant
 * to be read after parsing finishes and stays null if no element matched.
 */
package com.zennelio.appliance.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SoaplHandler extends DefaultHandler {
	private String elementName = null;
	private StringBuilder sbCharacter = new StringBuilder();
	private String resultXml;

	public SoaplHandler(String elementName) {
		this.elementName = elementName;
	}

	public String getResultXml() {
		return resultXml;
	}

	public void setResultXml(String resultXml) {
		this.resultXml = resultXml;
	}

	// 遍历xml文件开始标签
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		sbCharacter.setLength(0);
	}

	// 收集标签的文本内容
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sbCharacter.append(ch, start, length);
	}

	// 遍历xml文件结束标签
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Compares against the qualified name argument, not localName.
		if (elementName.equalsIgnoreCase(name)) {
			setResultXml(sbCharacter.toString());
		}
	}

	// 根据属性名称，获取属性值
	private String makeAttributeString(Attributes attributes,
			String attributeName) {
		return attributes.getValue(attributeName);
	}
}
