/*
 * Shows order rows in a ListView, each with a numbered check box, one sub-row per order line
 * (content, dosage, quantity) and a time or status label. Selection lives in checkList: tapping a
 * check box adds or removes that row's OrderItem, configCell re-checks boxes by matching order ids
 * against it, and setAllCheck fills or empties it. Unchecking any row also clears the outside
 * select-all box. A long press on a row passes its OrderItem to the registered
 * OrderItemOnLongClickListener. Column widths are fractions of the screen width given to the
 * constructor.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.model.listener.OrderItemOnLongClickListener;
import com.bratetra.mobilenursesystem.ui.fragments.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 接 单
 */
public class ShowDoctorAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private int mRightWidth = 0;
    /**
     * Public so callers can read the selected orders; setAllCheck replaces it with a new list, so
     * a reference taken earlier stops following the selection.
     */
    public List<OrderItem> checkList = new ArrayList<>();
    private onRightItemClickListener mListener = null;
    List<OrderItem> list = new ArrayList<>();
    Context context;
    CheckBox checkBoxAll;
    private int ScreemWidth;
    /**
     * Scratch fields overwritten for each order line built in configCell, so they only ever hold
     * the last line's views.
     */
    LinearLayout layout;
    TextView contentTv;
    TextView unitTv;
    TextView numTv;
    OrderItemOnLongClickListener longClickListener;

    public ShowDoctorAdapter(Context context, int rightsum, int ScreemWidth, CheckBox checkBoxAll) {
        this.context = context;
        this.mRightWidth = rightsum;
        this.ScreemWidth = ScreemWidth;
        this.checkBoxAll = checkBoxAll;
    }

    public void setOnLongClickListener(OrderItemOnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View createView(ViewHolder viewHolder, int position) {
        View epl = LayoutInflater.from(this.context).inflate(R.layout.doctor_order_item, null);
        viewHolder.left = (RelativeLayout) epl.findViewById(R.id.order_relative);
        viewHolder.groupLayout = (LinearLayout) epl.findViewById(R.id.ordergroup);
        viewHolder.checkBox = (CheckBox) epl.findViewById(R.id.checkBoxitem);
        // The check box gets a fifth of the screen minus 30 px; with ScreemWidth 1080 that is 1080
        // / 5 - 30 = 186.
        viewHolder.checkBox.setWidth(ScreemWidth / 5 - 30);
        viewHolder.tv = epl.findViewById(R.id.tvScreem);
        viewHolder.checkBox.setOnClickListener(this);
        return epl;
    }


    protected void configCell(OrderItem mOrderItem, ViewHolder viewHolder, int position) {
        // Reset first because a recycled row may still be checked from another order; the loop
        // checks it again only if a selected item has the same order id.
        viewHolder.checkBox.setChecked(false);
        for (OrderItem item : checkList) {
            if (item.getOrderInfo().getId().equals(mOrderItem.getOrderInfo().getId())) {
                viewHolder.checkBox.setChecked(true);
                break;
            }
        }
        // Alternating backgrounds: positions 0, 2, 4 use orderBackground01 and odd positions use
        // orderBackground02.
        if (position % 2 == 0) {
            viewHolder.left.setBackgroundResource(R.color.orderBackground01);
        } else {
            viewHolder.left.setBackgroundResource(R.color.orderBackground02);
        }
        viewHolder.checkBox.setText(String.valueOf(position + 1));
        // A recycled row still holds its old line views, so the group is emptied before one
        // horizontal line is added per order item.
        viewHolder.groupLayout.removeAllViewsInLayout();
        for (int i = 0; i < mOrderItem.getListOrder().size(); i++) {
            OrderItem.Items order = mOrderItem.getListOrder().get(i);
            layout = CreateLayout();
            // Content takes two fifths of the width and dosage and quantity one fifth each; for
            // 1080 px that is 1080 / 5 * 2 = 432, then 216 and 216.
            contentTv = CreatDoctor(order.getContent(), ScreemWidth / 5 * 2);
            unitTv = CreatOther(order.getDosage(), ScreemWidth / 5);
            numTv = CreatOther(order.getQuantity(), ScreemWidth / 5);
            layout.addView(contentTv, 0);
            layout.addView(unitTv, 1);
            layout.addView(numTv, 2);
            viewHolder.groupLayout.addView(layout);
        }
        String mTime = null;
        // The label depends on the fragment's static status. In status 1 a non-null print time is
        // replaced by the printed string; in 2 and 3 the plan time is shown; any other status
        // leaves it null.
        if (OrderFragment.patientOrderStatus == 1) {
            mTime = mOrderItem.getOrderInfo().getPrintTime();
            if (mTime != null) {
                mTime = context.getString(R.string.printed);
            }
        } else if (OrderFragment.patientOrderStatus == 2) {
            mTime = mOrderItem.getOrderInfo().getPlanTime();
        } else if (OrderFragment.patientOrderStatus == 3) {
            mTime = mOrderItem.getOrderInfo().getPlanTime();
        }

        if (mTime == null) {
            // INVISIBLE rather than GONE keeps the label's space.
            viewHolder.tv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv.setVisibility(View.VISIBLE);
            viewHolder.tv.setText(mTime);
        }
        // These two tags let onClick find the row position and the box without the holder.
        viewHolder.checkBox.setTag(R.id.order_checkChange_position, position);
        viewHolder.checkBox.setTag(R.id.order_checkChange, viewHolder.checkBox);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // convertView is reused only when its tag is a ViewHolder; otherwise a new row is inflated
        // and tagged with a fresh holder.
        if (convertView != null && convertView.getTag().getClass().equals(ViewHolder.class)) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = createView(viewHolder, position);
            convertView.setTag(viewHolder);
        }
        convertView.setOnLongClickListener(this);
        // The row tag is then set to its OrderItem, which onLongClick reads back.
        convertView.setTag(list.get(position));
        configCell(list.get(position), viewHolder, position);
        return convertView;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {

        // The tags are set in configCell; a view without them is ignored.
        if (v.getTag(R.id.order_checkChange) != null) {
            CheckBox checkBox = (CheckBox) v.getTag(R.id.order_checkChange);
            int pos = (int) v.getTag(R.id.order_checkChange_position);
            OrderItem orderList = list.get(pos);
            if (checkBox.isChecked()) {
                int index = checkList.indexOf(orderList);
                // The indexOf check keeps the same order from being added twice.
                if (index < 0) {
                    checkList.add(orderList);
                }
            } else {
                int index = checkList.indexOf(orderList);
                if (index >= 0) {
                    checkList.remove(index);
                    // Any uncheck means not all rows are selected, so select-all is cleared;
                    // checking a row never sets it.
                    checkBoxAll.setChecked(false);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag().getClass().equals(OrderItem.class)) {
            OrderItem item = (OrderItem) v.getTag();
            if (item != null && longClickListener != null) {
                longClickListener.LongClick(item);
            }
        }
        // Returns true in every case, so the long press is consumed.
        return true;
    }

    public void setAllCheck(boolean isCheck) {
        // A fresh list in both branches: true copies every current row, false leaves it empty, and
        // the rows are then redrawn.
        checkList = new ArrayList<>();
        if (isCheck) {
            checkList.addAll(list);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }


    public class ViewHolder {
        RelativeLayout left;
        LinearLayout right;
        CheckBox checkBox;
        TextView tv;
        LinearLayout groupLayout;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, OrderItem orderset);
    }


    private LinearLayout CreateLayout() {
        LinearLayout mlayout = new LinearLayout(context);
        // Minimum height is in pixels; dividers are shown before the first cell and between cells.
        mlayout.setMinimumHeight(30);
        mlayout.setOrientation(LinearLayout.HORIZONTAL);
        mlayout.setGravity(Gravity.CENTER_VERTICAL);
        mlayout.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_white));
        mlayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_BEGINNING);
        return mlayout;
    }

    private TextView CreateView(String text, int width) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.orderTextcolor));
        // Null text leaves the view empty, and a width of zero or less leaves it sized to its
        // content.
        if (text != null) {
            textView.setText(text);
        }
        if (width > 0) {
            textView.setWidth(width);
        }
        return textView;
    }

    public TextView CreatDoctor(String text, int width) {
        TextView textView = CreateView(text, width);
        // Content cells get 15 px of left padding and left alignment, while other cells are
        // centered with a 5 em width.
        textView.setPadding(15, 0, 0, 0);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER);
        return textView;
    }


    public TextView CreatOther(String text, int width) {
        TextView textView = CreateView(text, width);
        textView.setGravity(Gravity.CENTER);
        textView.setEms(5);
        return textView;
    }

    public void resetlist(List<OrderItem> orderList2) {
        // The given list is used directly, not copied, and checkList is left as it was.
        this.list = orderList2;
        notifyDataSetChanged();
    }

}
