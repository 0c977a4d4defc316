package com.daltara.ejingwu.standard.bean;

/**
 * 单位类型
 */
public class UnitType {
}
