package com.google.android.gms.tagmanager.impl;

public final class R {

    public static final class string {
        public static final int tagmanager_preview_dialog_button = 2131689659;
        public static final int tagmanager_preview_dialog_message = 2131689660;
        public static final int tagmanager_preview_dialog_title = 2131689661;

        private string() {
        }
    }

    private R() {
    }
}
