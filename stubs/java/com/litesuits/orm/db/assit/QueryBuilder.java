// Stand-in for LiteOrm (com.litesuits.orm.db.assit.QueryBuilder, not served).
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A query on one entity class: a WHERE clause whose values are SQL parameters, and an order. */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    /** Adds a condition such as "event_id=?", joined to earlier ones with AND; args fill its ?s in order. */
    public QueryBuilder<T> where(String condition, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(condition).append(')');
        if (args != null) {
            whereArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return where(column + "=?", value);
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(column).append(" DESC");
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    /** The clauses after "FROM table": WHERE and ORDER BY, with ? for each value. */
    public String createClauses() {
        StringBuilder sql = new StringBuilder();
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public String[] getWhereArgs() {
        String[] args = new String[whereArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = whereArgs.get(i);
            args[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return args;
    }
}
