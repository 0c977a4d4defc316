/*
 * Searches service guides by keyword when the keyboard's search action fires, then shows the
 * matches in a RecyclerView under a count line. The keyword is stored when the request is sent, so
 * the count text built in onSuccess uses the same keyword. Each result is flagged when it starts a
 * new run of subject names, and the adapter receives those flags with the list. Tapping a row
 * opens the detail screen with that guide's id, and onClick handles going back and clearing the
 * field, the count and the list.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.SearchGuideAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;
import com.daltara.ejingwu.standard.binding.ActivitySearchWorkGuideBinding;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 办事指南搜索：按键盘上的搜索查标题含关键字的已发布指南，按分类排好，每类第一行带分类名；
 * 取消清空关键字和结果
 */
public class SearchWorkGuideActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    private ActivitySearchWorkGuideBinding binding;
    private SearchGuideAdapter adapter;
    /**
     * Keyword of the last search sent; onSuccess formats it into the result count.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_work_guide);
        binding.backIv.setOnClickListener(this);
        binding.cancelTv.setOnClickListener(this);
        // Starts with no data; the list fills only after a successful search.
        adapter = new SearchGuideAdapter(R.layout.item_search_guide, null);
        binding.rvList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvList.setAdapter(adapter);
        binding.rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tap is ignored when CommonUtils.isFastDoubleClick reports true, so a quick
                // second tap opens no second detail screen.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SearchWorkGuideActivity.this, InformationDetailActivity.class);
                    intent.putExtra("id", ((ServiceGuideListBean) adapter.getItem(position)).getId());
                    startActivity(intent);
                }
            }
        });
        binding.searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the editor. The true returned
                // below consumes the search action even when the keyword is empty.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                keyword = binding.searchEt.getText().toString().trim();
                // An empty or all-space keyword sends nothing and leaves the previous results on
                // screen.
                if (!TextUtils.isEmpty(keyword)) {
                    hiddenInput(binding.searchEt);
                    RequestManager requestManager = RequestManager.getInstance();
                    // The user's private token goes with the keyword; the response is handled by
                    // this activity's onSuccess.
                    requestManager.sendRequest(requestManager.getApiService().queryJwContents(UserInfoHelper.getInstance().getPrivateToken(),
                            3, "sysSubjectId", keyword), RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, SearchWorkGuideActivity.this);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.cancleTv:
                binding.searchEt.setText("");
                binding.resultTv.setVisibility(View.GONE);
                adapter.setNewData(null);
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // The list is parsed from the response's "data" array.
        List<ServiceGuideListBean> guides = GsonUtils.jsonToList(response.getAsJsonArray("data"), ServiceGuideListBean.class);
        // 结果按分类排好，分类变了的那一行显示分类名
        for (int i = 0; i < guides.size(); i++) {
            // Each item is compared with the one before it. For subjects A, A, B, A the flags come
            // out true, false, true, true, so a subject that appears again later gets a second
            // header.
            guides.get(i).setFlag(i == 0 || !guides.get(i).getSubjectName().equals(guides.get(i - 1).getSubjectName()));
        }
        // The count line uses the stored keyword and the list size, for example 4 matches for the
        // keyword last sent.
        binding.resultTv.setText(getString(R.string.search_result_count, keyword, guides.size()));
        binding.resultTv.setVisibility(View.VISIBLE);
        // Replaces any earlier results instead of appending to them.
        adapter.setNewData(guides);
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        showToast(message);
    }
}
