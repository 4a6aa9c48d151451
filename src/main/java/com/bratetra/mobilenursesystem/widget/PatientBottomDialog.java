/*
 * Shows a bottom-sheet dialog where the user picks a patient filter item from a vertical list and
 * a ward area from a list that slides in, then reports both through SelectListener on confirm. The
 * constructor replaces a null filter list with an empty one and a null area list with one default
 * item, then initViews inflates the layout, shows the first area's name and builds both lists, and
 * addListener wires the taps. The area field is shared by the constructor, the area-list click and
 * the confirm handler. Selection state lives in the supplied FilterTypeItem objects, which the
 * adapter changes in place.
 */
package com.bratetra.mobilenursesystem.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.entity.system.SelectOrderItem;

import java.util.ArrayList;
import java.util.List;

public class PatientBottomDialog extends Dialog {

    private Context mCtx;
    private List<SelectPatientBean.FilterTypeItem> list;
    private List<SelectTopAreaBean.TopAreaFilterTypeItem> selectbyAreas;
    private View view;
    PatientBottomDialog.SelectListener selectListener;
    /**
     * Chosen area; it is null until an area row is tapped, unless the area list was null. Because
     * it is public, callers can read or preset it, and confirm falls back to the first area when
     * it is still null.
     */
    public SelectTopAreaBean.TopAreaFilterTypeItem area;
    /**
     * Holds the area ListView assigned in initSelectbyAreas, not the RecyclerView of filter items.
     */
    private ListView listView;
    private TextView tvPatient;

    public PatientBottomDialog(Context context, int theme, List<SelectPatientBean.FilterTypeItem> filterTypes,List<SelectTopAreaBean.TopAreaFilterTypeItem> selectbyAreas) {
        super(context, theme);
        mCtx = context;
        list = filterTypes;
        if(list==null){
            list = new ArrayList<>();
        }
        // A non-null area list must hold at least one item, because initViews and the confirm
        // fallback read element 0.
        this.selectbyAreas = selectbyAreas;
        if(this.selectbyAreas==null){
            //如果为空，默认添加一个空的分区对象。
            this.selectbyAreas = new ArrayList<>();
            SelectTopAreaBean topAreaBean = new SelectTopAreaBean();
            // The item is built through an outer SelectTopAreaBean instance because
            // TopAreaFilterTypeItem is an inner class; area also points to it, so confirm reports
            // this item.
            area = topAreaBean.new TopAreaFilterTypeItem();
            this.selectbyAreas.add(0,area);
        }
        // initViews must run before addListener, which uses the tvPatient and listView fields set
        // there.
        initViews(context);
        addListener();
    }

    /**
     * 事件监听
     */
    private void addListener() {
        tvPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area label slides the area list in from the right and shows it.
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx,R.anim.in_from_right));
                listView.setVisibility(listView.VISIBLE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes selectbyAreas directly, which works because
                // SelecbyAreaAdapter lists the same items in the same order.
                area = selectbyAreas.get(position);
                tvPatient.setText( area.Name);
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx, R.anim.out_to_right));
                listView.setVisibility(listView.GONE);
            }
        });
        ImageView iv_cancle = (ImageView) findViewById(R.id.iv_bottom);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientBottomDialog.this.dismiss();

                List<SelectPatientBean.FilterTypeItem>list1 =new ArrayList<>();
                // Collects the items with isSelect true; because the adapter keeps at most one on
                // when switching, this is usually a single item.
                for(SelectPatientBean.FilterTypeItem item : list){
                    if(item.isSelect()){
                        list1.add(item);
                    }
                }
                /**
                 * 没有选择分区时，默认选择第一个。
                 */
                if(area==null){
                    area = selectbyAreas.get(0);
                }
                // The listener must have been set through setOnSelectListener before confirm is
                // tapped.
                selectListener.SelectStart(list1, area);
            }
        });

        ImageView iv_down = (ImageView) findViewById(R.id.click_down);
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The down arrow closes the dialog without reporting anything.
                PatientBottomDialog.this.dismiss();
            }
        });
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
        listView.setLayoutManager(new LinearLayoutManager(mCtx));
        listView.a(new RecyclerView.h() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.u state) {
                super.getItemOffsets(outRect, view, parent, state);


            }
        });

        // Uses the lists constructor, so onChanged applies the single-selection rule to the filter
        // items.
        SeletBottomAdapter adapter = new SeletBottomAdapter(list);
        listView.setAdapter(adapter);
    }
    //初始化 选择分区列表
    private void initSelectbyAreas(){
        listView = (ListView) view.findViewById(R.id.selectbyAreas);
        SelecbyAreaAdapter adapter = new SelecbyAreaAdapter(mCtx,selectbyAreas);
        listView.setAdapter(adapter);
    }

    private void initViews(Context context) {
        // Inflated with a null parent, so the size comes from the LayoutParams given to
        // setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.welcom_dialogselect, null);
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.click_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Found through the dialog after setContentView; the label starts with the first area's
        // Name until an area row is tapped.
        tvPatient = (TextView) findViewById(R.id.tv_patients);
        tvPatient .setText(selectbyAreas.get(0).Name);
        initListView();
        initSelectbyAreas();  //分区 选择列表(头部患者的处）。

    }
    public void setOnSelectListener( PatientBottomDialog.SelectListener listener){
        selectListener=listener;
    }

    public interface SelectListener{
        void SelectStart(List<SelectPatientBean.FilterTypeItem>list, SelectTopAreaBean.TopAreaFilterTypeItem area);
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

    /**
     * 自定义 分区列表适配器。（头部处）
     */
    public class SelecbyAreaAdapter extends BaseAdapter {

        private Context mContext;
        private List<SelectTopAreaBean.TopAreaFilterTypeItem> areas;
        private LayoutInflater inflater = null;//布局装载器对象


        public SelecbyAreaAdapter(Context mContext,List<SelectTopAreaBean.TopAreaFilterTypeItem>areas) {
            this.mContext = mContext;
            this.areas = areas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the area; the item click reads selectbyAreas
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //加载布局为一个视图
            View view = inflater.inflate(R.layout.sing_item, null);
            //在view视图中查找 id为singTextView 的组件
            TextView singText = (TextView) view.findViewById(R.id.singTextView);
            SelectTopAreaBean.TopAreaFilterTypeItem area = areas.get(position);
            singText.setText(area.Name);
            return view;
        }
    }

    /**
     * Runs in one of two modes chosen by the constructor. In lists mode, switching an item on
     * clears the others; in orderItems mode each switch toggles on its own. This dialog uses only
     * lists mode.
     */
    public   class SeletBottomAdapter extends RecyclerView.a_2<SeletBottomAdapter.MyViewHolder>
            implements SlipButton.OnChangedListener{

        List<SelectPatientBean.FilterTypeItem> lists = null;
        List<SelectOrderItem> orderItems = null;
        public SeletBottomAdapter(List<SelectPatientBean.FilterTypeItem> lists) {
            this.lists  = lists;
        }
        public SeletBottomAdapter(boolean orders, List<SelectOrderItem> orderItems) {
            this.orderItems = orderItems;
        }
        @Override
        public int getItemCount() {
            // lists wins when both are set; with neither set the list is empty.
            if(lists!=null){
                return lists.size();
            }else if(orderItems!=null){
                return orderItems.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if(lists!=null){
                SelectPatientBean.FilterTypeItem item =  lists.get(position);
                holder.tv.setText(item.NameText);
                boolean isselect = item.isSelect();
                holder.button.setCheck(isselect);
                holder.button.setOnChangedListener(this);
                holder.button.setTag(position);
            }else if(orderItems!=null){
                SelectOrderItem item = orderItems.get(position);
                holder.tv.setText(item.getName());
                boolean isselect = item.isSelect();
                holder.button.setCheck(isselect);
                holder.button.setOnChangedListener(this);
                holder.button.setTag(position);
            }

            // Hides the divider under the last row only.
            if(position==getItemCount()-1){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(View.inflate(parent.getContext(), R.layout.welcom_dialogselect_item, null));
        }


        @Override
        public void onChanged(boolean checkState, View v) {
            // The position is the tag stored during binding.
            int position = (int) v.getTag();
            if(lists!=null){
                // For example, with three items where item 0 is on, switching on item 2 sets 0 and
                // 1 off and 2 on, then redraws so the other switches update. Switching an item off
                // changes only that item.
                if (checkState) {
                    for (int i = 0; i < lists.size(); i++) {
                        if (i == position) {
                            lists.get(position).setSelect(true);
                        } else {
                            lists.get(i).setSelect(false);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    lists.get(position).setSelect(checkState);
                }
            }
            // orderItems mode stores each switch state on its own item without touching the
            // others.
            if(orderItems!=null){
                orderItems.get(position).setSelect(checkState);
            }
        }

        public class MyViewHolder extends  RecyclerView.x{
            TextView tv;
            SlipButton button;
            View line;
            /**
             * Caches the label, the switch and the bottom divider of a row.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tvdialogItem);
                button = (SlipButton) itemView.findViewById(R.id.ppfour);
                line = itemView.findViewById(R.id.bottom_line);
            }
        }
    }
}
