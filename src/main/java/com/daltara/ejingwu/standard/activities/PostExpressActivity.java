/*
 * Collects a mailing address. Tapping the area field starts a chain: requestChildAreas fetches the
 * children of an area, and showAreaDialog lets the user pick one, appends its name to areaPath and
 * fetches that area's children in turn. The chain ends when a request returns no children, which
 * fixes areaId. submitAddress checks the fields in order, then sends receiver, phone, areaId and
 * areaPath joined with the street address for the criminalId from the intent.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.EMSAreaBean;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 邮寄领取：填写收件人、电话和邮寄地址（省、市、区县逐级选择），提交后返回 RESULT_OK
 */
public class PostExpressActivity extends BaseActivity implements View.OnClickListener {

    private EditText receiverEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText addressEdit;

    /**
     * Grows by one name per pick and is cleared whenever the area field is tapped.
     */
    private String areaPath = "";                   //已选的地区，如“四川省宜宾市翠屏区”
    /**
     * Stays -1 until a request for children comes back empty; submitAddress treats a negative
     * value as an unfinished choice.
     */
    private int areaId = -1;                        //选到最后一级时的地区 id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_express);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.mail_address_title), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receiverEdit = (EditText) findViewById(R.id.et_receiver);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        areaText = (TextView) findViewById(R.id.tv_mail_area);
        addressEdit = (EditText) findViewById(R.id.et_mail_address);
        areaText.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so a dialog chain or a submission does not start twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.tv_mail_area) {
            // 重新从省一级选起
            areaPath = "";
            areaId = -1;
            // Parent id 0 asks for the top level.
            requestChildAreas(0);
        } else if (v.getId() == R.id.btn_submit) {
            submitAddress();
        }
    }

    /**
     * Called again after each pick; parentId is final so the callback can record it as the chosen
     * area when nothing lies below it.
     */
    private void requestChildAreas(final int parentId) {
        showDefaultLoadingDialog();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().findChildAreas(UserInfoHelper.getInstance().getPrivateToken(), parentId),
                null, new ResponseCallback<Entity<List<EMSAreaBean>>>() {
                    @Override
                    public void onSuccess(RequestType type, Entity<List<EMSAreaBean>> response) {
                        dismissLoadingDialog();
                        List<EMSAreaBean> areas = response.getData();
                        // For example, id 0 returns provinces, a province id returns its cities, a
                        // city id returns its districts, and a district id returns none, so that
                        // district becomes areaId.
                        if (areas == null || areas.isEmpty()) {
                            // 没有下一级，选择完成
                            areaId = parentId;
                        } else {
                            // The dialog appears only when there are children; closing it without
                            // a pick leaves areaId at -1 with the path partly filled.
                            showAreaDialog(areas);
                        }
                    }

                    @Override
                    public void onFailure(RequestType type, String message, int code) {
                        dismissLoadingDialog();
                        showToast(message);
                    }
                });
    }

    private void showAreaDialog(final List<EMSAreaBean> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle(R.string.please_choose_mail_area).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is appended before the next request, so areaText shows the path so far
                // while the deeper level loads.
                areaPath += areas.get(which).getName();
                areaText.setText(areaPath);
                requestChildAreas(areas.get(which).getId());
            }
        }).show();
    }

    private void submitAddress() {
        // Receiver, phone and address are trimmed; validation stops at the first failing field and
        // shows that field's own toast.
        String receiver = receiverEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receiver)) {
            showToastResId(R.string.please_input_receiver);
        } else if (!CommonUtils.isPhoneNum(phone)) {
            showToastResId(R.string.please_input_sure_phone_num);
        } else if (areaId < 0) {
            showToastResId(R.string.please_choose_mail_area);
        } else if (TextUtils.isEmpty(address)) {
            showToastResId(R.string.please_input_mail_address);
        } else {
            showDefaultLoadingDialog();
            RequestManager requestManager = RequestManager.getInstance();
            requestManager.sendRequest(requestManager.getApiService().submitMailAddress(UserInfoHelper.getInstance().getPrivateToken(),
                    getIntent().getStringExtra("criminalId"), receiver, phone, areaId, areaPath + address), null,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(RequestType type, JsonObject response) {
                            dismissLoadingDialog();
                            showToastResId(R.string.post_success);
                            // RESULT_OK tells the caller that the address was accepted before this
                            // screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(RequestType type, String message, int code) {
                            dismissLoadingDialog();
                            showToast(message);
                        }
                    });
        }
    }
}
