package cc.miterio.bywioi.activity;

/**
 * The account screen that the phone-change pages return to: UserManageGuiderActivity.
 */
public class AccountManageActivity extends UserManageGuiderActivity {
}
