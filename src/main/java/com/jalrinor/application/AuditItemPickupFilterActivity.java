/*
 * Opens with the two check boxes and the category checks copied from AuditEditContext, and lets
 * the user change them. Only onConfirm writes them back, so leaving any other way, such as with
 * the back key, keeps the earlier filter. onConfirm takes a View, the signature of a layout click
 * handler.
 */
package com.jalrinor.application;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.jalrinor.domain.services.ProductService;

/**
 * The pickup list's filter: categories (several may be chosen), MML only and audited only. It
 * starts from AuditEditContext and writes the choice back there when confirmed.
 */
public class AuditItemPickupFilterActivity extends ListActivity {

    private CheckBox mMML;
    private CheckBox mAudited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_item_pickup_filter);

        mMML = (CheckBox) findViewById(R.id.mml_check_box);
        mAudited = (CheckBox) findViewById(R.id.audited_check_box);
        mMML.setChecked(AuditEditContext.getMML());
        mAudited.setChecked(AuditEditContext.getAudited());

        Cursor categories = new ProductService().getProductCategories();
        startManagingCursor(categories);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, categories,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0));
        // The checks are restored right after the adapter is set. By then the list's count is the
        // number of category rows, and each row's id is a category id from the cursor.
        ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < listView.getCount(); i++) {
            // A row is checked when its id is in the saved set; an empty set leaves every row
            // unchecked.
            listView.setItemChecked(i, AuditEditContext.getSelectedCategories().contains(listView.getItemIdAtPosition(i)));
        }
    }

    public void onConfirm(View view) {
        AuditEditContext.setMML(mMML.isChecked());
        AuditEditContext.setAudited(mAudited.isChecked());
        // Clearing before adding makes the set equal to the rows checked now; with none checked it
        // stays empty.
        AuditEditContext.getSelectedCategories().clear();
        // getCheckedItemIds needs a choice mode other than none and an adapter with stable ids,
        // which a cursor adapter has.
        for (long categoryId : getListView().getCheckedItemIds()) {
            AuditEditContext.getSelectedCategories().add(categoryId);
        }
        setResult(RESULT_OK);
        finish();
    }
}
