/*
 * Receives the loaded chef info and comment pages from the chef detail request.
 */
package com.obdavex.cook.logic.view;

import com.obdavex.cook.http.result.OnSiteChefDetailsResult;
import com.obdavex.cook.http.result.data.Comment;

import java.util.List;

/**
 * 上门厨师的详情与评论的加载结果
 */
public interface ChefDetailView {

    void onChefInfoLoaded(OnSiteChefDetailsResult.DataEntity.ChefInfoData chefInfo);

    void onCommentsLoaded(List<Comment> comments);
}
