// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): a y axis.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAYAxis {
    public Boolean visible, opposite;
    public AALabels labels;
    public AATitle title;
    public Float gridLineWidth;

    public AAYAxis visible(Boolean prop) {
        visible = prop;
        return this;
    }

    public AAYAxis labels(AALabels prop) {
        labels = prop;
        return this;
    }

    public AAYAxis opposite(Boolean prop) {
        opposite = prop;
        return this;
    }

    public AAYAxis title(AATitle prop) {
        title = prop;
        return this;
    }
}
