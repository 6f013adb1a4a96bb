/*
 * Empty subclass; Weibo share callbacks come from the inherited Umeng activity.
 */
package com.software.feixia;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
