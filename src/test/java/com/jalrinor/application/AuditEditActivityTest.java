/*
 * Robolectric tests that drive the audit editing screen against the TestRows fixture. They start
 * it for a new audit at a route point or for saved audit 7, then edit fields, search and filter
 * the pickup list, save, and leave. The screen fills in asynchronously, so the tests wait with
 * waitUntil and read the static AuditEditContext for the audit in edit, the picked-up items and
 * the modified flag. The filter screens are built by hand from the intents the screen starts, and
 * their results are fed back through receiveResult.
 */
package com.jalrinor.application;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.actionbarsherlock.widget.SearchView;
import com.jalrinor.domain.models.Audit;
import com.jalrinor.domain.models.AuditPickedUpItem;
import com.jalrinor.domain.services.AuditService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.jalrinor.application.TestRows.names;
import static com.jalrinor.application.TestRows.text;
import static com.jalrinor.application.TestRows.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuditEditActivityTest {

    @Before
    public void insertRows() {
        TestRows.insert();
    }

    /** Starts the screen as the host does and waits for the audit and the pickup list. */
    static AuditEditActivity start(String key, long id) {
        // The extra key picks the mode: KEY_ROUTE_POINT_ID starts a new audit there, while the
        // key_id string resource opens a saved audit by id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditEditActivity.class).putExtra(key, id);
        AuditEditActivity activity = Robolectric.buildActivity(AuditEditActivity.class, intent).setup().get();
        // Three names means every fixture product is listed, so the wait covers the pickup list as
        // well as the audit.
        waitUntil(() -> AuditEditContext.getAuditInEdit() != null && names(activity).size() == 3);
        return activity;
    }

    static AuditEditActivity startNew() {
        // Route point 1 leads to shipping address 1, "1 Main St", which belongs to customer 1,
        // "Shop Ltd".
        return start(AuditEditActivity.KEY_ROUTE_POINT_ID, 1);
    }

    static AuditEditActivity startSaved() {
        // Audit 7 is the only fixture audit: shelf 40, note "Dusty shelf", one item for product 2
        // with count 4.
        return start(RuntimeEnvironment.getApplication().getString(R.string.key_id), 7);
    }

    @Test
    public void newAuditAtRoutePointShowsDateCustomerAndAddress() {
        AuditEditActivity activity = startNew();
        assertFalse(text(activity.findViewById(R.id.audit_date_edit_text)).isEmpty());
        assertEquals("Shop Ltd", text(activity.findViewById(R.id.audit_customer_edit_text)));
        assertEquals("1 Main St", text(activity.findViewById(R.id.audit_address_edit_text)));
        // The expected order puts the Cyrillic name after both Latin names.
        assertEquals(Arrays.asList("Chips", "Cola", "Лимонад"), names(activity));
    }

    @Test
    public void newAuditAtAnUnknownRoutePointClosesWithAMessage() {
        // No route_point row has id 99, so the screen cannot build an audit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditEditActivity.class)
                .putExtra(AuditEditActivity.KEY_ROUTE_POINT_ID, 99L);
        AuditEditActivity activity = Robolectric.buildActivity(AuditEditActivity.class, intent).setup().get();
        // The screen finishes only after its asynchronous lookup fails, so the test waits instead
        // of checking at once.
        waitUntil(activity::isFinishing);
        assertEquals(RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.error_audit_not_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedAuditOpensWithItsTitleValuesAndItems() {
        AuditEditActivity activity = startSaved();
        assertEquals(activity.getString(R.string.title_activity_audit), activity.getTitle().toString());
        assertEquals("40", text(activity.findViewById(R.id.audit_shelf_fill_factor_edit_text)));
        assertEquals("Dusty shelf", text(activity.findViewById(R.id.audit_notes_edit_text)));
        // The map is keyed by product id: 2L is Chips, whose audit_item row holds count 4.
        assertEquals(4, AuditEditContext.getPickedUpItems().get(2L).getCount());
        // Loading a saved audit must not count as an edit.
        assertFalse(AuditEditContext.getIsModified());
    }

    @Test
    public void shelfFillFactorTakesWholeNumbersUpToHundredAndMarksModified() {
        AuditEditActivity activity = startNew();
        EditText shelf = (EditText) activity.findViewById(R.id.audit_shelf_fill_factor_edit_text);
        // The appends would build "10", "100", "1000", "1000-"; the last two are refused, so the
        // text stays "100" and only whole numbers up to 100 get through.
        shelf.append("10");
        shelf.append("0");
        shelf.append("0");
        shelf.append("-");
        assertEquals("100", shelf.getText().toString());
        // Accepted text goes straight into the audit in edit as an int.
        assertEquals(100, AuditEditContext.getAuditInEdit().getShelfPercentage());
        assertTrue(AuditEditContext.getIsModified());
    }

    @Test
    public void searchOnDetailsTabNarrowsTheListOnEachKeystroke() {
        AuditEditActivity activity = startNew();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Idling the main looper lets the details tab, with its SearchView, be built before the
        // search below looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first SearchView found in the window's view tree.
        SearchView search = TestRows.find(activity.getWindow().getDecorView(), SearchView.class, new ArrayList<>()).get(0);
        // Submit is false, so only the query text changes; the list has to narrow on typing alone.
        search.setQuery("лим", false);
        // The lower-case "лим" still matches the capitalised name.
        waitUntil(() -> names(activity).equals(Collections.singletonList("Лимонад")));
    }

    @Test
    public void filterAndQuickFilterResultsReloadTheListNarrowed() {
        AuditEditActivity activity = startSaved();

        shadowOf(activity).clickMenuItem(R.id.menu_item_categories_quick_filter);
        Intent quickFilterIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AuditCategoriesQuickFilterActivity quickFilter = Robolectric.buildActivity(
                AuditCategoriesQuickFilterActivity.class, quickFilterIntent).setup().get();
        ListView categories = quickFilter.getListView();
        // Categories come ordered by name, so row 0 is Drinks (id 1), which holds Cola and
        // Лимонад.
        categories.performItemClick(null, 0, categories.getItemIdAtPosition(0));
        assertEquals(RESULT_OK, shadowOf(quickFilter).getResultCode());
        // The result intent carries no data, yet the list narrows, so the chosen category reaches
        // the screen by some means other than the intent.
        shadowOf(activity).receiveResult(quickFilterIntent, RESULT_OK, null);
        waitUntil(() -> names(activity).equals(Arrays.asList("Cola", "Лимонад")));

        shadowOf(activity).clickMenuItem(R.id.menu_item_filter);
        Intent filterIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AuditItemPickupFilterActivity filter = Robolectric.buildActivity(
                AuditItemPickupFilterActivity.class, filterIntent).setup().get();
        // The filter screen opens with the Drinks row already checked, matching the quick filter
        // choice just made.
        assertTrue(filter.getListView().isItemChecked(0));
        // Unchecking Drinks and ticking audited leaves only products in the audit, and audit 7
        // holds only Chips.
        filter.getListView().setItemChecked(0, false);
        ((CheckBox) filter.findViewById(R.id.audited_check_box)).setChecked(true);
        // A null View is passed, as a button's onClick handler would be called.
        filter.onConfirm(null);
        assertEquals(RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(activity).receiveResult(filterIntent, RESULT_OK, null);
        waitUntil(() -> names(activity).equals(Collections.singletonList("Chips")));
    }

    @Test
    public void saveWritesTheAuditAndItsItemsAndFinishesWithOk() {
        AuditEditActivity activity = startNew();
        ((EditText) activity.findViewById(R.id.audit_shelf_fill_factor_edit_text)).setText("55");
        ((EditText) activity.findViewById(R.id.audit_notes_edit_text)).setText("Restocked");
        // Puts Cola (product 1) into the picked-up map directly, without the item screen; count 3
        // is the value checked after saving.
        AuditEditContext.getPickedUpItems().put(1L, new AuditPickedUpItem(1, "Cola", 2.5, 3, 1, 2, 2, 1, "pcs", 1));

        // Saving completes before this call returns, so the checks below run without waiting.
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);

        assertTrue(activity.isFinishing());
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        AuditService auditService = new AuditService();
        // Saving gives the audit in edit its id, which is used to read the row back.
        Audit saved = auditService.getAuditById(AuditEditContext.getAuditInEdit().getId());
        assertEquals(55, saved.getShelfPercentage());
        assertEquals("Restocked", saved.getNote());
        // Cola is the only saved item, with count 3.
        assertEquals(3, auditService.getAuditPickedUpItems(saved.getId()).get(0).getCount());
    }

    @Test
    public void backWithChangesAsksAndLeavesOnlyOnPositive() {
        AuditEditActivity activity = startNew();
        ((EditText) activity.findViewById(R.id.audit_notes_edit_text)).setText("Changed");
        // Setting the note text alone is enough to set the modified flag.
        assertTrue(AuditEditContext.getIsModified());

        activity.onBackPressed();
        // The negative button has to leave the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click handling posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutChangesFinishesAtOnce() {
        AuditEditActivity activity = startNew();
        // Nothing was edited after loading, so no dialog is shown and the screen finishes straight
        // away.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
