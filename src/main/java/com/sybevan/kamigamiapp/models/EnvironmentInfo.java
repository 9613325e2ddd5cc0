/*
 * An immutable pair of a label and its metric string, set once in the constructor and read through
 * two getters.
 */
package com.sybevan.kamigamiapp.models;

public class EnvironmentInfo {

    private String label;
    private String metric;

    public EnvironmentInfo(String label, String metric) {
        this.label = label;
        this.metric = metric;
    }

    public String getLabel() {
        return label;
    }

    public String getMetric() {
        return metric;
    }
}
