/*
 * Getter and setter pairs for the Fa and Em BEaaS factors, held as primitive doubles.
 */
package com.emc.performance.epl.interfaces.vmax.workload;

public interface IHaveBEaaS {
	double getFaFactorBEaaS();

	double getEmFactorBEaaS();
	
	void setFaFactorBEaaS(double factor);
	
	void setEmFactorBEaaS(double factor);
}
