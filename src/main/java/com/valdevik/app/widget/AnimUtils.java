/*
 * Static factories that each build one configured view animation for a caller to start. Rotation
 * and scaling pivot on the view's centre. Scaling and translation decelerate toward their end.
 * Alpha, scale and translate animations accept a start delay.
 */
package com.valdevik.app.widget;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * 透明度动画
     *
     * @param fromAlpha     原始alpha
     * @param toAlpha       最终alpha
     * @param duration      动画持续多久
     * @param startOffset   动画延时多久执行
     */
    public static AlphaAnimation alphaAnim(float fromAlpha, float toAlpha,
                                           long duration, long startOffset){
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    /**
     * Rotation turns about the centre with no start delay and the default interpolator, so
     * scaleAnim(…) alone adds deceleration.
     */
    public static RotateAnimation rotateAnim(long duration, int fromDegree, float toDegree){
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        return rotateAnimation;
    }

    /**
     * 缩放动画
     */
    public static ScaleAnimation scaleAnim(long duration, float fromScaleX, float toScaleX, long startOffset) {
        // One factor is used for both axes, so scaling from 0.5f to 1f grows the view evenly from
        // half size about its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScaleX, toScaleX, fromScaleX, toScaleX,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //动画执行开始的时间  单位毫秒
        scaleAnimation.setStartOffset(startOffset);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    /**
     * 位移动画
     *
     * @param duration   动画持续多久
     * @param startX     开始位移的坐标
     * @param endX       结束位移的坐标
     * @param startY     开始位移的坐标
     * @param endY       结束位移的坐标
     * @param startOffset   动画延时多久执行
     */
    public static TranslateAnimation translationAnim(long duration,
                                                     float startX, float endX,
                                                     float startY, float endY,
                                                     long startOffset){
        // These four-float arguments are pixel offsets from the view's laid-out position, so
        // startX 0 and endX 100 slide it 100 px right.
        TranslateAnimation animation = new TranslateAnimation(startX, endX, startY, endY);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(startOffset);
        return animation;
    }
}
