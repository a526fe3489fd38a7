/*
 * Shows one library title as a card with a header picture and a name label, and opens that title's
 * issues screen when tapped. updateModel stores the title, sets the label and the header colors
 * from the title's metadata, and clears the height and loaded flags. The next onMeasure then
 * derives the picture height from the metadata and from the picture's share of the card width, and
 * loads the picture once for that height. The metadata path physicalData, then header, then
 * textColor or backgroundColor drives both setHeaderColors and the no-image branch of loadPicture.
 * onFinishInflate must run before updateModel, because it binds the label and picture views.
 */
package com.ralvavan.afdptemplatenextgen.library.view.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.activities.NextGenIssuesLibraryActivity;
import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item for the title list view in the library.
 * 
 */
public class LibraryTitleItemView extends CardView implements StoreKitGenericItemInterface<LibraryTitleItemView.LibraryTitleItemDTO>, View.OnClickListener {


    /**
     * Keys of the nested metadata maps, read as metadata[physicalData][header][textColor or
     * backgroundColor]; the color values are strings passed to Color.parseColor.
     */
    public static final String HEADER_KEY = "header";
    public static final String PHYSICAL_DATA_KEY = "physicalData";
    public static final String BACKGROUND_COLOR_KEY = "backgroundColor";
    public static final String TEXT_COLOR_KEY = "textColor";

    /**
     * Intent extra keys under which onClick passes the title id and name to the issues library
     * activity.
     */
    public static final String CURRENT_TITLE_ID = "currentTitleId";
    public static final String CURRENT_TITLE_NAME = "currentTitleName";

    private CacheSimpleDraweeView _picture;
    private TextView _titleLabel;

    private LibraryTitleItemDTO _data;

    // Picture height is detected during onMeasure of the item
    private int _pictureHeight = -1;

    // Avoid constantly reload the image
    private boolean _imageLoaded;

    public LibraryTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LibraryTitleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The whole card is the click target, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);

        _titleLabel = (TextView) findViewById(R.id.title_label);
        _picture = (CacheSimpleDraweeView) findViewById(R.id.picture);
        // The placeholder is set once per inflation. loadPicture resets the hierarchy and clears
        // the placeholder when a title has no header images, and sets it again for one that has.
        _picture.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));
    }

    @Override
    public void updateModel(LibraryTitleItemDTO item) {
        _data = item;

        // Force image reload
        _imageLoaded = false;

        // Force picture height update
        _pictureHeight = -1;

        // Both run on every model change, so a recycled card shows the new title's name and colors
        // before its picture is measured and loaded.
        setLabel();
        setHeaderColors();

        // The last card gets a bottom margin equal to its top margin and every other card gets
        // none; for example, a top margin of 8 px gives the last card 8 px below it and the others
        // 0.
        if (_data != null) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            if (_data._isLastElement) {
                lp.bottomMargin = lp.topMargin;
            }
            else {
                lp.bottomMargin = 0;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the picture's measured width, which the height calculation below
        // needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isInEditMode()) {
            // The height is recomputed when none is known yet, as after updateModel set it to -1,
            // or when the height spec is 0, an UNSPECIFIED spec with size 0; a picture without a
            // positive measured width is skipped until a later pass.
            if (_picture.getMeasuredWidth() > 0 && (_pictureHeight < 0 || (heightMeasureSpec == 0))) {
                // measure the container
                int screenWidth = getMeasuredWidth();

                // Define the ratio between the library item view and the image width
                float ratioForPicture = (float) _picture.getMeasuredWidth() / (float) screenWidth;

                // Retrieve picture height (in DIPs)
                HashMap<String, Object> metadatas = _data._title.getMetaDatas();

                // Metadata heights are parsed as dips, converted to pixels and scaled by the
                // picture-to-card width ratio. For example, a picture 300 px wide in a 400 px card
                // gives 0.75, so a height that converts to 400 px becomes 300 px. Without metadata
                // a fixed default dimension is used unscaled.
                int imageMeasuredHeight;
                if (metadatas != null) {
                    imageMeasuredHeight = (int) (Pixels.convertDipsToPixels(StoreKitViewUtil.parseHeights(getContext(), metadatas)) * ratioForPicture);
                } else {
                    imageMeasuredHeight = getResources().getDimensionPixelOffset(R.dimen.library_fragment_title_list_view_item_height_default);
                }
                _pictureHeight = imageMeasuredHeight;

                // Force image reload
                _imageLoaded = false;
                
                // The card is measured again only when the picture's layout height actually
                // changes, so the new height takes effect in this pass without a second pass when
                // it already matches.
                if (_picture.getLayoutParams().height != imageMeasuredHeight) {
                    _picture.getLayoutParams().height = imageMeasuredHeight;
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }

            // The flag is set before loadPicture, so later measure passes skip reloading until
            // updateModel or a new height calculation clears it.
            if (_pictureHeight > 0 && !_imageLoaded) {
                _imageLoaded = true;
                loadPicture(_picture.getMeasuredWidth(), _pictureHeight);
            }
        }
    }

    /**
     * Starts from the app's primary text color on white, read with the theme on API 23 and later
     * and with the older call before that. Each color is then replaced on its own when the title's
     * header metadata holds it, and the background goes to both the label and the card.
     */
    @SuppressWarnings("deprecation")
    private void setHeaderColors() {

        int headerTextColor;
        int headerBackgroundColor;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerTextColor = getResources().getColor(R.color.app_solid_primary_text_color, getContext().getTheme());
            headerBackgroundColor = getResources().getColor(R.color.white, getContext().getTheme());
        } else {
            headerTextColor = getResources().getColor(R.color.app_solid_primary_text_color);
            headerBackgroundColor = getResources().getColor(R.color.white);
        }

        if ((_data != null) && (_data._title != null)) {
            Map<String, Object> metadatas = _data._title.getMetaDatas();

            if ((metadatas != null) && (!metadatas.isEmpty())) {
                if (metadatas.containsKey(PHYSICAL_DATA_KEY)) {
                    Map<String, Object> physicalDatas = (Map<String, Object>) metadatas.get(PHYSICAL_DATA_KEY);

                    if (physicalDatas.containsKey(HEADER_KEY)) {
                        Map<String, Object> header = (Map<String, Object>) physicalDatas.get(HEADER_KEY);

                        if (header.containsKey(TEXT_COLOR_KEY)) {
                            headerTextColor = Color.parseColor((String) header.get(TEXT_COLOR_KEY));
                        }

                        if (header.containsKey(BACKGROUND_COLOR_KEY)) {
                            headerBackgroundColor = Color.parseColor((String) header.get(BACKGROUND_COLOR_KEY));
                        }
                    }
                }
            }
        }

        _titleLabel.setTextColor(headerTextColor);
        _titleLabel.setBackgroundColor(headerBackgroundColor);
        setCardBackgroundColor(headerBackgroundColor);
    }

    /**
     * With header images, asks CoverManager for a cached URL and for a desired URL sized to the
     * picture's width and computed height with the FILL operation, and hands both to the picture
     * with the banner placeholder set again. Without header images, the placeholder is removed and
     * the picture gets a plain color.
     */
    @SuppressWarnings("deprecation")
    private void loadPicture(int width, int height) {
        if (_data != null && _data._title != null) {
            if (_data._title.getHeaderImages() != null && !_data._title.getHeaderImages().isEmpty()) {
                List<String> allCovers = new ArrayList<String>();
                allCovers.addAll(_data._title.getHeaderImages());

                String cachedImageURL = CoverManager.getInstance(getContext()).getImageURLFromCache(new Point(width, height), allCovers, null);
                String desiredImageURL = CoverManager.getInstance(getContext()).getImageURL(new Point(width, height), allCovers, null, ConnectionHelper.KyashuOperation.FILL);
                _picture.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));
                _picture.setImageUrl(cachedImageURL, desiredImageURL);
            } else {
                // Resetting the hierarchy and clearing the placeholder keeps a recycled card from
                // showing the previous title's picture or the banner placeholder.
                _picture.getHierarchy().reset();
                _picture.getHierarchy().setPlaceholderImage(null);

                int backgroundColor;

                Map<String, Object> metadatas = _data._title.getMetaDatas();
                if (metadatas != null && !metadatas.isEmpty() && metadatas.containsKey(PHYSICAL_DATA_KEY)) {
                    Map<String, Object> physicalDatas = (Map<String, Object>) metadatas.get(PHYSICAL_DATA_KEY);

                    if (physicalDatas.containsKey(HEADER_KEY)) {
                        Map<String, Object> header = (Map<String, Object>) physicalDatas.get(HEADER_KEY);

                        // A header background color fills the picture and ends the method here;
                        // the label and card already got the same color from setHeaderColors.
                        if (header.containsKey(BACKGROUND_COLOR_KEY)) {
                            backgroundColor = Color.parseColor((String) header.get(BACKGROUND_COLOR_KEY));
                            _picture.setBackgroundColor(backgroundColor);
                            return;
                        }
                    }
                }

                _picture.getHierarchy().setPlaceholderImage(null);

                // Without a header background color, the app's solid background color replaces the
                // white that setHeaderColors gave the label and the card, and also colors the
                // picture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    backgroundColor = getResources().getColor(R.color.app_solid_background, getContext().getTheme());
                } else {
                    backgroundColor = getResources().getColor(R.color.app_solid_background);
                }

                _titleLabel.setBackgroundColor(backgroundColor);
                setCardBackgroundColor(backgroundColor);
                _picture.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * An empty or null name empties the label, so a reused view keeps no previous text.
     */
    private void setLabel() {
        if (_data != null && _data._title != null) {
            String titleName = _data._title.getName();

            if (!TextUtils.isEmpty(titleName)) {
                _titleLabel.setText(titleName);
            } else {
                _titleLabel.setText("");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if ((_data != null) && (_data._title != null)) {

            // The id and name travel to the issues library as extras under CURRENT_TITLE_ID and
            // CURRENT_TITLE_NAME.
            Intent intent = new Intent(getContext(), NextGenIssuesLibraryActivity.class);
            intent.putExtra(CURRENT_TITLE_ID, _data._title.getId());
            intent.putExtra(CURRENT_TITLE_NAME, _data._title.getName());
            getContext().startActivity(intent);
        }
    }


    /**
     * Model for one card: the title to show and whether it is the last in the list, which
     * updateModel turns into a bottom margin.
     */
    public static class LibraryTitleItemDTO {
        private Title _title;
        private boolean _isLastElement;

        public LibraryTitleItemDTO(Title title, boolean lastElement) {
            this._title = title;
            this._isLastElement = lastElement;
        }
    }
}
