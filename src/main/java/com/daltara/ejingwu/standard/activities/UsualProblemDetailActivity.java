package com.daltara.ejingwu.standard.activities;

/**
 * 常见问题详情：常见问题是 info_type 9 的资讯，由列表带 data 打开，显示同资讯详情
 */
public class UsualProblemDetailActivity extends InformationDetailActivity {
}
