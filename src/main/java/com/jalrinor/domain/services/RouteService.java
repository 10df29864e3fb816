/*
 * Looks up a route by id and wraps only its id in a Route, or returns null when no row matches;
 * the cursor is closed in finally either way.
 */
package com.jalrinor.domain.services;

import android.database.Cursor;

import com.jalrinor.domain.models.Route;

public class RouteService {

    /**
     * Returns null when there is no such route.
     */
    public Route getById(long id) {
        Cursor cursor = DatabaseHelper.query("SELECT id FROM route WHERE id = ?", id);
        try {
            return cursor.moveToFirst() ? new Route(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
