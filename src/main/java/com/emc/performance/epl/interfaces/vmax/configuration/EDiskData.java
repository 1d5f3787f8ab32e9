/*
 * Disk record that adds only a product revision to the base fields; the revision stays null until
 * set, and equality goes by class and name.
 */
package com.emc.performance.epl.interfaces.vmax.configuration;

public class EDiskData extends GerneralDiskData {
    private String productRevision;

    public EDiskData(String name, String model, String diskGroupName, String spindleId, boolean isSpare){
        super(name,model,diskGroupName,spindleId,isSpare);
    }

    public String getProductRevision() {
        return productRevision;
    }

    public void setProductRevision(String productRevision) {
        this.productRevision = productRevision;
    }
}
