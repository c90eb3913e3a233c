/*
 * Presents the first byteCount bytes of a Buffer as a byte string without copying them, by keeping
 * references to each segment's backing array. The directory holds each segment's cumulative end
 * offset in its first half and its start position inside its array in the second half. getByte and
 * rangeEquals find a segment by binary search over the first half. hashCode, toByteArray, write
 * and both rangeEquals overloads walk the segments directly, while text, hex, sha256 and substring
 * first copy everything into a contiguous ByteString.
 */
package app.bytes;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  final transient byte[][] segments;
  /**
   * Both halves have one entry per segment: a 3-byte segment starting at array position 0,
   * followed by a 5-byte one starting at 2, with byteCount 8, gives {3, 8, 0, 2}.
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int pos = 0;
    int segmentCount = 0;
    for (Segment s = buffer.head; pos < byteCount; s = s.next) {
      // A zero-length segment would repeat the previous cumulative offset, so the ends searched in
      // segmentIndex would no longer strictly increase.
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      pos += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    pos = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; pos < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      pos += s.limit - s.pos;
      // Despite sharing more bytes, only report having up to byteCount.
      directory[segmentCount] = Math.min(pos, byteCount);
      directory[segments.length + segmentCount] = s.pos;
      s.shared = true;
      segmentCount++;
    }
  }

  /**
   * Returns the index of the segment holding byte pos. The stored offsets are exclusive ends, so
   * it searches for pos + 1: with ends {3, 8}, pos 2 finds 3 at index 0, while pos 3 misses 4 and
   * the insertion point ~i gives index 1.
   */
  private int segmentIndex(int pos) {
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  /**
   * Every call copies all bytes anew, so each method that delegates here pays a full copy.
   */
  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public String utf8() {
    return toByteString().utf8();
  }

  @Override public int hashCode() {
    int result = hash;
    if (result != 0) return result;

    // The result is cached in hash, and 0 means not yet computed. The formula, 31 * result + byte
    // starting from 1, matches Arrays.hashCode over the same bytes.
    result = 1;
    int segmentOffset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - segmentOffset;
      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    hash = result;
    return result;
  }

  @Override public byte getByte(int pos) {
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    // With ends {3, 8} and starts {0, 2}, pos 5 lies in segment 1 at offset 3, so the array index
    // is 5 - 3 + 2 = 4.
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override public ByteString toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  @Override public ByteString sha256() {
    return toByteString().sha256();
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int nextSegmentOffset = directory[s];
      int segmentPos = directory[segmentCount + s];
      System.arraycopy(
          segments[s], segmentPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override public String base64() {
    return toByteString().base64();
  }

  /**
   * Appends each segment's visible slice to buffer as a new shared, non-owner Segment over the
   * same array, so no bytes are copied; an empty buffer first gets a one-element ring.
   */
  @Override void write(Buffer buffer) {
    int segmentOffset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int nextSegmentOffset = directory[s];
      int segmentPos = directory[segmentCount + s];
      int segmentSize = nextSegmentOffset - segmentOffset;
      Segment segment = new Segment(segments[s], segmentPos, segmentPos + segmentSize,
          true /* shared */, false /* owner */);
      if (buffer.head == null) {
        buffer.head = segment.prev = segment.next = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    buffer.size += segmentOffset;
  }

  @Override public boolean rangeEquals(
      int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) return false;

    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      // This reduces to min(byteCount, directory[s] - offset), the bytes left in this segment. For
      // ends {3, 8}, offset 2 and byteCount 4, it takes 1 byte from segment 0, then 3 from segment
      // 1.
      int segmentSize = Math.min(byteCount, directory[s] - segmentOffset + segmentOffset - offset);
      int segmentPos = offset - segmentOffset + directory[segments.length + s];
      // Hands this segment's slice to the other string's byte[] overload, so other may be
      // segmented or contiguous.
      if (!other.rangeEquals(otherOffset, segments[s], segmentPos, segmentSize)) return false;

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
    }
    return true;
  }

  @Override public boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    for (int s = segmentIndex(offset); byteCount > 0; s++) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = Math.min(byteCount, directory[s] - segmentOffset + segmentOffset - offset);
      int segmentPos = offset - segmentOffset + directory[segments.length + s];
      if (!Util.arrayRangeEquals(segments[s], segmentPos, other, otherOffset, segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
    }
    return true;
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;

    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Sizes are compared first so that rangeEquals covers both strings exactly, which lets
      // equality hold across segmented and contiguous ByteStrings.
      return that.size() == size() && rangeEquals(0, that, 0, size());
    }

    return false;
  }

  @Override public String toString() {
    return toByteString().toString();
  }
}
