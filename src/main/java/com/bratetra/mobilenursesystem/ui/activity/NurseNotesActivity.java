/*
 * Shows one patient's nursing log as a chat-style list and lets the nurse add text, image, voice
 * and video entries or delete one or several entries on the server. onCreate injects the views,
 * then init builds the list and requests the log, and addListener wires the input bar, the media
 * buttons and the adapter callbacks. Each media action first passes the permission gate in
 * Accessibility, then a capture step that ends in onActivityResult or startVoice, then
 * uploadSourceData, which posts the file and records the returned URL through insertLogData. Every
 * server reply returns through onDataBack, keyed by request code (1 load, 2 insert, 3 single
 * delete, 4 batch delete), and that method reloads the list using the shared flags isDown and
 * flag_message_delete.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.UpLoadBean;
import com.bratetra.mobilenursesystem.model.entity.show.NurseNotesItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;
import com.bratetra.mobilenursesystem.model.listener.XutilsListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.adapter.NurseNotesAdapter;
import com.bratetra.mobilenursesystem.ui.widget.AudioPopup;
import com.bratetra.mobilenursesystem.ui.widget.RecycleViewItemDecoration;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.utils.ImageUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.AudioRecoderUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.utils.system_tools.DateTimeUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.utils.system_tools.NurseNoteLoadUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is attached by the xUtils injection call in onCreate, not by setContentView, and the
 * ViewInject fields below are filled by that same call.
 */
@ContentView(R.layout.nurse_notes)
public class NurseNotesActivity extends BaseActivity implements XutilsListener {

    @ViewInject(R.id.iv_back)
    ImageView back;
    @ViewInject(R.id.tv_patient_content)
    TextView tvContent;

    @ViewInject(R.id.notes_list)
    RecyclerView recycleView;
    @ViewInject(R.id.swipe_lay)
    SwipeRefreshLayout swipe_lay;

    @ViewInject(R.id.lay)
    RelativeLayout inputLay;
    @ViewInject(R.id.add)
    ImageView add;
    @ViewInject(R.id.et_talk)
    EditText ettalk;
    @ViewInject(R.id.go)
    ImageView ivGo;
    @ViewInject(R.id.delete)
    TextView deleteBtn;

    @ViewInject(R.id.tvvoice)
    TextView tvVoice;
    @ViewInject(R.id.tvImage)
    TextView tvImage;
    @ViewInject(R.id.tvvideo)
    TextView tvVideo;

    @ViewInject(R.id.rootView)
    RelativeLayout rootView;


    /**
     * Set to true after the first load reply that parses into a non-null result.
     */
    public boolean isBackList = false;
    String patientID = "";

    /**
     * Each pull-to-refresh adds pageSize to pageCount and passes the sum to getLogData as its
     * pager argument, so the sequence runs 10, 20, 30 and so on.
     */
    private final int pageSize = 10;
    private int pageCount = 10;
    List<NurseNotesItem.NurseNotes> list = new ArrayList<NurseNotesItem.NurseNotes>();
    NurseNotesAdapter adapter;
    /**
     * When true, the next load reply scrolls to position 0, which is the newest entry because the
     * layout is reversed; when false, it scrolls to the last index. Every load reply sets it back
     * to false, and insert and upload set it to true again.
     */
    private boolean isDown = true;
    /**
     * When true, the next load reply leaves the scroll position alone so a deletion does not jump
     * the list; that reply clears the flag.
     */
    private boolean flag_message_delete = false;

    /**
     * These two fields remember which action asked for permissions, and its touch event, so
     * onRequestPermissionsResult can resume that action once access is granted. The event is
     * stored as a copy from MotionEvent.obtain because the framework reuses the original event
     * object.
     */
    MotionEvent mAccess_event;
    int mAccess_i;

    AudioRecoderUtils mAudioRecoderUtils;
    AudioPopup mPop;
    String voicePath = "";
    String videoPath = "";
    /**
     * videolong carries the video duration from the type 4 upload reply to the type 41 reply,
     * where it is sent as the entry's text.
     */
    String strtalk = "", videolong;
    /**
     * delete_list is a snapshot of the adapter's checked items. recall_list is the queue of items
     * still to delete on the server, and each successful code 4 reply removes its head.
     */
    List<NurseNotesItem.NurseNotes> delete_list = new ArrayList<>();
    List<NurseNotesItem.NurseNotes> recall_list = new ArrayList<>();

    /**
     * The file name given to the camera capture; when the camera returns, it is joined to
     * BitmapUtil.getFiles() to find the photo.
     */
    public static String TMP_PATH = "photo.jpg";
    /**
     * Request code for VideoActivity, handled in onActivityResult.
     */
    protected static final int RESULT_VIDEO = 200;

    private String videourl;

    /**
     * delete_size counts the checked items so the reload after a batch delete can subtract them
     * from pageCount.
     */
    int delete_size;
    NurseNotesItem.NurseNotes delete_item;
    NurseNotesItem.NurseNotes recall_item;

    protected static final int RESULT_SPEECH = 1;

    /**
     * A Thread can be started only once, so the handler sets this field to null after each
     * download and clickVedio builds a new one when it finds null.
     */
    MyThread thread = new MyThread();

    ImageUtils imgUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injection must run after super.onCreate and before init, because init and
        // addListener use the injected views.
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // On API 19 and 20 the status and navigation bars are made translucent and the status bar
        // is tinted. AndroidBug5497Workaround then keeps the root view as tall as the visible
        // window, so the input bar stays above the soft keyboard.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {//只有4.4以上才可以用
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.nunubar_window));
            tintManager.setStatusBarTintEnabled(true);
            new AndroidBug5497Workaround(findViewById(R.id.rootView));
        }

        // From API 21 the status bar colour can be set directly, so no tint manager or workaround
        // is needed.
        if (Build.VERSION.SDK_INT >= 21) {//5.0 以上
            getWindow().setStatusBarColor(getResources().getColor(R.color.nunubar_window));
        }

        imgUtils = new ImageUtils(this);
        // init must run before addListener, because addListener uses the adapter and the audio
        // recorder that init creates.
        init();
        addListener();
    }


    private void init() {

        Intent mIntent = getIntent();
        String str = mIntent.getStringExtra("title");
        patientID = mIntent.getStringExtra("patientID");

        // The title must contain "(" before ")". The patient name is the text between the first of
        // each; for example, "Ward(B)" gives "B". A title without them makes substring throw.
        patientName = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
        if (str != null) {
            tvContent.setText(str);
        }
        // 实例化LinearLayoutManager对象
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 在升序模式下，底端对齐
        manager.setStackFromEnd(true);
        // 倒序排列，起点在底部
        manager.setReverseLayout(true);
        // 设置布局管理器
        recycleView.setLayoutManager(manager);
        recycleView.addItemDecoration(new RecycleViewItemDecoration(5, 5, 0, 10, 0));
        // The adapter receives this activity's list object, and patientName is passed to it as
        // well.
        adapter = new NurseNotesAdapter(this, list,patientName);
        recycleView.setAdapter(adapter);
        swipe_lay.setColorSchemeResources(android.R.color.holo_blue_light);
        swipe_lay.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loading more is skipped while the multi-select delete mode is showing. The
                // spinner is stopped in every case.
                if (deleteBtn.getVisibility() == View.GONE) {
                    pageCount += pageSize;
                    getLogData(pageCount);
                    selectedItem = 10;
                }
                swipe_lay.setRefreshing(false);
            }
        });

        // The popup shown while recording; onUpdate below drives its image level and time text.
        mPop = new AudioPopup(NurseNotesActivity.this, View.inflate(this, R.layout.audio_layout, null));
        // Both directories are under the app's external files dir, and each path is rebuilt from
        // this base before it is used.
        voicePath = getExternalFilesDir(null) + "/voice/";
        videoPath = getExternalFilesDir(null) + "/video/";
        mAudioRecoderUtils = new AudioRecoderUtils(voicePath);


        // The first load uses pageCount 10, and isDown starts true, so the reply scrolls to the
        // newest entry.
        getLogData(pageCount);
    }

    String patientName="";
    private void addListener() {

        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                // Maps the level in db onto the drawable level range: 0 gives 3000, 50 gives 6000
                // and 100 gives 9000.
                mPop.getmImageView().getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                mPop.getmTextView().setText(DateTimeUtils.long2String(time));
            }

            @Override
            public void onStop(String filePath) {
                // Resets the popup timer to zero when recording stops.
                mPop.getmTextView().setText(DateTimeUtils.long2String(0));
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the bottom media panel with the voice, image and video buttons; touching
                // the list hides it again.
                findViewById(R.id.bottom_input).setVisibility(View.VISIBLE);

            }
        });

        ivGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored. The field is cleared only when the insert reply (code 2)
                // arrives, so a failed post keeps what the nurse typed.
                strtalk = ettalk.getText().toString();
                if (!TextUtils.isEmpty(strtalk)) {
                    insertLogData(strtalk, "", "", "");
                }

            }
        });

        recycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the RecyclerView and scrolling keeps
                // working.
                findViewById(R.id.bottom_input).setVisibility(View.GONE);
                return false;
            }
        });


        // 视频录入 录入视频内容
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });
        // 图片录入 查询图片内容
        tvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImage();
            }
        });

        //按着说话，录入音频
        tvVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return setvoice(event);

            }
        });

        adapter.setOnItemClickListener(new NurseNotesAdapter.OnItemClickListener() {

            @Override
            public void clickImage(NurseNotesItem.NurseNotes item, String url) {
                // The image URL is passed to ShowImageViewActivity under the key photoName.
                Intent intent = new Intent(NurseNotesActivity.this, ShowImageViewActivity.class);
                intent.putExtra("photoName", url);
                startActivity(intent);
            }

            @Override
            public void clickVedio(NurseNotesItem.NurseNotes item, String url) {
                // The download name is the part after the last '/', so ".../a/b.mp4" gives
                // "b.mp4". The download itself runs in MyThread.
                url_net = url;
                int index = url_net.lastIndexOf("/");
                downloadFileName = url_net.substring(index + 1);
                try {
                    if (thread == null) {
                        thread = new MyThread();
                    }
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clickVoice(NurseNotesItem.NurseNotes item, String url) {
                String voicefileName = item.getTalkVoice();
                int voicename = voicefileName.lastIndexOf("/");

            }
        });

        adapter.setOnItemLongClickListener(new NurseNotesAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(View v, NurseNotesItem.NurseNotes item) {
                // Long presses are ignored in multi-select mode. Otherwise the pressed item is
                // kept in deleteItem, which the confirm dialog result deletes later.
                if (deleteBtn.getVisibility() == View.VISIBLE) {
                    return;
                }
                deleteItem = item;
                initPopW(v);
            }
        });

    }

    /**
     * 判断安卓Android 6.0以上权限
     *
     * @param action
     */
    public boolean Accessibility(int action, MotionEvent event) {
        // Action codes are 0 for video, 1 for voice, 2 for album and 3 for camera. Returns true
        // when the action may run now. False means a permission request was sent, and the action
        // will resume in onRequestPermissionsResult.
        mAccess_i = action;
        // Only a DOWN event, or a null event, replaces the stored one, so a resumed voice action
        // replays the start of the press.
        if (event == null || event.getAction() == MotionEvent.ACTION_DOWN) {
            mAccess_event = event != null ? MotionEvent.obtain(event) : null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 需要动态获取权限
            int REQUEST_CODE_CONTACT = 101;
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            //验证是否许可权限
            int permissionState = 0;
            for (String str : permissions) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so ORing the three results
                // gives 0 only when camera, storage and audio are all granted.
                permissionState |= ContextCompat.checkSelfPermission(this, str);
            }
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
            } else {
                return true;
            }
        } else {
            // Below API 23 permissions are granted at install time, so the action may run at once.
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相机 存储 录音 1.相机2.储存 3.录音
        if (requestCode == 101) {
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                switch (mAccess_i) {
                    case 0:
                        onStartVideo();
                        break;
                    case 1:
                        if (mAccess_event != null) {
                            // Replaying the stored DOWN event shows the recording popup and starts
                            // a recording.
                            startVoice(mAccess_event);
                        }
                        break;
                    case 2:
                        BitmapUtil.startAlbum(this);
                        break;
                    case 3:
                        BitmapUtil.startCapture(this, TMP_PATH, BitmapUtil.CAMERA_FROM_NURSENOTESACTIVITY, 101);
                        break;
                }
            } else {
                // The toast asks the user to enable the permissions by hand in the app settings.
                ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
            }

        }
    }

    //开启录像
    private void onStartVideo() {
        Intent intent_video = new Intent(NurseNotesActivity.this, VideoActivity.class);
        // The result carries the recorded file name and is handled by the RESULT_VIDEO case in
        // onActivityResult.
        startActivityForResult(intent_video, RESULT_VIDEO);
    }

    /**
     * 长按条目弹出对话框； 删除 多选
     *
     * @param v
     */
    public void initPopW(View v) {

        View view = getLayoutInflater().inflate(R.layout.popupwindow, null);
        TextView tvDelete = (TextView) view.findViewById(R.id.delete_cancel);
        TextView tvMore = (TextView) view.findViewById(R.id.more);
        tvDelete.setText("删除");
        // The popup is a fixed 150 by 160 pixels and opens at the screen position of the
        // long-pressed view's top-left corner. Being focusable and touchable outside, it closes
        // when the user taps elsewhere.
        final PopupWindow window = new PopupWindow(view, 150, 160);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aeaeae")));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        int[] location = new int[2];
        v.getLocationOnScreen(location);


        window.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting one item goes through a confirm activity; its DELETE_NOTE result
                // deletes deleteItem with request code 3.
                showDialog();
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }

            }
        });


        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters multi-select mode: the input bar is hidden, the delete button is shown
                // and the adapter shows checkboxes. Back or a delete leaves the mode.
                inputLay.setVisibility(View.INVISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
                adapter.showChechBox(true);
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });


        // This listener is set each time the popup opens, and each time it replaces the one set
        // before.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实现删除操作 获取Adapter数据源集合条目
                delete_list.clear();
                // Each checked item is counted, queued in recall_list and removed from the local
                // list. For example, three checked items give delete_size 3 and three queued ids.
                delete_list.addAll(adapter.getCheckList());
                delete_size = 0;
                recall_list.clear();
                if (delete_list != null && delete_list.size() > 0) {
                    for (int i = 0; i < delete_list.size(); i++) {
                        if (delete_list.get(i).isCheck()) {
                            delete_size++;
                            delete_item = delete_list.get(i);
                            if (delete_item != null) {
                                recall_list.add(delete_item);
                            }

                            list.remove(delete_list.get(i));
                            continue;
                        }
                    }
                }
                deleteBtn.setVisibility(View.GONE);
                inputLay.setVisibility(View.VISIBLE);
                adapter.showChechBox(false);
                //从第一条开始逐条删除服务器上的选中记录
                if (recall_list != null && recall_list.size() > 0) {
                    // Only the first id is sent here. Each successful code 4 reply in onDataBack
                    // sends the next one, so the deletions run one after another.
                    recall_item = recall_list.get(0);
                    deleteLogData(recall_item.getId(), 4);
                }


            }
        });

    }


    /**
     * 弹出对话框
     */
    public void showDialog() {
        Intent mIntent = new Intent(NurseNotesActivity.this, ConfirmDialogActivity.class);
        mIntent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_delete_note));
        startActivityForResult(mIntent, ConfirmDialogActivity.DELETE_NOTE);
        // Passing 0 and 0 turns off the transition animation, so the confirm screen appears at
        // once.
        overridePendingTransition(0, 0);

    }

    NurseNotesItem.NurseNotes deleteItem;

    /**
     * 录入视频
     */
    private void startVideo() {
        // Passing a null event still records action 0, so a granted request opens the video
        // recorder.
        if (Accessibility(0, null)) {
            onStartVideo();
        }

    }

    /**
     * 录音内容
     *
     * @param event
     * @return
     */
    private boolean startVoice(MotionEvent event) {
        // Returning true from the touch listener keeps the MOVE, UP and CANCEL events coming for
        // this press.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tvVoice.setText(getString(R.string.save_voice));
                mPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                String fileNAme = patientID;
                // The path is rebuilt from the base directory so repeated recordings do not pile
                // suffixes onto voicePath. The file is named after the patient id with an .aac
                // extension.
                voicePath = getExternalFilesDir(null) + "/voice/";
                voicePath = voicePath + fileNAme + ".aac";
                mAudioRecoderUtils.startRecord(fileNAme);
                break;

            case MotionEvent.ACTION_UP:
                tvVoice.setText(getString(R.string.voice));
                // Recordings whose stopRecord value is below 1000 are rejected with a "too short"
                // toast. Otherwise the value is kept in longTime and sent with the voice upload
                // and the log entry.
                long times = mAudioRecoderUtils.stopRecord();
                mPop.dismiss();
                if (times < 1000) {
                    Toast.makeText(NurseNotesActivity.this, "录音太短", Toast.LENGTH_SHORT).show();
                } else {
                    longTime = String.valueOf(times);
                    //录音结束，传到服务器
                    uploadSourceData(voicePath, 3);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                tvVoice.setText(getString(R.string.voice));
                // A cancelled gesture discards the recording and uploads nothing.
                mAudioRecoderUtils.cancelRecord();
                mPop.dismiss();
                break;
        }
        return true;

    }

    /**
     * Returns true even while a permission request is pending, so the touch stream is not dropped.
     */
    private boolean setvoice(MotionEvent event) {
        if (Accessibility(1, event)) {
            startVoice(event);
        }
        return true;
    }

    /**
     * 弹出对话框，显示 图片，
     */
    void sendImage() {
        // Item 0 opens the album and item 1 takes a photo, matching permission action codes 2 and
        // 3. The dialog is dismissed after either choice.
        CharSequence[] sequences = new CharSequence[]{"相册", "手机拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(sequences, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    if (Accessibility(2, null)) {
                        BitmapUtil.startAlbum(NurseNotesActivity.this);
                    }
                } else if (i == 1) {
                    if (Accessibility(3, null)) {
                        BitmapUtil.startCapture(NurseNotesActivity.this, TMP_PATH, BitmapUtil.CAMERA_FROM_NURSENOTESACTIVITY, 101);
                    }
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * 显示Google 语音识别api
     */
    void speekToString() {
        // The recognizer intent is sent only when some installed activity can handle it. The catch
        // covers the case where that activity disappears between the query and the start.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            Intent intent = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说标准普通话");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Up to five candidates are asked for, but onActivityResult uses only the first.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

            try {
                startActivityForResult(intent, RESULT_SPEECH);
            } catch (ActivityNotFoundException e) {
                Toast t = Toast.makeText(getApplicationContext(),
                        "Opps! Your device doesn't support Speech to Text",
                        Toast.LENGTH_SHORT);
                t.show();
            }
        } else {
            ToastTools.getToastMessage("语音识别不可用", false);
        }
    }

    /**
     * image_path and formImage carry the video cover between the type 4 upload reply and the type
     * 41 upload.
     */
    String image_path;
    FormImage formImage;

    /**
     * 将识别的文字Set到EditText中；拍照或者图片之后上传到服务器中
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_SPEECH:
                if (data != null) {
                    ArrayList<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first, most likely recognition candidate replaces the text in the input
                    // field.
                    ettalk.setText(text.get(0));

                }
                break;

            case BitmapUtil.START_ALBUM_REQUESTCODE:
                if (data != null) {
                    try {
                        // The album result is a content URI, which is resolved to a file path
                        // through the DATA column. The cursor is closed in finally, and any
                        // failure, such as a null cursor, is only printed.
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        try {
                            if (cursor.moveToFirst()) {
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                uploadSourceData(path, 2);
                            }
                        } finally {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;

            case BitmapUtil.CAMERA_FROM_NURSENOTESACTIVITY:
                // 判断照片是否存储 拍照之后
                if (resultCode == RESULT_OK) {
                    uploadSourceData(BitmapUtil.getFiles() + "/" + TMP_PATH, 2);
                }
                break;

            case RESULT_VIDEO:
                if (data != null) {
                    // VideoActivity returns only a file name, so the full path is rebuilt under
                    // the video directory before the type 4 upload.
                    videoPath = getExternalFilesDir(null) + "/video/";
                    name = data.getStringExtra("name");
                    videoPath = videoPath + name;
                    uploadSourceData(videoPath, 4);
                }
                break;

            case ConfirmDialogActivity.DELETE_NOTE:
                if (resultCode == ConfirmDialogActivity.confirm) {
                    // Request code 3 tells onDataBack to treat the reply as a single delete.
                    deleteLogData(deleteItem.getId(), 3);
                }
                break;
        }
    }

    /**
     * The recorded video's file name; saveBitmap uses it to derive the cover file's name.
     */
    String name = "";


    /**
     * 保存图片到本地
     *
     * @param filePath
     * @return
     */
    public static String saveBitmap(String filePath, String filename, Bitmap bitmap) {
        File file;
        try {
            if (bitmap == null) {
                return null;
            }
            // The cover path swaps the file name inside filePath for a version with "video"
            // changed to "image" and "mp4" changed to "png". For example, ".../video/video_1.mp4"
            // with name "video_1.mp4" becomes ".../video/image_1.png".
            file = new File(filePath.replace(filename, filename.replace("video", "image").replace("mp4", "png")));
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The bitmap is written as JPEG at quality 100 whatever the extension. The method
                // returns null for a null bitmap or on an IOException.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }


    /**
     * 获取视频的缩略图
     *
     * @param videoPath 视频的路径
     * @return 视频中的一帧图片，失败时返回null
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time given, getFrameAtTime returns a representative frame. On failure the
            // bitmap stays null, and the retriever is released in every case.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    String longTime = "";

    /**
     * 根据病人id 获取护理记录内容
     *
     * @param pager
     */
    public void getLogData(int pager) {
        // Only patientID is formatted into the URL. Request code 1 routes the reply to the load
        // branch of onDataBack.
        String url = String.format(HttpApis.HttpApis(this).GetLogData, patientID);
        HttpMethod.getMessage(this, 1, "com.bratetra.mobilenursesystem.ui.activity.NurseNotesActivity.getLogData", url, this, 0, true);
    }

    int selectedItem = 0;

    /**
     * 录入文字信息，图片，视频信息到文本消息中
     *
     * @param TalkText
     * @param TalkImage
     * @param TalkVideo
     * @param TalkVoice
     */
    public void insertLogData(String TalkText, String TalkImage, String TalkVideo, String TalkVoice) {
        // Unused media fields are sent as empty strings. Voice and video callers put the duration
        // in TalkText, and video callers put the cover URL in TalkImage. Request code 2 routes the
        // reply to the insert branch of onDataBack.
        selectedItem = 0;
        HashMap<String, String> map = new HashMap<>();
        map.put("UID", AppConfig.nurseId);
        map.put("PatientId", patientID);
        // The entry time is the device's current local time, formatted as yyyy-MM-dd HH:mm:ss.
        map.put("TalkDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        map.put("TalkText", TalkText);
        map.put("TalkImage", TalkImage);
        map.put("TalkVideo", TalkVideo);
        map.put("TalkVoice", TalkVoice);
        HttpMethod.postRequest(this, HttpApis.HttpApis(this).InsertLogData, map, this, 2, "com.bratetra.mobilenursesystem.ui.activity.NurseNotesActivity.insertLogData", "json");
    }

    String url_net = "", downloadFileName = "";

    /**
     * 录入信息上传数据库中
     * 将视频内容上传到服务器中，回调接口中接收视频路径path  返回文件在服务器路径
     *
     * @param filePath 文件路劲
     * @param type     类型 表示 字符，2 表示image, 3 表示voice, 4 表示video，41：表示video_cover 视频的截屏内容
     */

    public void uploadSourceData(String filePath, int type) {
        // The progress dialog is closed on an error, on a failed upload, or in onDataBack once the
        // entry has been inserted and the list reloaded.
        showProgressDialog(null,null);
        selectedItem = 0;
        findViewById(R.id.bottom_input).setVisibility(View.GONE);
        String pathUrl = String.format(HttpApis.HttpApis(this).postFile, patientID);
        List<FormImage> forms = new ArrayList<>();
        forms.add(new FormImage("id", patientID));
        forms.add(new FormImage("file", filePath, type));
        // Type 2 maps to image, 3 to voice, 4 to video and 41 to videoCover; any other type sends
        // an empty fileType.
        String fileType = type == 2 ? "image" : (type == 3 ? "voice" : (type == 4 ? "video" : (type == 41 ? "videoCover" : "")));
        forms.add(new FormImage("fileType", fileType));
        forms.add(new FormImage("UploadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()))));
        if (type == 3 && longTime.length() > 0) {
            forms.add(new FormImage("LongTime", longTime, type));
        }
        if (type == 4) {
            forms.add(new FormImage("LongTime", getRingDuring(videoPath), type));
            Log.v("nursenotesactivity", "longtime=" + getRingDuring(videoPath));

        }
        if (type == 41) {
            // For a cover, formImage holds the RowId that the video upload returned, which links
            // the cover to its video on the server.
            forms.add(formImage);
        }
        forms.add(new FormImage("Data", filePath, type));
        HttpMethod.uploadImg(NurseNotesActivity.this, pathUrl, forms,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UpLoadBean upLoadBean = new GsonTools<UpLoadBean>().getDataFromGson(response, UpLoadBean.class);
                        try {
                            // Success is detected by the reply message containing the upload
                            // success text. Backslashes in the returned URL become slashes, so
                            // "a\b\c.png" becomes "a/b/c.png".
                            if (upLoadBean.getMessage().contains("上传成功")) {
                                upLoadBean.setUrl(upLoadBean.getUrl().replaceAll("\\\\", "/"));
                                //  录入图片路径到消息库中 类型为2
                                if (type == 2) {
                                    Log.v("nursenotesactivity", "type_image");
                                    insertLogData("", upLoadBean.getUrl(), "", "");

                                } else if (type == 3) {
                                    Log.v("nursenotesactivity", "type_voice");
                                    insertLogData(longTime, "", "", upLoadBean.getUrl());
                                } else if (type == 4) {
                                    Log.v("nursenotesactivity", "type_video");
                                    // A video upload is followed by a cover upload. The video URL
                                    // and duration are saved, a frame is saved as an image, and
                                    // that image is uploaded as type 41 with the server id. Then
                                    // the local video is deleted and videoPath is reset to its
                                    // directory.
                                    videourl = upLoadBean.getUrl();
                                    videolong = getRingDuring(videoPath);
                                    image_path = saveBitmap(videoPath, name, getVideoThumbnail(videoPath));
                                    formImage = new FormImage("RowId", upLoadBean.getId(), 41);
                                    uploadSourceData(image_path, 41);
                                    deleteFile(videoPath);
                                    videoPath = getExternalFilesDir(null) + "/video/";
                                } else if (type == 41) {
                                    Log.v("nursenotesactivity", "type_video_url");
                                    isDown = true;
                                    //   录入视频路径到消息库中
                                    insertLogData(videolong, upLoadBean.getUrl(), videourl, "");
                                }
                                if (type == 41) {
                                    Log.v("nursenotesactivity", "type_video_urlsss");
                                    // Removes the local cover file and clears the saved video
                                    // state so the next video starts fresh.
                                    if (!TextUtils.isEmpty(image_path)) {
                                        deleteFile(image_path);
                                        image_path = "";
                                        videourl = "";
                                        videolong = "";
                                    }
                                }

                            } else {
                                closeProgressDialog();
                            }

                        } catch (Exception e) {
                            closeProgressDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeProgressDialog();
                    }
                });

        // Set as soon as the request is queued, so the reload after the insert scrolls to the
        // newest entry.
        isDown = true;


    }


    //获取时长
    public String getRingDuring(String uri) {
        // The duration comes from preparing a MediaPlayer on the file. If the file cannot be read,
        // the result is "0", and the player is released in every case.
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        try {
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            Log.v("nursenotesactivity", "uri=" + uri + "--duration=" + duration);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return String.valueOf(duration);
    }

    /**
     * 根据数据库id 删除服务器护理记录内容
     *
     * @param logdataId
     */
    public void deleteLogData(String logdataId, int type) {
        // The URL holds the record id and the session token. The type becomes the request code, 3
        // for a single delete and 4 for a batch, so onDataBack knows which flow to continue.
        String url = String.format(HttpApis.HttpApis(this).DeleteLogData, logdataId, HttpMethod.getToken(this));
        HttpMethod.getMessage(this, type, "com.bratetra.mobilenursesystem.ui.activity.NurseNotesActivity.DeleteLogData", url, this, 3, true);
    }

    /**
     * 删除单个文件
     *
     * @param fileName 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */

    @Override
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 下载视频后播放
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            // Runs on the worker thread. The directory is kept in a local, so the shared videoPath
            // is left as it is. mkdir creates only this last folder level.
            String dir = getExternalFilesDir(null) + "/video/";
            File file = new File(dir);
            //不存在时 创建
            if (!file.exists()) {
                file.mkdir();
            }


            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = NurseNoteLoadUtils.download(url_net, dir + patientName + "/", downloadFileName);

            handler.sendMessage(message);
        }
    }

    /**
     * A Handler made with no Looper argument binds to the thread that creates it. This field is
     * set while the activity is built, so handleMessage runs on the main thread, where it is
     * allowed to start an activity.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The download result is passed to VideoShowActivity under the key videoName. The
                // thread field is then cleared so the next video click creates a new thread.
                String videoName = (String) msg.obj;
                Intent intent = new Intent(NurseNotesActivity.this, VideoShowActivity.class);
                intent.putExtra("videoName", videoName);
                startActivity(intent);
                // 置空线程引用
                try {
                    if (thread != null) {
                        thread = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 返回消息内容
     *
     * @param requestCode 辅助请求码
     * @param result      数据
     */
    @Override
    public void onDataBack(int requestCode, String result) {
        super.onDataBack(requestCode, result);
        Log.v("ondataback", requestCode + "-" + isDown + "-" + flag_message_delete);
        // The parsed list replaces the adapter's data. Unless a deletion just happened, the list
        // scrolls to 0, the newest entry, when isDown is true, or otherwise to the last index.
        if (requestCode == 1) {
            NurseNotesItem notes_item = new GsonTools<NurseNotesItem>().getDataFromGson(result, NurseNotesItem.class);
            if (notes_item != null) {
                adapter.setList(notes_item.getData());
                if(!flag_message_delete){
                    if (isDown) {
                        recycleView.scrollToPosition(0);
                    } else {
                        recycleView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
                flag_message_delete=false;
                isDown = false;
                isBackList = true;
            } else {
                ToastTools.getToastMessage(getString(R.string.noData), false);
            }
        }
        // Returns early, so closeProgressDialog below is skipped. The dialog stays open until the
        // reload reply (code 1) reaches the end of this method.
        if (requestCode == 2) {
            ettalk.setText("");
            getLogData(pageCount + 1);
            isDown = true;
            return;
        }
        if (requestCode == 3) {
            BaseBean baseBean = new GsonTools<BaseBean>().getDataFromGson(result, BaseBean.class);
            if (baseBean.isSuccess()) {
                Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
                flag_message_delete = true;
                // For example, with pageCount 20 this reloads with 19. flag_message_delete keeps
                // the scroll position on that reload.
                getLogData(pageCount - 1);
            }
        }

        if (requestCode == 4) {
            BaseBean baseBean = new GsonTools<BaseBean>().getDataFromGson(result, BaseBean.class);
            if (baseBean.isSuccess()) {
                Log.v("ondataback", flag_message_delete + "--");
                flag_message_delete = true;
                // Removes the confirmed item and sends the next queued id, if any. When the queue
                // is empty, the list reloads with pageCount minus delete_size; for example, 20
                // minus 3 gives 17. A reply that is not a success ends the chain.
                recall_list.remove(recall_item);
                if (recall_list != null && recall_list.size() > 0) {
                    recall_item = recall_list.get(0);
                    if (recall_item != null) {
                        if (!recall_item.getId().isEmpty()) {
                            deleteLogData(recall_item.getId(), 4);
                        }
                    }
                } else {
                    Log.v("ondataback", flag_message_delete + "-333-");
                    Toast.makeText(this, "批量删除成功！", Toast.LENGTH_SHORT).show();
                    flag_message_delete = true;
                    getLogData(pageCount - delete_size);
                }
            }
        }
        closeProgressDialog();
    }

    boolean isEnd = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In multi-select mode, Back leaves the mode and consumes the key. Otherwise the
            // activity finishes and the key also goes to super.
            if (deleteBtn.getVisibility() != View.GONE) {
                deleteBtn.setVisibility(View.GONE);
                inputLay.setVisibility(View.VISIBLE);
                adapter.showChechBox(false);
                return true;
            } else {
                finish();
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinish(int requestCode) {
    }

    @Override
    protected void onDestroy() {
        // 置空线程引用
        try {
            // Clearing the field does not stop a download that is already running.
            if (thread != null) {
                thread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Keeps the given root view as tall as the bottom of the visible window frame. When the soft
     * keyboard shrinks the visible frame, the root shrinks with it.
     */
    class AndroidBug5497Workaround {

        private int usableHeightPrevious;

        // 传入这个Activity的最外层布局
        public void assistActivity(View content) {
            new AndroidBug5497Workaround(content);
        }

        private View mChildOfContent;
        private ViewGroup.LayoutParams frameLayoutParams;

        /**
         * A null content view leaves no listener attached. The layout params are read once, and
         * later resizes change them in place.
         */
        private AndroidBug5497Workaround(View content) {
            if (content != null) {
                mChildOfContent = content;
                mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
                frameLayoutParams = mChildOfContent.getLayoutParams();
            }

        }

        // 重新调整跟布局的高度
        private void possiblyResizeChildOfContent() {

            // 获取当前根视图在屏幕上显示的大小
            int usableHeightNow = computeUsableHeight();
            // usableHeightPrevious starts at 0, so the first layout always sets the height. For
            // example, a frame bottom going from 1920 to 1100 sets height 1100 and requests a new
            // layout, and an unchanged value does nothing.
            if (usableHeightNow != usableHeightPrevious) {
                frameLayoutParams.height = usableHeightNow;
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }

        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return (r.bottom); // 全屏模式下：直接返回r.bottom
        }

    }


}
