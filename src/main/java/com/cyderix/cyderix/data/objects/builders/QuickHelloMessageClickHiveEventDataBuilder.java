/*
 * Builds quick hello message click data from category, subcategory, question id and position, all
 * stored as numbers rather than strings.
 */
package com.cyderix.cyderix.data.objects.builders;

public class QuickHelloMessageClickHiveEventDataBuilder extends HiveEventDataBuilder<QuickHelloMessageClickHiveEventDataBuilder> {

    public QuickHelloMessageClickHiveEventDataBuilder setCategory(int category) {
        set("Category", category);
        return this;
    }

    public QuickHelloMessageClickHiveEventDataBuilder setSubCategory(int subCategory) {
        set("Subcategory", subCategory);
        return this;
    }

    public QuickHelloMessageClickHiveEventDataBuilder setQuestionId(long id) {
        set("QuesionId", id);
        return this;
    }

    /**
     * Returns the raw base type instead of this subclass, so after this call only base methods
     * chain without a cast.
     */
    public HiveEventDataBuilder setPosition(int position) {
        set("Position", position);
        return this;
    }
}
