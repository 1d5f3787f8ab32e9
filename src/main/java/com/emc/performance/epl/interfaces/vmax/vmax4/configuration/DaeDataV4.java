/*
 * Named DAE record for VMAX4 configurations that adds nothing to GeneralData beyond passing the
 * name to its constructor.
 */
package com.emc.performance.epl.interfaces.vmax.vmax4.configuration;

import com.emc.performance.epl.interfaces.vmax.configuration.GeneralData;

public class DaeDataV4 extends GeneralData
{
    public DaeDataV4(String name)
    {
        super(name);
    }
}
