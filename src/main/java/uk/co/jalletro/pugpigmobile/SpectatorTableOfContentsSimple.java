/*
 * Builds the table-of-contents panel as a Fragment that acts as both provider and delegate of a
 * TableOfContentsControl. The host calls initWithContentView, which stores the content view and
 * adds this fragment to a container. onCreateView then inflates and styles the control and
 * registers for selection events. setDataSource can arrive before or after the view exists, so
 * both paths re-apply it once the control is present. The control's delegate callbacks style
 * section and article cells and ask for article heights, and a selection is passed back to the
 * content view as a page token.
 */
package uk.co.jalletro.pugpigmobile;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.data_source_filter.KGFilteredDataSource;
import com.altero.pugpig.datasource.DocumentExtendedDataSource;
import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.net.datasource.PPUniquePageToken;
import com.altero.pugpig.ui.EdgeInsets;
import com.altero.pugpig.ui.Font;
import com.altero.pugpig.ui.Label;
import com.altero.pugpig.ui.PPAbstractTableOfContentsProvider;
import com.altero.pugpig.ui.PPContentViewTableOfContentsInterface;
import com.altero.pugpig.ui.Size;
import com.altero.pugpig.ui.TableOfContentsControl;
import com.altero.pugpig.ui.TableOfContentsDelegate;
import com.altero.pugpig.ui.TableOfContentsItemType;
import com.altero.pugpig.util.Dispatch;
import com.altero.pugpig.util.StringUtils;

import java.text.SimpleDateFormat;

public class SpectatorTableOfContentsSimple extends Fragment implements
        PPAbstractTableOfContentsProvider, TableOfContentsDelegate {
    private View root;
    private TableOfContentsControl tocControl;
    private boolean editMode;
    private PPContentViewTableOfContentsInterface contentView;
    private DocumentExtendedDataSource dataSource;
    private Font timesTen;
    private int itemWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layouts, ids, dimensions and colours are all looked up by name through getIdentifier
        // against the app's own package.
        String PACKAGE_NAME = Application.context().getPackageName();

        root = inflater.inflate(getResources().getIdentifier("tableofcontents", "layout", PACKAGE_NAME), container, false);

        // Every article label is laid out and measured at this fixed width, so it must be set
        // before any article is rendered or measured.
        itemWidth = getResources().getDimensionPixelSize(getResources().getIdentifier("tableofcontents_width", "dimen", PACKAGE_NAME));

        // Article labels and height measurement share this one font, so measured heights match
        // what is drawn; at density 2 the size is 32.
        timesTen = new Font(Typeface.createFromAsset(Application.context().getAssets(), "TimesTen-Roman.ttf"), 16*Utils.screenDensity());

        tocControl = root.findViewById(getResources().getIdentifier("toc_control", "id", PACKAGE_NAME));

        //Change background color
        tocControl.setBackgroundColor(ContextCompat.getColor(Application.context(),Application.context().getResources().getIdentifier("toc_bg", "color", PACKAGE_NAME)));

        //Fonts and colors
        tocControl.sectionTitleLabel().setFont(new Font(Typeface.createFromAsset(Application.context().getAssets(), "Goudy.ttf"), 20*Utils.screenDensity()));
        tocControl.sectionTitleLabel().setTextColor(Color.parseColor("#000000"));
        tocControl.sectionTitleLabel().setBackgroundColor(Color.TRANSPARENT);
        tocControl.sectionTitleLabel().setLines(1);
        tocControl.setSectionBorderDimensions(new EdgeInsets(8, 0, 0, 0));
        tocControl.setSectionEdgeInsets(new EdgeInsets(15, 26, 0, 20));

        tocControl.setHidesUnsectionedItems(true);

        tocControl.articleTitleLabel().setTextColor(Color.parseColor("#000000"));
        tocControl.articleTitleLabel().setBackgroundColor(Color.TRANSPARENT);
        tocControl.setArticleBorderDimensions(new EdgeInsets(0, 0, 1, 0));
        tocControl.setArticleEdgeInsets(new EdgeInsets(7, 26, 7, 20));

        tocControl.setHidesFirstArticleBorderInSection(true);

        // The handler is given by name, so renaming contentsSelectionChanged means updating this
        // string too.
        tocControl.addActionForControlEvents(this, "contentsSelectionChanged", 2);

        tocControl.setDelegate(this);

        // If setDataSource ran before the view existed, only the field was stored; this applies it
        // to the newly created control, again naming the method by string.
        if (dataSource != null) {
            Dispatch.performSelectorAfterDelay(this, "setDataSource", dataSource, 0);
        }

        return root;
    }

    private void contentsSelectionChanged(Object sender) {
        // Acts only when the control reports a page (-1 or below means none) and a data source is
        // set; the page number is turned into a unique token before being passed to the content
        // view.
        if (tocControl.selectedPageNumber() > -1 && dataSource() != null) {
            contentView().selectPageWithToken(PPUniquePageToken.uniquePageTokenForPageNumber(tocControl.selectedPageNumber(), dataSource()));
        }
    }

    @Override
    public DocumentExtendedDataSource dataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(DocumentExtendedDataSource dataSource) {
        // The field is kept even without a control so that onCreateView can apply it later.
        this.dataSource = dataSource;
        if (tocControl != null) {
            tocControl.setDataSource(this.dataSource);

            //The date
            if(DocumentManager.sharedManager().currentlyReadingDocument() != null) {
                Label tocDate = root.findViewById(getResources().getIdentifier("toc_date", "id", Application.context().getPackageName()));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
                tocDate.setFont(new Font(Typeface.createFromAsset(Application.context().getAssets(), "TimesTen-Roman.ttf"), 14*Utils.screenDensity()));
                tocDate.setText(simpleDateFormat.format(DocumentManager.sharedManager().currentlyReadingDocument().issueDate())+" | EST. 1828");
            }
        }
    }

    @Override
    public PPContentViewTableOfContentsInterface contentView() {
        return contentView;
    }

    @Override
    public PPAbstractTableOfContentsProvider initWithContentView(PPContentViewTableOfContentsInterface contentView) {
        // The content view must also be an Activity, or this cast throws ClassCastException; the
        // fragment is added to the container found by name, and since commit is asynchronous,
        // onCreateView runs afterwards.
        this.contentView = contentView;

        ((Activity) (this.contentView)).getFragmentManager().beginTransaction()
                .add(Application.context().getResources().getIdentifier("tableOfContentsContainer", "id", Application.context().getPackageName()), this)
                .commit();

        return this;
    }

    @Override public void updateContentsSelectionForPageWithToken(PPUniquePageToken token) {}

    /**
     * Both this and editMode report the editMode field, which starts false and is left unchanged
     * by setEditMode.
     */
    @Override public boolean hasEditMode() {
        return editMode;
    }

    @Override public boolean editMode() {
        return editMode;
    }

    @Override public void setEditMode(boolean mode) {}

    @Override public int drawerLayoutLockMode() {
        return DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    @Override public float tableOfContentsWidth() {
        // Reads the same dimension as itemWidth, so the drawer width and the label width agree.
        return getResources().getDimensionPixelSize(getResources().getIdentifier("tableofcontents_width", "dimen", Application.context().getPackageName()));
    }

    @Override
    public View tableOfContentsView() {
        return root;
    }

    @Override
    public void contentsDidAddControlsForItemType(TableOfContentsControl control,TableOfContentsItemType itemType,View view) {


        // Article labels get up to three ellipsized lines in the shared font; sections are
        // left-aligned; other item types are left as they are.
        if (itemType == TableOfContentsItemType.Article) {
            layoutArticle(view);
        } else if (itemType == TableOfContentsItemType.Section) {
            layoutSection(view);
        }


    }

    private void layoutSection(View view) {
        Label sectionName = view.findViewWithTag(5);
        sectionName.setMaxLines(3);
        sectionName.setEllipsize(TextUtils.TruncateAt.END);
        sectionName.setTextColor(Color.parseColor("#000000"));
        sectionName.setBackgroundColor(Color.TRANSPARENT);
        sectionName.setGravity(Gravity.LEFT);
    }

    private void layoutArticle(View view) {
        Label articleName = view.findViewWithTag(5);
        articleName.setMaxLines(3);
        articleName.setEllipsize(TextUtils.TruncateAt.END);
        articleName.setTextColor(Color.parseColor("#000000"));
        articleName.setBackgroundColor(Color.TRANSPARENT);
        articleName.setFont(timesTen);

    }

    @Override
    public void contentsWillRenderItemType(TableOfContentsControl control, TableOfContentsItemType itemType, int item, View view) {

        if (itemType == TableOfContentsItemType.Section) {
          renderSection(view,item);
        } else if (itemType == TableOfContentsItemType.Article) {
          renderArticle(view,item);
        }

    }

    /**
     * Upper-cases whatever text the control has already put in the label, so it relies on the text
     * being set before this callback.
     */
    private void renderSection(View view, int item){
        Label section_label = view.findViewWithTag(5);
        String section_name = section_label.getText().toString();
        section_label.setText(section_name.toUpperCase());
    }

    private Size renderArticle(View view, int articleItem){

        // A null view comes from height measurement; the bare View has no tagged child, so a fresh
        // Label is created and measured off-screen.
        View currentCell = (view == null) ? new View(Application.context()) : view;


        // Needs the data source to be a KGFilteredDataSource; the title is looked up by the item's
        // page number.
        String articleName = ((KGFilteredDataSource) dataSource).entryForPageNumber(articleItem).title();

        Label articleTitle = currentCell.findViewWithTag(5);

        if (articleTitle == null) {
            articleTitle = new Label(Application.context());
        }

        articleTitle.setText(articleName);
        articleTitle.setTextColor(Color.parseColor("#000000"));
        articleTitle.setBackgroundColor(Color.TRANSPARENT);
        articleTitle.setGravity(Gravity.LEFT);

        Label[] labels = {articleTitle};

        Font[] fonts = {timesTen};

        // The layout below expects this order: the item number first, then one text per label.
        Object[] tagObjects = new Object[2];
        tagObjects[0] = articleItem;
        tagObjects[1] = articleName;

        return formatContentsForSection(labels, fonts, tagObjects);
    }

    /**
     * Stacks the labels vertically and returns their combined height at the fixed itemWidth.
     */
    private Size formatContentsForSection(Label[] labels, Font[] fonts, Object[] tagObjects) {
        // 1. Labels to lay out
        // 2. Font for each label
        // 3. Object[] tag (section number, then the text of each label)

        int sectionNumber = (int) tagObjects[0];

        Size formattedSize = new Size(itemWidth, 0);

        // objectOffset runs one ahead of i because tag slot 0 holds the item number.
        for(int i = 0, objectOffset = 1; i < labels.length; i++, objectOffset++) {

            String currentText =  ((String)tagObjects[objectOffset]);

            // A blank label gets no id, no layout params and no height, so an article with an
            // empty title measures 0 high.
            if (currentText == null || currentText.trim().isEmpty())  {
                continue;
            }

            // The id combines item and label index: item 12, label 0 gives 12001, which lets later
            // labels anchor below it.
            labels[i].setId(sectionNumber * 1000 + i + 1);
            labels[i].setVisibility(View.VISIBLE);
            labels[i].setFont(fonts[i]);
            labels[i].setWidth(itemWidth);

            Size textViewSize = getTextViewSize(labels[i], itemWidth);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) textViewSize.width, (int) textViewSize.height);

            // A later label goes below the nearest earlier label that had text, scanning
            // backwards; if every earlier one was blank, no BELOW rule is added and the label sits
            // at the top.
            if (i != 0) {
                int labelToLinkTo;
                for(labelToLinkTo = i - 1; labelToLinkTo >= 0; labelToLinkTo--) {
                    if(tagObjects[labelToLinkTo + 1] != null && !((String)tagObjects[labelToLinkTo + 1]).trim().isEmpty()) {
                        break;
                    }
                }
                if (labelToLinkTo >= 0) {
                    layoutParams.addRule(RelativeLayout.BELOW, labels[labelToLinkTo].getId());
                }
            }

            labels[i].setLayoutParams(layoutParams);

            formattedSize.height += textViewSize.height;
        }

        return formattedSize;
    }

    @Override
    public float contentsHeightForItemType(TableOfContentsControl control, TableOfContentsItemType itemType, int item, float width) {
        if (itemType == TableOfContentsItemType.Article) {
            // Article height comes from a full render into a throwaway cell; sections and other
            // types report 0 here.
            return renderArticle(null, item).height;
        }

        return 0;

    }

    private Size getTextViewSize(Label label, float width) {
        // The text is measured against the floored column width with unbounded height.
        final int WOULD_FILL_COLUMN = (int) Math.floor(width);

        Size givenSize = new Size(WOULD_FILL_COLUMN, Integer.MAX_VALUE);
        Size calculateSize = StringUtils.stringSizeWithLabel(label.getText(),label, givenSize);

        // Padding adds two full pads to the width and a quarter pad to the height: at density 2,
        // that is 96 px wider and 12 px taller.
        float padding = 24 * Utils.screenDensity();

        calculateSize.width += padding * 2;
        calculateSize.height += padding / 4;
        return calculateSize;
    }
}
