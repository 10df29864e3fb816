/*
 * Lists every product category in a one-line row. A tap replaces the shared category selection in
 * AuditEditContext with just the tapped category, then returns RESULT_OK with no intent data, so
 * the choice lives only in that context.
 */
package com.jalrinor.application;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.jalrinor.domain.services.ProductService;

/**
 * The product categories; a tap narrows the pickup list to that one category.
 */
public class AuditCategoriesQuickFilterActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startManagingCursor ties the cursor to this activity's lifecycle, so the activity
        // deactivates and closes it; the code never closes it here.
        Cursor categories = new ProductService().getProductCategories();
        startManagingCursor(categories);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, categories,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // The id is the row's _id column, which the cursor adapter requires, so it is the category
        // id. Clearing first leaves exactly one category selected, so a quick pick overrides any
        // several chosen on the filter screen.
        AuditEditContext.getSelectedCategories().clear();
        AuditEditContext.getSelectedCategories().add(id);
        setResult(RESULT_OK);
        finish();
    }
}
