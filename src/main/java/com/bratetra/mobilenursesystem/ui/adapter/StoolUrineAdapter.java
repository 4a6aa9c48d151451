/*
 * Feeds a ListView with stool and urine records, one row per RelationVitalSignBean.PositionData,
 * showing a short date with time, the urine value with its unit and the stool value with its unit.
 * Rows come from stoolUrineList alone: the single-list setListData refills it and clearListData
 * empties it. Incoming entries are copied into the adapter's own lists, so later changes to the
 * caller's list do not reach it. Row views are recycled through a ViewHolder stored as each row's
 * tag.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.RelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.VitalSignBean;

import java.util.ArrayList;
import java.util.List;

//大小便的适配
public class StoolUrineAdapter extends BaseAdapter {

    List<VitalSignBean.VitalSignItem.ItemData> stoolList = new ArrayList<>();
    List<VitalSignBean.VitalSignItem.ItemData> urineList = new ArrayList<>();
    List<RelationVitalSignBean.PositionData> stoolUrineList = new ArrayList<>();
    Context context;

    public StoolUrineAdapter(Context context) {
        this.context = context;
    }

    public void setListData(List<VitalSignBean.VitalSignItem.ItemData> stoolList, List<VitalSignBean.VitalSignItem.ItemData> urineList) {
        this.stoolList.clear();
        this.stoolList.addAll(stoolList);
        this.urineList.clear();
        this.urineList.addAll(urineList);
        notifyDataSetChanged();
    }

    public void setListData(List<RelationVitalSignBean.PositionData> dataList) {
        // Cleared, then filled by copying, so the caller's list itself is never kept; a null
        // dataList would make addAll throw.
        this.stoolUrineList.clear();
        this.stoolUrineList.addAll(dataList);
        notifyDataSetChanged();
    }


    public void clearListData() {
        this.stoolUrineList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The row count follows stoolUrineList only.
        return stoolUrineList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = null;
        ViewHolder viewHolder = null;
        // On first use the row is inflated and its views are cached in the tag; recycled rows
        // reuse the cached views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            layout = LayoutInflater.from(context).inflate(R.layout.item_vitalsign_view_stool_urine, null);
            viewHolder.lay = (LinearLayout) layout.findViewById(R.id.item_vitalsign_su_value);
            viewHolder.date_timeTv = (TextView) layout.findViewById(R.id.item_vitalsign_su_date_time);
            viewHolder.urineTv = (TextView) layout.findViewById(R.id.item_vitalsign_su_u);
            viewHolder.stoolTv = (TextView) layout.findViewById(R.id.item_vitalsign_su_s);
            layout.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            layout = convertView;
        }

        if (stoolUrineList != null && stoolUrineList.size() > 0) {
            RelationVitalSignBean.PositionData item = stoolUrineList.get(position);
            // Expects signTime to start yyyy-MM-dd: characters 2 to 9 give yy-MM-dd, shown as
            // yy/MM/dd, then a space and getTime(); a signTime shorter than 10 characters throws.
            viewHolder.date_timeTv.setText(item.getSignTime().substring(2, 10).replace("-", "/") + " " + item.getTime());
            // Value and unit are joined with no separator; the first pair fills the urine cell and
            // the _1 pair the stool cell.
            viewHolder.urineTv.setText(item.SignValue + item.SignUnit);
            viewHolder.stoolTv.setText(item.SignValue_1 + item.SignUnit_1);
        }
        return layout;
    }


    public class ViewHolder {
        LinearLayout lay;

        TextView date_timeTv;
        TextView urineTv;
        TextView stoolTv;
    }
}
