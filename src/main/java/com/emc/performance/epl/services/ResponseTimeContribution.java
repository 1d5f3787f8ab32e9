/*
 * Pairs one stored response-time record with a weight and returns their product on request.
 */
package com.emc.performance.epl.services;

import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.ResponseTimeEntity;

/**
 * The share of one stored response-time record in an estimate: the record's response time times
 * its inverse-distance weight, as ResponseTimeEstimator weighs it.
 */
public class ResponseTimeContribution {
    private final ResponseTimeEntity responseTimeEntity;
    /**
     * Stays 0.0 until setWeight is called, so getContribution returns 0 before then. Each call to
     * setWeight replaces the weight rather than adding to it.
     */
    private double weight;

    public ResponseTimeContribution(ResponseTimeEntity responseTimeEntity) {
        this.responseTimeEntity = responseTimeEntity;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getContribution() {
        return weight * responseTimeEntity.getResponseTime();
    }
}
