/*
 * One signed-in account as a row of an xUtils table, keyed by a user id that the caller supplies.
 * The access token and refresh token are kept as plain string columns.
 */
package cc.miterio.bywl.owl.login.bo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The signed-in camera account kept in the camera database: its user id and its tokens.
 */
@Table(name = "user")
public class User implements Serializable {

    /**
     * The key is set by the caller (autoGen false), so saving a second User with the same id
     * targets the same row key.
     */
    @Column(name = "u_id", isId = true, autoGen = false)
    private String u_id;
    /**
     * Each token is an ordinary text column, null until set.
     */
    @Column(name = "accessToken")
    private String accessToken;
    @Column(name = "refreshToken")
    private String refreshToken;

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
