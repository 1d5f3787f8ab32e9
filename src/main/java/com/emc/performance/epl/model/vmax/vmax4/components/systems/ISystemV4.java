/*
 * Declares the channel, DAE and diagnostic-print operations that both system classes in this
 * package implement beyond their base types.
 */
package com.emc.performance.epl.model.vmax.vmax4.components.systems;

import com.emc.performance.epl.model.vmax.components.channels.SetOfChannels;
import com.emc.performance.epl.model.vmax.vmax4.components.Dae;

import java.util.List;

public interface ISystemV4 {
    SetOfChannels getOrChannels();

    void setOrChannels(SetOfChannels orChannels);

    String printThroughput();

    String printUtilizationCounters();

    void calculateDaeUtilization();

    List<Dae> getDaeList();

    void setDaeList(List<Dae> daeList);

    void setFeChannels(SetOfChannels feChannels);

    void setRdfChannels(SetOfChannels rdfChannels);

}
