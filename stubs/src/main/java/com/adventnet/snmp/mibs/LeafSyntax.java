/*
 * Stand-in for the outside MIB library's LeafSyntax, which cannot be had here; only the members
 * that the converter calls. It reads the syntax of one jsmiparser variable.
 */
package com.adventnet.snmp.mibs;

import java.util.List;

import org.jsmiparser.smi.SmiNamedNumber;
import org.jsmiparser.smi.SmiRange;
import org.jsmiparser.smi.SmiType;
import org.jsmiparser.smi.SmiVariable;

public class LeafSyntax
{
	private final SmiVariable variable;

	LeafSyntax(SmiVariable variable)
	{
		this.variable = variable;
	}

	/** The first named type of the syntax, e.g. DisplayString for DisplayString (SIZE (0..32)). */
	public String getName()
	{
		for(SmiType type = variable.getType(); type != null; type = type.getBaseType())
		{
			if(type.getId() != null)
			{
				return type.getId();
			}
		}
		switch(variable.getPrimitiveType())
		{
			case OCTET_STRING:
				return "OCTET STRING";
			case OBJECT_IDENTIFIER:
				return "OBJECT IDENTIFIER";
			case BITS:
				return "BITS";
			default:
				return "INTEGER";
		}
	}

	public int getType()
	{
		switch(variable.getPrimitiveType())
		{
			case BITS:
				return 3;
			case OCTET_STRING:
				return 4;
			case OBJECT_IDENTIFIER:
				return 6;
			case IP_ADDRESS:
				return 64;
			case COUNTER_32:
				return 65;
			case GAUGE_32:
			case UNSIGNED_32:
				return 66;
			case TIME_TICKS:
				return 67;
			case OPAQUE:
				return 68;
			case COUNTER_64:
				return 70;
			default:
				return 2;
		}
	}

	public boolean isEnumerated()
	{
		return variable.getEnumValues() != null && !variable.getEnumValues().isEmpty();
	}

	public int[] getEnumint()
	{
		List<SmiNamedNumber> values = variable.getEnumValues();
		int[] ints = new int[values.size()];
		for(int i = 0; i < ints.length; i++)
		{
			ints[i] = values.get(i).getValue().intValue();
		}
		return ints;
	}

	public String[] getEnumlabels()
	{
		List<SmiNamedNumber> values = variable.getEnumValues();
		String[] labels = new String[values.size()];
		for(int i = 0; i < labels.length; i++)
		{
			labels[i] = values.get(i).getId();
		}
		return labels;
	}

	public boolean isRanged()
	{
		List<SmiRange> ranges = ranges();
		return ranges != null && !ranges.isEmpty();
	}

	/** Each range as min..max, or the one value for a single one, e.g. 0..255 or 8. */
	public String[] getRangeItems()
	{
		List<SmiRange> ranges = ranges();
		String[] items = new String[ranges.size()];
		for(int i = 0; i < items.length; i++)
		{
			SmiRange range = ranges.get(i);
			items[i] = range.isSingle() ? range.getMinValue().toString() : range.getMinValue() + ".." + range.getMaxValue();
		}
		return items;
	}

	/** The value range, else the SIZE. */
	private List<SmiRange> ranges()
	{
		if(variable.getRangeConstraints() != null && !variable.getRangeConstraints().isEmpty())
		{
			return variable.getRangeConstraints();
		}
		return (variable.getSizeConstraints() == null) ? null : variable.getSizeConstraints().getSizeConstraints();
	}
}
