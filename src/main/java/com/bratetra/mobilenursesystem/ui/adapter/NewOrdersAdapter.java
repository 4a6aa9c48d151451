/*
 * Lists orders as checkable rows for one term at a time; term 1 uses checkListLong and any other
 * value uses checkListInterim. getView inflates a row and calls configCell. configCell fills the
 * texts, sets the alternating and selected backgrounds and the plan-time colouring, and sets
 * checkbox visibility from useTime. It also stores the position and the checkbox as tags. A
 * checkbox click lands in onClick, which updates the current term's selection and tells
 * checkAllListener whether everything is selected. checkItemsByGroup selects or clears all rows at
 * once, and a long press on a row passes its order to longClickListener.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

@SuppressLint("ResourceAsColor")
public class NewOrdersAdapter extends BaseAdapter implements View.OnClickListener , View.OnLongClickListener {

    Context context;
    ListView listView;


    /**
     * Held by reference after resetList, so clearAdapter also empties the caller's list.
     */
    List<PatientOrdersBean.Orders> patientOrdersList = new ArrayList<>();//存档医嘱（长期/临时）
    //选中的医嘱list
    public List<PatientOrdersBean.Orders> checkListLong = new ArrayList<>();
    public List<PatientOrdersBean.Orders> checkListInterim = new ArrayList<>();
    private TextView num, time, content, unit;
    LinearLayout layout;
    int screemWidth , term,step;

    /**
     * 品名项长按事件监听
     */
    OrderItemOnLongClickListener longClickListener;
    /**
     * Called from onClick without a null check, so it must be set before any checkbox is tapped.
     */
    OrderItemCheckAllListener checkAllListener;

    public NewOrdersAdapter(Context context, int screemWidth, ListView listView,int term,int step) {
        this.context = context;
        this.screemWidth = screemWidth;
        this.listView = listView;
        this.term= term;
        this.step= step;
        if (patientOrdersList == null)
            this.patientOrdersList = new ArrayList<>();
    }

    //刷新list
    public void resetList(List<PatientOrdersBean.Orders> list, ListView listView,int term,int step) {
        // Replaces the list reference and the term but leaves both selection lists as they are;
        // configCell re-marks rows whose id is still selected.
        this.patientOrdersList = list;
        this.listView = listView;
        this.term = term;
        this.step = step;
        this.notifyDataSetChanged();
    }
    public void clearAdapter() {
        this.patientOrdersList.clear();
        this.notifyDataSetChanged();
    }

    public interface OrderItemOnLongClickListener{
        void LongClick(PatientOrdersBean.Orders orders);
    }

    public void setOnLongClickListener(OrderItemOnLongClickListener orderItemOnLongClickListener){
        this.longClickListener = orderItemOnLongClickListener;
    }

    public interface OrderItemCheckAllListener{
        void allCheck(boolean ifCheckAll);
    }

    public void setCheckAllListener(OrderItemCheckAllListener orderItemCheckAllListener){
        this.checkAllListener = orderItemCheckAllListener;
    }

    //获取选中的医嘱
    public List<PatientOrdersBean.Orders> getCheckOrdersList(){
        // Returns the live selection field for the current term, not a copy.
        if(term == 1){
            return checkListLong;
        }else{
            return checkListInterim;
        }
    }

    @Override
    public int getCount() {
        if (patientOrdersList.size() > 0) {
            return patientOrdersList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        if (patientOrdersList.get(position) != null) {
            return patientOrdersList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // A recycled view is reused only if its tag is a ViewHolder. The tag is replaced by
            // the row's order a few lines below, so a recycled row fails this check and is
            // inflated again.
            if (convertView == null
                    || !convertView.getTag().getClass()
                    .equals(ViewHolder.class)) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.doctor_order_item, parent, false);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBoxitem);
                holder.createOrderTime=(TextView) convertView.findViewById(R.id.order_time_tv);
                holder.usage = (TextView) convertView.findViewById(R.id.order_usage_tv);
                holder.frequency=(TextView) convertView.findViewById(R.id.order_frequency_tv);
                holder.content = (TextView) convertView.findViewById(R.id.order_content_tv);
                holder.tv = (TextView) convertView.findViewById(R.id.tvScreem);
                holder.left = (LinearLayout) convertView.findViewById(R.id.order_relative_left);
                holder.order_relative=(RelativeLayout) convertView.findViewById(R.id.order_relative);
                // The selection lists are updated by the checkbox click in onClick, not by the
                // checked-change callback.
                holder.checkBox.setOnClickListener(this);
                holder.checkBox.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tag now carries the order so onLongClick can read it back; the holder stays
            // reachable only through the local variable.
            convertView.setOnLongClickListener(this);
            convertView.setTag(patientOrdersList.get(position));
            configCell(patientOrdersList.get(position), holder, position);
            final ViewHolder finalHolder = holder;
            // Attached after configCell has set the checked state, so only later changes recolour
            // the row. Checked rows get the highlight, and unchecked rows get their alternating
            // background.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked == true) {
                        finalHolder.left.setBackgroundColor(Color.parseColor("#c4e1fa"));
                    } else {
                        if(position % 2 == 0){
                            finalHolder.left.setBackgroundResource(R.color.orderBackground01);
                        }else{
                            finalHolder.left.setBackgroundResource(R.color.orderBackground02);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is logged, and the view is returned in whatever state it
            // reached.
            e.printStackTrace();
        }

        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    protected void configCell(PatientOrdersBean.Orders p, ViewHolder holder, int position) {
        // Even positions use orderBackground01 and odd ones orderBackground02; for example,
        // position 3 gets orderBackground02.
        if(position % 2 == 0){
            holder.left.setBackgroundResource(R.color.orderBackground01);
        }else{
            holder.left.setBackgroundResource(R.color.orderBackground02);
        }
        // Unchecked first, because a row counts as checked only if its order's id is in the
        // current term's selection list.
        holder.checkBox.setChecked(false);
        if(term == 1){
            for (PatientOrdersBean.Orders orders1 : checkListLong) {
                if (orders1.getId().equals(p.getId())) {
                    holder.checkBox.setChecked(true);
                    holder.left.setBackgroundColor(Color.parseColor("#c4e1fa"));
                    break;
                }
            }
        }else{
            for (PatientOrdersBean.Orders orders2 : checkListInterim) {
                if (orders2.getId().equals(p.getId())) {
                    holder.checkBox.setChecked(true);
                    holder.left.setBackgroundColor(Color.parseColor("#c4e1fa"));
                    break;
                }
            }
        }

        holder.createOrderTime.setText(p.getCreateOrderTime());
        holder.usage.setText(p.getOrderTypeName());
        holder.frequency.setText(p.getFrequency());
        holder.content.setText(p.getOrderContent());
        try {
            //给药信息显示屏赋值
            if(p.isIfPlan()){//有给药安排
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText(p.getPlanTime());
                holder.order_relative.setBackgroundColor(Color.parseColor("#85008cd4"));
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = simpleDateFormat.parse(p.getPlanTime());
                if(date.getTime() > date1.getTime()){
                    holder.order_relative.setBackgroundColor(context.getResources().getColor(R.color.keyboard_dm_color));
                }
            }else{
                holder.tv.setVisibility(View.INVISIBLE);
            }

            // useTime sets the checkbox: 0 shows it and 1 or more hides it. A negative value such
            // as -1 hides it while showing the plan box in keyboard_dm_color.
            if(p.getUseTime() >= 1){
                holder.checkBox.setVisibility(View.INVISIBLE);
            }else if(p.getUseTime() == 0){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.order_relative.setBackgroundColor(context.getResources().getColor(R.color.keyboard_dm_color));
            }

        } catch (ParseException e) {
            // If the plan time fails to parse, the useTime step is skipped, and the checkbox keeps
            // the visibility the layout gave it.
            e.printStackTrace();
        }
        // onClick reads the position and the checkbox back from these tags to find the order that
        // was tapped.
        holder.checkBox.setTag(R.id.order_checkChange_position, position);
        holder.checkBox.setTag(R.id.order_checkChange, holder.checkBox);// 临时存变量
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled when onClick runs, so isChecked gives the new state.
        // Only views carrying the position tag are handled.
        if (v.getTag(R.id.order_checkChange_position) != null) {
            CheckBox checkBox = (CheckBox) v.getTag(R.id.order_checkChange);
            int position = (Integer) v.getTag(R.id.order_checkChange_position);
            PatientOrdersBean.Orders checkordersBean = patientOrdersList.get(position);
            if(term == 1){
                // An order is added only when checked with useTime 0, and only once. Any other
                // case removes the entry with the same id, or the last match if there are several.
                if (checkBox.isChecked()&&checkordersBean.getUseTime()==0) {
                    if (checkListLong.indexOf(checkordersBean) < 0) {
                        checkListLong.add(checkordersBean);
                    }
                } else {
                    int index = -1;
                    for (int i = 0; i < checkListLong.size(); i++) {
                        if (TextUtils.equals(checkordersBean.getId(), checkListLong
                                .get(i).getId())) {
                            index = i;
                        }
                    }
                    if (index >= 0)
                        checkListLong.remove(index);
                }
                // Reports all-checked only when the selection is at least as long as the whole
                // list, orders with a nonzero useTime included.
                if (checkListLong.size() < patientOrdersList.size()) {
                    checkAllListener.allCheck(false);
                } else {
                    checkAllListener.allCheck(true);
                }
            }else{
                if (checkBox.isChecked()&&checkordersBean.getUseTime()==0) {
                    if (checkListInterim.indexOf(checkordersBean) < 0) {
                        checkListInterim.add(checkordersBean);
                    }
                } else {
                    int index = -1;
                    for (int i = 0; i < checkListInterim.size(); i++) {
                        if (TextUtils.equals(checkordersBean.getId(), checkListInterim
                                .get(i).getId())) {
                            index = i;
                        }
                    }
                    if (index >= 0)
                        checkListInterim.remove(index);
                }
                if (checkListInterim.size() < patientOrdersList.size()) {
                    checkAllListener.allCheck(false);
                } else {
                    checkAllListener.allCheck(true);
                }
            }
        }
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView createOrderTime;
        TextView usage;
        TextView frequency;
        TextView content;
        LinearLayout left;
        TextView tv;
        RelativeLayout order_relative;
    }

    @Override
    public boolean onLongClick(View view) {
        // Only row views are handled, since getView sets their tag to the order; returning true
        // consumes the long press either way.
        if (view.getTag().getClass().equals(PatientOrdersBean.Orders.class)) {
            PatientOrdersBean.Orders object = (PatientOrdersBean.Orders) view.getTag();
            if (object != null) {
                //共通代码回调
                if (longClickListener != null) {
                    longClickListener.LongClick(object);
                }
            }
        }
        return true;
    }
    /**
     * 品名项长按选中所有医嘱或取消所有选中的医嘱
     * @param checked 所有医嘱的选中状态
     */
    public void checkItemsByGroup(boolean checked) {
        // Clears the current term's selection and, when checked is true, selects every order with
        // useTime 0. notifyDataSetChanged then makes configCell redraw the checkboxes and
        // highlights.
        if(term == 1){
            checkListLong.clear();
            if (checked)
                checkListLong.addAll(this.getAllOrders(patientOrdersList));
        }else{
            checkListInterim.clear();
            if (checked)
                checkListInterim.addAll(this.getAllOrders(patientOrdersList));
        }
        notifyDataSetChanged();
    }

    private List<PatientOrdersBean.Orders> getAllOrders(List<PatientOrdersBean.Orders> orderList) {
        // Keeps only orders with useTime 0, the same rule onClick uses for selecting, and returns
        // them in a new list.
        List<PatientOrdersBean.Orders> ordersList_temp = new ArrayList<>();
        for (PatientOrdersBean.Orders pciTemp : orderList)
            if (pciTemp.getUseTime()==0)
                ordersList_temp.add(pciTemp);

        return ordersList_temp;
    }
}
