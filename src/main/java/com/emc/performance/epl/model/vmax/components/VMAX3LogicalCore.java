/*
 * Models one logical CPU core of a storage array board. The core's assigned roles are mirrored
 * into a list of emulations, and each role's external workload is converted into internal
 * workloads held in two accumulators: a primary one and a secondary one for CMI load.
 * ConvertWorkloadToIW must run before the utilization methods, which read the primary workload
 * through the base class and add the CMI workload to it to get a secondary utilization. reset
 * clears roles and emulations unless the clear options ask to keep the core allocation.
 */
package com.emc.performance.epl.model.vmax.components;

import com.emc.performance.epl.interfaces.vmax.workload.ClearWorkloadOptions;
import com.emc.performance.epl.model.vmax.components.base.IOsComponent;
import com.emc.performance.epl.model.vmax.components.base.LogicalCore;
import com.emc.performance.epl.model.vmax.definitions.CoreRoles;
import com.emc.performance.epl.model.vmax.definitions.EmulationType;
import com.emc.performance.epl.model.vmax.definitions.EmulationTypeUtils;
import com.emc.performance.epl.model.vmax.definitions.InternalCounters;
import com.emc.performance.epl.model.vmax.definitions.VMAXArrayData;
import com.emc.performance.epl.model.vmax.definitions.VMAXComponent;
import com.emc.performance.epl.model.vmax.definitions.VMAXCpuType;
import com.emc.performance.epl.model.vmax.utilization.Utilization;
import com.emc.performance.epl.model.vmax.workload.converters.VMAXWorkloadConversions;
import com.emc.performance.epl.model.vmax.workload.workloads.DACoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.EDSCoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FACoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.FiconCoreWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.IInternalWorkload;
import com.emc.performance.epl.model.vmax.workload.workloads.InternalWorkloadV3;
import com.emc.performance.epl.model.vmax.workload.workloads.RDFCoreWorkloadV3;

import java.util.ArrayList;
import java.util.List;

public class VMAX3LogicalCore extends LogicalCore<VMAXComponent>
{
    public VMAX3LogicalCore(int _id, VMAXArrayData _myData)
    {
        super(VMAXComponent.LogicalCore, _id, _myData);
        // By default a reset drops the core's roles and emulations; setClearWorkloadOptions can
        // supply options that keep them.
        clearWorkloadOptions = new ClearWorkloadOptions();
        clearWorkloadOptions.setKeepCoreAllocation(false);
        // This runs after the field initializer on the CPUType declaration, so the board-derived
        // type replaces that initial value.
        CPUType = VMAXArrayData.convertVmaxTypeToCpuType(_myData.BoardType);
    }
    
    /**
     * Starts as the first enum constant; every constructed instance overwrites it in the
     * constructor body.
     */
    public VMAXCpuType CPUType = VMAXCpuType.values()[0];
    
    /**
     * Holds one entry per stored role, in role order, with duplicates kept. It is rebuilt only by
     * setRoles and emptied by reset. When it is empty, the no-argument CalculateUtilizations does
     * nothing.
     */
    public ArrayList<EmulationType> Emulations = new ArrayList<EmulationType>();
    
    @Override
    public List<CoreRoles> getRoles()
    {
        return super.getRoles();
    }

    @Override
    public void setRoles(List<CoreRoles> value)
    {
        // The emulations are rebuilt from super.getRoles() rather than from value, so they follow
        // whatever the base class stored. Passing null leaves the list of emulations empty.
        super.setRoles(value);
        Emulations.clear();
        if (value == null)
            return;
        for (CoreRoles r : super.getRoles())
            Emulations.add(EmulationTypeUtils.CoreRoleToEmulation(r));
    }
    
    @Override
    public void ConvertWorkloadToIW(IOsComponent.WorkloadConversionOptions options)
    {
        // Any other options subclass throws ClassCastException here, before the null-roles check.
        CoreWorkloadConversionOptions _options = (CoreWorkloadConversionOptions) options;
        if (getRoles() == null)
            return;
        
        // Roles are handled in a fixed order: FA, EF, SE, FE, FN, RF, RE, EDS, DS, DN, DX. FA, SE,
        // FE and FN share the front-end path in addCmiWorkloadToFaEmulation. A role whose workload
        // is absent or of another class adds nothing, because the instanceof test yields null.
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.FA))
            addCmiWorkloadToFaEmulation(com.emc.performance.epl.model.vmax.definitions.CoreRoles.FA);
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.EF))
        {
            FiconCoreWorkloadV3 workload = getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.EF) instanceof FiconCoreWorkloadV3 ? (FiconCoreWorkloadV3) getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.EF) : null;
            
            if (workload != null)
            {
                InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertFiconWorkload(workload, (VMAXArrayData) MyArrayData);
                AddInternalWorkload(EmulationType.EF, iw);
                
                //CMI workload
                iw = VMAXWorkloadConversions.ConvertFrontEndCMIWorkload(workload, (VMAXArrayData) MyArrayData);
                // The same FICON workload also feeds the secondary accumulator, through the
                // front-end CMI conversion.
                AddCMIInternalWorkload(iw);
            }
        }
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.SE))
            addCmiWorkloadToFaEmulation(com.emc.performance.epl.model.vmax.definitions.CoreRoles.SE);
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.FE))
            addCmiWorkloadToFaEmulation(com.emc.performance.epl.model.vmax.definitions.CoreRoles.FE);
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.FN))
            addCmiWorkloadToFaEmulation(com.emc.performance.epl.model.vmax.definitions.CoreRoles.FN);
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.RF))
        {
            RDFCoreWorkloadV3 workload = getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.RF) instanceof RDFCoreWorkloadV3 ? (RDFCoreWorkloadV3) getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.RF) : null;
            
            if (workload != null)
            {
                // RF and RE use the same converter and differ only in the emulation tag. Neither
                // adds CMI load.
                InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertRDFWorkload(workload, (VMAXArrayData) MyArrayData);
                AddInternalWorkload(EmulationType.RF, iw);
            }
        }
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.RE))
        {
            RDFCoreWorkloadV3 workload = getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.RE) instanceof RDFCoreWorkloadV3 ? (RDFCoreWorkloadV3) getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.RE) : null;
            
            if (workload != null)
            {
                InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertRDFWorkload(workload, (VMAXArrayData) MyArrayData);
                AddInternalWorkload(EmulationType.RE, iw);
            }
        }
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.EDS))
        {
            EDSCoreWorkloadV3 workload = getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.EDS) instanceof EDSCoreWorkloadV3 ? (EDSCoreWorkloadV3) getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.EDS) : null;
            
            if (workload != null)
            {
                InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertEDSWorkload(workload, (VMAXArrayData) MyArrayData);
                // EDS contributes only primary workload.
                AddInternalWorkload(EmulationType.EDS, iw);
            }
        }
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DS))
        {
            DACoreWorkloadV3 workload = getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DS) instanceof DACoreWorkloadV3 ? (DACoreWorkloadV3) getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DS) : null;
            
            if (workload != null)
            {
                InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertDAWorkload(workload, (VMAXArrayData) MyArrayData);
                AddInternalWorkload(EmulationType.DS, iw);
                
                // DS, DN and DX each use their own primary converter but the same back-end CMI
                // conversion.
                iw = VMAXWorkloadConversions.ConvertBackendCMIWorkload(workload, (VMAXArrayData) MyArrayData);
                AddCMIInternalWorkload(iw);
            }
        }
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DN))
        {
            DACoreWorkloadV3 workload = getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DN) instanceof DACoreWorkloadV3 ? (DACoreWorkloadV3) getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DN) : null;
            
            if (workload != null)
            {
                InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertDNWorkload(workload, (VMAXArrayData) MyArrayData);
                AddInternalWorkload(EmulationType.DN, iw);
                
                iw = VMAXWorkloadConversions.ConvertBackendCMIWorkload(workload, (VMAXArrayData) MyArrayData);
                AddCMIInternalWorkload(iw);
            }
        }
        
        if (getRoles().contains(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DX))
        {
            DACoreWorkloadV3 workload = getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DX) instanceof DACoreWorkloadV3 ? (DACoreWorkloadV3) getWorkloads().get(com.emc.performance.epl.model.vmax.definitions.CoreRoles.DX) : null;
            
            if (workload != null)
            {
                InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertDXWorkload(workload, (VMAXArrayData) MyArrayData);
                AddInternalWorkload(EmulationType.DX, iw);
                
                iw = VMAXWorkloadConversions.ConvertBackendCMIWorkload(workload, (VMAXArrayData) MyArrayData);
                AddCMIInternalWorkload(iw);
            }
        }
    }
    
    /**
     * The emulation tag comes from the role mapping, so one helper serves all four front-end
     * roles.
     */
    private void addCmiWorkloadToFaEmulation(com.emc.performance.epl.model.vmax.definitions.CoreRoles coreRole)
    {
        FACoreWorkloadV3 workload = getWorkloads().get(coreRole) instanceof FACoreWorkloadV3 ? (FACoreWorkloadV3) getWorkloads().get(coreRole) : null;
        
        if (workload != null)
        {
            InternalWorkloadV3 iw = VMAXWorkloadConversions.ConvertFAWorkload(workload, (VMAXArrayData) MyArrayData);
            EmulationType emulationType = EmulationTypeUtils.CoreRoleToEmulation(coreRole);
            AddInternalWorkload(emulationType, iw);
            //CMI workload
            iw = VMAXWorkloadConversions.ConvertFrontEndCMIWorkload(workload, (VMAXArrayData) MyArrayData);
            AddCMIInternalWorkload(iw);
        }
    }
    
    /**
     * The emulation type is not read here. Every converted workload accumulates into the single
     * MyInternalWorkload.
     */
    public final void AddInternalWorkload(EmulationType emulationType, IInternalWorkload internalWorkload)
    {
        MyInternalWorkload.AddInternalWorkload(internalWorkload);
    }
    
    /**
     * This load is kept apart from the primary workload and is combined with it only when
     * SecondaryUtilization is computed.
     */
    private void AddCMIInternalWorkload(InternalWorkloadV3 internalWorkload)
    {
        MySecondaryInternalWorkload.AddInternalWorkload(internalWorkload);
    }
    
    /**
     * ConvertWorkloadToIW requires options of this class.
     */
    public static class CoreWorkloadConversionOptions extends IOsComponent.WorkloadConversionOptions
    {
        public boolean isBoardMFOnly;
    }

    @Override
    public void setRolesAndInitializeWorkload(List<CoreRoles> roles, int numberOfTimestamps)
    {
        super.setRolesAndInitializeWorkload(roles, numberOfTimestamps);
    }
    
    @Override
    public String toString()
    {
        // For example, a core with roles FA and DS yields "Logical Core " + name + ": " followed
        // by each emulation with "; " after it, trailing separator included.
        String res = "Logical Core ";
        try
        {
            String name = "";
            // Only the first reverse-mapped name for this id is used. Any exception during the
            // lookup leaves the name empty and still prints the emulations.
            for(String val : MyArrayData.UniqueNameToIDMapping.getReverseMapper().get(id))
            {
                name = val;
                break;//only one is expected of course if anything
            }
            res += name;
        }
        catch(Exception e)
        {
        }
        res += ": ";
        for(EmulationType e : Emulations)
        {
            res += e + "; ";
        }
        return res;
    }
    
    /**
     * Stored by reference as given. Because reset reads it without a null check, it must be
     * non-null whenever reset runs.
     */
    private ClearWorkloadOptions clearWorkloadOptions;
    public final void setClearWorkloadOptions(ClearWorkloadOptions options)
    {
        clearWorkloadOptions = options;
    }
    public final ClearWorkloadOptions getClearWorkloadOptions()
    {
        return clearWorkloadOptions;
    }
    
    @Override
    public void reset()
    {
        // The base reset runs whether or not the allocation is kept.
        super.reset();
    
        ClearWorkloadOptions options = getClearWorkloadOptions();
        
        // Keeping the allocation leaves roles and emulations untouched, so the core keeps its
        // emulations across the reset.
        if (options.getKeepCoreAllocation())
            return;
        
        if (getRoles() != null)
            getRoles().clear();
        
        if (Emulations != null)
            Emulations.clear();
    }
    
    @Override
    public void CalculateUtilizations()
    {
        // With no emulations the method returns before the base calculation, so the utilization is
        // left as it was. The overload below has no such guard.
        if (Emulations.size() == 0)
        {
            return;
        }
        super.CalculateUtilizations();
        if(MyInternalWorkload != null)
        {
            // A clone receives the CMI load, so MyInternalWorkload never absorbs it and repeated
            // calls do not add it twice.
            IInternalWorkload iw = MyInternalWorkload.InternalWorkloadClone();
            iw.AddInternalWorkload(this.MySecondaryInternalWorkload);
            getMyUtilization().set(InternalCounters.Utilizations.SecondaryUtilization, calculateUtilization(iw));
        }
    }
    
    @Override
    public void CalculateUtilizations(Utilization influencingUtilization)
    {
        // The influencing utilization is passed to both the base calculation and the secondary
        // one, so the two stay on the same basis.
        super.CalculateUtilizations(influencingUtilization);
        
        if(MyInternalWorkload != null)
        {
            IInternalWorkload iw = MyInternalWorkload.InternalWorkloadClone();
            iw.AddInternalWorkload(this.MySecondaryInternalWorkload);
            getMyUtilization().set(InternalCounters.Utilizations.SecondaryUtilization, calculateUtilization(iw, influencingUtilization));
        }
    }
}
