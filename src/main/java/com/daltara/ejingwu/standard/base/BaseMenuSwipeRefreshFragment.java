/*
 * Base fragment that shows a paged list under a pull-to-refresh header, inflated from
 * base_menu_swiperefresh. The adapter is built once in onCreate. onViewCreated then binds the
 * views, configures the adapter and calls refresh, which sets loadMode and leaves the request to
 * the subclass's requestData. The subclass sends the response to requestCallback, which parses it
 * with parseList and, depending on loadMode, either replaces the rows through setData or appends a
 * page through appendData. A header pull and the adapter's load-more request set loadMode in the
 * same way, so the mode must be set before each request starts.
 */
package com.daltara.ejingwu.standard.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.ItemRemoveRecyclerView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.List;

public abstract class BaseMenuSwipeRefreshFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {


    protected View rootView;

    protected TitleLayout titleLayout;

    protected View loadingView;

    /**
     * Read only in bindViews during onViewCreated, so a subclass must set it before then (for
     * example in a field initializer) to skip the row divider.
     */
    protected boolean dividerDisabled;

    protected LinearLayout alarmListItem;

    /**
     * Built in onCreate and kept while the view is destroyed and recreated, so its rows survive a
     * new view; setupAdapter throws if createAdapter returned null.
     */
    @SuppressWarnings("rawtypes")
    private BaseQuickAdapter adapter;


    protected ItemRemoveRecyclerView recyclerView;

    private EjingwuPullToRefreshLayout refreshLayout;

    /**
     * Values compared against loadMode. modeIdle is private, so a subclass can set only the
     * refresh or load-more mode.
     */
    protected final int modeRefresh = 0;

    protected final int modeLoadMore = 1;

    private final int modeIdle = 2;

    /**
     * Starts as refresh, so the answer to the first request from onViewCreated replaces the list.
     * After each success it becomes idle, and a later response with no new mode set is neither set
     * nor appended.
     */
    protected int loadMode = modeRefresh;

    /**
     * Callback a subclass hands to its request. Both methods read loadMode to decide which phase
     * of the list to close.
     */
    protected ResponseCallback<JsonObject> requestCallback = new ResponseCallback<JsonObject>() {
        @Override
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void onSuccess(RequestType requestType, JsonObject response) {
            // The JSON object is turned back into text before parseList sees it.
            List dataList = parseList(requestType, response.toString());
            if (loadMode == modeRefresh) {
                setData(dataList);
            } else if (loadMode == modeLoadMore) {
                appendData(dataList);
            }
            // Reset only on success; the failure path leaves loadMode unchanged.
            loadMode = modeIdle;
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFailure(RequestType requestType, String message, int errCode) {
            ToastUtils.ToastShort(getActivity(), message);
            // Only the phase in progress is closed: the refresh header after a refresh, the
            // adapter's loadMoreComplete() after a load more. In idle mode neither runs.
            if (refreshLayout != null && loadMode == modeRefresh) {
                refreshLayout.refreshComplete();
            }
            if (adapter != null && loadMode == modeLoadMore) {
                adapter.loadMoreComplete();
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                List list = adapter.getData();
                // Each call to createEmptyView inflates a new view. The first call only tests that
                // the fragment is still attached, and the second call's view is the one installed.
                if ((list == null || list.size() == 0) && createEmptyView() != null) {
                    //显示空界面的view
                    adapter.setEmptyView(createEmptyView());
                }
            }
        }
    };

    protected abstract List parseList(RequestType requestType, String json);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.base_menu_swiperefresh, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定界面
        bindViews(view);
        // Must follow bindViews, because setupAdapter uses recyclerView, and must come before
        // refresh so the adapter is attached before any data arrives.
        setupAdapter();
        //刷新界面
        refresh();
    }

    /**
     * Public reload entry: it marks the next response as a replacement and asks the subclass to
     * request the first page.
     */
    public void refresh() {
        loadMode = modeRefresh;
        requestData();
    }

    private void bindViews(View view) {
        rootView = view.findViewById(R.id.rootview);
        loadingView = view.findViewById(R.id.loading_view);
        titleLayout = view.findViewById(R.id.base_refresh_title);
        alarmListItem=view.findViewById(R.id.alarm_list_item);
        recyclerView = view.findViewById(R.id.recyclerview);
        //layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Row taps go to the subclass's onItemClick with the adapter, the row view and the row's
        // position.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMenuSwipeRefreshFragment.this.onItemClick(adapter,view,position);
            }
        });
        if (!dividerDisabled) {
            addDivider(recyclerView);
        }
        refreshLayout = view.findViewById(R.id.rotate_header_list_view_frame);
        setupRefreshLayout(refreshLayout);
    }

    /**
     * Returns a new empty-state view, or null when the fragment has no activity or inflation
     * throws. The view is inflated against the list's parent for layout parameters but is not
     * attached to it.
     */
    protected View createEmptyView() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                return activity.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Replaces the rows after a refresh and closes the header in every branch. With the default
     * page size of 10, seven rows remove the listener and disable load more. Ten rows enable it
     * only if isLoadMoreEnabled is true. A null or empty list installs the empty view.
     */
    protected void setData(List list) {
        if (list == null || list.size() == 0) {
            adapter.setNewData(list);
            refreshLayout.refreshComplete();
            //显示空界面的view
            if (createEmptyView() != null) {
                adapter.setEmptyView(createEmptyView());
            }
        } else {
            // A first page shorter than a full page means no further page is expected.
            if (list.size() < getPageSize() && adapter != null) {
                adapter.setOnLoadMoreListener(null);
                adapter.setEnableLoadMore(false);
            } else {
                // With load more off, a full page leaves the load-more state as setupAdapter left
                // it.
                if (isLoadMoreEnabled()) {
                    //load more
                    adapter.setOnLoadMoreListener(this);
                    adapter.setEnableLoadMore(true);
                }
            }
            adapter.setNewData(list);
            refreshLayout.refreshComplete();

        }
    }

    /**
     * Override to return true to page; it is read in setupAdapter and again on every non-empty
     * refresh in setData.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    private void appendData(List dataList) {
        // An empty page only calls loadMoreEnd(). A non-empty page is appended and then
        // loadMoreComplete() is called.
        if (dataList == null || dataList.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(dataList);
            adapter.loadMoreComplete();
        }
    }

    /**
     * Override to change the row separator; it runs only when dividerDisabled is false.
     */
    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    protected void setupRefreshLayout(EjingwuPullToRefreshLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // A header pull sets refresh mode before the request, so a pull during paging turns the
        // next response into a replacement.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMode = modeRefresh;
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The header can be pulled only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Tunes drag resistance, the pull distance (1.2 header heights) that triggers a refresh,
        // and the close animations in milliseconds. With pull-to-refresh off the refresh starts on
        // release, and the header stays visible while loading.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }


    /**
     * The layout manager set in bindViews is replaced here by a new vertical one before the
     * adapter is attached.
     */
    private void setupAdapter() {
        if (adapter == null) {
            throw new NullPointerException("adapter is not be null");
        }
        // With load more on, this fragment becomes the listener whose onLoadMoreRequested() starts
        // paging. With it off, setEnableLoadMore(false) is called instead.
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(this);
        } else {
            adapter.setEnableLoadMore(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // openLoadAnimation() turns on item animation, and configureAdapter may then change it;
        // the default chooses the scale-in effect.
        adapter.openLoadAnimation();
        configureAdapter(adapter);
        recyclerView.setAdapter(adapter);
    }


    //每页数据大小

    protected int getPageSize() {
        // Rows per page. setData compares the first page against it to decide whether more rows
        // can exist.
        return 10;
    }

    protected void configureAdapter(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
    }

    // 上拉加载更多
    protected void onLoadMore() {

    }

    @Override
    public void onLoadMoreRequested() {
        // Set before onLoadMore so the response that follows is appended; the override of
        // onLoadMore must issue the request and pass requestCallback.
        loadMode = modeLoadMore;
        onLoadMore();
    }

    /**
     * 当点击列表项时  回调  子类实现
     */

     protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * 创建adapter 子类实现
     */
    @SuppressWarnings("rawtypes")
    protected abstract BaseQuickAdapter createAdapter();

    /**
     * 请求网络数据     响应数据回调至requestCallback     子类实现
     */
    protected abstract void requestData();
}
