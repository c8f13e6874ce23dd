/*
 * Stand-in for the outside MIB library's MibModule, which cannot be had here; only the members
 * that the converter calls. It wraps one module that jsmiparser parsed.
 */
package com.adventnet.snmp.mibs;

import java.util.Enumeration;
import java.util.Vector;

import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiNotificationType;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiTextualConvention;
import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.smi.SmiVersion;

public class MibModule
{
	private final MibOperations ops;
	private final SmiModule module;
	private final String fileName;

	MibModule(MibOperations ops, SmiModule module, String fileName)
	{
		this.ops = ops;
		this.module = module;
		this.fileName = fileName;
	}

	public String getName()
	{
		return module.getId();
	}

	/** The path of the module's file as it was given, or the module name for a base module. */
	public String getFileName()
	{
		return fileName;
	}

	/** True for SMIv2. */
	public boolean getMibVersion()
	{
		return module.getVersion() == SmiVersion.V2;
	}

	/** The nodes this module defines whose parent it does not define. */
	public Vector getRootNodes()
	{
		Vector<MibNode> roots = new Vector<>();
		for(SmiOidValue value : module.getOidValues())
		{
			MibNode parent = ops.node(value.getNode().getParent());
			MibNode node = ops.node(value.getNode());
			if((parent == null || getMibNodeByName(parent.getLabel()) != parent) && !roots.contains(node))
			{
				roots.add(node);
			}
		}
		return roots;
	}

	public Enumeration getDefinedTraps()
	{
		Vector<MibTrap> traps = new Vector<>();
		for(SmiTrapType trap : module.getTrapTypes())
		{
			traps.add(new MibTrap(trap));
		}
		return traps.elements();
	}

	public Enumeration getDefinedNotifications()
	{
		Vector<MibNode> notifications = new Vector<>();
		for(SmiNotificationType notification : module.getNotificationTypes())
		{
			notifications.add(ops.node(notification.getNode()));
		}
		return notifications.elements();
	}

	public Enumeration getDefinedTCs()
	{
		Vector<MibTC> tcs = new Vector<>();
		for(SmiTextualConvention tc : module.getTextualConventions())
		{
			tcs.add(new MibTC(tc));
		}
		return tcs.elements();
	}

	public MibNode getMibNodeByName(String name)
	{
		SmiOidValue value = module.findOidValue(name);
		return (value == null) ? null : ops.node(value.getNode());
	}
}
