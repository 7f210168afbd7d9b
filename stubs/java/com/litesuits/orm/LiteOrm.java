// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm, not served): a small ORM over Android's SQLite.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Temporary;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores annotated entities in a SQLite database, one table per class (created on first use). Each field is a
 * column: strings and numbers as they are, Serializable values serialized, other objects as JSON; a @Mapping
 * field's entity goes to its own table and the owner keeps its key. The key is the @PrimaryKey field, else a
 * field named id or _id. All values go to SQLite as parameters.
 */
public class LiteOrm {
    private static final Gson GSON = new Gson();

    private final SQLiteDatabase db;
    private final Map<Class<?>, Entity> entities = new HashMap<>();

    private LiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** Opens (or creates) the database of that name in the app's database folder. */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** Inserts the entity, or replaces the row with the same key; returns the row id. */
    public synchronized long save(Object entity) {
        Entity table = entity(entity.getClass());
        // The row id is only returned: unlike LiteOrm, which writes the generated id back into the
        // entity's auto-increment @PrimaryKey field, this stub leaves the entity's key field as it
        // was.
        return db.insertWithOnConflict(table.name, null, table.values(this, entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Updates the row with the entity's key; returns the number of rows changed. */
    public synchronized int update(Object entity) {
        Entity table = entity(entity.getClass());
        return db.update(table.name, table.values(this, entity), table.keyWhere(), table.keyArgs(entity));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Entity table = entity(builder.getQueryClass());
        return read(table, "SELECT * FROM " + table.name + builder.createClauses(), builder.getWhereArgs());
    }

    public synchronized <T> ArrayList<T> query(Class<T> type) {
        return query(new QueryBuilder<>(type));
    }

    public synchronized <T> T queryById(String id, Class<T> type) {
        Entity table = entity(type);
        ArrayList<T> rows = read(table, "SELECT * FROM " + table.name + " WHERE " + table.keyWhere(), new String[]{id});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Deletes the row with the entity's key; returns the number of rows deleted. */
    public synchronized int delete(Object entity) {
        Entity table = entity(entity.getClass());
        return db.delete(table.name, table.keyWhere(), table.keyArgs(entity));
    }

    /** Deletes every row of the class's table; returns the number of rows deleted. */
    public synchronized int deleteAll(Class<?> type) {
        return db.delete(entity(type).name, "1", null);
    }

    public synchronized void close() {
        db.close();
    }

    private <T> ArrayList<T> read(Entity table, String sql, String[] args) {
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(table.<T>read(this, cursor));
            }
        }
        return rows;
    }

    private Entity entity(Class<?> type) {
        Entity table = entities.get(type);
        if (table == null) {
            table = new Entity(type);
            db.execSQL(table.createSql());
            entities.put(type, table);
        }
        return table;
    }

    /** How one class maps to its table. */
    private static final class Entity {
        private static final int TEXT = 0, INTEGER = 1, REAL = 2, BLOB = 3, SERIAL = 4, JSON = 5, MAPPING = 6;

        final Class<?> type;
        final String name;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        final List<Integer> kinds = new ArrayList<>();
        Field key;
        String keyColumn;

        Entity(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.value() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    int kind = kindOf(field);
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class) || field.isAnnotationPresent(Temporary.class)
                            || kind < 0) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column != null ? column.value() : field.getName();
                    fields.add(field);
                    columns.add(columnName);
                    kinds.add(kind);
                    if (field.isAnnotationPresent(PrimaryKey.class)
                            || key == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        key = field;
                        keyColumn = columnName;
                    }
                }
            }
        }

        /** The storage kind of a field, or -1 for one that can't be stored (e.g. a listener interface). */
        private static int kindOf(Field field) {
            Class<?> t = field.getType();
            if (field.isAnnotationPresent(Mapping.class)) {
                return MAPPING;
            } else if (t == String.class || t == char.class || t == Character.class) {
                return TEXT;
            } else if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                    || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                    || t == Boolean.class) {
                return INTEGER;
            } else if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                return REAL;
            } else if (t == byte[].class) {
                return BLOB;
            } else if (Serializable.class.isAssignableFrom(t)) {
                return SERIAL;
            } else if (!t.isInterface() && !Modifier.isAbstract(t.getModifiers())) {
                return JSON;
            }
            return -1;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                int kind = kinds.get(i);
                sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(kind == INTEGER ? " INTEGER"
                        : kind == REAL ? " REAL" : kind == BLOB || kind == SERIAL ? " BLOB" : " TEXT");
            }
            if (key != null) {
                sql.append(", PRIMARY KEY (").append(keyColumn).append(')');
            }
            return sql.append(')').toString();
        }

        String keyWhere() {
            if (key == null) {
                throw new IllegalArgumentException(type.getName() + " has no primary key");
            }
            return keyColumn + "=?";
        }

        String[] keyArgs(Object entity) {
            keyWhere();
            try {
                return new String[]{String.valueOf(key.get(entity))};
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues values(LiteOrm orm, Object entity) {
            ContentValues values = new ContentValues();
            try {
                for (int i = 0; i < fields.size(); i++) {
                    Object value = fields.get(i).get(entity);
                    String column = columns.get(i);
                    int kind = kinds.get(i);
                    if (value == null) {
                        values.putNull(column);
                    } else if (kind == MAPPING) {
                        // In this stub a @Mapping field's entity is saved to its own table, and
                        // the owner's column holds that entity's key as text. LiteOrm itself
                        // records such relations in a separate mapping table rather than in a
                        // column of the owner.
                        orm.save(value);
                        values.put(column, orm.entity(value.getClass()).keyArgs(value)[0]);
                    } else if (kind == SERIAL) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                            out.writeObject(value);
                        }
                        values.put(column, bytes.toByteArray());
                    } else if (kind == JSON) {
                        values.put(column, GSON.toJson(value));
                    } else if (value instanceof Boolean) {
                        values.put(column, (Boolean) value ? 1 : 0);
                    } else if (value instanceof byte[]) {
                        values.put(column, (byte[]) value);
                    } else if (value instanceof Number && kind == REAL) {
                        values.put(column, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(column, ((Number) value).longValue());
                    } else {
                        values.put(column, value.toString());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot store " + entity.getClass().getName(), e);
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        <T> T read(LiteOrm orm, Cursor cursor) {
            try {
                Object entity = newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    int index = cursor.getColumnIndex(columns.get(i));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Field field = fields.get(i);
                    Class<?> t = field.getType();
                    int kind = kinds.get(i);
                    Object value;
                    if (kind == MAPPING) {
                        value = orm.queryById(cursor.getString(index), t);
                    } else if (kind == SERIAL) {
                        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(index)))) {
                            value = in.readObject();
                        }
                    } else if (kind == JSON) {
                        value = GSON.fromJson(cursor.getString(index), field.getGenericType());
                    } else if (kind == BLOB) {
                        value = cursor.getBlob(index);
                    } else if (t == boolean.class || t == Boolean.class) {
                        value = cursor.getLong(index) != 0;
                    } else if (t == int.class || t == Integer.class) {
                        value = cursor.getInt(index);
                    } else if (t == long.class || t == Long.class) {
                        value = cursor.getLong(index);
                    } else if (t == short.class || t == Short.class) {
                        value = cursor.getShort(index);
                    } else if (t == byte.class || t == Byte.class) {
                        value = (byte) cursor.getInt(index);
                    } else if (t == float.class || t == Float.class) {
                        value = cursor.getFloat(index);
                    } else if (t == double.class || t == Double.class) {
                        value = cursor.getDouble(index);
                    } else if (t == char.class || t == Character.class) {
                        value = cursor.getString(index).charAt(0);
                    } else {
                        value = cursor.getString(index);
                    }
                    field.set(entity, value);
                }
                return (T) entity;
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + type.getName(), e);
            }
        }

        /** With the no-argument constructor, else the first one given default arguments. */
        private Object newInstance() throws Exception {
            Constructor<?>[] constructors = type.getDeclaredConstructors();
            Constructor<?> chosen = constructors[0];
            for (Constructor<?> constructor : constructors) {
                if (constructor.getParameterTypes().length == 0) {
                    chosen = constructor;
                }
            }
            Class<?>[] params = chosen.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = defaultValue(params[i]);
            }
            chosen.setAccessible(true);
            return chosen.newInstance(args);
        }

        private static Object defaultValue(Class<?> p) {
            if (!p.isPrimitive()) return null;
            if (p == boolean.class) return false;
            if (p == char.class) return '\0';
            if (p == long.class) return 0L;
            if (p == float.class) return 0f;
            if (p == double.class) return 0d;
            if (p == short.class) return (short) 0;
            if (p == byte.class) return (byte) 0;
            return 0;
        }
    }
}
