/*
 * Interface for codecs that turn a message object into a ByteBuffer and back.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferCodec {
	ByteBuffer encode(Object message);

	Object decode(ByteBuffer message);
}
