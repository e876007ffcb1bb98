/*
 * Tracks a position through encoded runs and writes per-block prefixes and headers to an Encoder.
 * The constructor sets the encoder's format from the options' track and then calls reset, which
 * also clears the same context fields and counters for reuse. getPendingBlock picks the active
 * block, and writeBlock uses it to emit a one-byte flag and size prefix, the payload, and an
 * optional header. advanceRepeat moves index and repeatCount forward, stepping repeatIndex each
 * time a run in context.runSizes completes.
 */
package unnamed;

public final class PageCursor {
    public final Encoder sink;
    public Options options;
    public StreamState stream;
    public final EncodeContext context;
    public final ByteBuf headerBuffer;
    public final ByteBuf prefixBuffer;
    public final ByteBuf dataBuffer;
    public int repeatIndex;
    public int repeatCount;
    public boolean started;
    public int index;

    public int counter;
    
    public PageCursor(Encoder encoder, Options options, StreamState state) {
        sink = encoder;
        this.options = options;
        stream = state;
        context = new EncodeContext();
        headerBuffer = new ByteBuf();
        prefixBuffer = new ByteBuf(1);
        dataBuffer = new ByteBuf();
        this.options = options;
        this.stream = state;
        encoder.format(options.track.format);
        reset();
    }
    
    /**
     * Returns null before started; otherwise it prefers context.block, falls back to the track's
     * block at the defaults' description index, and returns the block only when it is active.
     */
    public final Block getPendingBlock() {
        if(!started)
            return null;
        
        StreamState streamState = context.defaults;
        int streamIndex = streamState.descriptionIndex;
        
        Block contextBlock = context.block;
        Block selectedBlock = contextBlock != null ? contextBlock : options.track.blocks[streamIndex];
        
        return selectedBlock != null && selectedBlock.active ? selectedBlock : null;
    }
    
    /**
     * index advances even when not started. Example: with runSizes {3, 2}, three calls after start
     * return true, true and false, and the third call moves repeatIndex to 1 and resets
     * repeatCount to 0.
     */
    public final boolean advanceRepeat() {
        ++index;
        if(!started)
            return false;
        
        ++repeatCount;
        int[] repeatCounts = context.runSizes;
        
        if(repeatCount == repeatCounts[repeatIndex]) {
            ++repeatIndex;
            repeatCount = 0;
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns the number of bytes written to the sink, or 0 when there is no pending block.
     */
    public final int writeBlock(int blockType, int dataLength) {
        Block block = getPendingBlock();
        if(block == null)
            return 0;
        
        ByteBuf src;
        int payloadLength = block.payloadSize;
        EncodeContext context = this.context;

        // Payload comes from the context data, or from the block's own bytes when it has no size set
        if(payloadLength != 0) {
            src = context.sampleData;
        } else {
            byte[] payload = block.payload;
            src = dataBuffer;
            // The block's own bytes are loaded into the reusable dataBuffer so the sink reads them
            // the same way it reads sample data.
            src.reset(payload, payload.length);
            payloadLength = payload.length;
        }

        boolean sendAll;
        boolean sendOffset2 = false;

        int i = index;
        sendAll = context.definesData && context.hasSubsamples[i];

        int prefixSize;

        ByteBuf prefix = prefixBuffer;
        // A header follows the payload when there is a data length to report or the current index
        // is flagged as having subsamples.
        if((dataLength != 0 || sendAll)) {
            sendOffset2 = true;
        }

        // The high bit marks a following header and the low bits hold the payload length; for
        // example, length 16 with a header gives -128 | 16 = -112, stored as byte 0x90.
        int flagByte = (sendOffset2 ? -128 : 0) | payloadLength;
        prefix.data[0] = (byte)flagByte;
        prefix.setPosition(0);
        sink.write(1, prefix);
        sink.write(payloadLength, src);
        // Counts the flag byte plus the payload; each header path adds its own size to this total.
        prefixSize = payloadLength + 1;
        if(!sendOffset2) return prefixSize;

        ByteBuf buf = headerBuffer;
        if(!sendAll) {
            // Fixed 8-byte header: marker, data length and the big-endian block type
            buf.reset(8);
            byte[] dataBytes = buf.data;
            dataBytes[0] = 0;
            dataBytes[1] = 1;
            // dataLength as a big-endian 16-bit count.
            dataBytes[2] = (byte)(dataLength >> 8 & 0xFF);
            dataBytes[3] = (byte)(dataLength & 0xFF);
            dataBytes[4] = (byte)(blockType >> 24 & 0xFF);
            dataBytes[5] = (byte)(blockType >> 16 & 0xFF);
            dataBytes[6] = (byte)(blockType >> 8 & 0xFF);
            dataBytes[7] = (byte)(blockType & 0xFF);
            // For example, a 10-byte payload followed by this header returns 1 + 10 + 8 = 19.
            int chunkSize = 8;
            sink.write(chunkSize, buf);
            prefixSize += chunkSize;
            return prefixSize;
        }

        // Header taken from the context data; its first count gets the data length added when needed
        ByteBuf ctxBuf = context.sampleData;
        // The leading unsigned short is read only to size the header, then the position steps back
        // two bytes so the copy or write includes that count.
        int ctxSize = ctxBuf.readUnsignedShort();
        ctxBuf.skipBytes(-2);
        // Two bytes of count plus six bytes per entry; for example, a count of 3 gives 3 * 6 + 2 =
        // 20 bytes.
        int chunkSize = ctxSize * 6 + 2;

        byte[] headerBytes;
        if(dataLength != 0) {
            buf.reset(chunkSize);
            headerBytes = buf.data;
            ctxBuf.readBytes(headerBytes, 0, chunkSize);
            // Bytes 2 and 3 of the copied header hold a big-endian 16-bit value; for example,
            // 0x0010 with a dataLength of 5 is rewritten as 0x0015.
            int totalLen = ((headerBytes[2] & 255) << 8 | headerBytes[3] & 255) + dataLength;
            headerBytes[2] = (byte)(totalLen >> 8 & 0xFF);
            headerBytes[3] = (byte)(totalLen & 0xFF);
        } else {
            // With no length to add, the context buffer is written straight from its current
            // position, with no copy.
            buf = ctxBuf;
        }

        sink.write(chunkSize, buf);
        prefixSize += chunkSize;
        return prefixSize;
    }

    /**
     * Clears the context's run, timing, data and block fields along with every counter, and drops
     * started, so getPendingBlock returns null and advanceRepeat only bumps index until started is
     * set again.
     */
    public final void reset() {
        EncodeContext context = this.context;
        context.runCount = 0;
        context.nextTime = 0L;
        context.nextTimeFromHeader = false;
        context.definesData = false;
        context.dataNeedsFill = false;
        context.block = null;
        index = 0;
        repeatIndex = 0;
        repeatCount = 0;
        counter = 0;
        started = false;
    }
}
