/*
 * The two RDF link protocols, fiber and GigE.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplRdfProtocol {

    FIBER, GIGE
}
