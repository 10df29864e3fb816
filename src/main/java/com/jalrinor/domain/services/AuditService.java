/*
 * Reads and writes audits through DatabaseHelper. getAuditById joins an audit to its route point,
 * shipping address and customer. getAuditPickedUpItems and getAuditItemById share SELECT_ITEMS but
 * build different models from its columns. createAudit only builds an object; saveAudit writes the
 * header and replaces all items in one transaction.
 */
package com.jalrinor.domain.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrinor.domain.models.Audit;
import com.jalrinor.domain.models.AuditItem;
import com.jalrinor.domain.models.AuditPickedUpItem;
import com.jalrinor.domain.models.Customer;
import com.jalrinor.domain.models.Route;
import com.jalrinor.domain.models.RoutePoint;
import com.jalrinor.domain.models.ShippingAddress;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Audits and their items in the database.
 */
public class AuditService {

    /**
     * The readers index these columns by position: 0 item id, 1 product id, 2 product name, 3
     * price, 4 count, 5 on_shelf, 6 faces, 7 product_uom_id, 8 uom_id, 9 unit name, 10
     * count_in_base. New columns must keep these positions. The inner JOIN on product drops items
     * whose product row is gone, while the LEFT JOINs keep items with no unit and read its columns
     * as 0 or null.
     */
    private static final String SELECT_ITEMS = "SELECT ai.id, ai.product_id, p.name, ai.price, ai.count, ai.on_shelf,"
            + " ai.faces, ai.product_uom_id, pu.uom_id, u.name, pu.count_in_base FROM audit_item ai"
            + " JOIN product p ON p.id = ai.product_id LEFT JOIN product_uom pu ON pu.id = ai.product_uom_id"
            + " LEFT JOIN unit_of_measure u ON u.id = pu.uom_id";

    /**
     * A new, unsaved audit of the route point, dated now.
     */
    public Audit createAudit(Route route, RoutePoint routePoint) {
        // Id 0 marks the audit as unsaved; the shelf percentage starts at 0 and the note empty.
        return new Audit(0, new Date(), route.getId(), routePoint.getId(), 0, "");
    }

    /**
     * The saved audit with its customer and shipping address, or null when there is none.
     */
    public Audit getAuditById(long id) {
        // The joins are inner. An audit whose route point, shipping address or customer row is
        // missing gives null, the same as an unknown id.
        Cursor cursor = DatabaseHelper.query("SELECT a.id, a.document_date, a.route_id, a.route_point_id,"
                + " a.shelf_percentage, a.note, sa.customer_id, sa.name, c.name FROM audit a"
                + " JOIN route_point rp ON rp.id = a.route_point_id JOIN shipping_address sa ON sa.id = rp.shipping_address_id"
                + " JOIN customer c ON c.id = sa.customer_id WHERE a.id = ?", id);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // document_date holds epoch milliseconds, the form saveAudit writes with getTime.
            Audit audit = new Audit(cursor.getLong(0), new Date(cursor.getLong(1)), cursor.getLong(2),
                    cursor.getLong(3), cursor.getInt(4), cursor.getString(5));
            audit.setShippingAddress(new ShippingAddress(cursor.getLong(6), cursor.getString(7)));
            audit.setCustomer(new Customer(cursor.getString(8)));
            return audit;
        } finally {
            cursor.close();
        }
    }

    /**
     * The saved items of an audit. Each item's id is its product's id.
     */
    public List<AuditPickedUpItem> getAuditPickedUpItems(long auditId) {
        List<AuditPickedUpItem> items = new ArrayList<>();
        Cursor cursor = DatabaseHelper.query(SELECT_ITEMS + " WHERE ai.audit_id = ?", auditId);
        try {
            while (cursor.moveToNext()) {
                // Built from column 1, so each item's id is the product id, which lets callers key
                // items by product. The audit_item row id in column 0 is not kept.
                items.add(new AuditPickedUpItem(cursor.getLong(1), cursor.getString(2), cursor.getDouble(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getLong(7),
                        cursor.getLong(8), cursor.getString(9), cursor.getDouble(10)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Returns null when there is no such audit item.
     */
    public AuditItem getAuditItemById(long auditItemId) {
        Cursor cursor = DatabaseHelper.query(SELECT_ITEMS + " WHERE ai.id = ?", auditItemId);
        try {
            // Unlike getAuditPickedUpItems, this takes column 0, the audit_item id, and keeps only
            // the unit name from column 9.
            return cursor.moveToFirst() ? new AuditItem(cursor.getLong(0), cursor.getString(2), cursor.getDouble(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(9)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts a new audit, which then gets its id, or updates a saved one, and replaces its items,
     * all in one transaction.
     */
    public void saveAudit(Audit audit, Iterable<AuditPickedUpItem> items) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("document_date", audit.getDocumentDate().getTime());
            values.put("route_id", audit.getRouteId());
            values.put("route_point_id", audit.getRoutePointId());
            values.put("shelf_percentage", audit.getShelfPercentage());
            values.put("note", audit.getNote());
            // Built before any insert, so for a new audit it holds "0"; only the update branch
            // uses it.
            String[] auditId = {String.valueOf(audit.getId())};
            if (audit.getId() == 0) {
                // insertOrThrow throws SQLException on failure. The finally block then ends the
                // transaction without it being marked successful, so nothing is committed.
                audit.setId(db.insertOrThrow("audit", null, values));
            } else {
                db.update("audit", values, "id = ?", auditId);
                // Deletes the old items so that all given items are inserted afresh. Items removed
                // in the editor disappear, and item row ids change on every save.
                db.delete("audit_item", "audit_id = ?", auditId);
            }
            for (AuditPickedUpItem item : items) {
                ContentValues itemValues = new ContentValues();
                itemValues.put("audit_id", audit.getId());
                // product_id comes from getId, which for these items is the product id.
                itemValues.put("product_id", item.getId());
                itemValues.put("product_uom_id", item.getProductUoMId());
                itemValues.put("price", item.getPrice());
                itemValues.put("count", item.getCount());
                itemValues.put("on_shelf", item.getOnShelf());
                itemValues.put("faces", item.getFaces());
                db.insertOrThrow("audit_item", null, itemValues);
            }
            // Reached only when every statement succeeded. endTransaction then commits; when this
            // call is skipped, it rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
