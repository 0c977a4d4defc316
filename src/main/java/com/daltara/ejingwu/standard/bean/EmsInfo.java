/*
 * Holds an EMS tracking number and the id of the application record it belongs to. It travels
 * inside CertificateBean.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 邮寄信息：EMS 运单号和对应的申办记录
 */
public class EmsInfo implements Serializable {
    private String mailNum;
    private String recordId;

    public String getMailNum() {
        return mailNum;
    }

    public String getRecordId() {
        return recordId;
    }
}
