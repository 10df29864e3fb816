/*
 * Test support that fills the tables with a fixed set of rows, runs Robolectric's main looper
 * until an asynchronous condition holds, and reads product names and text out of views. insert
 * needs the database already open, since it goes through DatabaseHelper.getDatabase. waitUntil
 * alternates between idling the main looper and real sleeps, so background work can finish and
 * post its results.
 */
package com.jalrinor.application;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalrinor.domain.models.AuditPickupItem;
import com.jalrinor.domain.services.DatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rows the tests insert, as the company's exchange would, and waits for the loaders' threads.
 */
public final class TestRows {

    /**
     * Each row has a fixed id, so tests can name route point 1, products 1 to 3 and audit 7
     * directly.
     */
    public static void insert() {
        String[] rows = {
                "INSERT INTO customer VALUES (1, 'Shop Ltd')",
                "INSERT INTO shipping_address VALUES (1, 1, '1 Main St')",
                "INSERT INTO route VALUES (1, 'Monday')",
                "INSERT INTO route_point VALUES (1, 1, 1)",
                "INSERT INTO product_category VALUES (1, 'Drinks'), (2, 'Snacks')",
                "INSERT INTO unit_of_measure VALUES (1, 'pcs'), (2, 'box')",
                "INSERT INTO product VALUES (1, 1, 'Cola', 1), (2, 2, 'Chips', 0), (3, 1, 'Лимонад', 0)",
                // Cola's first unit is the box, so its base unit is found by count in base, not by order.
                "INSERT INTO product_uom VALUES (1, 1, 2, 12), (2, 1, 1, 1), (3, 2, 1, 1), (4, 3, 1, 1)",
                "INSERT INTO audit VALUES (7, 0, 1, 1, 40, 'Dusty shelf')",
                "INSERT INTO audit_item VALUES (1, 7, 2, 3, 9.5, 4, 2, 1)"
        };
        // Statements run one at a time in array order; one that fails throws, and the rows after
        // it are not inserted.
        for (String row : rows) {
            DatabaseHelper.getDatabase().execSQL(row);
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall-clock time by throwing an AssertionError.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            // Idling for 10 ms runs work posted to the main thread, and the real sleep gives
            // background threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final 100 ms idle lets work posted just as the condition came true finish before the
        // test makes its assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static List<String> names(AuditEditActivity activity) {
        // Reads the adapter behind the pickup list, in display order.
        ListAdapter adapter = activity.getAuditPickupItemsFragment().getListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast expects every item in the list to be an AuditPickupItem.
            names.add(((AuditPickupItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    static String text(View view) {
        // A view that is not a TextView throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    /**
     * Walks depth first, the view before its children, adding matches to found and returning that
     * same list.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The instanceof check in the loop condition stops the walk at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }
}
