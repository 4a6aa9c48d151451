/*
 * Shows a full-width bottom dialog where the user ticks items in a vertical list and picks one
 * area from a slide-in list, then reports both to a registered listener. The constructor turns
 * null inputs into lists, inflates the layout and builds both lists before wiring the click
 * handlers, because the handlers use views found during inflation. Tapping the patient label
 * slides the area list in; choosing a row stores it in area, updates the label and slides the list
 * out. The confirm icon dismisses the dialog and passes the items whose isSelect() is true, plus
 * the current area, to SelectListener.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.SelectBottomItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectbyArea;
import com.bratetra.mobilenursesystem.ui.adapter.SelecbyAreaAdapter;
import com.bratetra.mobilenursesystem.ui.adapter.SeletBottomAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {

    private Context mCtx;
    private View view;
    private List<SelectBottomItem> list;
    private List<SelectbyArea> selectbyAreas;
    private ListView listView;
    /**
     * Currently chosen area, handed to the listener on confirm; it is only preset when the
     * constructor gets a null area list, otherwise it stays null until the user taps a row.
     */
    public SelectbyArea area;
    private TextView tvPatient;

    /**
     * Callback for the confirm icon; it receives a new list holding only the ticked items, not the
     * list given to the constructor.
     */
    public interface SelectListener {
        void SelectStart(List<SelectBottomItem> list, SelectbyArea areas);
    }

    /**
     * Must be set through setOnSelectListener before the confirm icon is tapped, since the confirm
     * handler calls it directly.
     */
    SelectListener selectListener;

    public BottomDialog(Context context, int themeResId, List<SelectBottomItem> lists, List<SelectbyArea> selectbyAreas) {
        super(context, themeResId);
        this.mCtx = context;
        this.list = lists;
        // A null item list becomes empty so the adapter and the confirm loop can iterate it.
        if (lists == null) {
            this.list = new ArrayList<>();
        }
        this.selectbyAreas = selectbyAreas;
        // With no area list, one default area with id "0" becomes both the only row and the
        // current selection; a non-null list is kept as given and must hold at least one entry,
        // because initViews reads element 0 for the label.
        if (selectbyAreas == null) {
            this.selectbyAreas = new ArrayList<>();
            area = new SelectbyArea();
            area.setId("0");
            area.setName("全区病人");
            this.selectbyAreas.add(0, area);

        }
        // Order matters: addListener uses tvPatient and listView, which only exist after
        // initViews.
        initViews(mCtx);
        addListener();
    }

    private void addListener() {
        tvPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx, R.anim.in_from_right));
                listView.setVisibility(View.VISIBLE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes selectbyAreas directly, which lines up because the same list
                // backs the area adapter.
                area = selectbyAreas.get(position);
                tvPatient.setText(area.getName());
                listView.startAnimation(AnimationUtils.loadAnimation(mCtx, R.anim.out_to_right));
                listView.setVisibility(View.GONE);
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.iv_bottom);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Collects the ticked items into a fresh list, e.g. three items with only the
                // second ticked gives a one-element list.
                List<SelectBottomItem> list1 = new ArrayList<>();
                for (SelectBottomItem selectBottomItem : list) {
                    if (selectBottomItem.isSelect()) list1.add(selectBottomItem);
                }
                selectListener.SelectStart(list1, area);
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

    private void initViews(Context context) {
        // The content view must be set before any findViewById on the dialog.
        view = LayoutInflater.from(context).inflate(R.layout.welcom_dialogselect, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvPatient = (TextView) findViewById(R.id.tv_patients);
        // The label starts with the first area's name, matching the default selection when the
        // list was built here.
        tvPatient.setText(selectbyAreas.get(0).getName());
        initListView();
        initSelectbyAreas();
    }

    private void initSelectbyAreas() {
        // Looked up on the inflated view after the item list is set up; the area list stays hidden
        // until the label is tapped.
        listView = (ListView) view.findViewById(R.id.selectbyAreas);
        listView.setAdapter(new SelecbyAreaAdapter(mCtx, selectbyAreas));


    }

    private void initListView() {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mCtx));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull  Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 20 px above and below each row; these are raw pixels, not dp.
                outRect.top = 20;
                outRect.bottom = 20;
            }
        });
        recyclerView.setAdapter(new SeletBottomAdapter(list));
    }

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.popupAnimation);
        window.getAttributes().x = 0;
        // Offsets the window vertically by the full screen height and makes it screen-wide, then
        // onWindowAttributesChanged applies the edited attributes before super.show() displays it.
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
