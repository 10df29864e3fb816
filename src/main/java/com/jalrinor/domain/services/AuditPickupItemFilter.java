package com.jalrinor.domain.services;

import java.util.Set;

/**
 * What AuditPickupService.getAuditPickupItems narrows the products by. No categories means all
 * categories, and an empty text means any name.
 */
public class AuditPickupItemFilter {

    /**
     * The categories and the text must both be set before use. A null in either makes
     * getAuditPickupItems throw.
     */
    private Set<Long> mFilterByCategories;
    private boolean mFilterMML;
    private String mFulltextFilter;

    public void setFilterByCategories(Set<Long> categoryIds) {
        mFilterByCategories = categoryIds;
    }

    public void setFilterMML(boolean filterMML) {
        mFilterMML = filterMML;
    }

    public void setFulltextFilter(String fulltextFilter) {
        mFulltextFilter = fulltextFilter;
    }

    Set<Long> getFilterByCategories() {
        return mFilterByCategories;
    }

    boolean getFilterMML() {
        return mFilterMML;
    }

    String getFulltextFilter() {
        return mFulltextFilter;
    }
}
