// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): one data point with a name.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AADataElement {
    public Number y;
    public String name;

    public AADataElement y(Number prop) {
        y = prop;
        return this;
    }

    public AADataElement name(String prop) {
        name = prop;
        return this;
    }
}
