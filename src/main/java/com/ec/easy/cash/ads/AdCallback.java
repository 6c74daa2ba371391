package com.ec.easy.cash.ads;

/**
 * onClosed(true) is also sent when ads are bypassed, and onClosed(false) when ads are disabled.
 * onShown is optional for implementations.
 */
public interface AdCallback {
// 广告加载失败
    void onFailed();
//广告展示
    default void onShown() {
    }
//    关闭广告
    void onClosed(boolean success);
}
