package com.garlanex.app.postereditor.api;

import android.content.Context;

import com.garlanex.app.util.system.ContextManager;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;

/**
 * The poster editor's local database (LiteOrm): the editor's projects (EditorModel) are kept here
 * so that a project opens again from its local record.
 */
public class EditorDbHelper {

    private static final String DB_NAME = "poster_editor.db";

    private static EditorDbHelper sInstance;

    private final LiteOrm mLiteOrm;

    private EditorDbHelper(Context context) {
        mLiteOrm = LiteOrm.newSingleInstance(context, DB_NAME);
    }

    /** The database of the running app; null while the app has no context yet. */
    public static synchronized EditorDbHelper getInstance() {
        if (sInstance == null) {
            Context context = ContextManager.getContext();
            if (context == null) {
                return null;
            }
            sInstance = new EditorDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        return mLiteOrm.query(builder);
    }

    public int update(Object entity) {
        return mLiteOrm.update(entity);
    }

    /** Inserts the record, or replaces the stored one with the same key. */
    public long saveOrUpdate(Object entity) {
        return mLiteOrm.save(entity);
    }
}
