package com.ralvavan.storekit.data.cellviewDTO.builder;

import android.content.Context;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;
import com.ralvavan.storekit.util.date.StoreKitDateFormat;

/**
 * Makes the cells of issues, titles and categories, all with the cover ratio and the layout size
 * set here (0 leaves the cell's own size).
 */
public class StoreKitCellViewDTOBuilder {

    /**
     * What a cell's title or subtitle shows.
     */
    public enum DescriptionType {
        none
    }

    private final Context _context;
    private float _ratio;
    private int _layoutWidth;
    private int _layoutHeight;

    public StoreKitCellViewDTOBuilder(Context context) {
        _context = context;
    }

    public StoreKitCellViewDTOBuilder(Context context, float ratio) {
        this(context);
        _ratio = ratio;
    }

    /**
     * @param ratio the covers' width / height
     */
    public void setRatio(float ratio) {
        _ratio = ratio;
    }

    public void setLayoutWidth(int layoutWidth) {
        _layoutWidth = layoutWidth;
    }

    public void setLayoutHeight(int layoutHeight) {
        _layoutHeight = layoutHeight;
    }

    /**
     * The cell of an issue, dated with the app's cell date format. A plain Issue is wrapped in an
     * IssueKiosk of its own.
     */
    public IssueCellViewDTO buildIssueDTO(Issue issue) {
        IssueKiosk issueKiosk = issue instanceof IssueKiosk ? (IssueKiosk) issue : new IssueKiosk(issue);
        IssueCellViewDTO dto = new IssueCellViewDTO(issueKiosk, StoreKitDateFormat.customFormat(_context, issue.getPublicationDate()));
        setCell(dto, Issue.class);
        return dto;
    }

    /**
     * The cell of an issue, a title (its header images as cover) or a category (the same).
     */
    public StoreKitCellViewDTO builStoreKitCellViewDTO(Object item) {
        if (item instanceof Issue) {
            return buildIssueDTO((Issue) item);
        }
        StoreKitCellViewDTO dto;
        if (item instanceof Title) {
            Title title = (Title) item;
            dto = new StoreKitCellViewDTO(title.getId(), title.getHeaderImages(), title.getName(), null);
            setCell(dto, Title.class);
        } else {
            Category category = (Category) item;
            dto = new StoreKitCellViewDTO(category.getId(), category.getHeaderImagesIds(), category.getName(), null);
            setCell(dto, Category.class);
        }
        return dto;
    }

    private void setCell(StoreKitCellViewDTO dto, Class itemClass) {
        dto.setItemClass(itemClass);
        dto.setRatio(_ratio);
        dto.setLayoutWidth(_layoutWidth);
        dto.setLayoutHeight(_layoutHeight);
    }
}
