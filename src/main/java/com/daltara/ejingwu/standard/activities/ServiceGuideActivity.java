/*
 * Builds a tabbed screen of service guides. addPages sets the title and a search action, then
 * requests the guide categories. onSuccess adds one ServiceGuideListFragment per category,
 * carrying that category's id, so pages appear only after the response arrives. pagerAdapter is
 * notified once, after all pages are added, and a failure only shows the message and leaves the
 * screen without pages.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseTabListActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.ServiceGuideCategoryBean;
import com.daltara.ejingwu.standard.fragments.ServiceGuideListFragment;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 办事指南：每个分类一页，列出该分类的指南；标题栏右边进入指南搜索
 */
public class ServiceGuideActivity extends BaseTabListActivity implements ResponseCallback<Entity<List<ServiceGuideCategoryBean>>> {

    @Override
    protected void addPages() {
        titleLayout.setTitle(getString(R.string.service_guide), TitleLayout.WhichPlace.CENTER);
        titleLayout.setTitle(getString(R.string.search), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceGuideActivity.this, SearchWorkGuideActivity.class));
            }
        });
        // 分类到了才加页
        RequestManager requestManager = RequestManager.getInstance();
        // No RequestType is passed; this activity's onSuccess does not branch on it.
        requestManager.sendRequest(requestManager.getApiService().listServiceGuideCategories(UserInfoHelper.getInstance().getPrivateToken()),
                null, this);
    }

    @Override
    public void onSuccess(RequestType type, Entity<List<ServiceGuideCategoryBean>> categories) {
        // A null category list leaves the screen with no pages and no message.
        if (categories.getData() == null) {
            return;
        }
        for (ServiceGuideCategoryBean category : categories.getData()) {
            ServiceGuideListFragment page = new ServiceGuideListFragment();
            // The subject id is set on each page before it is added.
            page.setSubjectId(category.getId());
            addListPage(category.getName(), page);
        }
        // One notification after the loop instead of one per page.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        showToast(message);
    }
}
