/*
 * Stand-in for the Umeng push SDK: a small push service that keeps its state in memory.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
