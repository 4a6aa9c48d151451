/*
 * Renders patient rounds in a RecyclerView, one card per TourBean. Binding builds a multi-line
 * text from the infusion and sleep flags, the noted signs and the nurse name. It also splits the
 * round time into a month-day header and an hour-minute label. The infusion flag also picks a blue
 * or red clock icon. The constructor and init turn a null list into an empty one, so getItemCount
 * never reads null.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.TourInpatientBean;

import java.util.ArrayList;
import java.util.List;

//巡视病人的适配

public class TourInpatientAdapter extends RecyclerView.Adapter<TourInpatientAdapter.MyViewHolder> {
    List<TourInpatientBean.TourBean> list;
    Context context;
    TextView confirmeNum;

    public TourInpatientAdapter(List<TourInpatientBean.TourBean> list, Context context, TextView view) {
        this.list = list;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (list == null) {
            this.list = new ArrayList<>();
        }
        this.context = context;
        confirmeNum = view;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating against the parent with attachToRoot false applies the item's layout params
        // without adding the view to the parent, which the RecyclerView does itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.tour_inpatient_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        //对拿来的数据的处理
        TourInpatientBean.TourBean item = list.get(i);
        // The text has four lines: infusion status, sleep status, then the signs and the nurse
        // name, each after its label.
        StringBuilder builder = new StringBuilder();
        List<Integer> spanList = new ArrayList<>();
        if (item.isTransfusionSmoothly()) {
            builder.append("输液顺利");
        } else {
            builder.append("输液不顺利");
        }
        builder.append("\n");
        if (item.isSleeping()) {
            builder.append("入睡");
        } else {
            builder.append("未入睡");
        }
        builder.append("\n备注症状:");
        builder.append(item.getSigns());
        builder.append("\n责任护士:");
        spanList.add(builder.length());
        builder.append(item.getNurseName()).append(" ");
        spanList.add(builder.length());

        SpannableString spannableString = new SpannableString(builder);
        myViewHolder.bound.setText(spannableString, TextView.BufferType.SPANNABLE);
        // The same colour is set on every bind and applies to all lines.
        myViewHolder.bound.setTextColor(Color.parseColor("#404040"));
        //时间处理
        String time = item.getTourTime();
        // Expects tourTime to be at least 16 characters in yyyy-MM-dd HH:mm form: characters 5 to
        // 9 give MM-dd and 11 to 15 give HH:mm.
        String monthDay = time.substring(5, 10);
        myViewHolder.header.setText(monthDay);
        String hourMinute = time.substring(11, 16);
        // The same flag that picks the first text line, so a red clock goes with the not-smooth
        // infusion text.
        if (item.isTransfusionSmoothly()) {
            myViewHolder.image.setImageResource(R.mipmap.clock_blue);
        } else {
            myViewHolder.image.setImageResource(R.mipmap.clock_red);
        }
        myViewHolder.headerTime.setText(hourMinute);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Null becomes an empty list. Observers are notified even when the new list is empty, so
     * rows shown before are cleared.
     */
    public void init(List<TourInpatientBean.TourBean> list) {
        this.list = list;
        if (list == null) {
            this.list = new ArrayList<>();
        }
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView headerTime;
        TextView bound;
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.tvheader);
            headerTime = itemView.findViewById(R.id.tvheadertime);
            image = itemView.findViewById(R.id.exeorderIv);
            bound = itemView.findViewById(R.id.tvOrderText);
        }
    }
}
