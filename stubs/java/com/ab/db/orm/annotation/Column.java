/* Stand-in for AndBase's ORM annotation Column, written from this app's entities:
 * @Column(name=..., type=...) maps a field to a column and its SQLite type. */
package com.ab.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type() default "TEXT";
}
