/*
 * Lets the user pick an area level by level, in the same way as SelectAreaActivity, but with two
 * differences. No "无" row is ever inserted, and descent stops at level 2 even when the area is not
 * a leaf. The intent supplies the path, parent and level. loadWhere fetches the children,
 * onSuccess and showList sort and bind them, and onItemClick either opens the next level or ends
 * the chain. The final bean and path are posted as two EventBusUtil events instead of a broadcast,
 * and result 1 again closes each parent in turn through onActivityResult.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.WhereAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 登录界面地区选择
 */
public class SelectLoginAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback<Entity<List<WhereBean>>> {
    private ListView listView;
    private QuickIndexBar quickIndexBar;
    private TextView letterTextView;
    private View loadingView;

    /**
     * Path text from the nextStr extra. When it is null or empty, the screen loads the hard-coded
     * root id with an empty prefix.
     */
    private String parentPath;
    private StringBuilder resultBuilder;
    private StringBuilder prefixBuilder;//得到上一级传过来的文本路径【比如:四川省-宜宾市-】
    private WhereBean parentBean;//上一级传过来的WhereBean
    private WhereBean selectedBean;//选中的bean
    /**
     * Depth of this screen, 0 at the root. It picks the title, and at 2 it makes every tap final.
     */
    private int level;
    private WhereAdapter adapter;
    private List<WhereBean> whereList;//点击进来当前state下的集合，比如：遂宁市集合中：射洪县，中江县
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_where);
        readIntent();
        initViews();
        // Descending needs both the path and the parent bean. If either is missing, the screen
        // falls back to the root.
        if (!TextUtils.isEmpty(parentPath) && parentBean != null) {
            prefixBuilder = new StringBuilder(parentPath);
            setupLetterBar(parentBean.getId());
        } else {
            prefixBuilder = new StringBuilder();
            setupLetterBar("4028876d5a3f4efd015a3f4f49760000");
        }
    }


    private void readIntent() {
        Intent intent = getIntent();
        parentPath = intent.getStringExtra("nextStr");
        parentBean = (WhereBean) intent.getSerializableExtra("nextBean");
        level = intent.getIntExtra("index", 0);
    }


    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.where_title_layout);

        // Starting from the root, this chain only reaches levels 0 to 2, because onItemClick stops
        // descending at 2.
        if (level == 0)
            titleLayout.setTitle(getString(R.string.choose_province), TitleLayout.WhichPlace.CENTER);
        else if (level == 1)
            titleLayout.setTitle(getString(R.string.choose_city), TitleLayout.WhichPlace.CENTER);
        else if (level == 2)
            titleLayout.setTitle(getString(R.string.choose_region), TitleLayout.WhichPlace.CENTER);
        else if (level == 3)
            titleLayout.setTitle(getString(R.string.choose_street), TitleLayout.WhichPlace.CENTER);
        else if (level == 4)
            titleLayout.setTitle(getString(R.string.choose_community), TitleLayout.WhichPlace.CENTER);

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.where_lv);
        quickIndexBar = (QuickIndexBar) findViewById(R.id.qib);
        letterTextView = (TextView) findViewById(R.id.tv_show_letter);
        loadingView = findViewById(R.id.pb_loading);
        // Returning true consumes every touch on the loading view while it is shown.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }


    private void setupLetterBar(String parentId) {
        //设置监听
        quickIndexBar.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(String letter) {
                //1.显示当前手指触摸的字母
                letterTextView.setVisibility(View.VISIBLE);
                // Each touch cancels and reposts the hide task, keeping the bubble visible until 2
                // seconds after the last touch.
                letterTextView.setText(letter);
                //2.移除之前的任务
                handler.removeCallbacks(hideLetterTask);
                //3.2秒后延时隐藏
                handler.postDelayed(hideLetterTask, 2000);

                // 4.具体跳转到特定的条目
                scrollToLetter(letter);
            }
        });

        loadWhere(parentId);
    }

    /**
     * Orders areas by the pinyin form of their names with String.compareTo, the same form
     * scrollToLetter reads the first letter from.
     */
    private Comparator<WhereBean> pinyinComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPinyin((WhereBean) o1, (WhereBean) o2);
        }

        public int compareByPinyin(WhereBean where1, WhereBean where2) {
            String py1 = CommonUtils.hanziTextToPinyinFormat(where1.getName());
            String py2 = CommonUtils.hanziTextToPinyinFormat(where2.getName());
            return py1.compareTo(py2);
        }
    };


    private Runnable hideLetterTask = new Runnable() {

        @Override
        public void run() {
            // 隐藏
            letterTextView.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * 跳转到特定的条目
     */
    private void scrollToLetter(String letter) {
        // There is nothing to scroll before the first successful load creates the adapter.
        if (adapter == null) {
            return;
        }
        int delta = 0;
        int count = adapter.getCount();
        // No "无" row is inserted here, so this skip applies only if the server sends a row with
        // that name.
        if (adapter.getCount() > 0 && adapter.getBean(0).getName().equals("无")) {
            delta = 1;
        }
        // Returns at the first row whose pinyin starts with the letter, which is the top of that
        // letter's group in the sorted list. If nothing matches, the list does not move.
        for (int i = delta; i < count; i++) {
            String firstLetter = "" + CommonUtils.hanziTextToPinyinFormat(adapter.getBean(i).getName()).charAt(0);
            if (TextUtils.equals(letter, firstLetter)) {
                listView.setSelection(i);
                return;
            }
        }
    }

    /**
     * The loading view stays up until onSuccess or onFailure hides it. The request carries the
     * stored private token and the parent id.
     */
    private void loadWhere(String id) {
        loadingView.setVisibility(View.VISIBLE);
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().findAreasByParent(privateToken, id), RequestType.DATA_REQUEST_TYPE_GET_WHERE, this);
    }

    /**
     * 排序后显示列表
     */
    private void showList() {
        // An empty or missing result leaves the earlier list in place.
        if (whereList == null || whereList.size() == 0) {
            return;
        }
        // Sorted in place with no extra row, so list positions equal whereList indexes.
        Collections.sort(whereList, pinyinComparator);
        // The first result creates the adapter and attaches the click listener. A later result
        // swaps the data and scrolls to the top.
        if (adapter == null) {
            adapter = new WhereAdapter(this, whereList, level);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.setData(whereList);
            listView.setSelection(0);
        }
    }


    /**
     * 发送最终结果并关闭
     */
    private void finishWithResult() {
        //去掉尾部多余的“-”
        String whereStr = resultBuilder.toString().substring(0, resultBuilder.toString().length() - 1);

        // Event code 1 carries the chosen bean and code 2 carries the path without its trailing
        // dash. For example, 四川省-宜宾市- becomes 四川省-宜宾市. Both events go out before this screen
        // finishes.
        EventBusUtil.sendEvent(new Event<>(1, selectedBean));
        EventBusUtil.sendEvent(new Event<>(2, whereStr));
        // Result code 1 makes each parent level finish in turn.
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child started with request code 0 that returns 1 closes this level. Backing out
        // of a child leaves this list open.
        if (requestCode == 0 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Rapid repeat taps are ignored, so one choice cannot start two child screens.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // This branch is reached only when a row is actually named "无". It returns the parent bean
        // with the inherited path.
        if (whereList.get(index).getName().equals("无")) {
            selectedBean = parentBean;
            resultBuilder = new StringBuilder();
            resultBuilder.append(prefixBuilder);
            finishWithResult();
        } else {
            // The index maps straight into whereList, the list the adapter was given.
            selectedBean = whereList.get(index);
            resultBuilder = new StringBuilder();
            resultBuilder.append(prefixBuilder);
            resultBuilder.append(selectedBean.getName()).append("-");
            //选到区县一级（level为2）时就返回，不再进入下一级
            if (selectedBean.isLeaf() || level == 2) {
                finishWithResult();
            } else {
                // A non-leaf row below level 2 opens another instance under request code 0,
                // passing the extended path, this bean as parent and level + 1.
                Intent intent = new Intent(this, SelectLoginAreaActivity.class);
                intent.putExtra("nextStr", resultBuilder.toString());
                intent.putExtra("nextBean", selectedBean);
                intent.putExtra("index", level + 1);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<WhereBean>> response) {
        // A null response keeps the earlier whereList.
        if (response != null)
            whereList = response.getData();
        showList();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(RequestType requestType, String message, int state) {
        // On failure the list is left as it was and a network error toast is shown.
        loadingView.setVisibility(View.GONE);
        showToastResId(R.string.network_error);
    }
}
