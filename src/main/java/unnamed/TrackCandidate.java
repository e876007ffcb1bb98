/*
 * Scores one track of a track group for selection, computing every compared attribute in the
 * constructor. These cover matches against preferred languages, role flags, system locales and
 * MIME types, plus constraint and capability checks, decoder support bits and an eligibility level
 * of 0, 1 or 2. isCompatibleForAdaptation decides whether two candidates may be mixed, honouring
 * the parameters' allow-mixed switches. compare ranks candidates with one ComparisonChain, first
 * by capability and preferences. It then ranks by quality fields whose direction flips when this
 * track falls outside capabilities or constraints.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.google.common.collect.ComparisonChain;

import java.util.AbstractCollection;
import java.util.Locale;

public final class TrackCandidate extends TrackInfo implements Comparable {
   public final TrackSelectionParameters parameters;
   public final String language;
   public final boolean isWithinRendererCapabilities;
   public final int preferredLanguageIndex;
   public final int preferredLanguageScore;
   public final int preferredRoleFlagsScore;
   public final boolean hasMainRole;
   public final boolean isDefaultSelection;
   public final int channelCount;
   public final int sampleRate;
   public final int bitrate;
   public final boolean isWithinConstraints;
   public final int localeLanguageIndex;
   public final int localeLanguageScore;
   public final int preferredMimeTypeIndex;
   public final boolean usesPrimaryDecoder;
   public final boolean usesHardwareAcceleration;
   public final int selectionEligibility;

   public TrackCandidate(int rendererIndex, TrackGroup trackGroup, int trackIndex, TrackSelectionParameters parameters, int formatSupport, boolean hasMappedVideoTracks, Predicate<Format> withinConstraintsFilter) {
      super(rendererIndex, trackGroup, trackIndex);
      this.parameters = parameters;
      // The language is normalized once, so the final bitrate tie-break in compare can test plain
      // equality.
      this.language = TrackSelectorSupport.normalizeLanguage(this.format.language);
      int notEligible = 0;
      // Capability is tested strictly here, ignoring exceedRendererCapabilities.
      this.isWithinRendererCapabilities = TrackSelectorSupport.isSupported(formatSupport, false);
      int languageIndex = 0;
      ReadOnlyList preferredMimeTypes;
      int mimeTypeIndex;
      int languageScore;

      // Finds the first preferred language with a positive score. An empty list or no match leaves
      // score 0 and index Integer.MAX_VALUE.
      while (true) {
         AbstractCollection preferredLanguages = parameters.preferredLanguages;
         preferredMimeTypes = parameters.preferredMimeTypes;
         int size = preferredLanguages.size();
         mimeTypeIndex = Integer.MAX_VALUE;
         if (languageIndex >= size) {
            languageScore = 0;
            languageIndex = Integer.MAX_VALUE;
            break;
         }

         languageScore = TrackSelectorSupport.getLanguageScore(this.format, (String)parameters.preferredLanguages.get(languageIndex), false);
         if (languageScore > 0) {
            break;
         }

         ++languageIndex;
      }

      this.preferredLanguageIndex = languageIndex;
      this.preferredLanguageScore = languageScore;
      int roleFlags = this.format.roleFlags;
      int preferredRoleFlags = parameters.preferredRoleFlags;
      // An exact non-zero role match scores Integer.MAX_VALUE, and anything else scores the count
      // of shared flag bits. For example, roles 3 against preferred 3 give MAX_VALUE, roles 3
      // against preferred 1 give 1, and roles 0 always give 0.
      this.preferredRoleFlagsScore = roleFlags != 0 && roleFlags == preferredRoleFlags ? Integer.MAX_VALUE : Integer.bitCount(roleFlags & preferredRoleFlags);
      Format format = this.format;
      int formatRoleFlags = format.roleFlags;
      // A format with no role flags at all also counts as having the main role.
      this.hasMainRole = formatRoleFlags == 0 || (formatRoleFlags & 1) != 0;
      this.isDefaultSelection = (format.selectionFlags & 1) != 0;
      this.channelCount = format.channelCount;
      this.sampleRate = format.sampleRate;
      this.bitrate = format.bitrate;
      // A bitrate or channel count of -1 is unknown and passes its limit, but the filter predicate
      // must still accept the format.
      this.isWithinConstraints = (this.bitrate == -1 || this.bitrate <= parameters.maxBitrate) && (this.channelCount == -1 || this.channelCount <= parameters.maxChannelCount) && withinConstraintsFilter.apply(format);
      Configuration configuration = Resources.getSystem().getConfiguration();
      int sdkInt = Util.SDK_INT;
      String[] localeTags;
      // From API 24 all configured locales are read in order. Older versions yield a single tag,
      // which comes from toString before API 21.
      if (sdkInt >= 24) {
         localeTags = configuration.getLocales().toLanguageTags().split(",", -1);
      } else {
         Locale locale = configuration.locale;
         localeTags = new String[]{sdkInt >= 21 ? locale.toLanguageTag() : locale.toString()};
      }

      for(int tagIndex = 0; tagIndex < localeTags.length; ++tagIndex) {
         localeTags[tagIndex] = Util.normalizeLanguageTag(localeTags[tagIndex]);
      }

      // Same first-positive-score search as for preferred languages, now over the normalized
      // system locale tags.
      int localeIndex = 0;
      int localeScore;
      while(true) {
         if (localeIndex >= localeTags.length) {
            localeScore = 0;
            localeIndex = Integer.MAX_VALUE;
            break;
         }

         localeScore = TrackSelectorSupport.getLanguageScore(this.format, localeTags[localeIndex], false);
         if (localeScore > 0) {
            break;
         }

         ++localeIndex;
      }

      this.localeLanguageIndex = localeIndex;
      this.localeLanguageScore = localeScore;

      // Takes the first preferred MIME type equal to the format's. A null MIME type or no match
      // keeps Integer.MAX_VALUE.
      for(int typeIndex = 0; typeIndex < preferredMimeTypes.size(); ++typeIndex) {
         String mimeType = this.format.mimeType;
         if (mimeType != null && mimeType.equals(preferredMimeTypes.get(typeIndex))) {
            mimeTypeIndex = typeIndex;
            break;
         }
      }

      this.preferredMimeTypeIndex = mimeTypeIndex;
      // The bits under 0x180 must read exactly 0x80, so support 0x84 passes and 0x184 fails. Bit
      // 0x40 alone drives the second flag.
      this.usesPrimaryDecoder = (formatSupport & 0x180) == 128;
      this.usesHardwareAcceleration = (formatSupport & 0x40) == 64;
      boolean withinConstraints = this.isWithinConstraints;
      // Any eligibility needs support allowing exceedRendererCapabilities, and met constraints
      // unless exceedConstraints is set. Level 2 also needs strict support, met constraints, a
      // known bitrate and no forced highest or lowest bitrate. It further needs multiple adaptive
      // selections allowed or no mapped video tracks. For example, a supported, in-limits track
      // with bitrate -1 gets 1.
      TrackSelectionParameters params = this.parameters;
      // 2: usable for adaptive selection, 1: usable alone, 0: not usable
      this.selectionEligibility = TrackSelectorSupport.isSupported(formatSupport, params.exceedRendererCapabilities) && (withinConstraints || params.exceedConstraints)
            ? TrackSelectorSupport.isSupported(formatSupport, false) && withinConstraints && this.format.bitrate != -1 && !params.forceHighestBitrate && !params.forceLowestBitrate && (params.allowMultipleAdaptiveSelections || !hasMappedVideoTracks) ? 2 : 1
            : notEligible;
   }

   @Override
   public final int getSelectionEligibility() {
      return this.selectionEligibility;
   }

   @Override
   public final boolean isCompatibleForAdaptation(TrackInfo info) {
      // The other TrackInfo must be a TrackCandidate, or the cast throws ClassCastException.
      TrackCandidate other = (TrackCandidate)info;
      Format otherFormat = other.format;
      TrackSelectionParameters parameters = this.parameters;
      boolean allowMixedChannelCount = parameters.allowMixedChannelCount;
      Format format = this.format;
      // Each allow-mixed switch that is off demands equal values, and an unknown value on this
      // side, -1 or null, always fails. For example, 2 channels against 2 pass, but -1 against -1
      // fail.
      if (!allowMixedChannelCount) {
         int channelCount = format.channelCount;
         if (channelCount == -1 || channelCount != otherFormat.channelCount) {
            return false;
         }
      }

      if (!parameters.allowMixedMimeType) {
         String mimeType = format.mimeType;
         if (mimeType == null || !TextUtils.equals(mimeType, otherFormat.mimeType)) {
            return false;
         }
      }

      if (!parameters.allowMixedSampleRate) {
         int sampleRate = format.sampleRate;
         if (sampleRate == -1 || sampleRate != otherFormat.sampleRate) {
            return false;
         }
      }

      // Both decoder flags must match unless allowMixedDecoderSupport is set.
      return parameters.allowMixedDecoderSupport || this.usesPrimaryDecoder == other.usesPrimaryDecoder && this.usesHardwareAcceleration == other.usesHardwareAcceleration;
   }

   public final int compare(TrackCandidate other) {
      boolean withinCapabilities = this.isWithinRendererCapabilities;
      boolean withinConstraints = this.isWithinConstraints;
      SortOrder qualityOrder;
      // Quality fields use FORMAT_ORDER only when this track is both within capabilities and
      // within constraints, and the reversed order otherwise. Only this side is checked.
      if (withinConstraints && withinCapabilities) {
         qualityOrder = TrackSelectorSupport.FORMAT_ORDER;
      } else {
         qualityOrder = TrackSelectorSupport.FORMAT_ORDER.reversed();
      }

      boolean otherWithinCapabilities = other.isWithinRendererCapabilities;
      int otherBitrate = other.bitrate;
      // compareFalseFirst ranks true above false, so capability outranks every later field, and
      // the chain settles at the first difference.
      ComparisonChain chain = ComparisonChain.start().compareFalseFirst(withinCapabilities, otherWithinCapabilities);
      Integer languageIndex = this.preferredLanguageIndex;
      Integer otherLanguageIndex = other.preferredLanguageIndex;
      ReverseOrder reverseOrder = ReverseOrder.INSTANCE;
      // Preferred language, role score, default flag, main role, system locale, constraints and
      // MIME type follow in that order. Index fields go through ReverseOrder, while scores compare
      // naturally.
      ComparisonChain preferenceChain = chain.compare(languageIndex, otherLanguageIndex, reverseOrder).compare(this.preferredLanguageScore, other.preferredLanguageScore).compare(this.preferredRoleFlagsScore, other.preferredRoleFlagsScore).compareFalseFirst(this.isDefaultSelection, other.isDefaultSelection).compareFalseFirst(this.hasMainRole, other.hasMainRole).compare(this.localeLanguageIndex, other.localeLanguageIndex, reverseOrder).compare(this.localeLanguageScore, other.localeLanguageScore).compareFalseFirst(withinConstraints, other.isWithinConstraints).compare(this.preferredMimeTypeIndex, other.preferredMimeTypeIndex, reverseOrder);
      int bitrate = this.bitrate;
      // Bitrate is first ordered by the reversed FORMAT_ORDER under forceLowestBitrate, or by
      // NO_ORDER otherwise. Decoder flags, channel count and sample rate follow. Bitrate comes
      // last again, using the quality order only when both languages are equal.
      return preferenceChain.compare(bitrate, otherBitrate, this.parameters.forceLowestBitrate ? TrackSelectorSupport.FORMAT_ORDER.reversed() : TrackSelectorSupport.NO_ORDER).compareFalseFirst(this.usesPrimaryDecoder, other.usesPrimaryDecoder).compareFalseFirst(this.usesHardwareAcceleration, other.usesHardwareAcceleration).compare(this.channelCount, other.channelCount, qualityOrder).compare(this.sampleRate, other.sampleRate, qualityOrder).compare(bitrate, otherBitrate, !Util.areEqual(this.language, other.language) ? TrackSelectorSupport.NO_ORDER : qualityOrder).result();
   }

   @Override
   public final int compareTo(Object other) {
      // Casts the argument, so comparing against any other type throws ClassCastException.
      return this.compare((TrackCandidate)other);
   }
}
