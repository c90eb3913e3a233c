/*
 * Holds one byte array and derives everything from it without ever changing it: case-mapped
 * copies, slices, a SHA-256 digest, and UTF-8, hex and base64 text. Each method that builds a new
 * ByteString first clones, copies or digests the bytes, because the package-private constructor
 * wraps its argument as is. write lends the array to a Buffer as a read-only segment at the tail
 * of its circular list. equals and both rangeEquals overloads end in the byte[] overload, which
 * checks both ranges before Util.arrayRangeEquals compares byte by byte.
 */
package app.bytes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/**
 * Immutable sequence of bytes held in one array.
 */
public class ByteString {
  /** The bytes. Never modified after construction. */
  final byte[] data;
  /** Cached hashCode(); zero means not yet computed. */
  transient int hash;

  /**
   * Wraps data without copying it, so the caller must not modify it afterwards.
   */
  ByteString(byte[] data) {
    this.data = data;
  }

  /**
   * Lower-case ASCII: A-Z become a-z, other bytes are unchanged.
   */
  public ByteString toAsciiLowercase() {
    // Works on a clone, since changing data in place would change this string.
    byte[] result = data.clone();
    for (int i = 0; i < result.length; i++) {
      // The offset is 32, so 'Q' (81) becomes 'q' (113). Bytes from 0x80 up are negative in Java
      // and never fall in the range.
      if (result[i] >= 'A' && result[i] <= 'Z') result[i] += 'a' - 'A';
    }
    return new ByteString(result);
  }

  /**
   * The bytes decoded as UTF-8 text.
   */
  public String utf8() {
    return new String(data, StandardCharsets.UTF_8);
  }

  /**
   * The same 31-based fold over the bytes as Arrays.hashCode, starting at 1.
   */
  @Override public int hashCode() {
    int result = hash;
    // Zero doubles as the not-yet-computed marker, so bytes whose real hash is 0 are hashed again
    // on every call.
    if (result != 0) return result;
    result = Arrays.hashCode(data);
    hash = result;
    return result;
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  /**
   * Lower-case hexadecimal, two digits per byte.
   */
  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      // The mask drops the sign bits that >> copies from a negative byte: 0xA5 is -91, -91 >> 4 is
      // -6, and -6 & 0xf is 10, so the pair reads "a5".
      result[c++] = Character.forDigit((b >> 4) & 0xf, 16);
      result[c++] = Character.forDigit(b & 0xf, 16);
    }
    return new String(result);
  }

  public int size() {
    return data.length;
  }

  /**
   * Returns the bytes [beginIndex, endIndex) as a copy, or this when that is every byte.
   */
  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0 || endIndex > data.length || endIndex < beginIndex) {
      throw new IllegalArgumentException(
          "beginIndex=" + beginIndex + " endIndex=" + endIndex + " size=" + data.length);
    }
    // Returning this is possible because the array is never written, so substring(0, size()) costs
    // no copy.
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  /**
   * Upper-case ASCII: a-z become A-Z, other bytes are unchanged.
   */
  public ByteString toAsciiUppercase() {
    byte[] result = data.clone();
    for (int i = 0; i < result.length; i++) {
      // Subtracting 32 maps 'q' (113) back to 'Q' (81).
      if (result[i] >= 'a' && result[i] <= 'z') result[i] -= 'a' - 'A';
    }
    return new ByteString(result);
  }

  /**
   * The SHA-256 digest of the bytes.
   */
  public ByteString sha256() {
    try {
      return new ByteString(MessageDigest.getInstance("SHA-256").digest(data));
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e); // Every JDK provides SHA-256.
    }
  }

  /**
   * Returns a copy of the bytes.
   */
  public byte[] toByteArray() {
    return data.clone();
  }

  /**
   * Standard base64 with padding (RFC 4648).
   */
  public String base64() {
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * Appends one segment over this string's array, shared and not owner, so the buffer never
   * writes into it.
   */
  void write(Buffer buffer) {
    if (data.length == 0) return; // A buffer holds no empty segments.
    Segment segment = new Segment(data, 0, data.length, true /* shared */, false /* owner */);
    if (buffer.head == null) {
      // A lone segment has prev and next pointing to itself, which push relies on later.
      buffer.head = segment.prev = segment.next = segment;
    } else {
      // head.prev is the last segment, so pushing after it appends at the end.
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  /**
   * Compares this[offset..] with other[otherOffset..] over byteCount bytes. Out of range gives
   * false.
   */
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // The other string checks both ranges, with this string's array as the array side.
    return other.rangeEquals(otherOffset, data, offset, byteCount);
  }

  /**
   * Compares this[offset..] with other[otherOffset..] over byteCount bytes. Out of range gives
   * false.
   */
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Comparing offset with length - byteCount, rather than offset + byteCount with length, cannot
    // overflow: offset Integer.MAX_VALUE with byteCount 1 fails the test instead of wrapping
    // negative. byteCount 0 at offset == length gives true.
    return byteCount >= 0
        && offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;

    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Delegating to that also compares a segmented string correctly.
      return that.size() == data.length && that.rangeEquals(0, data, 0, data.length);
    }

    return false;
  }

  @Override public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}
