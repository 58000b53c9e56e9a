// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the marker of a series' points.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAMarker {
    public String symbol;

    public AAMarker symbol(String prop) {
        symbol = prop;
        return this;
    }
}
