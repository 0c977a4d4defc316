package com.daltara.ejingwu.standard.bean;

/**
 * 可移交的单位
 */
public class HandoverUnitBean {
}
