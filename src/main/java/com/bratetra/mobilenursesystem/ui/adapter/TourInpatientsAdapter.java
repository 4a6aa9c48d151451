/*
 * Shows one expandable row per inpatient from a TourInpatientBean's data list, each with exactly
 * one child row holding that patient's latest ward-round details. getGroupView builds the header
 * with bed, name, a shortened hospital number and nursing level, and getChildView builds a
 * multi-line status text with the round times. Both read tourInpatientBean.data by group position,
 * so the bean and its list must be set before the list view asks for rows. restData and recefice
 * swap the data and call notifyDataSetChanged so the ExpandableListView redraws.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.TourInpatientBean;
import com.bratetra.mobilenursesystem.model.bean.TourInpatientBean.TourBean;

import java.util.ArrayList;
import java.util.List;

public class TourInpatientsAdapter extends BaseExpandableListAdapter   {
    TourInpatientBean tourInpatientBean;
    ExpandableListView expandableListView;
    Context context;

    public TourInpatientsAdapter(TourInpatientBean tourInpatientBean,Context context,ExpandableListView expandableListView){
    this.tourInpatientBean=tourInpatientBean;
    this.expandableListView=expandableListView;
    this.context=context;

    }
    /**
     * Replaces only the data list inside the current bean, so tourInpatientBean itself must
     * already be non-null. A null argument becomes an empty list, which keeps getGroupCount and
     * getGroupView from dereferencing null.
     */
    public void restData(List<TourBean> list){
        if(list == null){
            tourInpatientBean.data= new ArrayList<TourBean>();
        } else {
            tourInpatientBean.data= list;
        }
        notifyDataSetChanged();

    }
    /**
     * Gives the flat row index of a group header, counting one extra row for each expanded group
     * above it, because every group has exactly one child. Example: groupPosition 3 with groups 0
     * and 2 expanded gives 3 + 2 = 5.
     */
    public int getChildrenSum(int groupPosition) {
        int add = groupPosition;
        for (int i = 0; i < groupPosition; i++) {
            if (expandableListView.isGroupExpanded(i)) {
                add++;
            }
        }
        return add;

    }

    /**
     * On null it returns a new empty bean without storing it, so changes made to that returned
     * bean are lost.
     */
    public TourInpatientBean getTourInpatientBean() {
        return tourInpatientBean == null?new TourInpatientBean():tourInpatientBean;
    }

    @Override
    public int getGroupCount() {
        return tourInpatientBean.data.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return 1;
    }


    @Override
    public Object getGroup(int i) {
        return tourInpatientBean.data.get(i);
    }

    /**
     * The child is the same TourBean as its group, because the child row only shows more fields of
     * that record.
     */
    @Override
    public Object getChild(int i, int i1) {
        return tourInpatientBean.data.get(i);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        TourBean group = tourInpatientBean.data.get(i);
        TourViewHolder holder =new TourViewHolder();
            view = createGroupView(holder);
        // An expanded group shows mode_iv_jiantou and a collapsed one shows mode_iv_jiantou_up.
        if (b) {
            holder.welcom_iv_jiantou_one.setImageResource(R.mipmap.mode_iv_jiantou);
        } else {
            holder.welcom_iv_jiantou_one.setImageResource(R.mipmap.mode_iv_jiantou_up);
        }
        String hosNum = group.getHosNum();

        // Keeps only the last three characters of a longer hospital number, e.g. "0012345" becomes
        // "345". A null number is left as it is and prints as "null" after the label.
        if (hosNum != null && hosNum.length()> 3) {
            hosNum = hosNum.substring(hosNum.length() - 3);
        }
        holder.tvhesnome.setText("住院号:"+hosNum);
        String nurseLevel = null;
        // Levels 1 to 3 map to Roman numerals and 0 to the special grade. Any other value, or
        // null, leaves the label empty.
        if (group.getNurseLevel() != null) {
            if (group.getNurseLevel() == 1) {
                nurseLevel="Ⅰ";
            } else if (group.getNurseLevel()==2) {
                nurseLevel="Ⅱ";
            } else if (group.getNurseLevel()==3) {
                nurseLevel="Ⅲ";
            } else if (group.getNurseLevel() == 0) {
                nurseLevel="特级";
            } else {
                nurseLevel="";
            }
        } else {
            nurseLevel="";
        }


        holder.tvhulijibie.setText("护理级别:"+nurseLevel);
        holder.tvzhenduan.setText("诊断:"+group.getAdmittingDiagnosis());
        holder.title_liss.setText(group.getBedName()+"床");
        holder.tvname.setText(""+group.getName());
        return view;
    }
    /**
     * Swaps in a whole new bean, unlike restData, which keeps the bean and replaces only its list.
     */
    public void recefice(TourInpatientBean tourInpatientBean1){
        tourInpatientBean=tourInpatientBean1;
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        TourItemViewHolder holder = new TourItemViewHolder();
        view = createChildView(holder);
        StringBuilder strBuilder = new StringBuilder();
        List<Integer> valueList = new ArrayList<Integer>();
        TourBean data = tourInpatientBean.data.get(i);

        if (data.isTransfusionSmoothly()) {
            strBuilder.append("输液顺利");
        } else {
            strBuilder.append("输液不顺利");
        }
        strBuilder.append("\n");
        if (data.isSleeping()) {
            strBuilder.append("入睡");
        } else {
            strBuilder.append("未入睡");
        }
        strBuilder.append("\n备注症状:");
        strBuilder.append(data.getSigns());
        strBuilder.append("\n责任护士:");
        // Records the text offsets just before the nurse name and at the end of the text.
        valueList.add(strBuilder.length());
        strBuilder.append(data.getNurseName());
        // Appends characters 11 to 15 of the next round time. The length check of at least 16
        // keeps substring from going out of range on shorter values.
        if(data.getNextTourTime().length()>=16){
            strBuilder.append("\n下次巡视时间：");
            strBuilder.append(data.getNextTourTime(),11,16);
        }
        valueList.add(strBuilder.length());
        SpannableString spanString = new SpannableString(strBuilder);
        holder.bound.setText(spanString, TextView.BufferType.SPANNABLE);
        holder.bound.setTextColor(Color.parseColor("#404040"));
        String time = data.getTourTime();
        // Characters 5 to 9 go to the header and characters 11 to 15 to headerTime. Each length
        // check stops substring from throwing, and a value that is too short leaves that text
        // unchanged.
        if(time.length()>=10){
            String date = time.substring(5, 10);
            holder.header.setText(date);
            if(time.length()>=16){
                holder.headerTime.setText(time.substring(11,16));
            }
        }
        if (data.isTransfusionSmoothly()) {
            holder.image.setImageResource(R.mipmap.clock_blue);
        } else {
            holder.image.setImageResource(R.mipmap.clock_red);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private View createGroupView(TourViewHolder holder) {
        // Inflates with a null parent, so the layout's root layout parameters are not applied from
        // a parent. The holder exists only during this call, because no tag is stored.
        View view = LayoutInflater.from(context).inflate(R.layout.tours_item_title, null);
        holder.welcom_iv_jiantou_one = (ImageView) view.findViewById(R.id.welcom_iv_jiantou_one);
        holder.title_liss = (TextView) view.findViewById(R.id.title_liss);
        holder.tvname = (TextView) view.findViewById(R.id.tv_name);
        holder.tvhesnome = (TextView) view.findViewById(R.id.tv_hesnome);
        holder.tvhulijibie= (TextView) view.findViewById(R.id.tv_hulijibie);
        holder.tvzhenduan= (TextView) view.findViewById(R.id.tv_zhenduan);
        return view;

    }

    private View createChildView(TourItemViewHolder holder) {
        View view = LayoutInflater.from(context).inflate(R.layout.tour_inpatient_item, null);
        holder.header =  (TextView) view.findViewById(R.id.tvheader);
        holder.headerTime =  (TextView) view.findViewById(R.id.tvheadertime);
        holder.image =  (ImageView) view.findViewById(R.id.exeorderIv);
        holder.bound = (TextView) view.findViewById(R.id.tvOrderText);
        return view;
    }
    private class TourViewHolder{
        TextView title_liss;
        ImageView welcom_iv_jiantou_one;
        TextView tvhesnome;
        TextView tvname;
        TextView tvhulijibie;
        TextView tvzhenduan;
    }

    private class TourItemViewHolder {
        ImageView image;
        TextView header;
        TextView bound;
        TextView headerTime;
    }





}
