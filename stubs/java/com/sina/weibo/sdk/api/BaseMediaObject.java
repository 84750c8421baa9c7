// Plain stand-in for the Weibo SDK's BaseMediaObject: id, title, description, link and thumbnail of shared media.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;

	// nothing shows the thumbnail here
	public void setThumbImage(Bitmap thumbImage) {
	}
}
