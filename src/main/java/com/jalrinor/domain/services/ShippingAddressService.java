/*
 * Reads a shipping address's customer id and name by address id into a ShippingAddress, or returns
 * null; the address id is not read back, and the cursor closes in finally.
 */
package com.jalrinor.domain.services;

import android.database.Cursor;

import com.jalrinor.domain.models.ShippingAddress;

public class ShippingAddressService {

    /**
     * Returns null when there is no such address.
     */
    public ShippingAddress getById(long id) {
        Cursor cursor = DatabaseHelper.query("SELECT customer_id, name FROM shipping_address WHERE id = ?", id);
        try {
            return cursor.moveToFirst() ? new ShippingAddress(cursor.getLong(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }
}
