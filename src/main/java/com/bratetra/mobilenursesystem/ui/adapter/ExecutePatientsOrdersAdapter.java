/*
 * Feeds an ExpandableListView of orders to execute, one group per patient, where each group's
 * children are a header row followed by that patient's orders. Group rows show bed, name, the last
 * three characters of the hospital number and the order count. Child position 0 goes to
 * getHeaderView, and later positions go to getChildItemView shifted down by one, so order index =
 * child position - 1 throughout. configCell picks each order row's texts, colours and background
 * from its executed, planned or unplanned state and the current clock. Long-pressing an order row
 * hands its order object to the registered OrderItemOnLongClickListener.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExecutePatientsOrdersAdapter extends BaseExpandableListAdapter implements View.OnLongClickListener {
    List<PatientOrdersBean> patientOrdersList = new ArrayList<>();
    Context context;
    int screemWidth;
    ExpandableListView expandableListView;
    LinearLayout layout;
    OrderItemOnLongClickListener longClickListener;
    private TextView time, unit, content;
    private TextView num;
    private int textColor;

    int term;//医嘱种类：0，临时，其他，长期

    /**
     * Cleared along with the data and replaced by reference in setNearlyExecuteList; none of the
     * view methods here read it.
     */
    public List<PatientOrdersBean.Orders> nearlyExecuteList = new ArrayList<>();

    public ExecutePatientsOrdersAdapter(Context mContext, int width, List<PatientOrdersBean> patientOrdersList,
                                        ExpandableListView expandableListView, int term) {
        this.context = mContext;
        screemWidth = width;
        this.patientOrdersList = patientOrdersList;
        this.expandableListView = expandableListView;
        this.term = term;
        // A null list becomes an empty one, so getGroupCount and the view methods can call size()
        // and get() without their own null checks.
        if (null == patientOrdersList) {
            this.patientOrdersList = new ArrayList<>();
        }
        textColor = context.getResources().getColor(R.color.orderTextcolor);
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it appear on the
     * next redraw; the term passed here switches every header row between its two labels.
     */
    public void resetList(List<PatientOrdersBean> orderList, ExpandableListView elv, int term) {
        patientOrdersList = orderList;
        this.expandableListView = elv;
        this.term = term;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the lists in place, which also empties any list a caller handed to the constructor
     * or resetList, since the adapter holds that same object.
     */
    public void clearAdapter() {
        if (null != patientOrdersList) {
            patientOrdersList.clear();
        }
        if (null != nearlyExecuteList) {
            nearlyExecuteList.clear();
        }
        this.notifyDataSetChanged();
    }

    public void setNearlyExecuteList(List<PatientOrdersBean.Orders> list) {
        this.nearlyExecuteList.clear();
        this.nearlyExecuteList = list;
        this.notifyDataSetChanged();
    }

    public List<PatientOrdersBean> getPatientOrdersList() {
        if (patientOrdersList == null) {
            return new ArrayList<>();
        }
        return patientOrdersList;
    }

    //计算第ID组在展开列表中的位置（展开的分组计入其表头和子项）
    public int getChildrenSum(int ID) {
        // Starts with one row for each earlier group header, then adds the children of each
        // earlier group that is expanded. With groups 0 and 1 expanded and three orders each (four
        // children counting the header), ID 2 gives 2 + 4 + 4 = 10.
        int i = 0 + ID;
        for (int group = 0; group < ID; group++) {
            if (expandableListView.isGroupExpanded(group)) {
                i = i + getChildrenCount(group);
            }
        }
        return i;
    }

    @Override
    public int getGroupCount() {
        if (patientOrdersList.size() > 0) {
            return patientOrdersList.size();
        }
        return 0;
    }

    //子项数量包含表头

    @Override
    public int getChildrenCount(int groupPosition) {
        // A patient with a null or empty order list gets no children at all, not even the header
        // row; otherwise the extra one is the header at child position 0, so 3 orders give 4
        // children.
        if (null == patientOrdersList.get(groupPosition).getOrder()) {
            return 0;
        }
        if (patientOrdersList.get(groupPosition).getOrder().size() > 0) {
            return patientOrdersList.get(groupPosition).getOrder().size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (patientOrdersList.get(groupPosition) != null) {
            return patientOrdersList.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child 0 is the header row, which has no order behind it, so it returns null; later
        // positions shift down by one into the order list.
        if (childPosition > 0 && patientOrdersList.get(groupPosition) != null && patientOrdersList.get(groupPosition).getOrder().get(childPosition - 1) != null) {
            return patientOrdersList.get(groupPosition).getOrder().get(childPosition - 1);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //表头
        GroupViewHolder holder;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.welcom_first_mode, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.welcom_iv_jiantou_one);
            holder.tv = (TextView) convertView.findViewById(R.id.title_liss);
            convertView.setTag(holder);
        }
        if (isExpanded) {//展开
            holder.iv.setImageResource(R.mipmap.mode_iv_jiantou_up);
        } else {
            holder.iv.setImageResource(R.mipmap.mode_iv_jiantou);
        }
        PatientOrdersBean bean = patientOrdersList.get(groupPosition);//医嘱数据
        // Only the last three characters are shown, so "1234567" becomes "567"; shorter numbers
        // are kept whole.
        String HosNum = bean.HosNum;
        if (HosNum.length() > 3) {
            HosNum = HosNum.substring(HosNum.length() - 3);
        }
        // Takes the header row out of the count. An empty group returns 0 from getChildrenCount,
        // which would give -1 here, so it is raised to 0 below.
        int totalNum = getChildrenCount(groupPosition) - 1;//减去表头

        if (totalNum < 0) {
            totalNum = 0;
        }
        // Fills the format string with bed number, patient name, shortened hospital number and
        // order count, in that order.
        holder.tv.setText(String.format(context.getString(R.string.format_orderAllGroupHeader),
                String.valueOf(bean.getBedNum()), bean.PatientName, HosNum, String.valueOf(totalNum)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child 0 is the term header; every later child maps to order index childPosition - 1,
        // which is what getChildItemView and configCell receive.
        if (childPosition == 0) {//表头
            convertView = getHeaderView(groupPosition, convertView);
        } else {//内容
            convertView = getChildItemView(groupPosition, childPosition - 1, isLastChild, convertView, parent);
        }
        return convertView;
    }

    public View getHeaderView(int groupPosition, View convertView) {
        HeaderViewHolder holder;
        if (convertView != null && convertView.getTag().getClass().equals(OrdersListAdapter.HeaderViewHolder.class)) {
            holder = (HeaderViewHolder) convertView.getTag();
        } else {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_execute_patients_orders_head, null);
            holder.tvDoctor = (TextView) convertView.findViewById(R.id.tvdoctor);
            holder.tvConsumption = (TextView) convertView.findViewById(R.id.tvconsumption);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            convertView.setTag(holder);
        }
        // The label depends only on the adapter-wide term and not on the group, so all patients
        // show the same header text.
        if (term == 0) {
            holder.tvDoctor.setText("临时医嘱");
        } else {
            holder.tvDoctor.setText("长期医嘱");
        }
        return convertView;
    }

    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView != null && convertView.getTag().getClass().equals(ChildViewHolder.class)) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_execute_patients_orders, parent, false);
            holder.usage = (TextView) convertView.findViewById(R.id.order_usage_tv);
            holder.frequency = (TextView) convertView.findViewById(R.id.order_frequency_tv);
            holder.content = (TextView) convertView.findViewById(R.id.order_content_tv);
            holder.order_relative = (RelativeLayout) convertView.findViewById(R.id.order_relative);
            holder.tvTime = (TextView) convertView.findViewById(R.id.time_tv);
            holder.exnur_tv = (TextView) convertView.findViewById(R.id.exnur_tv);
            convertView.setTag(holder);
        }
        // Alternates the row background by order index, so the first order (index 0) gets the
        // first colour; configCell may override it afterwards for planned or overdue orders.
        if (childPosition % 2 == 0) {
            holder.order_relative.setBackgroundResource(R.color.executeOrderBackground01);
        } else {
            holder.order_relative.setBackgroundResource(R.color.executeOrderBackground02);
        }
        convertView.setOnLongClickListener(this);
        // Replaces the holder tag with the order itself, so onLongClick can read the order back
        // from the view; the row's tag therefore ends up as the order, not the holder.
        convertView.setTag(patientOrdersList.get(groupPosition).getOrder().get(childPosition));
        configCell(patientOrdersList.get(groupPosition).getOrder().get(childPosition), holder, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public boolean onLongClick(View v) {
        // Only views tagged with an order forward the event. The method returns true either way,
        // so the long press is consumed and no click follows it.
        if (v.getTag().getClass().equals(PatientOrdersBean.Orders.class)) {
            PatientOrdersBean.Orders item = (PatientOrdersBean.Orders) v.getTag();
            if (null != item && null != longClickListener) {
                longClickListener.LongClick(item);
            }
        }
        return true;
    }

    public void setOnLongClickListener(OrderItemOnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Receives the order of the long-pressed row; register it through setOnLongClickListener
     * before rows can report presses.
     */
    public interface OrderItemOnLongClickListener {
        void LongClick(PatientOrdersBean.Orders item);
    }

    public class GroupViewHolder {
        ImageView iv;
        TextView tv;
    }

    public class HeaderViewHolder {
        TextView tvDoctor;
        TextView tvConsumption;
        TextView tvNum;
    }

    public class ChildViewHolder {
        TextView usage;
        TextView frequency;
        TextView content;
        RelativeLayout order_relative;
        TextView tvTime;//计划或执行时间
        TextView exnur_tv;//执行护士
    }

    //设置cell的内容和状态
    protected void configCell(PatientOrdersBean.Orders cellData, ChildViewHolder holder, int groupPosition, int childPosition) {
        try {
            // Checks three states in order: executed, planned but not executed, and neither. An
            // executed order shows its execution time and nurse regardless of any plan time.
            if (cellData.isIfExecFinish()) {
                //已执行
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.exnur_tv.setVisibility(View.VISIBLE);
                textColor = context.getResources().getColor(R.color.orderTextcolor1);
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.keyboard_dm_color));
                holder.exnur_tv.setTextColor(context.getResources().getColor(R.color.keyboard_dm_color));
                holder.tvTime.setText(String.format(context.getString(R.string.execute_time), cellData.getExecuteTime()));
                holder.exnur_tv.setText(String.format(context.getString(R.string.execute_name), cellData.getNurseName()));
            } else {
                if (cellData.isIfPlan()) {
                    //已设置计划时间
                    holder.exnur_tv.setVisibility(View.INVISIBLE);
                    holder.tvTime.setVisibility(View.VISIBLE);
                    // The plan time must match this pattern. If it fails to parse, planDate stays
                    // null, the time text keeps its current colour, and the overdue backgrounds
                    // below are skipped because diffLong is 0.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date planDate = null;//计划时间
                    try {
                        planDate = simpleDateFormat.parse(cellData.getPlanTime());
                        if (planDate.getTime() < System.currentTimeMillis()) {
                            //计划执行时间在当前时间之前，文字变红
                            holder.tvTime.setTextColor(context.getResources().getColor(R.color.keyboard_dm_color));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder.tvTime.setText(String.format(context.getString(R.string.plan_time), cellData.getPlanTime()));

                    // Background parity follows the same order index as getChildItemView. diffLong
                    // is now minus plan time in milliseconds, so a plan time one minute ago gives
                    // 60000 and switches the row to the past-due colour.
                    if (childPosition % 2 == 0) {
                        holder.order_relative.setBackgroundColor(Color.parseColor("#74BEE3"));
                        Date nowDate = new Date(System.currentTimeMillis());
                        long diffLong = planDate == null ? 0 : nowDate.getTime() - planDate.getTime();
                        if (diffLong > 0) {
                            holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color2);
                        }

                    } else {
                        holder.order_relative.setBackgroundColor(Color.parseColor("#6FB9DE"));
                        Date nowDate = new Date(System.currentTimeMillis());
                        long diffLong = planDate == null ? 0 : nowDate.getTime() - planDate.getTime();
                        if (diffLong > 0) {
                            holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color);
                        }
                    }
                } else {
                    //既未执行，也未设置计划时间
                    holder.exnur_tv.setVisibility(View.GONE);
                    holder.tvTime.setVisibility(View.GONE);
                }
                textColor = context.getResources().getColor(R.color.orderTextcolor2);
                // A negative use time overrides any background chosen above with the past-due
                // colour for the row's parity, for planned and unplanned orders alike; executed
                // orders never reach this check.
                if (cellData.getUseTime() < 0) {
                    if (childPosition % 2 == 0) {
                        holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color2);
                    } else {
                        holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color);
                    }
                }
            }
            holder.usage.setText(cellData.getOrderTypeName());

            holder.frequency.setText(cellData.getFrequency());
            holder.content.setText(cellData.getOrderContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
