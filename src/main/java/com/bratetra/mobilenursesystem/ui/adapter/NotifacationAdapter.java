/*
 * Shows NFContent notifications in a plain list, each row giving the content, the time and a state
 * image. ChangeData swaps in a new list and redraws, and getView reads whatever list is current.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.NFContent;

import java.util.ArrayList;
import java.util.List;

public class NotifacationAdapter  extends BaseAdapter{

	private Context mcontext;
	private LayoutInflater inflater;
	private List<NFContent> list=new ArrayList<>();
	public NotifacationAdapter(Context context,List<NFContent> list){
		this.mcontext=context;
		this.list=list;
		inflater = LayoutInflater.from(mcontext);

	}

	public void ChangeData(List<NFContent> list){
		if(list!=null){
			this.list=list;
		}else{
			// A null list becomes an empty one, so getCount returns 0 instead of failing.
			this.list=new ArrayList<>();
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(list!=null){
			return list.size();
		}
		return 0;
	}

	@Override
	public NFContent getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		convertView = inflater.inflate(R.layout.notifaction_item, null);
		TextView tv_content=convertView.findViewById(R.id.tv_context);
		ImageView tv_state=convertView.findViewById(R.id.tv_state);
		TextView tv_time=convertView.findViewById(R.id.tv_time);

		NFContent nfContent = getItem(position);
		tv_content.setText(nfContent.getContent());
		tv_time.setText(nfContent.getTime());
		// State "1" shows the image and "2" hides it. Any other state leaves the visibility the
		// layout gives.
		if("1".equals(nfContent.getState())){
			tv_state.setVisibility(View.VISIBLE);
		}else if("2".equals(nfContent.getState())){
			tv_state.setVisibility(View.GONE);
		}

		return convertView;
	}
}
