package com.jalrinor.application;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.jalrinor.domain.services.ProductService;

/**
 * The units of measure of the product given as "product_id", with their count in base units. A
 * tap returns the chosen product unit's id as "product_uom_id".
 */
public class ProductUomsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "product_id" extra reads as 0.
        Cursor units = new ProductService().getProductUnitsOfMeasure(getIntent().getLongExtra("product_id", 0));
        startManagingCursor(units);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, units,
                new String[]{"name", "count_in_base"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // id is the cursor row's _id column, which the adapter requires. It is returned as the
        // product unit's id.
        setResult(RESULT_OK, new Intent().putExtra("product_uom_id", id));
        finish();
    }
}
