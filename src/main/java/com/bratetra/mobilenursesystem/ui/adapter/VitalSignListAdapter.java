/*
 * Shows one expandable row per patient from a list of VitalSignItems, with a single child row that
 * lays out five readings, items 1 to 5, each with its value, date and time. The group and child
 * views are recycled through view tags that hold their holders. In items 1 to 4 the trailing part
 * of each value string is drawn in a smaller 7dp size. Taps and long presses on each reading call
 * the listeners set through setClickItem with the record and its item number. restData replaces
 * the list contents and notifies the view.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.VitalSignItems;

import java.util.ArrayList;
import java.util.List;

public class VitalSignListAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter's own list: the constructor and restData copy entries into it, so changes to a
     * caller's list after the call do not show up until restData is called again.
     */
    List<VitalSignItems> group = new ArrayList<>();
    ClickItemListener listener;
    LongClickItemListener longListener;
    ExpandableListView expandableListView;

    public VitalSignListAdapter(Context context, List<VitalSignItems> group, ExpandableListView expandableListView) {
        super();
        this.context = context;
        this.group.addAll(group);
        this.expandableListView = expandableListView;

    }

    Context context;

    /**
     * Returns the live internal list and not a copy, so a caller that changes it must then call
     * notifyDataSetChanged.
     */
    public List<VitalSignItems> getGroupList() {
        return group == null ? new ArrayList<VitalSignItems>() : group;
    }

    /**
     * Flat row index of a group header: its position plus one row for each expanded group before
     * it, since each group has one child. Example: position 2 with group 0 expanded gives 3.
     */
    public int getChildrenSum(int groupPosition) {
        int i = 0;
        i += groupPosition;
        for (int j = 0; j < groupPosition; j++) {
            if (expandableListView.isGroupExpanded(j)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    /**
     * Total visible rows: one per group plus one for each expanded group. Example: four groups
     * with one expanded gives 5.
     */
    public int getChildrenSum() {
        int i = 0;
        i += group.size();
        for (int j = 0; j < group.size(); j++) {
            if (expandableListView.isGroupExpanded(j)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return group.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return group.get(i);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int j) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view != null) {
            holder = (GroupViewHolder) view.getTag();
        } else {
            holder = new GroupViewHolder();
            view = createGroupView(holder, i);
            view.setTag(holder);
        }
        VitalSignItems vitalSignItems = group.get(i);
        String hosNum = vitalSignItems.getHosNum();

        // hosNum must be non-null here. A longer number is cut to its last three characters, e.g.
        // "98765" becomes "765".
        if (hosNum.length() > 3) {
            hosNum = hosNum.substring(hosNum.length() - 3);
        }
        // Fills format_orderAllGroupHeader2 with bed name, patient name and the shortened hospital
        // number, in that order.
        holder.tv.setText(String.format(context.getString(R.string.format_orderAllGroupHeader2), vitalSignItems.getBedName(),
                vitalSignItems.getPatientName(), hosNum));
        if (b) {
            holder.iv.setImageResource(R.mipmap.mode_iv_jiantou);
        } else {
            holder.iv.setImageResource(R.mipmap.mode_iv_jiantou_up);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int j, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view != null) {
            holder = (ChildViewHolder) view.getTag();
        } else {
            holder = new ChildViewHolder();
            view = createChildView(holder, i);
            view.setTag(holder);
        }
        VitalSignItems items = group.get(i);
        if (items.getTemperature() != null) {
            // Characters from the record's value length up to the end of the string are shrunk to
            // 7dp, and the leading characters keep their default size. When the record is missing,
            // the first 3 characters stay full size.
            setTextSpan(holder.t_value_tv, items.getValue(1), 0, 0, items.getTemperature().getValueLength(11), items.getValue(1).length());
        } else {
            setTextSpan(holder.t_value_tv, items.getValue(1), 0, 0, 3, items.getValue(1).length());
        }
        holder.t_date_tv.setText(items.getDate(1));
        holder.t_time_tv.setText(items.getTime(1));

        if (items.getPulse() != null) {
            setTextSpan(holder.p_value_tv, items.getValue(2), 0, 0, items.getPulse().getValueLength(21), items.getValue(2).length());
        } else {
            setTextSpan(holder.p_value_tv, items.getValue(2), 0, 0, 3, items.getValue(2).length());
        }
        holder.p_date_tv.setText(items.getDate(2));
        holder.p_time_tv.setText(items.getTime(2));

        if (items.getBreathing() != null) {
            setTextSpan(holder.r_value_tv, items.getValue(3), 0, 0, items.getBreathing().getValueLength(31), items.getValue(3).length());
        } else {
            setTextSpan(holder.r_value_tv, items.getValue(3), 0, 0, 3, items.getValue(3).length());
        }
        holder.r_date_tv.setText(items.getDate(3));
        holder.r_time_tv.setText(items.getTime(3));

        if (items.getSystolic() != null && items.getDiastolic() != null) {
            // The full-size part covers both blood-pressure parts plus the one separator character
            // between them. Example: lengths 3 and 2 give a start of 3 + 1 + 2 = 6.
            setTextSpan(holder.bp_value_tv, items.getValue(4), 0, 0, items.getSystolic().getValueLength(41) + 1 + items.getDiastolic().getValueLength(42), items.getValue(4).length());
        } else {
            setTextSpan(holder.bp_value_tv, items.getValue(4), 0, 0, 3, items.getValue(4).length());
        }
        holder.bp_date_tv.setText(items.getDate(4));
        holder.bp_time_tv.setText(items.getTime(4));

        // Item 5 is set as plain text, with no smaller trailing span.
        holder.rb_value_tv.setText(items.getValue(5));
        holder.rb_date_tv.setText(items.getDate(5));
        holder.rb_time_tv.setText(items.getTime(5));

        addListener(holder.t_lay, items, 1);
        addListener(holder.p_lay, items, 2);
        addListener(holder.r_lay, items, 3);
        addListener(holder.bp_lay, items, 4);
        addListener(holder.rb_lay, items, 5);

        return view;
    }

    /**
     * Each bind attaches new listeners that capture the current record, so a recycled layout
     * reports the patient it now shows.
     */
    private void addListener(LinearLayout lay, final VitalSignItems item, final int itemNo) {
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.Click(item, itemNo);
                }
            }
        });
        lay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longListener != null) {
                    longListener.longClick(item, itemNo);
                }
                // Returns true even when no long-click listener is set, so the long press is
                // consumed and does not also fire a click.
                return true;
            }
        });
    }

    /**
     * The first span, at 9dp, applies only when start0 and end0 are both positive, and every call
     * in this adapter passes 0 for both. The second span makes start to end 7dp, and start must
     * not exceed end or the string length.
     */
    private void setTextSpan(TextView tv, String str, int start0, int end0, int start, int end) {
        SpannableStringBuilder buildernew = new SpannableStringBuilder(str);

        if (start0 > 0 && end0 > 0) {
            buildernew.setSpan(new AbsoluteSizeSpan(9, true), start0, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
            // （true表示按照dp的单位来设置大小）
        }
        buildernew.setSpan(new AbsoluteSizeSpan(7, true),
                start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置单位为dp的值
        tv.setText(buildernew);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * type is the item number 1 to 5 from addListener, matching the layout that was tapped.
     */
    public interface ClickItemListener {
        public void Click(VitalSignItems items, int type);
    }

    public interface LongClickItemListener {
        public void longClick(VitalSignItems items, int type);
    }

    /**
     * Either listener may be null, and addListener skips that callback. The new listeners take
     * effect on views bound after this call.
     */
    public void setClickItem(ClickItemListener listener, LongClickItemListener longListener) {
        this.listener = listener;
        this.longListener = longListener;
    }

    /**
     * Holds four views for each of the five readings: the tappable layout and the value, date and
     * time texts. The blood-pressure and item-5 value views are AppCompatTextView.
     */
    public class ChildViewHolder {
        LinearLayout t_lay;
        TextView t_value_tv;
        TextView t_date_tv;
        TextView t_time_tv;

        LinearLayout p_lay;
        TextView p_value_tv;
        TextView p_date_tv;
        TextView p_time_tv;

        LinearLayout r_lay;
        TextView r_value_tv;
        TextView r_date_tv;
        TextView r_time_tv;

        LinearLayout bp_lay;
        AppCompatTextView bp_value_tv;
        TextView bp_date_tv;
        TextView bp_time_tv;

        LinearLayout rb_lay;
        AppCompatTextView rb_value_tv;
        TextView rb_date_tv;
        TextView rb_time_tv;

        public ChildViewHolder() {

        }

    }

    protected View createChildView(ChildViewHolder holder, int i) {
        // Inflates with a null parent and finds each reading's views by ID. The returned view is
        // tagged by getChildView, not here.
        View view = LayoutInflater.from(context).inflate(R.layout.vitalsign_item, null);
        holder.t_lay = view.findViewById(R.id.temperature_lay);
        holder.t_value_tv = view.findViewById(R.id.temperature_data);
        holder.t_date_tv = view.findViewById(R.id.temperature_date);
        holder.t_time_tv = view.findViewById(R.id.temperature_time);

        holder.p_lay = view.findViewById(R.id.pulse_lay);
        holder.p_value_tv = view.findViewById(R.id.pulse_data);
        holder.p_date_tv = view.findViewById(R.id.pulse_date);
        holder.p_time_tv = view.findViewById(R.id.pulse_time);

        holder.r_lay = view.findViewById(R.id.breathing_lay);
        holder.r_value_tv = view.findViewById(R.id.breathing_data);
        holder.r_date_tv = view.findViewById(R.id.breathing_date);
        holder.r_time_tv = view.findViewById(R.id.breathing_time);

        holder.bp_lay = view.findViewById(R.id.blood_pressure_lay);
        holder.bp_value_tv = view.findViewById(R.id.blood_pressure_data);
        holder.bp_date_tv = view.findViewById(R.id.blood_pressure_date);
        holder.bp_time_tv = view.findViewById(R.id.blood_pressure_time);

        holder.rb_lay = view.findViewById(R.id.relieve_bowels_lay);
        holder.rb_value_tv = view.findViewById(R.id.relieve_bowels_data);
        holder.rb_date_tv = view.findViewById(R.id.relieve_bowels_date);
        holder.rb_time_tv = view.findViewById(R.id.relieve_bowels_time);
        return view;
    }

    public class GroupViewHolder {
        ImageView iv;
        TextView tv;
    }

    protected View createGroupView(GroupViewHolder holder, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.welcom_first_mode, null);
        holder.iv = (ImageView) view.findViewById(R.id.welcom_iv_jiantou_one);
        holder.tv = (TextView) view.findViewById(R.id.title_liss);
        return view;
    }

    /**
     * A null list is treated as empty. The contents are copied into the adapter's own list and the
     * view is refreshed.
     */
    public void restData(List<VitalSignItems> list) {
        if (list == null) {
            group = new ArrayList<>();
        }
        group.clear();
        if (list != null) {
            group.addAll(list);
        }
        notifyDataSetChanged();

    }
}
