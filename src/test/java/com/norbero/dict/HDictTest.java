/*
 * Runs HDict's three extractors on dict.cn pages served by the StubServers dict site: the sense
 * distribution, the example sentences, and the English descriptions grouped by word class. page
 * fetches the HTML with HttpClient.httpGet, the same way the app does. The last test requires each
 * extractor to return an empty array for a page without the word.
 */
package com.norbero.dict;

import static org.junit.Assert.assertEquals;

import com.norbero.AppTestBase;
import com.norbero.commom.HDict;
import com.norbero.commom.HttpClient;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HDict on the dict.cn pages the stand-in site makes, fetched as KingDict fetches them.
 */
@RunWith(RobolectricTestRunner.class)
public class HDictTest extends AppTestBase {

    /**
     * Returns the raw page body for the word, so every extractor gets exactly the HTML the app
     * would get.
     */
    static String page(String word) {
        return HttpClient.httpGet("http://dict.cn/" + word);
    }

    @Test
    public void distributionGivesEachSenseWithItsPercent() throws Exception {
        JSONArray pie = HDict.GetDictPieData(page("transport"));
        // Percents come out as JSON integers and the senses keep page order: 65 and then 35, which
        // add up to 100.
        assertEquals("[{\"sense\":\"n. 运输\",\"percent\":65},{\"sense\":\"vt. 运送\",\"percent\":35}]", pie.toString());
    }

    @Test
    public void sentencesAreTheListItemsOfTheSortBlock() throws Exception {
        JSONArray sentences = HDict.MatchSortSentence(page("lantern"));
        assertEquals("[\"She carried a lantern along the dark road.\",\"Red lanterns hung over the gate.\"]",
                sentences.toString());
    }

    @Test
    public void englishDescriptionsAreGroupedByWordClass() throws Exception {
        JSONArray english = HDict.MatchDescriptEnglish(page("transport"));
        assertEquals(2, english.length());
        // The Noun group is checked at its second description, index 1. The Verb group must hold
        // exactly one description.
        assertEquals("Noun", english.getJSONObject(0).getString("DictType"));
        assertEquals("a vehicle used to carry people or goods",
                english.getJSONObject(0).getJSONArray("ListDesc").getJSONObject(1).getString("Master"));
        assertEquals("Verb", english.getJSONObject(1).getString("DictType"));
        assertEquals(1, english.getJSONObject(1).getJSONArray("ListDesc").length());
    }

    @Test
    public void pageWithoutTheWordGivesEmptyArrays() throws Exception {
        String html = page("nosuchword");
        assertEquals(0, HDict.GetDictPieData(html).length());
        assertEquals(0, HDict.MatchSortSentence(html).length());
        assertEquals(0, HDict.MatchDescriptEnglish(html).length());
    }
}
