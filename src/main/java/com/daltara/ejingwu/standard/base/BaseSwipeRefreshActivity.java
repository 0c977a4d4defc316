/*
 * Drives a list screen through one request at a time. onCreate sets the base_swiperefresh layout,
 * binds views, builds the adapter in setupList and calls startRefresh, which marks the state and
 * asks the subclass's requestData for rows. The subclass routes the reply to requestCallback. On
 * success it decides load more again, then replaces or appends rows according to currentState, and
 * finally marks the state done. A header pull and the adapter's load-more request each set
 * currentState before their request, and row taps reach the subclass's onItemClick.
 */
package com.daltara.ejingwu.standard.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.List;

/**
 * Base activity for a pull-to-refresh list in base_swiperefresh. The response object goes to
 * parseResponse as is. An appended page shorter than getPageSize calls loadMoreEnd() rather than
 * loadMoreComplete().
 */
public abstract class BaseSwipeRefreshActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Bound in bindViews and made visible there, whatever the layout's default visibility.
     */
    protected TitleLayout titleLayout;

    /**
     * Read only in bindViews inside onCreate, so a subclass must set it before super.onCreate
     * runs, such as in a field initializer.
     */
    protected boolean dividerDisabled;
    /**
     * Created in setupList from createAdapter; getAdapter exposes it to subclasses.
     */
    private BaseQuickAdapter adapter;
    protected View loadingView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private EjingwuPullToRefreshLayout refreshLayout;

    private final int stateIdle = 0;
    private final int stateDone = 1;
    private int stateRefresh = 2;
    private int stateLoadMore = 3;

    /**
     * Starts as refresh, is set to refresh or load more before each request, and is set to done
     * after a success.
     */
    private int currentState = stateRefresh;

    protected ResponseCallback<JsonObject> requestCallback = new ResponseCallback<JsonObject>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onSuccess(RequestType requestType, JsonObject response) {
            List dataList = parseResponse(requestType, response);
            if (currentState == stateRefresh) {
                // Load more is decided again on every refresh, so a change in isLoadMoreEnabled
                // takes effect at the next refresh.
                if (isLoadMoreEnabled()) {
                    //load more
                    adapter.setOnLoadMoreListener(BaseSwipeRefreshActivity.this, recyclerView);
                } else {
                    adapter.setOnLoadMoreListener(null);
                    adapter.setEnableLoadMore(false);
                }
                replaceData(dataList);
            } else if (currentState == stateLoadMore) {
                appendPage(dataList);
            }
            // Set only on success. After a failure currentState keeps its value, so a repeated
            // request is routed the same way.
            currentState = stateDone;
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFailure(RequestType requestType, String message, int errCode) {
            showToast(message);
            // Closes only the phase in progress: the header after a refresh, the adapter's loading
            // footer after a load more.
            if (refreshLayout != null && currentState == stateRefresh) {
                refreshLayout.refreshComplete();
            }
            if (adapter != null && currentState == stateLoadMore) {
                adapter.loadMoreComplete();
            }
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                List list = adapter.getData();
                if (list == null || list.size() == 0) {
                    // Inflated with the list's parent for layout parameters but not attached to
                    // it. The adapter's setEmptyView() receives the view.
                    View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
                    adapter.setEmptyView(emptyView);
                }
            }
        }
    };

    protected abstract List parseResponse(RequestType requestType, JsonObject jsonObject);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh);
        bindViews();
        setupList();
        //开始刷新
        startRefresh();
    }

    /**
     * Subclasses can call this to reload from the first page; the next success replaces the rows.
     */
    protected void startRefresh() {
        currentState = stateRefresh;
        //子类实现
        requestData();
    }

    protected abstract void requestData();

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * The views found here are used without null checks, so the layout must contain the title,
     * list and refresh frame ids.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.loading_view);
        titleLayout = findViewById(R.id.base_refresh_title);
        titleLayout.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // dividerDisabled is read once here during onCreate.
        if (!dividerDisabled) {
            addDivider(recyclerView);
        }
        refreshLayout = findViewById(R.id.rotate_header_list_view_frame);
        setupRefreshLayout(refreshLayout);
    }

    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    protected void setupRefreshLayout(EjingwuPullToRefreshLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // A pull sets refresh state before requesting, so the reply replaces rows even if paging
        // was under way.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentState = stateRefresh;
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The header can be pulled only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Tunes drag resistance, the 1.2-header-height pull that triggers a refresh, and the close
        // animations in milliseconds. The refresh starts on release, and the header stays shown
        // while loading.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }


    // 加载更多数据
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void appendPage(List dataList) {
        if (dataList == null || dataList.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            // A short page is appended and then loadMoreEnd() is called; a full page is followed
            // by loadMoreComplete() instead. With a page size of 10, four items get loadMoreEnd()
            // and exactly ten get loadMoreComplete(). An empty page only gets loadMoreEnd().
            if (dataList.size() < getPageSize()) {
                adapter.addData(dataList);
                adapter.loadMoreEnd();
            } else {
                adapter.addData(dataList);
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * Closes the header before swapping rows. A null or empty result also installs a freshly
     * inflated empty view, inflated against the list's parent but not attached to it.
     */
    private void replaceData(List dataList) {
        if (dataList == null || dataList.size() == 0) {
            refreshLayout.refreshComplete();
            adapter.setNewData(dataList);
            View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
            adapter.setEmptyView(emptyView);
        } else {
            refreshLayout.refreshComplete();
            adapter.setNewData(dataList);
        }
    }

    /**
     * Lets subclasses read or change the rows the list shows.
     */
    @SuppressWarnings("rawtypes")
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    //每页数据大小

    protected int getPageSize() {
        // Rows per page. appendPage compares each appended page against it, and fewer rows end
        // paging.
        return 10;
    }

    /**
     * Builds the adapter only if none exists yet, and throws when createAdapter returns null.
     */
    private void setupList() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        if (adapter == null) {
            throw new NullPointerException("adapter is not be null");
        }
        if (isLoadMoreEnabled()) {
            //load more
            adapter.setOnLoadMoreListener(this);
        } else {
            adapter.setOnLoadMoreListener(null);
            adapter.setEnableLoadMore(false);
        }
        // openLoadAnimation() and configureAdapter run before setAdapter, so the adapter is fully
        // configured when the list first binds.
        adapter.setOnLoadMoreListener(this, recyclerView);

        // The list has no layout manager until this vertical one is set.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter.openLoadAnimation();
        configureAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // Row taps are forwarded to the subclass's onItemClick with the adapter, the row view and
        // the position.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClick(adapter, view, position);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    protected abstract BaseQuickAdapter createAdapter();

    protected void configureAdapter(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
    }

    // 上拉加载更多
    protected void onLoadMore() {

    }

    // 当点击列表项时  回调  子类实现
    @SuppressWarnings("rawtypes")
    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onLoadMoreRequested() {
        // Set before onLoadMore so the reply is appended; the override of onLoadMore must send the
        // next page request with requestCallback.
        currentState = stateLoadMore;
        onLoadMore();
    }
}
