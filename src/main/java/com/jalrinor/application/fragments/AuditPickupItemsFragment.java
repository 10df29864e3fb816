/*
 * Shows AuditPickupItem rows through AuditItemPickupAdapter, fed by AuditPickupItemsLoader.
 * refresh restarts the loader so it is rebuilt with the current search text. onLoadFinished swaps
 * the result into the adapter and onLoaderReset empties it. The host adds listeners, and each
 * receives the tapped item with its position and row id.
 */
package com.jalrinor.application.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.jalrinor.application.AuditItemPickupAdapter;
import com.jalrinor.application.AuditPickupItemsLoader;
import com.jalrinor.domain.models.AuditPickupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the audit, narrowed by the filter in AuditEditContext and by the search text.
 * A tap on a row is handed to every listener added.
 */
public class AuditPickupItemsFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<List<AuditPickupItem>> {

    public interface OnAuditPickupItemSelectedListener {
        void onAuditPickupItemSelected(AuditPickupItem auditPickupItem, int positionBeforeSelect, long id);
    }

    /**
     * Identifies this fragment's single loader within its loader manager.
     */
    public static final int LOADER_ID_AUDIT_PICKUP_ITEMS = 0;

    /**
     * Listeners are called in the order they were added; the list allows duplicates, so one added
     * twice is called twice.
     */
    private final List<OnAuditPickupItemSelectedListener> mListeners = new ArrayList<>();
    private AuditItemPickupAdapter mAdapter;
    /**
     * onCreateLoader reads this each time the loader is rebuilt, so a new value takes effect only
     * through refresh.
     */
    private String mSearchCriteria = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, before the activity's onCreate calls refresh().
        mAdapter = new AuditItemPickupAdapter(getActivity());
        setListAdapter(mAdapter);
    }

    public void addOnAuditPickupItemSelectedListener(OnAuditPickupItemSelectedListener listener) {
        mListeners.add(listener);
    }

    /**
     * Reloads the list with the current filter and search text.
     */
    public void refresh() {
        // Unlike initLoader, restartLoader drops the current loader and calls onCreateLoader
        // again, which is how a new mSearchCriteria reaches the loader.
        getLoaderManager().restartLoader(LOADER_ID_AUDIT_PICKUP_ITEMS, null, this);
    }

    public void applyFilter(String searchCriteria) {
        mSearchCriteria = searchCriteria;
        refresh();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        for (OnAuditPickupItemSelectedListener listener : mListeners) {
            // The item comes from the adapter at the tapped position, so it reflects the data
            // swapped in last.
            listener.onAuditPickupItemSelected((AuditPickupItem) mAdapter.getItem(position), position, id);
        }
    }

    @Override
    public Loader<List<AuditPickupItem>> onCreateLoader(int id, Bundle args) {
        return new AuditPickupItemsLoader(getActivity(), mSearchCriteria);
    }

    @Override
    public void onLoadFinished(Loader<List<AuditPickupItem>> loader, List<AuditPickupItem> data) {
        mAdapter.swapData(data);
    }

    @Override
    public void onLoaderReset(Loader<List<AuditPickupItem>> loader) {
        // Passing null lets the adapter drop data that belonged to the loader being reset.
        mAdapter.swapData(null);
    }
}
