/*
 * Splits an H.265 elementary stream into NAL units, passes each chunk on to one track output and
 * marks sample boundaries and keyframes on it. consume scans each chunk for start codes. Bytes
 * between start codes go through appendNalBytes into five per-type buffers and into the
 * first-slice check. Each new start code first closes the previous unit and then opens the next
 * one. Until a format has been sent, the VPS, SPS and PPS buffers are filled; once all three
 * complete, they are joined into initialization data, while SEI units are unescaped and handed on
 * with the pending time. createTracks must run before consume, and seek clears all scan state.
 */
package unnamed;

import java.util.Collections;

public final class H265Reader implements ElementaryStreamReader {
  /**
   * Start-code match state handed to every findNalUnit call and cleared on seek, kept as a field
   * so matching state survives from one chunk to the next.
   */
  public final boolean[] prefixFlags;
  /**
   * Each buffer is given one NAL type by H.265 numbering: 32 VPS, 33 SPS, 34 PPS, 39 prefix SEI,
   * 40 suffix SEI.
   */
  public final NalUnitTargetBuffer vpsReader;
  public final NalUnitTargetBuffer spsReader;
  public final NalUnitTargetBuffer ppsReader;
  public final NalUnitTargetBuffer prefixSeiReader;
  public final NalUnitTargetBuffer suffixSeiReader;
  /**
   * Reused to read each completed SEI unit after it has been unescaped.
   */
  public final ByteBuf seiBuffer;

  public final SeiReader outputs;

  /**
   * Running count of bytes passed to the track output; the absolute positions of NAL units are
   * derived from it.
   */
  public long totalBytesWritten;
  /**
   * Time from the latest packetStarted that carried a set time; it stamps each new NAL unit and
   * each SEI.
   */
  public long pendingTimeUs;
  public String formatId;
  public Encoder trackOutput;
  public SampleReader sampleReader;
  /**
   * Once true, the VPS, SPS and PPS buffers are no longer fed, closed or opened.
   */
  public boolean hasOutputFormat;

  public H265Reader(SeiReader sampleReaderContainer) {
    this.outputs = sampleReaderContainer;
    prefixFlags = new boolean[3];
    vpsReader = new NalUnitTargetBuffer(32);
    spsReader = new NalUnitTargetBuffer(33);
    ppsReader = new NalUnitTargetBuffer(34);
    prefixSeiReader = new NalUnitTargetBuffer(39);
    suffixSeiReader = new NalUnitTargetBuffer(40);
    // -9223372036854775807L marks an unset time.
    pendingTimeUs = -9223372036854775807L;
    seiBuffer = new ByteBuf();
  }

  // ElementaryStreamReader implementation.

  @Override
  public void seek() {
    totalBytesWritten = 0;
    pendingTimeUs = -9223372036854775807L;
    Assertions.clearPrefixFlags(prefixFlags);
    vpsReader.reset();
    spsReader.reset();
    ppsReader.reset();
    prefixSeiReader.reset();
    suffixSeiReader.reset();
    // sampleReader is null until createTracks has run.
    if (sampleReader != null) {
      sampleReader.lookingForFirstSliceFlag = false;
      sampleReader.isFirstSlice = false;
      sampleReader.isFirstPrefixNalUnit = false;
      sampleReader.readingSample = false;
      sampleReader.readingPrefix = false;
    }
  }

  @Override
  public void consume(ByteBuf data) {
    // createTracks must have run first; sampleReader is also used below without a check.
    Assertions.checkNotNull(trackOutput);
    while (data.bytesLeft() > 0) {
      int offset = data.position;
      int limit = data.limit;
      byte[] dataArray = data.data;

      // Count the new bytes and pass them on to the track output.
      totalBytesWritten += data.bytesLeft();
      trackOutput.write(data.bytesLeft(), data);

      while (offset < limit) {
        int nalUnitOffset = Assertions.findNalUnit(dataArray, offset, limit, prefixFlags);

        if (nalUnitOffset == limit) {
          // We've scanned to the end of the data without finding the start of another NAL unit.
          appendNalBytes(dataArray, offset, limit);
          return;
        }

        // We've seen the start of a NAL unit of the following type.
        int nalUnitType = (dataArray[nalUnitOffset + 3] & 0x7E) >> 1;

        // The type above is the 6 bits after the first header bit, e.g. 0x42 gives (0x42 & 0x7E)
        // >> 1 = 33 (SPS). Bytes before the start code still belong to the previous unit.
        int lengthToNalUnit = nalUnitOffset - offset;
        if (lengthToNalUnit > 0) {
          appendNalBytes(dataArray, offset, nalUnitOffset);
        }
        int bytesWrittenPastPosition = limit - nalUnitOffset;
        // totalBytesWritten already counts the whole chunk, so the bytes from the start code
        // onward are subtracted: 5000 written, limit 400, start code at 150 gives 5000 - 250 =
        // 4750.
        long absolutePosition = totalBytesWritten - bytesWrittenPastPosition;
        // Non-zero only when the start code lies before offset; that count is passed to every
        // endNalUnit call.
        int bytesWrittenPastThisDelimiter = lengthToNalUnit < 0 ? -lengthToNalUnit : 0;
        // Captured before the SEI units are closed, so their payloads are stamped with the pending
        // time.
        long nextTimeUs = pendingTimeUs;

        // End the previous NAL unit in the sample reader.
        Encoder[] output = outputs.trackOutputs;
        SampleReader sampleReader = this.sampleReader;
        boolean hasOutputFormat = this.hasOutputFormat;

        // A first slice seen while prefix units were read belongs to the sample the prefix opened,
        // so no sample is output here.
        if (sampleReader.readingPrefix && sampleReader.isFirstSlice) {
          // First slice after the prefix NAL units: carry the keyframe flag over.
          sampleReader.sampleIsKeyframe = sampleReader.nalUnitHasKeyframeData;
          sampleReader.readingPrefix = false;
        } else if (sampleReader.isFirstPrefixNalUnit || sampleReader.isFirstSlice) {
          // Start of the next sample: output the previous one.
          if (hasOutputFormat && sampleReader.readingSample) {
            // This equals totalBytesWritten minus nalUnitPosition: 1000 written, start code 100
            // bytes before the end and nalUnitPosition 700 give 200 + 100 = 300.
            int nalUnitLength =
                (int) (absolutePosition - sampleReader.nalUnitPosition) + bytesWrittenPastPosition;
            // A sample that began before any time was set is not reported, although its bytes were
            // already written.
            if (sampleReader.sampleTimeUs != -9223372036854775807L) {
              sampleReader.output.sampleMetadata(
                  sampleReader.sampleTimeUs,
                  sampleReader.sampleIsKeyframe ? 1 : 0,
                  (int) (sampleReader.nalUnitPosition - sampleReader.samplePosition),
                  nalUnitLength,
                  null);
            }
          }
          // The unit that just ended becomes the start of the new sample.
          sampleReader.samplePosition = sampleReader.nalUnitPosition;
          sampleReader.sampleTimeUs = sampleReader.nalUnitTimeUs;
          sampleReader.sampleIsKeyframe = sampleReader.nalUnitHasKeyframeData;
          sampleReader.readingSample = true;
        }

        // Reads the field, not the local copy, so parameter sets are closed only until the first
        // format is sent.
        if (!this.hasOutputFormat) {
          vpsReader.endNalUnit(bytesWrittenPastThisDelimiter);
          spsReader.endNalUnit(bytesWrittenPastThisDelimiter);
          ppsReader.endNalUnit(bytesWrittenPastThisDelimiter);
          if (vpsReader.isCompleted && spsReader.isCompleted && ppsReader.isCompleted) {
            Encoder trackOutput = this.trackOutput;
            String formatId = this.formatId;

            // Initialization data is VPS, SPS and PPS in that order, each copied with its buffered
            // length.
            byte[] csd = new byte[vpsReader.nalLength + spsReader.nalLength + ppsReader.nalLength];
            System.arraycopy(vpsReader.nalData, 0, csd, 0, vpsReader.nalLength);
            System.arraycopy(spsReader.nalData, 0, csd, vpsReader.nalLength, spsReader.nalLength);
            System.arraycopy(
                ppsReader.nalData,
                0,
                csd,
                vpsReader.nalLength + spsReader.nalLength,
                ppsReader.nalLength);
            // Parsing starts at index 3 of the buffered SPS; width, height, pixel ratio and the
            // codec string all come from it.
            SpsData seq = Assertions.parseH265SpsNalUnit(spsReader.nalData, 3, spsReader.nalLength);
            String codecs =
                CodecUtil.buildHevcCodecString(
                    seq.profileSpace,
                    seq.tierFlag,
                    seq.profileIdc,
                    seq.profileCompatibilityFlags,
                    seq.constraintBytes,
                    seq.levelIdc);

            FormatBuilder formatBuilder = new FormatBuilder();
            formatBuilder.id = formatId;
            formatBuilder.sampleMimeType = "video/hevc";
            formatBuilder.codecs = codecs;
            formatBuilder.width = seq.width;
            formatBuilder.height = seq.height;
            formatBuilder.pixelWidthHeightRatio = seq.pixelWidthHeightRatio;
            formatBuilder.initializationData = Collections.singletonList(csd);
            trackOutput.format(new Format(formatBuilder));

            this.hasOutputFormat = true;
          }
        }

        // endNalUnit returns true when a unit of this buffer's type just completed; it is
        // unescaped in place and read from index 5.
        if (prefixSeiReader.endNalUnit(bytesWrittenPastThisDelimiter)) {
          int unescapedLength =
              Assertions.unescapeStream(prefixSeiReader.nalData, prefixSeiReader.nalLength);
          seiBuffer.reset(prefixSeiReader.nalData, unescapedLength);
          seiBuffer.skipBytes(5);
          CodecUtil.consumeSei(nextTimeUs, seiBuffer, output);
        }
        if (suffixSeiReader.endNalUnit(bytesWrittenPastThisDelimiter)) {
          int unescapedLength =
              Assertions.unescapeStream(suffixSeiReader.nalData, suffixSeiReader.nalLength);
          seiBuffer.reset(suffixSeiReader.nalData, unescapedLength);
          seiBuffer.skipBytes(5);
          CodecUtil.consumeSei(nextTimeUs, seiBuffer, output);
        }

        long sampleTimeUs = pendingTimeUs;
        sampleReader = this.sampleReader;
        // Re-read because the format may have been sent just above.
        hasOutputFormat = this.hasOutputFormat;
        // Per-unit state is reset for the NAL unit that starts at this start code.
        sampleReader.isFirstSlice = false;
        sampleReader.isFirstPrefixNalUnit = false;
        sampleReader.nalUnitTimeUs = sampleTimeUs;
        sampleReader.nalUnitBytesRead = 0;
        sampleReader.nalUnitPosition = absolutePosition;

        // Types 32 and up, except suffix SEI (40), end a sample that is being read outside a
        // prefix. The value passed after the size is the count of bytes from this start code to
        // the end of written data.
        if (nalUnitType >= 32 && nalUnitType != 40) {
          if (sampleReader.readingSample && !sampleReader.readingPrefix) {
            if (hasOutputFormat) {
              int nalUnitLength = bytesWrittenPastPosition;
              if (sampleReader.sampleTimeUs != -9223372036854775807L) {
                sampleReader.output.sampleMetadata(
                    sampleReader.sampleTimeUs,
                    sampleReader.sampleIsKeyframe ? 1 : 0,
                    (int) (sampleReader.nalUnitPosition - sampleReader.samplePosition),
                    nalUnitLength,
                    null);
              }
            }
            sampleReader.readingSample = false;
          }
          // VPS, SPS, PPS, access unit delimiter (35) and prefix SEI start a prefix.
          // isFirstPrefixNalUnit is set only for the first unit of a run, which the next start
          // code treats as a sample boundary.
          if (32 <= nalUnitType && nalUnitType <= 35 || nalUnitType == 39) {
            sampleReader.isFirstPrefixNalUnit = !sampleReader.readingPrefix;
            sampleReader.readingPrefix = true;
          }
        }

        // Types 16 to 21 mark keyframe data; they and types 0 to 9 have their first slice-header
        // bit checked in appendNalBytes.
        boolean sliceSegmentAndCraNutMayBeIdr = nalUnitType >= 16 && nalUnitType <= 21;
        sampleReader.nalUnitHasKeyframeData = sliceSegmentAndCraNutMayBeIdr;
        sampleReader.lookingForFirstSliceFlag = sliceSegmentAndCraNutMayBeIdr || nalUnitType <= 9;
        // Start the new NAL unit in each buffer.
        if (!this.hasOutputFormat) {
          vpsReader.startNalUnit(nalUnitType);
          spsReader.startNalUnit(nalUnitType);
          ppsReader.startNalUnit(nalUnitType);
        }
        prefixSeiReader.startNalUnit(nalUnitType);
        suffixSeiReader.startNalUnit(nalUnitType);

        // Resumes just after the start code, so the next appendNalBytes range begins with the two
        // header bytes.
        offset = nalUnitOffset + 3;
      }
    }
  }

  @Override
  public void packetStarted(int alignmentType, long pesTimeUs) {
    // A packet without a time keeps the previous pending time.
    if (pesTimeUs != -9223372036854775807L) {
      pendingTimeUs = pesTimeUs;
    }
  }

  @Override
  public void packetFinished() {
    // Do nothing.
  }

  @Override
  public void createTracks(
      ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
    // Creates this reader's track and its SampleReader, then lets the SEI reader create its own
    // tracks with the same generator.
    idGenerator.generateNewId();
    idGenerator.checkInitialized();
    formatId = idGenerator.formatId;
    idGenerator.checkInitialized();
    Encoder trackOutput = extractorOutput.track(idGenerator.trackId, 2);
    this.trackOutput = trackOutput;
    sampleReader = new SampleReader(trackOutput);
    outputs.createTracks(extractorOutput, idGenerator);
  }

  // Internal methods.

  public void appendNalBytes(byte[] data, int offset, int nalLimit) {
    // Appends data from offset up to nalLimit to the current NAL unit in every active buffer.
    SampleReader sampleReader = this.sampleReader;
    if (sampleReader.lookingForFirstSliceFlag) {
      // offset + 2 skips the two-byte NAL header, less the bytes of this unit seen in earlier
      // calls: with 1 byte seen before, a chunk at offset 0 gives index 1.
      int headerOffset = offset + 2 - sampleReader.nalUnitBytesRead;
      if (headerOffset < nalLimit) {
        sampleReader.isFirstSlice = (data[headerOffset] & 0x80) != 0;
        sampleReader.lookingForFirstSliceFlag = false;
      } else {
        // The wanted byte lies past this range, so the bytes are counted and the next call can
        // locate it.
        sampleReader.nalUnitBytesRead += nalLimit - offset;
      }
    }

    if (!hasOutputFormat) {
      vpsReader.appendToNalUnit(data, offset, nalLimit);
      spsReader.appendToNalUnit(data, offset, nalLimit);
      ppsReader.appendToNalUnit(data, offset, nalLimit);
    }

    // SEI buffers are always fed, since SEI units are still parsed after the format is known.
    prefixSeiReader.appendToNalUnit(data, offset, nalLimit);
    suffixSeiReader.appendToNalUnit(data, offset, nalLimit);
  }
}
