package cc.miterio.bywioi.activity;

import cc.miterio.bywioi.mainframe.activity.ModFamilyActivity;

/**
 * A family's page, opened from the family list with its "FamilyInfos", "SELECTUM" and "SIGN"
 * extras: the family screen of ModFamilyActivity, which reads the same extras.
 */
public class HomeMainActivity extends ModFamilyActivity {
}
