/*
 * Adds a disk configuration to a DiskWithID for a disk identified by an external ID, keeping the
 * parent's hex parsing and ID assignment.
 */
package com.emc.performance.epl.model.vmax.components.disks;

import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.CommonDiskCfg;
import com.emc.performance.epl.utilities.common.base.IDAssigner;

public class ExternalDiskWithID<T extends Enum> extends DiskWithID<T> {
	public ExternalDiskWithID(final T arrayDiskName, final CommonDiskCfg cfg, final IDAssigner idAssigner,
			final String externalDiskId, final String diskGroupName, final boolean isSpare, final ArrayData arrayData) {
		// The external ID goes in as the spindle ID, so it must be hex text that DiskWithID can
		// parse.
		super(arrayDiskName, idAssigner, externalDiskId, diskGroupName, isSpare, arrayData);
		this.Cfg = cfg;
	}

	public CommonDiskCfg Cfg;
}
