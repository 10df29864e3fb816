/*
 * Holds only the id, which AuditService.createAudit copies into a new audit.
 */
package com.jalrinor.domain.models;

/**
 * A sales representative's route.
 */
public class Route {

    private final long mId;

    public Route(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }
}
