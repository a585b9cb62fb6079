/*
 * Replaces the locally stored area list with a new one through AreaDAO, putting a fixed entry with
 * id 0 ahead of the given areas. Reads are passed straight to the DAO.
 */
package march.android.goodchef.db.service;

import android.content.Context;

import java.util.List;

import march.android.goodchef.db.dao.AreaDAO;
import march.android.goodchef.servicebean.AreaBean;

public class AreaService {
    private AreaDAO areaDAO;
    public AreaService(Context context) {
        this.areaDAO = new AreaDAO(context);
    }
    public List<AreaBean> getAllarea() {
        return areaDAO.getAllarea();
    }
    public List<AreaBean> getOthersArea(){
        return areaDAO.getOthersArea();
    }
    /**
     * 更新本地附近数据
     * @param areaBeans
     */
    public void addAreas(List<AreaBean> areaBeans) {
        // The entry with id 0 is built here and added before any of the caller's areas, so it
        // comes first in insertion order on both paths below.
        AreaBean areaBean = new AreaBean();
        areaBean.setAreaId(0);
        areaBean.setAreaName("全城");

        List<AreaBean> localAreaBeans = areaDAO.getAllarea();
        if (localAreaBeans.size() != 0) {
            // Stored rows are cleared first. If the delete reports failure, nothing is inserted
            // and the old rows stay.
            boolean deleteBanner = areaDAO.deleteArea();
            if (deleteBanner) {
                areaDAO.addArea(areaBean);
                for (int i = 0; i < areaBeans.size(); i++) {
                    areaDAO.addArea(areaBeans.get(i));
                }
            }
        } else {
            areaDAO.addArea(areaBean);
            for (int i = 0; i < areaBeans.size(); i++) {
                areaDAO.addArea(areaBeans.get(i));
            }
        }
    }
}
