/*
 * Hands out Universal Image Loader display options for chef avatars, dish images and comment
 * images, each taken from march.android.goodchef.utils.ImageOptions. getAvatarOptions returns the
 * same options as avatarOptions.
 */
package com.obdavex.cook.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片的显示选项
 */
public final class ImageOptions {

	private ImageOptions() {
	}

	/** 厨师头像 */
	public static DisplayImageOptions avatarOptions() {
		return march.android.goodchef.utils.ImageOptions.chef();
	}

	/** 同 {@link #avatarOptions()} */
	public static DisplayImageOptions getAvatarOptions() {
		return avatarOptions();
	}

	/** 菜品图片 */
	public static DisplayImageOptions menuImageOptions() {
		return march.android.goodchef.utils.ImageOptions.chefFood();
	}

	/** 评论图片 */
	public static DisplayImageOptions getCommentImageOptions() {
		return march.android.goodchef.utils.ImageOptions.commentImage();
	}
}
