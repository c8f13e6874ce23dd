/*
 * Stand-in for the outside MIB library's MibOperations, which cannot be had here; only the members
 * that the converter calls. It parses with jsmiparser: the file given, each module it imports from
 * a file in the same directory named after the module, and the standard base modules from this
 * package's own data. jsmiparser rejects base SMI types in an INDEX clause, so they are taken out
 * of the text handed to it and the entry keeps its INDEX list as written.
 */
package com.adventnet.snmp.mibs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.phase.xref.RFC1155_SMISymbolDefiner;
import org.jsmiparser.phase.xref.RFC_1212SymbolDefiner;
import org.jsmiparser.phase.xref.RFC_1215SymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_CONFSymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_SMISymbolDefiner;
import org.jsmiparser.phase.xref.SNMPv2_TCSymbolDefiner;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiOidNode;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.util.location.Location;

public class MibOperations
{
	private static final String[] SUFFIXES = {"", ".mib", ".my", ".txt"};
	private static final Pattern MODULE = Pattern.compile("([A-Za-z][\\w-]*)\\s+DEFINITIONS\\s*::=\\s*BEGIN");
	private static final Pattern IMPORTS = Pattern.compile("(?s)\\bIMPORTS\\b(.*?);");
	private static final Pattern FROM = Pattern.compile("\\bFROM\\s+([A-Za-z][\\w-]*)");
	private static final Pattern INDEX = Pattern.compile("\\bINDEX\\s*\\{([^}]*)\\}");
	private static final Pattern OBJECT_TYPE = Pattern.compile("([a-z][\\w-]*)\\s+OBJECT-TYPE\\b");
	private static final Pattern MACRO = Pattern.compile("\\s*(OBJECT\\s+IDENTIFIER|[A-Z][\\w-]*)");
	private static final List<String> BASE_TYPES = List.of("INTEGER", "OCTET STRING", "OBJECT IDENTIFIER", "NetworkAddress", "IpAddress");

	/** module name to the path of the file it was loaded from */
	private final Map<String, String> fileNames = new HashMap<>();
	private final List<URL> urls = new ArrayList<>();
	/** lines of each text handed to the parser, by its URL */
	private final Map<String, String[]> texts = new HashMap<>();
	/** INDEX lists as written, for the entries whose base SMI types were taken out */
	final Map<String, Vector<String>> writtenIndexes = new HashMap<>();
	private final Map<SmiOidNode, MibNode> nodes = new HashMap<>();
	private SmiMib mib;

	public void loadMibModule(String fileName) throws Exception
	{
		File file = new File(fileName);
		if(!fileNames.containsValue(fileName))
		{
			addFile(fileName, Files.readString(file.toPath(), StandardCharsets.ISO_8859_1),
				file.getParentFile() != null ? file.getParentFile() : new File("."));
		}
		SmiDefaultParser parser = new SmiDefaultParser();
		parser.getFileParserPhase().setInputUrls(urls);
		parser.getXRefPhase().addSymbolDefiners(new SNMPv2_SMISymbolDefiner(), new SNMPv2_TCSymbolDefiner(),
			new SNMPv2_CONFSymbolDefiner(), new RFC1155_SMISymbolDefiner(), new RFC_1212SymbolDefiner(), new RFC_1215SymbolDefiner());
		parser.setFailOnError(true);
		mib = parser.parse();
		nodes.clear();
	}

	/** Adds one text to parse and, first, the modules it imports; dir is null for the base modules. */
	private void addFile(String fileName, String text, File dir) throws Exception
	{
		Matcher module = MODULE.matcher(text);
		while(module.find())
		{
			fileNames.putIfAbsent(module.group(1), fileName);
		}
		Matcher imports = IMPORTS.matcher(text);
		while(imports.find())
		{
			Matcher from = FROM.matcher(imports.group(1));
			while(from.find())
			{
				String name = from.group(1);
				if(fileNames.containsKey(name))
				{
					continue;
				}
				File found = null;
				for(int i = 0; dir != null && found == null && i < SUFFIXES.length; i++)
				{
					File f = new File(dir, name + SUFFIXES[i]);
					found = f.isFile() ? f : null;
				}
				if(found != null)
				{
					addFile(found.getPath(), Files.readString(found.toPath(), StandardCharsets.ISO_8859_1), dir);
					continue;
				}
				try(InputStream base = MibOperations.class.getResourceAsStream(name))
				{
					if(base != null)
					{
						addFile(name, new String(base.readAllBytes(), StandardCharsets.ISO_8859_1), null);
					}
				}
			}
		}
		String source = text;
		String parsed = INDEX.matcher(text).replaceAll(index -> Matcher.quoteReplacement(rewriteIndex(source, index)));
		byte[] bytes = parsed.getBytes(StandardCharsets.ISO_8859_1);
		URL url = new URL("mib", null, -1, "/" + urls.size() + "/" + new File(fileName).getName(), new URLStreamHandler()
		{
			protected URLConnection openConnection(URL u)
			{
				return new URLConnection(u)
				{
					public void connect()
					{
					}

					public InputStream getInputStream()
					{
						return new ByteArrayInputStream(bytes);
					}
				};
			}
		});
		urls.add(url);
		texts.put(url.toString(), parsed.split("\n", -1));
	}

	/**
	 * Takes the base SMI types out of an INDEX clause, dropping the clause when nothing is left,
	 * and keeps its line count so that parser locations still match the text.
	 */
	private String rewriteIndex(String text, MatchResult index)
	{
		Vector<String> names = new Vector<>();
		List<String> kept = new ArrayList<>();
		for(String name : index.group(1).trim().split("\\s*,\\s*"))
		{
			names.add(name.replaceAll("\\s+", " "));
			if(!BASE_TYPES.contains(names.lastElement()))
			{
				kept.add(names.lastElement());
			}
		}
		if(kept.size() == names.size())
		{
			return index.group();
		}
		Matcher entry = OBJECT_TYPE.matcher(text).region(0, index.start());
		String label = null;
		while(entry.find())
		{
			label = entry.group(1);
		}
		writtenIndexes.put(label, names);
		String lines = "\n".repeat((int)index.group().chars().filter(c -> c == '\n').count());
		return (kept.isEmpty() ? "" : "INDEX { " + String.join(", ", kept) + " }") + lines;
	}

	public Enumeration getMibModules()
	{
		Vector<MibModule> modules = new Vector<>();
		for(SmiModule module : mib.getModules())
		{
			if(fileNames.containsKey(module.getId()))
			{
				modules.add(new MibModule(this, module, fileNames.get(module.getId())));
			}
		}
		return modules.elements();
	}

	public MibNode getMibNode(String label)
	{
		for(SmiModule module : mib.getModules())
		{
			SmiOidValue value = module.findOidValue(label);
			if(value != null)
			{
				return node(value.getNode());
			}
		}
		return null;
	}

	/** The one MibNode of a tree node, or null for a node that no module names. */
	MibNode node(SmiOidNode node)
	{
		if(node == null || node.getValues().isEmpty())
		{
			return null;
		}
		return nodes.computeIfAbsent(node, n -> new MibNode(this, n));
	}

	/** The macro named after a symbol where it is defined, e.g. OBJECT-TYPE. */
	String macroType(SmiSymbol symbol)
	{
		Location location = symbol.getLocation();
		String[] lines = (location == null) ? null : texts.get(location.getSource());
		if(lines == null || location.getLine() < 1 || location.getLine() > lines.length)
		{
			return "OBJECT IDENTIFIER";
		}
		String line = lines[location.getLine() - 1];
		int at = line.indexOf(symbol.getId());
		String rest = line.substring(at < 0 ? line.length() : at + symbol.getId().length())
			+ " " + (location.getLine() < lines.length ? lines[location.getLine()] : "");
		Matcher macro = MACRO.matcher(rest);
		return macro.lookingAt() ? macro.group(1).replaceAll("\\s+", " ") : "OBJECT IDENTIFIER";
	}
}
