// Stand-in for the share SDK's entry class (cn.sharesdk.framework.ShareSDK): not the vendor's code; sharing goes
// through Android's own share chooser (see cn.sharesdk.onekeyshare.OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
