package ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A variation of {@link java.io.ByteArrayOutputStream} that takes its byte[] buffers from a pool
 * and returns them to it.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
  /**
   * The buffer pool to get buffers from.
   */
  public final ByteArrayPool pool;

  /**
   * Constructs a new PooledByteArrayOutputStream with a buffer of at least 256 bytes. If more
   * bytes are written to this instance, the buffer will be grown internally.
   */
  public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
    this.pool = pool;
    this.buf = pool.getBuffer(Math.max(size, 256));
  }

  /**
   * Ensures there is enough space in the buffer for the given number of additional bytes.
   */
  public final void ensureCapacity(int extra) {
    if(count + extra <= buf.length) return;
    // Asks for twice the needed size so repeated small writes rarely reallocate. For example,
    // count 300 plus extra 100 requests 800 bytes.
    byte[] newbuf = pool.getBuffer((count + extra) * 2);
    System.arraycopy(buf, 0, newbuf, 0, count);
    // The old buffer goes back to the pool only after its bytes are copied.
    pool.returnBuffer(buf);
    buf = newbuf;
  }

  @Override
  public synchronized void write(int oneByte) {
    ensureCapacity(1);
    // Capacity is ensured first, so the superclass never grows buf with an array outside the pool.
    super.write(oneByte);
  }

  @Override
  public synchronized void write(byte[] buffer, int offset, int len) {
    ensureCapacity(len);
    super.write(buffer, offset, len);
  }

  @Override
  public void close() throws IOException {
    pool.returnBuffer(buf);
    // buf is null after close, so any later write throws NullPointerException in ensureCapacity.
    buf = null;
    super.close();
  }

  @Override
  public void finalize() {
    pool.returnBuffer(buf);
  }
}
