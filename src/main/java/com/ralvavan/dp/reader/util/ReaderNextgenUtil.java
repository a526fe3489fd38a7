package com.ralvavan.dp.reader.util;

import com.ralvavan.dp.reader.model.Constants;
import com.ralvavan.dp.reader.model.Reader;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reader nextgen util.
 * <p/>
 * This class provides several handy methods to deal with multiple source / target readers.
 */
public class ReaderNextgenUtil {

    /**
     * Get a reader from a list of readers, based on its {@link Constants.ReaderType}
     *
     * @param readers    The list from which to pick the reader.
     * @param readerType The reader type to search for.
     * @return A reader whose type match the readerType, null otherwise
     */
    public static Reader getReader(List<Reader> readers, Constants.ReaderType readerType) {
        if (readers != null) {
            for (Reader reader : readers) {
                // Readers with a null type are skipped. When several match, the first in list
                // order is returned.
                if (reader.getType() != null && Constants.ReaderType.isReaderType(reader.getType(), readerType)) {
                    return reader;
                }
            }
        }

        return null;
    }

    /**
     * Get a reader from a list of readers, based on its id
     *
     * @param readers  The list from which to pick the reflow reader.
     * @param readerId The reader id to search for.
     * @return A reader whose id match the readerId, null otherwise
     */
    public static Reader getReader(List<Reader> readers, String readerId) {
        if (readers != null) {
            for (Reader reader : readers) {
                // Readers with a null id are skipped, and a null readerId never matches.
                if (reader.getId() != null && reader.getId().equals(readerId)) {
                    return reader;
                }
            }
        }

        return null;
    }

    /**
     * Get all the links associated with the specified source reader, limited to target reader specified by the readerType.
     *
     * @param readers         The list of all available readers.
     * @param sourceReader    The reader from which to extract the links.
     * @param targetReaderType The reader type which must match the target reader.
     * @return A map associating all source reader location to all the target reader locations it can link to (whose
     * type must match the reader type), or null if no target reader with the specified readerType exist in the list of readers.
     */
    public static Map<ReaderLocation, List<ReaderLocation>> getLinks(List<Reader> readers, Reader sourceReader, Constants.ReaderType targetReaderType) {
        Reader targetReader = getReader(readers, targetReaderType);

        if (targetReader != null) {
            // sourceReader is not null-checked, so it must be non-null whenever a reader of the
            // requested type exists.
            return sourceReader.getLinks(targetReader.getId());
        }

        return null;
    }

    /**
     * Get the start reader from the list of readers
     *
     * @param readers The list from which to pick the start reader.
     * @return Reader with true startReader property or first item in the list, null if empty / null
     */
    public static Reader getStartReader(List<Reader> readers) {
        Reader res = null;
        if (readers != null) {
            for (Reader reader : readers) {
                // The loop does not stop at a match, so when several readers are flagged as start
                // the last one wins. With flags at indices 1 and 3, index 3 is returned.
                if (reader.isStartReader()) {
                    res = reader;
                }
            }
        }

        // Fallback when no reader is flagged: the first element, or null for a null or empty list.
        if (res == null && readers != null && readers.size() > 0) {
            res = readers.get(0);
        }

        return res;
    }

    /**
     * Retrieves the first target link against a targetReaderType that is contained inside the list of target readers.
     *
     * @param readers          The list of all available reader.
     * @param sourceReader     The reader from which to extract the link.
     * @param fromReaderLink   The source reader location to use to retrieve the link.
     * @param targetReaderType The reader type against which the link is searched for.
     * @return The found target location from readerLink and target readerType, null if not found or fromReaderLink / sourceReader is null.
     */
    public static ReaderLocation getTargetLink(List<Reader> readers,
                                               Reader sourceReader,
                                               ReaderLocation fromReaderLink,
                                               Constants.ReaderType targetReaderType) {

        Reader targetReader = getReader(readers, targetReaderType);
        if (targetReader != null && sourceReader != null) {
            Map<ReaderLocation, List<ReaderLocation>> links = sourceReader.getLinks(targetReader.getId());
            if (links != null) {
                // The lookup relies on ReaderLocation equals/hashCode. Only the first of several
                // linked targets is returned.
                List<ReaderLocation> targetReaderLocations = links.get(fromReaderLink);
                if (targetReaderLocations != null && !targetReaderLocations.isEmpty()) {
                    return targetReaderLocations.get(0);
                }
            }
        }

        return null;
    }

    /**
     * Retrieves all the target links against a targetReaderType that are contained inside the list of target readers.
     *
     * @param readers          The list of all available reader.
     * @param sourceReader     The reader from which to extract the link.
     * @param sourceLink       The source reader location to use to retrieve the link.
     * @param targetReaderType The reader type against which the link is searched for.
     * @return The list of all target locations against the target readerType, an empty list if nothing found or source is null.
     */
    public static List<ReaderLocation> getTargetLinks(List<Reader> readers,
                                                      Reader sourceReader,
                                                      ReaderLocation sourceLink,
                                                      Constants.ReaderType targetReaderType) {

        Reader targetReader = getReader(readers, targetReaderType);
        // Starts as an empty list, so callers such as getTargetLinksCount can call size() without
        // a null check.
        List<ReaderLocation> targetLinks = new ArrayList<>();
        if (targetReader != null && sourceReader != null) {
            Map<ReaderLocation, List<ReaderLocation>> links = sourceReader.getLinks(targetReader.getId());
            if (links != null) {
                // When the location is a key, the list stored in the links map is returned as is
                // rather than copied. Adding to it changes that map's list.
                targetLinks = links.get(sourceLink);
                if(targetLinks == null) {
                    targetLinks = new ArrayList<>();
                }
            }
        }
        return targetLinks;
    }

    /**
     * Retrieves the list of target links (distinct) referenced by the source readers locations, and filtered by type.
     *
     * @param readers         The list of all available reader.
     * @param sourceReader     The reader from which to extract the links.
     * @param fromReaderLinks  The list of reader locations to use to retrieve the links.
     * @param readerType      The reader type against which the link are searched for.
     * @return The (distinct) list of all target locations against the target readerType, an empty list if nothing found.
     */
    public static List<ReaderLocation> getTargetLinks(List<Reader> readers,
                                                      Reader sourceReader,
                                                      List<? extends ReaderLocation> fromReaderLinks,
                                                      Constants.ReaderType readerType) {

        Reader targetReader = getReader(readers, readerType);
        if (targetReader != null && sourceReader != null) {
            Map<ReaderLocation, List<ReaderLocation>> links = sourceReader.getLinks(targetReader.getId());
            if (links != null) {
                // The set removes duplicates across source locations, so the result order does not
                // follow fromReaderLinks. If locations A and B both link to X, X appears once.
                Set<ReaderLocation> targetReaderLocations = new HashSet<>();

                // fromReaderLinks must be non-null once a target reader and its links exist;
                // otherwise this loop throws.
                for (ReaderLocation readerLink : fromReaderLinks) {
                    List<ReaderLocation> linkedLocations = links.get(readerLink);
                    if (linkedLocations != null) {
                        targetReaderLocations.addAll(linkedLocations);
                    }
                }

                return new ArrayList<>(targetReaderLocations);
            }
        }

        return new ArrayList<>();
    }

    /**
     * Retrieves the number of link against a readerType that is contained inside the list of source readers.
     *
     * @param readers         The list of all available reader.
     * @param sourceReader    The reader from which to extract the link.
     * @param fromReaderLink  The source reader location to use to retrieve the link.
     * @param readerType      The reader type against which the link is searched for.
     * @return The number of target links associated with the target reader type.
     */
    public static int getTargetLinksCount(List<Reader> readers,
                                          Reader sourceReader,
                                          ReaderLocation fromReaderLink,
                                          Constants.ReaderType readerType) {

        // Duplicates inside the stored list are counted here, unlike the list overload, whose set
        // collapses them.
        return getTargetLinks(readers, sourceReader, fromReaderLink, readerType).size();
    }

    /**
     * Retrieves the number of target links against the given reader type, referenced by source links.
     *
     * @param readers         The list of all available reader.
     * @param sourceReader    The reader from which to extract the link.
     * @param fromReaderLinks The source reader locations to use to retrieve the link.
     * @param readerType      The reader type against which the link is searched for.
     * @return The number of target links associated with the target reader type.
     */
    public static int getTargetLinksCount(List<Reader> readers,
                                          Reader sourceReader,
                                          List<? extends ReaderLocation> fromReaderLinks,
                                          Constants.ReaderType readerType) {

        return getTargetLinks(readers, sourceReader, fromReaderLinks, readerType).size();
    }

    /**
     * Retrieves the source link against a targetReader that contains a target link.
     *
     * @param targetReader The reader from which to extract the link.
     * @param targetLink   The target reader location to found in the targetReader.
     * @return The source link linking the target link in the targetReader, null if not found or targetReader is null.
     */
    public static ReaderLocation getSourceLink(Reader targetReader, ReaderLocation targetLink) {
        if (targetReader != null && targetReader.getLinks() != null && !targetReader.getLinks().isEmpty()) {

            // Only the links under the first key of getLinks() are searched, in that map's
            // iteration order. A reader without link entries has no source link.
            Map<ReaderLocation, List<ReaderLocation>> links =  targetReader.getLinks().get(targetReader.getLinks().keySet().iterator().next());

            if (links != null) {
                for (Map.Entry<ReaderLocation, List<ReaderLocation>> link : links.entrySet()) {
                    // Linear scan: the first source location whose list contains targetLink wins.
                    // Matching relies on ReaderLocation equality.
                    if (link.getValue().contains(targetLink)) {
                        return link.getKey();
                    }
                }
            }
        }

        return null;
    }

    /**
     * True only when at least one reader of the reflow nextgen type is in the list.
     */
    public static boolean hasReflowNextGen(List<Reader> readers) {
        return readers != null && !readers.isEmpty() && getReader(readers, Constants.ReaderType.ReaderTypeReflowNextgen) != null;
    }
}
