/*
 * Holds String items; setData ignores the data and binds nothing.
 */
package cc.miterio.lib.ui.recycler;

import android.view.View;

public class DefaultViewHolder extends BaseViewHolder<String> {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(String data) {

    }

}
