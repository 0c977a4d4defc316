/*
 * Shows the signed-in user's name, verification status and avatar, reloaded in onResume from
 * UserInfoHelper, and routes taps to avatar change, the verification screens, password change,
 * about and logout. Changing the avatar runs a chain: PicPopupWindow picks camera or album,
 * pickImage asks for permission if needed and starts the picker, onActivityResult uploads the file
 * through UploadUtils, and onUploadSuccess saves the returned address on the server and in the
 * cached user. Password change and logout each send one request through RequestManager.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AboutEJingWuActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.VerifyInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyModifyActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 个人中心：头像、姓名和认证状态，换头像、修改密码、认证信息、关于和退出登录。
 * 参数 isShowBack 为 true 时标题栏左边有返回键，isShowNotify 为 true 时右边有消息入口和未读数
 */
public class PersionalFragment extends BaseFragment implements View.OnClickListener, PicPopupWindow.OnChoosePicListener,
        PermissionListener, UploadUtils.OnUploadListener {

    /**
     * The permission request and startActivityForResult both use these codes, so one value tells
     * every callback whether the camera path or the album path is running.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private ImageView headImage;
    private TextView nameText;
    private TextView authStatusText;
    // 拍照保存的文件
    private String photoPath;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persional, container, false);
        TitleLayout titleLayout = (TitleLayout) view.findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.persional_center), TitleLayout.WhichPlace.CENTER);
        // getArguments is null when the fragment is created without a bundle; in that case no back
        // arrow is shown.
        if (getArguments() != null && getArguments().getBoolean("isShowBack")) {
            titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        // The notify icon uses the same isShowNotify flag that turns on event delivery, so the
        // unread count only arrives when the icon exists.
        if (isEventBusEnabled()) {
            titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a quick second tap so the list is not opened twice.
                    if (!CommonUtils.isFastDoubleClick()) {
                        startActivity(new Intent(v.getContext(), NotifyInfoListActivity.class));
                    }
                }
            });
        }
        headImage = (ImageView) view.findViewById(R.id.head_iv);
        nameText = (TextView) view.findViewById(R.id.name_tv);
        authStatusText = (TextView) view.findViewById(R.id.auth_status_tv);
        headImage.setOnClickListener(this);
        view.findViewById(R.id.auth_ll).setOnClickListener(this);
        view.findViewById(R.id.update_pwd_tv).setOnClickListener(this);
        view.findViewById(R.id.about_tv).setOnClickListener(this);
        view.findViewById(R.id.logout_btn).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Read from the arguments on every call, so the answer stays the same as long as the
        // arguments are not replaced.
        return getArguments() != null && getArguments().getBoolean("isShowNotify");
    }

    /**
     * The getView check skips events that arrive before onCreateView or after the view is
     * destroyed; the data is cast to String, so code 260 events must carry the count as text.
     */
    @Override
    protected void onEventReceived(Event event) {
        // 260：未读消息数
        if (event.getCode() == 260 && getView() != null) {
            ((TitleLayout) getView().findViewById(R.id.title_layout)).setRightNotifyTv((String) event.getData());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on other screens, such as a status
        // change after verification is submitted.
        showUser();
    }

    private void showUser() {
        UserBean user = UserInfoHelper.getInstance().getUser();
        // With no cached user, e.g. after clearSession, the previous text and image stay as they
        // were.
        if (user == null) {
            return;
        }
        // Falls back to the phone number when the real name is null or empty.
        nameText.setText(TextUtils.isEmpty(user.getRealname()) ? user.getPhone() : user.getRealname());
        // status is used directly as the array index, so auth_status needs an entry at every
        // status value; status 2 reads element 2.
        authStatusText.setText(getResources().getStringArray(R.array.auth_status)[user.getStatus()]);
        // CommonUtils.getAbsoluteUrl is applied to the stored img before loading, with
        // default_head_image as the placeholder resource.
        GlideUtils.loadCircleImage(getActivity(), headImage, CommonUtils.getAbsoluteUrl(user.getImg()), R.drawable.default_head_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_iv:
                // The popup calls back onTakePhoto or onSelectAlbum on this fragment.
                new PicPopupWindow(getActivity(), this).showPopupWindow(view);
                break;
            case R.id.auth_ll:
                // 审核中只能查看，其他状态可以提交或修改认证信息
                boolean authing = UserInfoHelper.getInstance().getUser().getStatus() == UserBean.AuthStatus.AUTHSTATUS_AUTHING;
                // Status 2 (approved) and status 4 (rejected) both open VerifyModifyActivity here.
                startActivity(new Intent(getActivity(), authing ? VerifyInfoActivity.class : VerifyModifyActivity.class));
                break;
            case R.id.update_pwd_tv:
                showUpdatePasswordDialog();
                break;
            case R.id.about_tv:
                startActivity(new Intent(getActivity(), AboutEJingWuActivity.class));
                break;
            case R.id.logout_btn:
                logout();
                break;
        }
    }

    private void showUpdatePasswordDialog() {
        // The instance initializer of the anonymous subclass binds the enter and cancel views as
        // soon as the dialog is built, before the listener is set.
        final BaseDialog dialog = new BaseDialog(getActivity(), R.layout.dialog_update_password) {
            {
                bindButtons(findViewById(R.id.tv_enter), findViewById(R.id.tv_cancel));
            }
        };
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                String oldPassword = ((EditText) dialog.findViewById(R.id.old_pwd_et)).getText().toString();
                String newPassword = ((EditText) dialog.findViewById(R.id.new_pwd_et)).getText().toString();
                // Only the new password's length is checked here: a 5-character entry stops with a
                // toast and the dialog stays open, while the old password is passed on even when
                // empty.
                if (newPassword.length() < 6) {
                    showToastResId(R.string.password_too_short);
                } else {
                    updatePassword(dialog, oldPassword, newPassword);
                }
            }
        });
        dialog.show();
    }

    private void updatePassword(final Dialog dialog, String oldPassword, final String newPassword) {
        final UserInfoHelper helper = UserInfoHelper.getInstance();
        // The phone number identifies the account in the request, so a user must be cached when
        // this runs.
        final String phone = helper.getUser().getPhone();
        RequestManager manager = RequestManager.getInstance();
        // Both passwords are sent as MD5 hashes from EncryptionUtil, new before old in the
        // argument list, and the request is sent with a null request type.
        manager.sendRequest(manager.getApiService().updatePassword(phone, EncryptionUtil.encodeMD5(newPassword),
                EncryptionUtil.encodeMD5(oldPassword), helper.getPrivateToken()), null, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType type, JsonObject data) {
                // The dialog closes only on success, so after a failure the typed values stay in
                // place for another try.
                dialog.dismiss();
                // 保存的账号用于自动重新登录，密码随之更新
                helper.saveAccount(phone, newPassword);
                showToastResId(R.string.password_updated);
            }

            @Override
            public void onFailure(RequestType type, String message, int code) {
                // The server message is shown as it came, and the dialog stays open.
                showToast(message);
            }
        });
    }

    /**
     * 通知服务端退出，无论结果如何都清除本地会话，回到登录页
     */
    private void logout() {
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType type, JsonObject data) {
                toLogin();
            }

            @Override
            public void onFailure(RequestType type, String message, int code) {
                toLogin();
            }
        };
        RequestManager manager = RequestManager.getInstance();
        // The private token is read while the request is built, before toLogin clears the session
        // in either callback.
        manager.sendRequest(manager.getApiService().logout(UserInfoHelper.getInstance().getPrivateToken()), null, callback);
    }

    private void toLogin() {
        // The activity reference is taken first and then used after finishAllBaseActivity to
        // launch the login screen.
        Activity activity = getActivity();
        UserInfoHelper.getInstance().clearSession();
        DaltaraApplicationLike.getInstance().finishAllBaseActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TOP lets the login screen start on its own after the other
        // activities have been asked to finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onTakePhoto() {
        // The CAMERA permission gates the capture path, and the request code sends the permission
        // result back to this same path.
        pickImage(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    @Override
    public void onSelectAlbum() {
        // The album path needs READ_EXTERNAL_STORAGE so the chosen file can be read by its path
        // later.
        pickImage(REQUEST_ALBUM, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void pickImage(int requestCode, String permission) {
        // Without the permission, this method only starts the request and returns; onSucceed then
        // calls onTakePhoto or onSelectAlbum, which come back here with the permission held.
        if (!AndPermission.hasPermission(getActivity(), permission)) {
            AndPermission.with(this).requestCode(requestCode).permission(permission).callback(this).start();
        } else if (requestCode == REQUEST_CAMERA) {
            // The file is named after the current milliseconds so each shot is unique, and the
            // name is appended straight onto the cache directory string.
            File file = new File(FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg");
            photoPath = file.getPath();
            // EXTRA_OUTPUT makes the camera write to that file, so for this path the intent data
            // in the result is not used.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), REQUEST_CAMERA);
        } else {
            // ACTION_PICK returns a Uri in the result data, which onActivityResult turns into a
            // file path.
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
        }
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        // Any code other than REQUEST_CAMERA is treated as the album request.
        if (requestCode == REQUEST_CAMERA) {
            onTakePhoto();
        } else {
            onSelectAlbum();
        }
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        showToastResId(requestCode == REQUEST_CAMERA ? R.string.need_camera_permission : R.string.need_storage_permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture ends here, with no upload and no loading dialog.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        UploadFileInfo info = new UploadFileInfo();
        // The camera path uses the file saved in pickImage; the album path resolves the returned
        // Uri through ImageUtils.
        info.setPath(requestCode == REQUEST_CAMERA ? photoPath : ImageUtils.getRealFilePath(getActivity(), data.getData()));
        // img is the form field name sent along with the file.
        info.setFileKey("img");
        // A list holding one file goes to the server's file/upload/files.do path, and the result
        // comes back through onUploadSuccess or onUploadFail.
        new UploadUtils(this).uploadFilesByOkHttp(Collections.singletonList(info),
                DaltaraApplicationLike.getInstance().getServerUrl() + "file/upload/files.do");
        // Shown after the upload starts, and closed in every upload and update callback below.
        showLoadingDialogResId(getActivity(), R.string.uploading);
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfoList) {
        // Only one file was sent, so element 0 holds the server address that UploadUtils filled
        // in.
        final String url = fileInfoList.get(0).getUploadUrl();
        final UserInfoHelper helper = UserInfoHelper.getInstance();
        RequestManager manager = RequestManager.getInstance();
        // The new address is saved to the user record on the server first, and the local copy
        // changes only after that succeeds.
        manager.sendRequest(manager.getApiService().updateUserImage(helper.getPrivateToken(), helper.getUserId(), url), null, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType type, JsonObject data) {
                dismissLoadingDialog();
                UserBean user = helper.getUser();
                // setUser stores the changed user back in the helper, and showUser then loads the
                // new avatar from it.
                user.setImg(url);
                helper.setUser(user);
                showUser();
            }

            @Override
            public void onFailure(RequestType type, String message, int code) {
                dismissLoadingDialog();
                showToast(message);
            }
        });
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        showToastResId(R.string.upload_pic_failed);
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
    }
}
