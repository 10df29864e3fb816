package com.jalrinor.application;

import com.jalrinor.domain.models.Audit;
import com.jalrinor.domain.models.AuditPickedUpItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The audit being edited, its picked-up items keyed by product id, and the pickup list's filter.
 * It outlives the activities that share it; Init() starts it anew.
 */
public class AuditEditContext {

    private static Audit sAuditInEdit;
    /**
     * Keyed by product id, so each product is picked up at most once per audit.
     */
    private static Map<Long, AuditPickedUpItem> sPickedUpItems = new HashMap<>();
    private static boolean sIsModified;
    private static Set<Long> sSelectedCategories = new HashSet<>();
    private static boolean sMML;
    private static boolean sAudited;

    /**
     * New collections replace the old ones rather than being cleared. A reference taken before
     * Init() keeps the earlier contents.
     */
    public static void Init() {
        sAuditInEdit = null;
        sPickedUpItems = new HashMap<>();
        sIsModified = false;
        sSelectedCategories = new HashSet<>();
        sMML = false;
        sAudited = false;
    }

    public static Audit getAuditInEdit() {
        return sAuditInEdit;
    }

    public static void setAuditInEdit(Audit audit) {
        sAuditInEdit = audit;
    }

    /**
     * The live map is returned, not a copy, and callers change it in place.
     */
    public static Map<Long, AuditPickedUpItem> getPickedUpItems() {
        return sPickedUpItems;
    }

    public static boolean getIsModified() {
        return sIsModified;
    }

    public static void setIsModified(boolean isModified) {
        sIsModified = isModified;
    }

    /**
     * The categories the pickup list is narrowed to; empty means all.
     */
    public static Set<Long> getSelectedCategories() {
        return sSelectedCategories;
    }

    /**
     * The MML-only choice of the pickup filter.
     */
    public static boolean getMML() {
        return sMML;
    }

    public static void setMML(boolean mml) {
        sMML = mml;
    }

    /**
     * When set, the pickup list shows only the items already picked up.
     */
    public static boolean getAudited() {
        return sAudited;
    }

    public static void setAudited(boolean audited) {
        sAudited = audited;
    }
}
