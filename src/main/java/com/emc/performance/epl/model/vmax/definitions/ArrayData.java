/*
 * Holds per-array track and sector sizes in KB for OS and MF formats, the microcode version,
 * system type and model, plus a name-to-ID mapper. The constructor copies the sizes, version and
 * system type and starts an empty mapper; Model is not set there and stays null until assigned.
 * Subclasses report whether the array is fabric-less and supply an internal workload converter.
 */
package com.emc.performance.epl.model.vmax.definitions;

import com.emc.performance.epl.core.Mapper;
import com.emc.performance.epl.model.vmax.workload.converters.IInternalWorkloadConverter;

public abstract class ArrayData {
    public short OSTrackSizeInKB;
    public short OSSectoreSizeInKB;
    public short MFTrackSizeInKB;
    public short MFSectoreSizeInKB;
    public UCodeVersion UCodeVersion_2;
    public SystemType SystemType_2;
    public VMAXModel Model;
    public Mapper<String, Integer> UniqueNameToIDMapping;

    public ArrayData(UCodeVersion uCodeVersion, short osTrackSizeInKB, short  osSectoreSizeInKB, short  mfTrackSizeInKB, short  mfSectoreSizeInKB, SystemType system )
    {
        this.OSTrackSizeInKB = osTrackSizeInKB;
        this.OSSectoreSizeInKB = osSectoreSizeInKB;
        this.MFTrackSizeInKB = mfTrackSizeInKB;
        this.MFSectoreSizeInKB = mfSectoreSizeInKB;
        this.UCodeVersion_2 = uCodeVersion;
        this.SystemType_2 = system;
        UniqueNameToIDMapping = new Mapper<>();
    }

    public abstract boolean getIsFabricLess();

    public abstract <T> IInternalWorkloadConverter GetInternalWorkloadConverter(T type);
}
