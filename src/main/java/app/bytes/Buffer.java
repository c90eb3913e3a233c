package app.bytes;

/**
 * A sequence of bytes held in a circular list of segments.
 */
final class Buffer {
  /** First segment, or null when the buffer has none. */
  Segment head;
  /** Number of readable bytes over all segments. */
  long size;
}
