/*
 * Backs a list of audit pickup items. swapData replaces the list and refreshes the view. getView
 * shows each item's name and checks AuditEditContext's picked-up map under that item's id. On a
 * match, the row shows a formatted summary of count, unit, price rounded to two places, on-shelf
 * and faces on a green tinted background. Otherwise the summary is hidden and the background is
 * transparent.
 */
package com.jalrinor.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrinor.domain.models.AuditPickedUpItem;
import com.jalrinor.domain.models.AuditPickupItem;
import com.jalrinor.domain.services.AuditPickupService;
import com.jalrinor.utils.MathHelpers;

import java.util.List;

public class AuditItemPickupAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    private final AuditPickupService mPickupService;
    private final Resources mResources;
    private final LayoutInflater mLayoutInflater;
    /**
     * Null until swapData is called. getCount returns 0 for a null or empty list, and getItem and
     * getItemId fall back to null and -1.
     */
    private List<AuditPickupItem> mAuditPickupItemList;

    public AuditItemPickupAdapter(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPickupService = new AuditPickupService();
        notifyDataSetChanged();
    }

    /**
     * Asks the service directly rather than the current list, so it also finds items that are
     * filtered out of view.
     */
    public AuditPickupItem getItemById(long id) throws Throwable {
        return mPickupService.getAuditPickupItemById(id);
    }

    @Override
    public int getCount() {

        if (mAuditPickupItemList != null && !mAuditPickupItemList.isEmpty()) {
            return mAuditPickupItemList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mAuditPickupItemList != null && !mAuditPickupItemList.isEmpty()) {
            return mAuditPickupItemList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int i) {
        if (mAuditPickupItemList != null && !mAuditPickupItemList.isEmpty()) {
            return mAuditPickupItemList.get(i).getId();
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View view = convertView;

        // Rows are recycled through the ViewHolder in the tag. That is why both branches below set
        // visibility and background: otherwise a reused row would keep another item's state.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_layout_audit_pickup_item, null, false);

            holder = new ViewHolder();
            holder.mMerchandisingInfo = (TextView) view.findViewById(R.id.merchandising_info);
            holder.mName = (TextView) view.findViewById(R.id.label_name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AuditPickupItem item = mAuditPickupItemList.get(position);
        holder.mName.setText(item.getName());

        if (AuditEditContext.getPickedUpItems().containsKey(item.getId())) {
            AuditPickedUpItem auditPickedUpItem = AuditEditContext.getPickedUpItems().get(item.getId());
            // The argument order (count, unit name, rounded price, on-shelf, faces) must match the
            // placeholders in R.string.merchandising_info.
            holder.mMerchandisingInfo.setText(String.format(mResources.getString(R.string.merchandising_info), auditPickedUpItem.getCount(), auditPickedUpItem.getUoMName(), MathHelpers.Round(auditPickedUpItem.getPrice(), 2), auditPickedUpItem.getOnShelf(), auditPickedUpItem.getFaces()));
            holder.mMerchandisingInfo.setVisibility(View.VISIBLE);
            // An alpha of 100 out of 255 keeps the green tint partly transparent.
            view.setBackgroundColor(Color.argb(100, 169, 220, 165));
        } else {
            holder.mMerchandisingInfo.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The given list is stored as is, not copied, and the list redraws at once.
     */
    public void swapData(List<AuditPickupItem> auditPickupItemList) {
        mAuditPickupItemList = auditPickupItemList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView mName;
        TextView mMerchandisingInfo;
    }
}
