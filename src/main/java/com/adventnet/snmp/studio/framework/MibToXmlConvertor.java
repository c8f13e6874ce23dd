/*
 * Turns one MIB file into an XML descriptor. It loads the file with MibOperations, writes a file
 * root with one module element for each module defined in that file, and saves the result next to
 * the input as a .xml file. Each module's tree becomes nested node, attribute and
 * combinedAttribute elements, each carrying an SNMP protocolMap. These are followed by
 * notification elements, a textual-convention list and a uses list of the other loaded modules.
 * All builders append to the shared doc field, and table handling relies on the tableNode and
 * tableElement fields set while the tree is walked, so convert must run first and the tree is
 * built before the other sections.
 */
package com.adventnet.snmp.studio.framework;

import com.adventnet.builder.utils.xml.XmlUtils;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.mibs.MibTC;
import com.adventnet.snmp.mibs.MibTrap;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MibToXmlConvertor 
{
	/**
	 * Holds the MIB loaded by convert; writeMibModules and the index lookups in constructXmlModule
	 * read modules and nodes from it.
	 */
	MibOperations mibOps = new MibOperations();
	DocumentBuilder docBuilder;
	/**
	 * Output DOM with root element file. Every create method builds its elements from this
	 * document, so convert must set it before any of them runs.
	 */
	Document doc;
	/**
	 * Element of the most recently seen table. The columns under a table entry are appended here,
	 * because the entry itself gets no element.
	 */
	Element tableElement;
	/**
	 * Index nodes of the current entry that are not among the entry's own children; filled and
	 * flushed within one loop pass and cleared after each flush.
	 */
	Vector foreignIndexes = new Vector();
	/**
	 * Names of modules already written as usedModule. It is kept for the life of the instance, so
	 * a module imported by several modules of the file appears only once.
	 */
	ArrayList usedMods = new ArrayList();
	/**
	 * Last table node seen. Its OID becomes the TableOID param, and it decides PRIMARY versus
	 * FOREIGN keys. It stays null until the first table, and while it is null no key is marked.
	 */
	MibNode tableNode;
	String tableOIDStr;
	/**
	 * Plain name of the MIB file, used to build the ./mibs/ path in MibsToBeLoaded params; e.g.
	 * input /data/sample.mib gives ./mibs/sample.mib.
	 */
	String mibFile = "";
	/**
	 * Path exactly as passed to convert, not made absolute; constructUsedModules reloads the MIB
	 * from it and compares module file names against it.
	 */
	String mibFileWithPath = null;
	
	/**
	 * Ten syntax type codes; the same values appear as cases in getDataTypeString.
	 */
	private static byte[]   TYPES = {
		4,
		64,
		3,
		6,
		68,
		2,
		67,
		65,
		70,
		66	    };

	/**
	 * Ten SMI type names, the same count as TYPES.
	 */
	private static String[] TYPESTRINGS = {
		"OCTET STRING",
		"IpAddress",
		"BITS",
		"OBJECT IDENTIFIER",
		"Opaque",
		"INTEGER",
		"TimeTicks",
		"Counter",
		"Counter64",
		"Gauge"
	};

	/**
	 * Runs the whole conversion at construction. The document that convert returns is not kept
	 * here, but the XML file is still written and the document is handed to XmlUtils.
	 */
	public MibToXmlConvertor(java.lang.String mibFilePath) throws java.lang.Exception
	{
		convert(mibFilePath);
	}

	/**
	 * Returns the finished document. The steps must run in this order: the DOM root is created
	 * before writeMibModules fills it, and the MIB is loaded before its modules are enumerated.
	 * Loading and writing errors propagate as exceptions. The file written and the XmlUtils key
	 * are both the absolute path plus .xml, e.g. /data/sample.mib.xml.
	 */
	public Document convert(String mibFileWithPath) throws Exception
	{
		// The absolute form matters because writeMibModules matches module file names against this
		// path.
		File file = new File(new File(mibFileWithPath).getAbsolutePath());
		mibFile = file.getName();
		this.mibFileWithPath = mibFileWithPath;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		docBuilder = factory.newDocumentBuilder();
		doc = docBuilder.getDOMImplementation().createDocument(null, "file", null);
		mibOps.loadMibModule(file.getPath());
		writeMibModules(file);
		XmlUtils.storeInParsedXmls(file.getPath()+".xml",doc);
		return doc;
	}

	/**
	 * Fills the root element and writes it to disk. Only modules whose file name equals this
	 * file's path are emitted, so modules the MIB pulls in from other files appear only in the
	 * uses list. For each module the order is tree, notifications, textual conventions, then
	 * imports.
	 */
	public void writeMibModules(File f) throws Exception
	{
		String mibFilePath = f.getPath();
		Element fileNode = doc.getDocumentElement();
		fileNode.setAttribute("name", f.getName());
		fileNode.setAttribute("type", "mib");
		fileNode.setAttribute("version", "1.0");
		Enumeration modEnum = mibOps.getMibModules();
		while(modEnum.hasMoreElements())
		{
			MibModule module = (MibModule)modEnum.nextElement();
			String mibfileName = module.getFileName();
			if(mibfileName.equals(mibFilePath))
			{
				Element modNode = doc.createElement("module");
				modNode.setAttribute("name",module.getName());
				modNode.setAttribute("descriptorType", "NODETYPE");
				fileNode.appendChild(modNode);
				Vector rootNodes = module.getRootNodes();
				/** construct the module tree **/
				constructXmlModule(modNode, rootNodes, module);
				
				/** construct the module tree notifications **/
				boolean isSMIv2 = module.getMibVersion();
				// Notifications are built only when getMibVersion() is false, the value
				// constructXmlModule treats as not SMIv2; with that value constructNotification
				// reads the module's traps.
				if(!isSMIv2)
				{
					constructNotification(modNode,module);
				}

				/** construct the module tree texual conventions**/
				constructTexualConvention(modNode,module);

				/** contstruct the module imports **/
				constructUsedModules(fileNode,module);
			}
		}
		// Written once after all matching modules, overwriting any earlier output of the same
		// name.
		writeXml(fileNode,f.getPath()+".xml");
	}

	/**
	 * Lists modules loaded alongside this one under a uses element. A fresh MibOperations reloads
	 * the file, so this list does not depend on mibOps. A module is skipped when its file path
	 * equals the input path or its name equals the current module's name. Backslashes are turned
	 * into slashes first so that Windows-style paths can match.
	 */
	private void constructUsedModules(Element fileNode, MibModule module) throws Exception
	{
		MibOperations op = new MibOperations();
		op.loadMibModule(mibFileWithPath);
		Enumeration modEnum = op.getMibModules();
		Node usesNode = null;
		while(modEnum.hasMoreElements())
		{
			MibModule mod = (MibModule)modEnum.nextElement();
			String name = mod.getName();
			String modFileName = mod.getFileName();
			if(modFileName != null)
			{
				modFileName = modFileName.replace('\\','/');
			}
			/*if File name. is the same as the current module then it is not
			being used by the current module. skip 
			this module
			Here we are comparing the name of loaded module and the name of the current module
			because the used module can be in the same directory. In such cases both filename
			and the modFileName would be same.*/
			if(mod == null || (!modFileName.equals(mibFileWithPath.replace('\\','/')) && !mod.getName().equals(module.getName())))
			{
				// One uses element per call, created on the first module that passes the filter.
				// It is created before the duplicate check, so it stays empty when every remaining
				// module was already listed for an earlier module.
				if(usesNode == null)
				{
					usesNode = doc.createElement("uses");
					fileNode.appendChild(usesNode);
				}
			}
			else
			{
				continue;
			}
			if(usedMods.contains(name))
			{
				/* the used module was already added. */
				continue;
			}
			usedMods.add(name);
			Element usedModuleNode = doc.createElement("usedModule");
			if(mod != null)
			{
				usedModuleNode.setAttribute("name",mod.getName());
				// Only the bare file name is stored, e.g. /mibs/sample-tc.mib becomes
				// sample-tc.mib.
				usedModuleNode.setAttribute("file",new File(mod.getFileName()).getName());
			}
			else
			{
				usedModuleNode.setAttribute("name",mod.getName());
				usedModuleNode.setAttribute("file",mod.getName());
			}
			usesNode.appendChild(usedModuleNode);
		}
	}

	/**
	 * Walks the MIB tree depth-first and appends XML under modNode. Tables, columns and scalars
	 * become attributes, table entries get no element of their own, and other nodes become node or
	 * notification elements. An entry's children go into tableElement, which its table set one
	 * level up, so columns land inside the table's combinedAttribute.
	 */
	private void constructXmlModule(Element modNode, Vector listOfRootNodes, MibModule module) throws Exception
	{
		int nodes = listOfRootNodes.size();
		for(int i=0;i<nodes;i++)
		{
			Element childNode = null;
			MibNode node = (MibNode)listOfRootNodes.elementAt(i);
			if(node.isTableEntry())
			{
				Vector indexNames =  node.getIndexNames();
				Vector insubtree = node.getChildList();
				/* indexes that are not columns of this entry are foreign indexes */
				for(int j=0;j<indexNames.size();j++)
				{
					String indexName = (String)indexNames.elementAt(j);
					boolean isSMIv2 = module.getMibVersion();
					// When getMibVersion() is true the module counts as SMIv2 and a base SMI type
					// in INDEX is rejected; otherwise such names are skipped, since they name no
					// node.
					if(indexName.equals("INTEGER") || indexName.equals("OCTET STRING") || indexName.equals("OBJECT IDENTIFIER") || indexName.equals("NetworkAddress") || indexName.equals("IpAddress"))
					{
						if(isSMIv2)
						{
							throw new RuntimeException("The loaded MIB is a SMIv2 MIB\n"+
							"The usage of the following named SMI types in the INDEX clause is allowed only in SMIv1 MIB \n"+
							"INTEGER,\n"+
							"OCTET STRING,\n"+
							"OBJECT IDENTIFIER,\n"+
							"NetworkAddress\n"+
							"IpAddress\n");
						}
					}
					else
					{
						// Index names are looked up in the whole loaded MIB, so an index defined
						// in another table or module also resolves; a node not among the entry's
						// children is recorded as foreign. An IMPLIED index is looked up by its
						// label.
						MibNode index = mibOps.getMibNode(indexName.startsWith("IMPLIED ") ? indexName.substring(8) : indexName);
						if(!insubtree.contains(index))
						{
							foreignIndexes.addElement(index);
						}
					}
				}
			}
			// Foreign indexes are written into the current parent, which for an entry is the table
			// element, ahead of the entry's own columns. Each becomes a normal column attribute
			// and gets key FOREIGN when tableNode.isInCurrentTable returns false.
			if(foreignIndexes.size() > 0)
			{
				for(int forei=0;forei<foreignIndexes.size();forei++)
				{
					MibNode n = (MibNode)foreignIndexes.elementAt(forei);
					createAttribute(modNode,n,false);
				}
				foreignIndexes.clear();
			}
			if(node.isScalar() || node.isTableColumn() || node.isTable())
			{
				// The table is cached before createAttribute runs, because createAttribute and
				// createParams read tableNode for keys and TableOID.
				if(node.isTable())
				{
					/* the current table is cached for its columns */
					tableNode = node;
					tableOIDStr = node.getNumberedOIDString();
				}
				childNode = createAttribute(modNode, node, false);
				// tableElement is set only after createAttribute returns, and it receives content
				// once the table's entry is processed.
				if(node.isTable())
					tableElement = childNode;
			}
			else
			{
				// Entries get nothing here; childNode stays null for them, and their subtree goes
				// to tableElement instead.
				if(!node.isTableEntry())
				{
					/* child is a normal node */
					childNode = createNode(modNode,node,module);
				}
			}
			// Example: for a table with entry E and columns a and b, the table's pass recurses
			// with the table element, E's pass recurses with tableElement, and a and b become
			// attributes inside the table element.
			Vector subTree = node.getChildList();
			if(subTree.size() > 0)
			{
				if(node.isTableEntry())
				{
					constructXmlModule(tableElement,subTree, module);
				}
				else
				{
					constructXmlModule(childNode, subTree, module);
				}
			}
		}
	}

	/**
	 * Returns a notification element for NOTIFICATION-TYPE nodes and otherwise a plain node
	 * element with name and description; the returned element becomes the parent of the node's
	 * children.
	 */
	private Element createNode(Element modNode, MibNode child,MibModule module) throws Exception
	{
		String macroName = child.getMacroType();
		if(macroName.equals("NOTIFICATION-TYPE"))
		{
			return createNotification(modNode,child,module);
		}
		Element element = doc.createElement("node");
		modNode.appendChild(element);
		String name = child.getLabel();
		element.setAttribute("name",name);
		element.setAttribute("descriptorType", "NODETYPE");
		if(child.getDescription() != null)
		{
			element.setAttribute("description",child.getDescription());
		}
		return element;
	}

	/**
	 * Builds one attribute element, or combinedAttribute for a table. A column is written twice:
	 * first as an array-typed, READ element, then, with external true, as a nested duplicate named
	 * label plus Instance that keeps the scalar type and real access. Example: an OCTET STRING
	 * column ifDescr gives type String[] with access READ, containing ifDescrInstance of type
	 * java.lang.String. The shortDescription always shows the node's real access.
	 */
	private Element createAttribute(Element modNode, MibNode child, boolean external)
	{
		String type = getDataTypeString(child);
		String access = getAccess(child);
		String name = child.getLabel();
		if(child.isTableColumn())
		{
			/*For exteranal, the column is duplicated */
			type = (external) ? type : getArrayTypeString(type);
			access = (external) ? getAccess(child) : "READ";
			name = (external) ? name + "Instance" : name;
		}
		Element element = doc.createElement((child.isTable()) ? "combinedAttribute" : "attribute");
		modNode.appendChild(element);
		element.setAttribute("name",name);
		element.setAttribute("descriptorType", "ATTRIBUTE");
		String syntaxName = ((child.getSyntax() == null) ? " " : child.getSyntax().getName() + "" );
		String oidStr = child.getNumberedOIDString();
		element.setAttribute("shortDescription","OID: "+oidStr+",  Syntax: "+syntaxName+",  Access: "+ getAccess(child) + ",  JavaType: " + type);
		if(child.getDescription() != null)
		{
			element.setAttribute("description",child.getDescription());
		}
		element.setAttribute("type",type);
		if(child.getDefval() != null)
		{
			element.setAttribute("default",child.getDefval());
		}
		element.setAttribute("access",access);
		// Key marking needs a table seen earlier; isIndexNode checks the parent entry's INDEX
		// clause.
		if(isIndexNode(child) && tableNode != null)
		{
			if(tableNode.isInCurrentTable(child.getLabel()))
			{
				element.setAttribute("key","PRIMARY");
			}
			/*foreign keys*/
			else
			{
				element.setAttribute("key","FOREIGN");
			}
		}
		// True only on the nested Instance duplicate.
		element.setAttribute("indexRequired",external + "");
		createTypeInfo(element,child,external);
		createProtocolMap(element,child, external, oidStr);
		if(child.isTableColumn() && !external)
		{
			/* duplicate the coloumn element */
			createAttribute(element,child,true);
		}
		return element;
	}

	/**
	 * Adds the SNMP protocolMap. Its type is TABLE for tables and otherwise the numeric syntax
	 * type code as text. Scalars get .0 added to the identifier, e.g. 1.3.6.1.2.1.1.5 becomes
	 * 1.3.6.1.2.1.1.5.0, while columns and tables keep the bare OID.
	 */
	private Element createProtocolMap(Element parent, MibNode child, boolean external, String oidStr)
	{
		Element protMap = doc.createElement("protocolMap");
		parent.appendChild(protMap);
		protMap.setAttribute("name","SNMP");
		String type = "";
		String identifier = oidStr;
		if(child.isTable())
		{
			type = "TABLE";
		}
		else
		{
			// Every non-table node reaching here must have a syntax.
			type = child.getSyntax().getType()+"";
		}
		protMap.setAttribute("type",type);
		if(child.isScalar())
				identifier += ".0";
		protMap.setAttribute("identifier",identifier);
		createParams(protMap,child, external);
		return protMap;
	}

	/**
	 * Writes the params list. ResultType is 2 for PhysAddress syntax and 3 otherwise. Tables and
	 * array columns also get OperationType, 7 for a table and 9 for a column, plus MibsToBeLoaded
	 * and, once a table is cached, TableOID. MibsToBeLoaded appears at most once per list, since
	 * the PhysAddress branch adds it only for external columns and the later block only for
	 * non-external ones.
	 */
	private void createParams(Element protMap, MibNode child, boolean external)
	{
		Element paramsNode = doc.createElement("params");
		protMap.appendChild(paramsNode);
		Element param =  doc.createElement("param");
		paramsNode.appendChild(param);
		param.setAttribute("name","ResultType");
		param.setAttribute("type","int");
		if(child.getSyntax() != null && child.getSyntax().getName().equals("PhysAddress"))
		{
			param.setAttribute("value","2");
			if(external)
			{
				addParam(paramsNode,"MibsToBeLoaded","java.lang.String","./mibs/"+mibFile);
			}
		}
		else
		{
			param.setAttribute("value","3");
		}
		if(child.isTable() || (child.isTableColumn() && !external))
		{
			Element operationTypeParam =  doc.createElement("param");
			paramsNode.appendChild(operationTypeParam);
			operationTypeParam.setAttribute("name","OperationType");
			operationTypeParam.setAttribute("type","int");
			operationTypeParam.setAttribute("value",child.isTable() ? "7" : "9");
			addParam(paramsNode,"MibsToBeLoaded","java.lang.String","./mibs/"+mibFile);
			if(tableNode != null)
			{
				addParam(paramsNode,"TableOID","java.lang.String",tableNode.getNumberedOIDString());
			}
		}
	}

	/**
	 * Builds typeInfo for an attribute. For tables the element is created but not attached. The
	 * array column records only componentType, the scalar type of its elements, and returns early,
	 * so enum and range details go on scalars and on the nested Instance duplicate.
	 */
	private Element createTypeInfo(Element element, MibNode child, boolean external)
	{
		boolean isRanged,isEnumerated = false;
		Element typeInfo = doc.createElement("typeInfo");
		if(!child.isTable())
		{
			typeInfo.setAttribute("subType",child.getSyntax().getName());
			element.appendChild(typeInfo);
		}
		if(child.isTableColumn() && !external)
		{
			/* duplicate the column element.
			   So no need for the other information */
			typeInfo.setAttribute("componentType",getDataTypeString(child));
			return typeInfo;
		}
		// Both flags are written whenever either holds, so an enumerated syntax without a range
		// gets enumerated true and range false.
		if(!child.isTable() && (child.getSyntax().isEnumerated() || child.getSyntax().isRanged()))
		{
			isEnumerated = child.getSyntax().isEnumerated();
			isRanged = child.getSyntax().isRanged();
			typeInfo.setAttribute("enumerated",(isEnumerated + ""));
			typeInfo.setAttribute("range",(isRanged + ""));
			if(isEnumerated)
			{
				createEnum(typeInfo,child);
			}
			if(isRanged)
			{
				createRange(typeInfo,child);
			}
		}
		return typeInfo;
	}

	/**
	 * Pairs enum values and labels by position; the label array must be at least as long as the
	 * value array.
	 */
	private void createEnum(Element parent, MibNode child)
	{
		int   enumval[]    = child.getSyntax().getEnumint();
		String  enumstr[]    = child.getSyntax().getEnumlabels();
		for(int i=0;i<enumval.length;i++)
		{
			Element enumNode = doc.createElement("enum");
			parent.appendChild(enumNode);
			enumNode.setAttribute("name",enumstr[i]);
			enumNode.setAttribute("value",enumval[i]+"");
		}
	}

	/**
	 * Each range item is split on dots, e.g. 0..255 gives min 0 and max 255. The range element is
	 * appended before parsing, so an item without two tokens, such as a single value 8, leaves an
	 * element with only min, and an empty item leaves one with no attributes; the thrown exception
	 * is ignored.
	 */
	private void createRange(Element parent, MibNode child)
	{
		String sValues[]   = child.getSyntax().getRangeItems();
		for(int i=0;i<sValues.length;i++)
		{
			try 
			{
				Element rangeNode = doc.createElement("range");
				parent.appendChild(rangeNode);
				StringTokenizer st = new StringTokenizer(sValues[i], "..");
				rangeNode.setAttribute("min",st.nextToken());
				rangeNode.setAttribute("max",st.nextToken());
			}
			catch(Exception e)
			{

			}
		}
	}

	/**
	 * Adds a notifications node, created only when the module has at least one trap or
	 * notification.
	 */
	private void constructNotification(Element modNode, MibModule module) throws Exception
	{
		Enumeration customNotifyList = null;
		if(module.getMibVersion())
		{
			customNotifyList = module.getDefinedNotifications();
		}
		else
		{
			customNotifyList = module.getDefinedTraps();
		}
		Element notifyNode = null;
		while(customNotifyList.hasMoreElements())
		{
			if(notifyNode == null)
			{
				notifyNode = doc.createElement("node");
				modNode.appendChild(notifyNode);
				notifyNode.setAttribute("name","notifications");
				notifyNode.setAttribute("descriptorType", "NODETYPE");
			}
			createNotification(notifyNode,customNotifyList.nextElement(), module);
		}
	}

	/**
	 * Builds one notification element from a MibTrap, or from a MibNode for any other object,
	 * which must then cast to MibNode. The type is the same event class in both cases. Three child
	 * groups are added in order: general information, varbinds, then the SNMP protocolMap.
	 */
	private Element createNotification(Element parent, Object notificationObject,MibModule module) throws Exception
	{
		Element notification = doc.createElement("notification");
		parent.appendChild(notification);
		String type = null;
		String name = null;
		String oidStr = null;
		String description = null;
		if(notificationObject instanceof MibTrap)
		{
			name = ((MibTrap)notificationObject).getName();
			description  = ((MibTrap)notificationObject).getDescription();
			/* notifications all use the generic event class as their type */
			type = "com.adventnet.management.Event";
			notification.setAttribute("name",name);
			notification.setAttribute("description",description);
			// For traps the enterprise OID is what shortDescription and the protocolMap report.
			oidStr = ((MibTrap)notificationObject).getEnterprise().toString();
			notification.setAttribute("shortDescription","OID: "+oidStr+"\nType: "+type);
		}
		else
		{
			name = ((MibNode)notificationObject).getLabel();
			notification.setAttribute("name",name);
			description  = ((MibNode)notificationObject).getDescription();
			notification.setAttribute("description",description);
			type = "com.adventnet.management.Event";
			oidStr =  ((MibNode)notificationObject).getNumberedOIDString();
			notification.setAttribute("shortDescription","OID: "+oidStr+"\nJavaType: "+type);
		}
		if(description != null)
		{
			notification.setAttribute("description",description);
		}
		notification.setAttribute("type",type);
		notification.setAttribute("descriptorType", "ATTRIBUTE");
		createInfoNotificationObjects(notification,notificationObject);
		createVarbindNotificationObjects(notification, notificationObject, module);
		createNotificationProtocolMap(notification,notificationObject);
		return notification;
	}

	/**
	 * Adds the GeneralInformation group describing the event's properties; its entries depend on
	 * whether the object is a trap.
	 */
	private void createInfoNotificationObjects(Element parent, Object notificationObject)
	{
		Element notificationObjectsNode = doc.createElement("notificationObjects");
		parent.appendChild(notificationObjectsNode);
		String name = "GeneralInformation";
		String type = "java.util.Properties";
		notificationObjectsNode.setAttribute("name",name);
		notificationObjectsNode.setAttribute("type",type);
		String description = "Represents the set of properties present in the notification event object."+
								 "Can be got from notification event by calling event.getProperties()";
		notificationObjectsNode.setAttribute("description",description);
		notificationObjectsNode.setAttribute("shortDescription","JavaType: "+type);
		createInfoSubObjects(notificationObjectsNode,notificationObject);
	}

	/**
	 * Trap entries are Enterprise plus GenericType or SpecificType; other notifications get
	 * Trapoid. Both kinds then get AgentAddress and Time, which carry no value attribute.
	 */
	private void createInfoSubObjects(Element parent, Object notificationObject)
	{
		String type = "";
		String description = "";
		if(notificationObject instanceof MibTrap)
		{
			Element enterpriseObject = doc.createElement("notificationObject");
			parent.appendChild(enterpriseObject);
			MibTrap tmpTrap = (MibTrap)notificationObject;
			type = "java.lang.String";
			enterpriseObject.setAttribute("name","Enterprise");
			enterpriseObject.setAttribute("type",type);
			enterpriseObject.setAttribute("value", tmpTrap.getEnterprise().toString());
			description = "Identifies the type of Managed Object generating the trap";
			enterpriseObject.setAttribute("description",description);
			enterpriseObject.setAttribute("shortDescription","JavaType: "+type);
			Element trapTypeObject = doc.createElement("notificationObject");
			parent.appendChild(trapTypeObject);
			if(isGenericTrap(tmpTrap))
			{
				trapTypeObject.setAttribute("name","GenericType");
				description = "Indicates one of a number of generic trap types";
			}
			else
			{
				trapTypeObject.setAttribute("name","SpecificType");
				description = "Indicates one of a number of specific trap codes";
			}
			type = "int";
			trapTypeObject.setAttribute("type",type);
			trapTypeObject.setAttribute("value", tmpTrap.getValue()+"");
			trapTypeObject.setAttribute("description",description);
			trapTypeObject.setAttribute("shortDescription","JavaType: "+type);
		}
		else
		{
			Element trapOidObject = doc.createElement("notificationObject");
			parent.appendChild(trapOidObject);
			trapOidObject.setAttribute("name","Trapoid");
			MibNode tmpNode = (MibNode)notificationObject;
			type = "java.lang.String";
			description = "The object identifier that represents the trap generated by the managed object";
			trapOidObject.setAttribute("type",type);
			trapOidObject.setAttribute("value",tmpNode.getNumberedOIDString());
			trapOidObject.setAttribute("description",description);
			trapOidObject.setAttribute("shortDescription","JavaType: "+type);
		}
		Element agentAddressObject = doc.createElement("notificationObject");
		parent.appendChild(agentAddressObject);
		agentAddressObject.setAttribute("name","AgentAddress");
		type = "java.lang.String";
		description = "Provides the address of the managed object generating the notification";
		agentAddressObject.setAttribute("type",type);
		agentAddressObject.setAttribute("description",description);
		agentAddressObject.setAttribute("shortDescription","JavaType: "+type);
		Element timeObject = doc.createElement("notificationObject");
		parent.appendChild(timeObject);
		type = "long";
		description = "Provides the amount of time that has elapsed between the last network reinitialization and generation of the trap";
		timeObject.setAttribute("name","Time");
		timeObject.setAttribute("displayName","Time(ms)");
		timeObject.setAttribute("type",type);
		timeObject.setAttribute("description",description);
		timeObject.setAttribute("shortDescription","JavaType: "+type);
	}

	/**
	 * Adds the varbinds group; nothing is added when the trap or notification has no variable
	 * list.
	 */
	private void createVarbindNotificationObjects(Element parent, Object notificationObject, MibModule module) throws Exception
	{
		String description = "";
		String objectType = "";
		Vector values = null;
		if(notificationObject instanceof MibTrap)
		{
			values = ((MibTrap)notificationObject).getVariables();
		}
		else
		{
			values = ((MibNode)notificationObject).getObjects();
		}
		if(values == null)
		{
			return;
		}
		Element varbindsNode  = doc.createElement("notificationObjects");
		parent.appendChild(varbindsNode);
		varbindsNode.setAttribute("name","varbinds");
		objectType = "java.util.Hashtable";
		varbindsNode.setAttribute("type",objectType);
		description = "The data field of the SNMP trap PDU."+"Each variable binding associates a particular object instance with its current value";
		varbindsNode.setAttribute("description",description);
		varbindsNode.setAttribute("shortDescription","JavaType: "+objectType);
		createVarbindSubObject(varbindsNode,notificationObject, module);
	}

	/**
	 * Adds one notificationObject for each variable name, fetching the list again; the caller has
	 * already returned on a null list. Names are resolved through the given module, and when that
	 * lookup returns null the entry keeps only its name, without type, OID or description.
	 */
	private void createVarbindSubObject(Element parent, Object notificationObject, MibModule module) throws Exception
	{
		Vector values = null;
		if(notificationObject instanceof MibTrap)
		{
			values = ((MibTrap)notificationObject).getVariables();
		}
		else
		{
			values = ((MibNode)notificationObject).getObjects();
		}
		for(int i=0;i<values.size();i++)
		{
			String element = (String)values.elementAt(i);
			Element notifyNode = doc.createElement("notificationObject");
			parent.appendChild(notifyNode);
			notifyNode.setAttribute("name",element);
			MibNode tmpNode = module.getMibNodeByName(element);
			if(tmpNode != null)
			{
				String type = getDataTypeString(tmpNode);
				notifyNode.setAttribute("type",type);
				String syntaxName = ((tmpNode.getSyntax() == null) ? " " : tmpNode.getSyntax().getName() + "" );
				String tmpOIDStr = tmpNode.getNumberedOIDString();
				notifyNode.setAttribute("shortDescription","OID: "+tmpOIDStr+",  Syntax: "+syntaxName +",  Access: "+ getAccess(tmpNode)+",  JavaType: "+type);
				if(tmpNode.getDescription() != null)
				{
					notifyNode.setAttribute("description",tmpNode.getDescription());
				}
			}
		}
	}


	/**
	 * Traps map to SNMP v1 with their enterprise OID as identifier; other notifications use their
	 * own OID with Version v2c. Both get MibsToBeLoaded pointing at the converted file under
	 * ./mibs/.
	 */
	private void createNotificationProtocolMap(Element parent, Object notificationObject)
	{
		Element protMap = doc.createElement("protocolMap");
		parent.appendChild(protMap);
		protMap.setAttribute("name","SNMP");
		protMap.setAttribute("type","NOTIFICATION");
		String identifier = (notificationObject instanceof MibTrap) ? ((MibTrap)notificationObject).getEnterprise().toString()
																	: ((MibNode)notificationObject).getNumberedOIDString();
		protMap.setAttribute("identifier",identifier);
		if(notificationObject instanceof MibTrap)
		{
			createNotificationParams(protMap,notificationObject);
		}
		else
		{
			Element notificationParams = doc.createElement("params");
			protMap.appendChild(notificationParams);
			addParam(notificationParams,"Version","java.lang.String","v2c");
			addParam(notificationParams,"MibsToBeLoaded","java.lang.String","./mibs/"+mibFile);
		}
	}

	/**
	 * The generic or specific code is written as a fixed param, followed by Version v1 and the
	 * enterprise OID.
	 */
	private void createNotificationParams(Element protMap, Object notificationObject)
	{
		Element notificationParams = doc.createElement("params");
		protMap.appendChild(notificationParams);
		Element trapTypeParam = doc.createElement("param");
		notificationParams.appendChild(trapTypeParam);
		if(isGenericTrap((MibTrap)notificationObject))
		{
			trapTypeParam.setAttribute("name","GenericType");
		}
		else
		{
			trapTypeParam.setAttribute("name","SpecificType");
		}
		trapTypeParam.setAttribute("type","int");
		trapTypeParam.setAttribute("value",((MibTrap)notificationObject).getValue()+"");
		trapTypeParam.setAttribute("fixed","true");
		addParam(notificationParams,"Version","java.lang.String","v1");
		addParam(notificationParams,"Enterprise","java.lang.String",((MibTrap)notificationObject).getEnterprise().toString());
		addParam(notificationParams,"MibsToBeLoaded","java.lang.String","./mibs/"+mibFile);
	}

	/**
	 * Trap values of 5 or less under the snmp enterprise (1.3.6.1.2.1.11) are generic and all
	 * others specific; an enterprise trap with value 3 is specific.
	 */
	private static boolean isGenericTrap(MibTrap trap)
	{
		return trap.getValue() <= 5 && trap.getEnterprise().toString().equals("1.3.6.1.2.1.11");
	}

	/**
	 * Adds a TexualConventions node only when the module defines at least one textual convention;
	 * each one gets a child node with its name.
	 */
	private void constructTexualConvention(Element modNode, MibModule module)
	{
		Enumeration tcList = module.getDefinedTCs();
		Element tcTopNode = null;
		while(tcList.hasMoreElements())
		{
			if(tcTopNode == null)
			{
				tcTopNode = doc.createElement("node");
				modNode.appendChild(tcTopNode);
				tcTopNode.setAttribute("name","TexualConventions");
			}
			createTexualConvention(tcTopNode,(MibTC)tcList.nextElement());
		}
	}

	private void createTexualConvention(Element parent, MibTC tcObject)
	{
		Element nodeElement = doc.createElement("node");
		parent.appendChild(nodeElement);
		String name = tcObject.getName();
		nodeElement.setAttribute("name",name);
		String description = tcObject.getTCDescription();
		// Empty descriptions are dropped as well as null ones.
		if(description != null && !description.equals(""))
		{
			nodeElement.setAttribute("description",description);
		}
	}

	/**
	 * Serializes only the given element's subtree, indented, to the named file.
	 */
	private void writeXml(Element node, String fileName) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(node);
		StreamResult result = new StreamResult(new File(fileName));
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.transform(source,result);
	}

	/**
	 * True when the column's label, or IMPLIED followed by the label, is in the parent entry's
	 * INDEX list; e.g. an INDEX of IMPLIED ifName matches column ifName. Non-columns and entries
	 * without an index list give false.
	 */
	private boolean isIndexNode(MibNode node)
	{
		if(!node.isTableColumn())
		{
			return false;
		}
		Vector indexNames = node.getParent().getIndexNames();
		if(indexNames == null )
		{
			return false;
		}
		boolean isIndex = indexNames.contains(node.getLabel());
		if(!isIndex)
		{
			isIndex = indexNames.contains("IMPLIED " + node.getLabel());
		}
		return isIndex;
	}

	/**
	 * Maps the node's access code to the descriptor's access word. Tables are always READ. Codes
	 * 43706 and 43708 both give READWRITE, 0 and 1 both give NOACCESS, and any code not listed
	 * gives an empty string.
	 */
	private static String getAccess(MibNode mibNode)
	{
		if(mibNode.isTable())
		{
			return "READ";
		}
		int accessType = mibNode.getAccess();
		String type = "";

		switch(accessType)
		{
			case 43690: 
				type = "READ"; break;
			case 0:
				type = "NOACCESS"; break;
			case 43691: 
				type = "WRITE"; break;
			case 43706: 
			case 43708: 
				type = "READWRITE"; break;
			case 1: 
				type = "NOACCESS"; break;			
		}
		return type;

	}

	/**
	 * Turns a scalar type into the array form used for columns. Table stays Table, and any other
	 * unmatched input gives an empty string.
	 */
	private static String getArrayTypeString(String simpleType)
	{
		String type = "";

		if(simpleType.equals(String.class.getName()))
		{
			type = "String[]";
		}
		else if(simpleType.equals("int"))
		{
			type = "int[]";
		}
		else if(simpleType.equals("long"))
		{
			type = "long[]";
		}
		else if(simpleType.equals("Table"))
		{
			type = "Table";
		}

		return type;
	}

	/**
	 * Chooses the Java type of a node's value from its syntax type code: 65, 66, 67 and 70 give
	 * long, 2 gives int, and every other code, listed or not, gives java.lang.String. Tables give
	 * Table, and a node without syntax gives null. Example: a column of type 2 is int here and
	 * int[] after getArrayTypeString.
	 */
	private static String getDataTypeString(MibNode child)
	{
		if(child.isTable())
		{
			return "Table";
		}
		LeafSyntax syntax = child.getSyntax();

		if(syntax == null)
		{
			return null; 
		}
		String myType = null;
		switch(syntax.getType())
		{
			case 65:
			case 66:
			case 67:
				myType = "long";
			break;
			case 4:
			case 6:
			case 64:
			case 68:
			case 3:
				myType = String.class.getName();
			break;
			case 2:
				myType = "int";
			break;
			case 70:
				myType = "long";
			break;
			default:	
				myType = String.class.getName();
		}
		return myType;
	}

	/**
	 * Appends one param element with the three given attributes; convert must have created doc
	 * first.
	 */
	public void addParam(Element paramsNode,String name,String type, String value)
	{
		Element param = doc.createElement("param");
		param.setAttribute("name",name);
		param.setAttribute("type",type);
		param.setAttribute("value",value);
		paramsNode.appendChild(param);
	}

    /**
     * Converts each argument in turn. With no arguments nothing happens, and an exception from one
     * file stops the files after it.
     */
    public static void main(String[] args) throws Exception 
	{
		for(int i=0;i<args.length;i++)
		{
			new MibToXmlConvertor(args[i]);
		}
    }
}
