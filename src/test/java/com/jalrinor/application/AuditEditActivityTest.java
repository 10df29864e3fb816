package com.jalrinor.application;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditEditActivity.class).putExtra(key, id);
        AuditEditActivity activity = Robolectric.buildActivity(AuditEditActivity.class, intent).setup().get();
        waitUntil(() -> AuditEditContext.getAuditInEdit() != null && names(activity).size() == 3);
        return activity;
    }

    static AuditEditActivity startNew() {
        return start(AuditEditActivity.KEY_ROUTE_POINT_ID, 1);
    }

    @Test
    public void newAuditAtRoutePointShowsDateCustomerAndAddress() {
        AuditEditActivity activity = startNew();
        assertFalse(text(activity.findViewById(R.id.audit_date_edit_text)).isEmpty());
        assertEquals("Shop Ltd", text(activity.findViewById(R.id.audit_customer_edit_text)));
        assertEquals("1 Main St", text(activity.findViewById(R.id.audit_address_edit_text)));
        assertEquals(Arrays.asList("Chips", "Cola", "Лимонад"), names(activity));
    }

    @Test
    public void savedAuditOpensWithItsTitleValuesAndItems() {
        AuditEditActivity activity = start(RuntimeEnvironment.getApplication().getString(R.string.key_id), 7);
        assertEquals(activity.getString(R.string.title_activity_audit), activity.getTitle().toString());
        assertEquals("40", text(activity.findViewById(R.id.audit_shelf_fill_factor_edit_text)));
        assertEquals("Dusty shelf", text(activity.findViewById(R.id.audit_notes_edit_text)));
        assertEquals(4, AuditEditContext.getPickedUpItems().get(2L).getCount());
        assertFalse(AuditEditContext.getIsModifyed());
    }

    @Test
    public void shelfFillFactorTakesWholeNumbersUpToHundredAndMarksModified() {
        AuditEditActivity activity = startNew();
        EditText shelf = (EditText) activity.findViewById(R.id.audit_shelf_fill_factor_edit_text);
        shelf.append("10");
        shelf.append("0");
        shelf.append("0");
        shelf.append("-");
        assertEquals("100", shelf.getText().toString());
        assertEquals(100, AuditEditContext.getAuditInEdit().getShelfPercentage());
        assertTrue(AuditEditContext.getIsModifyed());
    }

    @Test
    public void searchOnDetailsTabNarrowsTheListOnEachKeystroke() {
        AuditEditActivity activity = startNew();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = TestRows.find(activity.getWindow().getDecorView(), SearchView.class, new ArrayList<>()).get(0);
        search.setQuery("лим", false);
        waitUntil(() -> names(activity).equals(Collections.singletonList("Лимонад")));
    }
}
