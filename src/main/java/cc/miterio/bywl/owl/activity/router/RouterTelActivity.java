/*
 * Builds one SettingItemView row for each entry in router_comp, showing the number at the same
 * index of router_comp_tel. Tapping a row passes that number to callPhone.
 */
package cc.miterio.bywl.owl.activity.router;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import cc.miterio.bywl.owl.activity.router.view.SettingItemView;
import cc.miterio.byzj.R;

public class RouterTelActivity extends FragmentActivity {
    LinearLayout lin_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_tel);
        initView();
    }

    private void initView() {
        lin_body = (LinearLayout) findViewById(R.id.lin_body);
        final String[] names = getResources().getStringArray(R.array.router_comp);
        final String[] tels = getResources().getStringArray(R.array.router_comp_tel);
        // The two arrays are paired by index, so tels must have at least as many entries as names;
        // otherwise tels[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            // This final copy of i lets each anonymous listener capture its own row's index.
            final int index = i;
            SettingItemView itemView = new SettingItemView(this);
            itemView.setName(names[i]);
            itemView.setValue(tels[i]);
            lin_body.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(tels[index]);
                }
            });
        }
    }

    void callPhone(String tels) {

    }
}
