/*
 * Checks MibToXmlConvertor end to end by converting the MIB resources and querying the XML it
 * produces. Before each test the four MIB files are copied into a fresh temporary directory. Each
 * test then runs the converter through main or through the constructor and convert, and reads the
 * result back. The convertFile and xpath helpers do the shared work, and every check compares
 * XPath string results. A missing attribute therefore compares as "" and a count() compares as
 * text such as "1".
 */
package com.adventnet.snmp.studio.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Runs the converter on the MIBs under src/test/resources/mibs, copied to a temporary directory
 * because the XML is written beside each input.
 */
class MibToXmlConvertorTest
{
	/**
	 * JUnit gives each test its own directory, so XML written by one test never reaches another.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void copyMibs() throws Exception
	{
		// All four files are copied for every test; TEST-V2-MIB names TEST-TC-MIB.mib as the file
		// of a module it uses, so the two must sit together.
		for(String name : new String[] {"TEST-V1-MIB.mib", "TEST-V2-MIB.mib", "TEST-TC-MIB.mib", "BAD-V2-MIB.mib"})
		{
			// The leading slash resolves from the classpath root, so the files come from
			// src/test/resources/mibs; a missing resource makes the copy fail.
			try(InputStream in = getClass().getResourceAsStream("/mibs/" + name))
			{
				// Copying without options would fail on an existing target, which cannot happen in
				// the fresh directory.
				Files.copy(in, dir.resolve(name));
			}
		}
	}

	private String path(String name)
	{
		// The converter takes path strings, so every input and output name goes through here.
		return dir.resolve(name).toString();
	}

	/** Converts as the command line does and reads the XML file written. */
	private Document convertFile(String name) throws Exception
	{
		MibToXmlConvertor.main(new String[] {path(name)});
		// The output name is the input path plus ".xml", e.g. TEST-V2-MIB.mib gives
		// TEST-V2-MIB.mib.xml.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path(name) + ".xml"));
	}

	private static String xpath(Document doc, String expression) throws Exception
	{
		// A string result turns absent nodes into "" rather than throwing, which the key check
		// relies on.
		return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
	}

	@Test
	void commandLineWritesXmlBesideEachMib() throws Exception
	{
		// Both files go through a single call, and the loop then finds a separate XML beside each
		// one.
		MibToXmlConvertor.main(new String[] {path("TEST-V1-MIB.mib"), path("TEST-V2-MIB.mib")});
		for(String name : new String[] {"TEST-V1-MIB", "TEST-V2-MIB"})
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path(name + ".mib.xml")));
			// The file name attribute holds the name without its directory, while the module name
			// drops ".mib".
			assertEquals(name + ".mib", xpath(doc, "/file/@name"));
			assertEquals(name, xpath(doc, "/file/module/@name"));
		}
	}

	@Test
	void javaCallReturnsTheDocument() throws Exception
	{
		// The constructor loads TEST-TC-MIB first and convert then handles TEST-V2-MIB, returning
		// the Document and also writing the file checked below.
		Document doc = new MibToXmlConvertor(path("TEST-TC-MIB.mib")).convert(path("TEST-V2-MIB.mib"));
		assertEquals("TEST-V2-MIB", xpath(doc, "/file/module/@name"));
		assertEquals("A name.", xpath(doc, "//attribute[@name='testName']/@description"));
		// The count pins the child table to exactly one combinedAttribute.
		assertEquals("1", xpath(doc, "count(//combinedAttribute[@name='testChildTable'])"));
		assertEquals("A child was added.", xpath(doc, "//notification[@name='testChildAdded']/@description"));
		assertTrue(new File(path("TEST-V2-MIB.mib.xml")).isFile());
	}

	@Test
	void indexKeysArePrimaryInTheirTableAndForeignElsewhere() throws Exception
	{
		Document doc = convertFile("TEST-V2-MIB.mib");
		// testParentIndex is PRIMARY in its own table but FOREIGN where the child table reuses it
		// as an index.
		assertEquals("PRIMARY", xpath(doc, "//combinedAttribute[@name='testParentTable']/attribute[@name='testParentIndex']/@key"));
		assertEquals("FOREIGN", xpath(doc, "//combinedAttribute[@name='testChildTable']/attribute[@name='testParentIndex']/@key"));
		assertEquals("PRIMARY", xpath(doc, "//combinedAttribute[@name='testChildTable']/attribute[@name='testChildName']/@key"));
		// testChildHits is no index, so it carries no key attribute and the query yields "".
		assertEquals("", xpath(doc, "//attribute[@name='testChildHits']/@key"));
	}

	@Test
	void columnIsAnArrayWithAnInstanceDuplicate() throws Exception
	{
		Document doc = convertFile("TEST-V2-MIB.mib");
		String column = "//combinedAttribute/attribute[@name='testChildStatus']";
		// The column is typed as an array with READ access, and its Instance duplicate nested
		// inside holds the single typed value with READWRITE access and indexRequired set.
		assertEquals("int[]", xpath(doc, column + "/@type"));
		assertEquals("READ", xpath(doc, column + "/@access"));
		assertEquals("9", xpath(doc, column + "/protocolMap//param[@name='OperationType']/@value"));
		assertEquals("int", xpath(doc, column + "/attribute[@name='testChildStatusInstance']/@type"));
		assertEquals("READWRITE", xpath(doc, column + "/attribute[@name='testChildStatusInstance']/@access"));
		assertEquals("true", xpath(doc, column + "/attribute[@name='testChildStatusInstance']/@indexRequired"));
	}

	@Test
	void typeInfoListsEnumsAndRanges() throws Exception
	{
		Document doc = convertFile("TEST-V2-MIB.mib");
		String level = "//attribute[@name='testParentLevelInstance']/typeInfo";
		assertEquals("TestLevel", xpath(doc, level + "/@subType"));
		assertEquals("true", xpath(doc, level + "/@enumerated"));
		// Joining both enums into one string also checks their order: enum[1] must be low=1 and
		// enum[2] high=2.
		assertEquals("low=1,high=2", xpath(doc, "concat(" + level + "/enum[1]/@name,'='," + level + "/enum[1]/@value,','," + level + "/enum[2]/@name,'='," + level + "/enum[2]/@value)"));
		assertEquals("0..64", xpath(doc, "concat(//attribute[@name='testName']/typeInfo/range/@min,'..',//attribute[@name='testName']/typeInfo/range/@max)"));
		assertEquals("1..32", xpath(doc, "concat(//attribute[@name='testChildNameInstance']/typeInfo/range/@min,'..',//attribute[@name='testChildNameInstance']/typeInfo/range/@max)"));
	}

	@Test
	void scalarIdentifierEndsInZero() throws Exception
	{
		Document doc = convertFile("TEST-V2-MIB.mib");
		// Only the scalar testName gains the trailing .0, while the column testChildHits keeps its
		// bare OID.
		assertEquals("1.3.6.1.4.1.99999.1.1.0", xpath(doc, "//attribute[@name='testName']/protocolMap/@identifier"));
		assertEquals("1.3.6.1.4.1.99999.1.3.1.2", xpath(doc, "//attribute[@name='testChildHits']/protocolMap/@identifier"));
	}

	@Test
	void smiV1TrapsGetGenericOrSpecificType() throws Exception
	{
		Document doc = convertFile("TEST-V1-MIB.mib");
		String down = "//node[@name='notifications']/notification[@name='v1PortDown']";
		// The same SpecificType value must appear both as a notificationObject and as a
		// protocolMap param.
		assertEquals("1.3.6.1.4.1.99997", xpath(doc, down + "//notificationObject[@name='Enterprise']/@value"));
		assertEquals("12", xpath(doc, down + "//notificationObject[@name='SpecificType']/@value"));
		assertEquals("12", xpath(doc, down + "/protocolMap//param[@name='SpecificType']/@value"));
		// The varbinds must keep their declared order, v1PortIndex before v1PortState.
		assertEquals("v1PortIndex,v1PortState", xpath(doc, "concat(" + down + "/notificationObjects[@name='varbinds']/notificationObject[1]/@name,','," + down + "/notificationObjects[@name='varbinds']/notificationObject[2]/@name)"));
		String reset = "//notification[@name='v1Reset']";
		assertEquals("3", xpath(doc, reset + "//notificationObject[@name='SpecificType']/@value"));
		assertEquals("3", xpath(doc, reset + "/protocolMap//param[@name='SpecificType']/@value"));
		String start = "//notification[@name='v1Start']";
		assertEquals("0", xpath(doc, start + "//notificationObject[@name='GenericType']/@value"));
		assertEquals("0", xpath(doc, start + "/protocolMap//param[@name='GenericType']/@value"));
	}

	@Test
	void smiV2NotificationIsFoundInTheTree() throws Exception
	{
		Document doc = convertFile("TEST-V2-MIB.mib");
		String notification = "//node[@name='testNotifications']/notification[@name='testChildAdded']";
		assertEquals("1.3.6.1.4.1.99999.2.1", xpath(doc, notification + "//notificationObject[@name='Trapoid']/@value"));
		assertEquals("testChildHits,testName", xpath(doc, "concat(" + notification + "/notificationObjects[@name='varbinds']/notificationObject[1]/@name,','," + notification + "/notificationObjects[@name='varbinds']/notificationObject[2]/@name)"));
		// An SMIv2 notification sits under its own tree node, so no separate 'notifications' node
		// is made.
		assertEquals("0", xpath(doc, "count(//node[@name='notifications'])"));
	}

	@Test
	void textualConventionsOfTheModuleAreListed() throws Exception
	{
		Document doc = convertFile("TEST-V2-MIB.mib");
		assertEquals("A level.", xpath(doc, "/file/module/node[@name='TexualConventions']/node[@name='TestLevel']/@description"));
		// The count pins the module's list to exactly one textual convention.
		assertEquals("1", xpath(doc, "count(/file/module/node[@name='TexualConventions']/node)"));
	}

	@Test
	void usesListNamesTheImportedFile() throws Exception
	{
		Document doc = convertFile("TEST-V2-MIB.mib");
		assertEquals("TEST-TC-MIB.mib", xpath(doc, "/file/uses/usedModule[@name='TEST-TC-MIB']/@file"));
		// The module never lists itself among the modules it uses.
		assertEquals("0", xpath(doc, "count(/file/uses/usedModule[@name='TEST-V2-MIB'])"));
	}

	@Test
	void baseTypeInIndexFailsInSmiV2AndIsSkippedInSmiV1() throws Exception
	{
		// Loading the bad SMIv2 MIB throws at construction, before any convert call.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new MibToXmlConvertor(path("BAD-V2-MIB.mib")));
		assertTrue(e.getMessage().startsWith("The loaded MIB is a SMIv2 MIB"));
		Document doc = convertFile("TEST-V1-MIB.mib");
		assertEquals("PRIMARY", xpath(doc, "//combinedAttribute[@name='v1PortTable']/attribute[@name='v1PortIndex']/@key"));
		// The SMIv1 table still converts; with v1PortIndex as PRIMARY the table holds exactly
		// three attributes.
		assertEquals("3", xpath(doc, "count(//combinedAttribute[@name='v1PortTable']/attribute)"));
	}
}
