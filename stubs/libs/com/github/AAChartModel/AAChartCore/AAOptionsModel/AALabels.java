// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): axis labels.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AALabels {
    public Boolean enabled;

    public AALabels enabled(Boolean prop) {
        enabled = prop;
        return this;
    }
}
