/*
 * Robolectric tests for SpectatorTableOfContentsSimple: each one publishes a document through the
 * shared DocumentManager, hands the fragment a data source and a started ReaderActivity, drains
 * the main looper and inspects the built view, checking the date line, row order, article heights,
 * tap selection and Utils' dp rounding.
 */
package uk.co.jalletro.pugpigmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.altero.pugpig.app.ReaderActivity;
import com.altero.pugpig.data_source_filter.KGFilteredDataSource;
import com.altero.pugpig.data_source_filter.KGFilteredDataSource.Entry;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.ui.Label;
import com.altero.pugpig.ui.TableOfContentsControl;
import com.altero.pugpig.ui.TableOfContentsItemType;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpectatorTableOfContentsSimpleTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity and fragment.
     */
    private final ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class).setup().get();
    private final SpectatorTableOfContentsSimple tableOfContents = new SpectatorTableOfContentsSimple();

    /** The reader hands the fragment a data source before its view exists, then its content view. */
    private View show(Document document, Entry... entries) {
        // DocumentManager is a process-wide singleton, so it is set on every call lest an earlier
        // test's document leak in.
        DocumentManager.sharedManager().setCurrentlyReadingDocument(document);
        tableOfContents.setDataSource(new KGFilteredDataSource(List.of(entries)));
        tableOfContents.initWithContentView(reader);
        shadowOf(Looper.getMainLooper()).idle();
        return tableOfContents.tableOfContentsView();
    }

    private int id(String name) {
        return reader.getResources().getIdentifier(name, "id", reader.getPackageName());
    }

    @Test
    public void listsSectionsAndTheirArticlesAndSelectsATappedArticle() {
        // GregorianCalendar counts months from 0, so 2 is March; page numbers are list indices,
        // making Letters page 2.
        View root = show(new Document(new GregorianCalendar(2024, 2, 7).getTime()),
                new Entry("Leader", "Politics"), new Entry("Budget day", "Politics"), new Entry("Letters", null),
                new Entry("Opera", "Arts"), new Entry("  ", "Arts"));

        assertEquals("07 March 2024 | EST. 1828", ((Label) root.findViewById(id("toc_date"))).getText().toString());

        TableOfContentsControl control = root.findViewById(id("toc_control"));
        List<String> titles = new ArrayList<>();
        List<RelativeLayout> articles = new ArrayList<>();
        for (int i = 0; i < control.getChildCount(); i++) {
            View row = control.getChildAt(i);
            // Dividers are plain Views, so only RelativeLayout rows count; section rows keep
            // WRAP_CONTENT height and stay out of articles.
            if (row instanceof RelativeLayout) {
                // 5 is TableOfContentsControl.TITLE_TAG.
                titles.add(((Label) row.findViewWithTag(5)).getText().toString());
                if (row.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT)
                    articles.add((RelativeLayout) row);
            }
        }
        // Sections come out upper-cased, unsectioned Letters is dropped and the blank title still
        // gets a row.
        assertEquals(List.of("POLITICS", "Leader", "Budget day", "ARTS", "Opera", "  "), titles);

        int[] pages = {0, 1, 3, 4};
        for (int i = 0; i < pages.length; i++) {
            float measured = tableOfContents.contentsHeightForItemType(control, TableOfContentsItemType.Article, pages[i], 0);
            assertEquals((int) measured, articles.get(i).getLayoutParams().height);
            // Only page 4, whose title is blank, should measure 0.
            assertEquals(pages[i] != 4, measured > 0);
        }

        articles.get(1).performClick();
        // The tap's action is posted to the main looper, so it must run before the reader holds
        // the selection.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.selectedPage().pageNumber);
    }

    @Test
    public void showsNoDateWithoutADocument() {
        View root = show(null, new Entry("Leader", "Politics"));
        assertEquals("", ((Label) root.findViewById(id("toc_date"))).getText().toString());
    }

    @Test
    public void convertsDpToPxRounded() {
        assertEquals(1, Utils.screenDensity(), 0);
        // At density 1, 2.5 becomes 3 and 2.4 becomes 2: rounded, not truncated.
        assertEquals(3, Utils.convertDpToPx(2.5f));
        assertEquals(2, Utils.convertDpToPx(2.4f));
    }
}
