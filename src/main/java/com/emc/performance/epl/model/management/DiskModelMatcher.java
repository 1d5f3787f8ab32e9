/*
 * Assigns a model name to a disk record whose current model is missing, blank or contains
 * "unknown". It first looks up the trimmed product revision in a map loaded on first use from
 * DbDiskDataLoader. When that gives nothing for a DiskData, it scans a fixed list of model names
 * and keeps those whose configuration has the disk's tier, a close capacity and, for rotating
 * disks, the same RPM. Ties are broken by a SAS preference, then by vendor name, then by list
 * order. Each capacity-based guess is logged once per revision and kept in a shared static map
 * that getGuessedModel reads, while EDiskData uses only the revision lookup.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.DiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.EDiskData;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.model.vmax.definitions.UCodeVersion;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.CommonDiskCfg;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.DbDiskDataLoader;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.RotatingDiskCfg;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.TierTechnology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Matches a disk to a predefined model by its product revision.
 * If the revision gives no match, the model is guessed from tier, capacity, RPM and vendor.
 */
public class DiskModelMatcher {

    /**
     * Holds the inputs of one capacity-based guess together with the chosen model, for the warning
     * log and for getGuessedModel.
     */
    static class MatchingDiskInfo {
        String revision;
        TierTechnology tier;
        long rpm;
        long capacityGb;
        UCodeVersion uCodeVersion;
        /**
         * Left null by the constructor and set only once findDiskModel has picked a result.
         */
        String foundModel;

        public MatchingDiskInfo(String rev, TierTechnology tier, long rpm, long capacityGb, UCodeVersion uCodeVersion) {
            revision = rev;
            this.uCodeVersion = uCodeVersion;
            this.tier = tier;
            this.rpm = rpm;
            this.capacityGb = capacityGb;
        }

        @Override
        public String toString() {
            return String.format("guessedModel=%s, revision=%s, tier=%s, rpm=%d, capacityGb=%d, uCodeVersion=%s", foundModel, revision, tier, rpm, capacityGb, uCodeVersion);
        }
    }

    /**
     * Keyed by product revision, which may be null; the linked map keeps the order in which
     * revisions were first guessed, and writes happen inside a lock on this map.
     */
    private static final HashMap<String, MatchingDiskInfo> guessedModels = new LinkedHashMap<>();

    /**
     * Tests the disk-kind flags in a fixed priority and takes the first that is true, so a disk
     * reporting both SCM and flash becomes SCM; Unknown makes findDiskModel give up at once.
     */
    private static TierTechnology findTier(DiskData diskData) {
        TierTechnology tier;

        if (diskData.isScmDisk()) {
            tier = TierTechnology.SCM;
        } else if (diskData.isFlashDisk()) {
            tier = TierTechnology.Flash;
        } else if (diskData.isFibreDisk()) {
            tier = TierTechnology.FiberChannel;
        } else if (diskData.isSasDisk()) {
            tier = TierTechnology.SAS;
        } else if (diskData.isSataDisk()) {
            tier = TierTechnology.SATA;
        } else {
            tier = TierTechnology.Unknown;
        }
        return tier;
    }

    // Models checked when the product revision gives no match
    private static String[] ValidDiskModelsToFind = new String[]{
            "NvmeFlash1800Hgst",
            "NvmeFlash3500Hgst",
            "NvmeFlash7000Hgst",
            "NvmeFlash15360",
            "NvmeFlash30720",
            "ScmNvmeFlash349Intel",
            "ScmNvmeFlash698Intel",
            "ScmNvmeFlash1500",
            "ScmNvmeFlash1T5Samsung",
            "ScmNvmeFlash2T9Samsung",
            "V3Flash200",
            "V3Flash400",
            "V3Flash800",
            "V3Flash1600",
            "V3Flash3200",

            "Flash960",
            "Flash1920",
            "Flash3840",

            "MLCFlash200",
            "MLCFlash400",
            "MLCFlash100",
            "SAS2TB7p2",
            "SAS3TB7p2",
            "V3SAS4TB7p2",
            "V3SAS120010K",
            "V3SAS240010K",
            "SAS90010K",
            "SAS60010K",
            "SAS30010K",
            "SAS30015K",

            "SAS60015K",

            "ExternalDriveType",
    };

    /**
     * Stays null until getModelByRevision sees its first non-blank revision, then holds the loaded
     * revision-to-model map.
     */
    private static Map<String, String> prodRev2DiskModel;

    /**
     * A null or all-whitespace revision returns null without loading the map.
     */
    private static String getModelByRevision(final String rev) {
        if (rev == null) {
            return null;
        }
        String key = rev.trim();

        if (key.length() > 0) {
            // Load the revision-to-model map on first use
            if (prodRev2DiskModel == null) {
                prodRev2DiskModel = DbDiskDataLoader.LoadRM();
            }
            return prodRev2DiskModel.getOrDefault(key, null);
        }
        return null;
    }

    /**
     * A model counts as known only when it is non-null, non-blank and does not contain "unknown"
     * in any letter case, so "UnknownDisk" and "   " are both rejected.
     */
    private static boolean isKnownModel(String model) {
        if (model == null) {
            return false;
        }

        model = model.trim();

        if (model.length() == 0) {
            return false;
        }

        model = model.toLowerCase(Locale.ROOT);
        boolean unknown = model.contains("unknown");

        return !unknown;
    }

    /**
     * Make sure that a disk has a known valid model name
     *
     * @param disk disk to validate
     */
    public static void discoverDiskModelIfNeeded(DiskData disk, UCodeVersion uCodeVersion) {
        // An existing known model is left untouched; only an unknown one is replaced.
        String model = disk.getModel();
        if (!isKnownModel(model)) {
            // Guess model
            model = findDiskModel(disk, null);
            // The result may be the factory's unknown model name, which is then stored on the disk
            // as its model.
            disk.setModel(model);
        }
    }

    /**
     * Make sure that a disk has a known valid model name
     *
     * @param disk disk to validate
     */
    public static void discoverDiskModelIfNeeded(DiskData disk) {
        discoverDiskModelIfNeeded(disk, null);
    }

    /**
     * Steps run in order: revision lookup, tier check, capacity check, then the scan over
     * ValidDiskModelsToFind, returning early at the first step that fails.
     */
    private static String findDiskModel(DiskData diskData, UCodeVersion uCodeVersion) {
        String rev = diskData.getProductRevision();
        if (rev != null) {
            rev = rev.trim();
        }
        String diskModel = getModelByRevision(rev);
        if (isKnownModel(diskModel)) {
            return diskModel;
        }
        // There is no revision or revision does not exist in LRM dictionary. Use volume and speed of the disk to identify it.

        String failure = VMAXDiskFactory.UnknownDiskModel;

        TierTechnology tier = findTier(diskData);
        if (tier == TierTechnology.Unknown) {
            return failure;
        }

        long capacityGb = diskData.getCapacityGb();
        // Zero or negative capacity ends the search here, which also keeps the size test below
        // from dividing by zero.
        if (capacityGb < 1) {
            return failure;
        }

        String vendor = diskData.getVendor();
        long rpm = diskData.getRpm();

        String[] models = ValidDiskModelsToFind;

        // A SAS disk at 7200 RPM may really be one of the SATA-tier models, so SATA-tier
        // configurations are also let through in that case.
        boolean sataSasAmbiguity = (tier == TierTechnology.SAS) && (rpm == 7200);

        String sasCandidate = VMAXDiskFactory.UnknownDiskModel;
        String sataCandidate = VMAXDiskFactory.UnknownDiskModel;

        ArrayList<String> candidates = new ArrayList<>();

        for (String model : models) {
            CommonDiskCfg data = VMAXDiskFactory.GetCfg(model, false, false);
            if (data == null) {
                continue;
            }
            // Skips a model of a different tier unless it is a SATA-tier model and the SAS/SATA
            // ambiguity holds.
            if (data.Tier != tier && !(data.Tier == TierTechnology.SATA && sataSasAmbiguity)) {
                continue;
            }
            // We found a candidate. Is it close in size?
            if ((Math.abs(data.CAPACITY_GB - capacityGb) / capacityGb) > 0.12) {
                // The capacity difference divided by the disk's capacity must not exceed 0.12; for
                // example, a 1800 GB disk against a 1920 GB model gives 120 / 1800, about 0.067,
                // and is kept.
                continue;
            }
            // Only rotating configurations carry an RPM, so flash and SCM models skip the RPM
            // check.
            RotatingDiskCfg rData = (data instanceof RotatingDiskCfg) ? (RotatingDiskCfg) data : null;

            if (rData != null) {
                // Make sure RPM match
                if (rData.SpeedInRPM != rpm) {
                    continue;
                }
            }
            // Notes which SATA-tier candidate names contain "sata" or "sas", for breaking the
            // two-way tie below.
            if (sataSasAmbiguity && (data.Tier == TierTechnology.SATA)) {
                if (model.toLowerCase().contains("sata")) {
                    sataCandidate = model;
                } else if (model.toLowerCase().contains("sas")) {
                    sasCandidate = model;
                }
            }
            candidates.add(model);
        }

        String result = failure;
        // Built even when nothing matched, so failed guesses are logged and stored as well.
        MatchingDiskInfo matchingDiskInfo = new MatchingDiskInfo(rev, tier, rpm, capacityGb, uCodeVersion);
        if (candidates.size() == 1) {
            result = candidates.get(0);
        } else if ((candidates.size() == 2) && sataSasAmbiguity) {
            // Both a SAS and a SATA candidate matched: prefer the SAS one
            if (!sasCandidate.equals(VMAXDiskFactory.UnknownDiskModel) && !sataCandidate.equals(VMAXDiskFactory.UnknownDiskModel)) {
                // The SAS-named model wins; if either name was not found, the result stays the
                // unknown model name.
                result = sasCandidate;
            }
        } else if (candidates.size() > 1) {
            // With several candidates and a vendor, keeps only names containing the lower-cased
            // vendor; exactly one such name wins and is recorded here.
            if (vendor != null && vendor.length() > 0) {
                List<String> candidates2 = new ArrayList<>();

                vendor = vendor.toLowerCase();
                for (String candidate : candidates) {
                    if (candidate.toLowerCase().contains(vendor)) {
                        candidates2.add(candidate);
                    }
                }
                if (candidates2.size() == 1) {
                    result = candidates2.get(0);
                    matchingDiskInfo.foundModel = result;
                    updateIdentifiedModels(rev, matchingDiskInfo);
                    return result;
                }
            }
            // Otherwise the first candidate wins, so the order of ValidDiskModelsToFind decides
            // ties.
            result = candidates.get(0);
        }

        // With no candidates the result is still the unknown model name.
        matchingDiskInfo.foundModel = result;
        updateIdentifiedModels(rev, matchingDiskInfo);
        return result;
    }

    /**
     * Make sure that a disk has a known valid model name
     *
     * @param disk disk to validate
     */
    public static void discoverEDiskModelIfNeeded(EDiskData disk, UCodeVersion uCodeVersion) {
        // Same flow as for DiskData, but the guess relies only on the product revision.
        String model = disk.getModel();
        if (!isKnownModel(model)) {
            // Guess model
            model = findEDiskModel(disk, null);
            disk.setModel(model);
        }
    }

    /**
     * Make sure that a disk has a known valid model name
     *
     * @param disk disk to validate
     */
    public static void discoverEDiskModelIfNeeded(EDiskData disk) {
        discoverEDiskModelIfNeeded(disk, null);
    }

    /**
     * No capacity-based guess is tried, and nothing is recorded in guessedModels.
     */
    private static String findEDiskModel(EDiskData diskData, UCodeVersion uCodeVersion) {

        // If revision exists - try to find the exact model in revision list
        String diskModel = getModelByRevision(diskData.getProductRevision());
        if (isKnownModel(diskModel)) {
            return diskModel;
        }

        // This fallback contains "unknown", so isKnownModel rejects it on a later call and the
        // revision lookup runs again.
        return "UnknownEDisk";
    }

    /**
     * Only the first guess for a revision is logged and kept; later guesses for the same revision
     * are dropped even if they differ.
     */
    private static void updateIdentifiedModels(String partName, MatchingDiskInfo matchingDiskInfo) {
        synchronized (guessedModels) {
            if (!guessedModels.containsKey(partName)) {
                LoggerManager.getLogger().warn("Guessed disk type: " + matchingDiskInfo.toString());
                guessedModels.put(partName, matchingDiskInfo);
            }
        }
    }

    /**
     * Returns the model recorded for a revision, or the factory's unknown model name when none was
     * recorded.
     */
    public static String getGuessedModel(String partName) {
        String model = VMAXDiskFactory.UnknownDiskModel;
        if (guessedModels != null) {
            MatchingDiskInfo matchingDiskInfo = guessedModels.getOrDefault(partName, null);
            if (matchingDiskInfo != null) {
                model = matchingDiskInfo.foundModel;
            }
        }
        return model;
    }
}
