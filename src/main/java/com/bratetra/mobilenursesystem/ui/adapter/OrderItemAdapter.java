/*
 * Shows one order as a single-row list: getCount is fixed at 1, and addOrder replaces the order
 * that getItem and getView read. getView inflates order_dialog_itemview once, keeps its text views
 * in a ViewHolder stored as the view's tag, and setViewData fills them from the current order.
 * addOrder does not call notifyDataSetChanged, so a shown row redraws only after the caller
 * triggers it.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;

public class OrderItemAdapter extends BaseAdapter {
    /**
     * Starts as an empty Orders built through an outer PatientOrdersBean instance, since Orders is
     * an inner class. This keeps orders non-null before addOrder.
     */
    private PatientOrdersBean.Orders orders = new PatientOrdersBean().new Orders();
    private Context context;

    public OrderItemAdapter(Context context){
        this.context = context;
    }

    public void addOrder(PatientOrdersBean.Orders o){
        this.orders = o;
    }

    @Override
    public int getCount() {
        return 1;
    }
    @Override
    public Object getItem(int position) {
        return orders;
    }
    @Override
    public long getItemId(int position) {
        // With a count of 1, position is always 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated without a parent, so the root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_dialog_itemview, null);
            viewHolder = new ViewHolder();
            viewHolder.orderContent = (TextView) convertView.findViewById(R.id.order_content_tv);
            viewHolder.orderUsage = (TextView) convertView.findViewById(R.id.order_usage_tv);
            viewHolder.orderDosage = (TextView) convertView.findViewById(R.id.order_dosage_tv);
            viewHolder.orderQuantity = (TextView) convertView.findViewById(R.id.order_quantity_tv);
            viewHolder.specification = (TextView) convertView.findViewById(R.id.order_specification_tv);
            viewHolder.orderFrequency = (TextView) convertView.findViewById(R.id.order_frequency_tv);
            viewHolder.orderEntrust = (TextView) convertView.findViewById(R.id.order_entrust_tv);
            viewHolder.orderRemarks = (TextView) convertView.findViewById(R.id.order_remarks_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setViewData(position,viewHolder);
        return convertView;
    }

    private void setViewData(int position,ViewHolder viewHolder){
        // An exception on any field is caught and logged. Fields after it keep the text from the
        // view's earlier binding.
        try {
            viewHolder.orderContent.setText(orders.getOrderContent());

            viewHolder.orderUsage.setText(orders.getOrderTypeName());

            viewHolder.orderDosage.setText(orders.getDosage());

            viewHolder.orderQuantity.setText(orders.getTotalAmount());

            viewHolder.specification.setText(orders.getSpecification());

            viewHolder.orderFrequency.setText(String.valueOf(orders.getFrequency()));

            // Entrust fills both the entrust and remarks fields. When it is empty both are cleared.
            if(!TextUtils.isEmpty(orders.getEntrust())){
                viewHolder.orderEntrust.setText(orders.getEntrust());
                viewHolder.orderRemarks.setText(orders.getEntrust());
            } else {
                viewHolder.orderEntrust.setText("");
                viewHolder.orderRemarks.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stored as the row view's tag so a reused view skips findViewById.
     */
    class ViewHolder {
        // 项目内容；用法；剂量；总量；规格；频率；委托；备注；
        private TextView orderContent;
        private TextView orderUsage;
        private TextView orderDosage;
        private TextView orderQuantity;
        private TextView specification;
        private TextView orderFrequency;
        private TextView orderEntrust;
        private TextView orderRemarks;
    }
}
