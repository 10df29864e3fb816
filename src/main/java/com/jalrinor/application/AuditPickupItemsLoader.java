/*
 * Loads on a background thread the pickup items matching AuditEditContext's selected categories,
 * its MML value and the loader's search text. When AuditEditContext reports the audit as audited,
 * only items with an entry in the picked-up map are kept. The last result is cached in
 * deliverResult and redelivered when loading starts again, so a restart does not reload unless the
 * content changed.
 */
package com.jalrinor.application;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalrinor.domain.models.AuditPickupItem;
import com.jalrinor.domain.services.AuditPickupItemFilter;
import com.jalrinor.domain.services.AuditPickupService;
import com.jalrinor.utils.IterableHelpers;

import java.util.ArrayList;
import java.util.List;

public class AuditPickupItemsLoader extends AsyncTaskLoader<List<AuditPickupItem>> {

    private final AuditPickupService mPickupService;
    /**
     * Passed to the filter as the full-text search, and fixed for the life of this loader.
     */
    private final String mSearchCriteria;
    private List<AuditPickupItem> mAuditPickupItemList;

    public AuditPickupItemsLoader(Context context, String searchCriteria) {
        super(context);
        mSearchCriteria = searchCriteria;
        mPickupService = new AuditPickupService();
    }

    @Override
    public List<AuditPickupItem> loadInBackground() {

        AuditPickupItemFilter auditPickupItemFilter = new AuditPickupItemFilter();
        auditPickupItemFilter.setFilterByCategories(AuditEditContext.getSelectedCategories());
        auditPickupItemFilter.setFilterMML(AuditEditContext.getMML());
        auditPickupItemFilter.setFulltextFilter(mSearchCriteria);

        // Built in a local, so the main thread caches only the final list, in deliverResult.
        List<AuditPickupItem> auditPickupItemList = IterableHelpers.toList(AuditPickupItem.class, mPickupService.getAuditPickupItems(auditPickupItemFilter));
        // Keeps the service's order. For example, if three items load and only the first and third
        // have picked-up entries, the result is those two items in that order.
        if (AuditEditContext.getAudited()) {
            List<AuditPickupItem> auditPickupItems = new ArrayList<>();
            for (AuditPickupItem auditPickupItem : auditPickupItemList)
                if (AuditEditContext.getPickedUpItems().containsKey(auditPickupItem.getId())) {
                    auditPickupItems.add(auditPickupItem);
                }
            auditPickupItemList = auditPickupItems;
        }

        return auditPickupItemList;
    }

    @Override
    public void deliverResult(List<AuditPickupItem> auditPickupItemList) {
        if (isReset())
            return;

        // Cached even while stopped, so the next onStartLoading delivers it without another query.
        mAuditPickupItemList = auditPickupItemList;

        if (isStarted()) {
            super.deliverResult(auditPickupItemList);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mAuditPickupItemList != null)
            deliverResult(mAuditPickupItemList);

        // A query runs only when the content changed or no list has been cached yet. Otherwise the
        // cached list delivered above is all the caller gets.
        if (takeContentChanged() || mAuditPickupItemList == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    public void onCanceled(List<AuditPickupItem> auditPickupItemList) {
        super.onCanceled(auditPickupItemList);
    }
}
