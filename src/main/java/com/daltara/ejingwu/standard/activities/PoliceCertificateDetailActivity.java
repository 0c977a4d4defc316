/*
 * Runs one screen for applying for, re-applying for and viewing a no-criminal-record certificate.
 * pageType picks the mode, and handleType picks whether the user applies for themself or on
 * someone else's behalf. loadData builds or receives a CertificateBean, then initViews, fillForm
 * and refreshState copy it into the form and enable or lock fields for the current mode. Three
 * document images go from camera or album through a system crop step and a JPEG re-encode into
 * local paths; those without a server URL are uploaded, and all three URLs are sent with the form
 * fields in one create request. Every network reply comes back through onSuccess or onFailure,
 * keyed by RequestType, and drives navigation to the pickup, postal and logistics screens or
 * rebuilds the form from a freshly queried detail.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ApplyRecordsBean;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.EmsInfo;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.IDCard;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.NoCriminalAuditView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 无犯罪证明详情页（发布、查看）<br>
 */
public class PoliceCertificateDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>,
        UploadUtils.OnUploadListener, EvaluateView.OnEvaluateClickListener, NoCriminalAuditView.OnLookEMSInfoClickListener,
        PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener {

    private TitleLayout titleLayout;

    /**
     * loadData builds a certificate only for 0 and 1; value 2 is normally reached through the
     * modify action in setupModifyAction, which edits the loaded record in place.
     */
    private int pageType;                                   //0：新办理  1：办理查看  2：再次办理
    /**
     * Starts at 0 and is changed by the handle-mode popup or, when re-applying, copied from the
     * certificate's type; fillForm, refreshState, validateInput and hasUnsavedInput all branch on
     * it.
     */
    private int handleType;                                 //办理方式：0：本人办理  1：代办
    private View handleModeLayout;                          //办理方式Layout
    private TextView handleModeText;                        //办理方式

    private EmojiOrNotEditText handleNameEdit;              //持证人姓名Edit
    private EditText idCardNumEdit;                         //身份证号Edit
    private EditText phoneNumEdit;                          //手机号Edit
    private EmojiOrNotEditText residentialAddressEdit;      //居住地址Edit

    private EmojiOrNotEditText permanentAddressEdit;        //户籍所在地Edit
    private View handleUnitArrow;                           //办理单位右箭头
    private TextView handleUnitText;                        //办理单位
    private EmojiOrNotEditText applyReasonEdit;             //申请事由Edit
    private EmojiOrNotEditText requiredUnitEdit;            //证明需到单位Edit

    private String handleName;                              //持证人姓名
    private String idCardNum;                               //身份证号
    private String phoneNum;                                //手机号
    private String residentialAddress;                      //居住地址
    private String permanentAddress;                        //户籍所在地地址

    private String handleUnitName;                          //选择的办理单位名称
    private String handleUnitId;                            //选择的办理单位ID
    private String applyReason;                             //申请事由
    private String requiredUnit;                            //证明需到单位

    private Button submitButton;                            //提交申请按钮

    private TextView handleStatusTips;                      //办理状态提示
    private View handleStatusTipsLayout;                    //办理状态提示Layout
    private View promiseTips;                               //申请承诺提示
    private View confirmLayout;                             //领取证明页面

    private LinearLayout approvalProcessLayout;             //申办流程Layout

    private SelectImageLayout officialLetterLayout;         //选择公文(公函)图片Layout
    private SelectImageLayout idCardLayout;                 //选择办理人身份证图片Layout
    private SelectImageLayout idCardBackLayout;             //选择办理人身份证反面图片Layout

    private PicPopupWindow picPopupWindow;                  //相册相机选择面板

    private int selectImageType;                            //1:公文(公函)图片  2:身份证正面图片  3:身份证反面图片

    /**
     * Target file of the current capture or crop; camera results are cropped into it in place,
     * album results replace it with a fresh file, and the crop handlers decode from it.
     */
    private Uri photoUri;

    /**
     * Local paths hold the re-encoded crop outputs and URLs hold server addresses; submitApply
     * uploads an image only when its URL is empty, and onDelete clears both so a replaced image is
     * uploaded again.
     */
    private String idCardFrontPath;                         //办理人身份证正面图片路径
    private String idCardBackPath;                          //办理人身份证反面图片路径
    private String officialLetterPath;                      //公文(公函)图片路径

    private String officialLetterUrl;                       //公文(公函)图片url地址
    private String idCardFrontUrl;                          //办理人身份证图片url地址
    private String idCardBackUrl;                           //办理人身份证图片url地址
    private List<ApplyRecordsBean> applyRecords;            //申办记录

    /**
     * Signed-in user whose profile pre-fills a new application in loadData.
     */
    private UserBean user;
    /**
     * Private token passed as the first argument of every API call made here.
     */
    private String token;

    private CertificateBean certificate;                    //无犯罪证明详情数据

    /**
     * Created on the first showHandleModePopup call and reused afterwards.
     */
    private PopupWindow handleModePopup;

    /**
     * Each field holds the last Observable built for its action; onSuccess tells the replies apart
     * by RequestType, not by these fields.
     */
    private Observable<JsonObject> submitRequest;
    private Observable<JsonObject> selfGetRequest;
    private Observable<JsonObject> postExpressRequest;
    private Observable<JsonObject> evaluateRequest;
    private Observable<JsonObject> queryRequest;

    /**
     * Permission outcome handler shared by the camera and album requests: code 100 comes from
     * onTakePhoto and 200 from onSelectAlbum. These codes are separate from activity request code
     * 200, which the unit chooser uses.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // After a grant, resumes the action that asked: camera for 100, album for 200.
            if (requestCode == 100) {
                launchCamera();
            } else if (requestCode == 200) {
                pickFromAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only permissions the user has denied permanently lead to a dialog; after an ordinary
            // denial nothing else happens here, so the next tap asks again.
            if (AndPermission.hasAlwaysDeniedPermission(PoliceCertificateDetailActivity.this, deniedPermissions)) {
                // Camera is checked first, so when camera and storage are both denied the camera
                // message is the one shown.
                if (deniedPermissions.contains(Manifest.permission.CAMERA)) {

                    dialog = new OriDialog(PoliceCertificateDetailActivity.this, null, getString(R.string.need_camera_permission)
                            , getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialog = new OriDialog(PoliceCertificateDetailActivity.this, null, getString(R.string.need_storage_permission)
                            , getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }

                // Confirming opens this app's details page in system settings, where the
                // permission can be switched on by hand.
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_certificate_detail);
        // All setup goes through loadData, so a new Intent delivered to a running instance
        // rebuilds the screen the same way.
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before loadData, which reads the extras through getIntent; without
        // it the earlier Intent's extras would be read again.
        setIntent(intent);
        loadData();
    }

    private void loadData() {
        final UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        token = userInfoHelper.getPrivateToken();
        user = userInfoHelper.getUser();
        // from equal to 1 asks for a fresh detail query after the form is first drawn from the
        // passed data; pageType becomes -1 when the extra is absent.
        int from = getIntent().getIntExtra("from", 0);
        pageType = getIntent().getIntExtra("pageType", -1);
        // A new application starts from a blank bean filled from the user's profile, so self
        // handling shows name, ID number, phone, address and ID images at once; the address is the
        // full-area text followed directly by the street address.
        if (pageType == 0) {
            //办理
            certificate = new CertificateBean();
            certificate.setName(user.getRealname());
            certificate.setIdcardNo(user.getCardcode());
            certificate.setUserPhone(user.getPhone());
            certificate.setAddress(user.getFullAddr() + user.getAddress());
            certificate.setIdcardImg1(user.getCardImg1());
            certificate.setIdcardImg2(user.getCardImg2());
        } else if (pageType == 1) {
            //查看
            certificate = (CertificateBean) getIntent().getSerializableExtra("data");
        }

        // Order matters: initViews reads certificate for the status tip and finds the views that
        // fillForm then writes into.
        initTitle();
        initViews();
        fillForm();

        if (from == 1) {
            // Runs after the form is shown from the Intent data; its reply replaces certificate
            // and repeats initViews and fillForm.
            requestCertificateDetail();
        }
    }

    private void initTitle() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getResources().getString(R.string.police_certificate), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving an editable mode asks before discarding input, while viewing closes at
                // once; onBackPressed applies the same rule.
                if (pageType == 0 || pageType == 2) {
                    if (hasUnsavedInput()) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            }
        });
    }

    private void initViews() {
        handleModeLayout = findViewById(R.id.handle_mode_layout);
        handleModeText = (TextView) findViewById(R.id.handle_mode);
        handleModeText.setOnClickListener(this);

        handleNameEdit = (EmojiOrNotEditText) findViewById(R.id.handle_name);
        idCardNumEdit = (EditText) findViewById(R.id.id_card_num);
        phoneNumEdit = (EditText) findViewById(R.id.phone_num);
        residentialAddressEdit = (EmojiOrNotEditText) findViewById(R.id.residential_address);
        permanentAddressEdit = (EmojiOrNotEditText) findViewById(R.id.permanent_address);
        handleUnitArrow = findViewById(R.id.handle_unit_arrow);
        handleUnitText = (TextView) findViewById(R.id.handle_unit);
        handleUnitText.setOnClickListener(this);
        applyReasonEdit = (EmojiOrNotEditText) findViewById(R.id.apply_reason);
        requiredUnitEdit = (EmojiOrNotEditText) findViewById(R.id.required_unit);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        handleStatusTipsLayout = findViewById(R.id.handle_status_tips_layout);
        handleStatusTips = (TextView) findViewById(R.id.handle_status_tips);
        // Status 2 with hasRecord 1 is the same condition under which refreshState shows the
        // pickup choice; the tip gives the deadline formatted from invalidTime by
        // DateUtil.toMonthDay.
        if (certificate.getAuthStatus() == 2
                && certificate.getHasRecord() == 1) {
            handleStatusTipsLayout.setVisibility(View.VISIBLE);
            handleStatusTips.setText("审核完成请于" + DateUtil.toMonthDay(certificate.getInvalidTime()) + "前办理");
        } else {
            handleStatusTipsLayout.setVisibility(View.GONE);
        }
        promiseTips = findViewById(R.id.promise_tips);
        confirmLayout = findViewById(R.id.confirm_layout);
        // These listeners are set again on every initViews call, including the rebuild after a
        // detail query; onClick routes them.
        findViewById(R.id.btn_post_express).setOnClickListener(this);
        findViewById(R.id.btn_self_get).setOnClickListener(this);

        approvalProcessLayout = (LinearLayout) findViewById(R.id.approval_process_layout);

        officialLetterLayout = (SelectImageLayout) findViewById(R.id.official_letter);
        // All three image slots get the same rounded placeholder, listener and 16:10 height from
        // setupImageLayout.
        setupImageLayout(officialLetterLayout);
        idCardLayout = (SelectImageLayout) findViewById(R.id.id_card);
        setupImageLayout(idCardLayout);
        idCardBackLayout = (SelectImageLayout) findViewById(R.id.id_card_back);
        setupImageLayout(idCardBackLayout);
    }

    private void fillForm() {
        // Self handling shows the certificate's personal data and ID image URLs. Proxy handling
        // wipes those fields and both ID images, clearing local paths and URLs alike, so another
        // person's documents must be supplied. For example, switching the popup from self to proxy
        // clears name, ID number, phone and address, and switching back refills them from
        // certificate.
        if (handleType == 0) {
            //本人办理
            handleNameEdit.setText(certificate.getName());
            idCardNumEdit.setText(certificate.getIdcardNo());
            phoneNumEdit.setText(certificate.getUserPhone());
            residentialAddressEdit.setText(certificate.getAddress());
            idCardFrontUrl = certificate.getIdcardImg1();
            idCardLayout.setImagePath(idCardFrontUrl);
            idCardBackUrl = certificate.getIdcardImg2();
            idCardBackLayout.setImagePath(idCardBackUrl);
        } else {
            //代办
            handleNameEdit.setText("");
            idCardNumEdit.setText("");
            phoneNumEdit.setText("");
            residentialAddressEdit.setText("");
            idCardLayout.deleteImage();
            idCardFrontPath = null;
            idCardFrontUrl = null;
            idCardBackLayout.deleteImage();
            idCardBackPath = null;
            idCardBackUrl = null;
        }
        // Always ends in refreshState so the enabled state of each control matches the new
        // handleType.
        refreshState();
    }

    private void setupModifyAction() {
        // Reached only when a viewed record has authStatus 5.
        titleLayout.setTitle(getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the handling type stored on the record, then switches to re-apply mode.
                // The values already shown stay in place and refreshState only unlocks them, so
                // the user edits the existing record rather than starting blank.
                handleType = certificate.getType();
                pageType = 2;
                approvalProcessLayout.setVisibility(View.GONE);
                titleLayout.getRightView().setVisibility(View.GONE);
                refreshState();
            }
        });
    }

    private void refreshState() {
        // In self handling the identity fields and ID images come from the profile or the record
        // and are locked, leaving only the residential address editable; proxy handling unlocks
        // all of them.
        if (handleType == 0) {
            handleNameEdit.setEnabled(false);
            idCardNumEdit.setEnabled(false);
            phoneNumEdit.setEnabled(false);
            residentialAddressEdit.setEnabled(true);
            idCardLayout.hideDelete();
            idCardLayout.setEnable(false);
            idCardBackLayout.hideDelete();
            idCardBackLayout.setEnable(false);
        } else {
            handleNameEdit.setEnabled(true);
            idCardNumEdit.setEnabled(true);
            phoneNumEdit.setEnabled(true);
            residentialAddressEdit.setEnabled(true);
            idCardLayout.setEnable(true);
            idCardBackLayout.setEnable(true);
        }

        // New applications (pageType 0) skip this block, so their remaining fields keep whatever
        // the user typed and the handle-mode row stays visible.
        if (pageType == 1 || pageType == 2) {
            handleModeLayout.setVisibility(View.GONE);
            permanentAddressEdit.setText(certificate.getResAddress());
            // Every control below is read-only when viewing (1) and editable when re-applying (2).
            permanentAddressEdit.setEnabled(pageType == 1 ? false : true);
            handleUnitText.setText(certificate.getDeptName());
            handleUnitText.setEnabled(pageType == 1 ? false : true);
            applyReasonEdit.setText(certificate.getTarget());
            applyReasonEdit.setEnabled(pageType == 1 ? false : true);
            requiredUnitEdit.setText(certificate.getUnitName());
            requiredUnitEdit.setEnabled(pageType == 1 ? false : true);

            // Loading the stored URLs here means a re-application without new images resubmits the
            // existing server files with no upload.
            officialLetterUrl = certificate.getAttachment();
            officialLetterLayout.setImagePath(officialLetterUrl);
            officialLetterLayout.setEnable(pageType == 1 ? false : true);
            idCardFrontUrl = certificate.getIdcardImg1();
            idCardLayout.setImagePath(idCardFrontUrl);
            idCardLayout.setEnable(pageType == 1 ? false : true);
            idCardBackUrl = certificate.getIdcardImg2();
            idCardBackLayout.setImagePath(idCardBackUrl);
            idCardBackLayout.setEnable(pageType == 1 ? false : true);

            if (pageType == 1) {
                handleUnitArrow.setVisibility(View.GONE);
                officialLetterLayout.hideDelete();
                idCardLayout.hideDelete();
                idCardBackLayout.hideDelete();

                // Builds the approval timeline from the records carried on the certificate.
                showApplyRecords(certificate.getApplyRecords());

                int authStatus = certificate.getAuthStatus();
                // Rating is offered for status 6, status 7, or status 2 with hasRecord 2; the
                // pickup choice below is offered for status 2 with hasRecord 1. For example,
                // status 2 with hasRecord 1 shows confirmLayout but no rating view, and status 2
                // with hasRecord 2 shows the rating view but no pickup choice.
                if (authStatus == 6
                        || authStatus == 7
                        || (authStatus == 2
                        && certificate.getHasRecord() == 2)) {
                    EvaluateView evaluateView = (EvaluateView) findViewById(R.id.evaluateView);
                    evaluateView.setVisibility(View.VISIBLE);
                    evaluateView.setOnEvaluateClickListener(this);
                }

                if (authStatus == 2
                        && certificate.getHasRecord() == 1) {
                    confirmLayout.setVisibility(View.VISIBLE);
                }

                // Only status 5 offers the modify action; every other status hides the title's
                // right view.
                if (authStatus == 5) {
                    setupModifyAction();
                } else {
                    titleLayout.getRightView().setVisibility(View.GONE);
                }
            } else if (pageType == 2) {
                handleUnitArrow.setVisibility(View.VISIBLE);
                // Keeps the stored unit ID, so submitting without picking a new unit reuses it; a
                // pick in the unit screen overwrites it in onActivityResult.
                handleUnitId = certificate.getDeptId();
                officialLetterLayout.showDelete();
                // Proxy records let the ID images be deleted and replaced, while self records keep
                // the profile images fixed.
                if (handleType == 0) {
                    idCardLayout.hideDelete();
                    idCardBackLayout.hideDelete();
                } else if (handleType == 1) {
                    idCardLayout.showDelete();
                    idCardBackLayout.showDelete();
                }
            }

            // The commitment notice and the submit button appear only in the editable mode.
            promiseTips.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
            submitButton.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
        }
    }

    private void showApplyRecords(List<ApplyRecordsBean> data) {
        // Removes any earlier timeline first, so repeated calls after a detail query do not stack
        // views.
        if (approvalProcessLayout != null) {
            approvalProcessLayout.setVisibility(View.VISIBLE);
            approvalProcessLayout.removeAllViews();
            int hasRecord = certificate.getHasRecord();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    ApplyRecordsBean record = data.get(i);
                    int status = record.getStatus();
                    // Records with status 2 receive the certificate's hasRecord flag before their
                    // view is built.
                    if (status == 2) {
                        record.setHasRecord(hasRecord);
                    }

                    NoCriminalAuditView view;
                    // The last record is built with the flag set to true and every earlier one
                    // with false.
                    if (i == data.size() - 1) {
                        view = new NoCriminalAuditView(this, record, true);
                    } else {
                        view = new NoCriminalAuditView(this, record, false);
                    }
                    // Only status-4 records get the logistics button listener, which opens the
                    // certificate's delivery info.
                    if (status == 4) {
                        view.setOnLookEMSInfoClickListener(this);
                    }
                    approvalProcessLayout.addView(view);
                }
            }
        }
    }

    private void setupImageLayout(SelectImageLayout imageLayout) {
        imageLayout.setIsRoundCorner(true);
        imageLayout.setDefaultImageResId(R.drawable.post_img);
        imageLayout.setEnable(true);
        imageLayout.setSelectImageListener(this);
        ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
        // The slot height is half the width left after 72dp of margins, scaled to 16:10 to match
        // the crop frame. For example, on a 1080-pixel screen where 72dp converts to 216 pixels,
        // (1080 - 216) / 2 = 432 and 432 * 10 / 16 = 270 pixels, with the integer steps evaluated
        // left to right.
        params.height = (DeviceUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 72)) / 2 * 10 / 16;
        imageLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Unit selection and both pickup actions ignore fast repeat taps; submit runs validation
        // first and uploads or submits only when it passes.
        switch (v.getId()) {
            case R.id.handle_mode:
                showHandleModePopup();
                break;
            case R.id.handle_unit:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), ChooseHandleUnitActivity.class);
                    // The chosen unit comes back under request code 200 in onActivityResult as a
                    // Dept extra.
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.btn_submit:
                if (validateInput()) {
                    submitApply();
                }
                break;
            case R.id.btn_post_express:
                if (!CommonUtils.isFastDoubleClick()) {
                    requestPostExpress();
                }
                break;
            case R.id.btn_self_get:
                if (!CommonUtils.isFastDoubleClick()) {
                    requestSelfGet();
                }
                break;
            default:
                break;
        }
    }

    private void requestPostExpress() {
        showDefaultLoadingDialog();
        RequestManager requestManager = RequestManager.getInstance();
        // Receive type 2 is sent for postal delivery and 1 in requestSelfGet for self pickup; both
        // calls use the same endpoint and differ only in this argument and in the RequestType that
        // routes the reply.
        postExpressRequest = requestManager.getApiService().selectReceiveCriminals(token, certificate.getId(), 2);
        requestManager.sendRequest(postExpressRequest, RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_POST_EMS, this);
    }

    private void requestSelfGet() {
        showDefaultLoadingDialog();
        RequestManager requestManager = RequestManager.getInstance();
        selfGetRequest = requestManager.getApiService().selectReceiveCriminals(token, certificate.getId(), 1);
        requestManager.sendRequest(selfGetRequest, RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_SELF_GET, this);
    }

    private void requestEvaluate(int rated_concert, int rated_improve, int rated_interest) {
        RequestManager requestManager = RequestManager.getInstance();
        evaluateRequest = requestManager.getApiService().appraiseCriminal(token, certificate.getId(), rated_concert, rated_improve, rated_interest);
        requestManager.sendRequest(evaluateRequest, RequestType.DATA_REQUEST_TYPE_EVALUATE_CRIMINAL, this);
    }

    private void submitNoCriminalApply() {
        showDefaultLoadingDialog();
        String id = "";
        // A new application sends an empty ID, while a re-application sends the existing record's
        // ID.
        if (pageType == 2) {
            id = certificate.getId();
        }
        RequestManager requestManager = RequestManager.getInstance();
        // The field values come from the last validateInput run, and the three URLs come either
        // from the certificate or from onUploadSuccess.
        submitRequest = requestManager.getApiService().createCriminal(token, id, handleName, idCardNum, phoneNum, residentialAddress, permanentAddress,
                handleUnitId, applyReason, requiredUnit, officialLetterUrl, idCardFrontUrl, idCardBackUrl, handleType);
        requestManager.sendRequest(submitRequest, RequestType.DATA_REQUEST_TYPE_NO_CRIMINAL_RECORD, this);
    }

    private void requestCertificateDetail() {
        showDefaultLoadingDialog();
        RequestManager requestManager = RequestManager.getInstance();
        // The reply is handled in onSuccess under QUERY_NO_CRIMINAL_BY_ID.
        queryRequest = requestManager.getApiService().queryCriminalDetail(token, certificate.getId());
        requestManager.sendRequest(queryRequest, RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID, this);
    }

    private void showHandleModePopup() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = mLayoutInflater.inflate(R.layout.choose_handle_type, null);
        TextView handleSelf = (TextView) popupView.findViewById(R.id.handle_self);
        TextView commissioning = (TextView) popupView.findViewById(R.id.commissioning);
        // The window is built once, around the view inflated on that first call.
        if (handleModePopup == null) {
            handleModePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        handleModePopup.setOutsideTouchable(true);            //设置弹窗以外的区域可触摸
        handleModePopup.setTouchable(true);                   //PopWindow中的所有布局设置可触摸
        ColorDrawable dw = new ColorDrawable(0x00ffffff);     //去除黑色背景
        handleModePopup.setBackgroundDrawable(dw);
        handleModePopup.setAnimationStyle(R.style.PopupAnimation);
        // Shown at the bottom of the window that contains handleModeText.
        handleModePopup.showAtLocation(handleModeText, Gravity.BOTTOM, 0, 0);

        handleSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleType = 0;
                handleModeText.setText(getString(R.string.handle_self));
                handleModePopup.dismiss();
            }
        });
        commissioning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleType = 1;
                handleModeText.setText(getString(R.string.commissioning));
                handleModePopup.dismiss();
            }
        });

        // Any dismissal, whether by picking an option or touching outside, runs fillForm, which
        // refills or clears the personal fields for the current handleType.
        handleModePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fillForm();
            }
        });
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // When all three images already have server URLs the form goes straight out. Otherwise
        // only the images without a URL are uploaded, each tagged with a key that onUploadSuccess
        // maps back. For example, re-applying after replacing only the official letter uploads one
        // file under official_letter and keeps both ID card URLs.
        if (!TextUtils.isEmpty(officialLetterUrl) && !TextUtils.isEmpty(idCardFrontUrl) && !TextUtils.isEmpty(idCardBackUrl)) {
            submitNoCriminalApply();
        } else {
            List<UploadFileInfo> fileInfoList = new ArrayList<>();
            if (TextUtils.isEmpty(officialLetterUrl)) {
                UploadFileInfo imageBean = new UploadFileInfo();
                imageBean.setPath(officialLetterPath);
                imageBean.setFileKey("official_letter");
                fileInfoList.add(imageBean);
            }

            if (TextUtils.isEmpty(idCardFrontUrl)) {
                UploadFileInfo imageBean = new UploadFileInfo();
                imageBean.setPath(idCardFrontPath);
                imageBean.setFileKey("cardImg1");
                fileInfoList.add(imageBean);
            }

            if (TextUtils.isEmpty(idCardBackUrl)) {
                UploadFileInfo imageBean = new UploadFileInfo();
                imageBean.setPath(idCardBackPath);
                imageBean.setFileKey("cardImg2");
                fileInfoList.add(imageBean);
            }

            // Upload results arrive on this activity's OnUploadListener methods.
            UploadUtils uploadUtils = new UploadUtils(this);
            String url = "https://www.server.example/file/upload/files.do";
            uploadUtils.uploadFilesByOkHttp(fileInfoList, url);
            // This dialog is cleared in onUploadSuccess or onUploadFail.
            showLoadingDialogResId(R.string.uploading);
        }
    }

    /**
     * 验证输入
     *
     * @return 输入是否有效
     */
    private boolean validateInput() {
        // Checks run in form order, each nested under the previous success, so one toast reports
        // only the first problem. Each check also stores the trimmed value into its field, and
        // submitNoCriminalApply then sends those fields.
        boolean isValid = true;

        handleName = handleNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(handleName)) {
            showToastResId(R.string.please_input_handle_name);
            isValid = false;
        } else if (!CommonUtils.isEnglishOrChinese(handleName)) {
            showToastResId(R.string.name_only_input_chinese_or_english);
            isValid = false;
        } else {
            idCardNum = idCardNumEdit.getText().toString().trim();
            if (TextUtils.isEmpty(idCardNum)) {
                showToastResId(R.string.please_input_idCard_num);
                isValid = false;
            } else {
                IDCard idCard = new IDCard();
                // The ID number must pass IDCard.verify before the phone number is examined.
                if (!idCard.verify(idCardNum)) {//验证身份证有效性
                    String errorMsg = getResources().getString(R.string.please_enter_a_valid_id_number);
                    showToast(errorMsg);
                    isValid = false;
                } else {
                    phoneNum = phoneNumEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        showToastResId(R.string.please_input_phone_num);
                        isValid = false;
                    } else if (!CommonUtils.isPhoneNum(phoneNum)) {
                        showToastResId(R.string.please_input_sure_phone_num);
                        isValid = false;
                    } else {
                        residentialAddress = residentialAddressEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(residentialAddress)) {
                            showToastResId(R.string.please_input_residential_address);
                            isValid = false;
                        } else {
                            permanentAddress = permanentAddressEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(permanentAddress)) {
                                showToastResId(R.string.please_input_permanent_address);
                                isValid = false;
                            } else {
                                handleUnitName = handleUnitText.getText().toString().trim();
                                if (TextUtils.isEmpty(handleUnitName)) {
                                    showToastResId(R.string.please_input_handle_unit);
                                    isValid = false;
                                } else {
                                    applyReason = applyReasonEdit.getText().toString().trim();
                                    if (TextUtils.isEmpty(applyReason)) {
                                        showToastResId(R.string.please_input_apply_reason);
                                        isValid = false;
                                    } else {
                                        requiredUnit = requiredUnitEdit.getText().toString().trim();
                                        if (TextUtils.isEmpty(requiredUnit)) {
                                            showToastResId(R.string.please_input_prove_unit);
                                            isValid = false;
                                        } else if (TextUtils.isEmpty(officialLetterLayout.getImagePath())) {
                                            showToastResId(R.string.please_post_official_letter_attachment);
                                            isValid = false;
                                        } else if (TextUtils.isEmpty(handleType == 0
                                                ? idCardLayout.getImagePath() : (pageType == 2
                                                ? idCardLayout.getImagePath() : idCardFrontPath))) {
                                            showToastResId(R.string.please_post_handle_id_card);
                                            isValid = false;
                                        } else if (TextUtils.isEmpty(handleType == 0
                                                ? idCardBackLayout.getImagePath() : (pageType == 2
                                                ? idCardBackLayout.getImagePath() : idCardBackPath))) {
                                            showToastResId(R.string.please_post_handle_id_card);
                                            isValid = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return isValid;
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // Every reply clears the loading dialog first and is then routed by RequestType.
        dismissLoadingDialog();
        if (type == RequestType.DATA_REQUEST_TYPE_NO_CRIMINAL_RECORD) {
            JSONObject object = null;
            try {
                object = new JSONObject(response.toString());
                // Only code "0" counts as success; any other code leaves the screen open with no
                // message.
                if ("0".equals(object.optString("code"))) {
                    showToastResId(R.string.post_success);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be reparsed as a JSON object is reported as a failed post.
                showToastResId(R.string.post_failed);
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_SELF_GET) {
            //请求成功跳到自取页面
            JSONObject object = null;
            try {
                object = new JSONObject(response.toString());
                if ("0".equals(object.optString("code"))) {
                    // The data string is passed on as the QR code, together with the certificate's
                    // invalid time as pickup time and its unit name as pickup place.
                    String qrCode = object.optString("data");
                    Intent intent = new Intent(this, SelfGetActivity.class);
                    intent.putExtra("getTime", certificate.getInvalidTime());
                    intent.putExtra("getAddress", certificate.getDeptName());
                    intent.putExtra("qrCode", qrCode);
                    startActivity(intent);
                    // Marks the result OK for the caller before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_POST_EMS) {
            //请求成功跳到邮寄地址页面
            Intent intent = new Intent(this, PostExpressActivity.class);
            // Postal delivery does not check the reply code. It opens the address screen for
            // request 300 and keeps this screen open, so onActivityResult can refresh the detail
            // afterwards.
            intent.putExtra("criminalId", certificate.getId());
            startActivityForResult(intent, 300);
            setResult(RESULT_OK);
        } else if (type == RequestType.DATA_REQUEST_TYPE_EVALUATE_CRIMINAL) {
            showToastResId(R.string.evaluate_success);
            setResult(RESULT_OK);
            finish();
        } else if (type == RequestType.DATA_REQUEST_TYPE_NO_CRIMINAL_APPLY_RECORDS) {
            // A JSON null data field leaves the timeline as it is.
            if (!response.get("data").isJsonNull()) {
                applyRecords = GsonUtils.jsonToList(response.getAsJsonArray("data"), ApplyRecordsBean.class);
                showApplyRecords(applyRecords);
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID) {
            if (!response.get("data").isJsonNull()) {
                // The queried bean replaces certificate, and the views are found and refilled
                // again, which reapplies all status-driven visibility; handleType is left
                // unchanged.
                certificate = GsonUtils.jsonToBean(response.getAsJsonObject("data"), CertificateBean.class);
                initViews();
                fillForm();
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        // A failure of any request type clears the loading dialog and shows the message it
        // carries.
        dismissLoadingDialog();
        showToast(message);
    }

    @Override
    public void onDelete(SelectImageLayout view, String path) {
        // Deleting a slot removes its cached crop file and clears both path and URL, so the next
        // submit uploads a replacement.
        switch (view.getId()) {
            case R.id.official_letter:
                FileUtils.deleteCacheFile(officialLetterPath);
                officialLetterPath = null;
                officialLetterUrl = null;
                break;
            case R.id.id_card:
                FileUtils.deleteCacheFile(idCardFrontPath);
                idCardFrontPath = null;
                idCardFrontUrl = null;
                break;
            case R.id.id_card_back:
                FileUtils.deleteCacheFile(idCardBackPath);
                idCardBackPath = null;
                idCardBackUrl = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBrowser(SelectImageLayout view, String path) {

    }

    @Override
    public void onCapture(SelectImageLayout view, SelectImageLayout.CaptureMode mode) {
        // selectImageType records which slot asked, and launchCamera, pickFromAlbum and the
        // request codes branch on it later.
        if (view.getId() == R.id.official_letter) {
            showPicPopup(view);
            selectImageType = 1;
        } else if (view.getId() == R.id.id_card) {
            showPicPopup(view);
            selectImageType = 2;
        } else if (view.getId() == R.id.id_card_back) {
            showPicPopup(view);
            selectImageType = 3;
        }
    }

    public void showPicPopup(SelectImageLayout view) {
        if (picPopupWindow == null) {
            // The photo source panel is created once and reused for all three slots.
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.showPopupWindow(view);
    }

    @Override
    public void onTakePhoto() {
        // Capture needs camera and both storage permissions; if they are granted but
        // CommonUtils.cameraIsCanUse returns false, a dialog points the user to the settings page
        // instead.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            if (CommonUtils.cameraIsCanUse()) {
                launchCamera();
            } else {
                OriDialog dialog = new OriDialog(this, null, this.getString(R.string.need_camera_permission), this.getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        } else {
            // Request code 100 routes a grant back through permissionCallback to launchCamera.
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickFromAlbum();
        } else {
            // Request code 200 routes a grant back through permissionCallback to pickFromAlbum.
            AndPermission.with(this).requestCode(200).permission(Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    //启动相机
    private void launchCamera() {
        //给定一个拍照后的文件的路径
        String imgPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File file = new File(imgPath);
        // Removing any leftover file under the timestamped name gives the camera an empty target.
        file.delete();
        photoUri = Uri.fromFile(file);

        // The path is set only by the crop result in onActivityResult, to a re-encoded copy, so a
        // cancelled capture or crop keeps the previous one. Request codes per image: camera
        // 11/22/33 and album 12/23/34 both lead to crop 13/24/35, for letter, front and back.
        if (selectImageType == 1) {
            //调用相机拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to photoUri instead of returning
            // a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 11);
        } else if (selectImageType == 2) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 22);
        } else if (selectImageType == 3) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 33);
        }
    }

    //选择本地图库
    protected void pickFromAlbum() {
        // The same selectImageType value picks the album request code; with no matching value
        // nothing starts.
        if (selectImageType == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 12);
        } else if (selectImageType == 2) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 23);
        } else if (selectImageType == 3) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 34);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot keeps its previous image.
        if (resultCode == Activity.RESULT_OK) {
            // A camera result is cropped in place, with photoUri as both input and output, in a
            // 16:10 frame matching the slot height; return-data false makes the crop write to the
            // file instead of returning a bitmap extra.
            if (requestCode == 11) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);// 裁剪框比例
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 13);
            }

            if (requestCode == 22) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);// 裁剪框比例
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 24);
            }

            if (requestCode == 33) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);// 裁剪框比例
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 35);
            }

            // An album pick is cropped from the picked content URI into a new timestamped file,
            // which becomes photoUri for the crop handler.
            if (requestCode == 12) {//相册
                Uri pickUri = data.getData();
                //给定一个裁剪后的文件的路径
                String imgPaths = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(imgPaths);
                file.delete();
                photoUri = Uri.fromFile(file);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(pickUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);// 裁剪框比例
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 13);
            }

            if (requestCode == 23) {//相册
                Uri pickUri = data.getData();
                //给定一个裁剪后的文件的路径
                String imgPaths = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(imgPaths);
                file.delete();
                photoUri = Uri.fromFile(file);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(pickUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);// 裁剪框比例
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 24);
            }


            if (requestCode == 34) {//相册
                Uri pickUri = data.getData();
                //给定一个裁剪后的文件的路径
                String imgPaths = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(imgPaths);
                file.delete();
                photoUri = Uri.fromFile(file);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(pickUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);// 裁剪框比例
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 35);
            }

            // Crop result for the letter: the cropped file is decoded, copied at its own size and
            // written as a JPEG at quality 70 to another timestamped file. That path becomes
            // officialLetterPath and is shown in the slot. Any error shows a load-failure toast.
            if (requestCode == 13) {
                ContentResolver contentResolver = this.getContentResolver();
                if (photoUri != null) {
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, photoUri);
                        // Scaling to the original width and height yields a full-size copy; both
                        // bitmaps are recycled once the JPEG is written.
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        officialLetterPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(officialLetterPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        officialLetterLayout.setImagePath(officialLetterPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }

            // Same steps as the letter crop, with the result stored in idCardFrontPath and shown
            // in the front slot.
            if (requestCode == 24) {
                ContentResolver contentResolver = this.getContentResolver();
                if (photoUri != null) {
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardFrontPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(idCardFrontPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        idCardLayout.setImagePath(idCardFrontPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }

            // Same steps as the letter crop, with the result stored in idCardBackPath and shown in
            // the back slot.
            if (requestCode == 35) {
                ContentResolver contentResolver = this.getContentResolver();
                if (photoUri != null) {
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardBackPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(idCardBackPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        idCardBackLayout.setImagePath(idCardBackPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }

            if (requestCode == 200) {
                Dept dept = (Dept) data.getSerializableExtra("dept");
                // A missing Dept extra leaves the current unit untouched.
                if (dept != null) {
                    handleUnitText.setText(dept.getName());
                    handleUnitId = dept.getId();
                }
            }

            // Coming back OK from the address screen re-queries the detail and hides the pickup
            // choice.
            if (requestCode == 300) {
                requestCertificateDetail();
                confirmLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfoList) {
        dismissLoadingDialog();
        // Each uploaded item's key sets the matching URL. URLs held from before are kept, so the
        // check below sees the full set.
        if (fileInfoList != null && fileInfoList.size() > 0) {
            for (int i = 0; i < fileInfoList.size(); i++) {
                UploadFileInfo imageBean = fileInfoList.get(i);
                if (imageBean != null) {
                    if ("official_letter".equals(imageBean.getFileKey())) {
                        officialLetterUrl = imageBean.getUploadUrl();
                    } else if ("cardImg1".equals(imageBean.getFileKey())) {
                        idCardFrontUrl = imageBean.getUploadUrl();
                    } else if ("cardImg2".equals(imageBean.getFileKey())) {
                        idCardBackUrl = imageBean.getUploadUrl();
                    }
                }
            }

            // Submission goes ahead only when all three URLs are non-empty; otherwise one
            // upload-failed toast appears and the form stays as it is.
            if (TextUtils.isEmpty(officialLetterUrl) || TextUtils.isEmpty(idCardFrontUrl) || TextUtils.isEmpty(idCardBackUrl)) {
                showToast(getString(R.string.upload_pic_failed));
            } else {
                submitNoCriminalApply();
            }
        } else {
            showToast(getString(R.string.upload_pic_failed));
        }
    }

    @Override
    public void onUploadFail() {
        // A failed upload leaves the URLs empty and the local paths in place, so the next submit
        // uploads them again.
        dismissLoadingDialog();
        showToast(getString(R.string.upload_pic_failed));
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {

    }

    @Override
    public void onBackPressed() {
        // Same rule as the title's back arrow.
        if (pageType == 0 || pageType == 2) {
            if (hasUnsavedInput()) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        // Confirming finishes the screen and discards the unsent form.
        OriDialog dialog = new OriDialog(this, null, getString(R.string.message_dialog_content), getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel));
        TextView enterView = (TextView) dialog.findViewById(R.id.tv_enter);
        enterView.setTextColor(Color.parseColor("#0471E6"));
        enterView = (TextView) dialog.findViewById(R.id.tv_enter);
        enterView.setTextColor(Color.parseColor("#0471E6"));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 检查输入
     */
    private boolean hasUnsavedInput() {
        // As a side effect, the cached trimmed field values are refreshed too.
        handleName = handleNameEdit.getText().toString().trim();
        idCardNum = idCardNumEdit.getText().toString().trim();
        phoneNum = phoneNumEdit.getText().toString().trim();
        residentialAddress = residentialAddressEdit.getText().toString().trim();
        permanentAddress = permanentAddressEdit.getText().toString().trim();
        handleUnitName = handleUnitText.getText().toString().trim();
        applyReason = applyReasonEdit.getText().toString().trim();
        requiredUnit = requiredUnitEdit.getText().toString().trim();

        // && binds tighter than ||, so handleType 1 gates only the personal-data group, and fields
        // filled from the profile in self handling do not count. For example, self handling with
        // only the residential address edited returns false, while proxy handling with only a
        // typed name returns true. In re-apply mode the fields restored from the record are
        // non-empty, so this returns true.
        return !TextUtils.isEmpty(permanentAddress)
                || !TextUtils.isEmpty(handleUnitName)
                || !TextUtils.isEmpty(applyReason)
                || !TextUtils.isEmpty(requiredUnit)
                || !TextUtils.isEmpty(officialLetterPath)
                || handleType == 1
                && (!TextUtils.isEmpty(handleName) || !TextUtils.isEmpty(idCardNum) || !TextUtils.isEmpty(phoneNum)
                || !TextUtils.isEmpty(residentialAddress) || !TextUtils.isEmpty(idCardFrontPath)
                || !TextUtils.isEmpty(idCardBackPath));
    }

    @Override
    public void onClickLookEMSInfo() {
        if (!CommonUtils.isFastDoubleClick()) {
            // Opens the logistics screen with the certificate's delivery info; fast repeat taps
            // are ignored.
            EmsInfo emsInfo = certificate.getEmsInfo();
            Intent intent = new Intent(this, LogisticsInformationActivity.class);
            intent.putExtra("data", emsInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onClickEvaluate(int rated_concert, int rated_improve, int rated_interest) {
        // The dialog is cleared when the evaluate reply or its failure arrives.
        showDefaultLoadingDialog();
        requestEvaluate(rated_concert, rated_improve, rated_interest);
    }
}
