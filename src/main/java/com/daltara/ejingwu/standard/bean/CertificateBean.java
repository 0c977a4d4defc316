/*
 * Holds one no-criminal-record certificate application: applicant identity and contact, issuing
 * department, purpose, attachments and ID photos, status codes, validity and creation times,
 * pickup QR code, mailing info and step history. Setters exist only for name, ID number, phone,
 * address and the two ID photos. A form can fill those before submission while everything else
 * stays as the server sent it. Nested EmsInfo and ApplyRecordsBean are Serializable too, so the
 * whole application can be put into an Intent.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 无犯罪证明申请。authStatus：0 待审核，1 审核中，2 审核通过（hasRecord 1 无犯罪记录可领取，2 有犯罪记录），
 * 3 待自取，4 已邮寄，5 退回修改，6 已办结，7 有犯罪记录，8 已评价，9 已寄送；type：0 本人办理，1 代办。
 * 时间均为毫秒时间戳
 */
public class CertificateBean implements Serializable {
    private String id;
    private String name;
    private String idcardNo;
    private String userPhone;
    private String address;
    private String resAddress;
    private String deptId;
    private String deptName;
    private String target;
    private String unitName;
    private String attachment;
    private String idcardImg1;
    private String idcardImg2;
    private int type;
    /**
     * A missing key leaves 0, which reads as 待审核, so an absent status cannot be told apart from a
     * pending one.
     */
    private int authStatus;
    /**
     * Stays 0 when unset, which is neither of the listed hasRecord values.
     */
    private int hasRecord;
    private long invalidTime;
    private long createTime;
    private String qrcode;
    /**
     * Null when the response has no emsInfo object.
     */
    private EmsInfo emsInfo;
    /**
     * Each step's status uses the same codes as authStatus. The list is null when the key is
     * absent.
     */
    private List<ApplyRecordsBean> applyRecords;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store the value as given, with no check on null or empty strings.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getResAddress() {
        return resAddress;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getTarget() {
        return target;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getIdcardImg1() {
        return idcardImg1;
    }

    public void setIdcardImg1(String idcardImg1) {
        this.idcardImg1 = idcardImg1;
    }

    public String getIdcardImg2() {
        return idcardImg2;
    }

    public void setIdcardImg2(String idcardImg2) {
        this.idcardImg2 = idcardImg2;
    }

    public int getType() {
        return type;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public int getHasRecord() {
        return hasRecord;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getQrcode() {
        return qrcode;
    }

    public EmsInfo getEmsInfo() {
        return emsInfo;
    }

    public List<ApplyRecordsBean> getApplyRecords() {
        return applyRecords;
    }
}
