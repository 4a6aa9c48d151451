/*
 * Feeds a horizontal RecyclerView in which each row from all_List becomes a fixed-size
 * TwoLineChartView. Each row gets the Y-axis range, the styling for both series, its data and four
 * edge values. Callers set the range with setData and the rows with the single-list setListData.
 * On each bind, setY and setY1 average the clamped boundary points with the neighbouring rows and
 * write the result into shared fields, which the chart reads right away. Taps and long presses on
 * a chart are passed on as pairs of maps to the revise and delete listeners.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.RegroupRelationVitalSignBean;
import com.bratetra.mobilenursesystem.model.bean.RegroupVitalSignBean;
import com.bratetra.mobilenursesystem.model.listener.TouchClickListener;
import com.bratetra.mobilenursesystem.utils.DensityUtils;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.VitalSignUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.TwoLineChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chart adapter where each row is one TwoLineChartView drawing two vital-sign series. Neighbouring
 * charts are joined at an edge value computed from both rows' data, so rows may be bound in any
 * order.
 */
public class HorizontalVitalSignViewTwoLineAdapter extends RecyclerView.Adapter<HorizontalVitalSignViewTwoLineAdapter.MyViewHolder> {

    /**
     * Rows, the item count and every value the charts receive come from all_List; allList and
     * allList1 are filled only by the two-list setListData.
     */
    List<RegroupVitalSignBean.ItemData> allList = new ArrayList<>();
    List<RegroupVitalSignBean.ItemData> allList1 = new ArrayList<>();
    List<RegroupRelationVitalSignBean.ItemData> all_List = new ArrayList<>();
    Context context;
    /**
     * Y_Max_value and Y_benchmark_value also bound the edge values. Until setData runs, both are
     * 0, so every clamped edge becomes 0.
     */
    private int y_count = 8;
    private int Y_Max_value = 0;
    private int Y_benchmark_value = 0;

    /**
     * Edge values for the current bind: yP and yL are the left and right edges of the first
     * series, and yP1 and yL1 those of the second. A value of -1 means there is no neighbour on
     * that side. All rows share these fields, so each bind rewrites them just before handing them
     * to its chart.
     */
    float yP = -1;
    float yL = -1;
    float yP1 = -1;
    float yL1 = -1;

    private int l_value;
    private int h_value;
    private int dotImg,l_value1,h_value1,dotImg1;
    private String color;
    private String color1;


    /**
     * Scratch values for the right-edge average; they keep the numbers of the last bound row and
     * are set to -1 when the final row is bound.
     */
    float  thisItem_last_Vaule = 0, nextItem_first_Value = 0;
    float  thisItem_last_Vaule1 = 0, nextItem_first_Value1 = 0;

    public HorizontalVitalSignViewTwoLineAdapter(Context context , int dotImg, String color
            , int h_value, int l_value,int dotImg1, String color1, int h_value1,int l_value1){
        this.context = context;
        this.dotImg=dotImg;
        this.color=color;
        this.h_value=h_value;
        this.l_value=l_value;
        this.dotImg1=dotImg1;
        this.color1=color1;
        this.h_value1=h_value1;
        this.l_value1=l_value1;
    }

    public void setListData(List<RegroupVitalSignBean.ItemData> listData, List<RegroupVitalSignBean.ItemData> listData1){
        allList.clear();
        allList.addAll(listData);
        allList1.clear();
        allList1.addAll(listData1);
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows the charts draw by copying the elements into all_List, so later changes to
     * the caller's list do not reach the adapter.
     */
    public void setListData(List<RegroupRelationVitalSignBean.ItemData> listData){
        all_List.clear();
        all_List.addAll(listData);
        notifyDataSetChanged();
    }

    public void clearListData(){
        all_List.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets the Y-axis range and tick count without notifying, so call it before setListData or
     * rows already bound keep the old range.
     */
    public void setData(int Y_Max_value , int Y_benchmark_value,int y_count1){
        this.Y_Max_value = Y_Max_value;
        this.Y_benchmark_value = Y_benchmark_value;
        y_count = y_count1;
    }

    //声明接口
    public interface ReviseClickListener{
        void reviseClick(HashMap<String , String> orderMap, HashMap<String , String> orderMap1);
    }

    public ReviseClickListener reviseClickListener;

    public void setReviseListener(ReviseClickListener reviseClickListener){
        this.reviseClickListener = reviseClickListener;
    }

    //声明接口
    public interface DeleteClickListener{
        void deleteClick(HashMap<String , String> orderMap, HashMap<String , String> orderMap1);
    }

    public DeleteClickListener deleteClickListener;

    public void setDeleteListener(DeleteClickListener deleteClickListener){
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vitalsign_view3, parent,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Must run before the chart's setData below, because that call reads the shared edge
        // fields these methods write.
        setY(position);
        setY1(position);

        //设置曲线图的宽高
        holder.view.setWidthAndHeight(DensityUtils.dp_px(context , 196 + 220) ,DensityUtils.dp_px(context , 230));

        //默认设置
        holder.view.initData(DensityUtils.sp_px(context , 10) ,
                DensityUtils.dp_px(context , 10) ,
                DensityUtils.dp_px(context , 15) ,
                DensityUtils.dp_px(context , 30) ,
                DensityUtils.sp_px(context , 22));

        //设置Y轴 刻度标准
        holder.view.setData( Y_Max_value, Y_benchmark_value , y_count , DensityUtils.dp_px(context , 210));

        holder.view.setData(color,dotImg,h_value,l_value,color1, dotImg1,h_value1,l_value1);

        // Gives the chart its row and the four edges, so its lines end at the values the
        // neighbouring charts also use.
        holder.view.setData(all_List.get(position), yP, yL, yP1,yL1);

        // A long press goes to the delete listener and a tap to the revise listener. Both are
        // called directly, so both must be set before a chart can be touched.
        holder.view.setTouchClickListener(new TouchClickListener() {

            @Override
            public void onVitalSignLongClick(HashMap<String, String> orderMap, HashMap<String, String> orderMap1) {
                deleteClickListener.deleteClick(orderMap,orderMap1);
            }

            @Override
            public void onVitalSignClick(HashMap<String, String> orderMap, HashMap<String, String> orderMap1) {
                reviseClickListener.reviseClick(orderMap,orderMap1);
            }
        });

    }

    /**
     * The left edge is computed from the previous position's data, the same way as that
     * position's right edge. Each item needs at least 7 entries, because index 6 is
     * read as its last point.
     */
    public void setY(int position){
        // Example with range 35 to 42: the previous row's last point 43 clamps to 42 and this
        // row's first point 37 stays, so yP = (42 + 37) / 2 = 39.5. That is the same value the
        // previous row received as its yL.
        yP = position > 0 ? (clampY(VitalSignUtils.getValueByFloat(all_List.get(position-1).item.get(6).SignValue))
                + clampY(VitalSignUtils.getValueByFloat(all_List.get(position).item.get(0).SignValue)))/2 : -1;
        if(position < (getItemCount()-1)){
            thisItem_last_Vaule = VitalSignUtils.getValueByFloat(all_List.get(position).item.get(6).SignValue) ;
            nextItem_first_Value = VitalSignUtils.getValueByFloat(all_List.get(position+1).item.get(0).SignValue) ;

            // Clamped into [Y_benchmark_value, Y_Max_value] like clampY. With range 35 to 42, a
            // last point of 36 and a next first point of 34 give (36 + 35) / 2 = 35.5.
            if(thisItem_last_Vaule > Y_Max_value)
                thisItem_last_Vaule = Y_Max_value;
            if(thisItem_last_Vaule < Y_benchmark_value)
                thisItem_last_Vaule = Y_benchmark_value;
            if(nextItem_first_Value > Y_Max_value)
                nextItem_first_Value = Y_Max_value;
            if(nextItem_first_Value < Y_benchmark_value)
                nextItem_first_Value = Y_benchmark_value;

            yL = (thisItem_last_Vaule + nextItem_first_Value)/2;
        }else{
            thisItem_last_Vaule = -1;
            nextItem_first_Value = -1;
            yL = -1;
        }
        if(position == 0){
            yP = -1;
        }
    }
    /**
     * Same edge rule as setY, applied to the second series (SignValue_1) and writing yP1 and yL1.
     */
    public void setY1(int position){
        yP1 = position > 0 ? (clampY(VitalSignUtils.getValueByFloat(all_List.get(position-1).item.get(6).SignValue_1))
                + clampY(VitalSignUtils.getValueByFloat(all_List.get(position).item.get(0).SignValue_1)))/2 : -1;
        if(position < (getItemCount()-1)){
            thisItem_last_Vaule1 = VitalSignUtils.getValueByFloat(all_List.get(position).item.get(6).SignValue_1) ;
            nextItem_first_Value1 = VitalSignUtils.getValueByFloat(all_List.get(position+1).item.get(0).SignValue_1) ;

            if(thisItem_last_Vaule1 > Y_Max_value)
                thisItem_last_Vaule1 = Y_Max_value;
            if(thisItem_last_Vaule1 < Y_benchmark_value)
                thisItem_last_Vaule1 = Y_benchmark_value;
            if(nextItem_first_Value1 > Y_Max_value)
                nextItem_first_Value1 = Y_Max_value;
            if(nextItem_first_Value1 < Y_benchmark_value)
                nextItem_first_Value1 = Y_benchmark_value;

            yL1 = (thisItem_last_Vaule1 + nextItem_first_Value1)/2;
        }else{
            thisItem_last_Vaule1 = -1;
            nextItem_first_Value1 = -1;
            yL1 = -1;
        }
        if(position == 0){
            yP1 = -1;
        }
        LogUtils.e("position == "+position, "yP1 == "+yP1+"  yL1 == "+yL1);
    }

    /**
     * Limits v to [Y_benchmark_value, Y_Max_value]. The upper bound is applied first, so if the
     * benchmark exceeds the maximum the benchmark wins: with maximum 35 and benchmark 40, 38
     * becomes 40.
     */
    private float clampY(float v){
        if(v > Y_Max_value)
            v = Y_Max_value;
        if(v < Y_benchmark_value)
            v = Y_benchmark_value;
        return v;
    }

    @Override
    public int getItemCount() {
        return all_List.size();
    }

    /**
     * The item layout must contain a TwoLineChartView with id line_chart, since the cast assumes
     * that type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TwoLineChartView view;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = (TwoLineChartView) itemView.findViewById(R.id.line_chart);
        }
    }
}
