package com.jalrinor.domain.models;

/**
 * A customer's shop address that a route point visits.
 */
public class ShippingAddress {

    /**
     * The owning customer's id. The customer's name is held on Audit separately.
     */
    private final long mCustomerId;
    private final String mName;

    public ShippingAddress(long customerId, String name) {
        mCustomerId = customerId;
        mName = name;
    }

    public long getCustomerId() {
        return mCustomerId;
    }

    public String getName() {
        return mName;
    }
}
