/*
 * Loads the current user's submitted verification record with the private token and shows it in
 * the verification-edit layout, with the submit button hidden. onSuccess reads the user from the
 * response and puts the review status text on the title bar's right side. It then shows rows by
 * auth type. Police users see the post, staff number and police-card images; resident users see
 * user type, address and ID card; everyone else sees post and ID card. show and showImage fill
 * each field and disable it, so nothing here can be edited.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 查看提交的认证信息和审核状态（只读），与认证修改页用同一个布局
 */
public class VerifyInfoActivity extends BaseActivity implements ResponseCallback<Entity<Session>> {

    /**
     * Kept as a field because onSuccess writes the status onto it after the response arrives.
     */
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_from_setting);
        titleLayout = (TitleLayout) findViewById(R.id.auth_title_layout);
        titleLayout.setTitle(getString(R.string.setting_auth), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The layout is shared with the editable form; hiding submit and disabling every filled
        // field keep this view read-only.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        showDefaultLoadingDialog();
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().queryUserAuditByToken(UserInfoHelper.getInstance().getPrivateToken()), null, this);
    }

    @Override
    public void onSuccess(RequestType type, Entity<Session> data) {
        dismissLoadingDialog();
        UserBean audit = data.getData().getUser();
        // The status is used directly as an index into the auth_status array, so status 1 shows
        // the array's second entry.
        titleLayout.setTitle(getResources().getStringArray(R.array.auth_status)[audit.getStatus()], TitleLayout.WhichPlace.RIGHT);
        UserBean.AuthType authType = audit.getAuthType();
        boolean police = authType == UserBean.AuthType.AUTHTYPE_POLICE;
        boolean jumin = authType == UserBean.AuthType.AUTHTYPE_JUMIN;
        findViewById(R.id.post_ll).setVisibility(jumin ? View.GONE : View.VISIBLE);
        findViewById(R.id.user_type_ll).setVisibility(jumin ? View.VISIBLE : View.GONE);
        findViewById(R.id.user_address_ll).setVisibility(jumin ? View.VISIBLE : View.GONE);
        findViewById(R.id.staff_number_ll).setVisibility(police ? View.VISIBLE : View.GONE);
        findViewById(R.id.idcard_ll).setVisibility(police ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.work_unit_name_title)).setText(jumin ? R.string.work_xiaoqu_name : R.string.work_unit_name);
        show(R.id.area_tv, audit.getDept().getArea().getName());
        show(R.id.work_unit, audit.getDept().getType());
        show(R.id.work_unit_name, audit.getDept().getName());
        // The post row and the user-type row both show the job name; the visibility rules above
        // decide which of the two appears.
        show(R.id.post_tv, audit.getJobs().getName());
        show(R.id.user_type_tv, audit.getJobs().getName());
        show(R.id.name_et, audit.getRealname());
        show(R.id.address_et, audit.getAddress());
        show(R.id.staff_number_et, audit.getPolicemanCode());
        show(R.id.useridentitycardEt, audit.getCardcode());
        // Police users' two images go to the police-card slots, everyone else's to the ID-card
        // front and back.
        showImage(police ? R.id.policecard_img1 : R.id.idcard, audit.getCardImg1());
        showImage(police ? R.id.policecard_img2 : R.id.idcardback, audit.getCardImg2());
    }

    /**
     * Sets the text and disables the view in one step, so every value shown this way is read-only.
     */
    private void show(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setEnabled(false);
    }

    private void showImage(int id, String url) {
        SelectImageLayout image = (SelectImageLayout) findViewById(id);
        image.setEnable(false);
        // Stored image paths are turned into full URLs before loading.
        image.setImagePath(CommonUtils.getAbsoluteUrl(url));
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        dismissLoadingDialog();
        showToast(message);
    }
}
