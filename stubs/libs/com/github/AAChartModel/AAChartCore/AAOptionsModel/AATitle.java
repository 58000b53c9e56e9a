// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): a chart or axis title.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AATitle {
    public String text;

    public AATitle text(String prop) {
        text = prop;
        return this;
    }
}
