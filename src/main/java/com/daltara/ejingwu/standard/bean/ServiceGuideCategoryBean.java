package com.daltara.ejingwu.standard.bean;

/**
 * 办事指南分类
 */
public class ServiceGuideCategoryBean {
}
