/*
 * Queries common-problem entries page by page, optionally filtered by a keyword set from outside,
 * and opens UsualProblemDetailActivity for a tapped entry. setKeyword stores the keyword and
 * restarts at page 1, while onLoadMore asks for the next page with the current keyword. parseList
 * turns each reply into InformationBean items and first passes the reply's total record count to
 * the ResultCountListener.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.UsualProblemDetailActivity;
import com.daltara.ejingwu.standard.adapters.CommonProblemAdapter;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des:常见问题搜到的列表数据
 */
public class UsualProblemListFragment extends BaseSwipeRefreshFragment {
    private String keyword;
    private Gson gson;

    private List<InformationBean> problems;
    private int page;

    /**
     * Receives the total from each parsed reply; UsualProblemFragment sets it before the fragment
     * is committed.
     */
    private ResultCountListener countListener;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    InformationBean item = (InformationBean) adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), UsualProblemDetailActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void requestData() {
        // parseList uses this Gson, so requestData or setKeyword must run before any reply is
        // parsed.
        if (gson == null) {
            gson = new Gson();
        }
        loadMode = 0;

        String private_token = UserInfoHelper.getInstance().getPrivateToken();
        String key = null;
        // An empty or null keyword is sent as null rather than as an empty string.
        if (!TextUtils.isEmpty(keyword)) {
            key = keyword;
        }
        // Restarting at page 1 means a new keyword never continues the paging of the previous one.
        page = 1;
        RequestManager.getInstance().sendRequest(
                RequestManager.getInstance().getApiService().
                        getJwContentList(private_token, String.valueOf(9), key, page, 10, 3),
                RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, requestCallback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        String private_token = UserInfoHelper.getInstance().getPrivateToken();
        String key = null;
        if (!TextUtils.isEmpty(keyword)) {
            key = keyword;
        }
        // Incremented before sending, so the first load-more after requestData asks for page 2,
        // again with 10 entries and the keyword current at that moment.
        page++;
        RequestManager.getInstance().sendRequest(
                RequestManager.getInstance().getApiService().
                        getJwContentList(private_token, String.valueOf(9), key, page, 10, 3),
                RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, requestCallback);
    }

    /**
     * Reports pageInfo.records to the listener before reading the data, so a count arrives even
     * for a reply with no entries, load-more replies included. A missing or empty "data" array
     * gives null. If pageInfo is absent, the exception is caught, no count is reported and null is
     * returned.
     */
    @Override
    protected List parseList(RequestType requestType, String rawJsonString) {
        List<InformationBean> list = null;
        try {
            JSONObject jsonObject = new JSONObject(rawJsonString);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            //获取分页信息
            int totals = jsonObject.optJSONObject("pageInfo").optInt("records");

            if (countListener != null) {
                countListener.onResultCount(totals);
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                problems = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);

                    InformationBean problem = gson.fromJson(object.toString(), InformationBean.class);
                    problems.add(problem);
                }
                list = problems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CommonProblemAdapter(R.layout.item_common_problem, null);
    }

    /**
     * Called by the parent on a search tap or when the box is emptied. It queries at once through
     * requestData, even when the keyword has not changed.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        requestData();
    }

    public void setCountListener(ResultCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Implemented by UsualProblemFragment to show the total number of matches next to the typed
     * keyword.
     */
    public interface ResultCountListener {
        void onResultCount(int count);
    }

}
