/*
 * Robolectric tests of the single-item screen, its unit picker and its photos tab, and of how a
 * picked-up item goes back to the audit screen. The item screen keeps the item in the static
 * AuditPickupItemContext. The audit screen merges that item into AuditEditContext's map when it
 * receives RESULT_OK for REQUEST_EDIT_AUDIT_PICKUP_ITEM. Results pass between screens through
 * receiveResult, using intents captured with getNextStartedActivityForResult.
 */
package com.jalrinor.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrinor.domain.models.AuditPickedUpItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.jalrinor.application.TestRows.text;
import static com.jalrinor.application.TestRows.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuditItemPickupActivityTest {

    @Before
    public void insertRows() {
        TestRows.insert();
        // Tests that open the item screen on their own never start the audit screen, so
        // AuditEditContext.Init is called here.
        AuditEditContext.Init();
    }

    private static AuditItemPickupActivity startItem(Intent intent) {
        AuditItemPickupActivity activity = Robolectric.buildActivity(AuditItemPickupActivity.class, intent).setup().get();
        // The description fills in once the item has loaded, so empty text means it is still
        // loading.
        waitUntil(() -> !text(activity.findViewById(R.id.description_text_view)).isEmpty());
        return activity;
    }

    private static AuditItemPickupActivity startItem(long productId) {
        // The extra carries a product id; product 1 is Cola.
        return startItem(new Intent(RuntimeEnvironment.getApplication(), AuditItemPickupActivity.class)
                .putExtra(AuditItemPickupActivity.KEY_AUDIT_PICKUP_ITEM_ID, productId));
    }

    @Test
    public void itemPickedUpFromTheDetailsListJoinsTheAuditAndItsRow() {
        AuditEditActivity audit = AuditEditActivityTest.startNew();
        ListView list = audit.getAuditPickupItemsFragment().getListView();
        // Position 1 in the list Chips, Cola, Лимонад is Cola.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent itemIntent = shadowOf(audit).getNextStartedActivityForResult().intent;

        AuditItemPickupActivity item = startItem(itemIntent);
        assertEquals("Cola", text(item.findViewById(R.id.description_text_view)));
        // pcs is shown even though box is Cola's first product_uom row.
        assertEquals("pcs", text(item.findViewById(R.id.uom_edit_text)));
        // The count is blank for a product that has not been picked up yet.
        assertEquals("", text(item.findViewById(R.id.count_edit_text)));
        ((EditText) item.findViewById(R.id.count_edit_text)).setText("3");
        ((EditText) item.findViewById(R.id.price_edit_text)).setText(".");
        // A lone "." is read as price 0.0 rather than being rejected.
        assertEquals(0.0, AuditPickupItemContext.getPickedUpItem().getPrice(), 0);
        ((EditText) item.findViewById(R.id.price_edit_text)).setText("2.555");
        // The price 2.555 is saved as typed; the row later shows it rounded to two places.
        shadowOf(item).clickMenuItem(R.id.menu_item_save);
        assertTrue(item.isFinishing());
        // Hands the item screen's result intent to the audit screen, as the system would.
        shadowOf(audit).receiveResult(itemIntent, RESULT_OK, shadowOf(item).getResultIntent());

        // 1L is Cola's product id.
        assertEquals(3, AuditEditContext.getPickedUpItems().get(1L).getCount());
        assertTrue(AuditEditContext.getIsModified());
        // The info line becomes visible once the row belongs to a picked-up item, and the adapter
        // redraws asynchronously.
        waitUntil(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.merchandising_info)
                .getVisibility() == View.VISIBLE);
        // 2.555 shows as 2.56, and on shelf and faces are 0 because only count and price were
        // entered.
        assertEquals("Count: 3 pcs, price: 2.56, on shelf: 0, faces: 0",
                text(list.getAdapter().getView(1, null, list).findViewById(R.id.merchandising_info)));
    }

    @Test
    public void pickupResultReplacesAnItemAndDropsItWhenAllZero() {
        AuditEditActivity audit = AuditEditActivityTest.startSaved();
        // The result carries product id 2 (Chips), while the item itself comes from
        // AuditPickupItemContext, set before each call.
        Intent result = new Intent().putExtra(AuditItemPickupActivity.KEY_AUDIT_PICKUP_ITEM_ID, 2L);

        AuditPickupItemContext.setPickedUpItem(new AuditPickedUpItem(2, "Chips", 0, 6, 0, 0, 3, 1, "pcs", 1));
        // Calls onActivityResult directly, without any item screen.
        audit.onActivityResult(AuditEditActivity.REQUEST_EDIT_AUDIT_PICKUP_ITEM, RESULT_OK, result);
        // The count 6 replaces the saved 4 instead of adding to it.
        assertEquals(6, AuditEditContext.getPickedUpItems().get(2L).getCount());

        AuditPickupItemContext.setPickedUpItem(new AuditPickedUpItem(2, "Chips", 0, 0, 0, 0, 3, 1, "pcs", 1));
        // With the count now 0 as well, every measured value is zero, and the entry is removed
        // from the map.
        audit.onActivityResult(AuditEditActivity.REQUEST_EDIT_AUDIT_PICKUP_ITEM, RESULT_OK, result);
        assertFalse(AuditEditContext.getPickedUpItems().containsKey(2L));
    }

    @Test
    public void unitChosenInProductUomsComesBackToTheItem() {
        AuditItemPickupActivity item = startItem(1);
        // Clicking the unit field opens the product units screen for a result.
        item.findViewById(R.id.uom_edit_text).performClick();
        Intent uomsIntent = shadowOf(item).getNextStartedActivityForResult().intent;
        // The product id travels as the long extra "product_id".
        assertEquals(1L, uomsIntent.getLongExtra("product_id", 0));

        ProductUomsActivity uoms = Robolectric.buildActivity(ProductUomsActivity.class, uomsIntent).setup().get();
        ListView units = uoms.getListView();
        // Cola has two units: box and pcs.
        assertEquals(2, units.getCount());
        // Units are listed by count_in_base: pcs (1), then box (12), so position 1 is box,
        // product_uom row 1.
        units.performItemClick(null, 1, units.getItemIdAtPosition(1));
        shadowOf(item).receiveResult(uomsIntent, RESULT_OK, shadowOf(uoms).getResultIntent());

        assertEquals("box", text(item.findViewById(R.id.uom_edit_text)));
        // 1 is the id of Cola's box product_uom row, not the unit_of_measure id 2.
        assertEquals(1, AuditPickupItemContext.getPickedUpItem().getProductUoMId());
    }

    @Test
    public void photosTabShowsOneImagePerFileAndSaysWhenThereAreNone() throws IOException {
        // The item screen reads product 1's photos from photos/1 under the app's files directory.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photos/1");
        // mkdirs returns true only when it creates the folder, so a leftover folder fails the test
        // here.
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"front.png", "side.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Tiny 4x4 PNGs are enough to be decoded as images.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AuditItemPickupActivity item = startItem(1);
        View photos = item.getProductPhotosFragment().getView();
        // One ImageView per file: two files, two images.
        assertEquals(2, TestRows.find(photos, ImageView.class, new ArrayList<>()).size());

        // Product 2 has no folder; the same root view is searched again after the refresh.
        item.getProductPhotosFragment().refresh(2);
        assertTrue(TestRows.find(photos, ImageView.class, new ArrayList<>()).isEmpty());
        assertEquals(item.getString(R.string.no_photos),
                text(TestRows.find(photos, TextView.class, new ArrayList<>()).get(0)));
    }

    @Test
    public void homeClosesTheItemScreenWithoutAResult() {
        AuditItemPickupActivity item = startItem(1);
        // Home finishes with RESULT_CANCELED, the result code when none is set.
        shadowOf(item).clickMenuItem(android.R.id.home);
        assertTrue(item.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(item).getResultCode());
    }

    @Test
    public void auditItemAdapterShowsASavedLineWithItsMerchandisingInfo() throws Throwable {
        // The adapter is tested alone, outside any screen.
        AuditItemAdapter adapter = new AuditItemAdapter(RuntimeEnvironment.getApplication());
        // getItemById(1) reads audit_item row 1, which is Chips, and the list holds only that
        // line.
        adapter.swapData(Collections.singletonList(adapter.getItemById(1)));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        View row = adapter.getView(0, null, list);
        assertEquals("Chips", text(row.findViewById(R.id.label_name)));
        // The values come from audit_item row 1: count 4, unit pcs through product_uom 3, price
        // 9.5, on shelf 2, faces 1.
        assertEquals("Count: 4 pcs, price: 9.5, on shelf: 2, faces: 1", text(row.findViewById(R.id.merchandising_info)));
    }
}
