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
    private String where;
    private String[] args;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /** Only the rows that match the clause, its ? marks bound to the arguments in order. */
    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Model.query(type, where, args, orderBy, null);
    }

    /** The first row, or null when there is none. */
    public <T extends Model> T executeSingle() {
        List<T> rows = (List<T>) Model.query(type, where, args, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
