/*
 * Bottom-anchored dialog that shows every stored SelectOrderItem in a two-column grid next to a
 * three-way radio filter, and returns the full item list plus the chosen filter code through
 * SelectListener. The constructor loads the items, inflates and sets the layout, then runs
 * initViews, which relabels or hides the radio group according to the constructor's type, builds
 * the grid and wires the buttons. show places the window along the bottom before displaying it.
 */
package com.bratetra.mobilenursesystem.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.SelectItemAdapter;
import com.bratetra.mobilenursesystem.data.DataCounter;
import com.bratetra.mobilenursesystem.entity.system.SelectOrderItem;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog2 extends Dialog {
    // 声明上下文对象
    private Context mCtx;
    // 可选条目集合
    private List<SelectOrderItem> list;
    private View view;
    private RadioGroup group;
    SelectListener selectListener;
    /**
     * Chooses the radio labels: 1 and 2 set their own texts, 3 hides the group, and any other
     * value keeps the layout's texts.
     */
    int type;

    public BottomDialog2(Context context, int themeResId, int type) {
        super(context, themeResId);
        mCtx = context;
        // Items come from DataCounter.findAll; a null result becomes an empty list so the grid and
        // the listener still get a list.
        DataCounter<SelectOrderItem> dataCounter = new DataCounter <>();
        list = dataCounter.findAll(SelectOrderItem.class);
        if (list == null) {
            list = new ArrayList<>();
        }

        this.type = type;
        view = LayoutInflater.from(context).inflate(R.layout.dialog2select, null);
        // Set before initViews so the findViewById lookups there resolve against this layout.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        initViews();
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
        int height = dm.heightPixels;
        return height;
    }


    // 初始化条目列表
    private void initListView() {
        //初始化RecyclerView
        RecyclerView dialog_list = (RecyclerView) view.findViewById(R.id.dialog_list);
        // Two columns; with 20 px above and below each cell, rows sit 40 px apart.
        dialog_list.setLayoutManager(new GridLayoutManager(mCtx,2));

        dialog_list.addItemDecoration(new RecyclerView.ItemDecoration() {
                                          @Override
                                          public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                              super.getItemOffsets(outRect, view, parent, state);
                                              outRect.top = 20;
                                              outRect.bottom = 20;
                                          }
                                      }
        );

        dialog_list.setAdapter(new SelectItemAdapter(true,list));
    }

    private void initRadio() {
        group = (RadioGroup) view.findViewById(R.id.radiogroup_dialog);
        // Selects the third button by default, so the group must have at least three children; the
        // first two are the ones relabelled below.
        group.check(group.getChildAt(2).getId());
        RadioButton rbYes = (RadioButton) group.getChildAt(0), rbNo = (RadioButton) group.getChildAt(1);
        String yes, no;
        switch (type) {
            case 1:
                yes = "已打印";
                no = "未打印";
                break;
            case 2:
                yes = "已设置时间";
                no = "未设置时间";
                break;
            case 3:
                // The hidden group keeps its default check, so that button still decides the code
                // reported on confirm.
                group.setVisibility(View.GONE);
                return;
            default:
                return;
        }
        rbYes.setText(yes);
        rbNo.setText(no);
    }

    //初始化view
    private void initViews() {
        initRadio();
        initListView();
        initTextView();

    }


    // 设置点击接口,由外部设置监听点击器的点击事件
    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    // 定义要调用的方法
    public interface SelectListener {
        void SelectStart(List<SelectOrderItem> list, int type);
    }

    private void initTextView() {
        ImageView tv = (ImageView) findViewById(R.id.iv_bottom);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This local type shadows the field; the code sent to the listener comes from the
                // checked button, not from the constructor argument.
                int type;
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioButton:
                        type = 1;
                        break;
                    case R.id.radioButton2:
                        type = 2;
                        break;
                    case R.id.radioButton3:
                        type = 3;
                        break;
                    // When no button is checked the id is -1, which lands here and reports 0.
                    default:
                        type = 0;
                }
                // Passes the whole list rather than a filtered one, and needs a listener set
                // through setOnSelectListener beforehand.
                selectListener.SelectStart(
                        list, type);

            }
        });

        ((ImageView) findViewById(R.id.click_down)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        //设置弹窗在界面上的位置为底部
        Window window = this.getWindow();
        //设置弹窗的进出动画
        window.setWindowAnimations(R.style.popupAnimation);

        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        // A y offset equal to the screen height, e.g. 1920 px, drives the window to the lowest
        // position the display allows.
        lp.y = getScreenHeight(mCtx); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1f; // 窗口透明度,0.0为完全透明，1.0为完全不透明
        // Applies the edited attributes to the window before it is shown.
        onWindowAttributesChanged(lp);
        //设置点击空白退出
        this.setCanceledOnTouchOutside(true);
        super.show();
    }
}
