// Stand-in for the media library's CodecSpecificDataUtil (HEVC codec string) and CeaUtil (caption SEI).
package unnamed;

public final class CodecUtil {
    private CodecUtil() {
    }

    // ISO/IEC 14496-15 E.3: hvc1.[A|B|C]profile.compatibility flags in reverse bit order.L|H level,
    // then the constraint bytes without the trailing zero ones.
    public static String buildHevcCodecString(int profileSpace, boolean tierFlag, int profileIdc,
            int profileCompatibilityFlags, int[] constraintBytes, int levelIdc) {
        StringBuilder codecs = new StringBuilder("hvc1.")
                .append(new String[] {"", "A", "B", "C"}[profileSpace]).append(profileIdc)
                .append('.').append(Integer.toHexString(Integer.reverse(profileCompatibilityFlags)))
                .append(tierFlag ? ".H" : ".L").append(levelIdc);
        int length = constraintBytes.length;
        while (length > 0 && constraintBytes[length - 1] == 0) {
            length--;
        }
        for (int i = 0; i < length; i++) {
            codecs.append(String.format(".%02X", constraintBytes[i]));
        }
        return codecs.toString();
    }

    // Walks the SEI messages of an unescaped SEI payload. The cc_data of ATSC A/53 user data (a
    // registered ITU-T T.35 message from the US with provider 49 and "GA94", or provider 47) goes to
    // every output as one keyframe sample, when its time is known.
    public static void consumeSei(long presentationTimeUs, ByteBuf seiBuffer, Encoder[] outputs) {
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readSeiValue(seiBuffer);
            int payloadSize = readSeiValue(seiBuffer);
            int next = seiBuffer.position + payloadSize;
            if (payloadSize < 0 || payloadSize > seiBuffer.bytesLeft()) {
                seiBuffer.setPosition(seiBuffer.limit);
                return;
            }
            if (payloadType == 4 && payloadSize >= 8) {
                int country = seiBuffer.readUnsignedByte();
                int provider = seiBuffer.readUnsignedShort();
                int userIdentifier = provider == 49
                        ? seiBuffer.readUnsignedShort() << 16 | seiBuffer.readUnsignedShort() : 0;
                int userDataType = seiBuffer.readUnsignedByte();
                if (country == 181 && (userIdentifier == 0x47413934 || provider == 47)
                        && userDataType == 3) {
                    int flags = seiBuffer.readUnsignedByte();
                    seiBuffer.skipBytes(1); // em_data
                    int size = (flags & 0x1F) * 3;
                    int start = seiBuffer.position;
                    if ((flags & 0x40) != 0 && size <= next - start) {
                        for (Encoder output : outputs) {
                            seiBuffer.setPosition(start);
                            output.write(size, seiBuffer);
                            if (presentationTimeUs != -9223372036854775807L) {
                                output.sampleMetadata(presentationTimeUs, 1, size, 0, null);
                            }
                        }
                    }
                }
            }
            seiBuffer.setPosition(next);
        }
    }

    // A value coded as 0xFF bytes, each adding 255, then a last byte; -1 if the data ends first.
    private static int readSeiValue(ByteBuf data) {
        int value = 0;
        while (data.bytesLeft() > 0) {
            int b = data.readUnsignedByte();
            value += b;
            if (b != 0xFF) {
                return value;
            }
        }
        return -1;
    }
}
