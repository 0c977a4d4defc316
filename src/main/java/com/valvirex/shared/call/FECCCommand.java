package com.valvirex.shared.call;

/**
 * 远端摄像头控制命令
 */
public class FECCCommand {
}
