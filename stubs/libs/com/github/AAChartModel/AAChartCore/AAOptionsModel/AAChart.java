// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the chart's type and background.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAChart {
    public String type;
    public Object backgroundColor;
}
