/*
 * Declares the callbacks a helper object receives from BaseActivity, which loads the class named
 * by ACTIVITY_AGENT_CLASS by reflection and forwards its lifecycle events to it.
 */
package cc.miterio.base.activity;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityAgent {

	String ACTIVITY_AGENT_CLASS = "cc.miterio.bywioi.activity.ActivityAgentImpl";

	void onGetActivityInstance(Activity activity);

	void beforeOnCreate(Bundle bundle);

	void onCreate(Bundle bundle);

	void onResume();

	void onPause();

	void onDestroy();

	void onBackPressed();

	void onSaveInstanceState(Bundle bundle);

	void onStart();

	void onStop();

}
