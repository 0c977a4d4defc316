package com.valvirex.sdk.rest.model;

/**
 * 欢迎页运营
 */
public class WelcomeOperation {
}
