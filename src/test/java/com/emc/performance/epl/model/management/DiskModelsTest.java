/*
 * Tests how disk model names are resolved from what the array reports. VMAXDiskFactory translates
 * sizer, DLL and model-key names into a model key and answers tier, speed, F3/F5 and configuration
 * lookups for a key. DiskModelMatcher fills in a missing or unknown model on a disk, first from
 * its product revision and then from its tier, capacity and speed. It keeps its guesses by
 * revision, so they can be read back afterwards.
 */
package com.emc.performance.epl.model.management;

import com.emc.performance.epl.interfaces.vmax.configuration.DiskData;
import com.emc.performance.epl.interfaces.vmax.configuration.EDiskData;
import com.emc.performance.epl.modeldata.symmetrix.vmax.vmax3.diskconfiguration.TierTechnology;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.emc.performance.epl.model.management.VMAXDiskFactory.UnknownDiskModel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DiskModelsTest {

    @Test
    void translatesSizerDllAndModelNamesExactly() {
        // sizer name, DLL name, ES form of the DLL name, model key; a form factor up to the quote
        // and a device in brackets are dropped first
        for (String name : List.of("1.2TB 10K SAS", "EL1200K", "ES1200K", "V3SAS120010K", "2.5\" 1.2TB 10K SAS (sdb)"))
            assertEquals("V3SAS120010K", VMAXDiskFactory.TranslateToDiskModel(name), name);
        // only ES is retried as EL, and names match exactly
        for (String name : List.of("ES1920S", "v3sas120010k", "1.2TB 10K SAS "))
            assertEquals(UnknownDiskModel, VMAXDiskFactory.TranslateToDiskModel(name), name);

        // Lookups take model keys: tier by key works, while a sizer name throws a
        // RuntimeException.
        assertEquals(TierTechnology.Flash, VMAXDiskFactory.GetTier("NvmeFlash3500Hgst"));
        assertEquals(7200, VMAXDiskFactory.GetRotatingSpeed("SAS2TB7p2"));
        assertThrows(RuntimeException.class, () -> VMAXDiskFactory.GetTier("1.2TB 10K SAS"));
        // F3/F5 suits SAS above 7200 rpm only, and no model without data
        assertEquals(List.of(true, false, false), List.of(VMAXDiskFactory.CanUseDiskF3F5("V3SAS120010K"),
                VMAXDiskFactory.CanUseDiskF3F5("SAS2TB7p2"), VMAXDiskFactory.CanUseDiskF3F5("1.2TB 10K SAS")));
        // an external disk of unknown model gets a blank external (FTS) configuration
        assertEquals(TierTechnology.FTS, VMAXDiskFactory.GetCfg("UnknownEDisk", true, true).Tier);
        // The same unknown external model with both flags false gives null instead of a blank
        // configuration.
        assertNull(VMAXDiskFactory.GetCfg("UnknownEDisk", false, false));
    }

    /**
     * Builds a disk in group DG with the given model, and sets the revision through the setter as
     * well as the constructor.
     */
    static DiskData disk(String model, String revision) {
        DiskData disk = new DiskData(revision, model, "DG", "0", false);
        disk.setProductRevision(revision);
        return disk;
    }

    @Test
    void discoversModelsByRevisionThenByTierCapacityAndSpeed() {
        // The revision is given with spaces around it and still matches, and the model "Unknown"
        // counts as missing.
        DiskData byRevision = disk("Unknown", " PH1200A ");
        // A null model, an empty one, or "unknown" in any case is also treated as missing.
        DiskData flash = disk(null, "T-FLASH");
        flash.setFlashDisk(true);
        flash.setCapacityGb(1920);
        DiskData tenK = disk("", "T-10K");
        tenK.setSasDisk(true);
        tenK.setRpm(10000);
        tenK.setCapacityGb(1200);
        // A 15K SAS disk of 1200 GB matches no model, so it stays at the unknown model.
        DiskData fifteenK = disk("unknown", "T-15K");
        fifteenK.setSasDisk(true);
        fifteenK.setRpm(15000);
        fifteenK.setCapacityGb(1200);
        // A known model is kept as it is, even though its revision would match another model.
        DiskData named = disk("SAS2TB7p2", "PH1200A");
        for (DiskData d : List.of(byRevision, flash, tenK, fifteenK, named))
            DiskModelMatcher.discoverDiskModelIfNeeded(d);

        assertEquals(List.of("V3SAS120010K", "Flash1920", "V3SAS120010K", UnknownDiskModel, "SAS2TB7p2"),
                List.of(byRevision.getModel(), flash.getModel(), tenK.getModel(), fifteenK.getModel(), named.getModel()));
        // guesses are kept by revision; revision hits are not guesses
        assertEquals("Flash1920", DiskModelMatcher.getGuessedModel("T-FLASH"));
        // PH1200A was matched by revision, so nothing is stored as a guess for it.
        assertEquals(UnknownDiskModel, DiskModelMatcher.getGuessedModel("PH1200A"));

        EDiskData external = new EDiskData("E1", "unknown", "EDG", "1", false);
        external.setProductRevision("PH1200A");
        EDiskData unmatched = new EDiskData("E2", null, "EDG", "2", false);
        // External disks go through their own method: a revision match gives the same key as for
        // internal disks.
        DiskModelMatcher.discoverEDiskModelIfNeeded(external);
        DiskModelMatcher.discoverEDiskModelIfNeeded(unmatched);
        // With neither a model nor a revision, the external disk gets UnknownEDisk instead of the
        // internal unknown model.
        assertEquals(List.of("V3SAS120010K", "UnknownEDisk"), List.of(external.getModel(), unmatched.getModel()));
    }
}
