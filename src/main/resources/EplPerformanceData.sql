-- EplPerformanceData.db3: workload-conversion weights read by VMAX3Data / DbOperator.loadAll.
-- PLACEHOLDER DATA: every number here is an invented value of plausible size (nanoseconds of one
-- core per operation, and IO-size curves relative to 8 KB). None is measured or copied product
-- data. Rebuild: sqlite3 src/main/resources/EplPerformanceData.db3 < src/main/resources/EplPerformanceData.sql

CREATE TABLE Configuration (ConfigId INTEGER, SystemName TEXT, MajorCodelevel TEXT, MinorCodelevel TEXT,
    OS INTEGER, Fabric INTEGER, EngineCount INTEGER, Version TEXT, Remarks TEXT);
CREATE TABLE Data (ConfigId INTEGER, Emulation TEXT, Field TEXT, Data INTEGER);
CREATE TABLE ISData (ConfigId INTEGER, IoType TEXT, FunctionType TEXT, A1 REAL, B1 REAL, C1 REAL, Cutoff1 REAL,
    A2 REAL, B2 REAL, C2 REAL, Cutoff2 REAL, DropFactor REAL);

-- Open-systems sets: every model at every version string VMAX3Data.ConvertVersion knows for its
-- generation (V1 to V1.9 with the 9.0 sets V1.6s / V1.7s for V3, V2.0 to V2.2 for V4); one engine
-- is fabric-less, two engines use the fabric.
CREATE TEMP TABLE Model (SystemName TEXT, V4 INTEGER);
INSERT INTO Model VALUES ('100K', 0), ('200K', 0), ('400K', 0), ('250F', 0), ('POWERMAX_2000', 0),
 ('POWERMAX_8000', 0), ('POWERMAX_2500', 1), ('POWERMAX_8500', 1);
CREATE TEMP TABLE Version (Version TEXT, MajorCodelevel TEXT, MinorCodelevel TEXT, V4 INTEGER);
INSERT INTO Version VALUES ('V1', '5977', '2014Q4', 0), ('V1.1', '5977', '2015Q1', 0), ('V1.2', '5977', '2015Q3', 0),
 ('V1.3', '5977', '2016Q1', 0), ('V1.4', '5977', '2016Q3', 0), ('V1.5', '5977', '2017Q2', 0),
 ('V1.6', '5978', '2018Q1', 0), ('V1.6s', '5978', '2018Q1', 0), ('V1.7', '5978', '2019Q3', 0),
 ('V1.7s', '5978', '2019Q3', 0), ('V1.8', '5978', '2020Q2', 0), ('V1.9', '5978', '2021Q1', 0),
 ('V2.0', '6079', '2022Q2', 1), ('V2.1', '6079', '2023Q1', 1), ('V2.2', '6079', '2023Q3', 1);
CREATE TEMP TABLE Fabric (Fabric INTEGER, EngineCount INTEGER);
INSERT INTO Fabric VALUES (0, 1), (1, 2);

INSERT INTO Configuration
SELECT ROW_NUMBER() OVER (ORDER BY m.rowid, v.rowid, f.Fabric), m.SystemName, v.MajorCodelevel,
       v.MinorCodelevel, 1, f.Fabric, f.EngineCount, v.Version, 'placeholder'
FROM Model m JOIN Version v ON v.V4 = m.V4 CROSS JOIN Fabric f;

-- Base cost of each operation; each configuration scales it by model, code version and fabric.
CREATE TEMP TABLE Cost (Emulation TEXT, Field TEXT, Cost INTEGER);
INSERT INTO Cost VALUES
 ('FA', 'FrontEndReadHit', 18000), ('FA', 'FrontEndReadMiss', 30000), ('FA', 'FrontEndSeqReadLTTrack', 22000),
 ('FA', 'FrontEndSeqReadGTTrack', 40000), ('FA', 'FrontEndWriteHit', 26000), ('FA', 'FrontEndWriteMiss', 34000),
 ('FA', 'FrontEndSeqWriteLTTrack', 28000), ('FA', 'FrontEndSeqWriteGTTrack', 48000), ('FA', 'CmiReadOperation', 3000),
 ('FA', 'CmiWriteOperation', 4000), ('FA', 'FrontEndReadMissBEaaS', 36000),
 ('EDS', 'FrontEndReadHit', 2000), ('EDS', 'FrontEndReadMiss', 9000), ('EDS', 'FrontEndSeqReadLTTrack', 4000),
 ('EDS', 'FrontEndSeqReadGTTrack', 7000), ('EDS', 'FrontEndWriteHit', 3000), ('EDS', 'FrontEndWriteMiss', 8000),
 ('EDS', 'FrontEndWriteMissRaid1', 9500), ('EDS', 'FrontEndSeqWriteLTTrack', 5000), ('EDS', 'FrontEndSeqWriteGTTrack', 8500),
 ('EDS', 'BackEndWriteDataRaid1', 6000), ('EDS', 'BackEndCopyReadOS', 7000), ('EDS', 'BackEndCopyReadMF', 7500),
 ('EDS', 'BackEndCopyWriteOS', 8000), ('EDS', 'BackEndCopyWriteMF', 8500), ('EDS', 'BackEndDSEReadOS', 6500),
 ('EDS', 'BackEndDSEReadMF', 7000), ('EDS', 'BackEndDSEWriteOS', 7500), ('EDS', 'BackEndDSEWriteMF', 8000),
 ('EDS', 'CompressedBackEndRead', 12000), ('EDS', 'CompressedBackEndWrite', 15000), ('EDS', 'CompressedBackEndWriteRaid1', 16000),
 ('EDS', 'CompressedBackEndCopyRead', 13000), ('EDS', 'CompressedBackEndCopyWrite', 16000), ('EDS', 'CompressedBackEndSeqRead', 11000),
 ('EDS', 'CompressedBackEndOptWrite', 14000), ('EDS', 'CompressedBackEndSeqWrite', 14500), ('EDS', 'CompressedBackEndReadFromWrite', 12500),
 ('EDS', 'DedupRead', 10000), ('EDS', 'DedupLRUWrite', 17000), ('EDS', 'DedupLRUWriteRaid1', 18000),
 ('EDS', 'DedupWPWrite', 9000), ('EDS', 'DedupSequentialWrite', 15000), ('EDS', 'SnapRedirectWrite', 6000),
 ('EDS', 'SnapCopyWrite', 9000), ('EDS', 'EdsReadMissBEaaS', 10000),
 ('DA', 'BackEndRead', 20000), ('DA', 'BackEndWrite', 24000), ('DA', 'BackEndWriteRaid1', 22000),
 ('DA', 'BackEndCopyRead', 21000), ('DA', 'BackEndCopyWrite', 25000), ('DA', 'BackEndSeqRead', 16000),
 ('DA', 'BackEndOptWrite', 19000), ('DA', 'BackEndSeqWrite', 20000), ('DA', 'BackEndReadFromWrite', 21000),
 ('DA', 'BackEndXor', 12000), ('DA', 'BackEndDSERead', 18000), ('DA', 'BackEndDSEWrite', 22000),
 ('DA', 'CompressedBackEndRead', 26000), ('DA', 'CompressedBackEndWrite', 31000), ('DA', 'CompressedBackEndWriteRaid1', 29000),
 ('DA', 'CompressedBackEndCopyRead', 27000), ('DA', 'CompressedBackEndCopyWrite', 32000), ('DA', 'CompressedBackEndSeqRead', 21000),
 ('DA', 'CompressedBackEndOptWrite', 25000), ('DA', 'CompressedBackEndSeqWrite', 26000), ('DA', 'CompressedBackEndReadFromWrite', 27000),
 ('DA', 'DedupRead', 23000), ('DA', 'DedupWrite', 28000), ('DA', 'DedupWriteRaid1', 27000),
 ('DA', 'DedupOptimizedWrite', 24000), ('DA', 'SnapRedirectWrite', 15000), ('DA', 'SnapCopyWrite', 23000),
 ('DA', 'CmiReadOperation', 3500), ('DA', 'CmiWriteOperation', 4500),
 ('RDF', 'SyncWriteHits', 35000), ('RDF', 'SyncLRUWrites', 42000), ('RDF', 'SyncSeqWritesLTTrack', 38000),
 ('RDF', 'SyncSeqWritesGTTrack', 60000), ('RDF', 'AsyncWriteHits', 25000), ('RDF', 'AsyncLRUWrites', 30000),
 ('RDF', 'AsyncSeqWritesLTTrack', 27000), ('RDF', 'AsyncSeqWritesGTTrack', 45000), ('RDF', 'R2Writes', 33000),
 ('RDF', 'R2Reads', 20000), ('RDF', 'AdaptiveCopies', 28000),
 ('FARDF', 'SyncWriteHits', 12000), ('FARDF', 'SyncLRUWrites', 14000), ('FARDF', 'SyncSeqWritesLTTrack', 13000),
 ('FARDF', 'SyncSeqWritesGTTrack', 20000), ('FARDF', 'AsyncWriteHits', 8000), ('FARDF', 'AsyncLRUWrites', 9500),
 ('FARDF', 'AsyncSeqWritesLTTrack', 8500), ('FARDF', 'AsyncSeqWritesGTTrack', 15000);

INSERT INTO Data
SELECT c.ConfigId, k.Emulation, k.Field,
       CAST(ROUND(k.Cost
           * CASE c.SystemName WHEN '100K' THEN 1.2 WHEN '200K' THEN 1.1 WHEN '400K' THEN 0.9
                               WHEN '250F' THEN 1.0 WHEN 'POWERMAX_2000' THEN 0.85 WHEN 'POWERMAX_8000' THEN 0.75
                               WHEN 'POWERMAX_2500' THEN 0.6 ELSE 0.5 END
           * CASE c.Version WHEN 'V1.7' THEN 0.95 ELSE 1.0 END
           * CASE c.Fabric WHEN 1 THEN 1.05 ELSE 1.0 END) AS INTEGER)
FROM Configuration c CROSS JOIN Cost k
-- The BEaaS operations exist on V4 arrays only.
WHERE k.Field NOT LIKE '%BEaaS' OR c.Version LIKE 'V2%';

-- IO-size curves (capability relative to an 8 KB IO, so larger IOs cost more) for the reference
-- sets: 250F without fabric and PowerMax 8000 with fabric at V1.6 serve every V3 model from V1.7
-- on; each V4 model at V2.0 serves its own V2.0 to V2.2 sets.
CREATE TEMP TABLE Curve (IoType TEXT, FunctionType TEXT, A REAL, B REAL, C REAL, Cutoff REAL);
INSERT INTO Curve VALUES
 ('RRH', 'Hyperbolic', 0, 0.020, 1, 256), ('RRM', 'Hyperbolic', 0, 0.012, 1, 256),
 ('SR', 'Polynomial', 0, -0.004, 1, 128), ('RWH', 'Hyperbolic', 0, 0.025, 1, 256),
 ('RWM', 'Hyperbolic', 0, 0.015, 1, 256), ('SW', 'Polynomial', 0, -0.005, 1, 128);

INSERT INTO ISData
SELECT c.ConfigId, v.IoType, v.FunctionType, v.A, v.B, v.C, v.Cutoff, v.A, v.B, v.C, v.Cutoff, 1.0
FROM Configuration c CROSS JOIN Curve v
WHERE (c.SystemName = '250F' AND c.Version = 'V1.6' AND c.Fabric = 0)
   OR (c.SystemName = 'POWERMAX_8000' AND c.Version = 'V1.6' AND c.Fabric = 1)
   OR c.Version = 'V2.0';
