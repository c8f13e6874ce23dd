/*
 * Stand-in for the outside MIB library's MibNode, which cannot be had here; only the members that
 * the converter calls. It wraps one node of the tree that jsmiparser builds.
 */
package com.adventnet.snmp.mibs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.jsmiparser.smi.AccessAll;
import org.jsmiparser.smi.Notification;
import org.jsmiparser.smi.SmiDefaultValue;
import org.jsmiparser.smi.SmiIndex;
import org.jsmiparser.smi.SmiNamedNumber;
import org.jsmiparser.smi.SmiNotificationType;
import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiOidNode;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiRow;
import org.jsmiparser.smi.SmiTable;
import org.jsmiparser.smi.SmiVariable;
import org.jsmiparser.util.token.IdToken;

public class MibNode
{
	private final MibOperations ops;
	private final SmiOidNode node;
	private final SmiOidValue value;

	MibNode(MibOperations ops, SmiOidNode node)
	{
		this.ops = ops;
		this.node = node;
		this.value = node.getValues().get(0);
	}

	public String getLabel()
	{
		return value.getId();
	}

	public String getNumberedOIDString()
	{
		return node.getOidStr();
	}

	public MibNode getParent()
	{
		return ops.node(node.getParent());
	}

	public Vector getChildList()
	{
		List<SmiOidNode> children = new ArrayList<>(node.getChildren());
		children.sort(Comparator.comparingInt(SmiOidNode::getValue));
		Vector<MibNode> list = new Vector<>();
		for(SmiOidNode child : children)
		{
			MibNode n = ops.node(child);
			if(n != null)
			{
				list.add(n);
			}
		}
		return list;
	}

	public String getDescription()
	{
		if(value instanceof SmiObjectType)
		{
			return ((SmiObjectType)value).getDescription();
		}
		if(value instanceof Notification)
		{
			return ((Notification)value).getDescription();
		}
		if(getMacroType().equals("MODULE-IDENTITY") && value.getModule().getModuleIdentity() != null)
		{
			return value.getModule().getModuleIdentity().getDescription();
		}
		return null;
	}

	public String getDefval()
	{
		SmiDefaultValue defval = (value instanceof SmiVariable) ? ((SmiVariable)value).getDefaultValue() : null;
		if(defval == null)
		{
			return null;
		}
		if(defval.getEnumValue() != null)
		{
			return defval.getEnumValue().getId();
		}
		if(defval.getIntegerValue() != null)
		{
			return defval.getIntegerValue().toString();
		}
		if(defval.getCStringValue() != null)
		{
			return defval.getCStringValue();
		}
		if(defval.getHexStringValue() != null)
		{
			return "'" + defval.getHexStringValue() + "'H";
		}
		if(defval.getBinaryStringValue() != null)
		{
			return "'" + defval.getBinaryStringValue() + "'B";
		}
		if(defval.getSymbolValue() != null)
		{
			return defval.getSymbolValue().getId();
		}
		if(defval.getBitsValue() != null)
		{
			List<String> bits = new ArrayList<>();
			for(SmiNamedNumber bit : defval.getBitsValue())
			{
				bits.add(bit.getId());
			}
			return "{ " + String.join(", ", bits) + " }";
		}
		return null;
	}

	public String getMacroType()
	{
		return ops.macroType(value);
	}

	public boolean isTable()
	{
		return value instanceof SmiTable;
	}

	/** By place in the tree, since jsmiparser makes an entry without INDEX a plain variable. */
	public boolean isTableEntry()
	{
		MibNode parent = getParent();
		return parent != null && parent.isTable();
	}

	public boolean isTableColumn()
	{
		MibNode parent = getParent();
		return value instanceof SmiVariable && parent != null && parent.isTableEntry();
	}

	public boolean isScalar()
	{
		return value instanceof SmiVariable && !isTableColumn() && !isTableEntry();
	}

	public LeafSyntax getSyntax()
	{
		return (isScalar() || isTableColumn()) ? new LeafSyntax((SmiVariable)value) : null;
	}

	public int getAccess()
	{
		AccessAll access = (value instanceof SmiObjectType) ? ((SmiObjectType)value).getAccessAll() : null;
		if(access == null)
		{
			return -1;
		}
		switch(access)
		{
			case READ_ONLY:
				return 43690;
			case WRITE_ONLY:
				return 43691;
			case READ_WRITE:
				return 43706;
			case READ_CREATE:
				return 43708;
			case NOT_ACCESSIBLE:
				return 0;
			case ACCESSIBLE_FOR_NOTIFY:
				return 1;
			default:
				return -1;
		}
	}

	/** The INDEX names in order, IMPLIED ones prefixed; null on nodes that are not entries. */
	public Vector getIndexNames()
	{
		if(!isTableEntry())
		{
			return null;
		}
		if(ops.writtenIndexes.containsKey(getLabel()))
		{
			return new Vector<>(ops.writtenIndexes.get(getLabel()));
		}
		Vector<String> names = new Vector<>();
		SmiRow row = (value instanceof SmiRow) ? (SmiRow)value : null;
		if(row != null && row.getAugments() != null)
		{
			row = row.getAugments();
		}
		for(SmiIndex index : (row == null) ? List.<SmiIndex>of() : row.getIndexes())
		{
			names.add((index.isImplied() ? "IMPLIED " : "") + index.getColumn().getId());
		}
		return names;
	}

	public Vector getObjects()
	{
		if(!(value instanceof SmiNotificationType))
		{
			return null;
		}
		Vector<String> objects = new Vector<>();
		for(IdToken token : ((SmiNotificationType)value).getObjectTokens())
		{
			objects.add(token.getId());
		}
		return objects;
	}

	/** On a table: true when the label names a column of its entry. */
	public boolean isInCurrentTable(String label)
	{
		for(Object entry : getChildList())
		{
			for(Object column : ((MibNode)entry).getChildList())
			{
				if(((MibNode)column).getLabel().equals(label))
				{
					return true;
				}
			}
		}
		return false;
	}
}
