/*
 * Feeds an ExpandableListView with one group per patient. Under each nonempty group it shows a
 * column header row and then one row per order. Each order row shows a top line built from the
 * order's plan time and type, and beneath it one sub-row per item with content, dosage and
 * quantity in columns sized from the width given at construction. No selection state is kept, and
 * children report as not selectable. The two getChildrenSum methods count flat rows by asking the
 * ExpandableListView which groups are expanded.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.show.OrderAllInterim;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class AllOrderLongtermListAdapter extends BaseExpandableListAdapter  {
    Context context;
    /**
     * Scratch views reassigned while each order's sub-rows are built in configCell.
     */
    TextView tvContent, tvUnit, tvNum;
    List<OrderAllInterim> group;
    ExpandableListView expandableListView;
    /**
     * Full row width: three fifths go to content and one fifth each to dosage and quantity, in
     * both header and order rows.
     */
    private int ScreemWidth;

    /**
     * 获取Group数据
     *
     * @return
     */
    public List<OrderAllInterim> getGroupList() {
        // Returns the live list; the empty fallback is reachable only after restData was given
        // null.
        if (group == null) return new ArrayList<OrderAllInterim>();
        else
            return group;
    }

    public AllOrderLongtermListAdapter(Context context, List<OrderAllInterim> group, int ScreemWidth, ExpandableListView expandableListView) {
        this.context = context;
        this.ScreemWidth = ScreemWidth;
        this.group = group;
        this.expandableListView = expandableListView;
        if (group == null) this.group = new ArrayList<OrderAllInterim>();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A nonempty group gets a header row plus one row per order, so 3 orders give 4 children;
        // an empty group shows neither.
        if (group.get(groupPosition).getListOrder().size() > 0)
            return group.get(groupPosition).getListOrder().size() + 1;
        else
            return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Position 0 is the header row and has no data.
        if (childPosition == 0) return null;
        else
            return group.get(groupPosition).getListOrder().get(childPosition - 1);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child 0 is the header; other positions are turned back into zero-based order indexes.
        if (childPosition == 0) {
            return getHeaderView(groupPosition, childPosition, isLastChild, convertView, parent);
        } else {
            return getChildItemView(groupPosition, childPosition - 1, isLastChild, convertView, parent);
        }
    }

    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // The tag class is checked because header and order views share child slots; here the
        // holder stays as the tag, so matching views are reused.
        if (convertView != null && (convertView.getTag().getClass().equals(ChildViewHolder.class))) {
            viewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            viewHolder = new ChildViewHolder();
            convertView = createChildView(viewHolder);
            convertView.setTag(viewHolder);
        }
        configCell(group.get(groupPosition).getListOrder().get(childPosition), viewHolder, groupPosition, childPosition);
        return convertView;
    }

    public View getHeaderView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView != null && (convertView.getTag().getClass().equals(HeaderViewHolder.class))) {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        } else {
            headerViewHolder = new HeaderViewHolder();
            convertView = createHeaderView(headerViewHolder);
            convertView.setTag(headerViewHolder);
        }
        configHeaderCell(headerViewHolder, groupPosition);

        return convertView;
    }

    /**
     * Header rows carry no per-group data, so nothing is bound.
     */
    private void configHeaderCell(HeaderViewHolder headerViewHolder, int groupPosition) {
    }

    protected void configCell(OrderItem orderItem, ChildViewHolder holder, int groupPosition, int childPosition) {
        // Earlier sub-rows are dropped so a recycled view shows only this order's items.
        holder.layout.removeAllViewsInLayout();
        for (int j = 0; j < orderItem.getListOrder().size(); j++) {
            OrderItem.Items item = orderItem.getListOrder().get(j);
            layout = CreateLayout();
            // Integer division runs first: a width of 1000 gives 600 for content and 200 for each
            // other column, which add up to the full width.
            tvContent = CreatDoctor(item.getContent(), ScreemWidth / 5 * 3);
            tvUnit = CreatOther(item.getDosage(), ScreemWidth / 5);
            tvNum = CreatOther(item.getQuantity(), ScreemWidth / 5);
            layout.addView(tvContent, 0);
            layout.addView(tvUnit, 1);
            layout.addView(tvNum, 2);
            holder.layout.addView(layout);
        }
        final String time = orderItem.getOrderInfo().getPlanTime();
        StringBuilder sb = new StringBuilder();
        // Expects a plan time of at least 13 characters shaped like yyyy-MM-dd HH:mm:ss and turns
        // it into yy-MM-dd, then the hour, then 时; a shorter value throws
        // StringIndexOutOfBoundsException.
        sb.append(time.substring(2, 10));
        sb.append(" ");
        sb.append(time.substring(11, 13));
        sb.append("时");
        sb.append(" / ");
        // Type codes outside 0 to 4 add no label, so the text ends with the slash.
        switch (orderItem.getOrderInfo().getOrderType()) {
            //订单类型 0-化验 1-输液 2-护理 3-P.O. 4-检查
            case 0:
                sb.append("化验");
                break;
            case 1:
                sb.append("输液");
                break;
            case 2:
                sb.append("护理");
                break;
            case 3:
                sb.append("P.O");
                break;
            case 4:
                sb.append("检查");
                break;
        }
        holder.top.setText(sb.toString());
    }

    protected View createChildView(ChildViewHolder holder) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.doctor_orderlongterm_item, null);
        holder.layout = (LinearLayout) view.findViewById(R.id.layout);
        holder.top = (TextView) view.findViewById(R.id.tvtop);
        return view;
    }

    protected View createHeaderView(HeaderViewHolder holder) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.doctor_orderlongterm_head, null);
        holder.tvDoctor = (TextView) view.findViewById(R.id.tvdoctor);
        holder.tvConsumption = (TextView) view.findViewById(R.id.tvconsumption);
        holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
        // The header columns take the same fractions as the order sub-rows, so the columns line
        // up.
        holder.tvDoctor.setWidth(ScreemWidth / 5 * 3);
        holder.tvConsumption.setWidth(ScreemWidth / 5);
        holder.tvNum.setWidth(ScreemWidth / 5);
        return view;
    }

    public class HeaderViewHolder {
        //order head 项
        TextView tvDoctor;
        TextView tvConsumption;
        TextView tvNum;
    }

    public class ChildViewHolder {
        //order 项
        TextView top;
        LinearLayout layout;
    }

    public class GroupViewHolder {
        TextView tv;
        ImageView iv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }



    public void restData(List<OrderAllInterim> list) {
        // Replaces the groups and redraws; there is no selection state here to clear.
        this.group = list;
        this.notifyDataSetChanged();
    }

    /**
     * Scratch row reassigned for each sub-row built in configCell.
     */
    LinearLayout layout;

    /**
     * 获取child
     * param:包裹子view的layout
     *
     * @return
     */
    private LinearLayout CreateLayout() {
        LinearLayout layout = new LinearLayout(context);
        // A sub-row at least 30 pixels high, with white dividers before the first cell and between
        // cells.
        layout.setMinimumHeight(30);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_white));
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_BEGINNING);
        return layout;
    }

    private TextView CreateView(String txt, int width) {
        TextView tv = new TextView(context);
        // Text is 12sp; a null text leaves the view empty, and a width of 0 or less leaves its
        // width unset.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(context.getResources().getColor(R.color.orderTextcolor));
        //设置内容
        if (txt != null) tv.setText(txt);
        //设置宽度
        if (width > 0) tv.setWidth(width);
        return tv;
    }

    /**
     * 名称显示方式
     *
     * @param txt
     * @param width
     * @return
     */
    public TextView CreatDoctor(String txt, int width) {
        TextView tv = CreateView(txt, width);
        // Left aligned with 15 pixels of left padding for the content column.
        tv.setPadding(15, 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return tv;
    }

    /**
     * 其他显示方式
     *
     * @param txt .
     * @return
     */
    public TextView CreatOther(String txt, int width) {
        TextView tv = CreateView(txt, width);
        // Centered, for the dosage and quantity columns.
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        tv.setEms(5);
        return tv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView != null) {
            // The tag is cast straight to GroupViewHolder, so any convertView passed here must
            // come from createGroupView.
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            groupViewHolder = new GroupViewHolder();
            convertView = createGroupView(groupViewHolder, groupPosition);
            convertView.setTag(groupViewHolder);
        }
        if (isExpanded) {
            groupViewHolder.iv.setImageResource(R.mipmap.mode_iv_jiantou);
        } else {
            groupViewHolder.iv.setImageResource(R.mipmap.mode_iv_jiantou_up);
        }

        final OrderAllInterim orderAllInterim = group.get(groupPosition);
        String hosNum = orderAllInterim.getPatient().getHosNum();
        // Only the last three characters of the hospital number are shown, so 00012345 becomes
        // 345; the title holds the bed name, the patient name and this number, with no order
        // count.
        if (hosNum.length() > 3) {
            hosNum = hosNum.substring(hosNum.length() - 3);
        }
        groupViewHolder.tv.setText(String.format(context.getString(R.string.format_orderAllGroupHeader2),
                orderAllInterim.getPatient().getBedName(),
                orderAllInterim.getPatient().getName(),
                hosNum));
        return convertView;
    }

    protected View createGroupView(GroupViewHolder holder, int groupPosition) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.welcom_first_mode, null);
        holder.iv = (ImageView) view.findViewById(R.id.welcom_iv_jiantou_one);
        holder.tv = (TextView) view.findViewById(R.id.title_liss);
        return view;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public int getChildrenSum() {
        // Counts every flat row: one per group plus the children of each expanded group, so two
        // groups with only group 0 expanded and holding 3 orders give 2 + 4 = 6.
        int num = group.size() + 0;
        for (int i = 0; i < group.size(); i++) {
            if (expandableListView.isGroupExpanded(i))
                num = num + getChildrenCount(i);
        }
        return num;
    }

    /**
     * 获取当前项前面所项列表
     *
     * @param count
     * @return
     */
    public int getChildrenSum(int count) {
        // Counts the rows ahead of group count the same way; count 1 with group 0 expanded and
        // holding 3 orders gives 1 + 4 = 5.
        int num = 0 + count;
        for (int i = 0; i < count; i++) {
            if (expandableListView.isGroupExpanded(i))
                num = num + getChildrenCount(i);
        }
        return num;
    }
}
