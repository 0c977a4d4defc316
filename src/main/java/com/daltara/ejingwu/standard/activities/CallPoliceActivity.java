/*
 * Hosts the record list for the type given in call_police_type, which defaults to 2, below a title
 * bar whose left arrow closes the screen. The type is passed on to CallPoliceListFragment through
 * its arguments. When a screen started with REQUEST_CALL_POLICE returns RESULT_OK, the fragment is
 * told to refresh.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 笔录列表：标题栏下放 CallPoliceListFragment，类型取 call_police_type。
 * 列表打开的详情用请求码 0x1F，返回 RESULT_OK 时刷新列表
 */
public class CallPoliceActivity extends BaseActivity {

    /**
     * Any other request code, or any result other than RESULT_OK, leaves the list as it is.
     */
    private static final int REQUEST_CALL_POLICE = 0x1F;

    private int callPoliceType;
    /**
     * Assigned in onCreate before any result can arrive, so onActivityResult calls it without a
     * null check.
     */
    private CallPoliceListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_police);
        callPoliceType = getIntent().getIntExtra("call_police_type", 2);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.call_police_title);
        titleLayout.setTitle(getString(R.string.note_taking), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt("call_police_type", callPoliceType);
        // Fragment.instantiate sets the bundle as the fragment's arguments, so the type travels
        // with the fragment rather than through a setter.
        listFragment = (CallPoliceListFragment) Fragment.instantiate(this, CallPoliceListFragment.class.getName(), bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class runs first so results meant for fragments are still dispatched. Only a
        // confirmed change triggers a reload.
        if (requestCode == REQUEST_CALL_POLICE && resultCode == RESULT_OK) {
            listFragment.refresh();
        }
    }
}
