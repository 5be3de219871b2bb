package com.lanvalio.android.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 资源辅助工具类 自定义View使用
 * 
 */
public final class ResourceUtil {

	private static int[] defaultArray = new int[0];
	private static int defaultInt = -1;
	
	/**
	 * 根据名称获取styleable数组，用于自定义view的属性的获取
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int[] getStyleableArray(Context context, String name) {
		try {
			Class<?> rClass = Class.forName(String.format("%s.R", context.getPackageName()));
			Class<?>[] rInnerClasses = rClass.getDeclaredClasses();
			for (Class<?> rInnerClass : rInnerClasses) {
				if (rInnerClass.getSimpleName().equals("styleable")) {
					Field[] fields = rInnerClass.getDeclaredFields();
					for (Field field : fields) {
						if (field.getName().equals(name)) {
							return (int[]) field.get(null);
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return defaultArray;
	}
	
	/**
	 * 获取styleable中某一属性对应的Int值
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getStyleableInt(Context context, String name) {
		try {
			Class<?> rClass = Class.forName(String.format("%s.R", context.getPackageName()));
			Class<?>[] rInnerClasses = rClass.getDeclaredClasses();
			for (Class<?> rInnerClass : rInnerClasses) {
				if (rInnerClass.getSimpleName().equals("styleable")) {
					Field[] fields = rInnerClass.getDeclaredFields();
					for (Field field : fields) {
						if (field.getName().equals(name)) {
							return field.getInt(null);
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return defaultInt;
	}
	
}
