/*
 * Shows the main login layout; initView, called from onCreate, keeps references to three
 * third-party login rows.
 */
package com.renvavel.fzsw.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;

public class LoginMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Containers for the three third-party login entries, assigned in initView from the layout ids
     * rl_third_login_1 to rl_third_login_3.
     */
    private RelativeLayout rlThirdLogin1;
    private RelativeLayout rlThirdLogin2;
    private RelativeLayout rlThirdLogin3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login_main);

        initView();
    }


    @Override
    protected void initView() {
        rlThirdLogin1 = (RelativeLayout) findViewById(R.id.rl_third_login_1);
        rlThirdLogin2 = (RelativeLayout) findViewById(R.id.rl_third_login_2);
        rlThirdLogin3 = (RelativeLayout) findViewById(R.id.rl_third_login_3);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

}
