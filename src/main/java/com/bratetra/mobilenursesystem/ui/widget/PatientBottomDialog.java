package com.bratetra.mobilenursesystem.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.model.entity.system.SelectOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with two parts. The first is a switch list of filter items, where at most one can
 * be on. The second is an area picker list that slides in from the right. Confirm reports the
 * switched-on filter items and the chosen area.
 */
public class PatientBottomDialog extends Dialog {

    private View view;

    private Context mCtx;
    private ListView listView;
    private List<SelectPatientBean.FilterTypeItem> list;
    private List<SelectTopAreaBean.TopAreaFilterTypeItem> selectbyAreas;
    private TextView tvPatient;
    public SelectTopAreaBean.TopAreaFilterTypeItem area;

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    SelectListener selectListener;

    public interface SelectListener {
        void SelectStart(List<SelectPatientBean.FilterTypeItem> select,SelectTopAreaBean.TopAreaFilterTypeItem areaBeanItem);
    }

    public PatientBottomDialog(Context context, int themeResId, List<SelectPatientBean.FilterTypeItem> listItem,
                               List<SelectTopAreaBean.TopAreaFilterTypeItem> selectbyAreas) {
        super(context, themeResId);
        this.mCtx = context;
        this.list = listItem;
        // A null filter list becomes an empty one, so the confirm loop and the adapter never see
        // null.
        if (listItem == null) {
            this.list = new ArrayList<>();
        }
        this.selectbyAreas = selectbyAreas;
        // With no areas given, one blank area is added and also pre-chosen, so index 0 exists for
        // the title at init and for the fallback on confirm. A non-null area list must hold at
        // least one entry for the same reason.
        if (selectbyAreas == null) {
            this.selectbyAreas = new ArrayList<>();
            area = new SelectTopAreaBean().new TopAreaFilterTypeItem();
            this.selectbyAreas.add(0, area);
        }
        // initViews must run first: addListener attaches to tvPatient and listView, which
        // initViews looks up.
        initViews(mCtx);
        addListener();
    }

    /*添加监听*/
    private void addListener() {
        tvPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area title slides the area list in over the dialog.
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx, R.anim.in_from_right));
                listView.setVisibility(View.VISIBLE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes selectbyAreas directly, which holds because the area
                // adapter shows that same list in the same order.
                area = selectbyAreas.get(position);
                tvPatient.setText(area.Name);
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx, R.anim.out_to_right));
                listView.setVisibility(View.GONE);
            }
        });
        ((Button) findViewById(R.id.iv_bottom)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only filter items with their select flag set are passed on; with none set, the
                // listener gets an empty list.
                List<SelectPatientBean.FilterTypeItem> listItem = new ArrayList<>();
                for (SelectPatientBean.FilterTypeItem item : list) {
                    if (item.isSelect())
                        listItem.add(item);
                }
                // area is still null if areas were passed in and none was tapped; the first area
                // is then used, matching the title shown at init.
                if (area==null){area=selectbyAreas.get(0);}
                // A listener must be set before confirm is pressed; it is called without a null
                // check.
                selectListener.SelectStart(listItem,area);
            }
        });
        ((ImageView) findViewById(R.id.click_down)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /*初始化dialog*/
    private void initViews(Context context) {
        // Inflated without a parent, so the root's size is given explicitly in setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.welcom_dialogselect, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.click_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvPatient = (TextView) findViewById(R.id.tv_patients);
        // The title shows the first area until the user picks another.
        tvPatient.setText(selectbyAreas.get(0).Name);
        initListView();
        initSelectbyAreas();
    }

    /*初始化区域病人选择*/
    private void initSelectbyAreas() {
        // This sets the listView field, the area ListView. The RecyclerView in initListView only
        // shares its name as a local.
        listView = view.findViewById(R.id.selectbyAreas);
        listView.setAdapter(new SelecbyAreaAdapter(mCtx, selectbyAreas));
    }

    /**
     * One row per area showing its Name; rows are inflated anew on each call rather than reusing
     * convertView.
     */
    public class SelecbyAreaAdapter extends BaseAdapter {
        private Context mContext;
        private List<SelectTopAreaBean.TopAreaFilterTypeItem> areas;
        private LayoutInflater inflater;

        public SelecbyAreaAdapter(Context mContext, List<SelectTopAreaBean.TopAreaFilterTypeItem> areas) {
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
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.sing_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.singTextView);
            textView.setText(areas.get(position).Name);
            return convertView;
        }
    }


    /*初始化list*/
    private void initListView() {
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.dialog_list);
        listView.setLayoutManager(new LinearLayoutManager(mCtx));
        // The decoration only keeps the default offsets, so rows get no extra spacing.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        listView.setAdapter(new SeletBottomAdapter(list));
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.popupAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // y is the screen height in pixels; width fills the screen and height wraps the content.
        params.y = getScreenHeight(mCtx);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0f;
        // Pushes the edited attributes to the window before it is shown.
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        super.show();
    }

    /**
     * Pixel height of the default display, e.g. 1920 on a 1080x1920 screen.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Shows either filter items or order items, picked by the constructor used; the other list
     * stays null. Filter items allow at most one switch on, while order items toggle
     * independently.
     */
    public class SeletBottomAdapter extends RecyclerView.Adapter<SeletBottomAdapter.MyViewHolder> implements SlipButton.OnChangedListener {

        List<SelectPatientBean.FilterTypeItem> lists = null;
        List<SelectOrderItem> orderItems = null;

        public SeletBottomAdapter(List<SelectPatientBean.FilterTypeItem> listItems) {
            lists = listItems;
        }

        /**
         * isOrders is not read; using this constructor is what selects order items.
         */
        public SeletBottomAdapter(boolean isOrders, List<SelectOrderItem> listItems) {
            orderItems = listItems;
        }

        /**
         * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
         * an item.
         * <p>
         * This new ViewHolder should be constructed with a new View that can represent the items
         * of the given type. You can either create a new View manually or inflate it from an XML
         * layout file.
         * <p>
         * The new ViewHolder will be used to display items of the adapter using
         * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
         * different items in the data set, it is a good idea to cache references to sub views of
         * the View to avoid unnecessary {@link View#findViewById(int)} calls.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         *                 an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         * @see #getItemViewType(int)
         * @see #onBindViewHolder(ViewHolder, int)
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(View.inflate(parent.getContext(), R.layout.welcom_dialogselect_item, null));
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method
         * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
         * the given position.
         * <p>
         * Note that unlike {@link ListView}, RecyclerView will not call this method
         * again if the position of the item changes in the data set unless the item itself is
         * invalidated or the new position cannot be determined. For this reason, you should only
         * use the <code>position</code> parameter while acquiring the related data item inside this
         * method and should not keep a copy of it. If you need the position of an item later on
         * (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
         * have the updated adapter position.
         * <p>
         * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
         * handle efficient partial bind.
         *
         * @param holder   The ViewHolder which should be updated to represent the contents of the
         *                 item at the given position in the data set.
         * @param position The position of the item within the adapter's data set.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            if (lists != null) {
                SelectPatientBean.FilterTypeItem filterTypeItem = lists.get(position);
                holder.tv.setText(filterTypeItem.getNameText());
                holder.button.setCheck(filterTypeItem.isSelect());
                holder.button.setOnChangedListener(this);
                // The tag carries the bound position for onChanged, so it must be reset on every
                // bind as holders are reused for other rows.
                holder.button.setTag(position);
            } else if (orderItems != null) {
                SelectOrderItem items = orderItems.get(position);
                holder.tv.setText(items.getName());
                holder.button.setCheck(items.isSelect());
                holder.button.setOnChangedListener(this);
                holder.button.setTag(position);
            }
        }


        /**
         * Returns the total number of items in the data set held by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public int getItemCount() {
            if (lists != null)
                return lists.size();
            else if (orderItems != null)
                return orderItems.size();
            else
                return 0;
        }


        @Override
        public void onChanged(boolean checkState, View v) {
            // The position comes from the tag set at bind time.
            int position = (int) v.getTag();

            if (lists != null) {
                // Turning one filter on turns all others off, e.g. turning on row 2 of 4 leaves
                // rows 0, 1 and 3 off. The full refresh redraws the other switches.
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
                    // Turning a filter off touches only that row, so all filters can end up off.
                    lists.get(position).setSelect(checkState);
                }
            }
            if (orderItems != null) {
                orderItems.get(position).setSelect(checkState);
            }

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            SlipButton button;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tvdialogItem);
                button = (SlipButton) itemView.findViewById(R.id.ppfour);
            }
        }
    }

}
