// Stand-in for the media library's H.265 SPS data (NalUnitUtil.H265SpsData), parsed per ITU-T H.265
// 7.3.2.2 as far as the VUI aspect ratio.
package unnamed;

import java.util.Arrays;

public final class SpsData {
    // Table E.1: sample aspect ratios by aspect_ratio_idc (0 is unspecified).
    private static final float[] ASPECT_RATIOS = {
        1f, 1f, 12f / 11, 10f / 11, 16f / 11, 40f / 33, 24f / 11, 20f / 11, 32f / 11, 80f / 33,
        18f / 11, 15f / 11, 64f / 33, 160f / 99, 4f / 3, 3f / 2, 2f};

    public final int profileSpace;
    public final boolean tierFlag;
    public final int profileIdc;
    public final int profileCompatibilityFlags;
    public final int[] constraintBytes = new int[6];
    public final int levelIdc;
    public int width;
    public int height;
    public float pixelWidthHeightRatio = 1f;

    SpsData(byte[] nal, int start, int end) {
        byte[] rbsp = Arrays.copyOfRange(nal, start + 2, end);
        BitReader r = new BitReader(rbsp, Assertions.unescapeStream(rbsp, rbsp.length));
        r.skipBits(4); // sps_video_parameter_set_id
        int maxSubLayersMinus1 = r.readBits(3);
        r.skipBits(1);
        // profile_tier_level(1, sps_max_sub_layers_minus1)
        profileSpace = r.readBits(2);
        tierFlag = r.readBit();
        profileIdc = r.readBits(5);
        profileCompatibilityFlags = r.readBits(32);
        for (int i = 0; i < 6; i++) {
            constraintBytes[i] = r.readBits(8);
        }
        levelIdc = r.readBits(8);
        int subLayerBits = 0;
        for (int i = 0; i < maxSubLayersMinus1; i++) {
            subLayerBits += (r.readBit() ? 88 : 0) + (r.readBit() ? 8 : 0);
        }
        if (maxSubLayersMinus1 > 0) {
            r.skipBits(2 * (8 - maxSubLayersMinus1));
        }
        r.skipBits(subLayerBits);
        r.readUnsignedExpGolomb(); // sps_seq_parameter_set_id
        int chromaFormatIdc = r.readUnsignedExpGolomb();
        if (chromaFormatIdc == 3) {
            r.skipBits(1); // separate_colour_plane_flag; chroma units stay 1 either way
        }
        width = r.readUnsignedExpGolomb();
        height = r.readUnsignedExpGolomb();
        if (r.readBit()) {
            // Conformance window offsets count chroma samples.
            int subWidth = chromaFormatIdc == 1 || chromaFormatIdc == 2 ? 2 : 1;
            int subHeight = chromaFormatIdc == 1 ? 2 : 1;
            width -= subWidth * (r.readUnsignedExpGolomb() + r.readUnsignedExpGolomb());
            height -= subHeight * (r.readUnsignedExpGolomb() + r.readUnsignedExpGolomb());
        }
        r.readUnsignedExpGolomb(); // bit depths
        r.readUnsignedExpGolomb();
        int pocLsbBits = r.readUnsignedExpGolomb() + 4;
        for (int i = r.readBit() ? 0 : maxSubLayersMinus1; i <= maxSubLayersMinus1; i++) {
            for (int j = 0; j < 3; j++) {
                r.readUnsignedExpGolomb(); // dec buffering, reorder, latency
            }
        }
        for (int i = 0; i < 6; i++) {
            r.readUnsignedExpGolomb(); // coding and transform block sizes, hierarchy depths
        }
        if (r.readBit() && r.readBit()) {
            skipScalingListData(r);
        }
        r.skipBits(2); // amp, sample adaptive offset
        if (r.readBit()) {
            r.skipBits(8); // PCM bit depths
            r.readUnsignedExpGolomb();
            r.readUnsignedExpGolomb();
            r.skipBits(1);
        }
        skipShortTermRefPicSets(r);
        if (r.readBit()) {
            for (int i = r.readUnsignedExpGolomb(); i > 0; i--) {
                r.skipBits(pocLsbBits + 1);
            }
        }
        r.skipBits(2); // temporal MVP, strong intra smoothing
        if (r.readBit() && r.readBit()) { // vui_parameters_present_flag, aspect_ratio_info_present_flag
            // An aspect_ratio_idc beyond the table leaves the ratio at 1 without notice, whereas
            // the library logs a warning.
            int aspectRatioIdc = r.readBits(8);
            if (aspectRatioIdc == 255) {
                int sarWidth = r.readBits(16);
                int sarHeight = r.readBits(16);
                if (sarWidth != 0 && sarHeight != 0) {
                    pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                }
            } else if (aspectRatioIdc < ASPECT_RATIOS.length) {
                pixelWidthHeightRatio = ASPECT_RATIOS[aspectRatioIdc];
            }
        }
    }

    // scaling_list_data() (7.3.4); an se(v) skips like a ue(v).
    private static void skipScalingListData(BitReader r) {
        for (int sizeId = 0; sizeId < 4; sizeId++) {
            for (int matrixId = 0; matrixId < 6; matrixId += sizeId == 3 ? 3 : 1) {
                if (!r.readBit()) {
                    r.readUnsignedExpGolomb();
                } else {
                    int coefficients = Math.min(64, 1 << (4 + (sizeId << 1))) + (sizeId > 1 ? 1 : 0);
                    for (int i = 0; i < coefficients; i++) {
                        r.readUnsignedExpGolomb();
                    }
                }
            }
        }
    }

    // st_ref_pic_set(i) for each set (7.3.7). A set predicted from the one before takes the entries
    // flagged in use whose shifted delta POC is not zero (7.4.8), and how many there are fixes how
    // many flags the next predicted set carries, so the deltas are kept: S0 then S1.
    private static void skipShortTermRefPicSets(BitReader r) {
        int count = r.readUnsignedExpGolomb();
        int[] previous = new int[0];
        int previousNegatives = 0;
        for (int i = 0; i < count; i++) {
            int[] deltas;
            int negatives = 0;
            if (i != 0 && r.readBit()) {
                int deltaRps = (r.readBit() ? -1 : 1) * (r.readUnsignedExpGolomb() + 1);
                boolean[] use = new boolean[previous.length + 1];
                for (int j = 0; j < use.length; j++) {
                    use[j] = r.readBit() || r.readBit(); // used_by_curr_pic_flag, else use_delta_flag
                }
                // The reference's own position (delta 0) is the last candidate.
                int[] candidates = Arrays.copyOf(previous, use.length);
                deltas = new int[use.length];
                int[] order = new int[use.length];
                int n = 0;
                // S0 by decreasing delta: the reference's S1 backwards, itself, its S0 forwards.
                for (int j = previous.length - 1; j >= previousNegatives; j--) {
                    order[n++] = j;
                }
                order[n++] = previous.length;
                for (int j = 0; j < previousNegatives; j++) {
                    order[n++] = j;
                }
                int kept = 0;
                for (int sign = -1; sign <= 1; sign += 2) {
                    for (int k = 0; k < order.length; k++) {
                        int j = sign < 0 ? order[k] : order[order.length - 1 - k];
                        int delta = candidates[j] + deltaRps;
                        if (use[j] && delta * sign > 0) {
                            deltas[kept++] = delta;
                        }
                    }
                    if (sign < 0) {
                        negatives = kept;
                    }
                }
                deltas = Arrays.copyOf(deltas, kept);
            } else {
                negatives = r.readUnsignedExpGolomb();
                deltas = new int[negatives + r.readUnsignedExpGolomb()];
                for (int j = 0, delta = 0; j < deltas.length; j++) {
                    delta = j == negatives ? 0 : delta;
                    delta += (j < negatives ? -1 : 1) * (r.readUnsignedExpGolomb() + 1);
                    deltas[j] = delta;
                    r.skipBits(1); // used_by_curr_pic_s0/s1_flag
                }
            }
            previous = deltas;
            previousNegatives = negatives;
        }
    }
}
