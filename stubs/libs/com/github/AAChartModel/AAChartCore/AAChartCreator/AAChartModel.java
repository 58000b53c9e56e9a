// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the simple chart description, turned into AAOptions.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAChart;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAXAxis;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis;

public class AAChartModel {
    public String chartType = "line", title = "", subtitle = "", yAxisTitle = "", markerSymbol, animationType;
    public String[] categories;
    public Boolean dataLabelsEnabled = false, legendEnabled = true, touchEventEnabled = true;
    public Float yAxisGridLineWidth;
    public Object[] colorsTheme, series;
    public Integer animationDuration;
    public Object backgroundColor;

    public AAChartModel chartType(String prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel title(String prop) {
        title = prop;
        return this;
    }

    public AAChartModel subtitle(String prop) {
        subtitle = prop;
        return this;
    }

    public AAChartModel yAxisTitle(String prop) {
        yAxisTitle = prop;
        return this;
    }

    public AAChartModel categories(String[] prop) {
        categories = prop;
        return this;
    }

    public AAChartModel dataLabelsEnabled(Boolean prop) {
        dataLabelsEnabled = prop;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(Float prop) {
        yAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel legendEnabled(Boolean prop) {
        legendEnabled = prop;
        return this;
    }

    public AAChartModel touchEventEnabled(Boolean prop) {
        touchEventEnabled = prop;
        return this;
    }

    public AAChartModel colorsTheme(Object[] prop) {
        colorsTheme = prop;
        return this;
    }

    public AAChartModel markerSymbol(String prop) {
        markerSymbol = prop;
        return this;
    }

    public AAChartModel animationType(String prop) {
        animationType = prop;
        return this;
    }

    public AAChartModel animationDuration(Integer prop) {
        animationDuration = prop;
        return this;
    }

    public AAChartModel backgroundColor(Object prop) {
        backgroundColor = prop;
        return this;
    }

    public AAChartModel series(Object[] prop) {
        series = prop;
        return this;
    }

    /** The model as options: chart type and background, title, axes, tooltip, colors and series. */
    public AAOptions aa_toAAOptions() {
        // Subtitle, legend, data labels, marker symbol and animation type and duration are set on
        // the model but left out of these options in this stub, whereas AAChartCore carries them
        // into the options it builds.
        AAOptions options = new AAOptions()
                .title(new AATitle().text(title))
                .xAxis(new AAXAxis().categories(categories))
                .yAxis(new AAYAxis().title(new AATitle().text(yAxisTitle)))
                .tooltip(new AATooltip().enabled(touchEventEnabled).shared(true))
                .series(series);
        options.chart = new AAChart();
        options.chart.type = chartType;
        options.chart.backgroundColor = backgroundColor;
        options.yAxis.gridLineWidth = yAxisGridLineWidth;
        options.colors = colorsTheme;
        return options;
    }
}
