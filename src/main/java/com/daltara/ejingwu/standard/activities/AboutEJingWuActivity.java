/*
 * Shows the about screen: a title bar whose left icon closes the activity, a label with the
 * installed version, and three tappable items handled by one click listener. Two of the items open
 * ProtocolActivity with a "protocol_type" extra of 0 or 1. The third starts an upgrade check
 * through Beta. Each of the three actions is skipped while CommonUtils.isFastDoubleClick() reports
 * a rapid repeat tap.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CheckForUpdate;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.tencent.bugly.beta.Beta;

public class AboutEJingWuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_ejingwu);
        // initViews must run after setContentView, because every findViewById call in it looks up
        // views in that layout.
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_about_ejingwu);
        titleLayout.setTitle(getString(R.string.about_ejw), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.right_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity is the listener for all three items, so onClick tells them apart by view
        // id.
        findViewById(R.id.btn_check_update).setOnClickListener(this);
        findViewById(R.id.use_protocol_tv).setOnClickListener(this);
        findViewById(R.id.privacy_policy_tv).setOnClickListener(this);

        TextView versonTv = (TextView) findViewById(R.id.versionTv);
        // The version name is placed between the fixed prefix and suffix, so a name of 2.1.0 reads
        // "V 2.1.0 版".
        String currentVersionName = CheckForUpdate.getCurrentVersionName(this);
        versonTv.setText("V " + currentVersionName + " 版");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.use_protocol_tv:
                Intent useProtocolIntent = new Intent(this, ProtocolActivity.class);
                // Both items launch the same ProtocolActivity. Only this extra differs: 0 for this
                // item and 1 for the privacy-policy item below.
                useProtocolIntent.putExtra("protocol_type", 0);
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(useProtocolIntent);
                }
                break;
            case R.id.privacy_policy_tv:
                Intent privacyPolicyIntent = new Intent(this, ProtocolActivity.class);
                privacyPolicyIntent.putExtra("protocol_type", 1);
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(privacyPolicyIntent);
                }
                break;
            case R.id.btn_check_update:
                if (!CommonUtils.isFastDoubleClick()) {
                    // The upgrade check has the same double-tap guard as the other two items.
                    Beta.checkUpgrade();
                }
                break;
            default:
                break;
        }
    }
}
