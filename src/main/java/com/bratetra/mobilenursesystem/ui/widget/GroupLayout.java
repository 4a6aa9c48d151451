/*
 * A collapsible section that inflates a title, an arrow icon and a RecyclerView into itself, and
 * shows or hides the list each time the section is tapped. Callers set up the inner list through
 * pass-through setters for the layout manager, adapter, decoration and scroll listener. They can
 * set the state directly with setRecyclerViewVisible, or stop taps from toggling with
 * setOnClickEnable. Both onClick and setRecyclerViewVisible keep the arrow in step with the list:
 * the up arrow marks the collapsed state and the plain arrow the expanded one.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bratetra.mobilenursesystem.R;

/**
 * 可折叠的分组视图：标题 + 列表，点击整体展开/收起列表
 */

public class  GroupLayout extends LinearLayout implements View.OnClickListener {
    private TextView textView;
    private Context mContext;
    public RecyclerView mRecyclerView;
     private ImageView ivClick;
    public GroupLayout(Context context) {
        super(context);
    }

    /**
     * Views are looked up only in this constructor, the one used for XML inflation. Every method
     * that touches textView, ivClick or mRecyclerView needs the instance to have been built this
     * way.
     */
    public GroupLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Passing this as the root attaches group_layout to this LinearLayout and returns this. So
        // groupLayout is the widget itself, and the click listener set below covers the whole
        // section.
        View groupLayout = LayoutInflater.from(mContext).inflate(R.layout.group_layout, this);
        //初始化控件

        ivClick = (ImageView) groupLayout.findViewById(R.id.welcom_iv_jiantou_three);
        textView = (TextView) groupLayout.findViewById(R.id.title_liss_too);
        mRecyclerView = (RecyclerView) groupLayout.findViewById(R.id.gridview_three);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(false);
        }
        //是否保持大小不会根据child的改变而改变
        mRecyclerView.setHasFixedSize(true);
        groupLayout.setOnClickListener(this);
    }

    public GroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setText(String title) {
        textView.setText(title);
    }


    /**
     * Gate for onClick. While it is false, taps leave the list and the arrow unchanged.
     */
    boolean isClick = true;

    @Override
    public void onClick(View view) {
        if (!isClick) {
            return;
        }

        // GONE rather than INVISIBLE, so the collapsed list takes no space and the section shrinks
        // to its title row.
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            ivClick.setImageResource(R.mipmap.mode_iv_jiantou_up);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            ivClick.setImageResource(R.mipmap.mode_iv_jiantou);
            mRecyclerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only the arrow's clickability changes here. The section stays clickable, but onClick returns
     * early while isClick is false.
     */
    public void setOnClickEnable(boolean state){
        isClick = state;
        ivClick.setClickable(state);
    }

    public void addItemDecoration(RecycleViewItemDecoration mItemDecoration) {
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    public void setGridLayoutManager(StaggeredGridLayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScroller) {
        mRecyclerView.addOnScrollListener(onScroller);
    }

    /**
     * Sets the state directly and ignores isClick. It uses the same arrow images as onClick, so
     * both paths agree.
     */
    public void setRecyclerViewVisible(boolean isVisiable){
        if (isVisiable){
            ivClick.setImageResource(R.mipmap.mode_iv_jiantou);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            ivClick.setImageResource(R.mipmap.mode_iv_jiantou_up);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the top in this layout's coordinates: the child's top inside the RecyclerView plus
     * the RecyclerView's own top. getChildAt indexes the currently attached children, so position
     * must be below getChildCount.
     */
    public int getItemTop(int position){
       return mRecyclerView.getChildAt(position).getTop() + mRecyclerView.getTop();
    }

    /**
     * MeasureSpec keeps its size in 30 bits, and Integer.MAX_VALUE >> 2 is the largest size that
     * fits. Measuring the height AT_MOST that size lets the section and its list take their full
     * content height inside a scrolling parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }

}
