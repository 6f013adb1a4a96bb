// Stand-in for Umeng Share: the activity Weibo returns share results to; no Weibo app is here.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
