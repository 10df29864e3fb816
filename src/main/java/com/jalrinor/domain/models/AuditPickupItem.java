/*
 * Outside code can only read these fields. The id and name are final. The four unit fields are
 * protected and not final so that AuditPickedUpItem can switch the unit.
 */
package com.jalrinor.domain.models;

/**
 * A product that can be audited, with its base unit of measure. The id is the product's id.
 */
public class AuditPickupItem {

    protected final long mId;
    protected final String mName;
    /**
     * When the LEFT JOINs find no product_uom row, the cursor reads NULL as 0 for this field,
     * mUoMId and mCountInBase, and as null for mUoMName.
     */
    protected long mProductUoMId;
    protected long mUoMId;
    protected String mUoMName;
    protected double mCountInBase;

    public AuditPickupItem(long id, String name, long productUoMId, long uoMId, String uoMName, double countInBase) {
        mId = id;
        mName = name;
        mProductUoMId = productUoMId;
        mUoMId = uoMId;
        mUoMName = uoMName;
        mCountInBase = countInBase;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public long getProductUoMId() {
        return mProductUoMId;
    }

    public long getUoMId() {
        return mUoMId;
    }

    public String getUoMName() {
        return mUoMName;
    }

    public double getCountInBase() {
        return mCountInBase;
    }
}
