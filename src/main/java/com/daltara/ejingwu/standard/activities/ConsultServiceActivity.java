package com.daltara.ejingwu.standard.activities;

/**
 * 警务端的咨询处理（由部门级别为 5 的民警打开，type 为 2），只有未读、已读两页
 */
public class ConsultServiceActivity extends CommonConsultServiceActivity {
}
