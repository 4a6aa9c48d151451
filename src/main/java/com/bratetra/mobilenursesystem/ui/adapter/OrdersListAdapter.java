/*
 * Displays patients as the groups of an expandable list with their orders as children, and tracks
 * which orders and which whole groups the nurse has ticked. Inside each non-empty group, child
 * slot 0 is a header row with a select-all checkbox, and slots 1 to n map to orders 0 to n-1.
 * Checkbox clicks reach onClick with their group and position carried as view tags, and update
 * checkList and groupchekList. A refresh then redraws the rows, and configCell and
 * configHeaderCell read those lists back into the checkboxes. Long presses on order rows are
 * passed to an optional OrderItemOnLongClickListener.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.model.listener.OrderItemOnLongClickListener;
import com.bratetra.mobilenursesystem.ui.fragments.OrderAllListByInterimFragment;
import com.bratetra.mobilenursesystem.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Header rows and order rows share the child view slots, so each child view method checks the
 * class of a reused view's tag before reusing it.
 */
public class OrdersListAdapter extends BaseExpandableListAdapter implements View.OnClickListener, View.OnLongClickListener {

    Context context;
    List<PatientOrdersBean> patientOrdersList;
    ExpandableListView expandableListView;
    int screemWidth;
    int term, step;

    /**
     * Holds the selected orders. configCell decides whether a box is ticked by matching NsOId, but
     * onClick adds and removes entries by list equality.
     */
    public List<PatientOrdersBean.Orders> checkList = new ArrayList<PatientOrdersBean.Orders>();
    /**
     * Holds the group positions whose header box is ticked. These are positions rather than
     * patients, and resetlist leaves this list and checkList as they are.
     */
    public List<Integer> groupchekList = new ArrayList<Integer>();
    /**
     * content, unit, num and layout are reassigned by every configCell call, so they only ever
     * point at the views of the most recently bound row.
     */
    private TextView content;
    private TextView time;
    private TextView unit;
    private TextView num;
    LinearLayout layout;

    public OrdersListAdapter(Context cxt, int Screem, List<PatientOrdersBean> list, ExpandableListView exlist, int Term, int Step) {
        this.context = cxt;
        this.screemWidth = Screem;
        this.patientOrdersList = list;
        this.expandableListView = exlist;
        this.term = Term;
        this.step = Step;
        // Swapping a null list for an empty one lets the group and child methods call size and get
        // on the list directly.
        if (patientOrdersList == null) {
            patientOrdersList = new ArrayList<>();
        }
    }

    /**
     * May stay null; onLongClick checks before calling it.
     */
    OrderItemOnLongClickListener longClickListener;

    public void setOnLongClickListener(OrderItemOnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * A null list yields a new empty list, so anything added to the returned list does not reach
     * the adapter.
     */
    public List<PatientOrdersBean> getPatientOrdersList() {
        if (patientOrdersList == null) {
            return new ArrayList<>();
        }
        return patientOrdersList;
    }

    //--------------------------------------------  重写的方法
    @Override
    public int getGroupCount() {
        // The null check covers resetlist, which can store a null list, unlike the constructor.
        return patientOrdersList != null ? patientOrdersList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        LogUtils.e("getGroup", "groupPosition == " + groupPosition);
        return patientOrdersList.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The header row appears only when the group has orders. A group with no orders has no
        // child rows at all, not even its select-all header.
        if (patientOrdersList.get(groupPosition).getOrder().size() > 0) {
            LogUtils.e("getChildrenCount", "groupPosition == " + groupPosition + "\nsize == " + (patientOrdersList.get(groupPosition).getOrder().size()));
            // one extra row for the header
            return patientOrdersList.get(groupPosition).getOrder().size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        LogUtils.e("getChild", "groupPosition == " + groupPosition + "\nchildPosition == " + childPosition);
        // Position 0 is the header row, which has no data object behind it.
        if (childPosition == 0) {
            return null;
        } else {
            return patientOrdersList.get(groupPosition).getOrder().get(childPosition - 1);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LogUtils.e("getChildView", "groupPosition == " + groupPosition + "\nchildPosition == " + childPosition);
        // Child slots are shifted by one past the header: slot 3, for example, shows order index
        // 2.
        if (childPosition == 0) {
            return getHeaderView(groupPosition, convertView);
        }
        return getChildItemView(groupPosition, childPosition - 1, isLastChild, convertView, parent);
    }

    public View getChildItemView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        // A row is reused only when its tag is still a ChildViewHolder. The setTag call below
        // replaces the tag with the order, so a bound row fails this check on a later pass and gets
        // built again.
        if (convertView == null || !convertView.getTag().getClass().equals(ChildViewHolder.class)) {
            childViewHolder = new ChildViewHolder();
            convertView = createChildView(childViewHolder);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The long-click handler reads the row's tag, which the next line sets to the bound order.
        convertView.setOnLongClickListener(this);
        convertView.setTag(patientOrdersList.get(groupPosition).getOrder().get(childPosition));

        configCell(patientOrdersList.get(groupPosition).getOrder().get(childPosition), childViewHolder, groupPosition, childPosition);
        return convertView;
    }

    protected void configCell(PatientOrdersBean.Orders orders, ChildViewHolder childViewHolder, int groupPosition, int childPosition) {

        // The box is cleared first because rows are recycled and may still show an earlier tick.
        childViewHolder.checkBox.setChecked(false);
        for (PatientOrdersBean.Orders item : checkList) {
            // Matching on NsOId ticks the row even when checkList holds a different object for the
            // same order.
            if (item.getNsOId().equals(orders.getNsOId())) {
                childViewHolder.checkBox.setChecked(true);
                break;
            }
        }
        // Parity is taken from the order index, so the first order (index 0) gets
        // orderBackground01 and the next gets orderBackground02.
        if (childPosition % 2 == 0) {
            childViewHolder.left.setBackgroundResource(R.color.orderBackground01);
        } else {
            childViewHolder.left.setBackgroundResource(R.color.orderBackground02);
        }

        // The checkbox label doubles as a 1-based row number: order index 0 shows "1".
        childViewHolder.checkBox.setText((childPosition + 1) + "");

        // Clearing first stops a recycled row from stacking a second set of cells under the old
        // ones.
        childViewHolder.groupLayout.removeAllViewsInLayout();
        layout = this.CreateLayout();
        // Cell widths are fractions of the passed screen width: at 720 px, the content cell gets
        // 240 and the type and frequency cells 120 each.
        content = CreatDoctor(orders.getOrderContent(), screemWidth / 3);
        unit = CreatOther(orders.getOrderTypeName(), screemWidth / 6);
        num = CreatOther(orders.getFrequency() + "", screemWidth / 6);
        layout.addView(content, 0);
        layout.addView(unit, 1);
        layout.addView(num, 2);
        childViewHolder.groupLayout.addView(layout);

        //  打印 状态

        String orderStateTemp = orders.getPrintTime();

        // When the static status on OrderAllListByInterimFragment is 1, any print time is replaced
        // by the printed label. Otherwise the raw print time string is shown.
        if (orderStateTemp != null && OrderAllListByInterimFragment.patientOrderStatus == 1) {
            orderStateTemp = context.getString(R.string.printed);
        }
        // INVISIBLE rather than GONE keeps the status slot's space, so rows with and without a
        // print time line up.
        if (orderStateTemp == null) {
            childViewHolder.tv.setVisibility(View.INVISIBLE);
        } else {
            childViewHolder.tv.setVisibility(View.VISIBLE);
            childViewHolder.tv.setText(orderStateTemp);
        }

        // onClick reads these three tags to find the order behind the box. The position tag is
        // what marks this as an order checkbox rather than a header checkbox.
        childViewHolder.checkBox.setTag(R.id.order_checkChange_position, childPosition);
        childViewHolder.checkBox.setTag(R.id.order_checkChange_group, groupPosition);
        childViewHolder.checkBox.setTag(R.id.order_checkChange, childViewHolder.checkBox);
    }

    public View getHeaderView(int groupPosition, View convertView) {
        HeaderViewHolder headerViewHolder;
        // Same reuse rule as for order rows, so an order row is never rebound as a header.
        if (convertView == null || !convertView.getTag().getClass().equals(HeaderViewHolder.class)) {
            headerViewHolder = new HeaderViewHolder();
            convertView = createHeaderView(headerViewHolder);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        configHeaderCell(headerViewHolder, groupPosition);
        return convertView;
    }

    private void configHeaderCell(HeaderViewHolder headerViewHolder, int groupPosition) {

        // Cleared first for recycled headers, then ticked if groupchekList contains this group.
        headerViewHolder.checkBoxAll.setChecked(false);
        for (Integer item : groupchekList) {
            if (item == groupPosition) {
                headerViewHolder.checkBoxAll.setChecked(true);
                break;
            }
        }

        // The header box gets a group tag but no position tag, which is how onClick routes it to
        // the select-all branch.
        headerViewHolder.checkBoxAll.setTag(R.id.order_checkChange_group, groupPosition);
        headerViewHolder.checkBoxAll.setTag(R.id.order_checkChange, headerViewHolder.checkBoxAll);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LogUtils.e("getGroupView", "groupPosition == " + groupPosition);
        GroupViewHolder groupViewHolder;
        // Group views have their own recycling pool, so the tag is cast without a type check.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = createGroupView(groupViewHolder, groupPosition);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The expanded state picks mode_iv_jiantou, and the collapsed state picks the _up variant.
        if (isExpanded) {
            groupViewHolder.iv.setImageResource(R.mipmap.mode_iv_jiantou);
        } else {
            groupViewHolder.iv.setImageResource(R.mipmap.mode_iv_jiantou_up);
        }

        PatientOrdersBean patientOrdersBean = patientOrdersList.get(groupPosition);

        String HosNum = patientOrdersBean.HosNum;
        // only the last three digits are shown
        String HosNumTemp = HosNum.length() > 3 ? HosNum.substring(HosNum.length() - 3) : HosNum;

        // The header row is subtracted to give the order count: 4 orders give 5 children, so 4 is
        // shown. An empty group gives 0, then -1, which is clamped back to 0.
        int temp = getChildrenCount(groupPosition) - 1;
        if (temp < 0)
            temp = 0;
        groupViewHolder.tv.setText(String.format(context.getString(R.string.format_orderAllGroupHeader),
                String.valueOf(patientOrdersBean.BedNum),
                patientOrdersBean.PatientName,
                HosNumTemp,
                temp + ""));
        return convertView;
    }

    protected View createGroupView(GroupViewHolder groupViewHolder, int groupPosition) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.welcom_first_mode, null);
        groupViewHolder.iv = (ImageView) convertView.findViewById(R.id.welcom_iv_jiantou_one);
        groupViewHolder.tv = (TextView) convertView.findViewById(R.id.title_liss);
        return convertView;
    }

    protected View createChildView(ChildViewHolder childViewHolder) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.doctor_order_item, null);
        childViewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ordergroup);
        childViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxitem);
        childViewHolder.tv = (TextView) convertView.findViewById(R.id.tvScreem);
        childViewHolder.left = (RelativeLayout) convertView.findViewById(R.id.order_relative);

        // The adapter is the click listener for every order checkbox and header checkbox. onClick
        // tells them apart by their tags.
        childViewHolder.checkBox.setOnClickListener(this);
        return convertView;
    }

    protected View createHeaderView(HeaderViewHolder headerViewHolder) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.doctor_order_headitem, null);
        headerViewHolder.checkBoxAll = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
        headerViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvtime);
        headerViewHolder.tvDoctor = (TextView) convertView.findViewById(R.id.tvdoctor);
        headerViewHolder.tvConsumption = (TextView) convertView.findViewById(R.id.tvconsumption);
        headerViewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
        headerViewHolder.checkBoxAll.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked below already
        // reflects the new state.
        if (v.getTag(R.id.order_checkChange_position) != null) {
            CheckBox checkBox = (CheckBox) v.getTag(R.id.order_checkChange);
            int childPosition = (int) v.getTag(R.id.order_checkChange_position);
            int groupPosition = (int) v.getTag(R.id.order_checkChange_group);

            PatientOrdersBean.Orders orders = patientOrdersList.get(groupPosition).getOrder().get(childPosition);

            if (checkBox.isChecked()) {
                // indexOf compares by equality, so ticking the same order twice leaves it in the
                // list only once.
                if (checkList.indexOf(orders) < 0) {
                    checkList.add(orders);
                }
            } else {
                int index = checkList.indexOf(orders);
                if (index >= 0) {
                    checkList.remove(index);
                }

                // Unticking any single order also clears the group's select-all flag and redraws
                // so the header box unticks. Ticking every order one by one never sets the flag.
                int gIndex = groupchekList.indexOf(groupPosition);
                if (gIndex >= 0) {
                    groupchekList.remove(gIndex);
                    notifyDataSetChanged();
                }
            }
        } else if (v.getTag(R.id.order_checkChange_group) != null) {

            CheckBox checkBox = (CheckBox) v.getTag(R.id.order_checkChange);
            int groupPosition = (int) v.getTag(R.id.order_checkChange_group);

            // The membership test keeps a group from being added, and its orders from being
            // re-added, when it is already selected.
            if (checkBox.isChecked()) {
                if (groupchekList.indexOf(groupPosition) < 0) {
                    groupchekList.add(groupPosition);
                    checkItemsByGroup(true, groupPosition);
                }
            } else {
                int gIndex = groupchekList.indexOf(groupPosition);
                if (gIndex >= 0) {
                    groupchekList.remove(gIndex);
                    checkItemsByGroup(false, groupPosition);
                }
            }
        }
    }

    /**
     * Removes every selected entry that shares an NsOId with an order of this group, then re-adds
     * all of the group's orders if select is true. For example, with orders A, B and C and only B
     * already ticked, B is removed and then A, B and C are added, so nothing is duplicated.
     */
    private void checkItemsByGroup(boolean select, int groupPosition) {

        for (PatientOrdersBean.Orders item : patientOrdersList.get(groupPosition).getOrder()) {
            // The break removes only the first matching entry per order, so a second copy with the
            // same NsOId would stay in the list.
            for (int i = 0; i < checkList.size(); i++) {
                if (TextUtils.equals(item.getNsOId(), checkList.get(i).getNsOId())) {
                    checkList.remove(i);
                    break;
                }
            }
        }

        if (select) {
            checkList.addAll(patientOrdersList.get(groupPosition).getOrder());
        }

        // The refresh makes configCell re-tick or untick every order row of the group.
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener is called only when the row's tag class is exactly OrderItem. The method
        // returns true either way, so the long press is always consumed.
        if (v.getTag().getClass().equals(OrderItem.class)) {
            OrderItem orderItem = (OrderItem) v.getTag();

            if (orderItem != null && longClickListener != null) {
                longClickListener.LongClick(orderItem);
            }
        }

        return true;
    }

    /**
     * Unlike the constructor, this stores a null list as null and leaves both selection lists
     * untouched.
     */
    public void resetlist(List<PatientOrdersBean> patientOrdersList1, ExpandableListView expandableListView1, int Term, int Step) {
        patientOrdersList = patientOrdersList1;
        expandableListView = expandableListView1;
        term = Term;
        step = Step;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Dividers are drawn before the first cell and between cells, giving each row a leading line
     * and separators. The minimum height is in pixels.
     */
    private LinearLayout CreateLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setMinimumHeight(30);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_white));
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
        return layout;
    }

    /**
     * The text is 12sp in the order text colour. A null value leaves the text empty, and a width
     * of zero or less leaves the width to the layout.
     */
    private TextView CreateView(String value, int width) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(context.getResources().getColor(R.color.orderTextcolor));
        if (value != null) {
            tv.setText(value);
        }
        if (width > 0) {
            tv.setWidth(width);
        }

        return tv;
    }

    public TextView CreatDoctor(String value, int width) {

        TextView tv = CreateView(value, width);
        // The 15 px left inset and left gravity suit the long order text in the first column.
        tv.setPadding(15, 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        return tv;
    }

    public TextView CreatOther(String value, int width) {
        TextView tv = CreateView(value, width);
        tv.setGravity(Gravity.CENTER);
        // The ems call comes after the width passed to CreateView, so it decides the cell's final
        // width of five ems.
        tv.setEms(5);
        return tv;
    }

    //--------------------------------------------  创建 View的ViewHolder

    public class GroupViewHolder {
        private ImageView iv;
        private TextView tv;
    }

    /**
     * groupLayout is emptied and refilled on every bind, left carries the alternating background,
     * and tv shows the print status.
     */
    public class ChildViewHolder {
        LinearLayout groupLayout;
        CheckBox checkBox;
        RelativeLayout left;
        TextView tv;
    }

    /**
     * checkBoxAll carries the group tag that configHeaderCell sets and onClick reads.
     */
    public class HeaderViewHolder {
        CheckBox checkBoxAll;
        TextView tvTime;
        TextView tvDoctor;
        TextView tvConsumption;
        TextView tvNum;
    }
}
