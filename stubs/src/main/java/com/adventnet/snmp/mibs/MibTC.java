/*
 * Stand-in for the outside MIB library's MibTC, which cannot be had here; only the members that
 * the converter calls. It wraps one TEXTUAL-CONVENTION that jsmiparser parsed.
 */
package com.adventnet.snmp.mibs;

import org.jsmiparser.smi.SmiTextualConvention;

public class MibTC
{
	private final SmiTextualConvention tc;

	MibTC(SmiTextualConvention tc)
	{
		this.tc = tc;
	}

	public String getName()
	{
		return tc.getId();
	}

	public String getTCDescription()
	{
		return tc.getDescription();
	}
}
