/*
 * Checks the reader utility on two fixed readers, a page reader of type pdf and a flagged reader
 * of type REFLOW_NEXTGEN. Each reader keeps, under the other reader's name, a map from its own
 * locations to linked locations in the other. The tests cover picking the start reader, following
 * links forward and back, and finding readers by type or name.
 */
package com.ralvavan.dp.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.reader.model.Constants.ReaderType;
import com.ralvavan.dp.reader.model.Reader;
import com.ralvavan.dp.reader.model.locations.ReaderLocation;
import com.ralvavan.dp.reader.model.locations.ReaderLocation.LocationType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ReaderNextgenUtilTest {

    private static ReaderLocation page(String reader, String page) {
        return new ReaderLocation(reader, LocationType.Page, page);
    }

    private static ReaderLocation article(String reader, String article) {
        return new ReaderLocation(reader, LocationType.Article, article);
    }

    private final ReaderLocation _article1 = article("reflow", "a1");
    private final ReaderLocation _article2 = article("reflow", "a2");
    private final Reader _pages;
    private final Reader _reflow;
    private final List<Reader> _readers;

    /**
     * Page 1 links to both articles and page 2 only to a2; the reflow reader links just a2 back to
     * page 2.
     */
    public ReaderNextgenUtilTest() {
        Map<ReaderLocation, List<ReaderLocation>> toReflow = new HashMap<>();
        toReflow.put(page("pages", "1"), Arrays.asList(_article1, _article2));
        toReflow.put(page("pages", "2"), Arrays.asList(_article2));
        Map<ReaderLocation, List<ReaderLocation>> toPages = new HashMap<>();
        toPages.put(_article2, Arrays.asList(page("pages", "2")));
        _pages = new Reader("pages", "pdf", false, Collections.singletonMap("reflow", toReflow));
        _reflow = new Reader("reflow", "REFLOW_NEXTGEN", true, Collections.singletonMap("pages", toPages));
        _readers = Arrays.asList(_pages, _reflow);
    }

    @Test
    public void startReaderIsTheLastFlaggedOrElseTheFirst() {
        // _reflow is the only reader flagged true, so it wins; with none flagged the first in the
        // list wins, and an empty list gives null.
        assertSame(_reflow, ReaderNextgenUtil.getStartReader(_readers));
        Reader other = new Reader("other", null, false, null);
        assertSame(other, ReaderNextgenUtil.getStartReader(Arrays.asList(other, _pages)));
        assertNull(ReaderNextgenUtil.getStartReader(Collections.<Reader>emptyList()));
    }

    @Test
    public void targetLinksLeadFromPagesToReflowAndBack() {
        assertEquals(_article1, ReaderNextgenUtil.getTargetLink(_readers, _pages, page("pages", "1"), ReaderType.ReaderTypeReflowNextgen));
        assertNull(ReaderNextgenUtil.getTargetLink(_readers, _pages, page("pages", "9"), ReaderType.ReaderTypeReflowNextgen));
        // Page 1 has two targets; pages 1 and 2 together still give 2, because the shared a2 is
        // counted once.
        assertEquals(2, ReaderNextgenUtil.getTargetLinksCount(_readers, _pages, page("pages", "1"), ReaderType.ReaderTypeReflowNextgen));
        assertEquals(2, ReaderNextgenUtil.getTargetLinksCount(_readers, _pages,
                Arrays.asList(page("pages", "1"), page("pages", "2")), ReaderType.ReaderTypeReflowNextgen));

        // The page reader's own map is searched for the page listing the article: a1 is listed
        // under page 1, while an unlisted article or a reader without link maps gives null.
        assertEquals(page("pages", "1"), ReaderNextgenUtil.getSourceLink(_pages, _article1));
        assertNull(ReaderNextgenUtil.getSourceLink(_pages, article("reflow", "a9")));
        Map<String, Map<ReaderLocation, List<ReaderLocation>>> noLinks = Collections.emptyMap();
        assertNull(ReaderNextgenUtil.getSourceLink(new Reader("other", null, false, noLinks), _article1));
    }

    @Test
    public void reflowIsFoundByItsTypeOnly() {
        // Only the type string decides: _pages still has links under reflow, yet without the
        // reflow reader in the list getLinks gives null.
        assertTrue(ReaderNextgenUtil.hasReflowNextGen(_readers));
        assertFalse(ReaderNextgenUtil.hasReflowNextGen(Arrays.asList(_pages)));
        assertNull(ReaderNextgenUtil.getLinks(Arrays.asList(_pages), _pages, ReaderType.ReaderTypeReflowNextgen));
        assertSame(_reflow, ReaderNextgenUtil.getReader(_readers, "reflow"));
    }
}
