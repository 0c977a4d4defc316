/*
 * Wraps a single terminal number, set once in the constructor.
 */
package com.valvirex.sdk.model;

/**
 * 小鱼终端
 */
public class Nemo {
    private String number;

    public Nemo(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
