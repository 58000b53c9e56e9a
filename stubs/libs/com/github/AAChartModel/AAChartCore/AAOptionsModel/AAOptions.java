// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the full options of a chart.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAOptions {
    public AAChart chart;
    public AATitle title;
    public AAXAxis xAxis;
    public AAYAxis yAxis;
    public AAYAxis[] yAxisArray;
    public AATooltip tooltip;
    public Object[] series, colors;

    public AAOptions title(AATitle prop) {
        title = prop;
        return this;
    }

    public AAOptions xAxis(AAXAxis prop) {
        xAxis = prop;
        return this;
    }

    public AAOptions yAxis(AAYAxis prop) {
        yAxis = prop;
        return this;
    }

    public AAOptions yAxisArray(AAYAxis[] prop) {
        yAxisArray = prop;
        return this;
    }

    public AAOptions tooltip(AATooltip prop) {
        tooltip = prop;
        return this;
    }

    public AAOptions series(Object[] prop) {
        series = prop;
        return this;
    }
}
