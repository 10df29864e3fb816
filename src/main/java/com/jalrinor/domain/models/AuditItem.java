/*
 * An immutable line built by AuditService.getAuditItemById. Unlike AuditPickedUpItem, its id is
 * the audit_item row id, not the product id, and of its unit it keeps only the name.
 */
package com.jalrinor.domain.models;

/**
 * A saved line of an audit, as it is shown in a list.
 */
public class AuditItem {

    /**
     * The audit_item row id, the same value getAuditItemById takes.
     */
    private final long mId;
    private final String mProductName;
    private final double mPrice;
    private final int mCount;
    private final int mOnShelfCount;
    private final int mFaces;
    /**
     * Null when the line's product_uom row or its unit is missing, because the query reaches them
     * through LEFT JOINs.
     */
    private final String mUnitOfMeasureName;

    public AuditItem(long id, String productName, double price, int count, int onShelfCount, int faces,
                     String unitOfMeasureName) {
        mId = id;
        mProductName = productName;
        mPrice = price;
        mCount = count;
        mOnShelfCount = onShelfCount;
        mFaces = faces;
        mUnitOfMeasureName = unitOfMeasureName;
    }

    public long getId() {
        return mId;
    }

    public String getProductName() {
        return mProductName;
    }

    public double getPrice() {
        return mPrice;
    }

    public int getCount() {
        return mCount;
    }

    public int getOnShelfCount() {
        return mOnShelfCount;
    }

    public int getFaces() {
        return mFaces;
    }

    public String getUnitOfMeasureName() {
        return mUnitOfMeasureName;
    }
}
