// Stand-in for the share SDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare): not the vendor's code; written
// from the app's calls. show() hands the title, text and url to Android's own share chooser; the settings only the
// vendor's platforms use (notification, image, comment, site, SSO) are accepted and ignored.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title, text, url;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text == null ? url : url == null || text.contains(url) ? text : text + "\n" + url);
		context.startActivity(Intent.createChooser(send, title));
	}
}
