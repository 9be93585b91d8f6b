/*
 * Stand-in for a class of the Umeng push SDK; its name is the SDK's own and is kept as it is.
 */
package com.umeng.message.proguard;

public class k {

	public static class e extends Exception {
		public e(String message) {
			super(message);
		}
	}
}
