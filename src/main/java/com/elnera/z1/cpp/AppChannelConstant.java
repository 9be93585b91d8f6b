package com.elnera.z1.cpp;

/*
   本身的渠道，原来的渠道

   1.微信登录
   2.正清登录
 */
public interface AppChannelConstant {

	/**
	 * These values are stored in LuaJavaBridge.m_LoginChannels and must stay distinct.
	 */
	public static final int WECHAT = 1;   //微信登录

	public static final int ELNERA = 2;   //正清登录
}
