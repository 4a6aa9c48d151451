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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog where both filter items and areas are switch lists. Confirm reports the
 * switched-on filter items (at most one) and every switched-on area (any number).
 */
public class PatientBottomDialog2 extends Dialog {

    private View view;
    private Context mCtx;
    private List<SelectPatientBean.FilterTypeItem> list;
    private List<SelectTopAreaBean.TopAreaFilterTypeItem> selectbyAreas;
    public SelectTopAreaBean.TopAreaFilterTypeItem area;

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    SelectListener selectListener;

    public interface SelectListener {
        void SelectStart(List<SelectPatientBean.FilterTypeItem> select, List<SelectTopAreaBean.TopAreaFilterTypeItem> selectAreas);
    }

    public PatientBottomDialog2(Context context, int themeResId, List<SelectPatientBean.FilterTypeItem> listItem,
                                List<SelectTopAreaBean.TopAreaFilterTypeItem> selectbyAreas) {
        super(context, themeResId);
        this.mCtx = context;
        this.list = listItem;
        // A null filter list becomes an empty one, so the confirm loop never sees null. This also
        // means the filter RecyclerView always gets the filter-list adapter.
        if (listItem == null) {
            this.list = new ArrayList<>();
        }
        this.selectbyAreas = selectbyAreas;
        // A null area list becomes empty, so the area list shows no rows and confirm reports no
        // areas.
        if (selectbyAreas == null) {
            this.selectbyAreas = new ArrayList<>();
        }
        // initViews must run first: addListener looks up buttons inside the content view it sets.
        initViews(mCtx);
        addListener();
    }

    /*添加监听*/
    private void addListener() {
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
                // Areas are marked through isClick, which the area switches set in the adapter;
                // several may be on.
                List<SelectTopAreaBean.TopAreaFilterTypeItem> filterTypeItems = new ArrayList<>();
                for (SelectTopAreaBean.TopAreaFilterTypeItem item : selectbyAreas) {
                    if (item.isClick)
                        filterTypeItems.add(item);
                }
                // A listener must be set before confirm is pressed; it is called without a null
                // check.
                selectListener.SelectStart(listItem, filterTypeItems);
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
        view = LayoutInflater.from(context).inflate(R.layout.welcom_dialogselect2, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.click_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initListView();
    }


    /*初始化list*/
    private void initListView() {
        RecyclerView listOrders = (RecyclerView) view.findViewById(R.id.dialog_list);
        listOrders.setLayoutManager(new LinearLayoutManager(mCtx));
        // The decoration only keeps the default offsets, so rows get no extra spacing.
        listOrders.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        listOrders.setAdapter(new SeletBottomAdapter(list, null));
        RecyclerView listPatients = (RecyclerView) view.findViewById(R.id.patients_list);
        listPatients.setLayoutManager(new LinearLayoutManager(mCtx));
        listPatients.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        // Passing null as the filter list puts this adapter in area mode.
        listPatients.setAdapter(new SeletBottomAdapter(null, selectbyAreas));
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

    public class SeletBottomAdapter extends RecyclerView.Adapter<SeletBottomAdapter.MyViewHolder> implements SlipButton.OnChangedListener {

        List<SelectPatientBean.FilterTypeItem> lists = null;
        List<SelectTopAreaBean.TopAreaFilterTypeItem> patientlists = null;

        /**
         * The mode follows which list is non-null. If both are given, the filter list wins; if
         * both are null, the adapter shows no rows.
         */
        public SeletBottomAdapter(List<SelectPatientBean.FilterTypeItem> listItems, List<SelectTopAreaBean.TopAreaFilterTypeItem> listPatients) {
            if (listItems != null) {
                lists = listItems;
            } else {
                patientlists = listPatients;
            }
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
                // bind as holders are reused.
                holder.button.setTag(position);
            } else if (patientlists != null) {
                SelectTopAreaBean.TopAreaFilterTypeItem items = patientlists.get(position);
                holder.tv.setText(items.Name);
                holder.button.setCheck(items.isClick);
                holder.button.setOnChangedListener(this);
                // Same tag rule as for filter rows.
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
            else if (patientlists != null)
                return patientlists.size();
            else
                return 0;
        }


        @Override
        public void onChanged(boolean checkState, View v) {
            int position = (int) v.getTag();
            if (lists != null) {
                // Turning one filter on turns all others off, e.g. turning on row 1 of 3 leaves
                // rows 0 and 2 off. The full refresh redraws their switches.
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
            // Area switches toggle independently, with no refresh of other rows.
            if (patientlists != null) {
                patientlists.get(position).setClick(checkState);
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

}
