/*
 * Stand-in for the JPush SDK's callback (the SDK is served only as AARs with native code).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
