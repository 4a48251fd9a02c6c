package com.pribelix.android.sdk.inbox.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

/**
 * This class allows you to use the InboxGridView as an activity.
 * Any items clicked inside that activity will be sent to InboxCardDetailActivity.
 * 
 */
public class InboxCardGridActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display the compiled layout
		InboxCardGridUtils inboxCardGridUtils = new InboxCardGridUtils();
		GridView inboxGridView = inboxCardGridUtils.buildCardGridView(this, InboxCardDetailActivity.class);

		setContentView(inboxGridView);
	}

}
