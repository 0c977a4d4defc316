package com.daltara.ejingwu.standard.bean;

/**
 * 轮播图
 */
public class Banner {
}
