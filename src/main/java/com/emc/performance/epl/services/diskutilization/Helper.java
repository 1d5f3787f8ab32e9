package com.emc.performance.epl.services.diskutilization;

import com.emc.performance.epl.model.management.VMAXDiskFactory;

/**
 * This class provides functionality required for performing disk utilization functionality.
 *
 */
public class Helper
{
	/**
	 * Translates the sizer specific disk model to the corresponding EPL model.
	 * <p>
	 * This method throw an exception if the model cannot be translated.
	 * <p>
	 * 
	 * @param sizerDiskModelName The name of the disk model speciifed in the sizer.
	 * @return The EPL model ofthe disk.
	 */
	public static String translateToEplDiskModel(final String sizerDiskModelName) throws IllegalArgumentException
	{
		// An unknown model throws here. Use the two-argument form to get the unknown marker back
		// instead.
		return translateToEplDiskModel(sizerDiskModelName, true);
	}

	/**
	 * Translates the sizer specific disk model to the corresponding EPL model.
	 * 
	 * @param sizerDiskModelName The name of the disk model speciifed in the sizer.
	 * @param throwException A {@code boolean} value indicating whether to throw an {@code IllegalArgumentException} when a translation cannot be made.
	 * @return If the translation is successful, the EPL model of the disk; otherwise the internal representation of ""Unknown".
	 */
	public static String translateToEplDiskModel(final String sizerDiskModelName, final boolean throwException)
	{
		final String model = VMAXDiskFactory.TranslateToDiskModel(sizerDiskModelName);
		// The unknown case is detected by string equality with VMAXDiskFactory.UnknownDiskModel.
		// With throwException false, that marker is returned to the caller unchanged.
		if (throwException && model.equals(VMAXDiskFactory.UnknownDiskModel))
		{
			throw new IllegalArgumentException("Disk model \"" + sizerDiskModelName + "\" not recognized");
		}

		return model.toString();
	}

	/**
	 * Determines if the specified model is supported.
	 * 
	 * @param sizerDiskModelName The name of the disk.
	 * @return {@code true} if the disk model is suppported; {@code false} otherwise.
	 */
	public static boolean IsValidDiskModelName(final String sizerDiskModelName)
	{
		final String model = VMAXDiskFactory.TranslateToDiskModel(sizerDiskModelName);

		// Same translation as translateToEplDiskModel, but reports an unknown model as false
		// instead of throwing.
		return !model.equals(VMAXDiskFactory.UnknownDiskModel);
	}
}
