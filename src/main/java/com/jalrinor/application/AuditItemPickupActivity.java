/*
 * Runs the editing screen for one audit picked-up item. It reads the item id from the launching
 * intent and starts an AuditPickedUpItemLoader for it. In onLoadFinished it fills the description,
 * price, count, on-shelf, faces and unit fields from the result. Text watchers then write each
 * edit straight into that loaded object, so edits only land once the loader has delivered it.
 * Choosing a unit goes through ProductUomsActivity and comes back in onActivityResult, and saving
 * returns the item id to the caller with RESULT_OK. AuditPickupItemContext is reset on a fresh
 * launch but kept when onSaveInstanceState has flagged a restart.
 */
package com.jalrinor.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalrinor.android.extensions.InputFilterMinMax;
import com.jalrinor.application.fragments.ProductPhotosFragment;
import com.jalrinor.domain.models.AuditPickedUpItem;
import com.jalrinor.domain.models.ProductUnitOfMeasure;
import com.jalrinor.domain.services.ProductService;

public class AuditItemPickupActivity extends SherlockFragmentActivity implements TabHost.OnTabChangeListener,
                                                                                 LoaderManager.LoaderCallbacks<AuditPickedUpItem> {

    public static final String KEY_AUDIT_PICKUP_ITEM_ID = "audit_pickup_item_id";
    public static final String KEY_ID = "id";
    public static final int LOADER_ID_AUDIT_PICKEDUP_ITEM = 0;
    public static final String TAB_GENERAL = "General";
    public static final String TAB_PHOTOS = "Photos";
    static final int PICK_UNIT_OF_MEASURE_REQUEST = 1;
    private static final String TAG = AuditItemPickupActivity.class.getSimpleName();
    /**
     * Taken from the intent extra, and 0 when the extra is absent. It is passed to the loader and
     * echoed back in the result on save.
     */
    private long mAuditPickupItemId;
    /**
     * Null until onLoadFinished assigns it, and null again after onLoaderReset. The watchers and
     * onActivityResult check it first, so edits made before the load finishes are not stored.
     */
    private AuditPickedUpItem mAuditPickedUpItem;
    private TextView mDescription;
    private EditText mPrice;
    private EditText mCount;
    private EditText mOnShelf;
    private EditText mFaces;
    private EditText mUnitOfMeasure;
    private ProductService mProductService;
    private TabHost mTabHost;
    /**
     * Holds 0 for General and 1 for Photos, as set by onTabChanged. onCreate applies it with
     * setCurrentTab once the tabs exist.
     */
    private int mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audit_item_pickup);
        // Keeps the keyboard hidden when the screen opens, even though the price field requests
        // focus further down.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mAuditPickupItemId = getIntent().getLongExtra(KEY_AUDIT_PICKUP_ITEM_ID, 0);
        // A failure here is only logged and leaves mProductService null. onActivityResult calls it
        // when a unit is picked.
        try {
            mProductService = new ProductService();
        } catch (Throwable e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        // onSaveInstanceState sets the "restart" flag, so the shared pickup context is cleared
        // only on a fresh launch. On recreation, the loader finds the item still in
        // AuditPickupItemContext and returns that same object instead of rebuilding it.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("restart", false)) {
            AuditPickupItemContext.Init();
        }

        mDescription = (TextView) findViewById(R.id.description_text_view);
        mUnitOfMeasure = (EditText) findViewById(R.id.uom_edit_text);
        mPrice = (EditText) findViewById(R.id.price_edit_text);
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mAuditPickedUpItem != null) {
                    String priceStr = s.toString();
                    // Moves the cursor to the end after every change, including when
                    // onLoadFinished fills the field with setText.
                    mPrice.setSelection(priceStr.length());
                    // An empty field, or a partial number such as ".", stores 0.0. This matches
                    // onLoadFinished, which shows a price of 0 as an empty field.
                    if (!priceStr.equals("")) {
                        try {
                            mAuditPickedUpItem.setPrice(Double.valueOf(priceStr));
                        } catch (NumberFormatException e) {
                            mAuditPickedUpItem.setPrice(0.0);
                        }
                    } else {
                        mAuditPickedUpItem.setPrice(0.0);
                    }
                }
            }
        });

        mCount = (EditText) findViewById(R.id.count_edit_text);
        // InputFilterMinMax is given the bounds 0 and 100000. The watcher parses whatever text
        // remains with Integer.valueOf.
        mCount.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});
        mCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mAuditPickedUpItem != null) {
                    String countStr = s.toString();
                    mCount.setSelection(countStr.length());
                    // An empty field stores 0. This matches onLoadFinished, which shows a count of
                    // 0 or less as an empty field.
                    if (!countStr.equals("")) {
                        mAuditPickedUpItem.setCount(Integer.valueOf(countStr));
                    } else {
                        mAuditPickedUpItem.setCount(0);
                    }
                }
            }
        });

        mOnShelf = (EditText) findViewById(R.id.on_shelf_edit_text);
        // Same bounds and empty-to-zero rule as the count field, applied to the on-shelf count.
        mOnShelf.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});
        mOnShelf.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mAuditPickedUpItem != null) {
                    String onShelfStr = s.toString();
                    mOnShelf.setSelection(onShelfStr.length());
                    if (!onShelfStr.equals("")) {
                        mAuditPickedUpItem.setOnShelfCount(Integer.valueOf(onShelfStr));
                    } else {
                        mAuditPickedUpItem.setOnShelfCount(0);
                    }
                }
            }
        });

        mFaces = (EditText) findViewById(R.id.faces_edit_text);
        // Same bounds and empty-to-zero rule as the count field, applied to faces.
        mFaces.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});
        mFaces.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mAuditPickedUpItem != null) {
                    String facesStr = s.toString();
                    mFaces.setSelection(facesStr.length());
                    if (!facesStr.equals("")) {
                        mAuditPickedUpItem.setFaces(Integer.valueOf(s.toString()));
                    } else {
                        mAuditPickedUpItem.setFaces(0);
                    }
                }
            }
        });

        // Sends the loaded item's id as "product_id" to ProductUomsActivity. The chosen unit
        // returns through onActivityResult under PICK_UNIT_OF_MEASURE_REQUEST.
        mUnitOfMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickUnitOfMeasure = new Intent(getApplicationContext(), ProductUomsActivity.class);
                pickUnitOfMeasure.putExtra("product_id", mAuditPickedUpItem.getId());
                AuditItemPickupActivity.this.startActivityForResult(pickUnitOfMeasure, PICK_UNIT_OF_MEASURE_REQUEST);
            }
        });

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // The tabs must exist before the listener is attached and before setCurrentTab picks one.
        // setupTabs calls setup() first, because a TabHost found with findViewById needs it before
        // addTab.
        setupTabs();
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(mCurrentTab);

        mPrice.requestFocus();

        // On recreation, initLoader reconnects to the existing loader, which redelivers its cached
        // item. Otherwise onCreateLoader builds a new loader for mAuditPickupItemId.
        getSupportLoaderManager().initLoader(LOADER_ID_AUDIT_PICKEDUP_ITEM, null, this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Looks up the photos fragment declared in the layout. onLoadFinished uses it to show photos
     * for the loaded item's id.
     */
    protected ProductPhotosFragment getProductPhotosFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (ProductPhotosFragment)fm.findFragmentById(R.id.fragment_product_photos);
    }

    private void setupTabs() {
        mTabHost.setup();

        mTabHost.addTab(newTab(TAB_GENERAL, R.string.label_tab_general, R.id.tab_general));
        mTabHost.addTab(newTab(TAB_PHOTOS, R.string.label_tab_photos, R.id.tab_photos));
    }

    /**
     * The tag given here is the tabId that onTabChanged later receives.
     */
    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
        Log.d(TAG, "buildTab(): tag=" + tag);

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(getString(labelId));
        tabSpec.setContent(tabContentId);
        return tabSpec;
    }

    @Override
    public void onTabChanged(String tabId) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();

        // Only a switch to Photos hides the keyboard, using the focused view's window token. With
        // no focused view, nothing is hidden.
        if (TAB_GENERAL.equals(tabId)) {
            mCurrentTab = 0;
        } else if (TAB_PHOTOS.equals(tabId)) {
            mCurrentTab = 1;
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // onCreate reads this flag to decide whether to keep the shared pickup context.
        savedState.putBoolean("restart", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.menu_audit_item_pickup, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked unit id is read with a default of 0 and resolved through ProductService. It
        // is set on the loaded item, and the field shows the item's unit name rather than the
        // returned id.
        if (requestCode == PICK_UNIT_OF_MEASURE_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (mAuditPickedUpItem != null) {
                    Long uomId = data.getLongExtra("product_uom_id", 0L);
                    ProductUnitOfMeasure productUnitOfMeasure = mProductService.getProductsUnitOfMeasure(uomId);
                    mAuditPickedUpItem.setProductUnitOfMeasure(productUnitOfMeasure);
                    mUnitOfMeasure.setText(mAuditPickedUpItem.getUoMName());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Home finishes without calling setResult, so the caller gets the default cancelled
        // result. Save returns the item id with RESULT_OK, and any other menu item reports false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_item_save:
                Intent returnIntent = new Intent();
                returnIntent.putExtra(KEY_AUDIT_PICKUP_ITEM_ID, mAuditPickupItemId);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public Loader<AuditPickedUpItem> onCreateLoader(int id, Bundle args) {
        try {
            switch (id) {
                case LOADER_ID_AUDIT_PICKEDUP_ITEM:
                    // The progress dialog shown here is hidden in onLoadFinished. Any exception
                    // while creating the loader is logged, and the method then returns null.
                    DialogHelper.showProgress(this);
                    return new AuditPickedUpItemLoader(this, mAuditPickupItemId);
                default:
                    return null;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, String.valueOf(throwable.getMessage()));
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<AuditPickedUpItem> loader, AuditPickedUpItem data) {
        // Assigned before the fields are filled, so the watchers fired by each setText below write
        // the shown values back into this same object.
        mAuditPickedUpItem = data;

        // Values of 0 or less are shown as an empty field. Because the watchers write back, a
        // loaded price of -2.0 shows as "" and is stored as 0.0, while a count of 3 shows as "3"
        // and stays 3.
        if (mAuditPickedUpItem != null) {
            mDescription.setText(mAuditPickedUpItem.getName());
            if (mAuditPickedUpItem.getPrice() > 0) {
                mPrice.setText(String.valueOf(mAuditPickedUpItem.getPrice()));
            } else {
                mPrice.setText("");
            }
            if (mAuditPickedUpItem.getCount() > 0) {
                mCount.setText(String.valueOf(mAuditPickedUpItem.getCount()));
            } else {
                mCount.setText("");
            }
            if (mAuditPickedUpItem.getOnShelf() > 0) {
                mOnShelf.setText(String.valueOf(mAuditPickedUpItem.getOnShelf()));
            } else {
                mOnShelf.setText("");
            }
            if (mAuditPickedUpItem.getFaces() > 0) {
                mFaces.setText(String.valueOf(mAuditPickedUpItem.getFaces()));
            } else {
                mFaces.setText("");
            }
            mUnitOfMeasure.setText(mAuditPickedUpItem.getUoMName());

            getProductPhotosFragment().refresh(mAuditPickedUpItem.getId());
        }
        // The progress dialog is hidden even when the loader delivers null.
        DialogHelper.hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<AuditPickedUpItem> loader) {
        // Once this is cleared, the watchers and onActivityResult ignore any further edits.
        mAuditPickedUpItem = null;
    }
}
