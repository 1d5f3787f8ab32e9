/*
 * Director kinds: front end, back end and RDF.
 */
package com.emc.performance.epl.interfaces.vmax.definitions;

public enum EplDirector {

    FrontEnd,
    BackEnd,
    Rdf;
}
