/*
 * Runtime-retained, class-level annotation that carries a table name.
 */
package com.valdavik.baseutils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于映射在实体类级别，依附于POJO<br/>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	/**
	 * Has no default, so every use of the annotation must give a name.
	 */
	public String name();
}
