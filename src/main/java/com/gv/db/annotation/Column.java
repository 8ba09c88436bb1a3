/*
 * Marks a field as a database column that can be read at runtime by reflection; every element has
 * a default, so a bare @Column is valid.
 */
package com.gv.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	ColumnType type() default ColumnType.UNKNOWN;
	
	String name() default "";
	
	boolean id() default false;
	
	boolean autofresh() default false;
}
