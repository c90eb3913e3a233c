/*
 * A node exposing data[pos..limit) in a Buffer's circular doubly linked list; push splices a node
 * in after this one and needs next already set, as on a lone node that points to itself.
 */
package app.bytes;

/**
 * A run of bytes data[pos..limit) in a buffer's circular doubly linked list of segments.
 */
final class Segment {
  final byte[] data;
  /** Index of the first readable byte in data. */
  int pos;
  /** Index one past the last readable byte in data. */
  int limit;
  /** True if other segments or byte strings also reference data. */
  boolean shared;
  /** True if this segment owns data and may write into it. */
  boolean owner;
  Segment next;
  Segment prev;

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /**
   * Inserts segment right after this one in the list and returns it.
   */
  Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    // next.prev is set before next is replaced; in the other order the old successor would be
    // lost.
    next.prev = segment;
    next = segment;
    return segment;
  }
}
