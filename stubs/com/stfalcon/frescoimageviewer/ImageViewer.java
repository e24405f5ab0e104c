// Stand-in for com.stfalcon.frescoimageviewer.ImageViewer (stfalcon's Fresco image viewer, not served).
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Shows one image of a list full screen, in a dialog holding a Fresco drawee.
 */
public class ImageViewer {
    private final Dialog mDialog;

    private ImageViewer(Builder<?> builder) {
        SimpleDraweeView draweeView = new SimpleDraweeView(builder.mContext);
        if (builder.mHierarchyBuilder != null) {
            draweeView.setHierarchy(builder.mHierarchyBuilder.build());
        }
        // Only the start image is loaded, into a single drawee, so in this stub the user cannot
        // swipe on to the other images of the list, unlike stfalcon's viewer, which pages through
        // all of them.
        draweeView.setImageURI(builder.getStartUrl());
        mDialog = new Dialog(builder.mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(draweeView);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Turns an item of the list into its image URL.
     */
    public interface Formatter<T> {
        String format(T t);
    }

    public static class Builder<T> {
        private final Context mContext;
        private final List<T> mImages;
        private Formatter<T> mFormatter;
        private int mStartPosition;
        private GenericDraweeHierarchyBuilder mHierarchyBuilder;

        public Builder(Context context, List<T> images) {
            mContext = context;
            mImages = images;
        }

        /**
         * Without a formatter an item's toString() is its URL.
         */
        public Builder<T> setFormatter(Formatter<T> formatter) {
            mFormatter = formatter;
            return this;
        }

        public Builder<T> setStartPosition(int position) {
            mStartPosition = position;
            return this;
        }

        public Builder<T> setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder hierarchyBuilder) {
            mHierarchyBuilder = hierarchyBuilder;
            return this;
        }

        public ImageViewer show() {
            ImageViewer viewer = new ImageViewer(this);
            viewer.mDialog.show();
            return viewer;
        }

        private String getStartUrl() {
            T image = mImages.get(mStartPosition);
            return mFormatter != null ? mFormatter.format(image) : String.valueOf(image);
        }
    }
}
