/*
 * The date, route and route point are fixed at construction. The id, shelf percentage and note can
 * change. The customer and shipping address are attached separately and are read only for their
 * names.
 */
package com.jalrinor.domain.models;

import java.util.Date;

/**
 * A shelf audit made at a route point. An id of 0 means it is not saved yet.
 */
public class Audit {

    /**
     * Not final because AuditService.saveAudit stores the generated row id here after the first
     * insert, so a later save updates the row instead of inserting another.
     */
    private long mId;
    private final Date mDocumentDate;
    private final long mRouteId;
    private final long mRoutePointId;
    private int mShelfPercentage;
    private String mNote;
    private Customer mCustomer;
    private ShippingAddress mShippingAddress;

    public Audit(long id, Date documentDate, long routeId, long routePointId, int shelfPercentage, String note) {
        mId = id;
        mDocumentDate = documentDate;
        mRouteId = routeId;
        mRoutePointId = routePointId;
        mShelfPercentage = shelfPercentage;
        mNote = note;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * The document date is stored in the database as its epoch milliseconds.
     */
    public Date getDocumentDate() {
        return mDocumentDate;
    }

    public long getRouteId() {
        return mRouteId;
    }

    public long getRoutePointId() {
        return mRoutePointId;
    }

    public int getShelfPercentage() {
        return mShelfPercentage;
    }

    public void setShelfPercentage(int shelfPercentage) {
        mShelfPercentage = shelfPercentage;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public void setCustomer(Customer customer) {
        mCustomer = customer;
    }

    /**
     * Needs setCustomer first. getAuditById sets the customer but createAudit does not, so on a
     * new audit this throws NullPointerException.
     */
    public String getCustomerName() {
        return mCustomer.getName();
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    /**
     * Needs setShippingAddress first, which getAuditById calls and createAudit does not.
     */
    public String getShippingAddressName() {
        return mShippingAddress.getName();
    }
}
