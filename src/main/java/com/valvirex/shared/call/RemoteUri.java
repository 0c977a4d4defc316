/*
 * Builds and parses call addresses of the form value@TYPE, with the enum constant's name as the
 * type.
 */
package com.valvirex.shared.call;

import com.valvirex.shared.DeviceType;

/**
 * 呼叫地址，写作 “值@类型”，如会议号 9001 为 9001@CONFNO，带密码时为 9001**1234@CONFNO
 */
public class RemoteUri {
    private final String value;
    private final DeviceType type;

    public RemoteUri(String value, DeviceType type) {
        this.value = value;
        this.type = type;
    }

    public String getUri() {
        // The value is not checked, so an "@" inside it is kept as is.
        return value + "@" + type.name();
    }

    public static String generateUri(String value, DeviceType type) {
        return new RemoteUri(value, type).getUri();
    }

    /** 取地址中的值；没有类型后缀时整串即是值 */
    public static String getUriValue(String uri) {
        // The last "@" is used, so "a@b@CONFNO" gives "a@b", and "9001" with no suffix stays
        // "9001".
        int at = uri.lastIndexOf('@');
        return at < 0 ? uri : uri.substring(0, at);
    }
}
