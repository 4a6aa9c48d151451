/*
 * Bottom-anchored dialog that lets the user tick items in a RecyclerView and pick one area from a
 * sliding ListView, then reports both through SelectListener. The constructor normalises its
 * inputs and inflates the layout in initViews before addListener wires the click handlers, because
 * those handlers need the views found there. The chosen area lives in the public field area, which
 * starts as the first area and changes on each list tap. show places the window along the bottom
 * before displaying it.
 */
package com.bratetra.mobilenursesystem.widget;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.AreaAdapter;
import com.bratetra.mobilenursesystem.adapter.SelectItemAdapter;
import com.bratetra.mobilenursesystem.entity.system.SelectBottomItem;
import com.bratetra.mobilenursesystem.entity.system.SelectbyArea;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {
    // 声明上下文对象
    private Context mCtx;
    // 可选条目集合
    private List<SelectBottomItem> list;
    private View view;
    private TextView tvPatient;
    SelectListener selectListener;
    private List<SelectbyArea> selectbyAreas;
    private ListView listView;
    /**
     * Current area choice; the confirm button passes it to the listener as it stands.
     */
    public SelectbyArea area;

    public BottomDialog(Context context, int themeResId, List<SelectBottomItem> list, List<SelectbyArea> selectbyAreas) {
        super(context, themeResId);
        mCtx = context;
        this.list = list;
        // A null item list becomes empty, so the confirm button reports an empty selection instead
        // of failing.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.selectbyAreas =  selectbyAreas;
        // With no areas given, a one-entry list holding a default area with id "0" is built; a
        // non-null list must be non-empty, since its first entry is read here and in initViews.
        if(this.selectbyAreas ==null){
            this.selectbyAreas =  new ArrayList<>();
            area = new SelectbyArea();
            area.setId("0");
            area.setName("全区病人");
            this.selectbyAreas.add(0,area);
        }
        area = this.selectbyAreas.get(0);
        initViews(context);
        addListener();
    }

    private void addListener() {
        tvPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area label slides the area list in from the right; it stays visible
                // until an entry is picked.
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx, R.anim.in_from_right));
                listView.setVisibility(View.VISIBLE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into selectbyAreas, the same list the AreaAdapter
                // was built from, so the tapped row is the area stored.
                area = selectbyAreas.get(position);
                tvPatient.setText(area.getName());
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx, R.anim.out_to_right));
                listView.setVisibility(View.GONE);
            }
        });


        ((ImageView) findViewById(R.id.iv_bottom)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then gathers the items whose isSelect() is true at this moment
                // in list order, and calls the listener, which must already be set through
                // setOnSelectListener.
                dismiss();
                List<SelectBottomItem> ll = new ArrayList<>();
                for (SelectBottomItem item : list) {
                    if (item.isSelect())
                        ll.add(item);
                }
                selectListener.SelectStart(ll, area);
            }
        });

        ((ImageView) findViewById(R.id.click_down)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 获取屏幕的高度
     *
     * @param ctx 传入上下文
     */
    public static int getScreenHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Raw pixel height of the default display, e.g. 1920 on a 1080x1920 screen; show uses it
        // as the window's y offset.
        int height = dm.heightPixels;
        return height;
    }


    // 初始化条目列表
    private void initListView() {
        //初始化RecyclerView
        RecyclerView dialog_list = (RecyclerView) view.findViewById(R.id.dialog_list);
        dialog_list.setLayoutManager(new LinearLayoutManager(mCtx));

        dialog_list.addItemDecoration(new RecyclerView.ItemDecoration() {
                                          @Override
                                          public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                              super.getItemOffsets(outRect, view, parent, state);
                                              // Each row gets 20 px above and below, so adjacent
                                              // rows sit 40 px apart.
                                              outRect.top = 20;
                                              outRect.bottom = 20;
                                          }
                                      }
        );

        dialog_list.setAdapter(new SelectItemAdapter(list));
    }


    private void initSelectbyAreas() {
        listView = (ListView)view.findViewById(R.id.selectbyAreas);
        listView.setAdapter(new AreaAdapter(mCtx, selectbyAreas));
    }

    //初始化view
    private void initViews(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.welcom_dialogselect, null);
        // The content view must be set before this.findViewById can find tv_patients.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvPatient = (TextView) this.findViewById(R.id.tv_patients);
        // The label starts on the first area, matching the initial value of the area field.
        tvPatient.setText(selectbyAreas.get(0).getName());
        initListView();
        initSelectbyAreas();
    }


    // 设置点击接口,由外部设置监听点击器的点击事件
    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    // 定义要调用的方法
    public interface SelectListener {
        void SelectStart(List<SelectBottomItem> selectedItems, SelectbyArea area);
    }

    @Override
    public void show() {
        //设置弹窗在界面上的位置为底部
        Window window = this.getWindow();
        //设置弹窗的进出动画
        window.setWindowAnimations(R.style.popupAnimation);

        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        // A y offset of a full screen height pushes the window as low as the display allows,
        // keeping it at the bottom.
        lp.y = getScreenHeight(mCtx); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1f; // 窗口透明度,0.0为完全透明，1.0为完全不透明
        // Hands the edited attributes back so the window applies them.
        onWindowAttributesChanged(lp);
        //设置点击空白退出
        this.setCanceledOnTouchOutside(true);
        super.show();
    }
}
