package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.definitions.EplHostProtocol;
import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.interfaces.vmax.definitions.EplRdfType;
import com.emc.performance.epl.interfaces.vmax.workload.IApplicationWorkload;
import com.emc.performance.epl.interfaces.vmax.workload.IWorkloadComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Base abstraction of application workload
 */
public class ApplicationWorkload implements IApplicationWorkload
{
    /**
     * Default growth factor
     */
    private double growthFactor = 1.0;

    /**
     * Default host protocol
     */
    private EplHostProtocol hostProtocol = EplHostProtocol.FIBER_CHANNEL;

    /**
     * List of RDF groups the workload is related to
     */
    private List<String> rdfGroups;
    
    /**
     * Workload distribution per data pool
     */
    private Map<String, Double> dataPoolWorkloadDistribution;

    /*
     * Workload components
     */
    private List<WorkloadComponent> _componentList;

    /*
     * Name for user to identify the application workload
     */
    private String _name;

    /*
     * What percentage of the backend IO's are compressed (0-1)
     */
    private double _percentOfCompressedIOs;

    /*
     * Compression ratio
     */
    private double _compressionRatio;

    /*
     * Deduplication ratio
     */
    private double _duplicationRatio;
    /*
     * If snap ios should be included
     */
    private Boolean _hasSnap;
    private double hostBasedEncryptionRatio;
	private Map<String, EplRdfType> rdfGroupsType;

	/**
     * Default constructor
     */
    public ApplicationWorkload()
    {

    }

    /**
     * Copy Constructor
     * @param src source Application Workload
     */
    public ApplicationWorkload(IApplicationWorkload src)
    {
        // Each source component is rebuilt as a new WorkloadComponent from its IO type, count and
        // size, so the copy never shares component objects with the source. A null component list
        // in the source leaves this one null.
        if (src.getWorkloadComponents() != null)
        {
            _componentList=new ArrayList<WorkloadComponent>();
            for (IWorkloadComponent wc: src.getWorkloadComponents())
            {
            	_componentList.add(new WorkloadComponent(wc.getIoType(), wc.getCount(), wc.getSize()));
            }	
        }
        
        _name=src.getName();
        _percentOfCompressedIOs=src.getPercentOfCompressedBackendIOs();
        _compressionRatio=src.getCompressionRatio();
        growthFactor=src.getGrowthFactor();
        hostProtocol=src.getHostProtocol();
        
        // Lists and maps are copied into new containers, so later changes to the source's
        // collections do not reach the copy. A null collection stays null.
        if (src.getRdfGroups() != null)
        	rdfGroups = new ArrayList<String>(src.getRdfGroups());

        if (src.getDataPoolWorkloadDistribution() != null)
        	dataPoolWorkloadDistribution = new HashMap<String, Double>(src.getDataPoolWorkloadDistribution());

        _duplicationRatio = src.getDeduplicationRatio();
        _hasSnap=src.hasSnap();
        hostBasedEncryptionRatio = src.getHostBasedEncryptionRatio();
        
        // The source's getRdfGroupsType may fill in R1 defaults on read, so the copy can receive
        // types the source never had set.
        if (src.getRdfGroupsType() != null)
        	rdfGroupsType=new HashMap<String, EplRdfType>(src.getRdfGroupsType());
    }
    
    /**
     * Defaults are no compression (ratio 1, no compressed IOs), no deduplication and no snaps.
     */
    public ApplicationWorkload(String name)
    {
    	this._name = name;
    	this._percentOfCompressedIOs=0;
    	this._compressionRatio=1;
    	this._duplicationRatio=0;
    	this._hasSnap = false;
    }
    
    public ApplicationWorkload(String name, List<WorkloadComponent> list)
    {
    	// The caller's list is kept by reference, so a later addComponent also adds to that list.
    	this(name);
    	this._componentList = list;
    }

    /**
     * Create new application workload
     *
     * @param name name to give for the application workload
     * @param list Workload components for the application workload
     * @param compressionRatio estimated compression ratio
     */
    public ApplicationWorkload(String name, List<WorkloadComponent> list, double compressionRatio)
    {
        // This constructor does not chain to this(name), so deduplication keeps its field default
        // of 0 and _hasSnap stays null. hasSnap() reports null as false.
        this._name = name;
        this._componentList = list;
        this._compressionRatio = compressionRatio;
        // Any ratio below 1 gives a fixed 0.12 share of compressed backend IOs, and 1 or above
        // gives 0. For example, 0.5 gives 0.12 and 1.0 gives 0.
        if (compressionRatio < 1)
        	this._percentOfCompressedIOs = 0.12;
        else
        	this._percentOfCompressedIOs = 0;
    }

    /**
     * Create new application workload
     *
     * @param name name to give for the application workload
     * @param list Workload components for the application workload
     * @param compressionRatio estimated compression ratio
     * @param percentOfCompressedIOs Percent of the IO's that should be compressed
     */
    public ApplicationWorkload(String name, List<WorkloadComponent> list, double compressionRatio, double percentOfCompressedIOs)
    {
        // The share is stored as given, with no range check and nothing derived from the ratio.
        // _hasSnap stays null here as well.
        this._name = name;
        this._componentList = list;
        this._compressionRatio = compressionRatio;
        this._percentOfCompressedIOs = percentOfCompressedIOs;
    }

    /**
     * Add Workload component to application workload
     * @param comp Component to add
     */
    public final void addComponent(WorkloadComponent comp)
    {
        // Constructors may leave the list null, so it is created on the first add.
        if (_componentList == null)
            _componentList = new ArrayList<WorkloadComponent>();

        _componentList.add(comp);
    }

    /**
     * Set compression ratio  (1:1 etc.
     *
     * @param compressionRatio post compression ratio
     */
    public final void setCompressionRatio(double compressionRatio)
    {
        _compressionRatio = compressionRatio;
    }
    
    /**
     * Get compression ratio  (1:1 etc.
     *
     * @return post compression ratio
     */
    @Override
    public  double getCompressionRatio()
    {  
    	return this._compressionRatio;
    }

    /**
     * Set human friendly name for application workload
     *
     * @param name name of the application workload
     */
    public final void setName(String name)
    {
        _name = name;
    }

    /**
     * Get workload components.
     *
     * @return all Components that make up the workload
     */
    @Override
    public final List<IWorkloadComponent> getWorkloadComponents()
    {
    	// A new list is returned on every call and is never null. Adding or removing items on it
    	// does not change this workload, but the component objects themselves are shared.
    	ArrayList<IWorkloadComponent> result = new ArrayList<IWorkloadComponent>();

        if (_componentList != null)
            result.addAll(_componentList);

        return result;
    }

    /**
     * @return name of the application workload
     */
    @Override
    public final String getName()
    {
        return _name;
    }

    /**
     * @return what percentage of the IO's are compressed (0-1) for compressed volumes
     */
    @Override
    public final double getPercentOfCompressedBackendIOs()
    {
          return _percentOfCompressedIOs;
    }

    /**
     * Set what percentage of the IO's are compressed (0-1) for compressed volumes
     * @param percentOfCompressedIOs
     */
    public final void setPercentOfCompressedBackendIOs(double percentOfCompressedIOs)
    {
    	_percentOfCompressedIOs = percentOfCompressedIOs;
    }

    /**
     * @return ratio of data that is eligible for deduplication (0-1) for deduplicated volumes
     */
    @Override
    public final double getDeduplicationRatio()
    {
        return _duplicationRatio;
    }

    @Override
    public double getHostBasedEncryptionRatio()
    {
    	return this.hostBasedEncryptionRatio;
    }

    /**
     * Set ratio of data that is eligible for deduplication (0-1) for deduplicated volumes
     * @param value
     */
    public final void setDeduplicationRatio(double value)
    {
        _duplicationRatio = value;
    }

    /**
     * get specific workload components based on the type - used for searching for a specific component
     *
     * @param type type of IO to be retrieved
     * @return the matching component, or null if none
     */
    @Override
    public final IWorkloadComponent getWorkloadComponent(EplIoType type)
    {
        if (_componentList != null)
        {
            // Only the first component of the given type is returned, and later duplicates are
            // never reached. The result is null when no component matches or the list is null.
            for (IWorkloadComponent comp : _componentList)
                if (type == comp.getIoType())
                    return comp;
        }

        return null;
    }

    /**
     * @return rdf groups on the source array that workload is related to (replication)
     */
    @Override
    public final List<String> getRdfGroups()
    {
        return rdfGroups;
    }
    
    /**
     * @return rdf groups on the source array that workload is related to (replication) and their type. Default R1
     */
    @Override
    public Map<String, EplRdfType> getRdfGroupsType() {
		// This getter can replace stored state. If any current group lacks a type, the whole map
		// is rebuilt as R1 for every group, which drops types already set for the other groups.
		// Extra keys are kept when every group is covered. With no groups, the stored map is
		// returned unchanged and may be null.
		if (getRdfGroups() != null) {
			if (this.rdfGroupsType != null) {
				boolean match = true;

				for (String group : getRdfGroups())
					if (!this.rdfGroupsType.containsKey(group)) {
						match = false;
						break;
					}

				if (!match) {
					this.rdfGroupsType = new HashMap<String, EplRdfType>();
					getRdfGroups().forEach(g -> rdfGroupsType.put(g, EplRdfType.R1));
				}
			} else {
				this.rdfGroupsType = new HashMap<String, EplRdfType>();
				getRdfGroups().forEach(g -> rdfGroupsType.put(g, EplRdfType.R1));
			}
		}
		return this.rdfGroupsType;
	}

	/**
	 * The list is kept by reference. The next getRdfGroupsType call checks its type map against
	 * these groups again.
	 */
	public final void setRdfGroups(List<String> list)
    {
        rdfGroups = list;
    }

    @Override
    public final Map<String, Double> getDataPoolWorkloadDistribution()
    {
        return dataPoolWorkloadDistribution;
    }

    public final void setDataPoolWorkloadDistribution(Map<String, Double> distribution)
    {
        dataPoolWorkloadDistribution = distribution;
    }
    
    @Override
    public final double getGrowthFactor()
    {
        return growthFactor;
    }

    public final void setGrowthFactor(double factor)
    {
        growthFactor = factor;
    }
    
    @Override
    public final EplHostProtocol getHostProtocol()
    {
        return hostProtocol;
    }

    /**
     * @return if the app workload uses snaps
     */
    @Override
	public Boolean hasSnap() {
    	// An unset flag is reported as false, so callers never get null from this method.
    	if (this._hasSnap == null)
    		return false;
		return this._hasSnap;
	}

    public final void setHostProtocol(EplHostProtocol protocol)
    {
        hostProtocol = protocol;
    }
    
    public void setHasSnap(Boolean hasSnap) {
		this._hasSnap = hasSnap;
	}

    public void setHostBasedEncryptionRatio(double hostBasedEncryptionRatio)
    {
    	this.hostBasedEncryptionRatio= hostBasedEncryptionRatio;
    }

	/**
	 * A map that does not cover every RDF group is replaced with R1 defaults on the next
	 * getRdfGroupsType read.
	 */
	public void setRdfGroupsType(Map<String, EplRdfType> rdfGroupsType) {
		this.rdfGroupsType=rdfGroupsType;
	}

}
