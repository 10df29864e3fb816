/*
 * Robolectric tests of the audit services against the TestRows fixture. One test checks how
 * AuditPickupItemFilter narrows the product list by a set of categories, the mml flag and name
 * text. The other saves an audit twice, then reads back its note and items.
 */
package com.jalrinor.domain.services;

import com.jalrinor.application.TestRows;
import com.jalrinor.domain.models.Audit;
import com.jalrinor.domain.models.AuditPickedUpItem;
import com.jalrinor.domain.models.AuditPickupItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AuditServiceTest {

    @Before
    public void insertRows() {
        TestRows.insert();
    }

    private static List<String> names(boolean mml, String text, Long... categoryIds) {
        // Passing no category ids gives an empty set, which leaves the list unfiltered by
        // category, as the first assertion shows.
        AuditPickupItemFilter filter = new AuditPickupItemFilter();
        filter.setFilterByCategories(new HashSet<>(Arrays.asList(categoryIds)));
        filter.setFilterMML(mml);
        filter.setFulltextFilter(text);
        List<String> names = new ArrayList<>();
        for (AuditPickupItem item : new AuditPickupService().getAuditPickupItems(filter)) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void pickupItemFilterNarrowsByCategoriesMmlAndName() {
        assertEquals(Arrays.asList("Chips", "Cola", "Лимонад"), names(false, ""));
        // Category 1 is Drinks, holding Cola and Лимонад.
        assertEquals(Arrays.asList("Cola", "Лимонад"), names(false, "", 1L));
        assertEquals(Arrays.asList("Chips", "Cola", "Лимонад"), names(false, "", 1L, 2L));
        // Cola is the only product with mml set to 1.
        assertEquals(Collections.singletonList("Cola"), names(true, ""));
        // The name match ignores case for Cyrillic letters as well: "ЛИМ" finds Лимонад.
        assertEquals(Collections.singletonList("Лимонад"), names(false, "ЛИМ", 1L));
        // The filters combine: mml removes Chips, so "chips" finds nothing.
        assertEquals(Collections.emptyList(), names(true, "chips"));
    }

    @Test
    public void savingAgainKeepsTheIdAndReplacesTheItems() {
        AuditService auditService = new AuditService();
        // The new audit is for route 1 at route point 1; its id is checked only after it has been
        // saved.
        Audit audit = auditService.createAudit(new RouteService().getById(1), new RoutePointService().getById(1));
        auditService.saveAudit(audit, Arrays.asList(
                new AuditPickedUpItem(1, "Cola", 2.5, 3, 1, 1, 2, 1, "pcs", 1),
                new AuditPickedUpItem(2, "Chips", 1, 5, 0, 0, 3, 1, "pcs", 1)));
        long auditId = audit.getId();
        assertNotEquals(0, auditId);

        audit.setNote("Second visit");
        // The second save passes only Chips with count 7, so Cola's item has to go.
        auditService.saveAudit(audit, Collections.singletonList(new AuditPickedUpItem(2, "Chips", 1, 7, 0, 0, 3, 1, "pcs", 1)));

        // The id stays the same, so the second save updates the audit instead of inserting a new
        // one.
        assertEquals(auditId, audit.getId());
        assertEquals("Second visit", auditService.getAuditById(auditId).getNote());
        List<AuditPickedUpItem> items = auditService.getAuditPickedUpItems(auditId);
        assertEquals(1, items.size());
        assertEquals(2, items.get(0).getId());
        assertEquals(7, items.get(0).getCount());
        // Saving the other audit leaves audit 7's single fixture item untouched.
        assertEquals(1, auditService.getAuditPickedUpItems(7).size());
    }
}
