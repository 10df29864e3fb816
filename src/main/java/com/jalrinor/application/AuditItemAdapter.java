/*
 * Shows a list of AuditItem rows. Each row has the product name and a merchandising line built
 * from a format resource with count, unit name, price rounded to two places, on-shelf count and
 * faces. Data arrives only through swapData, which replaces the list and notifies observers, and
 * until then the adapter reports no rows. Recycled row views keep their text views in a ViewHolder
 * tag to avoid repeated lookups.
 */
package com.jalrinor.application;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrinor.domain.models.AuditItem;
import com.jalrinor.domain.services.AuditService;
import com.jalrinor.utils.MathHelpers;

import java.util.List;

public class AuditItemAdapter extends BaseAdapter implements
		View.OnClickListener {
	

	
	private static class ViewHolder {
		TextView mName;
		TextView mMerchandisingInfo;
	}
	
	private final Context mContext;
	private final Resources mResources;
	private final LayoutInflater mLayoutInflater;
	private final AuditService mAuditService;
	
	private List<AuditItem> mAuditItems;
	

	

	
	
	public AuditItemAdapter(Context ctx) {
		super();
		mContext = ctx;
		mResources = mContext.getResources();
		
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		mAuditService = new AuditService();
		
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Fetches the item from AuditService by id, not from the adapter's list.
	 */
	public AuditItem getItemById(long auditItemId) throws Throwable {
		return mAuditService.getAuditItemById(auditItemId);
	}
	
	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so getView is not asked for any row.
		return (( mAuditItems == null) || mAuditItems.isEmpty()) ? 0
				: mAuditItems.size();
	}

	@Override
	public Object getItem(int position) {
		return (( mAuditItems == null) || mAuditItems.isEmpty()) ? null
				: mAuditItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is -1 when there is no data.
		return (( mAuditItems == null) || mAuditItems.isEmpty()) ? -1
				: mAuditItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			// Inflating with a null parent skips the parent's layout params, so the row uses its
			// own layout sizes.
			view = mLayoutInflater.inflate(R.layout.item_layout_audit_pickup_item, null,
					false);
			holder = new ViewHolder();
			holder.mMerchandisingInfo = (TextView) view
					.findViewById(R.id.merchandising_info);
			holder.mName = (TextView) view.findViewById(R.id.label_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Relies on position being within the list that getCount reported.
		AuditItem auditItem = mAuditItems.get(position);

		holder.mName.setText(auditItem.getProductName());
		
		holder.mMerchandisingInfo.setText(String.format(mResources.getString(R.string.merchandising_info), auditItem.getCount(),
				auditItem.getUnitOfMeasureName(), MathHelpers.Round(auditItem.getPrice(), 2), 
				auditItem.getOnShelfCount(), auditItem.getFaces()));

		return view;
	}
	

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public void swapData(List<AuditItem> auditItems) {
		// Keeps the caller's list itself rather than a copy, then redraws the rows.
		mAuditItems = auditItems;
		notifyDataSetChanged();
	}
	

	
}
