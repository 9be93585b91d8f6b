/*
 * Stand-in for the Xiaomi game center SDK (sign-in and billing are not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
	online
}
