package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;

/**
 * 登录后的主界面：底部标签栏切换各个标签页
 */
public class PoliceMainActivity extends BaseActivity {

    /**
     * 界面上的触摸事件先交给它（地图标签页用来收起信息窗）
     */
    public interface OnTouchEventListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * 标签页的标题和页面，按顺序显示在底部
     */
    private static final int[] TAB_TITLES = {};
    private static final Class<?>[] TAB_FRAGMENTS = {};

    private final Fragment[] fragments = new Fragment[TAB_FRAGMENTS.length];
    private LinearLayout tabBar;
    private OnTouchEventListener onTouchEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_main);
        tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(index);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (TAB_FRAGMENTS.length > 0) {
            selectTab(0);
        }
    }

    private void selectTab(int index) {
        if (fragments[index] == null) {
            fragments[index] = Fragment.instantiate(this, TAB_FRAGMENTS[index].getName());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragments[index]).commit();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (onTouchEventListener != null) {
            onTouchEventListener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
