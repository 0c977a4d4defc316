/*
 * Holds one dictionary entry, its display name and code. SpinnerAdapter shows the name.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 字典项：名称和编码（编码为数字字符串）
 */
public class DictionaryBean implements Serializable {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
