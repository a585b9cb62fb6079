/*
 * Keeps the locally stored banners in step with a list from the caller by clearing the stored rows
 * and then inserting the new ones in list order.
 */
package march.android.goodchef.db.service;

import android.content.Context;

import java.util.List;

import march.android.goodchef.db.dao.BannerDAO;
import march.android.goodchef.servicebean.BannerBean;

/**
 * Banner 的业务逻辑实现
 */
public class BannerService {
    private BannerDAO bannerDAO;
    public BannerService(Context context) {
        this.bannerDAO = new BannerDAO(context);
    }
    public List<BannerBean> getAllBanner() {
        return bannerDAO.getAllSQLiteBanner();
    }
    public void addBanners(List<BannerBean> banners) {
        List<BannerBean> sqliteBeans = bannerDAO.getAllSQLiteBanner();
        if (sqliteBeans.size() != 0) {
            // If the delete reports failure, the new banners are dropped and the stored ones
            // remain. An empty incoming list only clears the stored rows.
            boolean deleteBanner = bannerDAO.deleteBanner();
            if (deleteBanner) {
                for (int i = 0; i < banners.size(); i++) {
                    bannerDAO.addBanner(banners.get(i));
                }
            }
        } else {
            for (int i = 0; i < banners.size(); i++) {
                bannerDAO.addBanner(banners.get(i));
            }
        }
    }
}
