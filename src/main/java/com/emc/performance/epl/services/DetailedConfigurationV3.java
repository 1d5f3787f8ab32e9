/*
 * Adds array-model-specific data to the shared configuration: the array model, eDisks, channel
 * lists split by kind (front end, back end, RDF and DX), per-board emulations, per-key core
 * mappings and an eDisk-to-DX-channel map. Like the base class, it only stores and returns
 * references. The exception is getChannels, which builds a fresh combined list from three of the
 * channel lists each time it is called. It also exposes the package-private instances field
 * inherited from DetailedConfiguration.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.interfaces.vmax.configuration.EDiskData;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.ChannelDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.EmulationDataV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IChannelData;
import com.emc.performance.epl.interfaces.vmax.vmax3.configuration.IDetailedConfigurationV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplArrayModelV3;
import com.emc.performance.epl.interfaces.vmax.vmax3.definitions.EplEmulationTypeV3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * VMAX3 implementation of detailed configuration
 */
public class DetailedConfigurationV3 extends DetailedConfiguration implements IDetailedConfigurationV3
{
    private EplArrayModelV3 arrayModel;
    private List<EDiskData> eDisks;
    private List<ChannelDataV3> feChannels;
    private List<ChannelDataV3> beChannels;
    private List<ChannelDataV3> rdfChannels;
    private List<ChannelDataV3> dxChannels;
    /**
     * Keyed by a string, with a list of emulations for each key.
     */
    private Map<String, List<EmulationDataV3>> boardEmulations;
    /**
     * For each string key, holds a Double value per emulation type. It is read through
     * getCoresMapping and written through setCoreMappings.
     */
    private Map<String, Map<EplEmulationTypeV3, Double>> coreMappings;
    private Map<String, List<String>> eDiskDxChannels;
    /**
     * get the instances mapping
     */
    public Map<String, List<String>> getInstances()
    {
        // Reads the inherited package-private field directly, and returns null until setInstances
        // is called.
        return instances;
    }

    public void setInstances(Map<String, List<String>> instances)
    {
        this.instances = instances;
    }

    @Override
    public EplArrayModelV3 getArrayModel()
    {
        return this.arrayModel;
    }

    public void setArrayModel(EplArrayModelV3 arrayModel)
    {
        this.arrayModel = arrayModel;
    }

    @Override
    public List<EDiskData> getEDisks()
    {
        return eDisks;
    }
    
    @Override
    public List<IChannelData> getChannels() {
    	// The order is front-end channels first, then RDF channels, then back-end channels. DX
    	// channels are not included. All three lists must be set before calling, because a null
    	// list makes its stream() call throw NullPointerException. For example, 2 front-end, 1 RDF
    	// and 4 back-end channels give a new 7-element list in that order.
    	Stream<IChannelData> feAndRdfStream = Stream.concat(getFeChannels().stream(),
				getRdfChannels().stream());
		return Stream.concat(feAndRdfStream, this.beChannels.stream()).collect(Collectors.toList());
	}

    public void setEDisks(List<EDiskData> value)
    {
        this.eDisks = value;
    }

    public List<ChannelDataV3> getFeChannels()
    {
        return feChannels;
    }

    /**
     * Accepts only an ArrayList, while the field and getter use List. The same holds for
     * setBeChannels and setRdfChannels, whereas setDxChannels accepts any List.
     */
    public void setFeChannels(ArrayList<ChannelDataV3> value)
    {
        this.feChannels = value;
    }

    public List<ChannelDataV3> getBeChannels()
    {
        return beChannels;
    }

    public void setBeChannels(ArrayList<ChannelDataV3> value)
    {
        this.beChannels = value;
    }

    public List<ChannelDataV3> getRdfChannels()
    {
        return rdfChannels;
    }

    public void setRdfChannels(ArrayList<ChannelDataV3> value)
    {
        this.rdfChannels = value;
    }
    
    @Override
    public Map<String, List<String>> getEDiskDxChannels()
    {
        return eDiskDxChannels;
    }

    public void setEDiskDxChannels(Map<String, List<String>> value)
    {
        this.eDiskDxChannels = value;
    }
    
    @Override
    public List<ChannelDataV3> getDxChannels()
    {
        return dxChannels;
    }

    public void setDxChannels(List<ChannelDataV3> value)
    {
        this.dxChannels = value;
    }
    
    @Override
    public Map<String, List<EmulationDataV3>> getBoardEmulations()
    {
        return this.boardEmulations ;
    }

	public void setBoardEmulations(Map<String, List<EmulationDataV3>> value)
    {
        this.boardEmulations = value;
    }
    
    /**
     * The getter name (CoresMapping) differs from the setter name (CoreMappings), but both use the
     * same coreMappings field.
     */
    public Map<String, Map<EplEmulationTypeV3, Double>> getCoresMapping() {
		return this.coreMappings;
	}
    
    public void setCoreMappings(Map<String, Map<EplEmulationTypeV3, Double>> value)
    {
        this.coreMappings = value;
    }
}
