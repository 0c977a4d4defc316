/*
 * Shows a paged phone book of functional departments in a swipe-refresh list, ten entries per
 * page. requestData starts over at page 1 and onLoadMore asks for the next page; the base fragment
 * passes each response to parseList, which turns every item of the "data" array into a
 * FunctionalDeptBean through Gson. The adapter reports phone taps to onPhoneCall. That method
 * places the call at once when CALL_PHONE is granted. Otherwise it requests the permission with
 * code 100 and keeps the number, so permissionCallback can dial it after a grant or offer the app
 * settings screen after a permanent denial.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.FuntionalDeptAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.FunctionalDeptBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function department phone book fragment
 */

public class FunctionDepartmentFragment extends BaseSwipeRefreshFragment
        implements FuntionalDeptAdapter.PhoneCallListener {

    /**
     * Page last requested: 1 after requestData, and one higher after each onLoadMore.
     */
    private int pageIndex;

    private List<FunctionalDeptBean> functionalDepts;
    /**
     * Created lazily in requestData, so parseList assumes requestData has run at least once before
     * any response is parsed.
     */
    private Gson gson;

    /**
     * Number from the latest tap, kept for permissionCallback, whose methods are not given the
     * number.
     */
    private String phoneNumber;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        // empty implementation
    }

    @Override
    protected void requestData() {
        if (gson == null) {
            gson = new Gson();
        }
        pageIndex = 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        // Asks for page pageIndex with a page size of 10.
        requestManager.sendRequest(requestManager.getApiService().queryFunctionalDepts(token, pageIndex, 10),
                RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, requestCallback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        pageIndex++;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().queryFunctionalDepts(token, pageIndex, 10),
                RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, requestCallback);
    }

    @Override
    protected List parseList(RequestType type, String result) {
        // Stays null when "data" is missing or empty or the JSON fails to parse, so such a
        // response yields no items.
        List<FunctionalDeptBean> resultList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Each call builds a new list holding only this page's items, replacing the
                // previous page's list in the field.
                functionalDepts = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.optJSONObject(i);
                    FunctionalDeptBean deptBean = gson.fromJson(data.toString(), FunctionalDeptBean.class);
                    functionalDepts.add(deptBean);
                }
                resultList = functionalDepts;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data and gets this fragment as its listener for phone taps.
        return new FuntionalDeptAdapter(R.layout.item_functional_dept, null, this);
    }

    @Override
    public void onPhoneCall(String phone) {
        phoneNumber = phone;
        if (AndPermission.hasPermission(getActivity(),
                Manifest.permission.CALL_PHONE)) {
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE must be granted first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        } else {
            // Code 100 is the value onSucceed and onFailed check before acting.
            AndPermission.with(getActivity()).requestCode(100).permission(new String[]{
                    Manifest.permission.CALL_PHONE
            }).callback(permissionCallback).start();
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                // Dials the number saved by the latest onPhoneCall, and only after confirming the
                // permission is now granted.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial opens the dialog; an ordinary denial does nothing, so the
            // next tap asks again.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == 100) {
                    final OriDialog dialog = new OriDialog(getActivity(), null,
                            getString(R.string.need_tel_permission), getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                    dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                        @Override
                        public void onClickEnter() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Builds a "package:" URI for this app so the system opens its
                            // settings page, where the user can grant the permission by hand.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

}
