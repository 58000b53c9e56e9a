// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the x axis.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAXAxis {
    public Boolean visible;
    public Number min;
    public String[] categories;

    public AAXAxis visible(Boolean prop) {
        visible = prop;
        return this;
    }

    public AAXAxis min(Number prop) {
        min = prop;
        return this;
    }

    public AAXAxis categories(String[] prop) {
        categories = prop;
        return this;
    }
}
