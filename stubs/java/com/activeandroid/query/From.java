/*
 * Part of the replacement of the ActiveAndroid ORM (not served by any registry here): a query
 * over one model's table, run by execute or executeSingle.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Model.query(type, null, null, orderBy, null);
    }

    /** The first row, or null when there is none. */
    public <T extends Model> T executeSingle() {
        List<T> rows = (List<T>) Model.query(type, null, null, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
