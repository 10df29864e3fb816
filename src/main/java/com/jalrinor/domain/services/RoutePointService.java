/*
 * Loads one route point by id into a RoutePoint holding its id, route id and shipping address id,
 * or returns null; the cursor is closed in finally either way.
 */
package com.jalrinor.domain.services;

import android.database.Cursor;

import com.jalrinor.domain.models.RoutePoint;

public class RoutePointService {

    /**
     * Returns null when there is no such route point.
     */
    public RoutePoint getById(long id) {
        Cursor cursor = DatabaseHelper.query("SELECT id, route_id, shipping_address_id FROM route_point WHERE id = ?", id);
        try {
            return cursor.moveToFirst() ? new RoutePoint(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)) : null;
        } finally {
            cursor.close();
        }
    }
}
