package com.obdavex.cook.mvp.view;

import com.obdavex.cook.http.result.ScheduleResult;

import java.util.List;

/**
 * 上门厨师的日程与收藏的结果
 */
public interface OnsiteChefDetailView {

    /** 厨师的日程已加载 */
    void onScheduleLoaded(List<ScheduleResult.DataEntity.ScheduleEntity> schedules);

    /**
     * @param isFavorite 请求之后是否为收藏状态
     */
    void onFavoriteResult(boolean isFavorite);
}
