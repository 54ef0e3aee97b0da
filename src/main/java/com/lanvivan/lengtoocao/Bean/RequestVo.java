package com.lanvivan.lengtoocao.Bean;

import android.content.Context;

import com.lanvivan.lengtoocao.parser.BaseParser;

import java.util.HashMap;

/**
 * 封装一个请求对象
 */
public class RequestVo {

    /**
     * 上下文对象
     */
    public Context context;

    /**
     * 要请求的Url
     */
    public String requestUrl;

    /**
     * 要传递的数据domain
     */
    public HashMap<String, String> requestDataMap;

    /**
     * 解析数据的Parser
     */
    public BaseParser<?> jsonParser;
}
