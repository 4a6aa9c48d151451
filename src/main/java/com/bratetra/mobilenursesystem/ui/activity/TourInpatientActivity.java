/*
 * Shows one inpatient's bedside card and recent nursing tours, and can open the patrol dialog for
 * that patient. A hospital number arrives through the launching intent, a later new intent or a
 * TIAintent broadcast, and is passed to getBedCardInf. The card response (request id 68) fills the
 * header and then calls getNurseTour. The tour response (id 70) fills the list and the last-tour
 * label. Both requests report back through onDataBack and onError, matched by the id passed to
 * HttpMethod.getMessage. When if_patro is set, the next card response opens PatrolDailogActivity
 * once.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.BedsideCardBean;
import com.bratetra.mobilenursesystem.model.bean.TourInpatientBean;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.adapter.TourInpatientAdapter;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.LifeUtils;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.tour_inpatient_activity)
public class TourInpatientActivity extends BaseActivity {

    /**
     * Static, so the last hospital number outlives this instance. onCreate keeps it when the
     * launching intent has no HosNum extra, while onNewIntent and the broadcast overwrite it even
     * with null.
     */
    public static String HosNum;
    /**
     * Replaced by each id-68 response and null until the first card arrives, so a getNurseTour
     * call before then fails inside its try block.
     */
    BedsideCardBean bedsideCardBean;
    /**
     * When true, the next complete card response clears it and opens the patrol dialog; a
     * resudfinish result from that dialog also clears it.
     */
    private boolean if_patro;
    private DisplayImageOptions option;
    /**
     * Fills the second placeholder of the GetNurseTour URL and only grows until reset to 0 for a
     * new patient; after one card load and two pull-refreshes it is 3 + 5 + 5 = 13.
     */
    private int tourcount;
    @ViewInject(R.id.tvpId)
    TextView TvpId;
    @ViewInject(R.id.patient_name)
    TextView PatientName;
    @ViewInject(R.id.tvNursinggrade)
    TextView nursinggrade;
    @ViewInject(R.id.executeOrederList)
    RecyclerView recyclerView;
    @ViewInject(R.id.tvComfirmedNum)
    TextView confirmeNum;
    @ViewInject(R.id.swipe_lay)
    SwipeRefreshLayout swipe_lay;
    @ViewInject(R.id.ivsro)
    ImageView ivsro;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    TourInpatientAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.configuration));
        }
        init();
        addListener();

        // Only a non-null extra replaces HosNum, so a launch without the extra reuses the previous
        // patient's number.
        String hosNumExtra = getIntent().getStringExtra("HosNum");
        if (hosNumExtra != null) {
            HosNum = hosNumExtra;
        }
        LogUtils.e("HosNum onResume", HosNum);

        // The tour list is not requested here; that request follows from the card response in
        // onDataBack.
        getBedCardInf(HosNum);

        // Paired with unregisterReceiver in onDestroy; the two calls must stay balanced, since
        // unregistering a receiver that was never registered throws.
        IntentFilter filter = new IntentFilter(BaseActivity.TIAintent);
        registerReceiver(broadcastReceiver, filter);
        tourcount = 0;

        PDAEnd();
    }


    /**
     * Request id 68 routes the response to the bedside-card branch of onDataBack; the URL is
     * GetBedCardInf filled with the hospital number and the session token.
     */
    public void getBedCardInf(String hosNum) {

        HttpMethod.getMessage(this, 68, "com.bratetra.mobilenursesystem.ui.activity.TourInpatientActivity.getBedCardInf",
                String.format(HttpApis.HttpApis(this).GetBedCardInf, hosNum,
                        HttpMethod.getToken(this)), this, 0, true);

    }

    /**
     * Takes the hospital number from the loaded card, not from the static HosNum. If building the
     * request throws, for example before any card has loaded, the refresh spinner is stopped so it
     * does not keep spinning.
     */
    private void getNurseTour(int tourcount) {
        try {
            HttpMethod.getMessage(this, 70, "com.bratetra.mobilenursesystem.ui.activity.TourInpatientActivity.getNurseTour",
                    String.format(HttpApis.HttpApis(this).GetNurseTour, bedsideCardBean.getData().getHosNum(), tourcount,
                            HttpMethod.getToken(this)), this, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
            swipe_lay.setRefreshing(false);
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Unlike onNewIntent this path does not call PDAEnd; it only switches the screen to
            // the broadcast's patient and patrol flag.
            if_patro = intent.getBooleanExtra("if_patro", false);
            HosNum = intent.getStringExtra("HosNum");
            getBedCardInf(HosNum);
            tourcount = 0;
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tourcount = 0;
        // Absent extras become false and null here, replacing the previous patient and flag.
        if_patro = intent.getBooleanExtra("if_patro", false);
        HosNum = intent.getStringExtra("HosNum");
        LogUtils.e("HosNum  onNewIntent", HosNum);
        getBedCardInf(HosNum);
        PDAEnd();
    }

    private void init() {
        if_patro = getIntent().getBooleanExtra("if_patro", false);
        // The adapter starts with no data and also receives confirmeNum, the same label that
        // onDataBack writes the last tour time into.
        adapter = new TourInpatientAdapter(null, this, confirmeNum);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative bottom offset pulls each following item 20 px up, so neighbouring
                // list items overlap.
                outRect.bottom = -20;
            }
        });
    }

    private void addListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipe_lay.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_lay.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull raises the count by 5 before requesting again, so the value sent never
                // shrinks until a reset.
                TourInpatientActivity.this.tourcount += 5;
                getNurseTour(tourcount);
            }
        });
    }

    /**
     * Copies the tours into a new list before handing them to the adapter.
     */
    private void initData(List<TourInpatientBean.TourBean> data) {
        List<TourInpatientBean.TourBean> tours = new ArrayList<>();
        for (TourInpatientBean.TourBean tour : data) {
            tours.add(tour);
        }
        adapter.init(tours);
    }

    /**
     * Consumes the inherited PDA flags. The success dialog appears only when orderId and patientId
     * are both non-empty. isPDAResult is cleared either way, so each result is handled once.
     */
    private void PDAEnd() {
        if (isPDAResult) {
            if ("".equals(orderId) == true) {

            } else {
                if ("".equals(patientId) || "".equals(orderId)) {

                } else {
                    showRight();
                }
            }
            isPDAResult = false;
        }
    }

    private void showRight() {
        // Not cancelable, so back presses and outside taps leave it open until one of its buttons
        // is pressed.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.ProgressRoundTheme).create();
        View dialogView = initdialog(true, dialog);
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();

    }

    private void showError() {
        Toast toast = ToastTools.getToast();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        View dialogView = initdialog(false, null);
        toast.setView(dialogView);
        toast.show();
    }

    /**
     * With right=true it builds the dialog body: confirm dismisses, and cancel dismisses and then
     * shows the wrong-icon toast. With right=false both buttons are hidden, and dialog may
     * be null because the view goes into a toast.
     */
    private View initdialog(boolean right, final AlertDialog dialog) {
        View view = View.inflate(this, R.layout.execute_dialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if (right) {
            imageView.setImageResource(R.mipmap.right);
            view.findViewById(R.id.btn_comfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null)
                        dialog.dismiss();

                }
            });
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null)
                        dialog.dismiss();
                    showError();
                }
            });
        } else {
            imageView.setImageResource(R.mipmap.wrong);
            view.findViewById(R.id.btn_comfirm).setVisibility(View.GONE);
            view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and other result codes from the patrol dialog, are
        // ignored.
        if (requestCode == PatrolDailogActivity.requd) {
            if (resultCode == PatrolDailogActivity.resudok) {
                // A confirmed patrol raises the count by 5 and reloads the tour list.
                tourcount += 5;
                getNurseTour(tourcount);
            } else if (resultCode == PatrolDailogActivity.resudfinish) {
                if_patro = false;
            }
        }
    }

    @Override
    public void onDataBack(int mothud, String json) {
        Log.e("HU", "onDataBack=====" + mothud);
        if (mothud == 70) {
            TourInpatientBean bean = new GsonTools<TourInpatientBean>().getDataFromGson(json, TourInpatientBean.class);
            try {
                // Characters 5 to 15 of the first tour's time, with the T turned into a space, so
                // a value shaped YYYY-MM-DDThh:mm:ss becomes MM-DD hh:mm. A null bean, an empty
                // list or a short or null time throws and lands in the catch.
                String date=bean.data.get(0).getTourTime().substring(5,16).replace("T"," ");
                confirmeNum.setText("上次巡视时间\n" +date);
                initData(bean.data);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the label keeps only its heading and the adapter gets an empty
                // list, so the previous tours are replaced.
                confirmeNum.setText("上次巡视时间\n");
                initData(new ArrayList<TourInpatientBean.TourBean>());
            }
            // Ends a pull-to-refresh in both the success and the failure path.
            swipe_lay.setRefreshing(false);
        } else if (mothud == 68) {

            bedsideCardBean = new GsonTools<BedsideCardBean>().
                    getDataFromGson(json, BedsideCardBean.class);

            // An unparsable or empty response only closes the progress dialog; the screen keeps
            // what it showed before.
            if (bedsideCardBean == null || bedsideCardBean.getData() == null) {
                closeProgressDialog();
                return;
            }

            // A patient whose department differs from AppConfig.deptId closes this screen after a
            // short toast.
            if (bedsideCardBean.getData() == null
                    || !bedsideCardBean.getData().getDeptId().equals(AppConfig.deptId)) {
                Toast.makeText(this, "科室不匹配", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // A null bed name is shown as an empty string in the title1 template.
            PatientName.setText(String.format(getString(R.string.title1),
                    bedsideCardBean.getData().getBedName() == null ?
                            "" : bedsideCardBean.getData().getBedName(), bedsideCardBean.getData().getName()));
            TvpId.setText(String.format("住院号:%1$s", bedsideCardBean.getData().getHosNum()));
            // Levels 1 to 3 map to Roman numerals, 0 to the special grade and 4 to newborn care;
            // any other value leaves the grade blank. String.valueOf lets the comparison work on
            // the getter's result whatever its type.
            String nurseLevel = String.valueOf(bedsideCardBean.getData().getNurseLevel());
            String nursegrade = "";
            if ("1".equals(nurseLevel)) {
                nursegrade = "Ⅰ";
            } else if ("2".equals(nurseLevel)) {
                nursegrade = "Ⅱ";
            } else if ("3".equals(nurseLevel)) {
                nursegrade = "Ⅲ";
            } else if ("0".equals(nurseLevel)) {
                nursegrade = "特级";
            } else if ("4".equals(nurseLevel)) {
                nursegrade = "新生儿护理";
            }

            nursinggrade.setText(String.format("护理级别\n%1$s", nursegrade));
            // Must be built before setphoto, which reads the option field for the avatar.
            option = new LifeUtils().getOption(bedsideCardBean.getData().isSex(),
                    0, 18, 60);
            setphoto(bedsideCardBean.getData().getImageID());
            // Each card load adds 3 before the tours are fetched, so repeated loads without a
            // reset go 0 → 3 → 6.
            tourcount += 3;
            getNurseTour(tourcount);

            if (if_patro) {
                // Cleared before the launch so a later card reload does not open the dialog again.
                if_patro = false;

                Intent intent = new Intent(this, PatrolDailogActivity.class);
                intent.putExtra("tx_name", bedsideCardBean.getData().getName());
                intent.putExtra("tx_sex", bedsideCardBean.getData().isSex() ? "男" : "女");
                intent.putExtra("tx_chuanghao", bedsideCardBean.getData().getBedName());
                intent.putExtra("tx_age", bedsideCardBean.getData().getAges());
                intent.putExtra("tx_zhuyuanhao", bedsideCardBean.getData().getHosNum());
                // Missing nurse info only drops this extra; the dialog is still started. The
                // doctor's name below is handled the same way.
                try {
                    intent.putExtra("tx_zerenhushi", bedsideCardBean.getData().getNurseInfo().getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("tx_ruyuan", bedsideCardBean.getData().getInDate());
                intent.putExtra("tx_hulijibie", nursegrade);
                intent.putExtra("tx_zhenduan", bedsideCardBean.getData().getAdmittingDiagnosis());
                intent.putExtra("tx_guominshi", bedsideCardBean.getData().getAllergyHistory());
                try {
                    intent.putExtra("tx_zhuguanyisheng", bedsideCardBean.getData().getDoctorInfo().getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("NurseLevel", bedsideCardBean.getData().getNurseLevel());
                startActivityForResult(intent, PatrolDailogActivity.requd);
            }
        }
        // Reached by the tour response and by a fully handled card response.
        closeProgressDialog();
    }

    @Override
    public void onError(int mothud, String err) {
        super.onError(mothud, err);
        closeProgressDialog();
        swipe_lay.setRefreshing(false);
        // A null error message still stops the dialog and spinner but shows no toast.
        if (err != null) {
            ToastTools.getToastMessage(String.format(getString(R.string.GetError), "出现错误"), false);
        }
    }

    private void setphoto(String url) {
        if (url != null) {
            // Turns each backslash into a forward slash, so a\b.jpg becomes a/b.jpg; a null url
            // goes to the loader unchanged.
            url = url.replaceAll("\\\\", "/");
        }

        // Universal Image Loader loads the image asynchronously; the listener's callbacks are all
        // empty, so no load event changes this screen.
        ImageLoader.getInstance().displayImage(url, ivsro, option, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
