-- Disk model data read by DbDiskDataLoader (VMAXDiskFactory, DiskModelMatcher).
-- All values are placeholders of plausible size, made up for this file: they are NOT product data.
-- Build: rm -f DiskModels.db3 && sqlite3 DiskModels.db3 < DiskModels.sql
BEGIN;

-- Tier: a TierTechnology name. SizerName and DllName may be NULL. MTTF in hours.
CREATE TABLE CommonDiskCfg (
    ID INTEGER PRIMARY KEY,
    diskModel TEXT NOT NULL UNIQUE,
    Tier TEXT NOT NULL,
    TypeNiceName TEXT NOT NULL,
    SizerName TEXT,
    DllName TEXT,
    CAPACITY_GB REAL NOT NULL,
    RAW_CAPACITY REAL NOT NULL,
    MTTF REAL NOT NULL,
    ReadMissResponseTime REAL NOT NULL
);

-- Read for FiberChannel, SAS and SATA tiers; ID is the CommonDiskCfg ID. Seeks and latencies in
-- ms, AVG_TRANSFER_RATE in KB/s, Use* flags 0/1.
CREATE TABLE RotatingDiskCfg (
    ID INTEGER PRIMARY KEY REFERENCES CommonDiskCfg(ID),
    SpeedInRPM INTEGER NOT NULL,
    AVG_READ_SEEK REAL NOT NULL,
    AVG_WRITE_SEEK REAL NOT NULL,
    SINGLE_TRACK_READ_SEEK REAL NOT NULL,
    SINGLE_TRACK_WRITE_SEEK REAL NOT NULL,
    FULL_STROKE_READ_SEEK REAL NOT NULL,
    FULL_STROKE_WRITE_SEEK REAL NOT NULL,
    SEQ_SEEK REAL NOT NULL,
    HALF_REV_LATENCY REAL NOT NULL,
    SEQ_LATENCY REAL NOT NULL,
    AVG_TRANSFER_RATE REAL NOT NULL,
    TotCylinderNumber INTEGER NOT NULL,
    NumberOfHeads INTEGER NOT NULL,
    UseFindGigeToGigeDistance INTEGER NOT NULL,
    UseInvertedSeekResult INTEGER NOT NULL,
    UseDataCompressedFactor2 INTEGER NOT NULL,
    UseComressedDataForCylinders INTEGER NOT NULL,
    UseNotchTransfer INTEGER NOT NULL,
    UseInternalStructure INTEGER NOT NULL
);

-- Per-disk arrays (parent_id = RotatingDiskCfg ID, in idx order). The loader queries them for
-- every rotating disk; no shipped disk sets a flag that uses them, so they hold no rows.
CREATE TABLE SeekTimeFactors (parent_id INTEGER NOT NULL, idx INTEGER NOT NULL, val REAL NOT NULL);
CREATE TABLE NotchTransfer (parent_id INTEGER NOT NULL, idx INTEGER NOT NULL, val REAL NOT NULL);
CREATE TABLE DataCompressedAndImproved (parent_id INTEGER NOT NULL, idx INTEGER NOT NULL, val INTEGER NOT NULL);

-- Product revision (part name) to disk model, for DiskModelMatcher.
CREATE TABLE Disks (partName TEXT PRIMARY KEY, diskModel TEXT NOT NULL);

INSERT INTO CommonDiskCfg VALUES
    (1, 'Flash1920',         'Flash', '1.92TB SAS Flash', '1.92TB SAS Flash', 'EF1920S', 1788, 1920, 2000000, 0.25),
    (2, 'NvmeFlash3500Hgst', 'Flash', '3.5TB NVMe Flash', '3.5TB NVMe Flash', 'EN3500',  3350, 3500, 2500000, 0.12),
    (3, 'V3SAS120010K',      'SAS',   '1.2TB 10K SAS',    '1.2TB 10K SAS',    'EL1200K',  1120, 1200, 1600000, 6.5),
    (4, 'SAS2TB7p2',         'SAS',   '2TB 7.2K SAS',     '2TB 7.2K SAS',     'EL2000M',  1860, 2000, 1200000, 11.0);

INSERT INTO RotatingDiskCfg VALUES
    (3, 10000, 3.9, 4.3, 0.3, 0.5,  7.6,  8.1, 0.2, 3.0,  0.6, 160000, 120000, 4, 0, 0, 0, 0, 0, 0),
    (4,  7200, 8.2, 8.8, 0.4, 0.6, 15.5, 16.5, 0.3, 4.17, 0.8, 130000, 240000, 6, 0, 0, 0, 0, 0, 0);

INSERT INTO Disks VALUES ('PH1200A', 'V3SAS120010K');

COMMIT;
