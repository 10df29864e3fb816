/*
 * Adds the four values the user enters to AuditPickupItem, and all four are mutable. The
 * ten-argument constructor takes the unit fields as plain values, as AuditService reads them from
 * a row. The seven-argument one takes them from a chosen ProductUnitOfMeasure.
 * setProductUnitOfMeasure replaces all four inherited unit fields together.
 */
package com.jalrinor.domain.models;

/**
 * A product picked up in an audit: its price, count, count on the shelf and faces, in the chosen
 * unit of measure. The id is the product's id.
 */
public class AuditPickedUpItem extends AuditPickupItem {

    private double mPrice;
    private int mCount;
    private int mOnShelf;
    private int mFaces;

    public AuditPickedUpItem(long id, String name, double price, int count, int onShelf, int faces,
                             long productUoMId, long uoMId, String uoMName, double countInBase) {
        super(id, name, productUoMId, uoMId, uoMName, countInBase);
        mPrice = price;
        mCount = count;
        mOnShelf = onShelf;
        mFaces = faces;
    }

    public AuditPickedUpItem(long id, String name, double price, int count, int onShelf, int faces,
                             ProductUnitOfMeasure productUnitOfMeasure) {
        // Passes zeros and null for the unit and then overwrites them at once from
        // productUnitOfMeasure, which must not be null.
        this(id, name, price, count, onShelf, faces, 0, 0, null, 0);
        setProductUnitOfMeasure(productUnitOfMeasure);
    }

    /**
     * All four unit fields change together, so the product_uom id that saveAudit writes always
     * matches the unit name and countInBase shown. Count, on-shelf count and faces are not
     * converted when the unit changes.
     */
    public void setProductUnitOfMeasure(ProductUnitOfMeasure productUnitOfMeasure) {
        mProductUoMId = productUnitOfMeasure.getId();
        mUoMId = productUnitOfMeasure.getUoMId();
        mUoMName = productUnitOfMeasure.getName();
        mCountInBase = productUnitOfMeasure.getCountInBase();
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getOnShelf() {
        return mOnShelf;
    }

    public void setOnShelfCount(int onShelf) {
        mOnShelf = onShelf;
    }

    public int getFaces() {
        return mFaces;
    }

    public void setFaces(int faces) {
        mFaces = faces;
    }
}
