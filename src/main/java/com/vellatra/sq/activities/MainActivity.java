package com.vellatra.sq.activities;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;

/**
 * The main screen: the tab bar of home, topics, messages and the user's page.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/main")
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.tab_layout_main);
        for (String title : getResources().getStringArray(R.array.tab_main)) {
            tabs.addTab(tabs.newTab().setText(title));
        }
    }
}
