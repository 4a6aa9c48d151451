/*
 * Shows toggle rows, each a label beside a SlipButton, from one of two item lists, chosen by the
 * constructor used. Binding copies each item's name and selected flag into a row and tags the
 * button with the row's position. When a button flips, onChanged reads that tag and writes the new
 * state back into the matching item, so the list given to the adapter ends up holding the user's
 * selections.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.SelectBottomItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectOrderItem;
import com.bratetra.mobilenursesystem.ui.widget.SlipButton;

import java.util.List;

public class SeletBottomAdapter extends RecyclerView.Adapter<SeletBottomAdapter.MyViewHolder> implements SlipButton.OnChangedListener {
    List<SelectBottomItem> lists = null;
    List<SelectOrderItem> orderItems = null;

    public SeletBottomAdapter(List<SelectBottomItem> bottomItems) {
        lists = bottomItems;
    }

    public SeletBottomAdapter(boolean isLogin, List<SelectOrderItem> items) {
        orderItems = items;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating with a null parent means the inflater does not apply layout params from the
        // item layout's root.
        View inflate = View.inflate(parent.getContext(), R.layout.welcom_dialogselect_item, null);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // The bottom-item list is checked first; the order-item branch runs only when that list is
        // null, as it is after the second constructor.
        if (lists != null) {
            SelectBottomItem item = lists.get(position);
            myViewHolder.tv.setText(item.getFilterName());
            myViewHolder.button.setCheck(item.isSelect());
            myViewHolder.button.setOnChangedListener(this);
            // onChanged uses this tag to find the item, so it is rewritten on every bind because
            // holders are reused for other positions.
            myViewHolder.button.setTag(position);
        } else if (orderItems != null) {
            SelectOrderItem selectOrderItem = orderItems.get(position);
            myViewHolder.tv.setText(selectOrderItem.getName());
            myViewHolder.button.setCheck(selectOrderItem.isSelect());
            myViewHolder.button.setOnChangedListener(this);
            myViewHolder.button.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        if (lists != null) {
            return lists.size();
        } else if (orderItems != null) {
            return orderItems.size();
        } else {
            // Zero rows when neither list was supplied, for example when the order constructor
            // received null.
            return 0;
        }
    }

    @Override
    public void onChanged(boolean checkState, View view) {
        // Reads the position stored at bind time; both lists are checked, but each constructor
        // sets only one of them.
        int pos = (int) view.getTag();
        if (lists != null) {
            lists.get(pos).setSelect(checkState);
        }
        if (orderItems != null) {
            orderItems.get(pos).setSelect(checkState);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        SlipButton button;

        public MyViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tvdialogItem);
            button = view.findViewById(R.id.ppfour);
        }
    }
}
