/*
 * A dialog that slides in at full width to pick order filters. It offers an optional radio group
 * for a two-way scope choice and a two-column list of switch items, where turning one switch on
 * turns the others off. The constructor stores its arguments, inflates the content and wires the
 * views, and show sets up the window. The confirm button dismisses the dialog, turns the checked
 * radio button into a type code and gathers the items that are switched on. It then hands both to
 * the SelectListener.
 */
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.SelectOrdersBean;

import java.util.ArrayList;
import java.util.List;

public class OrdersBottomDialog extends Dialog {
    private Context mCtx;
    private View view;
    private RadioGroup group;
    private List<SelectOrdersBean.FilterTypeItem> list;
    int type;
    boolean patient;
    int isShow;

    /**
     * A null list becomes an empty one, so the adapter and the confirm handler can iterate it. The
     * adapter keeps the same list reference, so the select flags are changed in place on the
     * caller's items.
     */
    public OrdersBottomDialog(Context context, int themeResId
            , List<SelectOrdersBean.FilterTypeItem> list, int type, boolean patient, int isShow) {
        super(context, themeResId);
        this.mCtx = context;
        this.list = list;
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.type = type;
        this.patient = patient;
        this.isShow = isShow;
        // The view is inflated with a null parent, so the root's layout params are dropped.
        // setContentView supplies full width and wrap-content height instead.
        view = LayoutInflater.from(mCtx).inflate(R.layout.dialog2select, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.click_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        initViews();
    }

    SeletBottomAdapter adapter;

    private void initViews() {
        initRadio();
        initListView();
        initTextView();
    }

    private void initRadio() {
        group = view.findViewById(R.id.radiogroup_dialog);
        // The group is hidden when patient is true. Type 3 also hides it, whatever patient is.
        if (patient) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }
        // isShow is a child index into the group; for example, 0 checks the first button. It must
        // be a valid index, since getChildAt returns null otherwise.
        group.check(group.getChildAt(isShow).getId());
        RadioButton button1 = (RadioButton) group.getChildAt(0);
        RadioButton button2 = (RadioButton) group.getChildAt(1);
        // Types 1 and 2 relabel the first two children, which must be RadioButtons. Any other type
        // keeps the labels from the layout.
        if (type == 1) {
            button1.setText("已打印");
            button2.setText("未打印");
        } else if (type == 2) {
            button1.setText("分管患者");
            button2.setText("全部患者");
        } else if (type == 3) {
            group.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        RecyclerView recyclerView = view.findViewById(R.id.dialog_list);
        // Two columns, so the items fill row by row, two to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(mCtx, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent
                    , RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        adapter = new SeletBottomAdapter(true, list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * setOnSelectListener must be called before the confirm button is tapped, because
     * selectListener is used without a check.
     */
    private void initTextView() {
        Button button = findViewById(R.id.iv_bottom);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The checked radio id maps to a code: radioButton gives 1, radioButton2 gives 2
                // and radioButton3 gives 3. With nothing checked, getCheckedRadioButtonId returns
                // -1 and the code stays 0. The group is read even when it is hidden, so the button
                // checked through isShow still decides the code.
                int selectType = 0;
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.radioButton) {
                    selectType = 1;
                } else if (id == R.id.radioButton2) {
                    selectType = 2;
                } else if (id == R.id.radioButton3) {
                    selectType = 3;
                }
                // Collects the items whose flag is on, in list order. The result can be empty.
                List<SelectOrdersBean.FilterTypeItem> selected = new ArrayList<>();
                for (SelectOrdersBean.FilterTypeItem item : adapter.getOrderItems()) {
                    if (item.isSelect()) {
                        selected.add(item);
                    }
                }
                selectListener.SelectStart(selected, selectType);
            }
        });

        findViewById(R.id.click_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public interface SelectListener {
        void SelectStart(List<SelectOrdersBean.FilterTypeItem> list, int type);
    }

    SelectListener selectListener;

    public void setOnSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    /**
     * The window attributes are set before super.show(), so the first display already uses the
     * popup animation, full width and wrap-content height. The y offset is the default display's
     * height in pixels. A touch outside the dialog closes it.
     */
    @Override
    public void show() {
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.popupAnimation);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.x = 0;
        params.y = getScreenHeight(mCtx);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1f;
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        super.show();
    }


    /**
     * Reads the metrics of the default display, so the value is that display's height in pixels.
     */
    public static int getScreenHeight(Context mContext) {
        WindowManager wm = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Binds FilterTypeItem rows to a label and a SlipButton in one of two modes. A list passed
     * alone lets every switch toggle on its own. A list passed with the boolean gives single
     * selection, and the dialog uses that mode.
     */
    public class SeletBottomAdapter extends RecyclerView.Adapter<SeletBottomAdapter.MyViewHolder> implements SlipButton.OnChangedListener {

        List<SelectOrdersBean.FilterTypeItem> lists = null;
        List<SelectOrdersBean.FilterTypeItem> orderItems = null;

        public SeletBottomAdapter(List<SelectOrdersBean.FilterTypeItem> lists) {
            this.lists = lists;
        }

        public SeletBottomAdapter(boolean isItem, List<SelectOrdersBean.FilterTypeItem> orders) {
            this.orderItems = orders;
        }

        public List<SelectOrdersBean.FilterTypeItem> getOrderItems() {
            return orderItems;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.welcom_dialogselect_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // lists is checked first, so the single-list mode wins if both are set. Each switch
            // gets this adapter as its listener and its position as a tag, which onChanged reads
            // back.
            if (lists != null) {
                SelectOrdersBean.FilterTypeItem item = lists.get(position);
                holder.tv.setText(item.getTypeName());
                holder.button.setCheck(item.isSelect());
                holder.button.setOnChangedListener(this);
                holder.button.setTag(position);
            } else if (orderItems != null) {
                SelectOrdersBean.FilterTypeItem item = orderItems.get(position);
                holder.tv.setText(item.getTypeName());
                holder.button.setCheck(item.isSelect());
                holder.button.setOnChangedListener(this);
                holder.button.setTag(position);
            }

            try {
                if (position == getItemCount() - 1) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }

        /**
         * Follows the same precedence as onBindViewHolder and returns 0 when neither list is set.
         */
        @Override
        public int getItemCount() {
            if (lists != null) {
                return lists.size();
            } else if (orderItems != null) {
                return orderItems.size();
            }
            return 0;
        }

        /**
         * The view's tag must be the Integer position set in onBindViewHolder. For example, with
         * items A, B and C and A on, turning C on sets A and B off and C on, then
         * notifyDataSetChanged redraws the switches. Turning C off clears only C, which leaves
         * none on.
         */
        @Override
        public void onChanged(boolean CheckState, View v) {
            int position = (int) v.getTag();
            if (lists != null)
                lists.get(position).setSelect(CheckState);
            if (orderItems != null) {
                // 单选：选中一项时取消其他项
                if (CheckState) {
                    for (int i = 0; i < orderItems.size(); i++) {
                        if (i == position) {
                            orderItems.get(position).setSelect(true);
                        } else {
                            orderItems.get(i).setSelect(false);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    orderItems.get(position).setSelect(CheckState);
                }
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            SlipButton button;
            View line;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = itemView.findViewById(R.id.tvdialogItem);
                button = itemView.findViewById(R.id.ppfour);
            }
        }
    }
}
