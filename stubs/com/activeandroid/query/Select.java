/*
 * Part of the ActiveAndroid stand-in: the start of a query, new Select().from(Type.class).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
