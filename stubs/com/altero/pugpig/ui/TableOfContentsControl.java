/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altero.pugpig.datasource.DocumentExtendedDataSource;
import com.altero.pugpig.util.Dispatch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out a row for each section of its data source and for each article under it. A row is a
 * RelativeLayout whose title is a Label tagged with TITLE_TAG, styled like sectionTitleLabel() or
 * articleTitleLabel(); the delegate styles rows and gives each article row its height. Edge insets
 * pad the rows, border dimensions become dividers that thick above and below them.
 */
public class TableOfContentsControl extends LinearLayout {
    public static final int TITLE_TAG = 5;
    /**
     * The control event sent when an article is tapped.
     */
    public static final int SELECTION_CHANGED = 2;

    private final Label sectionTitleLabel;
    private final Label articleTitleLabel;
    private EdgeInsets sectionBorderDimensions = new EdgeInsets(0, 0, 0, 0);
    private EdgeInsets sectionEdgeInsets = new EdgeInsets(0, 0, 0, 0);
    private EdgeInsets articleBorderDimensions = new EdgeInsets(0, 0, 0, 0);
    private EdgeInsets articleEdgeInsets = new EdgeInsets(0, 0, 0, 0);
    private boolean hidesUnsectionedItems;
    private boolean hidesFirstArticleBorderInSection;
    private final List<Object[]> actions = new ArrayList<>();
    private TableOfContentsDelegate delegate;
    private int selectedPageNumber = -1;

    public TableOfContentsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        sectionTitleLabel = new Label(context);
        articleTitleLabel = new Label(context);
    }

    public Label sectionTitleLabel() {
        return sectionTitleLabel;
    }

    public Label articleTitleLabel() {
        return articleTitleLabel;
    }

    public void setSectionBorderDimensions(EdgeInsets insets) {
        sectionBorderDimensions = insets;
    }

    public void setSectionEdgeInsets(EdgeInsets insets) {
        sectionEdgeInsets = insets;
    }

    public void setArticleBorderDimensions(EdgeInsets insets) {
        articleBorderDimensions = insets;
    }

    public void setArticleEdgeInsets(EdgeInsets insets) {
        articleEdgeInsets = insets;
    }

    /**
     * true leaves out the articles that belong to no section.
     */
    public void setHidesUnsectionedItems(boolean hides) {
        hidesUnsectionedItems = hides;
    }

    /**
     * true leaves out the divider above each section's first article.
     */
    public void setHidesFirstArticleBorderInSection(boolean hides) {
        hidesFirstArticleBorderInSection = hides;
    }

    /**
     * The target's one-argument method of that name is called with this control on each event.
     */
    public void addActionForControlEvents(Object target, String action, int controlEvents) {
        actions.add(new Object[] {target, action, controlEvents});
    }

    public void setDelegate(TableOfContentsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The page of the article tapped last; -1 while none is.
     */
    public int selectedPageNumber() {
        return selectedPageNumber;
    }

    public void setDataSource(DocumentExtendedDataSource dataSource) {
        removeAllViews();
        Map<String, List<Integer>> sections = new LinkedHashMap<>();
        for (int page = 0; page < dataSource.numberOfPages(); page++) {
            String section = dataSource.entryForPageNumber(page).section();
            if (section == null && hidesUnsectionedItems)
                continue;
            sections.computeIfAbsent(section, name -> new ArrayList<>()).add(page);
        }

        int sectionItem = 0;
        for (Map.Entry<String, List<Integer>> section : sections.entrySet()) {
            if (section.getKey() != null)
                addRow(TableOfContentsItemType.Section, sectionItem++, section.getKey(), false);
            boolean first = true;
            for (int page : section.getValue()) {
                addRow(TableOfContentsItemType.Article, page, dataSource.entryForPageNumber(page).title(),
                        first && hidesFirstArticleBorderInSection);
                first = false;
            }
        }
    }

    private void addRow(TableOfContentsItemType itemType, int item, String title, boolean hidesTopBorder) {
        boolean isSection = itemType == TableOfContentsItemType.Section;
        Label style = isSection ? sectionTitleLabel : articleTitleLabel;
        EdgeInsets insets = isSection ? sectionEdgeInsets : articleEdgeInsets;
        EdgeInsets border = isSection ? sectionBorderDimensions : articleBorderDimensions;

        Label label = new Label(getContext());
        label.setTag(TITLE_TAG);
        label.setText(title);
        label.setTypeface(style.getTypeface());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        label.setTextColor(style.getTextColors());
        label.setBackground(style.getBackground());
        label.setMaxLines(style.getMaxLines());

        RelativeLayout row = new RelativeLayout(getContext());
        row.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        row.addView(label);
        delegate.contentsDidAddControlsForItemType(this, itemType, row);

        int height = LayoutParams.WRAP_CONTENT;
        if (!isSection) {
            height = (int) delegate.contentsHeightForItemType(this, itemType, item, getWidth());
            row.setOnClickListener(view -> select(item));
        }
        if (!hidesTopBorder)
            addDivider(border.top);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addDivider(border.bottom);

        delegate.contentsWillRenderItemType(this, itemType, item, row);
    }

    private void addDivider(int thickness) {
        if (thickness <= 0)
            return;
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, thickness));
    }

    private void select(int pageNumber) {
        selectedPageNumber = pageNumber;
        for (Object[] action : actions) {
            if ((int) action[2] == SELECTION_CHANGED)
                Dispatch.performSelectorAfterDelay(action[0], (String) action[1], this, 0);
        }
    }
}
