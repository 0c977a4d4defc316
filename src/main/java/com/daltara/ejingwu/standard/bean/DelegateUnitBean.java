package com.daltara.ejingwu.standard.bean;

/**
 * 可指派的单位及其人员
 */
public class DelegateUnitBean {
}
