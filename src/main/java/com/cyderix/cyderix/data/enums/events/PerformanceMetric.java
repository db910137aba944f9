/*
 * Names the tracked startup and screen timing scenarios, each carrying a category, a variable and
 * a label. All three share the category and the variable, so only the label tells them apart.
 */
package com.cyderix.cyderix.data.enums.events;

public enum PerformanceMetric {
    TimeToCarousel("performance", "user-scenarios", "time-to-carousel"),
    TimeToLaunch("performance", "user-scenarios", "time-to-launch"),
    TimeToSearch("performance", "user-scenarios", "time-to-search");

    /**
     * These fields are set only in the constructor and have no setters, so the values never change
     * after construction.
     */
    private String category;
    private String variable;
    private String label;

    PerformanceMetric(String category, String variableName, String name) {
        this.category = category;
        variable = variableName;
        label = name;
    }

    public String getCategory() {
        return category;
    }

    public String getVariable() {
        return variable;
    }

    public String getLabel() {
        return label;
    }
}
