package com.adventnet.builder.utils.xml;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * In-memory store of parsed XML documents by name; the converter hands each finished document
 * to it under the path of the XML file it wrote.
 */
public class XmlUtils
{
	private static final Map<String, Document> parsedXmls = new HashMap<String, Document>();

	public static void storeInParsedXmls(String name, Document doc)
	{
		synchronized(parsedXmls)
		{
			parsedXmls.put(name, doc);
		}
	}
}
