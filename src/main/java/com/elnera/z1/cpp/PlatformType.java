/*
 * Integer codes that identify distribution platforms; PlatformManager compares its type with
 * PLATFORM_XIAOMI and appends ids to "AppPlatform".
 */
package com.elnera.z1.cpp;

public interface  PlatformType {    
    /** 自己 */
	public static final int PLATFORM_ELNERA = 1;
	
	public static final int PLATFORM_TB = 2;
	
	/** pp */
	public static final int PLATFORM_PP = 3;
	
	/** baidu */
	public static final int PLATFORM_BAIDU = 4;
	
	public static final int PLATFORM_TENCENT = 5;
	
	public static final int PLATFORM_XIAOMI = 11;
	
}
