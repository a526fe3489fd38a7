package com.ralvavan.dp.kioskwidgets.utils;

import android.content.Context;
import android.graphics.Point;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.utils.cache.CacheService;

import java.util.ArrayList;
import java.util.List;

/**
 * The URLs of the covers and other images, made by the backend's image service to the size of the
 * view. It keeps the last URL asked for each image, which a view shows first (already loaded, at
 * whatever size) while the URL it wants loads.
 */
public class CoverManager {

    private static CoverManager _instance;

    private final Context _context;
    private final CacheService<String, String> _urlsByImageId = new CacheService<>(500);

    private CoverManager(Context context) {
        _context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized CoverManager getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (_instance == null || _instance._context != applicationContext) {
            _instance = new CoverManager(applicationContext);
        }
        return _instance;
    }

    /**
     * The URL kept for the first of the images (or else for the fallback image) that has one;
     * null when none has.
     *
     * @param size            the size of the view, which the URL kept need not match
     * @param fallbackImageId the image to use when the list has none of its own; may be null
     */
    public String getImageURLFromCache(Point size, List<String> imageIds, String fallbackImageId) {
        for (String imageId : candidates(imageIds, fallbackImageId)) {
            String url = _urlsByImageId.get(imageId);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    public String getImageURLFromCache(Point size, String imageId, String fallbackImageId) {
        List<String> imageIds = new ArrayList<>();
        imageIds.add(imageId);
        return getImageURLFromCache(size, imageIds, fallbackImageId);
    }

    /**
     * The URL of the first image (or else of the fallback image), at the size, as a JPG, kept for
     * getImageURLFromCache; null when there is no image.
     */
    public String getImageURL(Point size, List<String> imageIds, String fallbackImageId, ConnectionHelper.KyashuOperation operation) {
        return getImageURL(size, imageIds, fallbackImageId, true, operation, ConnectionHelper.KyashuImageFormat.JPG);
    }

    /**
     * @param keepInCache whether getImageURLFromCache gives it from now on
     */
    public String getImageURL(Point size, List<String> imageIds, String fallbackImageId, boolean keepInCache,
                              ConnectionHelper.KyashuOperation operation, ConnectionHelper.KyashuImageFormat format) {
        List<String> candidates = candidates(imageIds, fallbackImageId);
        if (candidates.isEmpty()) {
            return null;
        }
        String url = ConnectionHelper.getInstance(_context).getImageURL(candidates.get(0), size.x, size.y, operation, format);
        if (keepInCache) {
            _urlsByImageId.put(candidates.get(0), url);
        }
        return url;
    }

    private static List<String> candidates(List<String> imageIds, String fallbackImageId) {
        List<String> candidates = new ArrayList<>();
        if (imageIds != null) {
            for (String imageId : imageIds) {
                if (imageId != null) {
                    candidates.add(imageId);
                }
            }
        }
        if (fallbackImageId != null) {
            candidates.add(fallbackImageId);
        }
        return candidates;
    }
}
