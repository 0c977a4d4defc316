/*
 * Stand-in for the Getui push client's command result; the stand-in client sends no commands, so
 * none is ever delivered.
 */
package com.igexin.sdk.message;

/**
 * No fields, unlike the Getui class.
 */
public class GTCmdMessage {
}
