/*
 * Maps animation progress from 0 to 1 onto a bouncing curve. The curve is made of four parabolas
 * with the same 7.5625 curvature, and each one touches 1.0 at its segment edge.
 */
package ads;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
  public float getInterpolation(float input) {
    double value = input;
    if (value < 0.36363636363636365D) {
      return 7.5625F * input * input;
    } 
    if (value < 0.7272727272727273D) {
      // For example, input 0.5 gives an offset of -0.0455 and a result of 7.5625 × 0.00207 + 0.75
      // ≈ 0.766, a dip below 1.
      float offset = (float)(value - 0.5454545454545454D);
      return 7.5625F * offset * offset + 0.75F;
    } 
    if (value < 0.9090909090909091D) {
      float offset = (float)(value - 0.8181818181818182D);
      return 7.5625F * offset * offset + 0.9375F;
    } 
    float offset = (float)(value - 0.9545454545454546D);
    return 7.5625F * offset * offset + 0.984375F;
  }
}
