// Stand-in for LitePal's ClusterQuery: the select/where query that DataSupport.select() and where() return.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] columns;
    private String[] conditions;

    ClusterQuery(String[] columns, String[] conditions) {
        this.columns = columns;
        this.conditions = conditions;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** Rows as new model objects, in a java.util.ArrayList; with select() only those columns are filled. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, conditions);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.count(modelClass, conditions);
    }
}
