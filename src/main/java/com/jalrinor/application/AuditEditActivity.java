/*
 * Edits one audit. A loader supplies an existing audit, or the activity builds a new one from a
 * route point. Three tabs show the audit's date, customer, address, shelf fill percentage and
 * notes, and a list fragment lets the user pick up items. The audit under edit, the picked-up
 * items keyed by item id, and a modified flag live in AuditEditContext, which is re-initialised
 * only when the activity starts without the restart flag. Text watchers and results from the item
 * editor write into that context. Saving reads the fields again and hands the audit and picked
 * items to AuditService, and leaving with changes asks for confirmation first.
 */
package com.jalrinor.application;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jalrinor.android.extensions.InputFilterMinMax;
import com.jalrinor.application.fragments.AuditPickupItemsFragment;
import com.jalrinor.domain.models.Audit;
import com.jalrinor.domain.models.AuditPickedUpItem;
import com.jalrinor.domain.models.AuditPickupItem;
import com.jalrinor.domain.models.Customer;
import com.jalrinor.domain.models.ProductUnitOfMeasure;
import com.jalrinor.domain.models.Route;
import com.jalrinor.domain.models.RoutePoint;
import com.jalrinor.domain.models.ShippingAddress;
import com.jalrinor.domain.services.AuditPickupService;
import com.jalrinor.domain.services.AuditService;
import com.jalrinor.domain.services.CustomerService;
import com.jalrinor.domain.services.ProductService;
import com.jalrinor.domain.services.RoutePointService;
import com.jalrinor.domain.services.RouteService;
import com.jalrinor.domain.services.ShippingAddressService;

public class AuditEditActivity extends SherlockFragmentActivity implements
		TabHost.OnTabChangeListener,
		AuditPickupItemsFragment.OnAuditPickupItemSelectedListener,
		LoaderManager.LoaderCallbacks<Audit> {
	
	private final static String TAG = AuditEditActivity.class.getSimpleName();
	
	/**
	 * Intent extra holding the route point id, used only when the loader returns no audit and a
	 * new audit must be created.
	 */
	public static final String KEY_ROUTE_POINT_ID = "route_point_id";
	public static final String KEY_AUDIT_ID = "id";
	
	static final int PICK_PRODUCTS_REQUEST = 1;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult reacts only to the item-edit,
	 * filter and quick-filter codes.
	 */
	static final int REQUEST_EDIT_AUDIT_PICKUP_ITEM = 4;
	static final int FILTER_REQUEST = 5;
	static final int CATEGORIES_QUICK_FILTER_REQUEST = 6;
	
	public static final int REQUEST_ADD_AUDIT = 10;
	public static final int REQUEST_EDIT_AUDIT = 11;
	
	/**
	 * Tab tags, added in this order by setupTabs; onTabChanged maps them to indices 0, 1 and 2 to
	 * match that order.
	 */
	public static final String TAB_GENERAL = "General";
	public static final String TAB_DETAILS = "Details";
	public static final String TAB_NOTES = "Notes";
	
	private EditText mAuditDate;
	private EditText mAuditCustomer;
	private EditText mAuditAddress;
	private EditText mAuditShelfFillFactor;
	private EditText mAuditNotes;

	private TabHost mTabHost;
	/**
	 * Index of the selected tab, which picks the menu in onCreateOptionsMenu; it is not saved, so
	 * each create starts at tab 0.
	 */
	private int mCurrentTab;
	/**
	 * An id of 0 means a new audit. mRoutePointId matters only in that case.
	 */
	private Long mAuditId;
	private Long mRoutePointId;

	public final static int LOADER_ID_AUDIT = 0;

	
	private RoutePointService mRoutePointService;
	private RouteService mRouteService;
	private CustomerService mCustomerService;
	private ShippingAddressService mShippingAddressService;
	
	private AuditService mAuditService;
	private ProductService mProductService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_edit);
		// Keeps the soft keyboard closed when the screen opens, even though the first tab has
		// editable fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mAuditService = new AuditService();
		mRouteService = new RouteService();
		mRoutePointService = new RoutePointService();
		mCustomerService = new CustomerService();
		mShippingAddressService = new ShippingAddressService();
		mProductService = new ProductService();
		
		//получение ссылок
		mAuditDate = (EditText) findViewById(R.id.audit_date_edit_text);
		
		mAuditCustomer = (EditText) findViewById(R.id.audit_customer_edit_text);
		mAuditAddress  = (EditText) findViewById(R.id.audit_address_edit_text);
		mAuditShelfFillFactor  = (EditText) findViewById(R.id.audit_shelf_fill_factor_edit_text);
		mAuditNotes = (EditText) findViewById(R.id.audit_notes_edit_text);
		
		// процент заполнения полки ограничен диапазоном 0..100
		mAuditShelfFillFactor.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 100)});
		mAuditShelfFillFactor.clearFocus();
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		setupTabs();
		
		mTabHost.setOnTabChangedListener(this);
		// mCurrentTab is still 0 here, so the General tab is always shown first.
		mTabHost.setCurrentTab(mCurrentTab);
		
		// Missing extras read as 0, which takes the new-audit path in onLoadFinished.
		mAuditId = getIntent().getLongExtra(getString(
				R.string.key_id), 0);
		mRoutePointId = getIntent().getLongExtra(
				KEY_ROUTE_POINT_ID, 0);
		
		// Only existing audits get this title; new audits keep the default activity title.
		if(mAuditId != 0){
			setTitle(R.string.title_activity_audit);
		}
		
		// initLoader reuses a running loader after a configuration change; the audit arrives later
		// in onLoadFinished, not during onCreate.
		getSupportLoaderManager().initLoader(LOADER_ID_AUDIT, null, this);
		
		// при перезапуске активности контекст редактирования не сбрасывается
		if ((savedInstanceState == null) || !savedInstanceState.getBoolean("restart", false))
		{
			AuditEditContext.Init();
			
			//если это редактирование, то переносим отобранные позиции из базы
			if (mAuditId != 0) {
				// Items are keyed by their id, so rows with the same id collapse into the last one
				// read.
				Iterable<AuditPickedUpItem> pickedUpItems = mAuditService.getAuditPickedUpItems(mAuditId); 
				for (AuditPickedUpItem item: pickedUpItems) {
					AuditEditContext.getPickedUpItems().put(item.getId(), item);
				}
			}
		}
		
		this.mAuditShelfFillFactor.addTextChangedListener(new TextWatcher() {						
			
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				
				String auditShelfFillFactorString = charSequence.toString();
				// An empty field is ignored, so clearing the text leaves the previous percentage
				// in the audit until save.
				if (!auditShelfFillFactorString.equals("")) {
					// The audit is null until the loader delivers it, and typing before then
					// changes nothing.
					if (AuditEditContext.getAuditInEdit() != null) {
						// The equality guard stops onLoadFinished's setText, which writes the
						// audit's own value, from marking the audit modified.
						if (AuditEditContext.getAuditInEdit().getShelfPercentage() != Integer.valueOf(auditShelfFillFactorString)) {
							AuditEditContext.getAuditInEdit().setShelfPercentage(Integer.valueOf(auditShelfFillFactorString));
							AuditEditContext.setIsModified(true);
						}
					}
				}
			}
			
			public void beforeTextChanged(CharSequence c, int i, int j, int k) {				
			}				
			
			public void afterTextChanged(Editable c) {
			}
		});
		
		this.mAuditNotes.addTextChangedListener(new TextWatcher() {						

			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
								
				String auditNote = charSequence.toString();
				if (AuditEditContext.getAuditInEdit() != null) {
					// As with the shelf field, only a real difference sets the modified flag, so
					// filling the field from the loaded audit does not.
					if (!AuditEditContext.getAuditInEdit().getNote().equals(auditNote)) {
						AuditEditContext.getAuditInEdit().setNote(auditNote);
						AuditEditContext.setIsModified(true);
					}
				}
			}

			public void beforeTextChanged(CharSequence c, int i, int j, int k) {				
			}				

			public void afterTextChanged(Editable c) {
			}
		});
		
		// Item taps come back through onAuditPickupItemSelected, and the list is drawn once before
		// the audit loads.
		AuditPickupItemsFragment auditPickupItemFragment = getAuditPickupItemsFragment();
		auditPickupItemFragment.addOnAuditPickupItemSelectedListener(this);
		auditPickupItemFragment.refresh();
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected AuditPickupItemsFragment getAuditPickupItemsFragment(){
	    return (AuditPickupItemsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_audit_pickup_item_list);
	}	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    // onCreate reads this flag so that a recreated activity keeps the edit context instead of
	    // re-initialising it.
	    savedInstanceState.putBoolean("restart", true);
	}
	
	private void setupTabs() {
		// A TabHost found by id must have setup() called before any addTab call.
		mTabHost.setup();
		mTabHost.addTab(buildTab(AuditEditActivity.TAB_GENERAL,
				R.string.label_tab_general, R.id.tab_general));
		mTabHost.addTab(buildTab(AuditEditActivity.TAB_DETAILS,
				R.string.label_tab_details, R.id.tab_details));
		mTabHost.addTab(buildTab(AuditEditActivity.TAB_NOTES,
				R.string.label_tab_notes, R.id.tab_notes));
	}

	private TabHost.TabSpec buildTab(String tag, int label, int contentID) {
		Log.d(TAG, "buildTab(): tag=" + tag);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(getString(label));
		tabSpec.setContent(contentID);
		return tabSpec;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Each known tag stores its index and invalidates the menu so onCreateOptionsMenu rebuilds
		// it for that tab; unknown tags leave the menu unchanged.
		if (AuditEditActivity.TAB_GENERAL.equals(tabId)) {
			mCurrentTab = 0;
			supportInvalidateOptionsMenu();
		} else if (AuditEditActivity.TAB_DETAILS.equals(tabId)) {
			mCurrentTab = 1;
			supportInvalidateOptionsMenu();
		} else if (AuditEditActivity.TAB_NOTES.equals(tabId)) {
			mCurrentTab = 2;
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Only the Details tab (index 1) gets the search menu; General and Notes share the general
		// menu with save and filters.
		switch (mCurrentTab) {
		case 1:
										
			getSupportMenuInflater().inflate(R.menu.menu_audit_edit_details_tab, menu);
	        SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
	                                                 .getActionView();
	        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	            @Override
	            public boolean onQueryTextChange(String newText) {
	            	// The list filters on every keystroke as well as on submit.
	            	AuditEditActivity.this.search(newText);
	                return true;
	            }
	            @Override
	            public boolean onQueryTextSubmit(String query) {
	            	AuditEditActivity.this.search(query);
	                return true;
	            }
	        };
	        searchView.setOnQueryTextListener(queryTextListener);
	        break;
		default:
			getSupportMenuInflater().inflate(R.menu.menu_audit_edit, menu);
			break;
		}

		return true;
	}
	
	/**
	 * Passes the text straight to the list fragment's filter; no filtering happens in the
	 * activity.
	 */
	public void search(String searchCriteria) {

		AuditPickupItemsFragment auditPickupItemFragment = getAuditPickupItemsFragment();
		auditPickupItemFragment.applyFilter(searchCriteria);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both filter screens only require a reload. Because the audit under edit is already set,
		// onLoadFinished keeps it and just redraws fields and the list.
		if (requestCode == FILTER_REQUEST) {
			if (resultCode == RESULT_OK) {
				
				getSupportLoaderManager().restartLoader(LOADER_ID_AUDIT, null, this);
				
			}
		} else if (requestCode == CATEGORIES_QUICK_FILTER_REQUEST) {
			if (resultCode == RESULT_OK) {
				
				getSupportLoaderManager().restartLoader(LOADER_ID_AUDIT, null, this);
				
			}
		} else if (requestCode == REQUEST_EDIT_AUDIT_PICKUP_ITEM) {
			if (resultCode == RESULT_OK) {
				// If the extra is missing, the id falls back to 0.
				long auditPickupItemId = data.getLongExtra(
						"audit_pickup_item_id", 0);
				try{					
					AuditPickupService auditPickupService = new AuditPickupService();
					AuditPickupItem pickupItem = auditPickupService.getAuditPickupItemById(auditPickupItemId);
					//обьект для сравнения
						ProductUnitOfMeasure productUoM = mProductService
								.getProductsUnitOfMeasure(AuditPickupItemContext.getPickedUpItem().getProductUoMId());
						AuditPickedUpItem auditPickedUpItem = new AuditPickedUpItem(pickupItem.getId(), 
								pickupItem.getName(), 
								AuditPickupItemContext.getPickedUpItem().getPrice(), 
								AuditPickupItemContext.getPickedUpItem().getCount(), 
								AuditPickupItemContext.getPickedUpItem().getOnShelf(),
								AuditPickupItemContext.getPickedUpItem().getFaces(),
								productUoM
								 );
				// An entry whose four values are all zero is removed if present and never added.
				// Example: price 0 and count 3 is stored, while all zeros drops the item. Any
				// non-zero entry replaces the earlier one under the same id.
				if (AuditEditContext.getPickedUpItems().containsKey(pickupItem.getId())){	
					if (auditPickedUpItem.getPrice() == 0 && auditPickedUpItem.getCount() == 0 && auditPickedUpItem.getOnShelf() == 0 && auditPickedUpItem.getFaces() == 0){
					AuditEditContext.getPickedUpItems().remove(pickupItem.getId());
					}
				}
				if ((auditPickedUpItem.getPrice()!=0 || auditPickedUpItem.getCount() != 0 || auditPickedUpItem.getOnShelf() != 0 || auditPickedUpItem.getFaces() != 0))
							{
					AuditEditContext.getPickedUpItems().put(pickupItem.getId(), auditPickedUpItem);
							}
					
				}
				catch(Throwable t){
					Log.e(TAG, String.valueOf(t.getMessage()));
					Toast.makeText(this, R.string.error_audit_item_not_changed, Toast.LENGTH_LONG).show();
					return;
				}
					
				// Marks the audit dirty so leaving asks for confirmation, then reloads so the list
				// reflects the new pick.
				AuditEditContext.setIsModified(true);
				
				// возможно лучше через каллбек
				getSupportLoaderManager().restartLoader(LOADER_ID_AUDIT, null, this);
					
				
			}
		}
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		// True tells the framework the item was handled; only unknown ids return false.
		boolean result = true;
		
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			result = this.tryClose();
			break;
		case R.id.menu_item_save:
			// Save does nothing until the audit has been loaded or created.
			if (AuditEditContext.getAuditInEdit() == null)  break;
			boolean cancel = false;
			try {
				if (cancel) {
					mTabHost.setCurrentTab(0);					
					break;
				}
					
					// The fields are read again so the saved audit matches the screen. A parse or
					// save failure is logged and shown, and the activity then stays open without a result.
					String auditShelfFillFactorString = mAuditShelfFillFactor.getText().toString();
					// An empty shelf field keeps the percentage already in the audit. Non-digit
					// text would throw and be caught below.
					if (!auditShelfFillFactorString.equals("")) {
						AuditEditContext.getAuditInEdit().setShelfPercentage(Integer.parseInt(auditShelfFillFactorString));
					} 
					
					String auditNote = mAuditNotes.getText().toString();
					AuditEditContext.getAuditInEdit().setNote(auditNote);
					
					mAuditService.saveAudit(AuditEditContext.getAuditInEdit(),
							AuditEditContext.getPickedUpItems().values());
					
                    // RESULT_OK with an empty intent tells the caller the audit was saved; the
                    // caller gets no ids back.
                    setResult(RESULT_OK, new Intent());

                    finish();
			} catch (Throwable t) {
				Log.e(TAG, String.valueOf(t.getMessage()));
				Toast.makeText(this, R.string.error_audit_not_saved, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.menu_item_categories_quick_filter:
			Intent intentCategoriesQuickFilterActivity = new Intent(getApplicationContext(), 
					AuditCategoriesQuickFilterActivity.class);
			
	    	// The result returns with CATEGORIES_QUICK_FILTER_REQUEST and triggers a reload.
	    	startActivityForResult(intentCategoriesQuickFilterActivity, CATEGORIES_QUICK_FILTER_REQUEST);
			
			break;
			
			
			
		case R.id.menu_item_filter:
			Intent intentFilter = new Intent(getApplicationContext(), 
					AuditItemPickupFilterActivity.class);
			
	    	// The result returns with FILTER_REQUEST and triggers a reload.
	    	startActivityForResult(intentFilter, FILTER_REQUEST);
			
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	
	
	@Override
	public void onAuditPickupItemSelected(AuditPickupItem auditPickupItem,
			int positionBeforeSelect, long id) {
		
		// The editor receives the list row id, not the item object, and its result returns with
		// REQUEST_EDIT_AUDIT_PICKUP_ITEM.
		Intent intentChangePickupItem = new Intent(getApplicationContext(), 
				AuditItemPickupActivity.class);
		intentChangePickupItem.putExtra(
				"audit_pickup_item_id", id);
    	
    	startActivityForResult(intentChangePickupItem, REQUEST_EDIT_AUDIT_PICKUP_ITEM);	
		
	}

	@Override
	public Loader<Audit> onCreateLoader(int id, Bundle arg1) {		
		switch (id) {
		case LOADER_ID_AUDIT:			
			try {
				// The progress shown here is hidden in onLoadFinished, either at the end or on the
				// creation-failure path.
				DialogHelper.showProgress(this);
				return new AuditLoader(this, mAuditId);
			} catch (Throwable t) {
				Log.e(TAG, String.valueOf(t.getMessage()));
			}
		}
		// Other loader ids, or a failure while creating the loader, yield null.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Audit> loader, Audit audit) {
		// After a restart or reload the audit under edit is already set, so the freshly loaded
		// copy is ignored and edits in progress survive.
		if (AuditEditContext.getAuditInEdit() == null) {
			AuditEditContext.setAuditInEdit(audit);
		}
		
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());

		// Still null means the loader found no audit, so a new one is built. The chain is route
		// point to route to audit, then shipping address to customer.
		if (AuditEditContext.getAuditInEdit() == null) {
			try {
				RoutePoint routePoint = mRoutePointService.getById(mRoutePointId);
				Route route = mRouteService.getById(routePoint.getRouteId());
				
				AuditEditContext.setAuditInEdit(mAuditService.createAudit(route, routePoint));
				
				ShippingAddress shippingAddress = mShippingAddressService
						.getById(routePoint.getShippingAddressId());
				
				Customer customer = mCustomerService.getById(shippingAddress.getCustomerId());
				
				AuditEditContext.getAuditInEdit().setCustomer(customer);
				AuditEditContext.getAuditInEdit().setShippingAddress(shippingAddress);
				
			}
			catch (Throwable t) {
				Log.e(TAG, String.valueOf(t.getMessage()));
				DialogHelper.hideProgress();
				Toast.makeText(this, R.string.error_audit_not_created, Toast.LENGTH_LONG).show();
				// Any failure in that chain closes the screen, because the fields below need an
				// audit.
				finish();
				return;
			}
		}
		
		mAuditDate.setText(dateFormat.format(AuditEditContext.getAuditInEdit().getDocumentDate()));
		mAuditCustomer.setText(AuditEditContext.getAuditInEdit().getCustomerName());
		mAuditAddress.setText(AuditEditContext.getAuditInEdit().getShippingAddressName());
		// A percentage of 0 or less shows as an empty field rather than "0".
		if (AuditEditContext.getAuditInEdit().getShelfPercentage() > 0) {
			mAuditShelfFillFactor.setText(String.valueOf(AuditEditContext.getAuditInEdit().getShelfPercentage()));
		} else {
			mAuditShelfFillFactor.setText("");
		}		
		// These setText calls fire the text watchers, but the equality guards there keep them from
		// setting the modified flag.
		mAuditNotes.setText(AuditEditContext.getAuditInEdit().getNote());
		
		// Обновляет список товаров для отбора
		AuditPickupItemsFragment auditPickupItemFragment = getAuditPickupItemsFragment();
		auditPickupItemFragment.refresh();
		
		DialogHelper.hideProgress();
		
	}

	@Override
	public void onLoaderReset(Loader<Audit> loader) {
	}
	
	/**
	 * Returns true right away; with unsaved changes the dialog decides asynchronously whether the
	 * activity finishes.
	 */
	private boolean tryClose() {
		boolean result = true;
		if (AuditEditContext.getIsModified()) {

        	new AlertDialog.Builder(AuditEditActivity.this)
            .setTitle(R.string.dialog_leave_changed_audit_confirmation_title)
            .setMessage(R.string.dialog_leave_changed_audit_confirmation_message)
            .setIcon(R.drawable.ic_action_edit)
            .setPositiveButton(R.string.dialog_leave_changed_audit_confirmation_positive_button,
            			new DialogInterface.OnClickListener() {
            				// Leaving discards the edits, because nothing is saved on this path.
            				public void onClick(DialogInterface dialog, int whichButton) {		

            					AuditEditActivity.this.finish();
				                dialog.dismiss();

            				}
			
            })
            .setNegativeButton(R.string.dialog_leave_changed_order_confirmationn_negative_button,
            			new DialogInterface.OnClickListener() {
            				public void onClick(
            						DialogInterface dialog,
            						int whichButton) {
            					
            					// Staying just closes the dialog and keeps the activity and its
            					// edit context.
            					dialog.dismiss();		
            					
            			}})
	        .create()
	        .show();

		} else {
			AuditEditActivity.this.finish();
		}
		
		return result;
	}
		
	@Override
	public void onBackPressed() {
		this.tryClose();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key goes through the same confirmation as onBackPressed; returning true marks
		// the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK){	
	        return this.tryClose();
		}
        return super.onKeyDown(keyCode, event);
		
	}
}
