/*
 * Declares one static method, show, whose empty body does nothing.
 */
package com.norvinix.collegeex.util;

/**
 * 省份工具类
 */
public class UtilProvince {
	public static void show(){
	}
}
