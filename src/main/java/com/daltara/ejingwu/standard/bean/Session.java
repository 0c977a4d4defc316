/*
 * Serializable together with its nested UserBean and Yuntun, so the whole session can be written
 * out as one object; every field is read-only after parsing.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 登录会话：用户信息、token 和地图云图的 key
 */
public class Session implements Serializable {
    private UserBean user;
    private String token;
    private Yuntun yuntun;

    public UserBean getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public Yuntun getYuntun() {
        return yuntun;
    }

    /**
     * The nested class must also be Serializable, or serializing a Session whose yuntun is
     * non-null fails with NotSerializableException.
     */
    public static class Yuntun implements Serializable {
        private String key;
        private String tableid;

        public String getKey() {
            return key;
        }

        public String getTableid() {
            return tableid;
        }
    }
}
