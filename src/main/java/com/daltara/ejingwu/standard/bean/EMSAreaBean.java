package com.daltara.ejingwu.standard.bean;

/**
 * 邮寄地址的地区
 */
public class EMSAreaBean {
}
