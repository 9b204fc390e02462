/*
 * Part of the replacement of the ActiveAndroid ORM (not served by any registry here): the start
 * of a query over one model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
