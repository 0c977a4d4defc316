/*
 * Lets the user pick an area one level at a time, with each level shown by its own instance of
 * this screen. onCreate reads the parent path, parent bean and level from the intent,
 * setupLetterBar wires the letter index, and loadWhere asks the server for the children of the
 * parent id. onSuccess stores the rows and showList sorts them by pinyin before binding them.
 * Tapping a non-leaf row opens a new instance one level deeper with the extended path; tapping a
 * leaf or the "无" row builds the final path, broadcasts it with the chosen bean and finishes with
 * result 1. Each parent that gets result 1 in onActivityResult also finishes, so the whole stack
 * closes in a chain.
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
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地区选择
 */
public class SelectAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback<Entity<List<WhereBean>>> {
    private ListView listView;
    private QuickIndexBar quickIndexBar;
    private TextView letterTextView;
    private View loadingView;

    /**
     * Path text from the nextStr extra. When it is null or empty, this screen acts as the root.
     */
    private String parentPath;
    /**
     * Rebuilt on each tap as the prefix plus, for a real area, the tapped name and a dash.
     * finishWithResult reads it, so it must be set before that call.
     */
    private StringBuilder resultBuilder;
    private StringBuilder prefixBuilder;//得到上一级传过来的文本路径【比如:四川省-宜宾市-】
    private WhereBean parentBean;//上一级传过来的WhereBean
    private WhereBean selectedBean;//选中的bean
    private int level;//查看是哪一级的标识符，若为0,则是省级，是最上一级
    private WhereAdapter adapter;
    private List<WhereBean> whereList;//点击进来当前state下的集合，比如：遂宁市集合中：射洪县，中江县
    /**
     * Created along with the activity and used only to post and cancel hideLetterTask.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_where);
        readIntent();
        initViews();
        // Descending needs both the path and the parent bean. If either is missing, the screen
        // starts at the root with an empty prefix and the hard-coded root id.
        if (!TextUtils.isEmpty(parentPath) && parentBean != null) {
            prefixBuilder = new StringBuilder(parentPath);
            setupLetterBar(parentBean.getId());
        } else {
            prefixBuilder = new StringBuilder();
            setupLetterBar("4028876d5a3f4efd015a3f4f49760000");
        }
    }


    /**
     * 传递上一级选中的文本路径、选中的javabean、标识符
     */
    private void readIntent() {
        Intent intent = getIntent();
        parentPath = intent.getStringExtra("nextStr");//得到上一级传过来的文本路径【比如:四川省-宜宾市-】
        parentBean = (WhereBean) intent.getSerializableExtra("nextBean");//上一级传过来的WhereBean
        // Defaults to 0 when the extra is absent, so the root screen needs no index extra.
        level = intent.getIntExtra("index", 0);//查看是哪一级的标识符，若为0,则是省级，是最上一级
    }


    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.where_title_layout);

        // A level above 4 leaves the title unset.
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


    /**
     * Registers the index-bar listener, then starts the load. The listener can fire before any
     * data arrives because scrollToLetter returns early while the adapter is null.
     */
    private void setupLetterBar(String parentId) {
        //设置监听
        quickIndexBar.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(String letter) {
                //1.显示当前手指触摸的字母
                letterTextView.setVisibility(View.VISIBLE);
                // Each touch cancels the pending hide and posts it again, so the letter bubble
                // stays visible until 2 seconds after the last touch.
                letterTextView.setText(letter);
                //2.移除之前的任务
                handler.removeCallbacks(hideLetterTask);
                //3.2秒后延时隐藏
                handler.postDelayed(hideLetterTask, 2000);

                // 4.具体跳转到特定的条目
                scrollToLetter(letter);
            }
        });

        /**
         * 根据父id加载当前listview
         */
        loadWhere(parentId);
    }

    /**
     * Orders areas by the pinyin form of their names, using plain String.compareTo. This matches
     * the first-letter search in scrollToLetter, so rows sharing a letter sit together.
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
        // The "无" row is not a place name, so the scan starts at index 1 when it is present.
        if (adapter.getCount() > 0 && adapter.getBean(0).getName().equals("无")) {
            delta = 1;
        }
        // Stops at the first match, which is the top of that letter's group because the list is
        // sorted. For example, with rows 无, A…, B…, B…, touching B selects index 2. If nothing
        // matches, the list stays where it is.
        for (int i = delta; i < count; i++) {
            String firstLetter = "" + CommonUtils.hanziTextToPinyinFormat(adapter.getBean(i).getName()).charAt(0);
            if (TextUtils.equals(letter, firstLetter)) {
                listView.setSelection(i);
                return;
            }
        }
    }

    /**
     * Shows the loading view before sending. onSuccess and onFailure both hide it again. The
     * request carries the stored private token and the parent id.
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
        // An empty or missing result leaves any earlier list on screen.
        if (whereList == null || whereList.size() == 0) {
            return;
        }
        // Sorting must happen before the "无" row is inserted, so that row stays at index 0.
        Collections.sort(whereList, pinyinComparator);
        // Every level below the root gets a "无" row. Choosing it returns the parent itself.
        if (level != 0) {
            WhereBean noneRow = new WhereBean("无", false);
            whereList.add(0, noneRow);
        }
        // The first result builds the adapter and attaches the click listener. A later result
        // replaces the data and jumps back to the top.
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

        // Sends the chosen bean and the path as a broadcast, with the path's trailing dash cut
        // off. For example, 四川省-宜宾市-筠连县- becomes 四川省-宜宾市-筠连县. resultBuilder must end with that
        // dash.
        Intent intent = new Intent();
        //action
        intent.setAction("com.daltara.ejingwu.standard.get_where_data");
        //data：这是一个javabean，里面有总体实体信息
        intent.putExtra("whereBean", selectedBean);
        //data：代表所选择的路径信息【示例：四川省-遂宁市-射洪县】
        intent.putExtra("whereStr", whereStr);
        //广播
        sendBroadcast(intent);
        // Result code 1 makes the parent level finish too, through its onActivityResult.
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child started with request code 0 that ends with result 1 closes this level.
        // Backing out of a child gives another code and leaves this list open.
        if (requestCode == 0 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Rapid repeat taps are dropped, so one choice cannot start two child screens.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The index is used directly on whereList, the same list that was handed to the adapter,
        // so positions line up.
        if (whereList.get(index).getName().equals("无")) {
            // Choosing "无" returns the parent bean with the inherited prefix as its path, so the
            // result names the parent level.
            selectedBean = parentBean;
            resultBuilder = new StringBuilder();
            resultBuilder.append(prefixBuilder);
            finishWithResult();
        } else {
            //得到当前选中的javabean
            selectedBean = whereList.get(index);
            //初始化一个StringBuilder
            resultBuilder = new StringBuilder();
            //打印之前存好的路径值【示例：四川省-宜宾市-】
            resultBuilder.append(prefixBuilder);
            //打印点击item时选中的值并加“-”【比如:筠连县-】
            resultBuilder.append(selectedBean.getName()).append("-");
            // A leaf ends the chain here. Any other row opens the next level under request code 0,
            // passing the extended path, this bean as parent and level + 1.
            if (selectedBean.isLeaf()) {
                finishWithResult();
            } else {
                Intent intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("nextStr", resultBuilder.toString());
                intent.putExtra("nextBean", selectedBean);
                intent.putExtra("index", level + 1);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<WhereBean>> response) {
        // A null response leaves whereList as it was.
        if (response != null)
            whereList = response.getData();
        showList();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(RequestType requestType, String message, int state) {
        // On failure the list keeps whatever it already showed, and a network error toast is
        // shown.
        loadingView.setVisibility(View.GONE);
        showToastResId(R.string.network_error);
    }
}
