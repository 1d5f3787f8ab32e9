-- Source of EplResponseTimeData.db3, the response-time data read by services/ResponseTimeEstimator
-- (through vmax4/database/utilities/RtDbOperator).
-- PLACEHOLDER VALUES: every number below is made up, of plausible size only. They are NOT product,
-- lab or measured data and must not be read as such.
-- Rebuild: sqlite3 src/main/resources/EplResponseTimeData.db3 < src/main/resources/EplResponseTimeData.sql
--
-- Scheme: component rt (ms) = (base + perKB * size) * platform factor * compression factor / (1 - 0.085 * ind),
-- one per IO type per test row; the row's responseTime is the components weighted by the workload's IO mix.
-- testdataid = platformId * 1000 + workloadId * 100 + compression step * 10 + ind.

DROP TABLE IF EXISTS Platform;
DROP TABLE IF EXISTS ioType;
DROP TABLE IF EXISTS WorkloadDefinition;
DROP TABLE IF EXISTS ResponseTimeData;
DROP TABLE IF EXISTS ResponseTimeComponent;

CREATE TABLE Platform(id INTEGER PRIMARY KEY, model TEXT, engine_count INTEGER);
INSERT INTO Platform VALUES (1, 'PowerMax 2500', 1), (2, 'PowerMax 2500', 2), (3, 'PowerMax 8500', 1), (4, 'PowerMax 8500', 2);

CREATE TABLE ioType(id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO ioType VALUES (1, 'rrh'), (2, 'rrm'), (3, 'rwh'), (4, 'rwm'), (5, 'sr'), (6, 'sw');

CREATE TABLE WorkloadDefinition(id INTEGER PRIMARY KEY, name TEXT,
    rrhPercentile INTEGER, rrmPercentile INTEGER, rwhPercentile INTEGER, rwmPercentile INTEGER, srPercentile INTEGER, swPercentile INTEGER,
    rrhSize INTEGER, rrmSize INTEGER, rwhSize INTEGER, rwmSize INTEGER, srSize INTEGER, swSize INTEGER);
INSERT INTO WorkloadDefinition VALUES
    (1, 'ReadHeavy_8K',    50, 20, 20, 10,  0,  0,   8,  8,  8,  8,   0,   0),
    (2, 'WriteHeavy_32K',  10, 10, 45, 35,  0,  0,  32, 32, 32, 32,   0,   0),
    (3, 'Sequential_256K',  0,  0,  0,  0, 60, 40,   0,  0,  0,  0, 256, 256),
    (4, 'Mixed',           25, 15, 15, 10, 20, 15,  16, 16, 32, 32, 128, 128);

CREATE TABLE ResponseTimeData(testdataid INTEGER PRIMARY KEY, platformId INTEGER, workloadId INTEGER, ind INTEGER,
    compression REAL, responseTime REAL);
CREATE TABLE ResponseTimeComponent(testdataid INTEGER, io_type_id INTEGER, rt REAL);

-- Generator tables (temporary, dropped at the end).
CREATE TEMP TABLE pf(platformId INTEGER, f REAL);           -- 8500 faster than 2500, 2 engines a bit faster than 1
INSERT INTO pf VALUES (1, 1.00), (2, 0.92), (3, 0.80), (4, 0.74);
CREATE TEMP TABLE io(id INTEGER, base REAL, perKB REAL);    -- hits fastest, misses and writes slower
INSERT INTO io VALUES (1, 0.12, 0.002), (2, 0.45, 0.004), (3, 0.20, 0.003), (4, 0.40, 0.005), (5, 0.25, 0.002), (6, 0.45, 0.003);
CREATE TEMP TABLE comp(step INTEGER, pct REAL, f REAL);     -- compression percent 0 and 50
INSERT INTO comp VALUES (0, 0, 1.00), (1, 50, 1.12);
CREATE TEMP TABLE n(i INTEGER);                             -- ind 1..9
INSERT INTO n WITH RECURSIVE r(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM r WHERE i < 9) SELECT i FROM r;
CREATE TEMP TABLE wio AS                                    -- workload mix per IO type: percent and size
    SELECT id w, 1 t, rrhPercentile pct, rrhSize sz FROM WorkloadDefinition UNION ALL
    SELECT id, 2, rrmPercentile, rrmSize FROM WorkloadDefinition UNION ALL
    SELECT id, 3, rwhPercentile, rwhSize FROM WorkloadDefinition UNION ALL
    SELECT id, 4, rwmPercentile, rwmSize FROM WorkloadDefinition UNION ALL
    SELECT id, 5, srPercentile, srSize FROM WorkloadDefinition UNION ALL
    SELECT id, 6, swPercentile, swSize FROM WorkloadDefinition;
CREATE TEMP TABLE t AS                                      -- one test per platform, workload, compression and ind
    SELECT p.platformId * 1000 + d.id * 100 + c.step * 10 + n.i testdataid, p.platformId, d.id workloadId, n.i ind,
        c.pct compression, p.f * c.f / (1 - 0.085 * n.i) k
    FROM pf p, WorkloadDefinition d, comp c, n;

INSERT INTO ResponseTimeComponent
    SELECT t.testdataid, io.id, round((io.base + io.perKB * w.sz) * t.k, 4)
    FROM t, io JOIN wio w ON w.w = t.workloadId AND w.t = io.id ORDER BY t.testdataid, io.id;
INSERT INTO ResponseTimeData
    SELECT t.testdataid, t.platformId, t.workloadId, t.ind, t.compression, round(sum(w.pct * r.rt) / 100.0, 4)
    FROM t JOIN ResponseTimeComponent r ON r.testdataid = t.testdataid JOIN wio w ON w.w = t.workloadId AND w.t = r.io_type_id
    GROUP BY t.testdataid ORDER BY t.testdataid;

DROP TABLE pf;
DROP TABLE io;
DROP TABLE comp;
DROP TABLE n;
DROP TABLE wio;
DROP TABLE t;
VACUUM;
