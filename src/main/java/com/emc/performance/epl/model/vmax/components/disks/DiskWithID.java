/*
 * Adds to Disk a decimal form of the spindle ID parsed from its hex name, a unique ID drawn from
 * the given IDAssigner, and a public block-size field.
 */
package com.emc.performance.epl.model.vmax.components.disks;

import com.emc.performance.epl.model.vmax.definitions.ArrayData;
import com.emc.performance.epl.utilities.common.base.IDAssigner;

public class DiskWithID<T extends Enum> extends Disk<T> {
	public DiskWithID(final T componentName, final IDAssigner idAssigner, final String spindleIDInHex,
			final String diskGroupName, final boolean isSpare, final ArrayData arrayData) {
		super(componentName, spindleIDInHex, idAssigner.getUniqueID(), diskGroupName, isSpare, arrayData);
		// Removes every "0x" and parses the rest in base 16, so "0x1A" becomes 26; text that is
		// not hex, or a value above 0x7FFFFFFF, makes Integer.parseInt throw NumberFormatException
		// and the disk is not built.
		this.setSpinleIdInDecimal(Integer.parseInt(spindleIDInHex.replace("0x", ""), 16));
	}

	private int SpinleIdInDecimal;

	public final int getSpinleIdInDecimal() {
		return this.SpinleIdInDecimal;
	}

	private void setSpinleIdInDecimal(final int value) {
		this.SpinleIdInDecimal = value;
	}

	/**
	 * Not set by this class; it stays 0 until a caller assigns it.
	 */
	public int SizeInBlocks;
}
