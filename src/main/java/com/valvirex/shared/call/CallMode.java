package com.valvirex.shared.call;

/**
 * 通话方式：音视频或仅音频
 */
public enum CallMode {
    CallMode_AudioVideo, CallMode_AudioOnly
}
