/*
 * Supplies banner pages to an infinite pager: setBanners stores a copy of the list, getItemCount
 * reports its size, and getView builds or reuses one image view per page. Each view carries its
 * BannerViewHolder as a tag. getView uses that tag to rebind a recycled view, and the shared click
 * listener uses it to find the banner to navigate to.
 */
package com.obdavex.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.code.imageloader.HImageView;
import com.calronix.android.framework.code.imageloader.ImageLoader;
import com.obdavex.cook.R;
import com.obdavex.cook.http.result.BannerResult;
import com.obdavex.cook.utils.BannerNavigator;
import com.obdavex.cook.widgets.autoviewpager.InfinitePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends InfinitePagerAdapter {
    private List<BannerResult.BannerData.Banner> banners = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public BannerPagerAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public void setBanners(List<BannerResult.BannerData.Banner> banners) {
        // Null or empty input becomes a fresh empty list, so getItemCount never sees null;
        // otherwise a copy is kept, so later edits to the caller's list don't reach the pager.
        if (CollectionUtils.isEmpty(banners)) {
            this.banners = new ArrayList<>();
        } else {
            this.banners = new ArrayList<>(banners);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        BannerViewHolder holder;
        if (convertView == null) {
            holder = new BannerViewHolder();
            convertView = holder.getView();
        } else {
            // The holder's constructor tagged its view with itself, so a recycled view yields its
            // holder here.
            holder = (BannerViewHolder) convertView.getTag();
        }

        // bind ignores a null banner, leaving the previous image and banner on a reused view.
        holder.bind(banners.get(position));
        return convertView;
    }

    /**
     * One listener serves every page; it reads the holder from the clicked view's tag and
     * navigates only when a banner has been bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BannerViewHolder holder = (BannerViewHolder)v.getTag();
            if (holder != null) {
                BannerResult.BannerData.Banner banner = holder.getBanner();
                if (banner != null) {
                    BannerNavigator.navigate(context, banner);
                }
            }
        }
    };

    private class BannerViewHolder {
        private HImageView imageView;
        private BannerResult.BannerData.Banner banner;

        public BannerViewHolder() {
            imageView = (HImageView)inflater.inflate(R.layout.layout_banner_image, null, false);
            imageView.setOnClickListener(clickListener);
            imageView.setTag(this);
        }

        public void bind(BannerResult.BannerData.Banner banner) {
            if (banner != null) {
                this.banner = banner;
                ImageLoader.getInstance().displayImage(imageView, banner.getImgUrl());
            }
        }

        public BannerResult.BannerData.Banner getBanner() {
            return banner;
        }

        public View getView() {
            return imageView;
        }
    }
}
