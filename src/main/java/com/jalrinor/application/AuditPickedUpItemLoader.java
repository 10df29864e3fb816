/*
 * Builds on a background thread the single AuditPickedUpItem that the pickup screen edits. If
 * AuditPickupItemContext already holds an item, that object is returned unchanged. Otherwise a new
 * item is built: it copies AuditEditContext's picked-up entry for the looked-up pickup item, or
 * starts from the pickup item with zero price and counts. That new item is stored back in
 * AuditPickupItemContext. The last built item is cached and redelivered when loading starts again.
 */
package com.jalrinor.application;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalrinor.domain.models.AuditPickedUpItem;
import com.jalrinor.domain.models.AuditPickupItem;
import com.jalrinor.domain.services.AuditPickupService;

public class AuditPickedUpItemLoader extends AsyncTaskLoader<AuditPickedUpItem> {

    private final AuditPickupService mPickupService;
    private final long mId;
    private AuditPickedUpItem mAuditPickedUpItem;

    public AuditPickedUpItemLoader(Context context, long id) {
        super(context);
        mId = id;
        mPickupService = new AuditPickupService();
    }

    @Override
    public AuditPickedUpItem loadInBackground() {
        // The pickup item is looked up even when the context item is returned below.
        AuditPickupItem auditPickupItem = mPickupService.getAuditPickupItemById(mId);
        if (AuditPickupItemContext.getPickedUpItem() != null) {
            return AuditPickupItemContext.getPickedUpItem();
        } else {
            if (AuditEditContext.getPickedUpItems().containsKey(auditPickupItem.getId())) {
                AuditPickedUpItem auditPickedUpItem = AuditEditContext.getPickedUpItems().get(auditPickupItem.getId());
                // A fresh copy, so the activity's edits change this object rather than the entry
                // held in AuditEditContext's map.
                mAuditPickedUpItem = new AuditPickedUpItem(auditPickedUpItem.getId(), auditPickedUpItem.getName(), auditPickedUpItem.getPrice(), auditPickedUpItem.getCount(), auditPickedUpItem.getOnShelf(), auditPickedUpItem.getFaces(), auditPickedUpItem.getProductUoMId(), auditPickedUpItem.getUoMId(), auditPickedUpItem.getUoMName(), auditPickedUpItem.getCountInBase());
            } else {
                mAuditPickedUpItem = new AuditPickedUpItem(auditPickupItem.getId(), auditPickupItem.getName(), 0, 0, 0, 0, auditPickupItem.getProductUoMId(), auditPickupItem.getUoMId(), auditPickupItem.getUoMName(), auditPickupItem.getCountInBase());
            }

            // Storing it lets a recreated activity, which skips AuditPickupItemContext.Init, get
            // this same object back instead of a rebuilt one.
            AuditPickupItemContext.setPickedUpItem(mAuditPickedUpItem);
            return mAuditPickedUpItem;
        }
    }

    @Override
    public void deliverResult(AuditPickedUpItem auditPickedUpItem) {
        // After a reset the result is dropped. While stopped it is not delivered, though
        // loadInBackground has already cached it in mAuditPickedUpItem.
        if (isReset())
            return;

        if (isStarted()) {
            super.deliverResult(auditPickedUpItem);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached item is delivered at once. A new load runs only when the content changed or
        // nothing is cached yet.
        if (mAuditPickedUpItem != null)
            deliverResult(mAuditPickedUpItem);

        if (takeContentChanged() || mAuditPickedUpItem == null)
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
    public void onCanceled(AuditPickedUpItem auditPickedUpItem) {
        super.onCanceled(auditPickedUpItem);
    }
}
