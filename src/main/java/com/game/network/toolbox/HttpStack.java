package com.game.network.toolbox;

import com.game.network.AuthFailureError;
import com.game.network.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 一个HTTP堆栈抽象
 */
public interface HttpStack {
    /**
     * 使用提供的参数执行HTTP请求
     * <p/>
     * 将会添加SDK请求的所有标头，并将其包含在additionalHeaders中。
     *
     * @param request 正在执行的请求
     * @param additionalHeaders 需要包含在要执行的请求的额外头
     * @return HTTP响应
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError;
}
