// Stand-in for LiteOrm (com.litesuits.orm.db.annotation.Mapping, not served).
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field holding another entity, stored in that entity's own table and joined by its key. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Mapping {
    com.litesuits.orm.db.enums.Relation value();
}
