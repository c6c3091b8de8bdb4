package com.valdavik.baseutils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于注释表的字段, 一般作用于实体类的属性上<br/>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	/**
	 * 字段在表中对应的列名,默认为字段名
	 */
	public String name() default "";

	/**
	 * 字段的数据类型, 默认根据java字段类型自行决定
	 */
	public String type() default "";

	/**
	 * 字段的长度,默认为0，由数据库自行决定
	 */
	public int length() default 0;

}
