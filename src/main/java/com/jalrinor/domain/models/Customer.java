package com.jalrinor.domain.models;

/**
 * The customer that owns a shipping address.
 */
public class Customer {

    /**
     * Only the name is kept. The customer's id is held on ShippingAddress.
     */
    private final String mName;

    public Customer(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
