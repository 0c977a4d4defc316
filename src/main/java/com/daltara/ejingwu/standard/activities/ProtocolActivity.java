/*
 * Shows either the usage agreement or the privacy policy from string resources. The title and the
 * body are both chosen by the same protocol_type flag, so they always match.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 用户协议（protocol_type 为 0）或隐私政策（为 1）
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        // Only the value 1 selects the privacy policy; a missing extra defaults to 0, and any
        // other value also shows the usage agreement.
        boolean privacy = getIntent().getIntExtra("protocol_type", 0) == 1;
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(privacy ? R.string.privacy_policy : R.string.use_protocol), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.protocol_tv)).setText(privacy ? R.string.privacy_policy_content : R.string.use_protocol_content);
    }
}
