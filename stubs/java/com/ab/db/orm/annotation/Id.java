/* Stand-in for AndBase's ORM annotation Id, written from this app's entities: marks the column
 * field that is the table's primary key (an INTEGER one is numbered by SQLite). */
package com.ab.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
