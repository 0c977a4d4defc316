/*
 * Shows a paged, searchable list of communities for the area id from the intent, and returns the
 * tapped one through EventBusUtil. reload and the pull-to-refresh header fetch page 1 with no
 * keyword. The search button fetches page 1 with the typed keyword, and the adapter's load-more
 * callback fetches the next page with the current keyword. refreshMode, page and keyword are
 * shared state: onSuccess and onFailure read them to decide whether to replace or append rows and
 * which indicator to close. The letter bar scrolls to the first loaded row whose pinyin starts
 * with the touched letter.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.CommunitysAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.CommunitysBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class SelectLoginCommunityActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, ResponseCallback<JsonObject> {
    @BindView(R.id.delete_iv)
    ImageView deleteIv;
    @BindView(R.id.et_search)
    EmojiOrNotEditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rotate_header_list_view_frame)
    EjingwuPullToRefreshLayout refreshHeader;
    @BindView(R.id.community_rv)
    RecyclerView communityRv;
    @BindView(R.id.tv_show_letter)
    TextView tvShowLetter;
    @BindView(R.id.community_qib)
    QuickIndexBar communityQib;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;

    /**
     * Given to the adapter whenever a load leaves it with no rows.
     */
    private View emptyView;
    /**
     * Set to modeRefresh or modeLoadMore just before each request. onSuccess reads it to choose
     * between replacing and appending rows.
     */
    private int refreshMode;
    private String keyword;
    /**
     * Page of the latest request, starting at 1. Load-more raises it before sending, and onFailure
     * lowers it again.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * Area filter read from the areaId extra and sent with every request. It is null if the extra
     * is absent.
     */
    private String areaId = null;
    /**
     * These two values are only compared with each other, so they just need to differ.
     */
    private final int modeRefresh = 256;
    private final int modeLoadMore = 257;

    private CommunitysAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login_community);
        ButterKnife.bind(this);
        // areaId must be read before reload, because reload's request uses it.
        this.areaId = getIntent().getStringExtra("areaId");
        initViews();
        reload();
    }


    private void initViews() {
        // The dialog is also shown by each loadCommunities call. Every success or failure
        // dismisses it.
        showDefaultLoadingDialog();

        // Inflated without a parent. It is attached only when a load ends with no rows.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);

        titleLayout.setTitle(getString(R.string.select_xiaoqu), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        communityRv.setLayoutManager(new LinearLayoutManager(this));
        communityRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        communityRv.addOnItemTouchListener(itemClickListener);
        // The adapter starts empty. Rows arrive through setNewData or addData in onSuccess.
        adapter = new CommunitysAdapter(R.layout.item_only_string, null);
        // Ties load-more to communityRv, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, communityRv);
        communityRv.setAdapter(adapter);
        setupRefresh(refreshHeader);
        // The hide task is posted on the application's shared handler rather than one owned by
        // this screen, which is why onDestroy has to remove it.
        communityQib.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String letter) {
                //1.显示当前手指触摸的字母
                tvShowLetter.setVisibility(View.VISIBLE);
                tvShowLetter.setText(letter);
                //2.移除之前的任务
                DaltaraApplicationLike.getInstance().getmHandler().removeCallbacks(hideLetterTask);
                //3.2秒后延时隐藏
                DaltaraApplicationLike.getInstance().getmHandler().postDelayed(hideLetterTask, 2000);

                // 4.具体跳转到特定的条目
                scrollToLetter(letter);
            }
        });
    }

    /**
     * Returns to refresh mode, page 1 and no keyword. Pull-to-refresh uses this too, so a refresh
     * drops any search text.
     */
    private void reload() {
        this.refreshMode = modeRefresh;
        this.page = 1;
        this.keyword = null;
        this.loadCommunities(page, keyword);
    }

    private Runnable hideLetterTask = new Runnable() {

        @Override
        public void run() {
            // 隐藏
            tvShowLetter.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 跳转到特定的条目
     */
    private void scrollToLetter(String letter) {
        // Only rows already loaded are searched, so a letter whose rows are on a later page finds
        // nothing.
        if (adapter == null || adapter.getData().size() == 0) {
            return;
        }
        int count = adapter.getData().size();
        for (int i = 0; i < count; ++i) {
            // A NullPointerException on a row, for example from a null name, ends the search at
            // that row instead of reaching the caller.
            try {
                String firstLetter = "" + CommonUtils.hanziTextToPinyinFormat(adapter.getItem(i).getName()).charAt(0);
                if (TextUtils.equals(letter, firstLetter)) {
                    communityRv.scrollToPosition(i);
                    return;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * The name is sent as the search text, with null meaning no filter. Every request also carries
     * pageSize 10, the area id and the fixed 小区 argument.
     */
    private void loadCommunities(int page, String name) {
        showDefaultLoadingDialog();
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().findDeptByArea(page, pageSize, areaId, "小区", name), RequestType.DATA_REQUEST_TYPE_GET_LOGIN_COMMUNITY, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        // The dialog closes on every success, whether or not rows came back.
        dismissLoadingDialog();
        // Rows are parsed only when data is present and the request type matches. Otherwise the
        // dialog is closed and the refresh or load-more ends.
        boolean noData = response.get("data").isJsonNull();
        if (!noData && requestType == RequestType.DATA_REQUEST_TYPE_GET_LOGIN_COMMUNITY) {
            List<CommunitysBean> list = GsonUtils.jsonToList(response.getAsJsonArray("data"), CommunitysBean.class);

            // A refresh replaces all rows and closes the pull header. A load-more appends its
            // rows, and an empty page ends load-more while a non-empty one lets it continue.
            if (refreshMode == modeRefresh) {
                adapter.setNewData(list);
                refreshHeader.refreshComplete();
            } else {
                adapter.addData(list);
                if (list.size() == 0) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            // When adapter.getData() is empty after the update, emptyView is set.
            if (adapter.getData().size() == 0) {
                adapter.setEmptyView(emptyView);
            }
        } else if (refreshMode == modeRefresh) {
            // No rows: the pull header still closes, and load-more ends.
            refreshHeader.refreshComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String message, int state) {
        // A failure can come from either a refresh or a load-more, so each indicator is closed
        // only if it is actually running.
        if (refreshHeader.isRefreshing()) {
            refreshHeader.refreshComplete();
        }
        if (adapter.isLoading()) {
            // The failed page is asked for again by the next load-more.
            page--;
            adapter.loadMoreComplete();
        }
        // The empty view appears only when no rows are loaded at all.
        if (adapter.getData().size() == 0) {
            adapter.setEmptyView(emptyView);
        }
        dismissLoadingDialog();
        // The failure message is shown as it was given.
        showToast(message);
    }

    /**
     * 点击搜索按钮
     */
    @OnClick({R.id.iv_search, R.id.delete_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // A search replaces the list rather than appending to it, because refreshMode is set
            // to modeRefresh.
            case R.id.iv_search:
                // Search loads page 1 with the trimmed text. The keyword is kept in the field so
                // later load-mores use it, from page 2.
                keyword = etSearch.getText().toString().trim();
                refreshMode = modeRefresh;
                page = 1;
                this.loadCommunities(page, keyword);
                break;

        }
    }

    /**
     * A pull is allowed only when the content is already at the top, and a completed pull calls
     * reload.
     */
    protected void setupRefresh(EjingwuPullToRefreshLayout layout) {
        layout.setLastUpdateTimeRelateObject(this);
        layout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                SelectLoginCommunityActivity.this.reload();
            }
        });
        // 阻力系数
        layout.setResistance(1.7f);
        // The header must be pulled to 1.2 times its height before a refresh starts.
        layout.setRatioOfHeaderHeightToRefresh(1.2f);
        layout.setDurationToClose(200);
        layout.setDurationToCloseHeader(1000);
        // With false, the refresh starts when the finger is released, not as soon as the pull
        // crosses the threshold.
        layout.setPullToRefresh(false);
        // The header stays visible until refreshComplete is called.
        layout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Item点击
     */
    private final OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Event code 259 carries the tapped community. The screen then closes without setting
            // a result code.
            EventBusUtil.sendEvent(new Event<>(259, (CommunitysBean) adapter.getItem(position)));
            finish();
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Each load-more moves on one page and keeps the last search keyword, so paging continues
        // the same filtered list.
        this.refreshMode = modeLoadMore;
        this.page++;
        this.loadCommunities(page, keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared handler outlives this screen, so the pending hide task is removed here to
        // keep it from touching the destroyed view.
        DaltaraApplicationLike.getInstance().getmHandler().removeCallbacks(hideLetterTask);
    }
}
