/*
 * Fetches information items in one request and opens InformationDetailActivity for a tapped item.
 * requestData sends the query with fixed arguments, parseList drops every item whose infoType is
 * 2, and the base class fills the adapter from the list it returns.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.adapters.RealTimeNewsAdapter;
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

public class RealTimeNewsFragment extends BaseSwipeRefreshFragment {

    private ArrayList<InformationBean> newsList;
    private Gson gson;

    /**
     * Each tap passes the whole InformationBean as "data" and its info type separately as
     * "info_type"; a fast double click opens nothing.
     */
    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                InformationBean item = (InformationBean) adapter.getItem(position);
                if (!CommonUtils.isFastDoubleClick()) {// 防止快速点击
                    Intent intent = new Intent(view.getContext(), InformationDetailActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("info_type", item.getInfoType());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void requestData() {
        // A new Gson is made on every request. parseList relies on it, so no reply can be parsed
        // before the first requestData.
        gson = new Gson();
        String baseToken = UserInfoHelper.getInstance().getPrivateToken();

        RequestManager.getInstance().sendRequest(
                RequestManager.getInstance().getApiService().getJwContentListByStatus(baseToken, "1,2,3,5,7", 3, 1, 5),
                RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, requestCallback);
    }

    /**
     * Returns null for a missing or empty "data" array or on any exception, and otherwise a new
     * list without the infoType 2 items. With 5 items of which 2 have infoType 2, the list has 3.
     * If all 5 have it, an empty list is returned, not null.
     */
    @Override
    protected List parseList(RequestType requestType, String rawJsonString) {
        ArrayList<InformationBean> list = null;
        try {
            JSONObject json = new JSONObject(rawJsonString);
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                newsList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    InformationBean newsInfo = gson.fromJson(object.toString(), InformationBean.class);
                    if (newsInfo.getInfoType() != 2) {
                        newsList.add(newsInfo);
                    }
                }
                list = newsList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // newsList is null unless parseList has already run, so the adapter is usually built with
        // no data.
        return new RealTimeNewsAdapter(R.layout.item_real_time_news, newsList);
    }
}
