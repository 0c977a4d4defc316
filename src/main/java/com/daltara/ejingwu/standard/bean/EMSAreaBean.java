/*
 * Holds one mailing-address area. Its integer id serves as the parent id when querying the next
 * level down.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 邮寄地址的地区：省、市、区县逐级查询，顶级的父 id 为 0
 */
public class EMSAreaBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
