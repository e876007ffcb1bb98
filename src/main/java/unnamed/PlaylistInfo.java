/*
 * Models a parsed multivariant playlist whose variant, audio and subtitle lists, muxed formats,
 * variable definitions and session key data are wrapped read-only. The constructor also builds one
 * ordered, duplicate-free list of media playlist URLs: variant URLs first, then the video, audio,
 * subtitle and closed-caption renditions. copy keeps only the variants, audios and subtitles named
 * by stream keys and passes empty video and closed-caption lists.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PlaylistInfo extends PlaylistBase {
   /**
    * Shared instance with an empty base URI, empty lists and map, no muxed audio format and no
    * independent segments.
    */
   public static final PlaylistInfo EMPTY;
   /**
    * Every variant URL and then every rendition URL, each kept once in first-seen order.
    */
   public final List mediaPlaylistUrls;
   public final List variants;
   public final List audios;
   public final List subtitles;
   public final Format muxedAudioFormat;
   public final List muxedCaptionFormats;
   public final Map variableDefinitions;
   public final List sessionKeyData;

   static {
      List empty = Collections.EMPTY_LIST;
      EMPTY = new PlaylistInfo("", empty, empty, empty, empty, empty, empty, null, empty, false, Collections.EMPTY_MAP, empty);
   }

   public PlaylistInfo(String baseUri, List tags, List variants, List videos, List audios, List subtitles, List closedCaptions, Format muxedAudioFormat, List muxedCaptionFormats, boolean hasIndependentSegments, Map variableDefinitions, List sessionKeyData) {
      super(baseUri, tags, hasIndependentSegments);
      ArrayList urls = new ArrayList();

      // Variant URLs come first, so a rendition that shares a variant's URL keeps the variant's
      // position.
      for(int i = 0; i < variants.size(); ++i) {
         Uri url = ((Variant)variants.get(i)).url;
         if (!urls.contains(url)) {
            urls.add(url);
         }
      }

      addRenditionUrls(videos, urls);
      addRenditionUrls(audios, urls);
      addRenditionUrls(subtitles, urls);
      addRenditionUrls(closedCaptions, urls);
      this.mediaPlaylistUrls = Collections.unmodifiableList(urls);
      this.variants = Collections.unmodifiableList(variants);
      Collections.unmodifiableList(videos);
      this.audios = Collections.unmodifiableList(audios);
      this.subtitles = Collections.unmodifiableList(subtitles);
      Collections.unmodifiableList(closedCaptions);
      this.muxedAudioFormat = muxedAudioFormat;
      List captionFormats;
      // Null muxed caption formats stay null rather than becoming an empty list.
      if (muxedCaptionFormats != null) {
         captionFormats = Collections.unmodifiableList(muxedCaptionFormats);
      } else {
         captionFormats = null;
      }

      this.muxedCaptionFormats = captionFormats;
      this.variableDefinitions = Collections.unmodifiableMap(variableDefinitions);
      this.sessionKeyData = Collections.unmodifiableList(sessionKeyData);
   }

   // keeps the items whose index in the given group is named by one of the stream keys
   public static ArrayList filterByStreamKeys(List items, int groupIndex, List streamKeys) {
      // The result follows the order of items, not of keys, and the break stops duplicate keys
      // from adding an item twice. For example, keys (0,2) and (0,0) over variants [a,b,c] give
      // [a,c].
      ArrayList filtered = new ArrayList(streamKeys.size());

      for(int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
         Object item = items.get(itemIndex);

         for(int keyIndex = 0; keyIndex < streamKeys.size(); ++keyIndex) {
            StreamKey streamKey = (StreamKey)streamKeys.get(keyIndex);
            if (streamKey.groupIndex == groupIndex && streamKey.streamIndex == itemIndex) {
               filtered.add(item);
               break;
            }
         }
      }

      return filtered;
   }

   @Override
   public final Object copy(List streamKeys) {
      // Group indexes 0, 1 and 2 select variants, audios and subtitles. The other fields carry
      // over unchanged, and the new instance rebuilds its URL list from the items it keeps.
      ArrayList copiedVariants = filterByStreamKeys(this.variants, 0, streamKeys);
      List empty = Collections.EMPTY_LIST;
      ArrayList copiedAudios = filterByStreamKeys(this.audios, 1, streamKeys);
      ArrayList copiedSubtitles = filterByStreamKeys(this.subtitles, 2, streamKeys);
      Map variableDefinitions = this.variableDefinitions;
      List sessionKeyData = this.sessionKeyData;
      return new PlaylistInfo(this.baseUri, this.tags, copiedVariants, empty, copiedAudios, copiedSubtitles, empty, this.muxedAudioFormat, this.muxedCaptionFormats, this.hasIndependentSegments, variableDefinitions, sessionKeyData);
   }

   /**
    * Appends each rendition URL unless it is already present. contains scans the whole list, so
    * the cost grows with the square of the URL count.
    */
   public static void addRenditionUrls(List renditions, ArrayList urls) {
      for(int i = 0; i < renditions.size(); ++i) {
         Uri url = ((Rendition)renditions.get(i)).url;
         if (!urls.contains(url)) {
            urls.add(url);
         }
      }

   }
}
