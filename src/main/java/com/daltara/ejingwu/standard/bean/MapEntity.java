package com.daltara.ejingwu.standard.bean;

/**
 * 地图上可显示信息窗的对象：警情、警力、场所
 */
public interface MapEntity {
}
