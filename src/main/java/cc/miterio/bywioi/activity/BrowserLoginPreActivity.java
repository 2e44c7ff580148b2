package cc.miterio.bywioi.activity;

import cc.miterio.bywioi.R;

/**
 * A help page that needs no account (common questions, service): the "url" extra in a web view.
 */
public class BrowserLoginPreActivity extends EnjoyboonActivity {

	@Override
	protected int titleId() {
		// Only the title differs; loading the url and back handling come from EnjoyboonActivity.
		return R.string.faq;
	}
}
