// Stand-in for LiteOrm (com.litesuits.orm.db.enums.AssignType, not served).
package com.litesuits.orm.db.enums;

/** Who gives a primary key its value: BY_MYSELF, the object before it is saved. */
public enum AssignType {
    BY_MYSELF
}
