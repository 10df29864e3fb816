package com.jalrinor.application;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalrinor.domain.models.Audit;
import com.jalrinor.domain.services.AuditService;

/**
 * Loads a saved audit by id. An id of 0 gives null, and the screen then builds a new audit.
 */
public class AuditLoader extends AsyncTaskLoader<Audit> {

    private final AuditService mAuditService;
    private final long mId;
    /**
     * The last result, handed back on a restart without a reload.
     */
    private Audit mAudit;

    public AuditLoader(Context context, long id) {
        super(context);
        mId = id;
        mAuditService = new AuditService();
    }

    @Override
    public Audit loadInBackground() {
        mAudit = mId == 0 ? null : mAuditService.getAuditById(mId);
        return mAudit;
    }

    @Override
    public void deliverResult(Audit audit) {
        // Results after a reset are dropped, and results while stopped are not delivered.
        if (isReset())
            return;

        if (isStarted()) {
            super.deliverResult(audit);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mAudit != null)
            deliverResult(mAudit);

        // A null result, from id 0 or a missing audit, is never kept. Every start then loads
        // again.
        if (takeContentChanged() || mAudit == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
}
