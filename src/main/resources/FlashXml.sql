-- SSD performance data read by DbPerfParser (SsdManager).
-- All values are placeholders of plausible size, made up for this file: they are NOT product data.
-- Build: rm -f FlashXml.db3 && sqlite3 FlashXml.db3 < FlashXml.sql
BEGIN;

-- One head per SsdModelType (diskname = the SsdModelType name that SsdModelDict gives the disk
-- model); its parameters of formula R_approximate6_4.txt are rows of approximationData.
CREATE TABLE approximationHead (
    ID INTEGER PRIMARY KEY,
    diskname TEXT NOT NULL,
    vendor TEXT NOT NULL,
    formula TEXT NOT NULL,
    enabled INTEGER NOT NULL
);
CREATE TABLE approximationData (
    ID INTEGER NOT NULL REFERENCES approximationHead(ID),
    par_name TEXT NOT NULL,
    par_value REAL NOT NULL,
    PRIMARY KEY (ID, par_name)
);

-- Suggested queue depth by IO size (KB) and write throughput (MB/s): a full grid per diskname.
-- NVMe types read queuedepthReference64, the others queuedepthReference8.
CREATE TABLE queuedepthReference8 (diskname TEXT NOT NULL, ioSizeKb INTEGER NOT NULL, writeParam REAL NOT NULL, queuedepth INTEGER NOT NULL);
CREATE TABLE queuedepthReference64 (diskname TEXT NOT NULL, ioSizeKb INTEGER NOT NULL, writeParam REAL NOT NULL, queuedepth INTEGER NOT NULL);

-- Flash1920 (SAS) and NvmeFlash3500Hgst (NVMe)
INSERT INTO approximationHead VALUES
    (1, 'V3SAMSUNG_P1633N19_EMC1920', 'placeholder', 'R_approximate6_4.txt', 1),
    (2, 'HGST_Omaha_3500_HUSMR7638BDP3Y1', 'placeholder', 'R_approximate6_4.txt', 1);

-- Negative w1 and mw and non-negative w2 make max IOPS fall as write throughput rises.
INSERT INTO approximationData VALUES
    (1, 'maxZ', 3.1), (1, 'wmbpsCount', 8), (1, 'max_actualWmbps', 600),
    (1, 'min_queuedepth', 1), (1, 'min_blocksize', 8),
    (1, 'q1', 1.9), (1, 'q2', 0.35), (1, 'q3', 0.8), (1, 'b1', 0.25),
    (1, 'w1', -0.6), (1, 'w2', 0.04), (1, 'bw1', 0.05), (1, 'bw2', 0), (1, 'qw', 0.02),
    (1, 'w2b', 0), (1, 'mw', -0.3), (1, 'sat', 0.1),
    (2, 'maxZ', 3.6), (2, 'wmbpsCount', 8), (2, 'max_actualWmbps', 1500),
    (2, 'min_queuedepth', 1), (2, 'min_blocksize', 8),
    (2, 'q1', 2.1), (2, 'q2', 0.3), (2, 'q3', 0.8), (2, 'b1', 0.3),
    (2, 'w1', -0.5), (2, 'w2', 0.04), (2, 'bw1', 0.05), (2, 'bw2', 0), (2, 'qw', 0.01),
    (2, 'w2b', 0), (2, 'mw', -0.3), (2, 'sat', 0.1);

INSERT INTO queuedepthReference8 VALUES
    ('V3SAMSUNG_P1633N19_EMC1920', 8, 0, 8), ('V3SAMSUNG_P1633N19_EMC1920', 8, 300, 4),
    ('V3SAMSUNG_P1633N19_EMC1920', 64, 0, 4), ('V3SAMSUNG_P1633N19_EMC1920', 64, 300, 2);

INSERT INTO queuedepthReference64 VALUES
    ('HGST_Omaha_3500_HUSMR7638BDP3Y1', 8, 0, 32), ('HGST_Omaha_3500_HUSMR7638BDP3Y1', 8, 1000, 16),
    ('HGST_Omaha_3500_HUSMR7638BDP3Y1', 64, 0, 8), ('HGST_Omaha_3500_HUSMR7638BDP3Y1', 64, 1000, 4);

COMMIT;
