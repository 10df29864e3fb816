package com.jalrinor.domain.models;

/**
 * One unit a product is counted in (a row of product_uom), with how many base units it holds.
 */
public class ProductUnitOfMeasure {

    /**
     * mId identifies this product's unit row. mUoMId identifies the unit itself.
     */
    private final long mId;
    private final long mUoMId;
    private final String mName;
    /**
     * A unit holding 12 base units has 12 here. The base unit is the one with the smallest value.
     */
    private final double mCountInBase;

    public ProductUnitOfMeasure(long id, long uoMId, String name, double countInBase) {
        mId = id;
        mUoMId = uoMId;
        mName = name;
        mCountInBase = countInBase;
    }

    public long getId() {
        return mId;
    }

    public long getUoMId() {
        return mUoMId;
    }

    public String getName() {
        return mName;
    }

    public double getCountInBase() {
        return mCountInBase;
    }
}
