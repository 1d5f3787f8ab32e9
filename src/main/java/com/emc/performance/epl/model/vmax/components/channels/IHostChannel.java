package com.emc.performance.epl.model.vmax.components.channels;

import com.emc.performance.epl.model.vmax.definitions.EmulationType;

import java.util.List;

// / <summary>
// / Interface for all channels that serve as host connections
// / </summary>
public interface IHostChannel {
    /// <summary>
    /// Returns a list of all the host types found in an emulation
    /// </summary>
    /// <returns>List of EmulationType</returns>
    List<EmulationType> myHostEmulations();
}
