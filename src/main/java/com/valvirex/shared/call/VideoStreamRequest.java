package com.valvirex.shared.call;

/**
 * 请求某一路视频流
 */
public class VideoStreamRequest {
}
