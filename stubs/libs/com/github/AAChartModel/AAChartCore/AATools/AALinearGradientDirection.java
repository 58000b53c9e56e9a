// Stand-in for AAChartCore (com.github.AAChartModel.AAChartCore, not served by any registry here): the direction of a linear gradient.
package com.github.AAChartModel.AAChartCore.AATools;

public enum AALinearGradientDirection {
    /**
     * This stub defines only ToBottom; the library has other directions too.
     */
    ToBottom(0, 0, 0, 1);

    final int x1, y1, x2, y2;

    AALinearGradientDirection(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
