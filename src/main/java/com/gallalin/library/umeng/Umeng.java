/*
 * Holds integer device-type codes and page-collection modes; each mode is its enum ordinal, so a
 * number coming back can index values() to recover the mode.
 */
package com.gallalin.library.umeng;

import com.umeng.analytics.MobclickAgent;

public final class Umeng {
    public final static int DEVICE_TYPE_PHONE = 1;
    public final static int DEVICE_TYPE_BOX = 2;

    public final static int PAGE_MODE_AUTO = MobclickAgent.PageMode.AUTO.ordinal();
    public final static int PAGE_MODE_MANUAL = MobclickAgent.PageMode.MANUAL.ordinal();
    public final static int PAGE_MODE_LEGACY_AUTO = MobclickAgent.PageMode.LEGACY_AUTO.ordinal();
    public final static int PAGE_MODE_LEGACY_MANUAL = MobclickAgent.PageMode.LEGACY_MANUAL.ordinal();
}
