/*
 * Lets a signed-in user edit and resubmit identity verification: the area, unit type, unit, post
 * or user type, name, address, ID or staff number, and two card photos. The form is pre-filled
 * from the launching session's user or, when there is no session, from the stored user, and the
 * auth type decides which fields show, which are validated and which are sent. Picker screens, an
 * area broadcast, and a camera or album step followed by a crop all report back into shared
 * fields, and each higher-level choice clears the ones below it. On submit, photos without a
 * server URL are uploaded first, and the upload callback fills the URLs and then sends the auth
 * request.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.Jobs;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.IDCard;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 认证信息修改页面
 *
 */
public class VerifyModifyActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>, UploadUtils.OnUploadListener, PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {


    private TextView areaText;


    private LinearLayout unitNameLayout;
    private TextView postText;
    private TextView unitTypeText;

    private TextView unitNameText;
    private TextView userTypeText;
    private TextView unitNameTitleText;
    private EditText idCardEdit;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText staffNumberEdit;

    private LinearLayout postLayout;
    private LinearLayout idCardLayout;
    private LinearLayout nameLayout;
    private LinearLayout addressLayout;
    private LinearLayout staffNumberLayout;
    private LinearLayout userTypeLayout;
    private Button submitButton;
    /**
     * Selected unit type; null means none is chosen, which blocks the unit picker and validation.
     * Its code string is what switches authType when a new type is picked.
     */
    private UnitType unitType;
    /**
     * Selected area, from the stored dept or from the area broadcast; null blocks every later
     * picker through checkAreaSelected.
     */
    private WhereBean area;

    private SelectImageLayout idCardFrontImage;
    private SelectImageLayout idCardBackImage;
    private SelectImageLayout policeCardFrontImage;
    private SelectImageLayout policeCardBackImage;
    /**
     * Local JPEG paths of cropped photos waiting for upload, one per slot. The ID pair is used for
     * resident and other auth types, the police pair only for the police auth type.
     */
    private String idCardFrontPath;
    private String idCardBackPath;
    private String policeCardFrontPath;
    private String policeCardBackPath;


    /**
     * Chosen unit and job. submitAuthInfo reads their ids without null checks, so validateInput
     * must pass first.
     */
    private Dept dept;
    private Jobs jobs;
    /**
     * Server-side image URLs shared by the ID and police slots: slot 1 holds the front image and
     * slot 2 the back. An empty value means that slot must be uploaded from its local path before
     * submitting.
     */
    private String cardImg1Url;
    private String cardImg2Url;
    private String areaName;
    /**
     * Target of the current capture or crop. It is written before the camera or crop activity
     * starts and read back when the crop result arrives.
     */
    private Uri photoUri;
    private PicPopupWindow picPopupWindow;
    /**
     * Starts as resident so the first updateViewsByAuthType has a definite layout even before
     * initData picks the real type.
     */
    private UserBean.AuthType authType = UserBean.AuthType.AUTHTYPE_JUMIN;
    /**
     * Values shown when the page opened. hasUnsavedChanges compares the edit fields against them,
     * and they start as empty strings to match the empty fields of a form that was never filled.
     */
    private String originalRealName = "";
    private String originalCardCode = "";
    private String originalAddress = "";
    private String originalPolicemanCode = "";

    // 记录从哪个界面跳转进来的
    Session session = null;


    /**
     * Order matters: the session extra must be read before initData, and initViews must run before
     * initData because filling and layout switching touch the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_from_setting);
        // A missing or wrongly typed extra leaves session null, so the page then behaves as if it
        // had been opened from settings.
        try {
            session = (Session) getIntent().getSerializableExtra("session");
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerWhereReceiver();
        initViews();
        initData();
    }

    /**
     * Binds the views and click listeners. All four photo slots share this activity as their
     * SelectImageListener, and onDelete and onCapture tell the slots apart by view id.
     */
    private void initViews() {

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.auth_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.setting_auth), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow follows the same unsaved-changes rule as the hardware back key in
                // onKeyDown.
                if (hasUnsavedChanges()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });

        areaText = (TextView) findViewById(R.id.area_tv);
        findViewById(R.id.area_ll).setOnClickListener(this);
        unitTypeText = (TextView) findViewById(R.id.work_unit);
        findViewById(R.id.work_unit_type_ll).setOnClickListener(this);
        unitNameLayout = (LinearLayout) findViewById(R.id.work_unit_name_ll);
        unitNameText = (TextView) findViewById(R.id.work_unit_name);
        unitNameTitleText = (TextView) findViewById(R.id.work_unit_name_title);
        unitNameLayout.setOnClickListener(this);
        postLayout = (LinearLayout) findViewById(R.id.post_ll);
        postText = (TextView) findViewById(R.id.post_tv);
        postLayout.setOnClickListener(this);
        userTypeLayout = (LinearLayout) findViewById(R.id.user_type_ll);
        userTypeText = (TextView) findViewById(R.id.user_type_tv);
        userTypeLayout.setOnClickListener(this);
        addressLayout = (LinearLayout) findViewById(R.id.user_address_ll);
        addressEdit = (EditText) findViewById(R.id.address_et);
        addressLayout.setOnClickListener(this);
        nameLayout = (LinearLayout) findViewById(R.id.user_name_ll);
        nameEdit = (EditText) findViewById(R.id.name_et);
        staffNumberLayout = (LinearLayout) findViewById(R.id.staff_number_ll);
        staffNumberEdit = (EditText) findViewById(R.id.staff_number_et);
        policeCardFrontImage = (SelectImageLayout) findViewById(R.id.policecard_img1);
        policeCardBackImage = (SelectImageLayout) findViewById(R.id.policecard_img2);
        policeCardFrontImage.setDefaultImageResId(R.drawable.post_img);
        policeCardFrontImage.setEnable(true);
        policeCardBackImage.setDefaultImageResId(R.drawable.post_img);
        policeCardBackImage.setEnable(true);
        idCardLayout = (LinearLayout) findViewById(R.id.idcard_ll);
        idCardEdit = (EditText) findViewById(R.id.useridentitycardEt);
        idCardFrontImage = (SelectImageLayout) findViewById(R.id.idcard);
        idCardFrontImage.setDefaultImageResId(R.drawable.post_img);
        idCardFrontImage.setEnable(true);
        idCardBackImage = (SelectImageLayout) findViewById(R.id.idcardback);
        idCardBackImage.setDefaultImageResId(R.drawable.post_img);
        idCardBackImage.setEnable(true);
        idCardFrontImage.setIsRoundCorner(true);
        idCardBackImage.setIsRoundCorner(true);
        policeCardFrontImage.setIsRoundCorner(true);
        policeCardBackImage.setIsRoundCorner(true);


        idCardFrontImage.setSelectImageListener(this);
        idCardBackImage.setSelectImageListener(this);
        policeCardFrontImage.setSelectImageListener(this);
        policeCardBackImage.setSelectImageListener(this);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // Each slot is resized so the crop output, which is 16:10, fits without distortion.
        adjustImageHeight(idCardFrontImage);
        adjustImageHeight(idCardBackImage);
        adjustImageHeight(policeCardFrontImage);
        adjustImageHeight(policeCardBackImage);


    }

    /**
     * Sets the slot height from the screen width: half of the width left after 72dp of margins,
     * then scaled to 16:10. Integer math divides before multiplying, so on a 1080px screen at 3x
     * density it gives (1080 - 216) / 2 = 432, then 432 * 10 / 16 = 270px.
     */
    private void adjustImageHeight(SelectImageLayout layoutImage) {

        ViewGroup.LayoutParams layoutParams = layoutImage.getLayoutParams();
        // 高度按半屏宽（去掉边距）的 16:10 比例计算
        layoutParams.height = (DeviceUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 72.0F)) / 2 * 10 / 16;
        layoutImage.setLayoutParams(layoutParams);

    }

    /**
     * Chooses authType before any filling, because updateViewsByAuthType and fillUserInfo both
     * branch on it.
     */
    private void initData() {
        // The session user supplies the auth type. When the page is opened from settings with no
        // session, the stored user does.
        if (session != null && session.getUser() != null) {
            authType = session.getUser().getAuthType();
        } else if (session == null && UserInfoHelper.getInstance().getUser() != null) {
            authType = UserInfoHelper.getInstance().getUser().getAuthType();
        } else {
            authType = UserBean.AuthType.AUTHTYPE_JUMIN;
        }
        updateViewsByAuthType();
        // Any exception while filling leaves the form partly filled rather than crashing the page.
        try {
            fillUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注意每个地方带过来的东西不同 ， 需要单独处理
     */
    private void fillUserInfo() {
        UserBean user;
        // Entry from settings: the area and unit are shown even if the later check stops the fill,
        // so a user with status 1 or without a job still sees their unit.
        if (session == null) {
            // 从设置页进来的
            user = UserInfoHelper.getInstance().getUser();
            if (user == null || user.getDept() == null || user.getDept().getArea() == null ) return;

            dept = user.getDept();
            unitType = new UnitType();
            unitType.setName(user.getDept().getType());
            if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
                unitType.setCode(getString(R.string.userinfo_authtype_code_xiaoqu));
            } else if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                unitType.setCode(getString(R.string.userinfo_authtype_code_gongan));
            } else {
                unitType.setCode("other");
            }

            area = user.getDept().getArea();
            areaText.setText(user.getDept().getArea().getName());
            unitTypeText.setText(user.getDept().getType());
            unitNameText.setText(user.getDept().getName());

        } else {

            user = session.getUser();
        }

        // Stops before the job, texts and images are filled when the user is missing, has status
        // 1, or has no dept, area or job. In that case the originals stay empty.
        if (user == null || user.getStatus() == 1 ||user.getDept() == null ||user.getDept().getArea() == null || user.getJobs() == null) {
            return;
        }

        area = user.getDept().getArea();
        unitType = new UnitType();
        unitType.setName(user.getDept().getType());
        if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
            unitType.setCode(getString(R.string.userinfo_authtype_code_xiaoqu));
        } else if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            unitType.setCode(getString(R.string.userinfo_authtype_code_gongan));
        } else {
            unitType.setCode("other");
        }

        dept = user.getDept();
        jobs = user.getJobs();

        areaText.setText(user.getDept().getArea().getName());
        unitTypeText.setText(user.getDept().getType());
        unitNameText.setText(user.getDept().getName());

        postText.setText(user.getJobs().getName());
        userTypeText.setText(user.getJobs().getName());

        originalRealName = user.getRealname();
        originalAddress = user.getAddress();
        // Only the number that matches the auth type is kept as original; the other stays empty,
        // so switching type compares against an empty field.
        if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            originalCardCode = "";
            originalPolicemanCode = user.getPolicemanCode();
        } else {
            originalCardCode = user.getCardcode();
            originalPolicemanCode = "";
        }
        addressEdit.setText(originalAddress);
        nameEdit.setText(originalRealName);
        idCardEdit.setText(originalCardCode);
        staffNumberEdit.setText(originalPolicemanCode);

        // An existing server URL counts as an already uploaded photo. The slot shows it and
        // uploadPicsThenSubmit skips re-uploading it.
        if(!TextUtils.isEmpty(user.getCardImg1())){
            cardImg1Url = user.getCardImg1();
            if(UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)){
                policeCardFrontImage.setImagePath(CommonUtils.getAbsoluteUrl(cardImg1Url));
            }else{
                idCardFrontImage.setImagePath(CommonUtils.getAbsoluteUrl(cardImg1Url));
            }
        }

        if(!TextUtils.isEmpty(user.getCardImg2())){
            cardImg2Url = user.getCardImg2();
            if(UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)){
                policeCardBackImage.setImagePath(CommonUtils.getAbsoluteUrl(cardImg2Url));
            }else{
                idCardBackImage.setImagePath(CommonUtils.getAbsoluteUrl(cardImg2Url));
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (validateInput()) {
                    uploadPicsThenSubmit();
                }
                break;
            case R.id.work_unit_type_ll:
                if (checkAreaSelected()) {
                    startActivityForResult(new Intent(this, SelectUnitTypeActivity.class), 10001);
                }
                break;
            case R.id.work_unit_name_ll:
                if (checkUnitTypeSelected()) {
                    Intent intentUnit = new Intent(this, SelectUnitActivity.class);
                    intentUnit.putExtra("whereBean", area);
                    intentUnit.putExtra("from_unittype_id", unitType);
                    startActivityForResult(intentUnit, 10002);
                }
                break;
            case R.id.user_type_ll:
                if (checkUnitSelected()) {
                    Intent intentUser = new Intent(this, SelectUserTypeActivity.class);
                    intentUser.putExtra("from_unit_id", dept);
                    // Post and user type open the same picker with request code 10003; only the
                    // title flag, 2 here and 1 for post, differs, and onActivityResult handles
                    // both alike.
                    intentUser.putExtra("from_unit_title", 2);
                    startActivityForResult(intentUser, 10003);
                }
                break;
            case R.id.post_ll:
                if (checkUnitSelected()) {
                    Intent intentPost = new Intent(this, SelectUserTypeActivity.class);
                    intentPost.putExtra("from_unit_id", dept);
                    intentPost.putExtra("from_unit_title", 1);
                    startActivityForResult(intentPost, 10003);
                }
                break;

            case R.id.area_ll:
                // Area selection is not started for a result; the chosen area comes back through
                // whereReceiver's broadcast instead.
                Intent whereintent = new Intent(this, SelectAreaActivity.class);
                startActivity(whereintent);
                break;
        }
    }

    /**
     * Uploads only the slots whose server URL is empty and submits straight away when both already
     * exist. For example, after only the front photo is replaced, cardImg1Url is null, so the list
     * holds one entry keyed cardImg1, and the back keeps its old URL. The file keys are what
     * onUploadSuccess uses to put each returned URL into the right slot.
     */
    private void uploadPicsThenSubmit() {
        if (TextUtils.isEmpty(cardImg1Url) || TextUtils.isEmpty(cardImg2Url)) {
            List<UploadFileInfo> uploadFileInfoList = new ArrayList<>();
            if (TextUtils.isEmpty(cardImg1Url)) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                // Police auth uploads the police card photos; resident and other auth types upload
                // the ID card photos.
                if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                    uploadFileInfo.setPath(policeCardFrontPath);
                } else {
                    uploadFileInfo.setPath(idCardFrontPath);
                }
                uploadFileInfo.setFileKey("cardImg1");
                uploadFileInfoList.add(uploadFileInfo);

            }

            if (TextUtils.isEmpty(cardImg2Url)) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                    uploadFileInfo.setPath(policeCardBackPath);
                } else {
                    uploadFileInfo.setPath(idCardBackPath);
                }
                uploadFileInfo.setFileKey("cardImg2");
                uploadFileInfoList.add(uploadFileInfo);
            }
            UploadUtils uploadUtils = new UploadUtils(this);
            uploadUtils.uploadFilesByOkHttp(uploadFileInfoList, "https://files.example/file/upload/files.do");
            // The loading dialog is closed by onUploadSuccess or onUploadFail.
            showLoadingDialogResId(R.string.uploading);
            return;
        } else {
            submitAuthInfo();
        }

    }


    /**
     * The three check methods nest: checkUnitSelected calls checkUnitTypeSelected, which calls
     * checkAreaSelected. So only the first missing choice is reported, with its own toast.
     */
    private boolean checkAreaSelected() {
        if (area == null) {
            showToastResId(R.string.please_choose_area);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkUnitTypeSelected() {
        if (checkAreaSelected()) {
            if (unitType == null) {
                showToastResId(R.string.please_choose_unittype);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean checkUnitSelected() {
        if (checkUnitTypeSelected()) {
            if (dept == null) {
                // Resident users pick a residential community instead of a work unit, so the
                // prompt differs.
                if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
                    showToastResId(R.string.please_choose_xiaoqu);
                } else {
                    showToastResId(R.string.please_choose_unitname);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 验证用户的输入
     */
    private boolean validateInput() {


        if (area == null) {
            showToastResId(R.string.please_choose_area);
            return false;
        } else if (unitType == null) {
            showToastResId(R.string.please_choose_unittype);
            return false;
        } else if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
            // For the resident type the job is the user type, so its prompt names that choice.
            if (dept == null) {
                showToastResId(R.string.please_choose_xiaoqu);
                return false;
            } else if (jobs == null) {
                showToastResId(R.string.please_choose_usertype);
                return false;
            } else {
                String address = addressEdit.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    showToast(getResources().getString(R.string.please_input_address));
                    return false;
                } else if (CommonUtils.isEmoji(address)) {
                    showToast(getResources().getString(R.string.no_support_emoji_expression));
                    return false;
                }
            }

        } else {
            if (dept == null) {
                showToastResId(R.string.please_choose_unitname);
                return false;
            } else if (jobs == null) {
                showToastResId(R.string.please_choose_jobs);
                return false;
            }
        }


        final String realName = nameEdit.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            showToast(getResources().getString(R.string.please_input_realname));
            return false;
        } else if (!CommonUtils.isEnglishOrChinese(realName)) {
            showToastResId(R.string.name_only_input_chinese_or_english);
            return false;
        } else if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            if (TextUtils.isEmpty(staffNumberEdit.getText().toString())) {
                showToast(getResources().getString(R.string.please_input_jinghao));
                return false;
            } else if ((TextUtils.isEmpty(cardImg1Url) && TextUtils.isEmpty(policeCardFrontPath)) ||
                    (TextUtils.isEmpty(cardImg2Url) && TextUtils.isEmpty(policeCardBackPath))) {
                showToast(getResources().getString(R.string.please_upload_policecard));
                return false;
            }
            return true;
        } else {
            String idCard = idCardEdit.getText().toString();
            if (TextUtils.isEmpty(idCard)) {
                showToast(getResources().getString(R.string.please_input_idcard));
                return false;
            } else if (!new IDCard().verify(idCard)) {
                showToast(getResources().getString(R.string.please_input_right_idcard));
                return false;
            } else if ((TextUtils.isEmpty(cardImg1Url) && TextUtils.isEmpty(idCardFrontPath)) ||
                    (TextUtils.isEmpty(cardImg2Url) && TextUtils.isEmpty(idCardBackPath))) {
                showToast(getResources().getString(R.string.please_upload_idcard));
                return false;
            }
            return true;
        }

    }

    /**
     * Sends the auth request with the fields that match authType and blanks the rest: police sends
     * only the staff number, other sends only the ID number, and resident sends the ID number and
     * address. Both image URLs must already be filled, by the server or by the upload step.
     */
    private void submitAuthInfo() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        String realName = nameEdit.getText().toString();
        String unitid = dept.getId();
        String postid = jobs.getId();
        String cardImg1 = cardImg1Url;
        String cardImg2 = cardImg2Url;
        String userType;
        String address;
        String cardcode;
        String policemanCode;
        if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            // The police and other types are sent with the back-office user type, and resident
            // with the app user type.
            userType = UserBean.UserType.USERTYPE_BACK;
            address = "";
            cardcode = "";
            policemanCode = staffNumberEdit.getText().toString();
        } else if (UserBean.AuthType.AUTHTYPE_OTHER.equals(authType)) {
            userType = UserBean.UserType.USERTYPE_BACK;
            address = "";
            cardcode = idCardEdit.getText().toString();
            policemanCode = "";
        } else {
            userType = UserBean.UserType.USERTYPE_APP;
            address = addressEdit.getText().toString();
            cardcode = idCardEdit.getText().toString();
            policemanCode = "";
        }
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().authUser(token, userType, address, realName,
                unitid, postid, cardcode, policemanCode, cardImg1, cardImg2),
                RequestType.DATA_REQUEST_TYPE_AUTH_USER, VerifyModifyActivity.this);
        showLoadingDialogResId(R.string.uploading);
    }

    /**
     * Only the auth request is handled. The stored user is marked as under review and typed as an
     * app user, then refreshed. App type 2 also opens the main screen for the user's type.
     * RESULT_OK lets the caller know the submission went through.
     */
    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        dismissLoadingDialog();
        if (RequestType.DATA_REQUEST_TYPE_AUTH_USER == requestType) {
            showToastResId(R.string.upload_auth_success);
            UserBean userBean = UserInfoHelper.getInstance().getUser();
            userBean.setAuth(UserBean.AuthStatus.AUTHSTATUS_AUTHING);
            userBean.setType(UserBean.UserType.USERTYPE_APP);
            UserInfoHelper.getInstance().setUser(userBean);
            UserInfoHelper.getInstance().refreshUserInfo();
            if(UserInfoHelper.getInstance().getAppType() == 2) {
                UserInfoHelper.getInstance().startMainByType(this);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Any request failure closes the dialog and shows the server message as is, and the form stays
     * as it was so the user can resubmit.
     */
    @Override
    public void onFailure(RequestType requestType, String responseInfo, int code) {
        dismissLoadingDialog();
        showToast(responseInfo);
    }

    /**
     * Maps each returned URL back to its slot by file key. Submitting needs both URLs, so a
     * missing entry or an empty upload URL counts as a failed upload and nothing is sent.
     */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfos) {
        dismissLoadingDialog();
        // An empty or null result list is treated as failure too.
        if (fileInfos != null && fileInfos.size() > 0) {
            for (int i = 0; i < fileInfos.size(); i++) {
                UploadFileInfo info = fileInfos.get(i);
                if (info != null) {
                    if ("cardImg1".equals(info.getFileKey())) {
                        cardImg1Url = info.getUploadUrl();
                    } else if ("cardImg2".equals(info.getFileKey())) {
                        cardImg2Url = info.getUploadUrl();
                    }
                }
            }
            if (TextUtils.isEmpty(cardImg1Url) || TextUtils.isEmpty(cardImg2Url)) {
                showToast(getString(R.string.upload_pic_failed));
                return;
            } else {
                submitAuthInfo();
            }

        } else {
            showToast(getString(R.string.upload_pic_failed));
        }
    }


    /**
     * A failed upload keeps the local paths, so pressing submit again retries the upload.
     */
    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        showToast(getString(R.string.upload_pic_failed));

    }

    /**
     * Upload progress is not shown; the loading dialog stays until success or failure.
     */
    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {

    }

    /**
     * Confirming discards the edits and closes the page; cancelling only closes the dialog.
     */
    private void showExitDialog() {
        final OriDialog exitDialog = new OriDialog(this, null, getResources().getString(R.string.sure_go_modify_back), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        exitDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onClickCancel() {
                super.onClickCancel();
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Removing a photo clears both its local file and its server URL, so validation then asks for
     * a new photo and the upload step will send it. Because the ID and police slots share the URL
     * fields, deleting the ID front also clears a police front URL.
     */
    @Override
    public void onDelete(SelectImageLayout selectImageLayout, String path) {


        switch (selectImageLayout.getId()) {
            case R.id.policecard_img1:
                deleteLocalFile(policeCardFrontPath);
                policeCardFrontPath = null;
                cardImg1Url = null;
                hasChanges = true;
                break;
            case R.id.policecard_img2:
                deleteLocalFile(policeCardBackPath);
                policeCardBackPath = null;
                cardImg2Url = null;
                hasChanges = true;
                break;
            case R.id.idcard:
                deleteLocalFile(idCardFrontPath);
                idCardFrontPath = null;
                cardImg1Url = null;
                hasChanges = true;
                break;
            case R.id.idcardback:
                deleteLocalFile(idCardBackPath);
                idCardBackPath = null;
                cardImg2Url = null;
                hasChanges = true;
                break;


        }
    }

    /**
     * Skips null paths and anything that is not an existing regular file, so deleting a slot that
     * only showed a server image touches no file.
     */
    private void deleteLocalFile(String file) {
        if (file != null) {
            File fileItem = new File(file);
            if (fileItem.isFile() && fileItem.exists()) {
                fileItem.delete();
                fileItem.deleteOnExit();
            }
        }
    }

    @Override
    public void onBrowser(SelectImageLayout selectImageLayout, String path) {
    }

    /**
     * Records which slot asked for a photo. The popup is shown first, but pendingPickCode is read
     * only later, when the user taps camera or album in it: 41 is the ID front, 42 the ID back, 43
     * the police front and 44 the police back.
     */
    @Override
    public void onCapture(SelectImageLayout selectImageLayout, SelectImageLayout.CaptureMode captureMode) {


        if (selectImageLayout.getId() == R.id.idcard) {
            showPopup(selectImageLayout);
            pendingPickCode = 41;
        } else if (selectImageLayout.getId() == R.id.idcardback) {
            showPopup(selectImageLayout);
            pendingPickCode = 42;
        } else if (selectImageLayout.getId() == R.id.policecard_img1) {
            showPopup(selectImageLayout);
            pendingPickCode = 43;
        } else if (selectImageLayout.getId() == R.id.policecard_img2) {
            showPopup(selectImageLayout);
            pendingPickCode = 44;
        }

    }



    /**
     * The popup is created once and reused, and it is anchored to the slot that was tapped.
     */
    public void showPopup(SelectImageLayout selectImageLayout) {

        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(VerifyModifyActivity.this, VerifyModifyActivity.this);
        }
        picPopupWindow.showPopupWindow(selectImageLayout);
    }


    /**
     * Needs camera and both storage permissions. With them granted, it still checks that the
     * camera can actually be opened, and if not it offers a jump to this app's settings page.
     * Without them, it asks for them with request code 100, and permissionCallback then starts the
     * camera.
     */
    @Override
    public void onTakePhoto() {
        if (AndPermission.hasPermission(this,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
            if (CommonUtils.cameraIsCanUse()) {
                startCamera();
            } else {
                final OriDialog dialog = new OriDialog(VerifyModifyActivity.this, null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        VerifyModifyActivity.this.startActivity(intent);
                    }
                });
                dialog.show();
            }
        } else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();

        }
    }


    /**
     * Needs only the storage permissions; the request uses code 200, which permissionCallback maps
     * to startAlbum.
     */
    @Override
    public void onSelectAlbum() {

        if (AndPermission.hasPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startAlbum();
        } else {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        }

    }


    /**
     * Shared by the camera and album permission requests. Codes 100 and 200 belong to the
     * permission library's callback, not to onActivityResult.
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                startCamera();
            } else if (requestCode == 200) {
                startAlbum();
            }
        }

        // Only a permanent denial shows a dialog, because the system will no longer ask. The
        // camera message wins when the camera permission is among those denied.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 您可以提示用户权限已被拒绝。
            if (AndPermission.hasAlwaysDeniedPermission(VerifyModifyActivity.this, deniedPermissions)) {
                if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
                    dialog = new OriDialog(VerifyModifyActivity.this, null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialog = new OriDialog(VerifyModifyActivity.this, null, getString(R.string.need_storage_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // 提示用户去应用设置界面手动开启权限。
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        VerifyModifyActivity.this.startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Creates a new cache file name from the current time and deletes any file with that name, so
     * the camera writes a fresh file at photoUri. The request code carries the slot: 52 for the ID
     * front, 54 for the ID back, 56 for the police front and 58 for the police back.
     */
    private void startCamera() {
        String tempPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File tempFile = new File(tempPath);
        tempFile.delete();
        photoUri = Uri.fromFile(tempFile);
        // photoUri is kept because the crop step and the result handler both read it back. The slot
        // path is set only by the crop result, so a cancelled capture keeps the previous one.
        if (pendingPickCode == 41) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 52);
        } else if (pendingPickCode == 42) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 54);
        } else if (pendingPickCode == 43) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 56);
        } else if (pendingPickCode == 44) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 58);
        }
    }

    /**
     * Album picks use the odd codes 53, 55, 57 and 59 for the same four slots in the same order.
     * With pendingPickCode still -1, nothing starts.
     */
    protected void startAlbum() {
        if (pendingPickCode == 41) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 53);
        } else if (pendingPickCode == 42) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 55);
        } else if (pendingPickCode == 43) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 57);
        } else if (pendingPickCode == 44) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 59);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled step changes nothing. A photo moves through three
     * steps: a capture or pick code, then a crop code (100 ID front, 101 ID back, 102 police
     * front, 103 police back), then re-encoding into that slot's path. For example, the ID back
     * tapped is 42, the camera returns 54, the crop returns 101, and idCardBackPath is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Camera results are cropped in place: photoUri is both the input and the output of
            // the 16:10 crop, and the cropped file is read back from it rather than returned as
            // data.
            if (requestCode == 52) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 100);
            }
            if (requestCode == 54) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 101);
            }
            if (requestCode == 56) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 102);
            }
            if (requestCode == 58) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 103);
            }
            // Album results crop the picked image, data.getData(), into a new temp file, so the
            // gallery original is never overwritten and photoUri points at the crop output.
            if (requestCode == 53) {
                Uri pick_photoUri = data.getData();
                String tempPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File tempFile = new File(tempPath);
                tempFile.delete();
                photoUri = Uri.fromFile(tempFile);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(pick_photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 100);
            }

            if (requestCode == 57) {
                Uri pick_photoUri = data.getData();
                String tempPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File tempFile = new File(tempPath);
                tempFile.delete();
                photoUri = Uri.fromFile(tempFile);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(pick_photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 102);
            }

            if (requestCode == 55) {
                Uri pick_photoUri = data.getData();
                String tempPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File tempFile = new File(tempPath);
                tempFile.delete();
                photoUri = Uri.fromFile(tempFile);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(pick_photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 101);
            }

            if (requestCode == 59) {
                Uri pick_photoUri = data.getData();
                String tempPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File tempFile = new File(tempPath);
                tempFile.delete();
                photoUri = Uri.fromFile(tempFile);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(pick_photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 103);
            }


            // Reads the cropped image, scales it to its own size, which makes a copy of the same
            // dimensions, and writes it as JPEG at quality 70 to a new file named by time. That
            // file becomes the slot's local path. A read or write error shows a toast and leaves
            // the slot's previous path in place.
            if (requestCode == 100) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardFrontPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File filePic = new File(idCardFrontPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        idCardFrontImage.setImagePath(idCardFrontPath);
                        hasChanges = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }
            if (requestCode == 102) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        policeCardFrontPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File filePic = new File(policeCardFrontPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        policeCardFrontImage.setImagePath(policeCardFrontPath);
                        hasChanges = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }

            if (requestCode == 101) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardBackPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File filePic = new File(idCardBackPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        idCardBackImage.setImagePath(idCardBackPath);
                        hasChanges = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }

            if (requestCode == 103) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        policeCardBackPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File filePic = new File(policeCardBackPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        policeCardBackImage.setImagePath(policeCardBackPath);
                        hasChanges = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }


            // A new unit type invalidates the unit, the job and all four photos, and it decides
            // the auth type by comparing its code, ignoring case, with the community and public
            // security codes; any other code means the other type. The number field that no longer
            // applies is cleared, and then the layout is switched.
            if (requestCode == 10001) {
                unitType = (UnitType) data.getSerializableExtra("from_unittype_id");
                hasChanges = true;
                unitTypeText.setText(unitType.getName());

                dept = null;
                jobs = null;
                unitNameText.setText("");
                postText.setText("");
                userTypeText.setText("");
                idCardFrontImage.deleteImage();
                idCardBackImage.deleteImage();
                policeCardFrontImage.deleteImage();
                policeCardBackImage.deleteImage();
                if (unitType.getCode().equalsIgnoreCase(getString(R.string.userinfo_authtype_code_xiaoqu))) {
                    authType = UserBean.AuthType.AUTHTYPE_JUMIN;
                    staffNumberEdit.setText("");
                } else if (unitType.getCode().equalsIgnoreCase(getString(R.string.userinfo_authtype_code_gongan))) {
                    authType = UserBean.AuthType.AUTHTYPE_POLICE;
                    idCardEdit.setText("");
                } else {
                    authType = UserBean.AuthType.AUTHTYPE_OTHER;
                    staffNumberEdit.setText("");
                }
                updateViewsByAuthType();
            }

            // A new unit clears only the job, which depends on it; the area and unit type stay.
            if (requestCode == 10002) {
                dept = (Dept) data.getSerializableExtra("from_unit_id");
                hasChanges = true;
                unitNameText.setText(dept.getName());
                postText.setText("");
                userTypeText.setText("");
                jobs = null;
            }

            if (requestCode == 10003) {
                // Post and user type show the same job name, since only one of the two rows is
                // visible for a given auth type.
                jobs = (Jobs) data.getSerializableExtra("from_usertype_id");
                hasChanges = true;
                postText.setText(jobs.getName());
                userTypeText.setText(jobs.getName());
            }
        }
    }

    /**
     * Receives the chosen area from the area picker. A new area clears the unit type, unit and
     * job, because each of them depends on the area.
     */
    BroadcastReceiver whereReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            area = (WhereBean) intent.getSerializableExtra("whereBean");
            areaName = intent.getStringExtra("whereStr");
            areaText.setText(areaName);
            hasChanges = true;
            unitType = null;
            dept = null;
            jobs = null;
            unitTypeText.setText("");
            unitNameText.setText("");
            postText.setText("");
            userTypeText.setText("");
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as this
     * page does.
     */
    private void registerWhereReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.daltara.ejingwu.standard.get_where_data");
        registerReceiver(whereReceiver, filter);
    }

    /**
     * Shows or hides rows per auth type. Resident shows the community, address, user type and ID
     * rows. Police shows the unit, post and staff number rows but hides the ID row. Other shows
     * the unit, post and ID rows. The submit button is always visible.
     */
    private void updateViewsByAuthType() {
        submitButton.setVisibility(View.VISIBLE);
        if (authType == UserBean.AuthType.AUTHTYPE_JUMIN) {
            unitNameLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            unitNameTitleText.setText(R.string.work_xiaoqu_name);
            unitNameText.setHint(R.string.please_choose_xiaoqu);
            postLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.VISIBLE);
            idCardLayout.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.VISIBLE);
        } else if (authType == UserBean.AuthType.AUTHTYPE_POLICE) {
            unitNameLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            unitNameTitleText.setText(R.string.work_unit_name);
            unitNameText.setHint(R.string.please_choose_unitname);
            postLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
        } else if (authType == UserBean.AuthType.AUTHTYPE_OTHER) {
            unitNameLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            unitNameTitleText.setText(R.string.work_unit_name);
            unitNameText.setHint(R.string.please_choose_unitname);
            postLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(whereReceiver);
    }



    /**
     * Set by every picker result, photo change and area broadcast. These choices have no original
     * value to compare against, so any such event counts as a change even if the same item is
     * picked again.
     */
    private boolean hasChanges = false;

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish so the dialog can ask first.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a change when the flag is set or the name differs. Beyond that, it compares only the
     * fields that apply to the current auth type: the staff number for police, the ID number and
     * address for resident, and the ID number for other.
     */
    private boolean hasUnsavedChanges() {

        boolean result = false;
        if (hasChanges || !nameEdit.getText().toString().equals(originalRealName)) {
            return true;
        }
        if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            result = !staffNumberEdit.getText().toString().equals(originalPolicemanCode);
        } else if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
            result = !idCardEdit.getText().toString().equals(originalCardCode) ||
                    !addressEdit.getText().toString().equals(originalAddress);
        } else {
            result = !idCardEdit.getText().toString().equals(originalCardCode);
        }
        return result;
    }


    /**
     * Slot code set by onCapture and read by startCamera and startAlbum. -1 means no slot has been
     * chosen yet.
     */
    private int pendingPickCode = -1;


}
