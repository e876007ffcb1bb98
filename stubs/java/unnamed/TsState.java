// Stand-in for the media library's TsExtractor state that the PAT reader updates.
package unnamed;

import android.util.SparseArray;

public final class TsState {
    // 0 multi-PMT, 1 single-PMT, 2 HLS (the PAT reader stays registered).
    public final int mode;
    // Section readers by PID; PID 0 carries the PAT.
    public final SparseArray<SectionReader> payloadReaders = new SparseArray<>();
    public int pmtCount;

    public TsState(int mode) {
        this.mode = mode;
        payloadReaders.put(0, new SectionReader(new MediaHolder(this)));
    }
}
