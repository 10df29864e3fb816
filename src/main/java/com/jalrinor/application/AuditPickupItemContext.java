package com.jalrinor.application;

import com.jalrinor.domain.models.AuditPickedUpItem;

/**
 * The item being edited on the pickup screen. It outlives a restart of that screen, and the audit
 * screen reads the edits from here when the pickup screen returns.
 */
public class AuditPickupItemContext {

    /**
     * Holds the object that was passed in, not a copy. Edits made through it change that same
     * object.
     */
    private static AuditPickedUpItem sPickedUpItem;

    public static void Init() {
        sPickedUpItem = null;
    }

    public static AuditPickedUpItem getPickedUpItem() {
        return sPickedUpItem;
    }

    public static void setPickedUpItem(AuditPickedUpItem pickedUpItem) {
        sPickedUpItem = pickedUpItem;
    }
}
