/*
 * Robolectric tests that check what ReaderApplication's startup leaves in GlobalData and what its
 * loaders and preference helpers produce. Most tests first commit some settings and then call
 * restart, which empties the static catalogue and search lists and reruns onCreate. Each therefore
 * sees one fresh load built from those settings. Reading settings go into the "MyPrefsFile" store,
 * night mode into the package-named store, and the other flags go through getPreferences.
 * Paragraph lists are compared through texts and places, which reduce TextParagraph objects to
 * plain lists.
 */
package com.torrimex.zhang.chinalaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegate;

import com.torrimex.zhang.ishareyouenjoy.GlobalData;
import com.torrimex.zhang.ishareyouenjoy.TextParagraph;

import common.chinese.convert.lib.type.ConversionType;
import common.library.app.core.config.CacheConfig;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {

    /** Starts the app again as a new process would: the loaders' lists empty, onCreate run once more. */
    private static ReaderApplication restart() {
        // The lists are static and outlive onCreate, so without this a test would also see entries
        // from the previous load; the chapterLists size of 3 checked below depends on it.
        for (List<?> list : Arrays.asList(GlobalData.essayFileLists, GlobalData.essayTitleLists,
                GlobalData.chapterLists, GlobalData.chapterCountLists, GlobalData.chapterIndexLists,
                GlobalData.essayIndexes, GlobalData.allLawTitles, GlobalData.allLawEssays,
                GlobalData.searchParagraphs)) {
            list.clear();
        }
        // Reruns onCreate on the same instance, so getInstance still returns the object
        // Robolectric created.
        ReaderApplication.getInstance().onCreate();
        return ReaderApplication.getInstance();
    }

    private static SharedPreferences settings() {
        // Mode 0 is Context.MODE_PRIVATE; this is the store restart reads the reading settings
        // from.
        return ReaderApplication.getInstance().getSharedPreferences("MyPrefsFile", 0);
    }

    private static List<String> texts(List<TextParagraph> paragraphs) {
        List<String> texts = new ArrayList<>();
        for (TextParagraph paragraph : paragraphs) {
            texts.add(paragraph.getText());
        }
        return texts;
    }

    /**
     * Flattens each paragraph into an index, offset pair, so [a(11,0), b(11,1)] becomes [11, 0,
     * 11, 1] and compares with one Integer list.
     */
    private static List<Integer> places(List<TextParagraph> paragraphs) {
        List<Integer> places = new ArrayList<>();
        for (TextParagraph paragraph : paragraphs) {
            places.add(paragraph.index);
            places.add(paragraph.offset);
        }
        return places;
    }

    @Test
    public void startsFromManifest() {
        // Robolectric builds the application from the manifest and runs its onCreate before the
        // test starts.
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ReaderApplication.getInstance());
        assertEquals(1, ReaderApplication.getVersionCode());
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel("channel_read_aloud");
        assertEquals(app.getString(R.string.read_aloud), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // With no isNight value stored, startup picks day mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertSame(GlobalData.typefaceDefault, GlobalData.currentTypeface);
        // With no saved bookIndex the current book is book 0.
        assertEquals(Arrays.asList("宪法", "民法典"), GlobalData.currentEssayTitles);
    }

    @Test
    public void loadsCatalogueOfEveryBook() {
        restart();
        assertEquals(Arrays.asList(
                Arrays.asList("book/alllaw/xianfa.txt", "book/alllaw/minfadian.txt"),
                Arrays.asList("book/alllaw/hetongjieshi.txt", "book/alllaw/hunyinjieshi.txt"),
                Arrays.asList("book/alllaw/shishixize.txt", "book/alllaw/dengjibanfa.txt")),
                GlobalData.essayFileLists);
        assertEquals(Arrays.asList(Arrays.asList("宪法", "民法典"),
                Arrays.asList("关于合同编的解释", "关于婚姻家庭编的解释"),
                Arrays.asList("实施细则", "登记办法")), GlobalData.essayTitleLists);
        // Book 0's chapters in order: two from its first essay, then three from its second,
        // matching the counts [2, 3] and start indexes [0, 2] checked next.
        assertEquals(Arrays.asList("第一章　总纲", "第二章　公民的权利和义务", "第一编　总则", "第二编　物权", "第三编　合同"),
                GlobalData.chapterLists.get(0));
        assertEquals(3, GlobalData.chapterLists.size());
        assertEquals(Arrays.asList(Arrays.asList(2, 3), Arrays.asList(2, 1), Arrays.asList(2, 1)),
                GlobalData.chapterCountLists);
        assertEquals(Arrays.asList(Arrays.asList(0, 2), Arrays.asList(0, 2), Arrays.asList(0, 2)),
                GlobalData.chapterIndexLists);

        // Titles match essays entry for entry, in groups 11, 12 and 14, commas stripped.
        assertEquals(Arrays.asList("宪法", "民法典", "关于合同编的解释", "关于婚姻家庭编的解释", "实施细则", "登记办法"),
                texts(GlobalData.allLawTitles));
        assertEquals(Arrays.asList("book/alllaw/xianfa", "book/alllaw/minfadian", "book/alllaw/hetongjieshi",
                "book/alllaw/hunyinjieshi", "book/alllaw/shishixize", "book/alllaw/dengjibanfa"),
                texts(GlobalData.allLawEssays));
        // Pairs of (group, position in group): the two essays of each book share one group number.
        List<Integer> groups = Arrays.asList(11, 0, 11, 1, 12, 0, 12, 1, 14, 0, 14, 1);
        assertEquals(groups, places(GlobalData.allLawTitles));
        assertEquals(groups, places(GlobalData.allLawEssays));
    }

    @Test
    public void searchesEveryParagraphOfAllLaws() {
        restart();
        // After a first-run restart this list is empty, so the test loads it explicitly.
        ReaderApplication.loadSearchParagraphs();
        List<TextParagraph> found = GlobalData.searchParagraphs;
        // Every kept line of all six essays, titles included.
        assertEquals(18, found.size());
        // Blank lines and a line of two ideographic spaces are left out and do not advance the offset.
        assertEquals(Arrays.asList("宪法", "　　第一章　总纲", "　　第一条　国家的一切权力属于人民。", "　　第二条　公民在法律面前一律平等。"),
                texts(found.subList(0, 4)));
        // The offset is the sum of the lengths of the kept lines before it, each plus one: "宪法" is
        // 2 chars, giving 3; the 8-char chapter line gives 3 + 9 = 12; the 18-char article gives
        // 12 + 19 = 31.
        assertEquals(Arrays.asList(0, 0, 0, 3, 0, 12, 0, 31), places(found.subList(0, 4)));
        assertEquals(Arrays.asList("关于婚姻家庭编的解释", "　　第一条　婚姻登记应当由双方亲自办理。"), texts(found.subList(11, 13)));
        // Here index counts essays across all books, so book 1's second essay is 3. The offset
        // restarts at 0, and the 10-char title gives 11.
        assertEquals(Arrays.asList(3, 0, 3, 11), places(found.subList(11, 13)));
        assertEquals("　　第一条　申请登记的，应当提交书面申请。", found.get(17).getText());
        // The last paragraph comes from essay 5, the sixth and final essay overall.
        assertEquals(5, found.get(17).index);
    }

    @Test
    public void opensCurrentBook() {
        // Set directly, without restart; the three loaders below read the current bookIndex.
        GlobalData.bookIndex = 1;
        ReaderApplication.loadBookEssays();
        ReaderApplication.loadBookEssayTitles();
        ReaderApplication.loadBookChapters();
        assertEquals(Arrays.asList("book/alllaw/hetongjieshi", "book/alllaw/hunyinjieshi"), texts(GlobalData.bookEssays));
        // For bookEssays, index is the book and offset the essay's position in it.
        assertEquals(Arrays.asList(1, 0, 1, 1), places(GlobalData.bookEssays));
        // Each title is prefixed with bookNames[1] and an ideographic space.
        assertEquals(Arrays.asList("司法解释　关于合同编的解释", "司法解释　关于婚姻家庭编的解释"), texts(GlobalData.bookEssayTitles));
        assertEquals(Arrays.asList("关于合同编的解释", "　　第一条　当事人对合同条款的理解有争议的，依据合同文义确定。",
                "　　第二条　本解释自公布之日起施行。", "关于婚姻家庭编的解释", "　　第一条　婚姻登记应当由双方亲自办理。"),
                texts(GlobalData.bookParagraphs));
        // Within one book, index is the essay's position in the book. The first essay's 8-char
        // title gives offset 9, and its 31-char article gives 9 + 32 = 41. The second essay starts
        // again at 0, and its 10-char title gives 11.
        assertEquals(Arrays.asList(0, 0, 0, 9, 0, 41, 1, 0, 1, 11), places(GlobalData.bookParagraphs));
    }

    @Test
    public void restoresDefaultsOnFirstRun() {
        restart();
        assertEquals(20, GlobalData.fontSize);
        assertEquals(20, GlobalData.displayFontSize);
        assertEquals(0, GlobalData.fontType);
        assertEquals(2, GlobalData.textBackgroundIndex);
        assertEquals(2.0f, GlobalData.lineSpace, 0f);
        assertEquals(0.1f, GlobalData.wordSpace, 0f);
        assertSame(ConversionType.NNC, GlobalData.conversionType);
        assertEquals(3, GlobalData.speakerSoundIndex);
        assertEquals(5, GlobalData.soundSpeed);
        assertEquals(0, GlobalData.bookIndex);
        // The default theme color as an ARGB int, with full alpha.
        assertEquals(0xFF009688, GlobalData.themeColor);
        assertEquals(GlobalData.defaultSearchType, GlobalData.searchType);
        assertEquals(0, GlobalData.searchScope);
        // One entry per book, all zero when nothing is saved.
        assertEquals(Arrays.asList(0, 0, 0), GlobalData.essayIndexes);
        // With the default searchScope of 0 startup does not load the search paragraphs; with a
        // saved scope of 1 (below) it loads all 18.
        assertTrue(GlobalData.searchParagraphs.isEmpty());
    }

    @Test
    public void restoresSavedSettingsAndSavedBook() {
        // The essay-index key is a book name plus "EssayIndex", so this sets entry 1, the entry of
        // "司法解释".
        settings().edit().putInt("fontSize", 24).putInt("bookIndex", 2).putInt("chineseConversionTypeIndex", 1)
                .putInt("searchScope", 1).putInt("司法解释EssayIndex", 3).commit();
        restart();
        assertEquals(24, GlobalData.fontSize);
        assertEquals(20, GlobalData.displayFontSize);
        assertEquals(2, GlobalData.bookIndex);
        // Conversion index 1 maps to S2TW.
        assertSame(ConversionType.S2TW, GlobalData.conversionType);
        assertEquals(Arrays.asList(0, 3, 0), GlobalData.essayIndexes);
        assertEquals(18, GlobalData.searchParagraphs.size());
        // The current title and file lists follow the saved bookIndex 2.
        assertEquals(Arrays.asList("实施细则", "登记办法"), GlobalData.currentEssayTitles);
        assertEquals(Arrays.asList("book/alllaw/shishixize.txt", "book/alllaw/dengjibanfa.txt"), GlobalData.currentEssayFiles);
    }

    @Test
    public void clampsBookIndexAndMapsConversionType() {
        // A saved book one past the last (3) and a negative one (-1) both fall back to book 0.
        int[][] savedAndExpectedBook = {{3, 0}, {-1, 0}};
        ConversionType[] expected = {ConversionType.S2HK, ConversionType.NNC};
        for (int i = 0; i < 2; i++) {
            settings().edit().putInt("bookIndex", savedAndExpectedBook[i][0])
                    .putInt("chineseConversionTypeIndex", 2 + 3 * i).commit();
            restart();
            assertEquals(savedAndExpectedBook[i][1], GlobalData.bookIndex);
            assertSame(expected[i], GlobalData.conversionType);
            assertEquals(Arrays.asList("宪法", "民法典"), GlobalData.currentEssayTitles);
        }
    }

    @Test
    public void savedSettingsReadBack() {
        restart();
        GlobalData.fontSize = 16;
        GlobalData.fontType = 2;
        GlobalData.textBackgroundIndex = 1;
        GlobalData.lineSpace = 1.5f;
        GlobalData.wordSpace = 0.3f;
        GlobalData.chineseConversionTypeIndex = 2;
        GlobalData.speakerSoundIndex = 1;
        GlobalData.soundSpeed = 7;
        GlobalData.bookIndex = 1;
        GlobalData.searchType = 1;
        GlobalData.searchScope = 1;
        GlobalData.essayIndexes.set(2, 4);
        // Writes the fields to the store restart reads. restart also clears essayIndexes, so the
        // [0, 0, 4] checked below can only come from storage.
        ReaderApplication.savePreferences();

        restart();
        assertEquals(16, GlobalData.fontSize);
        assertEquals(2, GlobalData.fontType);
        assertEquals(1, GlobalData.textBackgroundIndex);
        assertEquals(1.5f, GlobalData.lineSpace, 0f);
        assertEquals(0.3f, GlobalData.wordSpace, 0f);
        assertSame(ConversionType.S2HK, GlobalData.conversionType);
        assertEquals(1, GlobalData.speakerSoundIndex);
        assertEquals(7, GlobalData.soundSpeed);
        assertEquals(1, GlobalData.bookIndex);
        assertEquals(1, GlobalData.searchType);
        assertEquals(1, GlobalData.searchScope);
        assertEquals(Arrays.asList(0, 0, 4), GlobalData.essayIndexes);
    }

    @Test
    public void nightModeFollowsStoredSettings() {
        ReaderApplication app = ReaderApplication.getInstance();
        // isNight lives in the package-named store, not in MyPrefsFile.
        SharedPreferences store = app.getSharedPreferences(app.getPackageName() + "_preference", Context.MODE_PRIVATE);
        store.edit().putBoolean("isNight", true).commit();
        app.applyNightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, GlobalData.nightMode);
        store.edit().putBoolean("isNight", false).commit();
        app.applyNightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(0, GlobalData.nightMode);

        // isNightTheme reads "nightTheme" from getPreferences, false when absent, and does not
        // depend on isNight.
        assertFalse(app.isNightTheme());
        ReaderApplication.getPreferences().edit().putBoolean("nightTheme", true).commit();
        assertTrue(app.isNightTheme());
    }

    @Test
    public void fontTypePicksFace() {
        // Types 1 to 4 pick the Lanting, Songti, Simkai and Libian faces; the unknown 9 falls back
        // to the default face.
        int[] fontTypes = {1, 2, 3, 4, 9};
        for (int i = 0; i < fontTypes.length; i++) {
            settings().edit().putInt("fontType", fontTypes[i]).commit();
            restart();
            // Read after each restart, so the comparison uses the faces that run of onCreate set.
            Typeface[] faces = {GlobalData.typefaceLanting, GlobalData.typefaceSongti, GlobalData.typefaceSimkai,
                    GlobalData.typefaceLibian, GlobalData.typefaceDefault};
            assertSame(faces[i], GlobalData.currentTypeface);
        }
        // The fallback check would prove nothing if the default and Libian faces were the same
        // object.
        assertNotSame(GlobalData.typefaceDefault, GlobalData.typefaceLibian);
    }

    @Test
    public void downloadPathGivenOrDefault() {
        ReaderApplication app = ReaderApplication.getInstance();
        String key = app.getString(R.string.pk_download_path);
        // The path is used as given, book_cache/ is added for the cache path, and the path is
        // saved under the pk_download_path key.
        app.setDownloadPath("/sdcard/laws");
        assertEquals("/sdcard/laws", ReaderApplication.downloadPath);
        assertEquals("/sdcard/laws/book_cache/", CacheConfig.bookCachePath);
        assertEquals("/sdcard/laws", ReaderApplication.getPreferences().getString(key, null));

        // An empty path falls back to the public Downloads folder, yet the empty string itself is
        // what gets saved.
        app.setDownloadPath("");
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        assertEquals(downloads, ReaderApplication.downloadPath);
        assertEquals(downloads + "/book_cache/", CacheConfig.bookCachePath);
        assertEquals("", ReaderApplication.getPreferences().getString(key, null));
    }

    @Test
    public void eInkModeDefaultsOnUntilSaved() {
        ReaderApplication app = ReaderApplication.getInstance();
        // With no "E-InkMode" value stored, E-Ink mode is on.
        app.loadEInkMode();
        assertTrue(ReaderApplication.eInkMode);
        ReaderApplication.getPreferences().edit().putBoolean("E-InkMode", false).commit();
        app.loadEInkMode();
        assertFalse(ReaderApplication.eInkMode);
    }
}
