/*
 * Immutable ids of a route point. createAudit takes its id, and getAuditById joins through the
 * shipping address id to reach the customer.
 */
package com.jalrinor.domain.models;

/**
 * A stop of a route at a shipping address.
 */
public class RoutePoint {

    private final long mId;
    private final long mRouteId;
    private final long mShippingAddressId;

    public RoutePoint(long id, long routeId, long shippingAddressId) {
        mId = id;
        mRouteId = routeId;
        mShippingAddressId = shippingAddressId;
    }

    public long getId() {
        return mId;
    }

    public long getRouteId() {
        return mRouteId;
    }

    public long getShippingAddressId() {
        return mShippingAddressId;
    }
}
