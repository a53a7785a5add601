/*
 * Stand-in for the WeChat SDK's API (served only under the renamed com.tencent.mm.opensdk).
 */
package com.tencent.mm.sdk.openapi;

/**
 * Declares only registerApp, unlike the SDK's much larger interface.
 */
public interface IWXAPI {

	boolean registerApp(String appId);
}
