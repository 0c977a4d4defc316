/*
 * Shows the meeting rooms fetched from the server in a grid and joins the tapped room through
 * `NemoSdk`. `onCreate` shows a loading view and requests the list, with this activity acting as
 * the response callback. `onSuccess` filters out rooms that must not appear and builds the
 * adapter. Tapping a room either asks for its password or, when it has none, checks the camera
 * permission first. The tapped room is kept in `selectedRoom` so the password dialog and the
 * permission callback can join it later; `joinMeeting` shows a loading dialog until the SDK
 * reports back.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.valvirex.sdk.NemoSdk;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.User;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.MeetingRoomAdapter;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.MeetingRoomBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class MicroMeetingActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ResponseCallback<Entity<List<MeetingRoomBean>>> {
    private NemoSdk meetingClient;
    private GridView roomGridView;
    /**
     * The server's list, filtered in place by `removeHiddenRooms` before it reaches the adapter.
     */
    private List<MeetingRoomBean> roomList;
    private View loadingView;
    private MeetingRoomAdapter roomAdapter;
    /**
     * Created on first use and reused; its content view is set again on every show.
     */
    private Dialog passwordDialog;
    /**
     * Shared state read later by the password button and by `permissionCallback`, so it must stay
     * the room last tapped.
     */
    private MeetingRoomBean selectedRoom;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_meeting);

        meetingClient = NemoSdk.getInstance();

        initView();
        // The request is asynchronous. The grid has no adapter until `onSuccess`, so no room can
        // be tapped before the list arrives.
        loadRoomList();
    }

    private void initView() {
        TitleLayout title = (TitleLayout) findViewById(R.id.micro_meeting_title);
        title.setTitle(getResources().getString(R.string.tab_micro_meeting), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        roomGridView = (GridView) findViewById(R.id.gv_meeting_room_list);
        roomGridView.setOnItemClickListener(this);

        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadRoomList() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().listMeetingRooms(privateToken),
                RequestType.DATA_REQUEST_TYPE_GET_MEETING_ROOM_LIST, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that `CommonUtils.isFastDoubleClick` reports as rapid repeats are ignored.
        if (!CommonUtils.isFastDoubleClick()) {
            selectedRoom = (MeetingRoomBean) roomAdapter.getItem(position);
            if (selectedRoom == null) {
                showToast(getString(R.string.meeting_not_exist));
                return;
            }

            String roomId = selectedRoom.getRoomId();
            String roomPwd = selectedRoom.getRoomPwd();

            // The password path needs both a room id and a password; a room with no password goes
            // straight to the camera check.
            if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(roomPwd)) {
                showPasswordDialog();
            } else {
                if (AndPermission.hasPermission(view.getContext(), Manifest.permission.CAMERA)) {
                    joinMeeting(selectedRoom);
                } else {
                    // Request code 200 must match the check in `permissionCallback.onSucceed`, or
                    // the grant is ignored.
                    AndPermission.with(this)
                            .requestCode(200)
                            .permission(new String[]{Manifest.permission.CAMERA})
                            .callback(permissionCallback)
                            .start();
                }
            }
        }
    }

    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new Dialog(this, R.style.ListDialog);
        }
        // Re-setting the layout gives fresh views each time, so the listener below binds to the
        // new `EditText`.
        passwordDialog.setContentView(R.layout.tee3_dialog_pwd);
        passwordDialog.setCanceledOnTouchOutside(true);
        View dialogroot = passwordDialog.findViewById(R.id.dialogroot);
        // Sized from the screen; a 1080×1920 screen gives a dialog 864 wide and 640 high.
        dialogroot.getLayoutParams().height = DeviceUtils.getScreenHeight(this) / 3;
        dialogroot.getLayoutParams().width = DeviceUtils.getScreenWidth(this) * 4 / 5;
        final EditText editText = (EditText) passwordDialog.findViewById(R.id.et_pass_word);
        Button btn = (Button) passwordDialog.findViewById(R.id.btn_join_meeting);
        editText.setText("");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredPwd = editText.getText().toString();
                // Requires an exact match with the stored password; a wrong entry clears the field
                // and leaves the dialog open for another try.
                if (selectedRoom == null || !TextUtils.equals(enteredPwd, selectedRoom.getRoomPwd())) {
                    editText.setText("");
                    return;
                }
                joinMeeting(selectedRoom);
            }
        });
        passwordDialog.show();
    }

    private void joinMeeting(final MeetingRoomBean roomBean) {
        showLoadingDialogResId(R.string.joining);
        User user = new User();
        user.setExternalUserId("");
        user.setDisplayName(roomBean.getRoomName());
        String roomId = roomBean.getRoomId();
        String roomPwd = roomBean.getRoomPwd();
        // The room name is used as the display name, and only the room id is taken from the bean
        // for the `Meeting`.
        meetingClient.makeCallMeeting(new Meeting(roomId, ""), user, new com.valvirex.sdk.callback.MeetingCallback() {
            @Override
            public void onResult(Meeting meeting, Result reason) {
                // The loading dialog is closed whatever the result; `meeting` and `reason` are not
                // examined.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<MeetingRoomBean>> object) {
        loadingView.setVisibility(View.GONE);
        // Assumes `getData()` returns a list that can be modified, because `removeHiddenRooms`
        // deletes from it in place.
        roomList = object.getData();
        removeHiddenRooms();
        roomAdapter = new MeetingRoomAdapter(this, roomList);
        roomGridView.setAdapter(roomAdapter);
    }

    @Override
    public void onFailure(RequestType requestType, String message, int errorStateCode) {
        // Only the loading view is hidden. The grid stays without an adapter, so no rooms can be
        // tapped.
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Each loop removes at most the first matching room and stops. For example, [A, hotline, B]
     * becomes [A, B], while a second room with the same name would remain.
     */
    private void removeHiddenRooms() {
        // 不需要显示社区热线会议
        for (int i = 0; i < roomList.size(); i++) {
            String roomName = roomList.get(i).getRoomName();
            if (getString(R.string.community_hot_line).equals(roomName)) {
                roomList.remove(i);
                break;
            }
        }

        // 应用类型为 1 时不显示内网会议室
        int appType = UserInfoHelper.getInstance().getAppType();
        for (int i = 0; i < roomList.size(); i++) {
            String roomName = roomList.get(i).getRoomName();
            // Both conditions must hold, so for other app types this loop never removes anything.
            if (getString(R.string.internal_meeting_room).equals(roomName) && appType == 1) {
                roomList.remove(i);
                break;
            }
        }
    }

    /**
     * Field initializer that reads `selectedRoom` only when the callback fires, so it joins the
     * room tapped before the permission prompt.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 200) {
                joinMeeting(selectedRoom);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Offers the settings page only when the permission is permanently denied; after a
            // plain denial nothing happens and the user can tap again.
            if (AndPermission.hasAlwaysDeniedPermission(MicroMeetingActivity.this, deniedPermissions)) {
                final OriDialog dialog = new OriDialog(MicroMeetingActivity.this, null,
                        getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI built from this app's name opens its own details page in
                        // system settings.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };
}
