/*
 * Supplies a RecyclerView with chart segments, one LineChartView per
 * RegroupVitalSignBean.ItemData, each with seven points (indexes 0 to 6). Adjacent segments are
 * stitched together: the join between segments i and i+1 is the mean of i's last point and i+1's
 * first point, each clamped between Y_benchmark_value and Y_Max_value. That join is passed to i as
 * its right edge and to i+1 as its left edge, and -1 marks an edge with no neighbour. Both limits
 * start at 0 and clamp every value to 0, so setData must supply the axis range first.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.model.listener.TouchClickListener;
import com.bratetra.mobilenursesystem.utils.DensityUtils;
import com.bratetra.mobilenursesystem.utils.VitalSignUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.LineChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 病人患者绘制折线图的adapter
 */
public class HorizontalVitalSignViewAdapter extends RecyclerView.Adapter<HorizontalVitalSignViewAdapter.MyViewHolder> {

    /**
     * Holds the adapter's own list: setListData copies elements into it, so later changes to the
     * caller's list are not seen.
     */
    List<RegroupVitalSignBean.ItemData> allList = new ArrayList<>();
    private int y_count = 8;// Y轴的数量
    private int Y_Max_value = 0, Y_benchmark_value = 0;
    Context context;
    public DeleteClickListener deleteClickListener;
    public ReviseClickListener reviseClickListener;

    private int dotImg;// 点的样式
    private String color;// 折线图的颜色
    private int h_value, l_value;// 上下警戒值

    float yP = -1;//上一个点的Y值
    float yL = -1;//下一个点的Y值

    //前一个和后一个PointValue
    float thisItem_last_Vaule = 0.00f;
    float nextItem_first_Value = 0.00f;

    public HorizontalVitalSignViewAdapter(Context context, int dotImg, String color, int h_value, int l_value) {
        this.context = context;
        this.dotImg = dotImg;
        this.color = color;
        this.h_value = h_value;
        this.l_value = l_value;
    }

    /**
     * Copies the new items into the adapter's list and redraws every row.
     */
    public void setListData(List<RegroupVitalSignBean.ItemData> list) {
        allList.clear();
        allList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearListData() {
        allList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the values and does not redraw rows that are already bound, so call it before
     * setListData.
     */
    public void setData(int Y_Max_value, int Y_benchmark_value, int y_count) {
        this.Y_Max_value = Y_Max_value;
        this.Y_benchmark_value = Y_benchmark_value;
        this.y_count = y_count;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vitalsign_view2, parent, false));
    }

    /**
     * yP is computed from the previous item's last point and this item's first point, so it does
     * not depend on bind order; position 0 clears it below.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //根据前一个Item的最后一个点和当前Item的第一个点计算左侧连接点的Y值
        yP = position > 0 ? joinValue(position - 1) : -1;

        //如果不是最后一个，计算当前点和下一个点的Y值
        if (position < getItemCount() - 1) {
            //获取当前Item的最后一个Point点的值:
            thisItem_last_Vaule = VitalSignUtils.getValueByFloat(allList.get(position).item.get(6).getValue());

            //获取后一个Item的第一个Point点的值:
            nextItem_first_Value = VitalSignUtils.getValueByFloat(allList.get(position + 1).item.get(0).getValue());

            // Clamps to the axis range so a join never leaves the chart; with a range of 35 to 42,
            // a last value of 45 becomes 42.
            if ((thisItem_last_Vaule > Y_Max_value)) {
                thisItem_last_Vaule = Y_Max_value;
            }
            if (thisItem_last_Vaule < Y_benchmark_value) {
                thisItem_last_Vaule = Y_benchmark_value;
            }

            if (nextItem_first_Value > Y_Max_value) {
                nextItem_first_Value = Y_Max_value;
            }

            if (nextItem_first_Value < Y_benchmark_value) {
                nextItem_first_Value = Y_benchmark_value;
            }

            // The right-edge join is the mean of the two clamped values: 38.4 and 36.8 give 37.6,
            // the same value joinValue(position) returns when the next item binds and uses it as
            // its left edge.
            yL = (thisItem_last_Vaule + nextItem_first_Value) / 2;

        } else {//当前Item是最后面的一个，不和后面的连线
            // -1 tells the chart to draw no right-hand connection for the final segment.
            thisItem_last_Vaule = -1;
            nextItem_first_Value = -1;
            yL = -1;
        }

        //如果是最前面的列，则不连接左侧点
        if (position == 0)
            yP = -1;

        // Sizes are given in dp or sp and converted to pixels for this device; the three setData
        // calls that follow set the axis, then the style and alert limits, then the segment with
        // its edge values.
        holder.view.setWidthAndHeight(DensityUtils.dp_px(context, 416), DensityUtils.dp_px(context, 230));
        holder.view.initData(DensityUtils.sp_px(context, 10), DensityUtils.dp_px(context, 10), DensityUtils.dp_px(context, 15),
                DensityUtils.dp_px(context, 30), DensityUtils.sp_px(context, 22));
        holder.view.setData(Y_Max_value, Y_benchmark_value, y_count, DensityUtils.dp_px(context, 210));
        holder.view.setData(color, dotImg, h_value, l_value);
        holder.view.setData(allList.get(position), yP, yL);
        // Attaches a new listener on every bind; the delete and revise listeners must be set
        // before a point is pressed or tapped.
        holder.view.setTouchClickListener(new TouchClickListener() {
            @Override
            public void onVitalSignLongClick(HashMap<String, String> item, HashMap<String, String> headItem) {
                deleteClickListener.deleteClick(item);
            }

            @Override
            public void onVitalSignClick(HashMap<String, String> item, HashMap<String, String> headItem) {
                reviseClickListener.reviseClick(item);
            }
        });
    }

    /**
     * Computes the join between items index and index + 1 in the same way as the right-edge branch
     * above, clamping with max and min; callers must pass an index whose next item exists.
     */
    private float joinValue(int index) {
        float last = VitalSignUtils.getValueByFloat(allList.get(index).item.get(6).getValue());
        float first = VitalSignUtils.getValueByFloat(allList.get(index + 1).item.get(0).getValue());
        last = Math.max(Y_benchmark_value, Math.min(Y_Max_value, last));
        first = Math.max(Y_benchmark_value, Math.min(Y_Max_value, first));
        return (last + first) / 2;
    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LineChartView view;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = (LineChartView) itemView.findViewById(R.id.line_chart);
        }
    }

    public void setDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public interface DeleteClickListener {

        void deleteClick(HashMap<String, String> dataMap);

    }

    public void setReviseListener(ReviseClickListener reviseClickListener) {
        this.reviseClickListener = reviseClickListener;
    }

    public interface ReviseClickListener {

        void reviseClick(HashMap<String, String> dataMap);

    }
}
