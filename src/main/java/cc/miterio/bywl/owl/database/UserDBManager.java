/*
 * Persists User records through xUtils with the shared config, using the user's U_id as the
 * primary key. Saving replaces an existing record by deleting it and then saving the new object.
 * Lookups return null when nothing matches or the query fails.
 */
package cc.miterio.bywl.owl.database;

import cc.miterio.bywl.owl.login.bo.User;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UserDBManager extends BaseDBManager {


    /**
     * 保存用户数据
     *
     * @param user
     */
    public static void saveOrUpdate(User user) {
        try {
            User u = findUserByLoginName(user.getU_id());
            if (u == null) {
                x.getDb(getDaoConfig()).save(user);
            } else {
                deleteUser(u);
                // If this save throws after the delete, the old record is already gone and the
                // error is only logged.
                x.getDb(getDaoConfig()).save(user);
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public static User findUserByLoginName(String userName) {
        User user = null;
        try {
            // The same primary-key lookup as findUserById; the argument is used as the id.
            user = x.getDb(getDaoConfig()).findById(User.class, userName);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 删除用户
     *
     * @param user
     */
    public static void deleteUser(User user) {
        try {
            x.getDb(getDaoConfig()).delete(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据userId查询用户信息
     * @param userId
     * @return
     */
    public static User findUserById(String userId){
        User user = null;
        try {
            user = x.getDb(getDaoConfig()).findById(User.class, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}
