/*
 * Static bounds checking and byte comparison for the package's byte classes.
 */
package app.bytes;

/**
 * Range checks and comparisons over byte arrays.
 */
final class Util {
  private Util() {
  }

  /**
   * Throws unless [offset, offset + byteCount) lies within [0, size).
   */
  static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The OR is negative when either value is, and size - offset < byteCount avoids the overflow
    // of offset + byteCount: size 10, offset 8, byteCount 3 throws.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
    }
  }

  /**
   * Returns true if a[aOffset..] and b[bOffset..] hold the same count bytes.
   */
  static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int count) {
    for (int i = 0; i < count; i++) {
      // No bounds checks here; rangeEquals validates both ranges before calling.
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }
}
