/*
 * Builds a tab screen with a title bar and two entries. The title bar's left icon opens the
 * personal screen and its right icon opens the notification list. One entry opens
 * CommonConsultServiceActivity with type 1, and the other opens DirectorMailBoxActivity. The
 * inflated root is kept in rootView, because initViews and onClick look up views and context
 * through it rather than through the argument of onViewCreated. Events with code 260 set the
 * notification badge on the title bar.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CommonConsultServiceActivity;
import com.daltara.ejingwu.standard.activities.DirectorMailBoxActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * Function:居民互动
 */
public class MicroResidentInteractionFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Assigned in onCreateView, which Android calls before onViewCreated, so it is set before
     * initViews reads it.
     */
    private View rootView;
    private TitleLayout titleLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_micro_resident_interaction, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){
        titleLayout = (TitleLayout) rootView.findViewById(R.id.resident_interaction_titile);
        titleLayout.setTitle(getString(R.string.tab_micro_interaction), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that CommonUtils.isFastDoubleClick flags as repeats are dropped, so a quick
                // double tap starts the screen only once.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PersionalActivity.class);
                    startActivity(intent);
                }
            }
        });

        rootView.findViewById(R.id.consult_service).setOnClickListener(this);
        rootView.findViewById(R.id.mailbox).setOnClickListener(this);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(Event event) {
        int code = event.getCode();
        switch (code){
            // notification count update
            case 260:
                // The payload must be a String; it goes to the badge unchanged.
                String count = (String)event.getData();
                titleLayout.setRightNotifyTv(count);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.consult_service:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent consultSuggestionIntent = new Intent(getActivity(), CommonConsultServiceActivity.class);
                    // Passes 1 under the key "type" for the opened activity to read.
                    consultSuggestionIntent.putExtra("type", 1);
                    startActivity(consultSuggestionIntent);
                }
                break;
            case R.id.mailbox:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent directorIntent = new Intent(rootView.getContext(),DirectorMailBoxActivity.class);
                    startActivity(directorIntent);
                }
                break;
        }
    }
}
