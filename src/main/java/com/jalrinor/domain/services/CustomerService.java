/*
 * Looks up one customer by id, builds a Customer from the name column alone, and closes the cursor
 * even when reading throws.
 */
package com.jalrinor.domain.services;

import android.database.Cursor;

import com.jalrinor.domain.models.Customer;

public class CustomerService {

    /**
     * Returns null when there is no such customer.
     */
    public Customer getById(long id) {
        Cursor cursor = DatabaseHelper.query("SELECT name FROM customer WHERE id = ?", id);
        try {
            return cursor.moveToFirst() ? new Customer(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
