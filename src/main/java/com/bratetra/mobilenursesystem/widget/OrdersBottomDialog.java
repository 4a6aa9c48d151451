/*
 * Shows a bottom-sheet dialog where the user picks filter-type entries from a two-column grid and,
 * in some modes, a radio option, then reports both through SelectListener when the bottom confirm
 * image is tapped. The constructor inflates the layout and calls initViews, which sets up the
 * radio group from type, patient and isShow, builds the grid adapter over the caller's list, and
 * wires the confirm and close images. The adapter writes every toggle straight into the
 * FilterTypeItem objects of that list, and the confirm handler reads them back through
 * getOrderItems. setOnSelectListener must be called before confirm is tapped, because the handler
 * calls the listener directly.
 */
package com.bratetra.mobilenursesystem.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.bean.SelectOrdersBean;

import java.util.ArrayList;
import java.util.List;

public class OrdersBottomDialog extends Dialog {

    private Context mCtx;
    /**
     * Caller's filter items, or a new empty list when null; the adapter changes isSelect on these
     * same objects, so the caller's items carry the selection afterwards.
     */
    private List<SelectOrdersBean.FilterTypeItem> list;
    private View view;
    OrdersBottomDialog.SelectListener selectListener;
    SeletBottomAdapter adapter;
    /**
     * Chooses the radio labels in initRadio: 1 gives printed/not printed, 2 gives assigned/all
     * patients, 3 hides the group, and any other value keeps the labels from the layout.
     */
    int type;
    boolean patient;
    private RadioGroup group;
    /**
     * Index of the radio child checked at start; it must be below the group's child count, because
     * initRadio reads getChildAt(isShow).getId().
     */
    int isShow;

    public OrdersBottomDialog(Context context, int theme, List<SelectOrdersBean.FilterTypeItem> filterTypes, int type, boolean patient, int isShow) {
        super(context, theme);
        mCtx = context;
        list = filterTypes;
        if(list==null){
            list = new ArrayList<>();
        }
        this.type = type;
        this.patient  = patient;
        this.isShow = isShow;
        // Inflated with a null parent, so the size comes from the LayoutParams given to
        // setContentView: full width, content height.
        view = LayoutInflater.from(context).inflate(R.layout.dialog2select, null);
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping the backdrop view closes the dialog without calling the listener.
        view.findViewById(R.id.click_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs after setContentView so that findViewById on the dialog in initTextView can find
        // the confirm and close images.
        initViews();
    }

    /**
     * Reads the default display's metrics and returns its height in pixels; show uses it as the
     * window's initial y.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    private void initListView(){
        RecyclerView listView =(RecyclerView) view.findViewById(R.id.dialog_list);
        listView.setLayoutManager(new GridLayoutManager(mCtx, 2));
        // Only calls the base method, so each item keeps the base offsets.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        // The (boolean, list) constructor fills orderItems, which turns on single selection in
        // onChanged and makes getOrderItems return the items.
        adapter = new SeletBottomAdapter(true,list);
        listView.setAdapter(adapter);
    }
    private void initRadio(){
        group =(RadioGroup)  view.findViewById(R.id.radiogroup_dialog);
        if(patient){
            //患者列表过来
            group.setVisibility(View.GONE);
        }else{
            group.setVisibility(View.VISIBLE);
        }
        // The check is made even when the group is later hidden, so a hidden group still reports a
        // checked id to the confirm handler.
        group.check(group.getChildAt(isShow).getId());
        RadioButton button0 = (RadioButton) group.getChildAt(0);
        RadioButton button1 = (RadioButton) group.getChildAt(1);
        switch (type){
            case 1:
                button0.setText("已打印");
                button1.setText("未打印");
                break;
            case 2:
                button0.setText("分管患者");
                button1.setText("全部患者");
                break;
            case 3:
                // Setting GONE here overrides the VISIBLE set above, so type 3 hides the group
                // even when patient is false.
                group.setVisibility(View.GONE);
                break;
        }


    }
    private void initTextView(){
        final ImageView iv_cancle = (ImageView) findViewById(R.id.iv_bottom);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is harmless here because the group and adapter remain readable
                // after the dialog closes.
                OrdersBottomDialog.this.dismiss();
                int fliterId=0;
                // Maps the checked radio id to 1, 2 or 3; for example R.id.radioButton2 gives 2,
                // and any other id, or none, leaves 0.
                switch (group.getCheckedRadioButtonId()){
                    case R.id.radioButton:
                        fliterId=1;
                        break;
                    case R.id.radioButton2:
                        fliterId=2;
                        break;
                    case R.id.radioButton3:
                        fliterId=3;
                        break;
                }
                // Collects the items whose isSelect is true; since checking one item clears the
                // others, this is usually at most one item.
                List<SelectOrdersBean.FilterTypeItem> list1 =new ArrayList<>();
                for(SelectOrdersBean.FilterTypeItem item : adapter.getOrderItems()){
                    if(item.isSelect()){
                        list1.add(item);
                    }
                }
                selectListener.SelectStart(list1,fliterId);
            }
        });

        // The down arrow closes the dialog without reporting a selection.
        ImageView iv_down = (ImageView) findViewById(R.id.click_down);
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrdersBottomDialog.this.dismiss();
            }
        });
    }
    public void setOnSelectListener( OrdersBottomDialog.SelectListener listener){
        selectListener=listener;
    }

    public interface SelectListener{
        void SelectStart(List<SelectOrdersBean.FilterTypeItem>list, int fliterId);
    }

    @Override
    public void show() {
        Window window = getWindow();
        //设置窗口入场出场动画
        window.setWindowAnimations(R.style.popupAnimation);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        //设置x,y初始值
        params.x = 0;
        params.y = getScreenHeight(mCtx);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.alpha = 1f; //设置透明度
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        super.show();
}

    private void initViews() {
        initRadio();
        initListView();
        initTextView();
    }

    /**
     * Runs in one of two modes chosen by the constructor: lists, where each switch toggles on its
     * own, or orderItems, where only one item can be on. This dialog uses only the orderItems
     * mode.
     */
    public class SeletBottomAdapter extends RecyclerView.Adapter<SeletBottomAdapter.MyViewHolder>
            implements SlipButton.OnChangedListener {
        List<SelectOrdersBean.FilterTypeItem> lists = null;
        List<SelectOrdersBean.FilterTypeItem> orderItems = null;

        public SeletBottomAdapter(List<SelectOrdersBean.FilterTypeItem> lists) {
            this.lists = lists;
        }

        public SeletBottomAdapter(boolean orders, List<SelectOrdersBean.FilterTypeItem>orderItems) {
            this.orderItems=orderItems;
        }
        @Override
        public int getItemCount() {
            // lists wins when both are set; with neither set the grid is empty.
            if (lists != null) {
                return lists.size();
            } else if (orderItems != null) {
                return orderItems.size();
            }
            return 0;
        }


        public List<SelectOrdersBean.FilterTypeItem> getOrderItems(){
            return orderItems;
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (lists != null) {
                SelectOrdersBean.FilterTypeItem item = lists.get(position);
                holder.tv.setText(item.TypeName);
                boolean isselect = item.isSelect();
                holder.button.setCheck(isselect);
                holder.button.setOnChangedListener(this);
                holder.button.setTag(position);
            } else if (orderItems != null) {
                SelectOrdersBean.FilterTypeItem item = orderItems.get(position);
                holder.tv.setText(item.TypeName);
                boolean isselect = item.isSelect();
                holder.button.setCheck(isselect);
                holder.button.setOnChangedListener(this);
                holder.button.setTag(position);
            }


            // Hides the divider under the last row only.
            if (position == getItemCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public OrdersBottomDialog.SeletBottomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root gets the RecyclerView's default layout
            // params.
            return new MyViewHolder(View.inflate(parent.getContext(), R.layout.welcom_dialogselect_item, null));
        }


        @Override
        public void onChanged(boolean checkState, View v) {
            // The position comes from the tag set in onBindViewHolder, so it matches the row's
            // current index.
            int position = (int) v.getTag();
            if (lists != null) {
                lists.get(position).setSelect(checkState);
            }
            if (orderItems != null) {
                // Checking one item clears all others and redraws. For example, with A, B and C
                // where A is on, switching on C leaves A off and C on. Unchecking only clears that
                // item, and no redraw is needed because the switch already shows off.
                if(checkState){
                        for(int i=0;i<orderItems.size();i++){
                            if(i==position) {
                                orderItems.get(position).setSelect(true);
                            }else{
                                orderItems.get(i).setSelect(false);
                            }
                        }
                        notifyDataSetChanged();
                }else{
                    orderItems.get(position).setSelect(checkState);
                }
            }

        }

        /**
         * Caches the label, the switch and the bottom divider of a row for binding.
         */
        public class MyViewHolder extends  RecyclerView.ViewHolder{
            TextView tv;
            SlipButton button;
            View line;
            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tvdialogItem);
                button = (SlipButton) itemView.findViewById(R.id.ppfour);
                line = itemView.findViewById(R.id.bottom_line);
            }
        }
    }
}
