/*
 * Supplies image pages to an infinite pager from a list of URL strings. setImages, or its alias
 * setImageUrls, stores a copy, and getView builds or reuses one image view per page, rebinding it
 * through the holder kept in the view's tag. Page clicks go to a listener that does nothing.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import march.android.utils.StringUtils;
import com.calronix.android.framework.code.imageloader.HImageView;
import com.calronix.android.framework.code.imageloader.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.widgets.autoviewpager.InfinitePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChefImagePagerAdapter extends InfinitePagerAdapter {
    private List<String> images = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public ChefImagePagerAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setImages(List<String> images) {
        // Null or empty input becomes an empty list, so getItemCount returns 0; otherwise a copy
        // is stored, detached from the caller's list.
        if (CollectionUtils.isEmpty(images)) {
            this.images = new ArrayList<>();
        } else {
            this.images = new ArrayList<>(images);
        }
    }

    /** Same as {@link #setImages(List)}. */
    public void setImageUrls(List<String> imageUrls) {
        setImages(imageUrls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = holder.getView();
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // bind skips a null or empty URL, so a reused view keeps the image it showed before.
        holder.bind(images.get(position));
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private class ImageViewHolder {
        private HImageView imageView;

        public ImageViewHolder() {
            // Uses the same image layout as the banner pager; the view is tagged with its holder
            // so getView can recover it from a recycled view.
            imageView = (HImageView)inflater.inflate(R.layout.layout_banner_image, null, false);
            imageView.setOnClickListener(clickListener);
            imageView.setTag(this);
        }

        public void bind(String url) {
            if (!StringUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(imageView, url);
            }
        }

        public View getView() {
            return imageView;
        }
    }
}
