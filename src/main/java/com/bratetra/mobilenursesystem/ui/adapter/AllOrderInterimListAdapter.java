/*
 * Feeds an ExpandableListView with one group per patient. Under each nonempty group it shows a
 * select-all header row and then one row per order, and each order draws its own sub-rows of
 * content, dosage and quantity. Selection lives in two shared lists: checkList holds chosen orders
 * and groupchekList holds group positions whose header box is ticked, and binding reads both to
 * restore checkbox states on recycled rows. Checkbox clicks reach onClick through view tags set
 * while binding, update both lists, and refresh an outside select-all box and a summary text
 * passed in at construction. Long presses on order rows go to an OrderItemOnLongClickListener.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.show.OrderAllInterim;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.model.listener.OrderItemOnLongClickListener;
import com.bratetra.mobilenursesystem.ui.fragments.OrderAllListByInterimFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every checkbox it inflates and as the long-click listener for
 * order rows, and tells these apart by view tags.
 */
public class AllOrderInterimListAdapter extends BaseExpandableListAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 选中的Items
     */
    public List<OrderItem> checkList = new ArrayList<OrderItem>();
    /**
     * 全选的组
     */
    public List<Integer> groupchekList = new ArrayList<Integer>();
    Context context;
    /**
     * Full row width split into columns: two fifths for content and one fifth each for dosage and
     * quantity.
     */
    int screemWidth;
    List<OrderAllInterim> group;
    /**
     * Select-all box outside the list; this class only ever unticks it, when an order or group is
     * deselected or the list is reset.
     */
    CheckBox checkBox;
    /**
     * Summary text with total and selected order counts; the constructor writes to it, so it must
     * not be null.
     */
    TextView tvCheckBox;
    ExpandableListView expandableListView;
    /**
     * Scratch row reassigned for each sub-row built in configCell.
     */
    LinearLayout layout;
    OrderItemOnLongClickListener longClickListener;

    public void setOnLongClickListener(OrderItemOnLongClickListener onLongClickListener) {
        this.longClickListener = onLongClickListener;
    }

    /**
     * 获取Group数据
     *
     * @return
     */
    public List<OrderAllInterim> getGroupList() {
        // Returns the live list, not a copy; the empty fallback is reachable only after resetlist
        // was given null.
        if (group == null) return new ArrayList<OrderAllInterim>();
        else
            return group;
    }

    public AllOrderInterimListAdapter(Context context, List<OrderAllInterim> group, int screemWidth, CheckBox checkBox, TextView tvCeckBox, ExpandableListView expandableListView) {
        this.context = context;
        this.screemWidth = screemWidth;
        this.group = group;
        if (group == null) this.group = new ArrayList<OrderAllInterim>();
        this.checkBox = checkBox;
        this.tvCheckBox = tvCeckBox;
        // getItemSum reads the null-guarded field, so a null group list gives a total of 0 here.
        this.tvCheckBox.setText("全选 共计: " + getItemSum() + " 已选: " + checkList.size());
        this.expandableListView = expandableListView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A nonempty group gets one extra child for the header row at position 0, so 3 orders give
        // 4 children; an empty group gets no header at all.
        if (group.get(groupPosition).getListOrder().size() > 0)
            return group.get(groupPosition).getListOrder().size() + 1;
        else
            return 0;
    }

    /**
     * 获取当前项前面所项列表
     *
     * @param count
     * @return
     */
    public int getChildrenSum(int count) {
        // Counts the flat list rows ahead of group count: one per group row plus the children of
        // each expanded group before it. With count 2, group 0 expanded with 3 orders and group 1
        // collapsed, this gives 2 + 4 = 6.
        int num = 0 + count;
        for (int i = 0; i < count; i++) {
            if (expandableListView.isGroupExpanded(i))
                num = num + getChildrenCount(i);
        }
        return num;
    }

    /**
     * 获取全部项个数
     *
     * @return
     */
    public int getItemSum() {
        int sum = 0;
        for (int i = 0; i < group.size(); i++) {
            sum = sum + group.get(i).getListOrder().size();
        }
        return sum;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Position 0 is the header row and has no data, so order rows are shifted down by one.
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
        // Child 0 becomes the header; other positions are passed on turned back into zero-based
        // indexes into getListOrder.
        if (childPosition == 0) {
            return getHeaderView(groupPosition, childPosition, isLastChild, convertView, parent);
        } else {
            return getChildItemView(groupPosition, childPosition - 1, isLastChild, convertView, parent);
        }
    }

    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // The tag class is checked because header and order views come through the same child
        // slots, so a recycled header view is never bound as an order row.
        if (convertView != null && (convertView.getTag().getClass().equals(ChildViewHolder.class))) {
            viewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            viewHolder = new ChildViewHolder();
            convertView = createChildView(viewHolder);
            convertView.setTag(viewHolder);
        }
        convertView.setOnLongClickListener(this);
        // The row's tag becomes its order, which onLongClick reads back to choose the order to
        // report.
        convertView.setTag(group.get(groupPosition).getListOrder().get(childPosition));
        configCell(group.get(groupPosition).getListOrder().get(childPosition), viewHolder, groupPosition, childPosition);
        return convertView;
    }

    protected void configCell(OrderItem orderItem, ChildViewHolder holder, int groupPosition, int childPosition) {
        //初始化checkbox
        holder.checkBox.setChecked(false);
        // The box state is rebuilt from checkList by order id on every bind, because the view may
        // have shown another order before.
        for (OrderItem item : checkList
                ) {
            if (item.getOrderInfo().getId().equals(orderItem.getOrderInfo().getId())) {
                holder.checkBox.setChecked(true);
                break;
            }
        }

        //设置颜色间隔
        if ((childPosition % 2) == 0) {
            holder.left.setBackgroundResource(R.color.orderBackground01);
        } else {
            holder.left.setBackgroundResource(R.color.orderBackground02);
        }
        // Shows a 1-based row number, so index 0 reads 1.
        holder.checkBox.setText(String.valueOf(childPosition + 1));
        // Old sub-rows are dropped first; otherwise a recycled row would keep the sub-rows of its
        // earlier order.
        holder.groupLayout.removeAllViewsInLayout();
        //添加listitem

        for (int j = 0; j < orderItem.getListOrder().size(); j++) {
            OrderItem.Items item = orderItem.getListOrder().get(j);
            layout = CreateLayout();
            // Integer division runs first: a width of 1078 gives 215 * 2 = 430 for content and 215
            // for each other column.
            TextView tvContent = CreatDoctor(item.getContent(), screemWidth / 5 * 2);
            TextView tvUnit = CreatOther(item.getDosage(), screemWidth / 5);
            TextView tvConsumption = CreatOther(item.getQuantity(), screemWidth / 5);
            layout.addView(tvContent, 0);
            layout.addView(tvUnit, 1);
            layout.addView(tvConsumption, 2);
            holder.groupLayout.addView(layout);
        }
        String pt = orderItem.getOrderInfo().getPrintTime();

        // When the fragment's static patientOrderStatus is 1, any recorded print time is shown as
        // the printed label instead.
        if (OrderAllListByInterimFragment.patientOrderStatus == 1 && pt != null) {
            pt = this.context.getString(R.string.printed);
        }
        // A missing print time hides the text but keeps its space, since INVISIBLE is used rather
        // than GONE.
        if (pt == null) {
            holder.tv.setVisibility(View.INVISIBLE);
        } else {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(pt);
        }
        // 将组和item的位置存入CheckBox的TAG里
        holder.checkBox.setTag(R.id.order_checkChange_position, childPosition);
        holder.checkBox.setTag(R.id.order_checkChange_group, groupPosition);
        holder.checkBox.setTag(R.id.order_checkChange, holder.checkBox);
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

    private void configHeaderCell(HeaderViewHolder holder, int groupPostion) {
        // The header box is ticked only when its group position is in groupchekList; ticking each
        // order one by one does not add the group.
        holder.checkBoxAll.setChecked(false);
        //判断该组全选是否选中
        for (int i : groupchekList
                ) {
            if (i == groupPostion) {
                holder.checkBoxAll.setChecked(true);
                break;
            }
        }
        // 将组的位置存入CheckBox的TAG里
        holder.checkBoxAll.setTag(R.id.order_checkChange_group, groupPostion);
        holder.checkBoxAll.setTag(R.id.order_checkChange, holder.checkBoxAll);
    }

    protected View createChildView(ChildViewHolder holder) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.doctor_order_item, null);
        holder.groupLayout = (LinearLayout) view.findViewById(R.id.ordergroup);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxitem);
        holder.tv = (TextView) view.findViewById(R.id.tvScreem);
        holder.left = (RelativeLayout) view.findViewById(R.id.order_relative);
        // Every order checkbox shares this adapter as its click listener.
        holder.checkBox.setOnClickListener(this);
        return view;
    }

    protected View createHeaderView(HeaderViewHolder holder) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.doctor_order_headitem, null);
        holder.checkBoxAll = (CheckBox) view.findViewById(R.id.checkBoxAll);
        holder.tvDoctor = (TextView) view.findViewById(R.id.tvdoctor);
        holder.tvConsumption = (TextView) view.findViewById(R.id.tvconsumption);
        holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
        holder.checkBoxAll.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // onClick fires after the box toggles, so isChecked gives the new state.
        if (v.getTag(R.id.order_checkChange_position) != null) //child item选中事件
        {
            final CheckBox checkBox = (CheckBox) v.getTag(R.id.order_checkChange);
            final int checkPostion = (int) v.getTag(R.id.order_checkChange_position);
            final int groupPosition = (int) v.getTag(R.id.order_checkChange_group);
            final OrderItem item = group.get(groupPosition).getListOrder().get(checkPostion);
            if (checkBox.isChecked()) {
                // indexOf relies on the order's equals, so an order already chosen is not added
                // twice.
                if (checkList.indexOf(item) < 0)
                    checkList.add(item);
            } else {
                int index = checkList.indexOf(item);
                if (index >= 0) {
                    checkList.remove(index);
                    // Once one order is deselected, not everything is selected, so the outside
                    // select-all box is unticked.
                    this.checkBox.setChecked(false);
                }
                int indexGroup = groupchekList.indexOf(groupPosition);
                if (indexGroup >= 0) {
                    groupchekList.remove(indexGroup);
                    // Redraws the list so the group's header box shows as unticked.
                    this.notifyDataSetChanged();
                }
            }
        } else if (v.getTag(R.id.order_checkChange_group) != null) {   //header 全选点击事件

            final CheckBox checkBox = (CheckBox) v.getTag(R.id.order_checkChange);
            final int groupPosition = (int) v.getTag(R.id.order_checkChange_group);
            if (checkBox.isChecked()) {
                // Orders are changed only when the group's ticked state actually changes.
                if (groupchekList.indexOf(groupPosition) < 0) {
                    groupchekList.add(groupPosition);
                    checkItemsByGroup(true, groupPosition);
                }
            } else {
                int index = groupchekList.indexOf(groupPosition);
                if (index >= 0) {
                    groupchekList.remove(index);
                    checkItemsByGroup(false, groupPosition);
                    this.checkBox.setChecked(false);
                }
            }

        }
        // The summary is refreshed after either branch, using the checkbox_all format with the
        // total and the selected count.
        tvCheckBox.setText(String.format(context.getString(R.string.checkbox_all), getItemSum(), checkList.size()));
    }

    /**
     * 全选
     *
     * @param isCheck
     */
    public void setAllCheck(boolean isCheck) {
        // Ticking collects every order of every group into the new list, while unticking also
        // empties the ticked groups.
        this.checkList = new ArrayList<OrderItem>();
        if (isCheck) {
            for (OrderAllInterim list : group) {
                checkList.addAll(list.getListOrder());  //获取所有items
            }
        } else {
            this.groupchekList = new ArrayList<Integer>();
        }
        this.notifyDataSetChanged();
        tvCheckBox.setText(String.format(context.getString(R.string.checkbox_all), getItemSum(), checkList.size()));

    }

    /**
     * First removes from checkList one entry per group order with a matching id, then re-adds the
     * whole group when ticking. A partly chosen group therefore ends without duplicates: with
     * orders A, B, C and B already chosen, A, B and C each appear once.
     */
    private void checkItemsByGroup(boolean isCheck, int groupPosition) {
        for (OrderItem item : group.get(groupPosition).getListOrder()
                ) {
            for (int i = 0; i < checkList.size(); i++) {
                if (item.getOrderInfo().getId().equals(checkList.get(i).getOrderInfo().getId())) {
                    checkList.remove(i);
                    break;
                }
            }
        }
        if (isCheck) {
            checkList.addAll(group.get(groupPosition).getListOrder());
        }
        // Redraws so every order box in the group matches the new state.
        this.notifyDataSetChanged();
    }

    /**
     * Views of one order row: the sub-row container, the checkbox with the row number, the
     * print-time text and the colored area behind it.
     */
    public class ChildViewHolder {
        //order 项
        LinearLayout groupLayout;
        CheckBox checkBox;
        TextView tv;
        RelativeLayout left;
    }

    /**
     * Views of a header row; only checkBoxAll is bound, and the three texts are looked up but left
     * as inflated.
     */
    public class HeaderViewHolder {
        //order head 项
        CheckBox checkBoxAll;
        TextView tvDoctor;
        TextView tvConsumption;
        TextView tvNum;
    }

    /**
     * Views of a patient group row: the title text and the expand arrow.
     */
    public class GroupViewHolder {
        //病人列表 group view
        TextView tv;
        ImageView iv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only order rows carry an OrderItem tag, so long presses elsewhere are ignored; true is
        // returned in every case, which consumes the press.
        if (v.getTag().getClass().equals(OrderItem.class)) {
            final OrderItem orderItem = (OrderItem) v.getTag();
            if (orderItem != null && longClickListener != null)
                longClickListener.LongClick(orderItem);
        }
        return true;
    }

    public void resetlist(List<OrderAllInterim> list) {
        // checkList and groupchekList are cleared, since stored group positions and orders may not
        // match the new list.
        this.group = list;
        checkList.clear();
        groupchekList.clear();
        // The outside select-all box and the summary are reset to match the emptied selection.
        this.checkBox.setChecked(false);
        tvCheckBox.setText(String.format(context.getString(R.string.checkbox_all), getItemSum(), checkList.size()));
        this.notifyDataSetChanged();
    }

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
            // The arrow image follows the expanded state and is set on every bind because the view
            // may be recycled.
            groupViewHolder.iv.setImageResource(R.mipmap.mode_iv_jiantou);
        } else {
            groupViewHolder.iv.setImageResource(R.mipmap.mode_iv_jiantou_up);
        }

        final OrderAllInterim orderAllInterim = group.get(groupPosition);
        String hosNum = orderAllInterim.getPatient().getHosNum();
        // Only the last three characters of the hospital number are shown, so 00012345 becomes
        // 345.
        if (hosNum.length() > 3) {
            hosNum = hosNum.substring(hosNum.length() - 3);
        }
        // The header row is left out of the count; an empty group returns 0 children, and the
        // resulting -1 is raised back to 0.
        int count = getChildrenCount(groupPosition) - 1;
        if (count < 0) count = 0;
        groupViewHolder.tv.setText(String.format(context.getString(R.string.format_orderAllGroupHeader),
                orderAllInterim.getPatient().getBedNum(),
                orderAllInterim.getPatient().getName(),
                hosNum,
                String.valueOf(count)));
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
}
