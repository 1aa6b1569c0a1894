/*
 * Recycles byte arrays within a total byte budget. Each pooled array sits in two lists at once:
 * one in return order, used to evict the oldest, and one sorted by length, used to find the
 * smallest array that fits. Both public methods are synchronized, so the two lists and currentSize
 * always change together.
 */
package ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {
  public static final Comparator<byte[]> SIZE_COMPARATOR = (lhs, rhs) -> (lhs.length - rhs.length);

  public final List<byte[]> recentBuffers = new ArrayList<byte[]>();

  public final List<byte[]> sizeSortedBuffers = new ArrayList<byte[]>(64);

  public int currentSize = 0;

  public final int sizeLimit;

  public ByteArrayPool(int sizeLimit) {
    this.sizeLimit = sizeLimit;
  }

  /**
   * Scans ascending lengths, so the first match is the smallest array with at least len bytes; it
   * may be longer than len, so callers must track their own length. Removing it from both lists
   * hands ownership to the caller, and with no match a fresh array is allocated.
   */
  public synchronized byte[] getBuffer(int len) {
    byte[] bestBuffer = null;
    for (int i = 0; i < this.sizeSortedBuffers.size(); i++) {
      byte[] currentBuffer = this.sizeSortedBuffers.get(i);
      if (currentBuffer.length >= len) {
        bestBuffer = currentBuffer;
        this.currentSize -= bestBuffer.length;
        this.sizeSortedBuffers.remove(i);
        this.recentBuffers.remove(bestBuffer);
        break;
      } 
    } 
    return (bestBuffer != null) ? bestBuffer : new byte[len];
  }

  public synchronized void returnBuffer(byte[] buffer) {
    // A null array, or one larger than the whole budget, is dropped rather than pooled.
    if (buffer != null && buffer.length <= this.sizeLimit) {
      this.recentBuffers.add(buffer);
      // binarySearch returns -(insertion point) - 1 when no equal length exists; for example, -3
      // becomes index 2, which keeps the list sorted.
      int pos = Collections.<byte[]>binarySearch(this.sizeSortedBuffers, buffer, SIZE_COMPARATOR);
      if (pos < 0)
        pos = -pos - 1; 
      this.sizeSortedBuffers.add(pos, buffer);
      this.currentSize += buffer.length;
      // Drop the oldest buffers until the pool fits its size limit again.
      synchronized (this) {
        // For example, with a 100-byte limit holding one 60-byte array, returning a 50-byte array
        // makes 110, so the 60-byte array is evicted and 50 remain.
        while (this.currentSize > this.sizeLimit) {
          byte[] oldest = this.recentBuffers.remove(0);
          this.sizeSortedBuffers.remove(oldest);
          this.currentSize -= oldest.length;
        } 
      } 
    } 
  }
}
