package cc.miterio.bywl.owl.login.activity;

import cc.miterio.bywioi.activity.UserManageGuiderActivity;

/**
 * The camera part's name for the account screen (nickname, avatar, profile, password, gesture
 * password, logout).
 */
public class AccountManageActivity extends UserManageGuiderActivity {
}
