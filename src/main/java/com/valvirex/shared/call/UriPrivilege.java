/*
 * Combines three privilege bit masks into one value.
 */
package com.valvirex.shared.call;

/**
 * 权限位：各项权限按位合在一起
 */
public class UriPrivilege {

    public static int getPrivilege(int first, int second, int third) {
        // Bitwise OR means repeated bits count once: 1, 2, 4 gives 7, and 1, 1, 2 gives 3.
        return first | second | third;
    }
}
