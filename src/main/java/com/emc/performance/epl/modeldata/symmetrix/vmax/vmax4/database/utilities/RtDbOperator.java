/*
 * Reads the response-time model tables into entity objects, using the connection and isOpen check
 * inherited from DbOperator. loadPlatforms and loadWorkloadDefinitions return one entity per row.
 * loadIoTypes returns nothing and passes each row to IoTypeEntity's static update method.
 * loadResponseTimeData first groups ResponseTimeComponent rows per test, then attaches each group
 * to its ResponseTimeData row and hands the row to a ResponseTimeMeasurements. Every loader
 * returns an empty result when the connection is not open. On SQLException a loader prints the
 * stack trace and keeps the rows read before the failure.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.utilities;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.database.utilities.DbOperator;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.IoTypeEntity;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.PlatformEntity;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.ResponseTimeEntity;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database.WorkloadDefinitionEntity;
import com.emc.performance.epl.services.ResponseTimeMeasurements;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RtDbOperator extends DbOperator {

    public RtDbOperator() {
        super();
    }

    /**
     * Maps each Platform row to a PlatformEntity in query order; the model column becomes the
     * entity's name.
     */
    public List<PlatformEntity> loadPlatforms() {
        List<PlatformEntity> entities = new ArrayList<>();
        if (!isOpen()) return entities;

        String query = "select * from Platform";
        ResultSet resultSet;
        try {
            Statement statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                PlatformEntity platformEntity = new PlatformEntity();
                platformEntity.setId(resultSet.getInt("id"));
                platformEntity.setName(resultSet.getString("model"));
                platformEntity.setEngineCount(resultSet.getInt("engine_count"));
                entities.add(platformEntity);
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return entities;
    }

    /**
     * Each ioType row's id and name go to IoTypeEntity.update. readResponseTimeComponents later
     * looks io type ids up with IoTypeEntity.get and drops any component row for which that
     * returns null.
     */
    public void loadIoTypes() {
        Map<Integer, IoTypeEntity> entities = new LinkedHashMap<>();
        if (!isOpen()) return;

        String query = "select * from ioType";
        ResultSet resultSet;
        try {
            Statement statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                IoTypeEntity.update(
                        resultSet.getInt("id"),
                        resultSet.getString("name")
                );
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Keys entities by id in a LinkedHashMap, so iteration follows query order. If two rows share
     * an id, the later row's entity replaces the earlier one but keeps the earlier position. JDBC
     * getInt returns 0 for SQL NULL, so an empty percentile or size column reads as 0.
     */
    public Map<Integer, WorkloadDefinitionEntity> loadWorkloadDefinitions() {
        Map<Integer, WorkloadDefinitionEntity> entities = new LinkedHashMap<>();
        if (!isOpen()) return entities;

        String query = "select * from WorkloadDefinition";
        ResultSet resultSet;
        try {
            Statement statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                WorkloadDefinitionEntity workloadDefinitionEntity = new WorkloadDefinitionEntity();
                workloadDefinitionEntity.setId(resultSet.getInt("id"));
                workloadDefinitionEntity.setName(resultSet.getString("name"));
                workloadDefinitionEntity.setRrhPercentile(resultSet.getInt("rrhPercentile"));
                workloadDefinitionEntity.setRrmPercentile(resultSet.getInt("rrmPercentile"));
                workloadDefinitionEntity.setRwhPercentile(resultSet.getInt("rwhPercentile"));
                workloadDefinitionEntity.setRwmPercentile(resultSet.getInt("rwmPercentile"));
                workloadDefinitionEntity.setSrPercentile(resultSet.getInt("srPercentile"));
                workloadDefinitionEntity.setSwPercentile(resultSet.getInt("swPercentile"));
                workloadDefinitionEntity.setRrhSize(resultSet.getInt("rrhSize"));
                workloadDefinitionEntity.setRrmSize(resultSet.getInt("rrmSize"));
                workloadDefinitionEntity.setRwhSize(resultSet.getInt("rwhSize"));
                workloadDefinitionEntity.setRwmSize(resultSet.getInt("rwmSize"));
                workloadDefinitionEntity.setSrSize(resultSet.getInt("srSize"));
                workloadDefinitionEntity.setSwSize(resultSet.getInt("swSize"));
                entities.put(workloadDefinitionEntity.getId(), workloadDefinitionEntity);
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return entities;
    }

    public ResponseTimeMeasurements loadResponseTimeData() {
        // readResponseTimeComponents makes its own open check, so on a closed connection this
        // yields an empty map and the method still returns an empty measurement set.
        Map<Long, Map<EplIoType, Double>> componentsMap = readResponseTimeComponents();
        ResponseTimeMeasurements res = new ResponseTimeMeasurements();
        if (!isOpen()) return res;

        String query = "select * from ResponseTimeData";
        ResultSet resultSet;
        try {
            Statement statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                ResponseTimeEntity responseTimeEntity = new ResponseTimeEntity();
                responseTimeEntity.setTestDataId(resultSet.getLong("testdataid"));
                responseTimeEntity.setPlatformId(resultSet.getInt("platformId"));
                responseTimeEntity.setWorkloadId(resultSet.getInt("workloadId"));
                responseTimeEntity.setIndex(resultSet.getInt("ind"));
                responseTimeEntity.setCompression(resultSet.getDouble("compression"));
                responseTimeEntity.setResponseTime(resultSet.getDouble("responseTime"));
                // Components are matched on testdataid: testdataid 7 picks up the map built for 7
                // in readResponseTimeComponents. A row with no components is left without
                // setRtByIoType being called.
                Map<EplIoType, Double> ioMap = componentsMap.getOrDefault(responseTimeEntity.getTestDataId(), null);
                if (ioMap != null) responseTimeEntity.setRtByIoType(ioMap);

                // Every row reaches collect, whether or not it found components.
                res.collect(responseTimeEntity);
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return res;
    }

    /**
     * Groups ResponseTimeComponent rows into testdataid to (EplIoType to rt). For example, rows
     * (7, io type 1, 0.5) and (7, io type 2, 1.2) give {7: {EplIoType of 1: 0.5, EplIoType of 2:
     * 1.2}}.
     */
    private Map<Long, Map<EplIoType, Double>> readResponseTimeComponents() {
        Map<Long, Map<EplIoType, Double>> componentsMap = new HashMap<>();
        if (!isOpen()) return componentsMap;

        String query = "select * from ResponseTimeComponent";
        ResultSet resultSet;
        try {
            Statement statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            while (resultSet.next()) {
                Long id = resultSet.getLong("testdataid");
                Integer ioTypeId = resultSet.getInt("io_type_id");
                IoTypeEntity ioTypeEntity = IoTypeEntity.get(ioTypeId);
                if (ioTypeEntity == null) continue;
                EplIoType ioType = ioTypeEntity.getEplIoType();
                Double rt = resultSet.getDouble("rt");
                // The inner map is created on a test's first row. A later row with the same test
                // and the same EplIoType overwrites the earlier rt, including when two io type ids
                // resolve to one EplIoType.
                Map<EplIoType, Double> testData = componentsMap.getOrDefault(id, null);
                if (testData == null) {
                    testData = new HashMap<>();
                    componentsMap.put(id, testData);
                }
                testData.put(ioType, rt);
            }

        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }


        return componentsMap;
    }
}
