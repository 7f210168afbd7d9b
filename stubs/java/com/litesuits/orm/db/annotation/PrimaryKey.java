// Stand-in for LiteOrm (com.litesuits.orm.db.annotation.PrimaryKey, not served).
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field whose value identifies a row. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    com.litesuits.orm.db.enums.AssignType value();
}
