// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): a gradient fill as the chart library's color map.
package com.github.AAChartModel.AAChartCore.AATools;

import java.util.HashMap;
import java.util.Map;

public class AAGradientColor {
    /** {linearGradient: {x1, y1, x2, y2}, stops: [[0, start], [1, end]]} */
    public static Map<String, Object> linearGradient(AALinearGradientDirection direction, String startColor, String endColor) {
        Map<String, Object> linear = new HashMap<>();
        linear.put("x1", direction.x1);
        linear.put("y1", direction.y1);
        linear.put("x2", direction.x2);
        linear.put("y2", direction.y2);
        Map<String, Object> gradient = new HashMap<>();
        gradient.put("linearGradient", linear);
        gradient.put("stops", new Object[][]{{0, startColor}, {1, endColor}});
        return gradient;
    }
}
