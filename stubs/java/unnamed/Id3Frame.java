// Stand-in for the media library's Id3Frame: a metadata entry named by its four-character frame id.
package unnamed;

public abstract class Id3Frame implements MetadataPayload {
    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
