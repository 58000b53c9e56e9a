// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): a chart view that keeps the options it was given (no rendering).
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;

public class AAChartView extends View {
    private AAChartModel chartModel;
    private AAOptions options;

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        aa_drawChartWithChartOptions(chartModel.aa_toAAOptions());
        this.chartModel = chartModel;
    }

    /** Keeps the options; the description says what the chart would show: type, title and series names. */
    public void aa_drawChartWithChartOptions(AAOptions options) {
        this.chartModel = null;
        this.options = options;
        StringBuilder text = new StringBuilder("chart");
        if (options.chart != null && options.chart.type != null) text.append(' ').append(options.chart.type);
        if (options.title != null && options.title.text != null && !options.title.text.isEmpty()) text.append(": ").append(options.title.text);
        for (Object o : options.series == null ? new Object[0] : options.series) {
            if (o instanceof AASeriesElement) text.append(" | ").append(((AASeriesElement) o).name);
        }
        // Only this stub writes a description; the library renders the options in a web view.
        setContentDescription(text);
    }
}
