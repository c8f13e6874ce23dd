/*
 * Stand-in for the outside MIB library's MibTrap, which cannot be had here; only the members that
 * the converter calls. It wraps one SMIv1 TRAP-TYPE that jsmiparser parsed.
 */
package com.adventnet.snmp.mibs;

import java.util.Vector;

import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.util.token.IdToken;

public class MibTrap
{
	private final SmiTrapType trap;

	MibTrap(SmiTrapType trap)
	{
		this.trap = trap;
	}

	public String getName()
	{
		return trap.getId();
	}

	public String getDescription()
	{
		return trap.getDescription();
	}

	/** The numbered OID of the ENTERPRISE, e.g. 1.3.6.1.4.1.99997. */
	public String getEnterprise()
	{
		return trap.getEnterpriseOid().getOidStr();
	}

	public int getValue()
	{
		return trap.getSpecificType();
	}

	public Vector getVariables()
	{
		if(trap.getVariableTokens() == null || trap.getVariableTokens().isEmpty())
		{
			return null;
		}
		Vector<String> variables = new Vector<>();
		for(IdToken token : trap.getVariableTokens())
		{
			variables.add(token.getId());
		}
		return variables;
	}
}
