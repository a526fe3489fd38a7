package com.ralvavan.storekit.view.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;

import java.util.List;

/**
 * Cell of an issue, a title or a category: its cover, asked of the image service at the cover's
 * size once measured, its title and subtitle. A tap opens the item's detail.
 */
public class StoreKitCellView extends BaseCellView<StoreKitCellViewDTO> implements View.OnClickListener {

    public StoreKitCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void updateModel(StoreKitCellViewDTO data) {
        super.updateModel(data);
        _titleTextView.setText(data.getTitle());
        _subtitleTextView.setText(data.getSubtitle());
    }

    @Override
    protected void updateImage(int w, int h) {
        // Once per model, when a size is known; a height of 0 takes the cover's own.
        if (_needUpdate && checkImageDimension(w, h)) {
            _needUpdate = false;
            Point size = new Point(w, h > 0 ? h : _coverAsyncImageView.getMeasuredHeight());
            List<String> coverIds = _dto.getCoverParams() != null ? _dto.getCoverParams().getCoverIds() : null;
            CoverManager coverManager = CoverManager.getInstance(getContext());
            _coverAsyncImageView.setImageUrl(coverManager.getImageURLFromCache(size, coverIds, null),
                    coverManager.getImageURL(size, coverIds, null, ConnectionHelper.KyashuOperation.FILL));
        }
    }

    @Override
    public void onClick(View v) {
        if (_dto != null) {
            Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
            detailIntent.putExtra("EXTRA_ITEM_ID", _dto.getId());
            detailIntent.putExtra("EXTRA_ITEM_CLASS", _dto.getItemClass());
            getContext().startActivity(detailIntent);
        }
    }
}
