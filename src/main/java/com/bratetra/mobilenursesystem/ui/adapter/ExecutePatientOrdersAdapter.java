/*
 * Feeds a ListView with a patient's orders for the execution screen and reports long presses on a
 * row to a registered listener. getView inflates or reuses a row, paints an alternating background
 * by position, stores the order in the row's tag and hands off to configCell. configCell picks one
 * of three displays: finished orders show actual time and nurse, planned orders show plan time
 * with overdue shading, and others hide both. Visible rows come only from patientOrdersList, which
 * resetList replaces; nearlyExecuteList is kept alongside through a public field.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 任务执行  当前执行列表中数据
 */
public class ExecutePatientOrdersAdapter extends BaseAdapter implements View.OnLongClickListener {
    List<PatientOrdersBean.Orders> patientOrdersList = new ArrayList<>();
    /**
     * Replaced wholesale by setNearlyExecuteList; the row rendering here does not read it.
     */
    public List<PatientOrdersBean.Orders> nearlyExecuteList = new ArrayList<>();
    private TextView num, unit, time, content;
    Context context;
    ListView listView;
    int term,screemWidth;
    private int textColor;
    private OrderItemOnLongClickListener longClickListener;
    LinearLayout layout;
    public ExecutePatientOrdersAdapter(Context context,int screemWidth, ListView listView,int term) {
        this.context = context;
        this.screemWidth =screemWidth;
        this.listView = listView;
        this.term =term;
        if (this.patientOrdersList ==null){
            this.patientOrdersList = new ArrayList<>();
        }
        textColor = context.getResources().getColor(R.color.orderTextcolor);
    }

    /**
     * Holds the caller's list by reference, so later changes to it appear after the next notify; a
     * null list gives a count of 0 and getPatientOrdersList returns a fresh empty list.
     */
    public void resetList(List<PatientOrdersBean.Orders> patientOrdersList, ListView lv,int term) {

        this.patientOrdersList =patientOrdersList;
        this.listView = lv;
        this.term = term;

        notifyDataSetChanged();

    }
    public void clearAdapter() {

        if (this.patientOrdersList != null){
            this.patientOrdersList.clear();
        }

        if (this.nearlyExecuteList != null){
            this.nearlyExecuteList.clear();
        }
        notifyDataSetChanged();

    }


    public void setNearlyExecuteList(List<PatientOrdersBean.Orders> nearlyExecuteList){
        // clear() empties the previously held list object itself before the reference is swapped,
        // so any other code holding that old object sees it emptied too.
        this.nearlyExecuteList.clear();
        this.nearlyExecuteList =nearlyExecuteList;
        notifyDataSetChanged();
    }

    public List<PatientOrdersBean.Orders> getPatientOrdersList(){
        if (this.patientOrdersList==null){
            return new ArrayList<>();
        }
        return this.patientOrdersList;
    }
    @Override
    public int getCount() {
        // Null and empty both yield 0, so a null list from resetList shows no rows.
        if (this.patientOrdersList != null && this.patientOrdersList.size() > 0) {
            return this.patientOrdersList.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {
        if (this.patientOrdersList.get(i) != null) {
            return this.patientOrdersList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A convertView is reused only while its tag is still a ViewHolder. The setTag(orders) call
        // below replaces the tag with the order.
        if (convertView != null && convertView.getTag().getClass().equals(ViewHolder.class)) {
            viewHolder = (ViewHolder) convertView.getTag();

        } else {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_execute_patients_orders, viewGroup, false);
            viewHolder.usage = convertView.findViewById(R.id.order_usage_tv);
            viewHolder.frequency = convertView.findViewById(R.id.order_frequency_tv);
            viewHolder.content = convertView.findViewById(R.id.order_content_tv);
            viewHolder.order_relative = convertView.findViewById(R.id.order_relative);
            viewHolder.tvTime = convertView.findViewById(R.id.time_tv);
            viewHolder.exnur_tv = convertView.findViewById(R.id.exnur_tv);
            convertView.setTag(viewHolder);


        }
        // Base background by parity; configCell may override it for planned, overdue or
        // negative-useTime orders.
        if (i % 2 == 0) {
            viewHolder.order_relative.setBackgroundResource(R.color.executeOrderBackground01);

        } else {

            viewHolder.order_relative.setBackgroundResource(R.color.executeOrderBackground02);
        }


        final PatientOrdersBean.Orders orders = this.patientOrdersList.get(i);

        // The adapter itself is the listener; onLongClick reads the order from the tag set next.
        convertView.setOnLongClickListener(this);
        //传值
        convertView.setTag(orders);
        configCell(orders, viewHolder, i);
        return convertView;
    }
    /**
     * @param ord
     * @param holder
     * @param i      1.ifPlan 为真表示计划表内医嘱，然后planTime为计划执行时间,否则为非表内计划
     */

    protected void configCell(PatientOrdersBean.Orders ord, ViewHolder holder, int i) {
        // The outer try logs any exception and skips the remaining setText calls, so a failing row
        // may show whatever text its views already held.
        try {


        // Both fields are made visible here because a reused row may have hidden them in another
        // branch.
        if (ord.isIfExecFinish()) {
            //已经生成执行单的医嘱在看护单中执行的，显示实际执行时间和执行人
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.exnur_tv.setVisibility(View.VISIBLE);
            textColor = context.getResources().getColor(R.color.orderTextcolor1);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.keyboard_dm_color));
            holder.exnur_tv.setTextColor(context.getResources().getColor(R.color.keyboard_dm_color));
            holder.tvTime.setText(String.format(context.getString(R.string.execute_time),  ord.getExecuteTime()));
            holder.exnur_tv.setText(String.format(context.getString(R.string.execute_name),  ord.getNurseName()));


        } else {
            if (ord.isIfPlan()) {//表内医嘱只显示计划时间
                // INVISIBLE keeps the nurse field's space, unlike GONE in the non-plan branch.
                holder.exnur_tv.setVisibility(View.INVISIBLE);
                holder.tvTime.setVisibility(View.VISIBLE);
                boolean overdue = false;
                try {
                    // Parsed in the device's default time zone; any parse failure leaves overdue
                    // false.
                    if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ord.getPlanTime()).getTime()<System.currentTimeMillis()){
                        holder.tvTime.setTextColor(context.getResources().getColor(R.color.keyboard_dm_color));
                        overdue = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvTime.setText(String.format(context.getString(R.string.plan_time), ord.getPlanTime()));
                // Worked case: an even row with a past plan time gets executeOrderBackground01 in
                // getView, then the fixed colour here, then keyboard_dm_color2; the odd-row path
                // ends on keyboard_dm_color.
                if (i % 2 == 0) {
                    holder.order_relative.setBackgroundColor(Color.parseColor("#74BEE3"));
                    // Uses the overdue result computed above, so an unparsable plan time keeps the
                    // plain background and the row text is still set.
                    if (overdue){
                        holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color2);
                    }
                } else {
                    holder.order_relative.setBackgroundColor(Color.parseColor("#6FB9DE"));

                    if (overdue){
                        holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color);
                    }
                }

            } else {
                //非表内医嘱，没有计划时间，没有实际执行时间。
                holder.exnur_tv.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.GONE);
            }
            textColor = context.getResources().getColor(R.color.orderTextcolor2);
             // Runs after the plan branch, so a negative useTime sets the overdue-style background
             // by parity even for planned orders not yet due or orders outside the plan.
             if (ord.getUseTime()< 0){
                 if (i % 2 == 0) {
                     holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color2);
                 } else {
                     holder.order_relative.setBackgroundResource(R.color.keyboard_dm_color);
                 }
             }
        }

        holder.usage.setText(ord.getOrderTypeName());

        holder.frequency.setText(ord.getFrequency());
        holder.content.setText(ord.getOrderContent());

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public class ViewHolder {

        TextView usage, frequency, content,tvTime,exnur_tv;
        RelativeLayout order_relative;
    }


    @Override
    public boolean onLongClick(View view) {
        // Only rows tagged with an order are forwarded; returning true consumes the event either
        // way.
        if (view.getTag().getClass() .equals(PatientOrdersBean.Orders.class)) {
            final PatientOrdersBean.Orders temp = (PatientOrdersBean.Orders) view.getTag();
            if (temp != null) {
                if(this.longClickListener != null)
                {
                    this.longClickListener.LongClick(temp);
                }
            }
        }
        return true;
    }
    public void setOnLongClickListener(OrderItemOnLongClickListener listener)
    {
        this.longClickListener = listener;
    }

    //长按事件接口
    public interface OrderItemOnLongClickListener
    {
        /**
         * Receives the order bound to the long-pressed row.
         */
        void LongClick(PatientOrdersBean.Orders orders);
    }
}
