// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the value labels of a series.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AADataLabels {
    public Boolean enabled;
    public Float borderWidth;
}
