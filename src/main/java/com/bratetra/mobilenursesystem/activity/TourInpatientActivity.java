/*
 * Shows one inpatient's bedside card and pages through that patient's tour (ward round) records.
 * It can also open a patrol dialog for that patient. The hospital number comes from the launching
 * intent, a later intent, or a broadcast, and is kept in the static currentHosNum. loadBedCard
 * asks for the bed card (state 68). onDataBack then fills the header and starts the tour request
 * (state 70), whose reply fills the list. pageOffset grows by 5 on each tour load and returns to 0
 * when a new patient is chosen. patroMode asks for the patrol dialog to be opened once, right
 * after the bed card has loaded.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.TourInpatientAdapter;
import com.bratetra.mobilenursesystem.net.ApiConfig;
import com.bratetra.mobilenursesystem.net.HttpRequestSender;
import com.bratetra.mobilenursesystem.bean.BedsideCardBean;
import com.bratetra.mobilenursesystem.bean.TourInpatientBean;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.ImageOptionsBuilder;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.widget.ToastTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.tour_inpatient_activity)
public class TourInpatientActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.patient_name)
    TextView patientName;
    @ViewInject(R.id.tvpId)
    TextView patientIdView;
    @ViewInject(R.id.tvComfirmedNum)
    TextView lastTourTimeView;
    @ViewInject(R.id.tvNursinggrade)
    TextView nursingGradeView;
    @ViewInject(R.id.ivsro)
    ImageView patientPhotoView;

    @ViewInject(R.id.executeOrederList)
    RecyclerView executeOrderList;

    @ViewInject(R.id.swipe_lay)
    SwipeRefreshLayout swipeLayout;
    /**
     * Built with no data at first; showTourList fills it later. It also receives lastTourTimeView.
     */
    TourInpatientAdapter adapter;
    /**
     * When true, the next bed card reply opens PatrolDailogActivity. It is cleared just before
     * that launch, so later reloads do not open it again.
     */
    private boolean patroMode;
    /**
     * Offset sent with each tour request; each load adds 5 first. Example: onCreate sets it to 0,
     * the bed card reply raises it to 5, and a swipe raises it to 10.
     */
    private int pageOffset;
    /**
     * Set by the state 68 reply. loadTourData reads its first entry's HosNum, so tour requests
     * need a loaded card.
     */
    BedsideCardBean bedsideCard;

    /**
     * Built from the patient's sex and age in the bed card reply, before loadPatientImage uses it.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Static, so it outlives this instance. onCreate keeps the previous value when the intent has
     * no HosNum.
     */
    public static String currentHosNum;

    /**
     * Builds the content for two views. With isOn true it shows the "right" icon for the confirm
     * dialog: confirm closes the dialog, and cancel closes it and shows the cancel toast. With
     * isOn false it shows the "wrong" icon and hides both buttons; that form is used inside the
     * toast, where dialog is null.
     */
    private View createExecuteDialogView(boolean isOn, final AlertDialog dialog) {
        View view = View.inflate(this, R.layout.execute_dialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if (isOn) {
            imageView.setImageResource(R.mipmap.right);
            View confirm = view.findViewById(R.id.btn_comfirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
            View cancel = view.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showCancelToast();
                }
            });
        } else {
            imageView.setImageResource(R.mipmap.wrong);
            view.findViewById(R.id.btn_comfirm).setVisibility(View.GONE);
            view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        }
        return view;
    }

    private void initRecyclerView() {
        // Reads the patrol flag here, so the flag is known before the first bed card reply
        // arrives.
        patroMode = this.getIntent().getBooleanExtra("if_patro", false);
        adapter = new TourInpatientAdapter(null, this, lastTourTimeView);
        executeOrderList.setLayoutManager(new LinearLayoutManager(this));
        executeOrderList.setAdapter(adapter);
        executeOrderList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative bottom offset pulls each next row up by 20 pixels, so the rows
                // overlap.
                outRect.bottom = -20;
            }
        });
    }

    /**
     * The 70 tags this request; onDataBack handles the same state. If bedsideCard is null or has
     * no entries, the exception is caught and the refresh spinner is stopped, so it does not keep
     * spinning.
     */
    private void loadTourData(int pageOffset) {
        try {
            HttpRequestSender.sendRequest(this, 70, "com.bratetra.mobilenursesystem.activity.TourInpatientActivity.getNurseTour", String.format(ApiConfig.getInstance(this).nurseTourUrl, bedsideCard.Data.get(0).HosNum, pageOffset, HttpRequestSender.getUserToken(this)), this, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Copies the entries into a new list before handing it to the adapter, so the adapter does not
     * hold the bean's own list.
     */
    private void showTourList(List<TourInpatientBean.TourBean> list) {
        List<TourInpatientBean.TourBean> datas = new ArrayList<>();
        for (TourInpatientBean.TourBean bean : list) {
            datas.add(bean);
        }
        adapter.setData(datas);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourInpatientActivity.this.finish();
            }
        });

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        swipeLayout.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh advances the offset by 5 before asking again.
                TourInpatientActivity.this.pageOffset += 5;
                loadTourData(TourInpatientActivity.this.pageOffset);
            }
        });
    }

    /**
     * All four listener callbacks are empty, so load results are not acted on here.
     */
    private void loadPatientImage(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, patientPhotoView, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Acts only when isPDAResult is set. It shows the confirm dialog when both patientId and
     * orderId are non-empty, then clears the flag so the check fires once per result.
     */
    private void checkPatrolDialog() {
        if (isPDAResult) {
            if (orderId.equals("")) ;
            if ((!patientId.equals("")) && (!orderId.equals(""))) {
                showConfirmDialog();
            }
            isPDAResult = false;
        }
    }

    private void showConfirmDialog() {
        AlertDialog executeDialog = new AlertDialog.Builder(this, R.style.ProgressRoundTheme).create();
        final View view = createExecuteDialogView(true, executeDialog);
        executeDialog.setView(view);
        // Not cancelable, so the dialog closes only through its confirm or cancel buttons.
        executeDialog.setCancelable(false);
        executeDialog.show();
    }

    private void showCancelToast() {
        Toast toast = ToastTools.getToast();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(createExecuteDialogView(false, null));
        toast.show();
    }

    /**
     * The 68 tags this request; onDataBack handles the same state.
     */
    public void loadBedCard(String hosNum) {
        HttpRequestSender.sendRequest(this, 68, "com.bratetra.mobilenursesystem.activity.TourInpatientActivity.getBedCardInf", String.format(ApiConfig.getInstance(this).bedCardInfoUrl, hosNum, HttpRequestSender.getUserToken(this)), this, 0, true);
    }

    /**
     * Lets another component switch this screen to a new patient while it stays open. It resets
     * the offset just as onNewIntent does.
     */
    BroadcastReceiver bedCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TourInpatientActivity.this.patroMode = intent.getBooleanExtra("if_patro", false);
            TourInpatientActivity.currentHosNum = intent.getStringExtra("HosNum");
            loadBedCard(currentHosNum);
            pageOffset = 0;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the PatrolDailogActivity started in onDataBack. A saved patrol
        // reloads the tours at the next offset; a finished patrol clears patroMode.
        if (requestCode == PatrolDailogActivity.resultDefault) {

            if (resultCode == PatrolDailogActivity.resultSaved) {
                this.pageOffset += 5;
                loadTourData(pageOffset);
            } else if (resultCode == PatrolDailogActivity.resultFinished) {
                this.patroMode = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.configuration));
        }
        initRecyclerView();
        initListeners();
        String hosNum = getIntent().getStringExtra("HosNum");
        if (hosNum != null) {
            currentHosNum = hosNum;
        }
        LogUtils.debug("HosNum onResume", currentHosNum);

        loadBedCard(currentHosNum);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter intentFilter = new IntentFilter(TIAintent);
        registerReceiver(bedCardReceiver, intentFilter);
        pageOffset = 0;
        checkPatrolDialog();
    }

    @Override
    public void onDataBack(int state, String jsonString) {
        switch (state) {
            case 68:
                try {
                    bedsideCard = new GsonTools<BedsideCardBean>().getDataFromGson(jsonString, BedsideCardBean.class);
                    // An empty Data list throws here. The catch then skips the header, the tour
                    // load and the patrol launch.
                    BedsideCardBean.BedsideCar bedsideCar = bedsideCard.Data.get(0);
                    patientName.setText(String.format(getString(R.string.title1), bedsideCar.getBedNum(), bedsideCar.getName()));
                    patientIdView.setText(String.format("住院号:%1$s", bedsideCar.getHosNum()));
                    // Maps level codes 1 to 3 to Roman numerals and 0 to special grade. Any other
                    // value is shown unchanged; a null value throws and is caught below.
                    String str = bedsideCar.getNurseLevel();
                    if (str.equals("1")) {
                        str = "Ⅰ";
                    } else if (str.equals("2")) {
                        str = "Ⅱ";
                    } else if (str.equals("3")) {
                        str = "Ⅲ";
                    } else if (str.equals("0")) {
                        str = "特级";
                    }
                    nursingGradeView.setText(String.format("护理级别\n%1$s", str));
                    imageOptions = new ImageOptionsBuilder().build(!bedsideCar.Sex, bedsideCar.Age, 18, 60);
                    loadPatientImage(bedsideCar.PImg);
                    // The tour list is requested only after the card has loaded, because
                    // loadTourData reads HosNum from bedsideCard.
                    this.pageOffset += 5;
                    loadTourData(pageOffset);
                    if (patroMode) {
                        patroMode = false;
                        Intent intent = new Intent(this, PatrolDailogActivity.class);
                        LogUtils.debug("bedsideCar", bedsideCar.toString());
                        intent.putExtra("tx_name", bedsideCar.getName());
                        intent.putExtra("tx_sex", bedsideCar.getSex());
                        intent.putExtra("tx_chuanghao", bedsideCar.getBedNum());
                        intent.putExtra("tx_age", bedsideCar.getAge());
                        intent.putExtra("tx_zhuyuanhao", bedsideCar.getHosNum());
                        intent.putExtra("tx_zerenhushi", bedsideCar.getNurseName());
                        intent.putExtra("tx_ruyuan", bedsideCar.getInDate());
                        // Passes the converted level text, not the raw code.
                        intent.putExtra("tx_hulijibie", str);
                        intent.putExtra("tx_zhenduan", bedsideCar.getDiagnosis());
                        intent.putExtra("tx_guominshi", bedsideCar.getAllergyHis());
                        intent.putExtra("tx_zhuguanyisheng", bedsideCar.getDoctorName());
                        this.startActivityForResult(intent, PatrolDailogActivity.resultDefault);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 70:
                // Parsed outside the try, so a parse failure here is not caught by this case.
                final TourInpatientBean tour = new GsonTools<TourInpatientBean>().getDataFromGson(jsonString, TourInpatientBean.class);
                try {
                    // Takes characters 5 to 15 and turns the T into a space, so a value shaped
                    // like yyyy-MM-ddTHH:mm:ss becomes MM-dd HH:mm. An empty list or a shorter
                    // string throws; the catch then clears the time and empties the list.
                    String str = tour.Data.get(0).TourTime.substring(5, 16).replace("T", " ");
                    lastTourTimeView.setText("上次巡视时间\n" + str);

                    showTourList(tour.Data);
                } catch (Exception e) {
                    e.printStackTrace();
                    lastTourTimeView.setText("上次巡视时间\n");
                    showTourList(new ArrayList<TourInpatientBean.TourBean>());
                }
                swipeLayout.setRefreshing(false);
                break;
        }
        // Runs after every handled or unhandled state, so the progress dialog closes after each
        // reply.
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bedCardReceiver);
    }

    @Override
    public void onError(int state, String meg) {
        super.onError(state, meg);
        closeProgressDialog();
        swipeLayout.setRefreshing(false);
        // The toast shows only when a message is present; its text is fixed and does not include
        // meg.
        if (meg != null) {
            ToastTools.getToastMessage(String.format(getString(R.string.GetError), "出现错误"), false);
        }
    }

    /**
     * Runs when the existing activity is brought forward with a new intent. It restarts paging at
     * 0, reloads the card for the new patient, and repeats the PDA check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.pageOffset = 0;
        this.patroMode = intent.getBooleanExtra("if_patro", false);
        currentHosNum = intent.getStringExtra("HosNum");
        LogUtils.debug("HosNum  onNewIntent", currentHosNum);
        loadBedCard(currentHosNum);
        checkPatrolDialog();
    }

}
