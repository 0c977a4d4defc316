/*
 * The only constant, which CallModule maps to video on.
 */
package com.valvirex.shared.call;

/**
 * 通话方式：音视频
 */
public enum CallMode {
    CallMode_AudioVideo
}
