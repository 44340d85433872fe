package com.game.network.toolbox;

import com.game.network.AuthFailureError;

/**
 * 授权接口包含用于进行阻止授权查找和无效的方法
 */
public interface Authenticator {
    /**
     * 获取用于授权的令牌
     * <p>此方法可能不会在主线程上返回</p>
     *
     * @return 用于授权的令牌
     *
     * @throws AuthFailureError 如果找不到或生成授权令牌
     *
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     *使给定的authToken无效
     * <p>If an authentication attempt fails, this will be called so that the expired authToken
     * can be invalidated before a new token is requested.</p>
     */
    public void invalidateAuthToken(String authToken);
}
