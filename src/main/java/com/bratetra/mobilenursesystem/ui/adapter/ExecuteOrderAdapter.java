/*
 * Binds order entries to a RecyclerView of execution rows and keeps an external count label in
 * step with the list. Each row shows a short date header, an hour plus type label with a matching
 * icon, and a multi-line body of the entry's sub-items with coloured spans. init replaces the
 * whole list, add pushes one entry to the top, and setOrderType rebinds one row after its end time
 * changes; init and add also rewrite the count label.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class ExecuteOrderAdapter extends RecyclerView.Adapter<ExecuteOrderAdapter.MyViewHolder> {
    /**
     * Never null after construction or init, since a null argument becomes an empty list; add
     * inserts into this same object, so a caller-supplied list must be mutable.
     */
    List<OrderItem> list;

    Context context;

    TextView confirmeNum;

    public ExecuteOrderAdapter(List<OrderItem> list, Context context,TextView confirmeNum) {
        this.list = list;
        if (list==null){
            this.list = new ArrayList<>();
        }
        this.context = context;
        this.confirmeNum = confirmeNum;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.execute_order_item,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OrderItem orderItem = list.get(position);
        StringBuilder builder = new StringBuilder();
        // Offsets are stored in start/end pairs: each sub-item adds the start of its order number
        // and of its content, plus the start and end of a non-empty dosage, so pairs never cross
        // items. Example: order number A1, content Saline, dosage 5ml, quantity 2 give "A1 Saline
        // 5ml 2" with offsets 0,3,10,13, so spans cover "A1 " and "5ml".
        List<Integer> cordByColor = new ArrayList<>();
        for (OrderItem.Items item : orderItem.getListOrder()) {

            cordByColor.add(builder.length());
            builder.append(item.getOrderNo());
            builder.append(" ");

            cordByColor.add(builder.length());
            builder.append(item.getContent());
            builder.append(" ");

            if (item.getDosage() != null && !"".equals(item.getDosage())) {
                cordByColor.add(builder.length());
                builder.append(item.getDosage());
                cordByColor.add(builder.length());
            }
            builder.append(" ");
            builder.append(item.getQuantity());
            builder.append("\n");
        }

        SpannableString spannableString = new SpannableString(builder);
        for (int i = 0;i < cordByColor.size() / 2; i++){
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#72c6f7")), cordByColor.get(i*2), cordByColor.get(i*2+1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.bound.setText(spannableString, TextView.BufferType.SPANNABLE);

        if (orderItem.getOrderInfo().getEndTime() != null) {
            holder.bound.setTextColor(Color.parseColor("#8f8f8f"));
        } else {
            holder.bound.setTextColor(Color.parseColor("#404040"));
        }

        // Both branches set the flag because holders are recycled and would otherwise keep bold
        // text from an earlier row.
        if (AppConfig.scannerCode.equals(orderItem.getOrderInfo().getId())) {
            holder.header.getPaint().setFakeBoldText(true);
            holder.headerTime.getPaint().setFakeBoldText(true);
            holder.bound.getPaint().setFakeBoldText(true);
        } else {
            holder.header.getPaint().setFakeBoldText(false);
            holder.headerTime.getPaint().setFakeBoldText(false);
            holder.bound.getPaint().setFakeBoldText(false);
        }

        // planTime must have at least 13 characters or substring throws; for a value shaped like
        // yyyy-MM-dd HH:mm:ss, characters 2–6 give two-digit year, dash and month, and 11–12 give
        // the hour.
        String planTime = orderItem.getOrderInfo().getPlanTime();
        String headerTime = planTime.substring(2, 7);
        holder.header.setText(headerTime);

        StringBuilder headerTimeLower = new StringBuilder();
        headerTimeLower.append(planTime.substring(11, 13));
        headerTimeLower.append("时 ");
        int orderType = orderItem.getOrderInfo().getOrderType();
        // Unknown types get only the hour; types 1, 2 and the default restore defaultImage so a
        // recycled holder drops another type's icon.
        switch (orderType){
            case 0:
                holder.image.setImageResource(R.mipmap.icon3);
                headerTimeLower.append("化验");
                break;
            case 1:
                holder.image.setImageDrawable(holder.defaultImage);
                headerTimeLower.append("输液");
                break;
            case 2:
                holder.image.setImageDrawable(holder.defaultImage);
                headerTimeLower.append("护理");
                break;
            case 3:
                holder.image.setImageResource(R.mipmap.icon1);
                headerTimeLower.append("P.O");
                break;
            case 4:
                holder.image.setImageResource(R.mipmap.icon2);
                headerTimeLower.append("检查");
                break;
            default:
                holder.image.setImageDrawable(holder.defaultImage);
                break;
        }

        holder.headerTime.setText(headerTimeLower.toString());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void init(List<OrderItem> list){
        this.list = list;
        if (list==null){
            this.list = new ArrayList<>();
        }
        // The count label below is refreshed together with the rows, even when the list is empty.
        notifyDataSetChanged();

        confirmeNum.setText(getItemCount() + "\n" + context.getString(R.string.executeItem));
    }

    /**
     * Rebinds only the first row whose id matches, and orderId must be non-null; a null endTime
     * leaves the stored value but still re-evaluates colour and the scannerCode match.
     */
    public void setOrderType(String orderId, String endTime) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++ ){
                if (orderId.equals(list.get(i).getOrderInfo().getId())) {
                    if (endTime != null) {
                        list.get(i).getOrderInfo().setEndTime(endTime);
                    }
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void add(OrderItem orderItem) {
        list.add(0,orderItem);
        notifyItemInserted(0);
        // Every existing row shifts down one position, so the whole range is rebound.
        notifyItemRangeChanged(0, this.list.size());
        confirmeNum.setText(getItemCount() + "\n" + context.getString(R.string.executeItem));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView header, headerTime, bound;
        ImageView image;
        Drawable defaultImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.tvheader);
            headerTime = itemView.findViewById(R.id.tvheadertime);
            image = itemView.findViewById(R.id.exeorderIv);
            // Captured from the freshly inflated layout before any binding replaces it.
            defaultImage = image.getDrawable();
            bound = itemView.findViewById(R.id.tvOrderText);
        }
    }
}
