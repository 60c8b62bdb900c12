/*
 * Shows a static service introduction page. onCreate sets the layout, injects the header views and
 * then sets the title and hides both right-side header controls, leaving the back button as the
 * only action, which closes the screen.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 服务介绍
 */
public class HomeServerIntroduction extends HomeBaseActivity {

    @ViewInject(R.id.cng_head_tx)
    private TextView cng_head_tx;
    @ViewInject(R.id.cng_head_left_imgbt)
    private ImageButton cng_head_left_imgbt;
    @ViewInject(R.id.cng_head_right_imgbt)
    private ImageButton cng_head_right_imgbt;
    @ViewInject(R.id.cng_head_right_bt)
    private Button cng_head_right_bt;

    @OnClick({R.id.cng_head_left_imgbt})
    public void onClick(View view) {
        // Taps for which NetWorkUtils.isFastDoubleClick reports true are ignored, so a quick
        // double tap does not run finish twice.
        if (!NetWorkUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.cng_head_left_imgbt:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_server_introduction);
        // Has to come after setContentView and before initData, since initData uses the injected
        // header views.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        cng_head_right_imgbt.setVisibility(View.GONE);
        cng_head_right_bt.setVisibility(View.GONE);
        cng_head_tx.setText("服务介绍");
    }
}
