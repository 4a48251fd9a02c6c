/*
 * Shows one inbox message as a full card screen. The message is looked up by the local db id extra
 * (-1 when absent) through getMessageForDisplay, recorded as opened with the source view label,
 * and rendered by InboxCardDetailUtils; when no message is found, no content view is set and the
 * screen stays blank.
 */
package com.pribelix.android.sdk.inbox.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.inbox.InboxUtility;

public class InboxCardDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int inboxMessageId = intent.getIntExtra(InboxCardDetailOptions.MESSAGE_DB_ID, -1);

		// collect the info on what view was used to open this inbox message
		String lastDisplayedView = intent.getStringExtra(InboxCardDetailOptions.SOURCE_VIEW);

		InboxUtility utility = PribeLix.getInstance().getInboxUtility();
		InboxMessage message = utility.getMessageForDisplay(inboxMessageId);
		if (message != null) {
			utility.openMessage(message, lastDisplayedView);
			View v = new InboxCardDetailUtils().buildGridCardView(this, message);
			setContentView(v);
		}
	}
}
