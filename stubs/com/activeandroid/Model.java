/*
 * Part of the ActiveAndroid stand-in: a row of the table its subclass's @Table names.
 */
package com.activeandroid;

import android.content.ContentValues;

public abstract class Model {
    /** Transient, so that Gson, which fills models from documents, leaves it alone. */
    private transient Long mId;

    void setId(long id) {
        mId = id;
    }

    /**
     * Inserts the row the first time and updates it afterwards; returns its id.
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values;
        try {
            values = info.toValues(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(info.getTableName(), null, values);
        } else {
            ActiveAndroid.getDatabase().update(info.getTableName(), values, "Id = ?",
                    new String[]{mId.toString()});
        }
        return mId;
    }
}
