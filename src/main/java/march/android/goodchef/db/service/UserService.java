/*
 * Stores one user record through UserDAO and forwards reads and updates to it. saveUser replaces
 * any row it finds and turns a failed DAO step into an exception whose message names that step.
 * The other methods return the DAO's result unchanged.
 */
package march.android.goodchef.db.service;

import android.content.Context;

import march.android.goodchef.db.dao.UserDAO;
import march.android.goodchef.servicebean.UserBean;

public class UserService {
    private UserDAO userDAO;
    public UserService(Context context) {
        userDAO = new UserDAO(context);
    }
    public void saveUser(UserBean userBean) throws Exception {
        // The read decides whether a delete is needed first, so the new user replaces the stored
        // one rather than being added beside it. A failed delete throws before anything is added.
        UserBean bean = userDAO.getUserBean();
        String dbmsg_delete = "删除数据失败";
        String dbmsg_add = "添加数据失败";
        if (bean == null) {
            boolean addResult = userDAO.addUserBean(userBean);
            if (!addResult) {
                throw new Exception(dbmsg_add);
            }
        } else {
            boolean deleteResult = userDAO.deleteData();
            if (!deleteResult) {
                throw new Exception(dbmsg_delete);
            }
            boolean addResult = userDAO.addUserBean(userBean);
            if (!addResult) {
                throw new Exception(dbmsg_add);
            }
        }
    }
    /**
     * Reads through getLoginUserBean, a different DAO call from the getUserBean that saveUser uses
     * to check for an existing row.
     */
    public UserBean getUserBean() {
        return userDAO.getLoginUserBean();
    }
    public boolean updatePassword(String userId, String password) {
        return userDAO.updatePassword(userId,password);
    }
    public boolean updateBalance(String userId,String balance){
        return userDAO.updateBalance(userId, balance);
    }
    public boolean deleteUserBean(){
        return userDAO.deleteData();
    }
}
