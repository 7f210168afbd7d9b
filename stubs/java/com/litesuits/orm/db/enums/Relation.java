// Stand-in for LiteOrm (com.litesuits.orm.db.enums.Relation, not served).
package com.litesuits.orm.db.enums;

/** How a @Mapping field relates its owner to the other entity. */
public enum Relation {
    OneToOne
}
