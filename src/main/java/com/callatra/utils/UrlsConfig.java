/*
 * Builds API URLs by appending a relative path to the fixed base.
 */
package com.callatra.utils;

/**
 * 接口地址配置
 */
public class UrlsConfig {

    public static final String BASE_URL = "http://api.example:8026/";

    public static String URL_PUBLIC(String path) {
        return BASE_URL + path;
    }
}
