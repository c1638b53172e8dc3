package com.evbetor.app.common.jsbridge;

/**
 * A class whose static {@link JsMethod} methods pages may call through JsBridgeHelper.
 */
public interface IBridge {
}
