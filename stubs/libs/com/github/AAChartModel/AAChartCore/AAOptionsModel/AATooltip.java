// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the tooltip shown on touch.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AATooltip {
    public Boolean enabled, shared, useHTML;
    public String formatter;

    public AATooltip enabled(Boolean prop) {
        enabled = prop;
        return this;
    }

    public AATooltip shared(Boolean prop) {
        shared = prop;
        return this;
    }

    public AATooltip useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    /** A JavaScript function, kept as text. */
    public AATooltip formatter(String prop) {
        formatter = prop;
        return this;
    }
}
