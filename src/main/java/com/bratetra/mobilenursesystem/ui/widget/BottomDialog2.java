/*
 * Shows a full-width bottom dialog with a two-column grid of every SelectOrderItem stored in the
 * local database and a three-button radio group, then reports the list and the chosen option to a
 * listener. The constructor loads the items, inflates the layout, and then builds the radio group,
 * the grid and the click handlers in that order. The type argument only decides how the first two
 * radio buttons are labelled, or hides the group when it is 3. On confirm, the checked button is
 * mapped to 1, 2 or 3 and sent with the whole item list.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.SelectOrderItem;
import com.bratetra.mobilenursesystem.model.sqldb.DbOperation;
import com.bratetra.mobilenursesystem.ui.adapter.SeletBottomAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog2 extends Dialog {

    private Context mCtx;
    private View view;
    private List<SelectOrderItem> list;
    private RadioGroup group;
    /**
     * Label mode from the constructor; the listener does not get this value but one recomputed
     * from the checked button.
     */
    int type;

    public interface SelectListener {
        void SelectStart(List<SelectOrderItem> list, int type);
    }

    SelectListener selectListener;

    public BottomDialog2(Context context, int themeResId, int type) {
        super(context, themeResId);
        this.mCtx = context;
        DbOperation<SelectOrderItem> operation = new DbOperation<>();

        // Reads every stored SelectOrderItem; a null result becomes an empty list so the adapter
        // always gets a list.
        this.list = operation.findAll(SelectOrderItem.class);
        if (list == null) {
            this.list = new ArrayList<>();
        }
        this.type = type;
        // The content view is set before initViews because initTextView uses the dialog's own
        // findViewById, which needs it.
        view = LayoutInflater.from(mCtx).inflate(R.layout.dialog2select, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    private void initViews() {
        initRadio();
        initListView();
        initTextView();
    }

    private void initRadio() {
        group = (RadioGroup) view.findViewById(R.id.radiogroup_dialog);
        // Checks the third child by default, so the group needs at least three children; that
        // button keeps its layout label.
        group.check(group.getChildAt(2).getId());
        RadioButton radioButton = (RadioButton) group.getChildAt(0);
        RadioButton radioButton1 = (RadioButton) group.getChildAt(1);
        // Types 1 and 2 put a different label pair on the first two buttons, 3 hides the group
        // while its default check stays, and any other value leaves the layout labels.
        switch (type) {
            case 1:
                radioButton.setText("已打印");
                radioButton1.setText("未打印");
                break;
            case 2:
                radioButton.setText("已设置时间");
                radioButton1.setText("未设置时间");
                break;
            case 3:
                group.setVisibility(View.GONE);
                ;
        }

    }

    private void initListView() {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_list);
        // Two columns, with 20 px added above and below each cell by the decoration.
        recyclerView.setLayoutManager(new GridLayoutManager(mCtx, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 20;
                outRect.bottom = 20;
            }
        });
        recyclerView.setAdapter(new SeletBottomAdapter(true, list));
    }

    private void initTextView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_bottom);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This local type shadows the field and stays 0 when the checked id matches none
                // of the three buttons, e.g. -1 from getCheckedRadioButtonId when nothing is
                // checked.
                int type = 0;
                int id = group.getCheckedRadioButtonId();

                switch (id) {
                    case R.id.radioButton:
                        type = 1;
                        break;
                    case R.id.radioButton2:
                        type = 2;
                        break;
                    case R.id.radioButton3:
                        type = 3;
                        break;
                }
                // Sends every loaded item, not only ticked ones, so the receiver must inspect each
                // item itself; selectListener has to be set beforehand.
                selectListener.SelectStart(list, type);
            }
        });
        ImageView iv = (ImageView) findViewById(R.id.click_down);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.popupAnimation);
        window.getAttributes().x = 0;
        // Offsets the window vertically by the full screen height and makes it screen-wide;
        // onWindowAttributesChanged applies the edited attributes before super.show().
        window.getAttributes().y = getScreenHeight(mCtx);
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getAttributes().alpha = 1f;
        onWindowAttributesChanged(window.getAttributes());
        setCanceledOnTouchOutside(true);
        super.show();
    }

    /**
     * Returns the default display's height in pixels as filled in by getMetrics.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
