/*
 * Reads products into AuditPickupItem objects through one shared SELECT. getAuditPickupItemById
 * narrows it by product id, and getAuditPickupItems by the MML flag, categories and a name
 * substring. read builds each item from the columns in order and closes the cursor even when
 * reading throws.
 */
package com.jalrinor.domain.services;

import android.database.Cursor;

import com.jalrinor.domain.models.AuditPickupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Products to audit, each with its base unit: the unit with the smallest count in base.
 */
public class AuditPickupService {

    /**
     * The correlated subquery picks one product_uom per product, the one with the lowest
     * count_in_base. When two units have equal counts, SQLite picks which one. The LEFT JOINs keep
     * a product with no unit, with its unit columns NULL.
     */
    private static final String SELECT = "SELECT p.id, p.name, pu.id, pu.uom_id, u.name, pu.count_in_base FROM product p"
            + " LEFT JOIN product_uom pu ON pu.id = (SELECT id FROM product_uom WHERE product_id = p.id ORDER BY count_in_base LIMIT 1)"
            + " LEFT JOIN unit_of_measure u ON u.id = pu.uom_id";

    /**
     * Returns null when there is no such product.
     */
    public AuditPickupItem getAuditPickupItemById(long productId) {
        List<AuditPickupItem> items = read(SELECT + " WHERE p.id = ?", productId);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Products ordered by name. The name match is made here rather than with LIKE, which folds the
     * case of Latin letters only.
     */
    public List<AuditPickupItem> getAuditPickupItems(AuditPickupItemFilter filter) {
        // "WHERE 1 = 1" lets every later condition start with AND.
        StringBuilder sql = new StringBuilder(SELECT).append(" WHERE 1 = 1");
        if (filter.getFilterMML()) {
            sql.append(" AND p.mml = 1");
        }
        List<Object> args = new ArrayList<>();
        // Adds one placeholder per id. For example, ids {4, 9} give " AND p.category_id IN (?, ?)"
        // with args [4, 9]. An empty set adds nothing, and the closing parenthesis below is added
        // only when one was opened.
        for (Long categoryId : filter.getFilterByCategories()) {
            sql.append(args.isEmpty() ? " AND p.category_id IN (?" : ", ?");
            args.add(categoryId);
        }
        if (!args.isEmpty()) {
            sql.append(")");
        }
        // Both sides are lowercased with the device locale, so the text "mi" matches "Milk". The
        // name match runs after the query, so every row that passes the other conditions is read
        // first. The text and category set are used without null checks, so both must be set on
        // the filter.
        String text = filter.getFulltextFilter().toLowerCase(Locale.getDefault());
        List<AuditPickupItem> items = new ArrayList<>();
        for (AuditPickupItem item : read(sql.append(" ORDER BY p.name").toString(), args.toArray())) {
            if (item.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                items.add(item);
            }
        }
        return items;
    }

    private List<AuditPickupItem> read(String sql, Object... args) {
        List<AuditPickupItem> items = new ArrayList<>();
        Cursor cursor = DatabaseHelper.query(sql, args);
        try {
            while (cursor.moveToNext()) {
                items.add(new AuditPickupItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getString(4), cursor.getDouble(5)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
