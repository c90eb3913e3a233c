/*
 * Checks that a SegmentedByteString over a hand-built three-segment buffer behaves like a
 * ByteString of the same ten bytes. The segment arrays hold spare bytes around each used slice, so
 * a read that ignores a segment's pos or limit yields a wrong byte.
 */
package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;

/**
 * Checks a segmented byte string against a flat byte string of the same bytes.
 */
public class SegmentedByteStringTest {
  // "abcdefghij" split as "abc" | "defgh" | "ij", with the first and last starting mid-array.
  private final byte[] first = ascii("xxabc");
  private final byte[] second = ascii("defghyy");
  private final byte[] third = ascii("zij");
  private final ByteString flat = bytes("abcdefghij");
  private Buffer buffer;
  private SegmentedByteString segmented;

  @Before public void setUp() {
    buffer = new Buffer();
    // Positions 2 to 5 of "xxabc" give "abc". The later segments use 0 to 5 of "defghyy" and 1 to
    // 3 of "zij".
    Segment head = new Segment(first, 2, 5, false, true);
    // A lone segment must link to itself before push can splice others into the circular list.
    head.prev = head.next = head;
    // Each push returns the new segment, so the chain appends in order: abc, defgh, ij.
    head.push(new Segment(second, 0, 5, false, true)).push(new Segment(third, 1, 3, false, true));
    buffer.head = head;
    // Linking segments directly doesn't count bytes, so size is set by hand: 3 + 5 + 2 = 10.
    buffer.size = 10;
    segmented = new SegmentedByteString(buffer, 10);
  }

  @Test public void equalsAndHashCodeAgreeWithFlat() {
    assertEquals(flat, segmented);
    assertEquals(segmented, flat);
    assertEquals(flat.hashCode(), segmented.hashCode());
    assertNotEquals(segmented, bytes("abcdefghiX"));
    assertNotEquals(bytes("abcdefghiX"), segmented);
    // A byte count short of the buffer ends inside the last segment.
    assertEquals(bytes("abcdefghi"), new SegmentedByteString(buffer, 9));
  }

  @Test public void readsAcrossSegmentEdges() {
    assertEquals('a', segmented.getByte(0));
    assertEquals('c', segmented.getByte(2));
    assertEquals('d', segmented.getByte(3));
    assertEquals('h', segmented.getByte(7));
    assertEquals('i', segmented.getByte(8));
    assertEquals('j', segmented.getByte(9));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> segmented.getByte(10));
    assertEquals(10, segmented.size());
    assertArrayEquals(flat.toByteArray(), segmented.toByteArray());
    // The end index is exclusive: 2 to 9 gives seven bytes, crossing both segment edges.
    assertEquals(bytes("cdefghi"), segmented.substring(2, 9));
  }

  @Test public void rangeEqualsAcrossEdgesAndOutOfRange() {
    // Seven bytes from offset 2, matched against "_cdefghi" from its index 1, cross both edges.
    assertTrue(segmented.rangeEquals(2, bytes("_cdefghi"), 1, 7));
    assertTrue(segmented.rangeEquals(1, ascii("bcd"), 0, 3));
    assertTrue(flat.rangeEquals(1, segmented, 1, 9));
    assertFalse(segmented.rangeEquals(2, ascii("cdX"), 0, 3));
    // Offset 8 plus 3 bytes passes the end at 10, so the answer is false rather than an exception.
    assertFalse(segmented.rangeEquals(8, ascii("ijk"), 0, 3));
    assertFalse(segmented.rangeEquals(-1, flat, 0, 2));
    // The other side has one byte from index 1, too few for 2.
    assertFalse(segmented.rangeEquals(0, ascii("ab"), 1, 2));
    assertFalse(flat.rangeEquals(8, segmented, 8, 3));
  }

  @Test public void writeSharesArraysWithoutCopying() {
    Buffer out = new Buffer();
    segmented.write(out);
    assertEquals(10, out.size);

    byte[][] arrays = {first, second, third};
    int[] starts = {2, 0, 1};
    StringBuilder written = new StringBuilder();
    Segment s = out.head;
    for (int i = 0; i < arrays.length; i++, s = s.next) {
      assertSame(arrays[i], s.data);
      // Each written segment keeps the source's start: 2, 0 and 1.
      assertEquals(starts[i], s.pos);
      assertTrue(s.shared);
      assertFalse(s.owner);
      written.append(new String(s.data, s.pos, s.limit - s.pos, StandardCharsets.US_ASCII));
      assertSame(s, s.next.prev);
    }
    assertSame(out.head, s); // The list is circular.
    assertEquals("abcdefghij", written.toString());
    // The source segments are marked shared too.
    assertTrue(buffer.head.shared && buffer.head.next.shared && buffer.head.prev.shared);
  }

  private static byte[] ascii(String s) {
    return s.getBytes(StandardCharsets.US_ASCII);
  }

  private static ByteString bytes(String s) {
    return new ByteString(ascii(s));
  }
}
