package com.jalrinor.domain.services;

import android.database.Cursor;

import com.jalrinor.domain.models.ProductUnitOfMeasure;

public class ProductService {

    /**
     * Returns null when there is no such product unit.
     */
    public ProductUnitOfMeasure getProductsUnitOfMeasure(long productUomId) {
        // This is an inner join, so a product unit whose uom_id has no unit_of_measure row also
        // yields null.
        Cursor cursor = DatabaseHelper.query("SELECT pu.id, pu.uom_id, u.name, pu.count_in_base FROM product_uom pu"
                + " JOIN unit_of_measure u ON u.id = pu.uom_id WHERE pu.id = ?", productUomId);
        try {
            return cursor.moveToFirst()
                    ? new ProductUnitOfMeasure(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getDouble(3))
                    : null;
        } finally {
            // The cursor is closed on both the found and not-found paths, and when reading a
            // column throws.
            cursor.close();
        }
    }

    /**
     * A product's units for a list: _id (the product unit's id), name and count_in_base.
     */
    public Cursor getProductUnitsOfMeasure(long productId) {
        // CursorAdapter needs the _id alias. Sorting by count_in_base puts Cola's pcs (1) before
        // its box (12), whatever the insert order. The caller closes the cursor.
        return DatabaseHelper.query("SELECT pu.id AS _id, u.name, pu.count_in_base FROM product_uom pu"
                + " JOIN unit_of_measure u ON u.id = pu.uom_id WHERE pu.product_id = ? ORDER BY pu.count_in_base", productId);
    }

    /**
     * The product categories for a list: _id and name.
     */
    public Cursor getProductCategories() {
        // The caller closes the cursor. The _id alias is for CursorAdapter.
        return DatabaseHelper.query("SELECT id AS _id, name FROM product_category ORDER BY name");
    }
}
