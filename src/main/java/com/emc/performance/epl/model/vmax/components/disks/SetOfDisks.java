/*
 * A Set-type component holding Disk items of the VMAXComponent kind, built with a common number
 * that is passed straight to the shared base set.
 */
package com.emc.performance.epl.model.vmax.components.disks;

import com.emc.performance.epl.model.vmax.components.base.AbstractSetOfComponents;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;

public class SetOfDisks extends AbstractSetOfComponents<VMAXComponent, Disk<VMAXComponent>> {

	public SetOfDisks(int aCommonSDBNumber) {
		super(VMAXComponent.Set, aCommonSDBNumber);
	}
}
