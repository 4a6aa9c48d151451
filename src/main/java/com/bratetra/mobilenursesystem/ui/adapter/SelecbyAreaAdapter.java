/*
 * Lists the names of SelectbyArea entries for an AdapterView, with one single-text row per entry.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.SelectbyArea;

import java.util.List;

public class SelecbyAreaAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 内容
     */
    private List<SelectbyArea> areas;
    /**
     * 加载视图
     */
    private LayoutInflater inflater;

    public SelecbyAreaAdapter(Context mContext, List<SelectbyArea> selectbyAreas) {
        this.mContext = mContext;
        this.areas = selectbyAreas;
        this.inflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so no row view is reused.
        View v = inflater.inflate(R.layout.sing_item, null);
        TextView tv = (TextView) v.findViewById(R.id.singTextView);
        tv.setText(areas.get(position).getName());
        return v;
    }
}
