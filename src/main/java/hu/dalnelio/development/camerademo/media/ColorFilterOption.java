/*
 * Pairs a display name with a colour matrix; createColorFilter builds a new filter from the matrix
 * on each call, or returns null when there is no matrix.
 */
package hu.dalnelio.development.camerademo.media;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterOption {

  private ColorMatrix matrix;

  private String name;

  public ColorFilterOption(String name, ColorMatrix matrix) {
    this.name = name;
    this.matrix = matrix;
  }

  public ColorMatrixColorFilter createColorFilter() {
    if (matrix != null) {
      return new ColorMatrixColorFilter(matrix);
    }
    return null;
  }

  public String getName() {
    return name;
  }
}
