/*
 * Builds a cuisine's icon view by passing its title and right margin to CuisineUtils.getImageView.
 * createCuisineView makes the same call with a View return type.
 */
package com.obdavex.cook.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obdavex.cook.http.result.BaseInfoResult;

import march.android.goodchef.utils.CuisineUtils;

/**
 * 菜系的图标
 */
public final class CuisineIconUtil {

	private CuisineIconUtil() {
	}

	/**
	 * @param marginRight 右边距，像素
	 */
	public static ImageView createIconView(Context context, BaseInfoResult.CuisineEntityData cuisine, int marginRight) {
		// A null title is passed as an empty string.
		return CuisineUtils.getImageView(context, cuisine.title == null ? "" : cuisine.title, marginRight);
	}

	/** 同 {@link #createIconView(Context, BaseInfoResult.CuisineEntityData, int)} */
	public static View createCuisineView(Context context, BaseInfoResult.CuisineEntityData cuisine, int marginRight) {
		return createIconView(context, cuisine, marginRight);
	}
}
