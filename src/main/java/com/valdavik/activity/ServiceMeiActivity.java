/*
 * Displays the static after-sales service layout under a fixed title, with no click handling or
 * data loading.
 */
package com.valdavik.activity;

import com.valdavik.application.BaseActivity;

/**
 * 售后服务界面 
 *
 */
public class ServiceMeiActivity extends BaseActivity {


	@Override
	protected void initView() {
		setTitleText("售后服务");
		setView(R.layout.activity_service);
	}

	@Override
	protected void setClick() {

	}

	@Override
	protected void initData() {

	}

}
