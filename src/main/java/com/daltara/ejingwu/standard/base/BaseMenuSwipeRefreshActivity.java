/*
 * Base screen for a paged list with pull-to-refresh and optional load-more. onCreate builds the
 * views and the subclass's adapter, then starts a refresh. Subclasses fetch in loadData and
 * onLoadMore and hand replies to dataCallback, which turns them into a List with parseResponse.
 * currentMode is set just before each request and decides whether the reply replaces the list or
 * is appended, and which spinner is stopped. After a success it drops to the initial mode, so a
 * reply that arrives with no request marked is parsed but not applied to the list.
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
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Base activity showing a pull-to-refresh list with swipe menus.
 */
public abstract class BaseMenuSwipeRefreshActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    protected TitleLayout titleLayout;

    protected View loadingView;

    /**
     * Read by initViews during onCreate, so a subclass must set it before that, for example in a
     * field initializer.
     */
    protected boolean decorationDisabled;
    private SwipeMenuRecyclerView recyclerView;

    private PtrClassicFrameLayout refreshLayout;

    private LinearLayoutManager layoutManager;

    private BaseQuickAdapter adapter;

    private final int MODE_NONE = 0;

    private final int MODE_INITIAL = 1;
    private int MODE_REFRESH = 2;
    private int MODE_LOAD_MORE = 3;

    /**
     * Starts as refresh so the first reply to the loadData call in onCreate replaces the list.
     */
    private int currentMode = MODE_REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before initViews looks up views, and the recycler
        // view must exist before initAdapter attaches the adapter, all before the first refresh is
        // requested.
        setContentView(R.layout.base_swiperefresh_menu);
        initViews();
        initAdapter();
        refreshData();
    }

    protected void refreshData() {
        currentMode = MODE_REFRESH;
        loadData();
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected void initViews() {
        loadingView = findViewById(R.id.loading_layout);
        titleLayout = (TitleLayout) findViewById(R.id.base_refresh_title);
        titleLayout.setVisibility(View.VISIBLE);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        if (!decorationDisabled) {
            addDividerDecoration(recyclerView);
        }

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        setupRefreshLayout(refreshLayout);
    }

    protected void addDividerDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
    }

    /**
     * A pull-down starts only when the content is scrolled to its top. Releasing it sets refresh
     * mode and calls loadData, just as refreshData does. The header stays visible until the
     * callback calls refreshComplete.
     */
    protected void setupRefreshLayout(final PtrClassicFrameLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentMode = MODE_REFRESH;
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }


    private void onLoadMoreData(List data) {
        // Empty and short pages get the same final call. Example: with a page size of 10, a page
        // of 7 is added and then loadMoreEnd() is called, while a page of 10 is added and then
        // loadMoreComplete() is called.
        if (data == null || data.size() == 0) {
            adapter.loadMoreEnd();
        } else if (data.size() < getPageSize()) {
            adapter.addData(data);
            adapter.loadMoreEnd();
        } else {
            adapter.addData(data);
            adapter.loadMoreComplete();
        }
    }

    /**
     * Both branches stop the refresh spinner and replace the data. A null or empty page also gets
     * the empty view, inflated with the list's parent only for layout parameters and not attached
     * to it.
     */
    private void onRefreshData(List data) {
        if (data == null || data.size() == 0) {
            refreshLayout.refreshComplete();
            adapter.setNewData(data);
            View view = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
            adapter.setEmptyView(view);
        } else {
            refreshLayout.refreshComplete();
            adapter.setNewData(data);
        }
    }

    protected int getPageSize() {
        return 10;
    }


    /**
     * The adapter is created once, and a null from createAdapter stops onCreate with an exception.
     * Load-more is wired to this activity only when isLoadMoreEnabled returns true; otherwise it
     * is switched off.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        if (adapter == null) {
            throw new NullPointerException("adapter can not be null");
        }

        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(this);
        } else {
            adapter.setEnableLoadMore(false);
        }
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter.openLoadAnimation();
        // Runs after openLoadAnimation, so an override can replace the default scale-in animation
        // or add settings before the adapter is set on the list.
        configureAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // Item taps are forwarded with their adapter position to the abstract onItemClick.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMenuSwipeRefreshActivity.this.onItemClick(adapter, view, position);
            }
        });

    }


    protected void configureAdapter(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
    }

    protected abstract BaseQuickAdapter createAdapter();

    // 上拉加载更多  子类请求下一页，回复交给 dataCallback
    protected void onLoadMore() {

    }

    /**
     * 下一次回复追加到列表，再由子类请求下一页
     */
    @Override
    public void onLoadMoreRequested() {
        currentMode = MODE_LOAD_MORE;
        onLoadMore();
    }

    protected abstract void loadData();

    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    protected abstract List parseResponse(RequestType requestType, JsonObject response);

    protected ResponseCallback<JsonObject> dataCallback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(RequestType type, JsonObject data) {
            List dataList = parseResponse(type, data);
            // Any other mode, such as the initial mode left by an earlier success, applies nothing
            // to the list.
            if (currentMode == MODE_REFRESH) {
                BaseMenuSwipeRefreshActivity.this.onRefreshData(dataList);
            } else if (currentMode == MODE_LOAD_MORE) {
                BaseMenuSwipeRefreshActivity.this.onLoadMoreData(dataList);
            }
            currentMode = MODE_INITIAL;
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(RequestType type, String msg, int code) {
            showToast(msg);
            if (refreshLayout != null && currentMode == MODE_REFRESH) {
                refreshLayout.refreshComplete();
            }
            if (adapter != null && currentMode == MODE_LOAD_MORE) {
                adapter.loadMoreComplete();
            }
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                List data = adapter.getData();
                if (data == null || data.size() == 0) {
                    View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
                    adapter.setEmptyView(emptyView);
                }
            }
        }
    };
}
