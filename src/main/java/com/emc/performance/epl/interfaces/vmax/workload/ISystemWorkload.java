/*
 * A time-stamped, ordered collection of application workloads that can be listed and added to,
 * removed by object or by integer position, and fetched by position.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

import java.time.LocalDateTime;
import java.util.List;

public interface ISystemWorkload {
	List<IApplicationWorkload> getApplicationWorkloads();
	
	void addApplicationWorkload(IApplicationWorkload applicationWorkload);
	
	void removeApplicationWorkload(IApplicationWorkload applicationWorkload);
	
	void removeApplicationWorkload(int applicationWorkloadIndex);
	
	IApplicationWorkload getApplicationWorkload(int applicationWorkloadIndex);
	
	LocalDateTime getTimeStamp();
}
