/*
 * Shows one patient's nursing log as a list and lets the user add text, photo, voice and video
 * entries and delete entries one at a time or in batches. Lists are fetched by loadNotes and
 * handled in onDataBack, which dispatches on a category id: 1 for a list load, 2 for a text
 * insert, 3 for a single delete and 4 for one step of a batch delete. Successful changes end in
 * another loadNotes call with an adjusted size. Media goes through uploadData as a list of form
 * fields, and a successful video upload chains a second upload of its thumbnail keyed by the
 * returned RowId. Camera, storage and microphone access pass through checkPermissions, which
 * records the requested action so onRequestPermissionsResult can replay it once all three are
 * granted. Fields such as pageSize, scrollToTop, videoDir and notesToDelete carry state between
 * these callbacks, so a change in one path affects the others.
 */
package com.bratetra.mobilenursesystem.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.adapter.NotesAdapter;
import com.bratetra.mobilenursesystem.net.ApiConfig;
import com.bratetra.mobilenursesystem.net.HttpRequestSender;
import com.bratetra.mobilenursesystem.bean.OperateResultBean;
import com.bratetra.mobilenursesystem.bean.UpLoadImageBean;
import com.bratetra.mobilenursesystem.callback.DataCallback;
import com.bratetra.mobilenursesystem.entity.show.NurseNotesItem;
import com.bratetra.mobilenursesystem.system_tools.AudioRecoderUtils;
import com.bratetra.mobilenursesystem.system_tools.BitmapUtil;
import com.bratetra.mobilenursesystem.system_tools.DateTimeUtils;
import com.bratetra.mobilenursesystem.system_tools.GsonTools;
import com.bratetra.mobilenursesystem.system_tools.NurseNoteLoadUtils;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.utils.ProgressDialogHelper;
import com.bratetra.mobilenursesystem.widget.AudioPopup;
import com.bratetra.mobilenursesystem.widget.RecycleViewItemDecoration;
import com.bratetra.mobilenursesystem.widget.ToastTools;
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
 * 护士日志
 */
@ContentView(R.layout.nurse_notes)
public class NurseNotesActivity extends BaseActivity implements DataCallback {

    /**
     * File name used by the camera request in showPhotoDialog and in onRequestPermissionsResult;
     * the request-code 24 branch of onActivityResult expects the photo under this name at the
     * external storage root.
     */
    public static String photoFileName = "photo.jpg";
    /**
     * Scratch reference used only while the batch-delete handler collects checked notes.
     */
    NurseNotesItem.NurseNotes currentNote;
    /**
     * Head of notesToDelete whose category-4 delete request is in flight; on success onDataBack
     * removes exactly this note before sending the next request.
     */
    NurseNotesItem.NurseNotes nextDeleteNote;
    /**
     * Number of notes checked in the last batch delete. It is subtracted from pageSize for the
     * reload after the last delete, e.g. 20 - 3 requests 17 notes.
     */
    int deleteCount;
    /**
     * RowId form field built from a successful type-4 video upload and added to the type-41
     * thumbnail upload that follows, which links the two.
     */
    FormImage videoRowId;
    /**
     * Local path of the thumbnail written by saveThumbnail; it is deleted and reset to empty after
     * the type-41 upload succeeds.
     */
    String thumbnailPath;
    @ViewInject(a = R.id.rootView)
    RelativeLayout rootLayout;
    @ViewInject(a = R.id.iv_back)
    ImageView backButton;
    @ViewInject(a = R.id.tv_patient_content)
    TextView patientTitleView;
    @ViewInject(a = R.id.notes_list)
    RecyclerView notesListView;
    @ViewInject(a = R.id.swipe_lay)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(a = R.id.add)
    ImageView addButton;
    @ViewInject(a = R.id.et_talk)
    EditText talkEditText;
    @ViewInject(a = R.id.go)
    ImageView sendButton;
    @ViewInject(a = R.id.lay)
    RelativeLayout operateLayout;
    @ViewInject(a = R.id.delete)
    TextView deleteView;
    @ViewInject(a = R.id.tvvoice)
    TextView voiceView;
    @ViewInject(a = R.id.tvvideo)
    TextView videoView;
    @ViewInject(a = R.id.tvImage)
    TextView imageView;
    NotesAdapter notesAdapter;
    AudioRecoderUtils audioRecorder;
    AudioPopup audioPopup;
    ProgressDialogHelper progressHelper;
    /**
     * Action to replay after a permission grant: 0 video recording, 1 voice touch, 2 album, 3
     * camera.
     */
    int pendingAction;
    /**
     * Copy made with MotionEvent.obtain, because the framework may recycle the original event
     * after dispatch, while this one is read later in onRequestPermissionsResult.
     */
    MotionEvent pendingEvent;
    /**
     * Note whose popup menu was opened last; the request-code 14 branch deletes it after the user
     * confirms.
     */
    NurseNotesItem.NurseNotes selectedNote;
    /**
     * Becomes true once a list response parses into a non-null NurseNotesItem.
     */
    public boolean dataLoaded = false;
    String patientId = "";
    /**
     * pageSize is the count sent to the server. It starts at 10 and grows by initialPageSize on
     * each pull-to-refresh, giving 10, 20, 30 and so on.
     */
    private final int initialPageSize = 10;
    private int pageSize = initialPageSize;
    /**
     * List given to NotesAdapter at creation; the batch-delete handler removes checked entries
     * from it and then passes it back through setData.
     */
    List<NurseNotesItem.NurseNotes> notes = new ArrayList<>();
    /**
     * Chooses which end of the list category 1 of onDataBack positions to. It is true at start and
     * after each upload or text send, and false after any list response that parses.
     */
    private boolean scrollToTop = true;
    /**
     * Holds the voice folder at first. ACTION_DOWN resets it to the folder and then appends
     * "<patientId>.aac", so repeated recordings never stack file names.
     */
    String voiceDir = "";
    /**
     * Holds the video folder, or the folder plus the recorded file name between the request-code
     * 200 result and the end of the thumbnail chain, which resets it to the folder.
     */
    String videoDir = "";
    String talkText = "";
    /**
     * Snapshot of the adapter's data, iterated while entries are removed from notes.
     */
    List<NurseNotesItem.NurseNotes> checkedNotes = new ArrayList<>();
    /**
     * Queue of notes still to delete on the server, consumed one request at a time in category 4
     * of onDataBack.
     */
    List<NurseNotesItem.NurseNotes> notesToDelete = new ArrayList<>();
    /**
     * A Thread can be started only once, so videoHandler nulls this after each download and
     * onVideoItemClick builds a fresh one when it finds null.
     */
    VideoDownloadThread downloadThread = new VideoDownloadThread();
    String downloadUrl = "";
    String downloadFileName = "";
    /**
     * Text between the first "(" and ")" of the title extra; passed to NotesAdapter and used as a
     * subfolder for downloaded videos.
     */
    String patientCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.e().a(this);
        // Translucent bars are set and tinted only on API 19 and 20. There the root view is also
        // resized by hand when the soft keyboard opens or closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //create translucent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //create translucent navigation bar
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.b(getResources().getColor(R.color.nunubar_window));
            tintManager.a(true);
            // The constructor registers a global layout listener on the root, and that listener
            // keeps the adjuster reachable, so the local reference is not stored.
            SoftInputAdjuster softInputAdjuster = new SoftInputAdjuster(findViewById(R.id.rootView));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.nunubar_window));
        }
        progressHelper = new ProgressDialogHelper(this);
        // initView must run before initListeners, because the listeners are attached to
        // notesAdapter and audioRecorder, which initView creates.
        initView();
        initListeners();
    }

    /**
     * Reads the intent extras, builds the list and the pull-to-refresh behaviour, prepares the
     * recorder and the media folders, and starts the first load of 10 notes.
     */
    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        patientId = intent.getStringExtra("patientID");
        // For a title like "Bed 3 (P0012)" this yields "P0012". The title must contain both
        // brackets, because substring runs before the null check below.
        this.patientCode = title.substring(title.indexOf("(") + 1, title.indexOf(")"));
        if (title != null) {
            patientTitleView.setText(title);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.a(true);
        layoutManager.b(true);
        notesListView.setLayoutManager(layoutManager);
        RecycleViewItemDecoration margin = new RecycleViewItemDecoration(5, 5, 0, 10, 0);
        notesListView.a(margin);
        notesAdapter = new NotesAdapter(this, notes, patientCode);
        notesListView.setAdapter(notesAdapter);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While batch selection is showing (deleteView not GONE), a refresh does not
                // reload; it only stops the spinner.
                if (deleteView.getVisibility() != View.GONE) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Each pull asks for 10 more notes than before, e.g. 10 becomes 20, and reloads
                // the whole list with the new size.
                pageSize += initialPageSize;
                loadNotes(pageSize);
                pageStep = initialPageSize;
                refreshLayout.setRefreshing(false);
            }
        });
        audioPopup = new AudioPopup(this, View.inflate(this, R.layout.audio_layout, null));
        // Both paths point into app-specific external storage; the recorder is given voiceDir as
        // its working folder.
        voiceDir = getExternalFilesDir(null) + "/voice/";
        videoDir = getExternalFilesDir(null) + "/video/";
        audioRecorder = new AudioRecoderUtils(voiceDir);
        loadNotes(pageSize);
    }

    private int pageStep;

    /**
     * Wires the view and adapter callbacks. It depends on initView having created notesAdapter,
     * audioRecorder and audioPopup.
     */
    private void initListeners() {
        audioRecorder.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                // Maps the reported level onto drawable levels 3000 to 9000, e.g. db 50 gives 3000
                // + 3000 = 6000, and db 0 gives 3000.
                audioPopup.getmImageView().getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                audioPopup.getmTextView().setText(DateTimeUtils.long2String(time));
            }

            @Override
            public void onStop(String filePath) {
                // Resets the popup timer text to a zero duration when recording stops.
                audioPopup.getmTextView().setText(DateTimeUtils.long2String(0L));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the bottom panel holding the voice, video and image options.
                findViewById(R.id.bottom_input).setVisibility(View.VISIBLE);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkText = talkEditText.getText().toString();
                // Empty input sends nothing. talkText keeps the last value that was read.
                if (!TextUtils.isEmpty(talkText)) {
                    sendTalkText(talkText);
                }
            }
        });
        notesListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list hides the bottom panel. Returning false leaves the event
                // unconsumed, so the list still scrolls.
                findViewById(R.id.bottom_input).setVisibility(View.GONE);
                return false;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoClick();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        // The voice option is press-and-hold: the touch handler records while the finger is down
        // and uploads on release.
        voiceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onVoiceTouch(motionEvent);
            }
        });
        notesAdapter.setOnItemActionListener(new NotesAdapter.OnItemActionListener() {
            @Override
            public void onImageItemClick(NurseNotesItem.NurseNotes notes, String imageName) {
                Intent intent = new Intent(NurseNotesActivity.this, ShowImageViewActivity.class);
                intent.putExtra("photoName", imageName);
                startActivity(intent);
            }

            @Override
            public void onVideoItemClick(NurseNotesItem.NurseNotes note, String videoUrl) {
                // For a URL ending in "/files/v_12.mp4" the saved file name is "v_12.mp4", the
                // text after the last slash.
                downloadUrl = videoUrl;
                int lastSlash = videoUrl.lastIndexOf("/");
                downloadFileName = videoUrl.substring(lastSlash + 1);
                try {
                    if (downloadThread == null) {
                        downloadThread = new VideoDownloadThread();
                    }
                    // Exceptions here are caught and printed, and no download starts.
                    downloadThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVoiceItemClick(NurseNotesItem.NurseNotes notes, String voiceUrl) {
                int lastSlash = notes.TalkVoice.lastIndexOf("/");
            }
        });
        notesAdapter.setOnNoteMenuListener(new NotesAdapter.OnNoteMenuListener() {
            @Override
            public void onNoteMenu(View anchor, NurseNotesItem.NurseNotes note) {
                // The note menu is suppressed while batch selection (deleteView visible) is
                // active.
                if (deleteView.getVisibility() != View.VISIBLE) {
                    selectedNote = note;
                    initPopW(anchor);
                }
            }
        });
    }

    /**
     * Request code 200 is matched in onActivityResult, which reads the recorded file name from the
     * "name" extra.
     */
    private void startVideoRecord() {
        Intent intent = new Intent(this, VideoActivity.class);
        startActivityForResult(intent, 200);
    }

    //视频处理点击事件
    private void onVideoClick() {
        // If permissions are missing, checkPermissions has already stored action 0, so recording
        // starts from onRequestPermissionsResult after the grant.
        if (checkPermissions(0, null)) {
            startVideoRecord();
        }
    }

    /**
     * Returns a frame chosen by MediaMetadataRetriever.getFrameAtTime() for the file at the given
     * path, or null when the source cannot be read. The retriever is released in every case.
     */
    public Bitmap getVideoFrame(String uri) throws IOException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } catch (RuntimeException ex) {
            ex.printStackTrace();

        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Derives the thumbnail path from the video path by renaming the file part. For videoName
     * "video_1.mp4", imageName is "image_1.png", so ".../video/video_1.mp4" becomes
     * ".../video/image_1.png". The bitmap is written as JPEG at quality 100. The method returns
     * the absolute path, or null on an IOException.
     */
    public static String saveThumbnail(String dir, String videoName, Bitmap thumbnail) {
        File thumbnailFile = null;
        try {
            String imageName = videoName.replace("video", "image").replace("mp4", "png");
            thumbnailFile = new File(dir.replace(videoName, imageName));
            if (!thumbnailFile.exists()) {
                thumbnailFile.getParentFile().mkdirs();
                thumbnailFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(thumbnailFile);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            thumbnailFile = null;
        }
        return thumbnailFile != null ? thumbnailFile.getAbsolutePath() : null;
    }

    /**
     * Opens a confirmation screen with request code 14; the request-code 14 branch deletes
     * selectedNote only when it returns result code 3. overridePendingTransition(0, 0) removes the
     * transition animation.
     */
    public void confirmDelete() {
        Intent intent = new Intent(this, ConfirmDialogActivity.class);
        intent.putExtra("tips", getResources().getString(R.string.diaolog_confirm_delete_note));
        startActivityForResult(intent, 14);
        overridePendingTransition(0, 0);
    }

    /**
     * Requests the newest size notes for the patient. The 1 passed here is the category onDataBack
     * handles as a list response, which replaces the adapter data.
     */
    public void loadNotes(int size) {
        HttpRequestSender.requestGet(this, 1, "com.bratetra.mobilenursesystem.activity.NurseNotesActivity.getLogData", String.format(ApiConfig.getInstance(this).getLogDataUrl, patientId, String.valueOf(size), HttpRequestSender.getToken(this)), this, 0, true);
    }

    /**
     * On ACTION_DOWN starts a recording named after patientId and points voiceDir at
     * "<patientId>.aac". On ACTION_UP stops it and uploads as type 3 when it lasted at least 1000
     * ms; e.g. 2500 ms is sent as LongTime "2500", while 800 ms only shows a toast. ACTION_OUTSIDE
     * cancels the recording. Returning true keeps later events of the gesture coming to this view.
     */
    private boolean handleVoiceTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                voiceView.setText(getString(R.string.save_voice));
                audioPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                String voiceFileName = patientId;
                voiceDir = getExternalFilesDir(null) + "/voice/";
                voiceDir = voiceDir + voiceFileName + ".aac";
                audioRecorder.startRecord(voiceFileName);
                break;
            case MotionEvent.ACTION_UP:
                voiceView.setText(getString(R.string.voice));
                long intervalTime = audioRecorder.stopRecord();
                audioPopup.dismiss();
                if (intervalTime < 1000) {
                    Toast.makeText(NurseNotesActivity.this, "录音太短", Toast.LENGTH_SHORT).show();
                } else {
                    voiceLength = String.valueOf(intervalTime);
                    uploadData(voiceDir, 3);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                voiceView.setText(getString(R.string.voice));
                audioRecorder.cancelRecord();
                audioPopup.dismiss();
                break;
        }
        return true;
    }

    String voiceLength = "";

    /**
     * Returns true even when permissions are missing, so the view keeps receiving the gesture;
     * only an ACTION_DOWN is replayed after the grant.
     */
    private boolean onVoiceTouch(MotionEvent motionEvent) {
        if (checkPermissions(1, motionEvent)) {
            handleVoiceTouch(motionEvent);
        }
        return true;
    }

    /**
     * Posts one entry as form fields: the user, patient, type, time and the file at savePathName,
     * plus LongTime for voice (3) and video (4). Type 41 adds videoRowId instead. A successful
     * type-4 upload saves a thumbnail, uploads it as type 41 and deletes the local video. Other
     * successful types reload with pageSize + 1, and type 41 also deletes its thumbnail. Failures
     * are ignored.
     */
    public void uploadData(final String savePathName, final int dataType) {
        pageStep = 0;
        findViewById(R.id.bottom_input).setVisibility(View.GONE);
        String postUrl = String.format(ApiConfig.getInstance(this).uploadLogDataUrl, HttpRequestSender.getToken(this));
        List<FormImage> files = new ArrayList<>();
        files.add(new FormImage("UserId", AppConfig.userId, dataType));
        files.add(new FormImage("PatientId", patientId, dataType));
        files.add(new FormImage("DataType", String.valueOf(dataType), dataType));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        files.add(new FormImage("UploadTime", str));
        // voiceLength is set just before a type-3 upload in handleVoiceTouch, so it holds the
        // length of the current recording in milliseconds.
        if (dataType == 3 && voiceLength.length() > 0) {
            files.add(new FormImage("LongTime", voiceLength, dataType));
        }
        if (dataType == 4) {
            // For video, videoDir holds the full file path at this point, so the duration comes
            // from the recorded file.
            files.add(new FormImage("LongTime", getVoiceDuration(videoDir), dataType));
        }
        if (dataType == 41) {
            files.add(videoRowId);
        }
        files.add(new FormImage("Data", savePathName, dataType));
        HttpRequestSender.uploadFiles(this, postUrl, files, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GsonTools<UpLoadImageBean> gsonTools = new GsonTools<>();
                UpLoadImageBean uploadResult = gsonTools.getDataFromGson(response, UpLoadImageBean.class);
                try {
                    if (uploadResult.Data.Result) {
                        if (dataType == 4) {
                            // The thumbnail is taken from the still-present video file before
                            // deleteFile removes it, so this order matters.
                            thumbnailPath = saveThumbnail(videoDir, videoFileName, getVideoFrame(videoDir));
                            videoRowId = new FormImage("RowId", uploadResult.Data.RowId, 41);
                            uploadData(thumbnailPath, 41);
                            deleteFile(videoDir);
                            videoDir = getExternalFilesDir(null) + "/video/";
                        } else {
                            loadNotes(pageSize + 1);
                        }
                        if (dataType == 41) {
                            if (!TextUtils.isEmpty(thumbnailPath)) {
                                deleteFile(thumbnailPath);
                                thumbnailPath = "";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Set right after queuing the request, before its response arrives, so the reload it
        // triggers positions the list by this flag.
        scrollToTop = true;
    }

    /**
     * Stores the action and a copy of the event for replay, then returns true on API below 23 or
     * when all three permissions are held. Otherwise it requests all three with code 101 and
     * returns false. Each flag is 1 when that permission is missing, and PERMISSION_GRANTED is 0,
     * so any nonzero OR means at least one is missing.
     */
    public boolean checkPermissions(int action, MotionEvent motionEvent) {
        pendingAction = action;
        pendingEvent = motionEvent != null ? MotionEvent.obtain(motionEvent) : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraFlag = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED ? 1 : 0;
            int writeFlag = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ? 1 : 0;
            int recordFlag = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED ? 1 : 0;
            int permissionCheck = cameraFlag | writeFlag | recordFlag;
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        },
                        101);

                return false;
            }
        }
        return true;
    }

    /**
     * Item 0 opens the album as action 2, and item 1 opens the camera as action 3 with request
     * code 24. The dialog closes after either choice, even when a permission request is pending.
     */
    void showPhotoDialog() {
        final CharSequence[] items = {"相册", "手机拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    if (checkPermissions(2, null)) {
                        BitmapUtil.startAlbum(NurseNotesActivity.this);
                    }
                } else if (item == 1) {
                    if (checkPermissions(3, null)) {
                        BitmapUtil.startCapture(NurseNotesActivity.this, photoFileName, 24, 101);
                    }
                }
                dialog.dismiss();
            }
        });
        builder.c();
    }

    //添加文字
    public void sendTalkText(String tag) {
        pageStep = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("UserId", AppConfig.userId);
        params.put("PatientId", patientId);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        params.put("TalkDateTime", str);
        params.put("TalkText", tag);
        HttpRequestSender.requestPost(this, ApiConfig.getInstance(this).insertLogDataUrl, params, this, 2, "com.bratetra.mobilenursesystem.activity.NurseNotesActivity.insertLogData", "json");
    }

    /**
     * requestCode becomes the category in onDataBack: 3 for a single delete that ends in a reload,
     * 4 for one step of a batch delete that continues with the next queued note.
     */
    public void deleteLog(String rowId, int requestCode) {
        HttpRequestSender.requestGet(this, requestCode, "com.bratetra.mobilenursesystem.activity.NurseNotesActivity.DeleteLogData", String.format(ApiConfig.getInstance(this).deleteLogDataUrl, rowId, HttpRequestSender.getToken(this)), this, 0, true);
    }

    /**
     * Returns the media length in milliseconds as text, or "0" when the file cannot be prepared.
     * uploadData calls it on the recorded video path.
     */
    public String getVoiceDuration(String dataSource) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return String.valueOf(duration);
    }

    //删除路径下文件
    @Override
    public boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Shows a small popup at the anchor's screen position with a delete item and a "more" item.
     * Delete goes through confirmDelete for selectedNote. "More" enters batch selection by hiding
     * operateLayout, showing deleteView and putting the adapter in check mode.
     */
    public void initPopW(View view) {
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        final TextView tViewDelete = (TextView) contentView.findViewById(R.id.delete_cancel);
        TextView tViewMore = (TextView) contentView.findViewById(R.id.more);
        tViewDelete.setText("删除");
        // 创建弹出窗口对象
        final PopupWindow popupWindow = new PopupWindow(contentView, 150, 160);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aeaeae")));
        popupWindow.setFocusable(true);
        // A focusable, outside-touchable popup with a background drawable closes when the user
        // taps outside it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // 显示弹出窗口
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
        tViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();

                // 隐藏弹出窗口
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        tViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateLayout.setVisibility(View.INVISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                notesAdapter.setCheckMode(true);
                // 隐藏弹出窗口
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // This listener is attached each time the popup is built. Batch selection is entered only
        // from this popup's "more" item, so the listener is in place whenever deleteView is
        // visible.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedNotes.clear();
                // Iterates over a copy of the adapter data because checked entries are removed
                // from notes inside the loop.
                checkedNotes.addAll(notesAdapter.getData());
                deleteCount = 0;
                notesToDelete.clear();
                if (checkedNotes != null && checkedNotes.size() > 0) {
                    for (int i = 0; i < checkedNotes.size(); i++) {
                        if (checkedNotes.get(i).isCheck) {
                            deleteCount++;
                            currentNote = checkedNotes.get(i);
                            if (currentNote != null) {
                                notesToDelete.add(currentNote);
                            }
                            notes.remove(checkedNotes.get(i));
                        }
                    }
                    // The list is updated locally at once, before any server delete finishes.
                    notesAdapter.setData(notes);
                }
                deleteView.setVisibility(View.GONE);
                operateLayout.setVisibility(View.VISIBLE);
                notesAdapter.setCheckMode(false);
                // Starts the serial chain: only the first note is sent here, and category 4 of
                // onDataBack sends each next one after the previous one succeeds.
                if (notesToDelete != null && notesToDelete.size() > 0) {
                    nextDeleteNote = notesToDelete.get(0);
                    deleteLog(nextDeleteNote.CTLId, 4);
                }
            }
        });
    }

    /**
     * Resizes the root view to the visible window area when the soft keyboard shows or hides.
     */
    class SoftInputAdjuster {

        private View rootView;
        private ViewGroup.LayoutParams rootLayoutParams;
        /**
         * Starts at 0, so the first layout pass always sets the root height.
         */
        private int lastVisibleBottom;

        /**
         * A null view leaves the adjuster without a listener, and it never acts.
         */
        private SoftInputAdjuster(View rootView) {
            if (rootView == null) {
                return;
            }
            this.rootView = rootView;
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustRootHeight();
                }
            });
            this.rootLayoutParams = this.rootView.getLayoutParams();
        }

        /**
         * Sets the root height to the bottom of the visible window area only when that bottom
         * changes, e.g. from 1920 to 1100 when the keyboard opens, so every layout pass does not
         * trigger another layout request.
         */
        private void adjustRootHeight() {
            int visibleBottom = getVisibleBottom();
            if (visibleBottom != lastVisibleBottom) {
                rootLayoutParams.height = visibleBottom;
                rootView.requestLayout();
                lastVisibleBottom = visibleBottom;
            }
        }

        private int getVisibleBottom() {
            Rect visibleArea = new Rect();
            this.rootView.getWindowVisibleDisplayFrame(visibleArea);
            return visibleArea.bottom;
        }

    }

    /**
     * Name of the last recorded video, from the request-code 200 result; saveThumbnail uses it to
     * build the thumbnail name.
     */
    String videoFileName = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://语音输入结果处理
                if (data != null) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    talkEditText.setText(results.get(0));
                }
                break;
            case 141:
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualImageCursor = getContentResolver().query(uri, proj, null, null, null);
                        try {
                            if (actualImageCursor.moveToFirst()) {
                                String img_path = actualImageCursor.getString(actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                uploadData(img_path, 2);
                            }
                        } finally {
                            actualImageCursor.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 24:
                if (resultCode == RESULT_OK) {
                    uploadData(Environment.getExternalStorageDirectory() + "/" + photoFileName, 2);
                }
                break;
            case 200:
                if (data != null) {
                    // videoDir is reset to the folder before the name is appended, so a path from
                    // an earlier recording is never extended.
                    videoDir = getExternalFilesDir(null) + "/video/";
                    videoFileName = data.getStringExtra("name");
                    videoDir = videoDir + videoFileName;
                    uploadData(videoDir, 4);
                }
                break;
            case 14:
                if (resultCode == 3) {
                    deleteLog(selectedNote.CTLId, 3);
                }
                break;
        }
    }

    @Override
    public void onFinish(int categoryID) {
    }

    @Override
    public void onDataBack(int categoryID, String data) {
        super.onDataBack(categoryID, data);
        if (categoryID == 1) {
            GsonTools<NurseNotesItem> gsonTools = new GsonTools<>();
            NurseNotesItem notesItem = gsonTools.getDataFromGson(data, NurseNotesItem.class);
            if (notesItem != null) {
                notesAdapter.setData(notesItem.Data);
                if (scrollToTop) {
                    notesListView.a(0);
                } else {
                    notesListView.a(notesAdapter.getItemCount() - 1);
                }
                scrollToTop = false;
                dataLoaded = true;
            } else {
                ToastTools.getToastMessage(getString(R.string.noData), false);
            }
        } else if (categoryID == 2) {
            talkEditText.setText("");
            // scrollToTop is set after the reload is queued; it is read when that reload's
            // response arrives in category 1.
            loadNotes(pageSize + 1);
            scrollToTop = true;
        } else if (categoryID == 3) {
            GsonTools<OperateResultBean> gsonTools = new GsonTools<>();
            OperateResultBean resultBean = gsonTools.getDataFromGson(data, OperateResultBean.class);
            if (resultBean.Data.Result) {
                Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
                loadNotes(pageSize - 1);
            }
        } else if (categoryID == 4) {
            GsonTools<OperateResultBean> gsonTools = new GsonTools<>();
            OperateResultBean resultBean = gsonTools.getDataFromGson(data, OperateResultBean.class);
            if (resultBean.Data.Result) {
                // Each success removes the finished note and sends the next one, returning early.
                // The toast and reload happen only after the queue empties.
                notesToDelete.remove(nextDeleteNote);
                if (notesToDelete != null && notesToDelete.size() > 0) {
                    nextDeleteNote = notesToDelete.get(0);
                    if (nextDeleteNote != null && nextDeleteNote.CTLId != null) {
                        deleteLog(nextDeleteNote.CTLId, 4);
                        return;
                    }
                } else {
                    Toast.makeText(this, "批量删除成功！", Toast.LENGTH_SHORT).show();
                    loadNotes(pageSize - deleteCount);
                }
            }
        } else {
            closeProgressDialog();
        }
    }

    private class VideoDownloadThread extends Thread {
        @Override
        public void run() {
            // The directory is kept in a local, so the shared videoDir is left as it is.
            String dir = getExternalFilesDir(null) + "/video/";
            File file = new File(dir);
            if (!file.exists())
                file.mkdir();
            Message message = videoHandler.obtainMessage();
            message.what = 1;
            message.obj = NurseNoteLoadUtils.download(downloadUrl, dir + patientCode + "/", downloadFileName);
            videoHandler.sendMessage(message);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can start VideoShowActivity. Clearing downloadThread lets the next video click build a
     * new thread.
     */
    Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String videoName = (String) msg.obj;
                Intent intent = new Intent(NurseNotesActivity.this, VideoShowActivity.class);
                intent.putExtra("videoName", videoName);
                startActivity(intent);
                try {
                    if (downloadThread != null) {
                        downloadThread = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException error) {

    }

    @Override
    protected void onDestroy() {
        try {
            if (downloadThread != null) {
                downloadThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (deleteView.getVisibility() != View.GONE) {
                deleteView.setVisibility(View.GONE);
                operateLayout.setVisibility(View.VISIBLE);
                notesAdapter.setCheckMode(false);
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    switch (pendingAction) {
                        case 0:
                            startVideoRecord();
                            break;
                        case 1:
                            if (pendingEvent != null && pendingEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                handleVoiceTouch(pendingEvent);
                            }
                            break;
                        case 2:
                            BitmapUtil.startAlbum(this);
                            break;
                        case 3:
                            BitmapUtil.startCapture(this, photoFileName, 24, 101);
                            break;
                    }
                } else {
                    ToastTools.getToastMessage("请在应用管理中手动打开相应权限", false);
                }
            }
        }
    }
}
