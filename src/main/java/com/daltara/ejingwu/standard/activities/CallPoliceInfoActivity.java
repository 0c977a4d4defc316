/*
 * Collects a description, up to three images and any number of voice and video recordings. It
 * uploads the local files that have no server address yet, then sends everything as one alert
 * through createAlert or, for drafts, createAlertWithSaveFlag. A submit goes submit, then
 * UploadUtils, then onUploadSuccess, then postAlert, then onSuccess; it goes straight to postAlert
 * when nothing needs uploading. uploadedUrls keeps the mapping from path to address across
 * retries. Media from the camera, album or system recorders arrives in onActivityResult, is copied
 * into the image cache directory, and is placed either in the image slot that opened the picker or
 * in the voice and video lists.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.request.EjingwuApi;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 填写并提交警情。call_police_type：1 一键报警后补充内容（alertId 是报警时创建的警情），
 * 2 笔录，3 随手拍（alertId 为空，新建）。描述必填；图片拍照或从相册选，录音、录像交给系统应用；
 * 本地文件先经 UploadUtils 上传，再把地址随 createAlert 提交。笔录可保存为草稿（saveFlag 1），
 * 草稿从详情带 alarm_info 进来继续编辑。提交或保存成功后返回 RESULT_OK
 */
public class CallPoliceInfoActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener, PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {

    /**
     * The four request codes stay distinct so onActivityResult can tell which source returned.
     */
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_ALBUM = 12;
    private static final int REQUEST_VOICE = 13;
    private static final int REQUEST_VIDEO = 14;

    private int callPoliceType;
    /**
     * Null or empty for a new alert. postAlert attaches the location only in that case.
     */
    private String alertId;
    /**
     * 0 for submit, 1 for draft. submit sets it, and it is read after the asynchronous upload and
     * request complete.
     */
    private int saveFlag;
    private EditText descriptionEt;
    private TextView mediaTv;
    private SelectImageLayout[] imageLayouts;
    /**
     * The slot that opened the picker. Camera and album results are written into it.
     */
    private SelectImageLayout selectingLayout;
    private PicPopupWindow picPopupWindow;
    /**
     * A new file for each camera launch. The REQUEST_CAMERA result reads the photo back from here
     * rather than from the returned intent.
     */
    private File photoFile;
    // 录音、录像：本地路径或已上传的地址，与秒数一一对应
    private final List<String> voices = new ArrayList<>();
    private final List<String> voicesTime = new ArrayList<>();
    private final List<String> videos = new ArrayList<>();
    private final List<String> videosTime = new ArrayList<>();
    // 本地路径 -> 上传后的地址，重试时不再重复上传
    private final Map<String, String> uploadedUrls = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_police_info);
        callPoliceType = getIntent().getIntExtra("call_police_type", 3);
        alertId = getIntent().getStringExtra("alertId");

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.call_police_info_title);
        // Types 1 and 2 have their own titles. Any other value, including the default 3, gets the
        // random-record title.
        int titleRes = callPoliceType == 1 ? R.string.call_police_info : callPoliceType == 2 ? R.string.note_taking : R.string.random_record;
        titleLayout.setTitle(getString(titleRes), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 只有笔录可存草稿
        if (callPoliceType == 2) {
            titleLayout.setTitle(getString(R.string.save_draft), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A draft save goes through the same validation and upload as a submit and
                    // differs only in the flag.
                    submit(1);
                }
            });
        }

        descriptionEt = (EditText) findViewById(R.id.call_police_description);
        mediaTv = (TextView) findViewById(R.id.call_police_media);
        imageLayouts = new SelectImageLayout[]{(SelectImageLayout) findViewById(R.id.call_police_image1),
                (SelectImageLayout) findViewById(R.id.call_police_image2), (SelectImageLayout) findViewById(R.id.call_police_image3)};
        for (SelectImageLayout imageLayout : imageLayouts) {
            imageLayout.setDefaultImageResId(R.drawable.post_img);
            imageLayout.setSelectImageListener(this);
        }
        findViewById(R.id.record_voice).setOnClickListener(this);
        findViewById(R.id.record_video).setOnClickListener(this);
        findViewById(R.id.call_police_submit).setOnClickListener(this);

        // Restores a draft opened from the detail screen.
        AlarmInfo draft = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");
        if (draft != null) {
            descriptionEt.setText(draft.getDescription());
            List<String> imgs = split(draft.getImgs());
            // At most three images are restored, one per slot in order. Extra ones are ignored.
            for (int i = 0; i < imgs.size() && i < imageLayouts.length; i++) {
                imageLayouts[i].setImagePath(CommonUtils.getAbsoluteUrl(imgs.get(i)));
            }
            // Media entries and durations are copied from the draft in stored order, so each list
            // stays aligned with its durations.
            voices.addAll(split(draft.getVoices()));
            voicesTime.addAll(split(draft.getVoicesTime()));
            videos.addAll(split(draft.getVideos()));
            videosTime.addAll(split(draft.getVideosTime()));
        }
        showMediaCount();
    }

    private static List<String> split(String joined) {
        // Arrays.asList gives a fixed-size list, so callers only read it or copy it with addAll.
        // "a,,b" keeps the empty middle item, while String.split drops trailing empty items, so
        // "a,b," gives two.
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : Arrays.asList(joined.split(","));
    }

    private void showMediaCount() {
        // Only counts are shown. The string resource receives the voice count, then the video
        // count.
        mediaTv.setText(getString(R.string.call_police_media_count, voices.size(), videos.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_voice:
                // Voice and video recording are delegated to whatever app handles these standard
                // actions. The result comes back in onActivityResult.
                startRecorder(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_VOICE);
                break;
            case R.id.record_video:
                startRecorder(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
                break;
            case R.id.call_police_submit:
                submit(0);
                break;
        }
    }

    private void startRecorder(Intent intent, int requestCode) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // ActivityNotFoundException is caught, so on a device without a handler for the action the
        // tap simply does nothing.
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 设备上没有录音或录像应用
            e.printStackTrace();
        }
    }

    /**
     * 提交（saveFlag 0）或存草稿（1）：先上传还没有地址的本地文件，再提交
     */
    private void submit(int flag) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // A description of only spaces is rejected, for both submit and draft save.
        if (TextUtils.isEmpty(descriptionEt.getText().toString().trim())) {
            showToastResId(R.string.call_police_description_empty);
            return;
        }
        saveFlag = flag;
        // Gathers every media path in a fixed order: voices, then videos, then the three image
        // slots. Empty slots give empty or null paths, which are skipped below.
        List<String> paths = new ArrayList<>(voices);
        paths.addAll(videos);
        for (SelectImageLayout imageLayout : imageLayouts) {
            paths.add(imageLayout.getImagePath());
        }
        List<UploadFileInfo> fileInfoList = new ArrayList<>();
        for (String path : paths) {
            // A path is uploaded only if it is non-empty, not already a remote address starting
            // with http, and not uploaded in an earlier attempt. For example, after a failed post,
            // retrying with the same two local images uploads nothing and goes straight to
            // postAlert.
            if (!TextUtils.isEmpty(path) && !path.startsWith("http") && !uploadedUrls.containsKey(path)) {
                UploadFileInfo fileInfo = new UploadFileInfo();
                fileInfo.setPath(path);
                // Keys are numbered by position in the upload list, so the second file to upload
                // is file1 whatever its slot.
                fileInfo.setFileKey("file" + fileInfoList.size());
                fileInfoList.add(fileInfo);
            }
        }
        if (fileInfoList.isEmpty()) {
            postAlert();
        } else {
            showLoadingDialogResId(R.string.uploading);
            // The result comes back through onUploadSuccess or onUploadFail, which both close this
            // dialog.
            new UploadUtils(this).uploadFilesByOkHttp(fileInfoList, DaltaraApplicationLike.getInstance().getServerUrl() + "file/upload/files.do");
        }
    }

    /** 已上传的换成地址，逗号连接 */
    private String joinUrls(List<String> paths) {
        // Empty slots are dropped and uploaded paths are replaced by their addresses. For example,
        // [p1, null, r2] with p1 uploaded as u1 gives "u1,r2".
        List<String> urls = new ArrayList<>();
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                urls.add(uploadedUrls.containsKey(path) ? uploadedUrls.get(path) : path);
            }
        }
        return TextUtils.join(",", urls);
    }

    private void postAlert() {
        List<String> imgs = new ArrayList<>();
        for (SelectImageLayout imageLayout : imageLayouts) {
            imgs.add(imageLayout.getImagePath());
        }
        // 新建的警情带上最近一次定位（"经度,纬度"）；一键报警创建时已带位置
        String location = null;
        LatLng latLng = UserInfoHelper.getInstance().getLocation();
        // An existing alert keeps its location. A missing fix sends null.
        if (TextUtils.isEmpty(alertId) && latLng != null) {
            location = latLng.longitude + "," + latLng.latitude;
        }
        String token = UserInfoHelper.getInstance().getPrivateToken();
        String description = descriptionEt.getText().toString().trim();
        String type = String.valueOf(callPoliceType);
        EjingwuApi api = RequestManager.getInstance().getApiService();
        // Durations are joined as stored and are not mapped through uploadedUrls. The draft
        // variant differs only by the trailing saveFlag argument.
        Observable<JsonObject> request = saveFlag == 1
                ? api.createAlertWithSaveFlag(token, alertId, description, joinUrls(imgs), joinUrls(voices), joinUrls(videos),
                TextUtils.join(",", voicesTime), TextUtils.join(",", videosTime), type, location, null, saveFlag)
                : api.createAlert(token, alertId, description, joinUrls(imgs), joinUrls(voices), joinUrls(videos),
                TextUtils.join(",", voicesTime), TextUtils.join(",", videosTime), type, location, null);
        // This dialog is closed in onSuccess or onFailure.
        showLoadingDialogResId(R.string.post_loading);
        RequestManager.getInstance().sendRequest(request, RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        dismissLoadingDialog();
        // saveFlag still holds the value from the submit that started this request, which selects
        // the matching toast.
        showToastResId(saveFlag == 1 ? R.string.save_draft_success : R.string.post_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(RequestType type, String error_msg, int error_no) {
        // uploadedUrls is kept on failure, so a retry only sends the alert again.
        dismissLoadingDialog();
        showToast(error_msg);
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfoList) {
        dismissLoadingDialog();
        for (UploadFileInfo fileInfo : fileInfoList) {
            // Any file without an address stops before postAlert. Addresses recorded earlier in
            // this loop stay in uploadedUrls and are reused by the next submit.
            if (TextUtils.isEmpty(fileInfo.getUploadUrl())) {
                showToastResId(R.string.upload_pic_failed);
                return;
            }
            uploadedUrls.put(fileInfo.getPath(), fileInfo.getUploadUrl());
        }
        postAlert();
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        showToastResId(R.string.upload_pic_failed);
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {

    }

    @Override
    public void onDelete(SelectImageLayout view, String path) {
        // Forgetting the removed path's address means that choosing the same path again uploads it
        // anew.
        uploadedUrls.remove(path);
    }

    @Override
    public void onBrowser(SelectImageLayout view, String path) {

    }

    @Override
    public void onCapture(SelectImageLayout view, SelectImageLayout.CaptureMode mode) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // Remembered for the camera or album result, which arrives later in onActivityResult.
        selectingLayout = view;
        // Created once and reused for every slot.
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.showPopupWindow(view);
    }

    @Override
    public void onTakePhoto() {
        // When camera permission must be requested, permissionCallback launches the camera on
        // grant or shows a toast on denial.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            launchCamera();
        } else {
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA).callback(permissionCallback).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void launchCamera() {
        // The file is named by the current time in milliseconds, so each shot gets its own file in
        // the image cache directory.
        photoFile = new File(FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            launchCamera();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            showToastResId(R.string.need_camera_permission);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the slots and lists unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera writes into photoFile, so nothing is read from data.
            selectingLayout.setImagePath(photoFile.getAbsolutePath());
        } else if (data != null && data.getData() != null) {
            // 相册、录音、录像返回的内容复制到缓存目录，上传时按文件读取
            String suffix = requestCode == REQUEST_ALBUM ? ".jpg" : requestCode == REQUEST_VOICE ? ".amr" : ".mp4";
            // The suffix follows the source: album gives .jpg, voice gives .amr, and anything
            // else, the video recorder here, gives .mp4.
            String path = copyToCache(data.getData(), suffix);
            // A failed copy adds nothing. The counts below are refreshed but unchanged.
            if (path == null) {
                showToastResId(R.string.pic_load_fail);
            } else if (requestCode == REQUEST_ALBUM) {
                selectingLayout.setImagePath(path);
            } else if (requestCode == REQUEST_VOICE) {
                voices.add(path);
                // The duration is read from the copied file, so the time is added at the same
                // position as its path.
                voicesTime.add(durationSeconds(path));
            } else if (requestCode == REQUEST_VIDEO) {
                videos.add(path);
                videosTime.add(durationSeconds(path));
            }
            showMediaCount();
        }
    }

    private String copyToCache(Uri uri, String suffix) {
        String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + suffix;
        // try-with-resources closes both streams. Any failure, including a null stream from the
        // resolver, returns null so the caller shows a toast.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            // The loop ends on the first read that returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 音视频的秒数，读不出时为 0 */
    private static String durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // Milliseconds become whole seconds by truncation: 65400 gives "65". A missing
            // duration gives "0", as does any exception.
            return String.valueOf(millis == null ? 0 : Long.parseLong(millis) / 1000);
        } catch (Exception e) {
            return "0";
        }
    }
}
