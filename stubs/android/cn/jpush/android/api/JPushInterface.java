/*
 * Stand-in for the JPush SDK (served only as AARs with native code; its push cloud is not reachable).
 * init, resumePush, onResume and onPause only talk to the push cloud, so they do nothing here.
 * setAliasAndTags keeps the alias and tags of this device and answers the callback with success (0).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static String alias;
	private static Set<String> tags;

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags;
		// Here the callback runs at once, before this method returns; the real SDK calls it later,
		// once its server has answered.
		callback.gotResult(0, alias, tags);
	}

	public static Set<String> getTags() {
		return tags;
	}
}
