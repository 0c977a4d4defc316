/*
 * Lists the current user's certificate applications one page at a time. loadData restarts from
 * page 1 and onLoadMore asks for the next page; both go through requestPage to the shared
 * dataCallback, and parseResponse turns each reply into CertificateBean items. Tapping an item
 * opens its detail with request code 100, and coming back from it reloads the list.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.MyWorkApplyAdapter;
import com.daltara.ejingwu.standard.base.BaseMenuSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 我的申请：本人提交的无犯罪证明申请，点击查看详情，返回时刷新
 */
public class MyPostApplyActivity extends BaseMenuSwipeRefreshActivity {

    /**
     * Number of the page last requested, starting at 1 after loadData.
     */
    private int page;

    @Override
    protected void initViews() {
        super.initViews();
        titleLayout.setTitle(getString(R.string.my_work_apply), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MyWorkApplyAdapter(R.layout.item_my_work_apply, null);
    }

    @Override
    protected void loadData() {
        page = 1;
        requestPage();
    }

    @Override
    protected void onLoadMore() {
        // Incremented before the request, so after loadData and two load-mores the third request
        // asks for page 3.
        page++;
        requestPage();
    }

    private void requestPage() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        RequestManager requestManager = RequestManager.getInstance();
        // Filters by the signed-in user's id; the page size comes from the base class through
        // getPageSize.
        requestManager.sendRequest(requestManager.getApiService().queryCriminals(userInfoHelper.getPrivateToken(),
                userInfoHelper.getUserId(), page, getPageSize()), null, dataCallback);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A second tap in quick succession is ignored, so the detail screen does not open twice.
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(this, PoliceCertificateDetailActivity.class);
            intent.putExtra("pageType", 1);
            intent.putExtra("data", (CertificateBean) adapter.getItem(position));
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页可能已领取、评价或重新提交，返回后都刷新
        if (requestCode == 100) {
            refreshData();
        }
    }

    @Override
    protected List parseResponse(RequestType type, JsonObject response) {
        // A JSON null data field yields null rather than an empty list.
        return response.get("data").isJsonNull() ? null : GsonUtils.jsonToList(response.getAsJsonArray("data"), CertificateBean.class);
    }
}
